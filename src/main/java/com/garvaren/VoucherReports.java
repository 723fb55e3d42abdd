/*
 * Lists the voucher report rows held in AsynctaskVoucher.voucherArray, with the same role-based
 * options menu as the entry screen. The "activity_name" extra it receives is kept only so it can
 * be passed back to VoucherReportsInput on back press.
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

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterVoucherReport;

public class VoucherReports extends BaseActivity {

    ListView lv;
    AdapterVoucherReport madapter;
    String activity_name=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherreports);
        // Installs the crash handler only if one of this type is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(
                            this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.txt_vouchersummary);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        activity_name=getIntent().getStringExtra("activity_name");
        lv = (ListView) findViewById(R.id.listVoucher);

        // The adapter is bound to the static AsynctaskVoucher.voucherArray, so it shows whatever
        // that list holds when this screen is created.
        madapter = new AdapterVoucherReport(this, R.layout.voucher_custom_row, AsynctaskVoucher.voucherArray);
        lv.setAdapter(madapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get menu_rt, and others get only sign-out.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;

            case R.id.action_signout:
                logout(this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first. Otherwise the user goes back to VoucherReportsInput with
        // the same activity_name the report received.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(VoucherReports.this, VoucherReportsInput.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("activity_name",activity_name);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
