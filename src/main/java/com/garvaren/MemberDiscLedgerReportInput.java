/*
 * Collects a from date and a to date for the member discount ledger, validates them and requests
 * the ledger before opening MemberDiscLedgerReport. onCreate seeds both dates to today. The date
 * dialogs overwrite the static day, month and year fields and the label text, and the submit
 * button reads the labels into date and date1 for the request. Months are kept 1-based in the
 * fields and turned back to 0-based whenever a DatePickerDialog opens. The callback moves on only
 * for STCODE "0", and the report then reads the ledger from AsynctaskLedger's static array.
 */
package com.garvaren;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {

	/**
	 * The date parts are static, so every instance of this screen shares them and the last
	 * picked values. The views belong to this instance.
	 */
	TextView dateFromEdit, dateToEdit;
	/**
	 * The month fields hold 1-based values from 1 to 12, unlike Calendar and DatePicker, which
	 * count months from 0.
	 */
	private static int fromyear, frommonth, fromday;
	private static int toyear, tomonth, today;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	Button btn_ledgersubmit;
	Calendar c;
	String currentdate;
	static int i;
	Boolean alertdialog = false;

	/**
	 * The label texts captured on submit are passed to AsynctaskLedger as the two ends of the
	 * range.
	 */
	String date,date1;
	AutoCompleteAdapter2 adapter;

	AutoCompleteTextView ledgerMmemberView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String title = getResources().getString(R.string.lbl_memberdiscledger);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

		dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
		dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
		btn_ledgersubmit = (Button) findViewById(R.id.btn);
		c = Calendar.getInstance();
		// Every creation resets the shared fields to the current day, which discards any range
		// picked by an earlier instance.
		fromyear = c.get(Calendar.YEAR);
		frommonth = c.get(Calendar.MONTH) + 1;
		fromday = c.get(Calendar.DAY_OF_MONTH);

		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;

		// Dates are built as day/month/year without zero padding.
		currentdate = fromday + "/" + frommonth + "/" + fromyear;
		dateFromEdit.setText(currentdate);
		dateToEdit.setText(currentdate);

		dateFromEdit.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The dialog opens on the stored from date, so frommonth-1 turns the 1-based month
				// back into the picker's 0-based one.
				fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
									
			        		@Override
			        		public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {

			        			fromday = dayOfMonth;
								// For example, picking day 5 with monthOfYear 2 stores frommonth 3
								// and shows 5/3/ plus the year and a trailing space. The submit
								// handler passes that text on unchanged.
								frommonth = monthOfYear + 1;
								fromyear = year;

			        			String date = "";
			        			date = fromday + "/" + frommonth + "/" + fromyear + " ";
			        			dateFromEdit.setText(date);

			        		}
			        	}, fromyear,frommonth-1, fromday);

				fromDatePickerDialog.show();

			}

		});

		dateToEdit.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Follows the same flow as the from-date dialog but writes the shared to-date
				// fields.
				toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {
									
			        		
			        		@Override
			        		public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
			        			
			        			today = dayOfMonth;
								tomonth = monthOfYear + 1;
								toyear = year;

			        			String date = "";
			        			date = today + "/" + tomonth + "/" + toyear + " ";

			        			dateToEdit.setText(date);
			        		}
			        	}, toyear,tomonth-1, today);

				toDatePickerDialog.show();
			}

		});

		ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// The member auto-complete field is hidden on this screen, and the submit handler does not
		// read it.
		ledgerMmemberView.setVisibility(View.GONE);

		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty from label or to label stops the submit with the plsenterdate toast.
				if (dateFromEdit.getText().toString().length() == 0) {

					BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
							getResources().getString(R.string.plsenterdate), R.drawable.error);
					return;
				} else if (dateToEdit.getText().toString().length() == 0) {

					BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
							getResources().getString(R.string.plsenterdate), R.drawable.error);
					return;
				} else {
					date = dateFromEdit.getText().toString();
					date1 = dateToEdit.getText().toString();
					// validateDate gets the numeric parts and not the label text, in the order
					// month, year, day for the from date and then for the to date. The request
					// runs only when it returns true.
					if (validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday,
							tomonth, toyear, today, "validatebothFromToDate")) {
						try {
							// Exceptions from starting the request are only printed.
							webServiceCalling(MemberDiscLedgerReportInput.this);
						} catch (Exception ie) {
							ie.printStackTrace();
						}
					}
				}
			}
		});
	}

	

	private void webServiceCalling(Context context) throws Exception {
		// Without a connection, only the checkinternet toast is shown and no request is made.
		if (isInternetConnected(MemberDiscLedgerReportInput.this)) {

			AsynctaskLedger atw = new AsynctaskLedger(MemberDiscLedgerReportInput.this,date,date1,
					new LedgerCallback() {

						@Override
						public void run(ArrayList<LedgerGeSe> ledger) {
							// Success is judged only by the static ResponseString code, not by the
							// contents of the list.
							if (ResponseString.getStcode().equals("0")) {
								Intent m = new Intent(
										MemberDiscLedgerReportInput.this,
										MemberDiscLedgerReport.class);
					
										startActivity(m);
										// The slide animation is set right after startActivity so
										// it applies to this transition. finish then removes the
										// input screen, and Back from the report starts it again.
										overridePendingTransition(
												R.anim.pull_in_right,
												R.anim.push_out_left);
										finish();	
							} else {
								BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
										ResponseString.getStmsg(), R.drawable.error);
							}
						}

					},"",0,"TRNDATE","PARTICULARS","CRAMT", "DRAMT","BALANCE");
			// The request is started through onPreExecute with the label "GetMemberDiscLedger".
			atw.onPreExecute("GetMemberDiscLedger");
		} else {
			BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,
					getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu choice matches the report screen: menu_rt for member types at or above
		// Constants.rtlevel, and menu_signout otherwise.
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
			lastRechargeStatus(MemberDiscLedgerReportInput.this);
			break;
		case R.id.action_signout:
			logout(MemberDiscLedgerReportInput.this);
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
			// When no drawer is open, this screen finishes and ReportList is started with
			// CLEAR_TOP, which brings back an existing ReportList in the task.
			finish();
			Intent m = new Intent(MemberDiscLedgerReportInput.this, ReportList.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes any open progress dialog when the screen leaves the foreground, as the report
		// screen does.
		closeProgressDialog();

	}
}
