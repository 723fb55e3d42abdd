/*
 * Shows transaction report rows in a plain list whose adapter is built over the static
 * trnreportArray held by AsynctaskTrnReports. It uses the same coloured action bar and
 * member-level menu as the other screens. Back closes an open drawer first and otherwise returns
 * to TransactionReportInput, and pausing closes any progress dialog.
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

import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterTrnReport;

public class TransactionReport extends BaseActivity {

    AdapterTrnReport adapter;
    ListView lv;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
    	if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionReport.this));
        
        ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.trnreport);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+title+"</font>"));
		
        lv = (ListView) findViewById(R.id.listTrnReport);
        // The rows come from the static array as it is when the screen is created; this screen
        // starts no request of its own.
        adapter = new AdapterTrnReport(this, R.layout.trnreport_custom_row, AsynctaskTrnReports.trnreportArray);
        lv.setAdapter(adapter);
       
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater menuInflater = getMenuInflater();
			// Members at or above Constants.rtlevel get menu_rt, all others get menu_signout.
			if (Constants.membertype >= Constants.rtlevel) {
				menuInflater.inflate(R.menu.menu_rt, menu);
			} else {
				menuInflater.inflate(R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException nfe) {
			Crashlytics.logException(nfe);
		}
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.action_recharge_status:
				lastRechargeStatus(TransactionReport.this);				
			break;
		case R.id.action_signout:
			logout(TransactionReport.this);
			break;
		
		
		default:
			break;
		}
		return true;
	}
    
    @Override
    public void onBackPressed() {
		if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START) )) {
		fullLayout.closeDrawer(Gravity.START);

		} else {
			// Back leads to the report input screen rather than home, and CLEAR_TOP closes the
			// activities above an existing input screen.
			Intent intent = new Intent(this, TransactionReportInput.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		}
    @Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog still open is closed when the screen pauses.
		closeProgressDialog();
	}

    
}
