/*
 * Lets the user pick a from date and a to date for the ticket-booking report, checks the range and
 * runs the report task, opening Bus_BookTicket_Report on success. Both dates start as today and
 * are changed through DatePickerDialogs, whose callbacks update static day, month and year fields
 * and the matching TextView. The submit button checks the labels, passes the numeric fields to
 * validateDate and then sends the trimmed label text to AsynctaskBookTicketReport. The two
 * TextViews are static and are released in onDestroy only while they still point at this
 * instance's views.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsynctaskBookTicketReport;
import com.TelbeVik.BusBeans.BookReportGeSe;
import com.TelbeVik.BusInterfaces.BookTicketReportInterface;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class Bus_BookTicket_ReportInput extends BaseActivity {


    /**
     * These are static, so every instance of this screen shares them; onCreate rebinds them and
     * onDestroy clears them.
     */
    static TextView dateToEdit;
    static TextView dateFromEdit;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Months in these fields run from 1 to 12, unlike Calendar and DatePickerDialog, which use 0
     * to 11. Values are converted on the way in and on the way out.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    private static int toyear;
    private static int tomonth;
    private static int today;

    Calendar c;
    String currentdate;
    static int i;
    Button btn_ledgersubmit;
    String date, date1;
    Boolean alertdialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        // Installs ExceptionHandler as the default handler for all threads only when one is not
        // already set, so recreating this screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Bus_BookTicket_ReportInput.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.book_report);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));


        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        c = Calendar.getInstance();

        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the usual month number; for example, index
        // 2 becomes 3.
        frommonth = c.get(Calendar.MONTH); /* Current Month */
        frommonth = frommonth + 1; /* Current Month */
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The label is day/month/year with no zero padding, so day 5 in month index 2 shows as
        // 5/3/ followed by the year. This text, not the numeric fields, is what the report task
        // receives.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The dialog opens at the stored from date, with 1 subtracted to turn the 1-based
                // month back into the 0-based index DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(
                        Bus_BookTicket_ReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                // The trailing space appended here is removed by trim() at submit.
                                dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));
                            }

                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirrors the from picker for the to date, with its own static fields so the two
                // ends of the range can differ.
                toDatePickerDialog = new DatePickerDialog(Bus_BookTicket_ReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty label stops submission with a toast before any range check or network
                // call.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(Bus_BookTicket_ReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(Bus_BookTicket_ReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                date = dateFromEdit.getText().toString().trim();
                date1 = dateToEdit.getText().toString().trim();

                // Checking the range is left to the inherited validateDate in its
                // validatebothFromToDate mode. The request goes ahead only when it returns true;
                // otherwise this handler just returns.
                if (validateDate(Bus_BookTicket_ReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {

                        if (BasePage.isInternetConnected(Bus_BookTicket_ReportInput.this)) {
                            // Success is decided by the shared ResponseString status "0", and the
                            // report list passed in is not used here. On success this screen
                            // finishes, so back from the report goes through that screen's own
                            // back handling.
                            BookTicketReportInterface br = new BookTicketReportInterface() {
                                @Override
                                public void run(ArrayList<BookReportGeSe> Response) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent i = new Intent(Bus_BookTicket_ReportInput.this, Bus_BookTicket_Report.class);
                                        startActivity(i);
                                        Bus_BookTicket_ReportInput.this.finish();
                                    } else {
                                        toastValidationMessage(Bus_BookTicket_ReportInput.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };

                            // The task receives the trimmed from and to labels and is started by
                            // calling onPreExecute with a fixed request name.
                            AsynctaskBookTicketReport atw = new AsynctaskBookTicketReport(Bus_BookTicket_ReportInput.this, br, date, date1);
                            atw.onPreExecute("HRTC_BookReport");

                        } else {
                            BasePage.toastValidationMessage(Bus_BookTicket_ReportInput.this, Bus_BookTicket_ReportInput.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }


                    } catch (Exception e) {
                        // An exception while building or starting the request is logged to
                        // Crashlytics without a toast.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            }
        });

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
     * With the drawer closed, back finishes this screen and returns to ST_Bus_HomePage with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(Bus_BookTicket_ReportInput.this, ST_Bus_HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
    /**
     * As on the search screen, the inherited closeProgressDialog runs on every pause.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        closeProgressDialog();

    }

    /**
     * A newer instance's onCreate can reassign the static views before an older instance's
     * onDestroy runs; the identity check keeps the older instance from clearing them.
     */
    @Override
    protected void onDestroy() {
        // Drops the shared view references only if they still belong to this screen.
        if (dateFromEdit == findViewById(R.id.setLedgerFromdate)) {
            dateFromEdit = null;
        }
        if (dateToEdit == findViewById(R.id.setLedgerTodate)) {
            dateToEdit = null;
        }
        super.onDestroy();
    }
}
