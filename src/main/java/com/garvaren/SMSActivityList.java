/*
 * Builds a one-row menu of SMS queries and opens SMSTrnStatus when that row is tapped. onCreate
 * installs the crash handler, colours and titles the action bar, and gives the row array to
 * ListviewAdapter. The click listener reads the tapped row's title text and compares it with the
 * resource string that built the row. Back finishes this screen and starts LoginEnquiryTab.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaren.Beans.listview_data;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.ListviewAdapter;

/**
 * SMS mode, opened from the login screen without logging in: lists the queries that are sent as
 * SMS. A tap is routed by comparing the row's title with the string resources.
 */
public class SMSActivityList extends AppCompatActivity {

	ListView lv;
	listview_data[] smsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportlist);

		// The default handler is replaced only when it is not already an ExceptionHandler, so
		// opening this screen again leaves the installed one in place.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.sms_mode);
		// The font tag makes Html.fromHtml render the title white on the statusBarColor background
		// set above.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

		lv = (ListView) findViewById(R.id.list_report);

		// Array order is list order, so position 0 is the transaction status row; a new row also
		// needs its own equals branch in the click listener.
		smsList = new listview_data[]{
				new listview_data(R.drawable.trnstatus, getResources().getString(R.string.trnstatus))
		};

		ListviewAdapter adapter = new ListviewAdapter(this, R.layout.listview_item_row, smsList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires the root of listview_item_row to be a LinearLayout, and
				// R.id.txtTitle is the view ListviewAdapter fills with the item name.
				LinearLayout itemLinLayout = (LinearLayout) view;
				TextView tv = (TextView) itemLinLayout.findViewById(R.id.txtTitle);
				String item = tv.getText().toString();

				// A title that matches no branch makes the tap do nothing.
				if (item.equals(getResources().getString(R.string.trnstatus))) {
					Intent i = new Intent(SMSActivityList.this, SMSTrnStatus.class);
					startActivity(i);
					overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					// finish runs after startActivity, so this screen leaves the back stack once
					// SMSTrnStatus is started.
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The login screen closed itself when SMS mode opened, so Back opens the login tabs again.
		finish();
		Intent intent = new Intent(SMSActivityList.this, LoginEnquiryTab.class);
		// If a LoginEnquiryTab is already in the task, the activities above it are cleared instead
		// of a second copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
