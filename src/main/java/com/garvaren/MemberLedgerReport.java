/*
 * Lists the ledger rows of the last request. onCreate hands the static AsynctaskLedger.ledgerArray
 * to AdapterLedger once, so the list shows whatever that array holds when the screen is created.
 * MemberLedger starts this screen only after a success status and finishes itself first, and back
 * here rebuilds the form.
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

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterLedger;

public class MemberLedgerReport extends BaseActivity {
    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberLedgerReport.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.lbl_memberledger);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        lv = (ListView) findViewById(R.id.listmLedger);
        // No fetch happens here, so this line depends on the ledger request having run before the
        // screen starts.
        AdapterLedger mAdapter = new AdapterLedger(MemberLedgerReport.this, R.layout.ledger_custom_row, AsynctaskLedger.ledgerArray);
        lv.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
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
                lastRechargeStatus(MemberLedgerReport.this);
                break;
            case R.id.action_signout:
                logout(MemberLedgerReport.this);
                break;

            default:
                break;
        }

        // Every item returns true, whether or not it is handled above.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // MemberLedger finished itself before starting this screen, so in the shown flow back
            // creates the form anew. Its onCreate resets both dates to the current day, and no
            // member code is picked.
            Intent delintent = new Intent(MemberLedgerReport.this, MemberLedger.class);
            delintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(delintent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog still open is closed when the screen leaves the foreground.
        closeProgressDialog();
    }
}
