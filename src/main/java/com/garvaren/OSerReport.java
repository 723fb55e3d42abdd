/*
 * Shows the utility service report from the static AsyncOfflineReport.trnreportArray through
 * AdapterOfflineReport, without fetching any data itself. The class extends AppCompatActivity
 * rather than BaseActivity. Because of that, recharge status goes through a new BasePage, sign-out
 * is requested by a local "drawer_menu" broadcast, and back simply finishes. Permission results
 * are passed on to ImageDownload.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterOfflineReport;

public class OSerReport extends AppCompatActivity {


	ListView lv;
	AdapterOfflineReport adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreport);

		//Set default exception handler for application class
		if(!(Thread.getDefaultUncaughtExceptionHandler()instanceof ExceptionHandler)) {
			// Installed only when the default handler is not already an ExceptionHandler, so an
			// existing one is kept.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerReport.this));
		}

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String actionTitle = getResources().getString(R.string.utility_service_report);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + actionTitle + "</font>"));

		lv=(ListView)findViewById(R.id.listTrnReport);
		
		// Built once from the array's current contents, using offline_report_row for each row;
		// nothing here refreshes it later.
		adapter=new AdapterOfflineReport(this, R.layout.offline_report_row, AsyncOfflineReport.trnreportArray);
        lv.setAdapter(adapter);
	}
	
// Initiate the contents of the options menu
		@Override
		public boolean onCreateOptionsMenu(Menu menuitem)
		{

			try {
				MenuInflater inflater = getMenuInflater();

				// menu_rt is inflated for member types at or above rtlevel, and menu_signout for
				// lower ones.
				if (Constants.membertype >= Constants.rtlevel) {
					// for RT
					inflater.inflate(R.menu.menu_rt, menuitem);
				} else {
					inflater.inflate(R.menu.menu_signout, menuitem);
				}

			}
			catch (NumberFormatException nfe){
				Crashlytics.logException(nfe);
			}

			return true;
		}

	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				// This class is not a BaseActivity, so a fresh BasePage is created just to call
				// lastRechargeStatus with this activity as context.
				BasePage lastrecharge = new BasePage();
				lastrecharge.lastRechargeStatus(this);
				break;

			case R.id.action_signout:

				// Sign-out is not performed here. A local broadcast on "drawer_menu" carries the
				// logout button label as menu_name, for a registered receiver to match and act on.
				Intent intent = new Intent("drawer_menu");
				intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

				break;

		}
		return true;
	}
  

	@Override
	public void onBackPressed() {
		// Back only finishes, which returns to whichever activity lies below this one in the task.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A receipt download asks for storage from this screen and saves the receipt once it is granted.
		ImageDownload.passPermissionResult(requestCode, permissions, grantResults);
	}
	
	

}
