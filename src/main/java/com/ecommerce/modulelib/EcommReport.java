/*
 * Lists order-status results through AdapterReport over the static
 * EcommReportWebService.mlistArray, so that list must be filled before this activity starts.
 * EcommReportInput opens this screen only after a reply with STCODE "0". The menu and sign-out
 * handling follow the other ecommerce screens.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommAdapter.AdapterReport;

public class EcommReport extends AppCompatActivity {

    ListView lv;
    AdapterReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_report_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = (ListView) findViewById(R.id.ecomm_report_list);

        // The rows come from the shared static list, not from data passed in the intent.
        adapter = new AdapterReport(EcommReport.this, R.layout.ecomm_report_row, EcommReportWebService.mlistArray);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            //MenuInflater on Create
            MenuInflater inflater = getMenuInflater();
            // Members at or above Constants.rtlevel get menu_rt and all others get the sign-out
            // menu. The catch only reports a NumberFormatException, so the method still returns
            // true.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_signout) {

            // Sign-out is handed off through a local "drawer_menu" broadcast that carries the
            // logout label as menu_name, and then this screen closes.
            Intent localIntent = new Intent("drawer_menu");
            localIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            finish();

        } else if (id == R.id.action_recharge_status) {
            new BasePage().lastRechargeStatus(this);
        } else if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Finishing without setResult returns RESULT_CANCELED to EcommReportInput, which started
        // this screen with request code 200.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
