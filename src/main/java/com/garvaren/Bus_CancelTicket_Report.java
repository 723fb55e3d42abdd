/*
 * Displays the rows of a report list and routes menu and back actions. onCreate styles the action
 * bar and binds the list to an adapter built over the static
 * AsynctaskCancelTicketReport.canceltarray. That list is read directly rather than passed in the
 * Intent, so the screen shows whatever it holds at creation.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.TelbeVik.BusAsyncLib.AsynctaskCancelTicketReport;
import com.garvaren.adapter.BusCancelTicketReportAdapter;

public class Bus_CancelTicket_Report extends BaseActivity
{
    ListView lv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.cancel_report);
        // The title is wrapped in a font tag and parsed with Html.fromHtml so it renders white on
        // the statusBarColor background.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        lv = findViewById(R.id.list_report);

        BusCancelTicketReportAdapter  bradapter = new BusCancelTicketReportAdapter(Bus_CancelTicket_Report.this, R.layout.bus_cancel_report_row, AsynctaskCancelTicketReport.canceltarray);

        lv.setAdapter(bradapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem mi)
    {
        switch (mi.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(Bus_CancelTicket_Report.this);
                break;
            case R.id.action_signout:
                logout(Bus_CancelTicket_Report.this);
                finish();
                break;
        }
        // Returns true for every item, including ids the switch does not match, so those are
        // reported as handled too.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the inherited drawer if it is open. Otherwise it leaves for the date
        // input screen with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing
        // instance of that screen in the task.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent myintent = new Intent(Bus_CancelTicket_Report.this, Bus_CancelTicket_ReportInput.class);
            myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myintent);
        }
    }
}
