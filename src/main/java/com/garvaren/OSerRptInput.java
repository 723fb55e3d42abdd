/*
 * Collects the inputs for a utility service report (a from date, a to date, a status and an
 * operator) and requests the report from the server. onCreate fills the status spinner from two
 * paired string-array resources and the operator spinner from getUtilityServices. It also seeds
 * both dates with today and wires the date pickers and the submit button. The chosen dates live in
 * static day, month and year fields that the pickers both read and write, so every instance of
 * this class shares them. On submit the inputs are validated, copied into fields and passed to
 * AsyncOfflineReport; a status code of "0" in the shared ResponseString then opens OSerReport.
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
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {
    TextView dateFromEdit;
    TextView dateToEdit;
    /**
     * Set only when the submit button passes its checks: frmdate and todate hold the displayed
     * date text, stusId holds the ID mapped from the chosen status label, and opertorID holds the
     * service ID of the chosen operator.
     */
    String frmdate, todate, stusId, opertorID;
    /**
     * Static, so all instances share one date selection. Months are kept 1-based (March is 3),
     * although Calendar and DatePicker count months from 0.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    Button trnreport_btn;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Calendar c;
    String currentdate;
    /**
     * Maps each status label shown in the spinner to the status ID sent with the report request.
     */
    HashMap<String, String> detailStatus;
    Spinner spinnerStatus;
    Spinner spinnerOperator;
    /**
     * Kept in the same order as the operator spinner's entries, so a spinner position indexes
     * straight into this list on submit.
     */
    private ArrayList<OperatorListGeSe> oprArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // Installs the crash handler only when the current default handler is not already one, so
        // repeated screens do not stack new handlers.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof
                ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.utility_service_report);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        oprArray = new ArrayList<OperatorListGeSe>();
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusOption;
        statusOption = new ArrayList<String>(Arrays.asList(statusArray));
        // Labels and IDs are paired by index, so statusArray[i] maps to statusID[i]; if a label
        // repeats, only the last ID paired with it is kept.
        for (int i = 0; i < statusArray.length; i++) {
            detailStatus.put(statusArray[i], statusID[i]);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc,
                statusOption);
        spinnerStatus.setAdapter(adapter);

        // If the service list is null or indexing fails, the exception is logged, an error toast
        // is shown and the operator spinner is left with no adapter.
        try {
            oprArray = getUtilityServices(this, true);
            String[] operatorArray = new String[oprArray.size()];
            for (int i = 0; i < oprArray.size(); i++) {
                operatorArray[i] = oprArray.get(i).getServiceName();
            }
            ArrayList<String> operatorOption = new ArrayList<>(Arrays.asList(operatorArray));
            SpinnerAdapter adapter1 = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, operatorOption);
            spinnerOperator.setAdapter(adapter1);
        } catch (IndexOutOfBoundsException | NullPointerException e1) {
            e1.printStackTrace();
            Crashlytics.logException(e1);
            toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }


        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Adds 1 to turn Calendar's 0-based month into the 1-based value kept in the static
        // fields; on the fifth day of Calendar month index 2, the text reads 5/3/ followed by the
        // year.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DATE);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Both date views start on the same day, in day/month/year order with no zero padding.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new dialog is built on each tap and opens on the last chosen from date,
                // handing the month back to the picker as 0-based.
                fromDatePickerDialog = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The picker's month is 0-based, so adding 1 keeps the stored value
                        // 1-based. The text written here ends with a space, unlike the text set in
                        // onCreate.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                                .append(frommonth).append("/").append(fromyear)
                                .append(" "));

                    }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Mirrors the from-date picker but reads and writes only the to-date fields, so
                // the two dates are chosen independently.
                toDatePickerDialog = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/")
                                .append(tomonth).append("/").append(toyear).append(" "));

                    }

                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both views are given text in onCreate, and the pickers only replace that text.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                }

                // A position below 0 means the spinner has no selection, for example when its
                // adapter is empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }

                if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                    return;
                }

                String statusName = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(statusName);

                // Relies on the operator spinner listing services in oprArray order; spinner
                // position 2 yields the ID of oprArray.get(2).
                opertorID = oprArray.get(spinnerOperator.getSelectedItemPosition()).getServiceId();

                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                // validateDate receives the stored 1-based parts of both dates, not the displayed
                // text, and the request is sent only when it returns true.
                if (validateDate(OSerRptInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        boolean con = isInternetConnected(OSerRptInput.this);
                        if (con) {

                            // Runs when the request completes. The result list is not read here;
                            // the outcome comes from the status code and message left in
                            // ResponseString.
                            offlinerptCallback o1 = new offlinerptCallback() {
                                @Override
                                public void run(ArrayList<OfflineReportGeSe> result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent m = new Intent(OSerRptInput.this, OSerReport.class);
                                        // Opens the report screen with request code 50.
                                        startActivityForResult(m, 50);
                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    } else {
                                        toastValidationMessage(OSerRptInput.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };

                            // These locals shadow the fields, so the values handed to
                            // AsyncOfflineReport are the ones set by this click.
                            String frmdate, todate, opertorID, stusId;
                            frmdate = OSerRptInput.this.frmdate;
                            todate = OSerRptInput.this.todate;
                            opertorID = OSerRptInput.this.opertorID;
                            stusId = OSerRptInput.this.stusId;

                            AsyncOfflineReport atw = new AsyncOfflineReport(OSerRptInput.this, o1, frmdate, todate, opertorID, stusId);
                            // Starts the request through onPreExecute, passing the name of the
                            // server operation.
                            atw.onPreExecute("GetOfflineTransactionReport");
                        } else {
                            toastValidationMessage(OSerRptInput.this, OSerRptInput.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Any failure while checking connectivity or starting the request is only
                        // logged, and the user sees no message.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }


            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();

            // Members whose type is at or above rtlevel get the menu with the recharge-status
            // action; all others get the sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item IDs other than these two do nothing, and true is returned in every case.
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(OSerRptInput.this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(OSerRptInput.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first, so in that state back needs a second press to
        // leave the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Finishes this screen and returns to ReportList. CLEAR_TOP removes any activities
            // above an existing ReportList instance.
            finish();
            Intent intent = new Intent(OSerRptInput.this,
                    ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog still showing from a pending request once the screen is
        // paused.
        closeProgressDialog();
    }
}
