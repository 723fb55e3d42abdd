/*
 * Shows the booked-ticket report as a list, using BusBookTicketReportAdapter over the static
 * AsynctaskBookTicketReport.ticketarray. The screen holds no data of its own: the list shows
 * whatever that field contains when onCreate runs. Bus_BookTicket_ReportInput opens this screen
 * only after the report task's callback reports status "0".
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.TelbeVik.BusAsyncLib.AsynctaskBookTicketReport;
import com.garvaren.adapter.BusBookTicketReportAdapter;

public class Bus_BookTicket_Report extends BaseActivity {


	ListView lv;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.reportlist);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.book_report);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
		lv = (ListView) findViewById(R.id.list_report);

		// The adapter is created once with the array as it is at this moment; nothing in this
		// screen refreshes it later.
		BusBookTicketReportAdapter bradapter = new BusBookTicketReportAdapter(Bus_BookTicket_Report.this,R.layout.bus_book_report_row,
				AsynctaskBookTicketReport.ticketarray);
				
		lv.setAdapter(bradapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_rt, menu);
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
				finish();
				break;

		}
		return true;
	}

	/**
	 * When the drawer is closed, back returns to the date-range input screen rather than to the
	 * home page.
	 */
	@Override
	public void onBackPressed() {

		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			finish();
			Intent i = new Intent(Bus_BookTicket_Report.this,Bus_BookTicket_ReportInput.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

}
