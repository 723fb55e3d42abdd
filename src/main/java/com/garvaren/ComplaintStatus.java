/*
 * Looks up complaint status by complaint ID or by a date picked in a dialog, or with neither when
 * the "not remember" box is checked. The picked date and today's date are held in static fields
 * that the picker listener writes and the submit handler reads. The submit handler validates the
 * inputs, checks the date with validateDate, and starts AsyncTaskComplaintStatus with the ID, the
 * date text and the response column names. On status "0" the callback opens ComplaintStatusReport,
 * which reads the rows the task stored in AsyncTaskComplaintStatus.mlistArray, and this screen
 * finishes.
 */
package com.garvaren;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {
	/**
	 * These are static, so every instance of this screen shares them. Months are stored one-based.
	 */
	static int day, month, year;
	static int selectDay, selectMonth, selectYear;
	/**
	 * The from-date starts as today and is replaced when the user picks a date.
	 */
	static int fromday, frommonth, fromyear;
	/**
	 * The to-date is set to today once in onCreate and is passed to validateDate as the upper
	 * date.
	 */
	static int today, tomonth, toyear;
	TextView statusdate;
	EditText cid;
	CheckBox not_remeber;
	Calendar c;
	Button submitButton;
	private DatePickerDialog toDatePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_status);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String ms = getResources().getString(R.string.txt_complaint_status);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ms + "</font>"));

		submitButton = (Button) findViewById(R.id.btn_cstatus);
		cid = (EditText) findViewById(R.id.complaint_id);
		statusdate = (TextView) findViewById(R.id.setstatusdate);
		not_remeber = (CheckBox) findViewById(R.id.chknotRem);
		not_remeber.setChecked(false);

		c = Calendar.getInstance();
		fromyear = c.get(Calendar.YEAR);
		// Calendar months start at zero, so one is added to store the month one-based.
		frommonth = c.get(Calendar.MONTH) + 1;
		fromday = c.get(Calendar.DAY_OF_MONTH);

		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;

		statusdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker opens on the last chosen from-date. One is taken off the month
				// because DatePickerDialog expects a zero-based month.
				ComplaintStatus.this.toDatePickerDialog = new DatePickerDialog(
						ComplaintStatus.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								fromday = dayOfMonth;
								frommonth = monthOfYear + 1;
								fromyear = year;
								// The date is shown as day/month/year with no zero padding and a
								// trailing space. This text is what the submit handler sends as
								// the complaint date.
								statusdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
							}

						}, fromyear, frommonth - 1, fromday);

				toDatePickerDialog.show();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String c_id = cid.getText().toString();
				String c_date = statusdate.getText().toString();

				// With the box unchecked, exactly one of ID or date must be filled: both empty or
				// both filled is rejected.
				if (!not_remeber.isChecked()) {

					if (c_id.length() == 0 && c_date.length() == 0) {
						BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", R.drawable.error);
						cid.requestFocus();
						return;
					}

					if (c_id.length() != 0 && c_date.length() != 0) {
						BasePage.toastValidationMessage(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", R.drawable.error);
						cid.requestFocus();
						return;
					}

				} else {
					// With the box checked, both fields must be empty. Both filled and one filled
					// give different messages, and both empty goes on to the request with empty
					// values.
					if (c_id.length() > 0 && c_date.length() > 0) {
						BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", R.drawable.error);
						cid.requestFocus();
						return;
					} else if (c_id.length() > 0 || c_date.length() > 0) {
						BasePage.toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", R.drawable.error);
						cid.requestFocus();
						return;
					}
				}

				// Validate Date. . .
				if (c_date.length() > 0) {

					// The date check runs only when a date text is present, comparing the picked
					// from-date with today as the to-date. A false result stops the submit, and
					// validateDate supplies any message.
					if (!validateDate(ComplaintStatus.this, frommonth, fromyear,
							fromday, tomonth, toyear, today,
							"validatebothFromToDate"))
						return;
				}

				try {
					if (BasePage.isInternetConnected(ComplaintStatus.this)) {

						CStatusCallback o = new CStatusCallback() {
							@Override
							public void run(
									ArrayList<ComplaintStatusGeSe> resString) {
								// Success is read from ResponseString's status code. The rows for
								// the report are not passed on through resString.
								if (ResponseString.getStcode().equals("0")) {

									Intent m = new Intent(
											ComplaintStatus.this,
											ComplaintStatusReport.class);
									startActivity(m);
									overridePendingTransition(
											R.anim.pull_in_right,
											R.anim.push_out_left);
									// Finishing here means going back from the report recreates
									// this screen through its own back handler.
									finish();

								} else {

									BasePage.toastValidationMessage(ComplaintStatus.this, ResponseString.getStmsg(), R.drawable.error);

								}
							}
						};

						// The last five arguments name the response columns the task is given for
						// building its rows.
						AsyncTaskComplaintStatus atw = new AsyncTaskComplaintStatus(
								ComplaintStatus.this, c_id, c_date, o,
								"COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE", "DESCRIPTION", "STATUS");
						atw.onPreExecute("GetComplaintStatus");

					} else {

						BasePage.toastValidationMessage(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);

					}
				} catch (Exception e) {
					// Exceptions are printed and logged to Crashlytics, and the user sees nothing.
					e.printStackTrace();
					Crashlytics.logException(e);
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Users whose member type is at or above the RT level get menu_rt, and others get only
		// sign-out.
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

		// If the drawer is open, back closes it. Otherwise the screen finishes and returns to
		// HomePage, clearing the screens above it.
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
			fullLayout.closeDrawer(Gravity.START);
		} else {
			finish();

			Intent m = new Intent(ComplaintStatus.this, HomePage.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

}
