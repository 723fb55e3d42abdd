/*
 * Shows the transaction status results in a list and fetches nothing itself. onCreate binds
 * AdapterTrnReport to the static AsynctaskTrnStatus.trnreportArray, so this screen must be started
 * after that task has filled the array, as TransactionStatus does on status code "0". The menu
 * reads Constants.membertype and rtlevel as last parsed elsewhere, and Back returns to
 * TransactionStatus.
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

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity{
    AdapterTrnReport adapter;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.statusBarColor)));
        String tag = getResources().getString(R.string.trnstatus);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + tag
                + "</font>"));

        lv = (ListView) findViewById(R.id.listTrnReport);
        // The rows come from the list that the last status request left in the static field, shown
        // with the trnreport_custom_row layout.
        adapter = new AdapterTrnReport(TransactionStatusReport.this, R.layout.trnreport_custom_row, AsynctaskTrnStatus.trnreportArray);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Check for current membertype
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(TransactionStatusReport.this);
                break;
            case R.id.action_signout:
                logout(TransactionStatusReport.this);
                break;
            default:
                break;
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        // check if the navigation drawer is open
        boolean drawerOpen = fullLayout != null
                && fullLayout.isDrawerOpen(Gravity.START);
        if (drawerOpen) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Back leads to a new status form instead of HomePage, clearing any screens above an
            // existing one, and then finishes this screen.
            Intent BackIntent = new Intent(TransactionStatusReport.this, TransactionStatus.class);
            BackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(BackIntent);
            finish();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog inherited from BaseActivity whenever this screen pauses.
        closeProgressDialog();
    }
}
