/*
 * Lists the complaint status rows that AsyncTaskComplaintStatus left in its static mlistArray,
 * using AdapterComplaintStatus. It expects ComplaintStatus to have run a successful lookup first.
 * Before choosing its menu it reloads the member type and RT level from ResponseString into
 * Constants, and back returns to the lookup screen.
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

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterComplaintStatus;

public class ComplaintStatusReport extends BaseActivity {

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_statusreport);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String ms = getResources().getString(R.string.txt_complaint_status);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ms + "</font>"));

		lv = (ListView) findViewById(R.id.listComplaintStatus);
		// The list is read from the task's static field, so it shows whatever the last lookup
		// stored there.
		AdapterComplaintStatus mAdapter = new AdapterComplaintStatus(
				ComplaintStatusReport.this,
				R.layout.complaint_status_custom_row,
				AsyncTaskComplaintStatus.mlistArray);
		lv.setAdapter(mAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The member type and RT level are parsed from ResponseString and stored back into
		// Constants before the compare. A value that is not a whole number makes parseInt throw.
		Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
		Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

		MenuInflater inflater = getMenuInflater();
		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		} else {
			inflater.inflate(R.menu.menu_signout, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_recharge_status:
				lastRechargeStatus(this);
				break;
			case R.id.action_signout:
				logout(this);
				break;

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			// Back returns to ComplaintStatus with CLEAR_TOP rather than HomePage, because the
			// lookup screen finished when it opened this one.
			Intent m = new Intent(ComplaintStatusReport.this, ComplaintStatus.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

}
