/*
 * Displays a total outstanding figure and a per-row list without fetching anything. Both come from
 * static fields of AsynctaskMemberOutstanding, read once in onCreate, so the screen shows whatever
 * those fields hold when it is created. The menus, back navigation to ReportList and crash-handler
 * setup follow the same pattern as the other report screens.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterMOutstanding;

public class MemberOutstanding extends BaseActivity {
    TextView moutstanding;
    ListView lv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);

        // The default handler is replaced only when it is not already an ExceptionHandler.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberOutstanding.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.moutstanding);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        moutstanding = (TextView) findViewById(R.id.txt_ttloutstanding);
        // The total is set outside the try block below, so a failure here is not caught or logged
        // by it.
        moutstanding.setText(AsynctaskMemberOutstanding.totalOutStanding);

        lv = (ListView) findViewById(R.id.listMoutstanding);

        // Only the adapter setup is guarded. On an exception the list is left without an adapter,
        // and the error is printed and logged to Crashlytics.
        try {

            AdapterMOutstanding mAdapter = new AdapterMOutstanding(MemberOutstanding.this, R.layout.moutstanding_custom_layout, AsynctaskMemberOutstanding.outstandingArray);
            lv.setAdapter(mAdapter);

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // menu_rt is shown for member types at or above Constants.rtlevel, menu_signout otherwise.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(MemberOutstanding.this);
                break;
            case R.id.action_signout:
                logout(MemberOutstanding.this);
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // An open drawer takes the back press. Only when it is closed does the screen finish and
        // return to ReportList, reusing an existing instance through CLEAR_TOP.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent delintent = new Intent(MemberOutstanding.this, ReportList.class);
            delintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(delintent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses a progress dialog left open when the screen pauses.
        closeProgressDialog();
    }
}
