/*
 * Shows the top-up receive list fetched by TopupReceiveList, reading the rows at creation from the
 * static listArray on AsynctaskTopupReceiveList. It reuses TopupListReport's layout but hides the
 * outstanding total, which this report does not fill. It makes no request of its own, so it
 * depends on that task having run first. Back returns to TopupReceiveList.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterTopupReceiveList;

public class TopupReceiveListReport extends BaseActivity {


    AdapterTopupReceiveList adapter;
    ListView lv;
    LinearLayout ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.topupreceivelistreport);


        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String title = getResources().getString(R.string.topuprcv);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));


        ll = (LinearLayout) findViewById(R.id.outstandinglayout);
        // The shared layout's outstanding block is hidden, since no total is set for this report.
        ll.setVisibility(View.GONE);

        lv = (ListView) findViewById(R.id.listTopupReceiveReport);

        // The rows are taken once, at creation, from the task's static list.
        adapter = new AdapterTopupReceiveList(this, R.layout.card_item_topupreceivelist, AsynctaskTopupReceiveList.listArray);

        lv.setAdapter(adapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // The menu choice follows the member level, as on the other screens.
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // Back opens TopupReceiveList again, whose onCreate resets the range to today and the
            // spinner to its first entry.
            Intent intent = new Intent(TopupReceiveListReport.this, TopupReceiveList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The inherited progress dialog is closed whenever this screen pauses.
        closeProgressDialog();
    }


}
