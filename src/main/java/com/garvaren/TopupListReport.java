/*
 * Shows the result of the top-up list request made by TopupList: the total outstanding text and a
 * card list. Both are read at creation from static fields on AsynctaskTopupList. The screen sends
 * no request itself, so it relies on that task having filled those fields before it is started.
 * Back returns to TopupList, and the menu matches the one on the list screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterTopupList;

public class TopupListReport extends BaseActivity {

    AdapterTopupList mAdapter;
    ListView lv;
    TextView moutstanding;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String title = getResources().getString(R.string.topuplist);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        moutstanding = (TextView) findViewById(R.id.txt_outstanding);
        // The total is read once here and is not refreshed while the screen stays open.
        moutstanding.setText(AsynctaskTopupList.totaloutstanding);
        lv = (ListView) findViewById(R.id.listTopupReceiveReport);

        // The adapter receives the task's static list directly, read at creation.
        mAdapter = new AdapterTopupList(this, R.layout.card_item_topuplist, AsynctaskTopupList.listArray);

        lv.setAdapter(mAdapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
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
            // TopupList has already finished itself, so this opens a fresh TopupList whose
            // onCreate resets the range to today.
            finish();
            Intent intent = new Intent(TopupListReport.this, TopupList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The inherited progress dialog is closed whenever this screen is paused.
        closeProgressDialog();
    }


}
