/*
 * Shows the member list in a ListView. onCreate installs the crash handler if none of that type is
 * set and styles the action bar. It then fetches rows with the inherited GetList() and binds them
 * through AdapterMemberList. The fetch runs inside onCreate itself, so it completes before the
 * screen is first drawn.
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

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterMemberList;

import java.util.ArrayList;

public class MemberList extends BaseActivity {
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);

        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.lbl_memberlst);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // This empty list is overwritten by GetList's result before it is used.
        ArrayList<MemebrListGeSe> mlistArray = new ArrayList<MemebrListGeSe>();
        lv = (ListView) findViewById(R.id.listMemberlist);

        // If the fetch or the adapter setup throws, the list is left without an adapter, and the
        // exception is printed and sent to Crashlytics.
        try {
            mlistArray = GetList();
            AdapterMemberList mAdapter = new AdapterMemberList(MemberList.this, R.layout.memberlist_custom_row, mlistArray);
            lv.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Same menu rule as the other screens: menu_rt from Constants.rtlevel upward, menu_signout
        // below it.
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
                lastRechargeStatus(MemberList.this);
                break;
            case R.id.action_signout:
                logout(MemberList.this);
                break;

            default:
                break;
        }

        // true is returned for every item, handled or not.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; otherwise this screen finishes and ReportList is
        // brought up with CLEAR_TOP.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent delintent = new Intent(MemberList.this, ReportList.class);
            delintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(delintent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left showing when the screen is paused.
        closeProgressDialog();
    }
}
