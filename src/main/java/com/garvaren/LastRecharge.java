/*
 * Shows a list of recent recharges and routes the back key to the screen named by the launching
 * intent. The rows come from the static lastrechargeArray in AsynctaskLastRecharge, so the list
 * shows whatever that field holds when this screen is created. The button row in the layout is
 * hidden here.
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

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;

public class LastRecharge extends BaseActivity {
	ListView lv;
	AdapterLastRecharge madapter;
	LinearLayout btnLayout;
	/**
	 * Holds the intent's "returnPage" extra. "home" and "report" choose which screen back reopens.
	 */
	String retunPage;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastrecharge_report);
		// The crash handler is installed only if it is not already in place, so reopening this
		// screen does not replace an existing one.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBarColor)));

		String strtitle = getResources().getString(R.string.ministatement);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + strtitle + "</font>"));

		retunPage = getIntent().getStringExtra("returnPage");

		lv = (ListView) findViewById(R.id.listLastRecharge);
		btnLayout =(LinearLayout)findViewById(R.id.btnLayout);

		// The shared report layout's button row is not used on this screen.
		btnLayout.setVisibility(View.GONE);

		// The adapter is built over the shared static list itself, not over a copy made here.
		madapter = new AdapterLastRecharge(LastRecharge.this, R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
		lv.setAdapter(madapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Members at rtlevel or above get the menu with the recharge-status item; others get
		// sign-out only.
		if(Constants.membertype >= Constants.rtlevel)
			inflater.inflate(R.menu.menu_rt, menu);
		else
			inflater.inflate(R.menu.menu_signout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				lastRechargeStatus(LastRecharge.this);
				return true;
			case R.id.action_signout:
				logout(LastRecharge.this);
				return true;
			default:
				break;
		}
		// Unhandled items still return true, so they are consumed here.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if(fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)){
			fullLayout.closeDrawer(Gravity.START);
		}else{
			// This screen is finished first. "home" reopens HomePage and "report" reopens
			// ReportList, both with CLEAR_TOP; any other value just closes the screen.
			finish();
			if(retunPage.equals("home")){
				Intent i = new Intent(LastRecharge.this, HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}else if(retunPage.equals("report")){
				Intent i = new Intent(LastRecharge.this, ReportList.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Any progress dialog still open is closed whenever this screen leaves the foreground.
		closeProgressDialog();
	}

}
