/*
 * Lists member discount ledger rows in a ListView. The rows come from the static
 * AsynctaskLedger.ledgerArray at creation, so the screen shows whatever that array holds at that
 * moment. MemberDiscLedgerReportInput opens this screen once a ledger request returns STCODE "0".
 * Back first closes an open drawer and otherwise returns to the input screen, and the options menu
 * depends on the member type.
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

public class MemberDiscLedgerReport extends BaseActivity {

	ListView lv;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);

		// The crash handler is installed only when the current default is not already one, so
		// repeated creations do not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.lbl_memberdiscledger);
		// The title is wrapped in a white font tag and rendered through Html.fromHtml to color the
		// action bar text.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

		lv=(ListView)findViewById(R.id.listmLedger);
		
		AdapterLedger mAdapter = new AdapterLedger(MemberDiscLedgerReport.this,
				R.layout.ledger_custom_row, AsynctaskLedger.ledgerArray);
		lv.setAdapter(mAdapter);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Member types at or above Constants.rtlevel get menu_rt, and lower types get
		// menu_signout.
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
			lastRechargeStatus(MemberDiscLedgerReport.this);
			break;
		case R.id.action_signout:
			logout(MemberDiscLedgerReport.this);
			break;

		}
		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public void onBackPressed() {
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			// CLEAR_TOP brings back the input screen if it is still in the task and drops the
			// activities above it, and finish then removes this one.
			Intent m = new Intent(MemberDiscLedgerReport.this,
					MemberDiscLedgerReportInput.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes any open progress dialog when the screen leaves the foreground.
		closeProgressDialog();

	}

}
