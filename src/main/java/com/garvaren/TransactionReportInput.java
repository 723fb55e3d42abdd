/*
 * Collects a date range, a status and an operator, requests a transaction report, and opens the
 * report screen when the reply succeeds. onCreate fills the status spinner from two parallel
 * string arrays and the operator spinner from getAllOPeratorList, and sets both dates to today.
 * Each date field opens a DatePickerDialog that writes back into the static day, month and year
 * fields and into the field's text. The report button validates the inputs and checks the numeric
 * date parts with validateDate. It then passes the displayed date text, the chosen status ID and
 * the operator SMS code to AsynctaskTrnReports, whose callback reads the shared ResponseString
 * status code to choose between moving on and showing a not-found toast.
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

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReportInput extends BaseActivity {
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Spinner spinnerStatus;
    Spinner spinnerOperator;
    ArrayList<OperatorListGeSe> operatorOption;
    TextView dateFromEdit;
    TextView dateToEdit;
    /**
     * These fields are static, so the picked day, month and year are shared by every instance and
     * outlive the activity, though onCreate resets them to today each time. Months here run from 1
     * to 12, unlike Calendar and DatePicker, which count from 0.
     */
    static int fromday, frommonth, fromyear, today, tomonth, toyear;
    Button trnreport_btn;
    Calendar c;
    /**
     * frmdate and todate hold the date text as displayed. stusId and opertorID are set only after
     * the button handler's checks pass.
     */
    String currentdate, frmdate, todate, stusId, opertorID;
    /**
     * Maps each status label shown in the spinner to the ID sent with the request.
     */
    HashMap<String, String> detailStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // A new handler is installed only when the current default is not already an
        // ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.statusBarColor)));
        String tag = getResources().getString(R.string.trnreport);
        // Html.fromHtml renders the font tag, so the title is shown in white.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + tag
                + "</font>"));

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        String[] StatusArray = getResources().getStringArray(R.array.statusOption);
        String[] StatusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusOption = new ArrayList<>(Arrays.asList(StatusArray));
        // Labels and IDs are paired by index, so statusID needs at least as many entries as
        // statusOption or this loop throws ArrayIndexOutOfBoundsException. A repeated label keeps
        // the ID of its last occurrence.
        for(int i = 0; i < StatusArray.length; i++){
            detailStatus.put(StatusArray[i],StatusID[i]);
        }
        SpinnerAdapter _adapter = new SpinnerAdapter(TransactionReportInput.this,
                R.layout.listview_raw, R.id.desc,statusOption);
        spinnerStatus.setAdapter(_adapter);

        operatorOption = new ArrayList<>();
        // The same list backs the operator adapter and the lookup by position in the button
        // handler, so spinner position i must match operatorOption.get(i).
        operatorOption = getAllOPeratorList(TransactionReportInput.this);
        AdapterTrnReportOperator _adapteroperator = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw,
                operatorOption);
        spinnerOperator.setAdapter(_adapteroperator);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so month index 2 is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DATE);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The text has no zero padding: day 5 with month index 2 gives "5/3/" followed by the
        // year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the last picked from-date because it reads the static
                // fields, and the -1 turns the stored month back into DatePicker's 0-based month.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int fyear, int fmonthOfYear,int fdayOfMonth) {
                        fromday = fdayOfMonth;
                        frommonth = fmonthOfYear + 1;
                        fromyear = fyear;

                        // Text written here ends with a trailing space, unlike the text set in
                        // onCreate, and the button handler sends this text as frmdate.
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker but updates the to-date fields and text, which
                // the button handler later sends as todate.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int tyear, int tmonthOfYear,int tdayOfMonth) {
                        today = tdayOfMonth;
                        tomonth = tmonthOfYear + 1;
                        toyear = tyear;

                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shows a toast and
                // moves focus to that field.
                if(dateFromEdit.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate),R.drawable.error);
                    dateFromEdit.requestFocus();
                }else if(dateToEdit.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate),R.drawable.error);
                    dateToEdit.requestFocus();
                }else if(spinnerStatus.getSelectedItemPosition() < 0){
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption),R.drawable.error);
                    spinnerStatus.requestFocus();
                }else if(spinnerOperator.getSelectedItemPosition() < 0){
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
                    spinnerOperator.requestFocus();
                }else {
                    String statusSelectedItem = spinnerStatus.getSelectedItem().toString();
                    // Turns the label back into its ID through detailStatus. The result is null if
                    // the label has no entry in the map.
                    stusId = detailStatus.get(statusSelectedItem);

                    OperatorListGeSe currentOperator = operatorOption.get(
                            spinnerOperator.getSelectedItemPosition());
                    // The operator is identified in the request by its SMS code, not by its label
                    // or position.
                    opertorID = currentOperator.getSMSCode();

                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // validateDate gets the numeric parts of both dates, with months from 1 to 12,
                    // rather than the text. The request is made only when it returns true.
                    if (validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        try {
                            if (BasePage.isInternetConnected(TransactionReportInput.this)) {
                                AsynctaskTrnReports _AsynctaskTrnReports = new AsynctaskTrnReports(
                                        TransactionReportInput.this, new TrnReportCallback() {
                                    @Override
                                    public void run(ArrayList<TrnReportStatusGeSe> result) {
                                        // The outcome is decided by the static ResponseString
                                        // status code, not by the result list. Code "0" opens
                                        // TransactionReport with a title tag, and finish removes
                                        // this input screen from the back stack.
                                        if (ResponseString.getStcode().equals("0")) {
                                            Intent pref_intent = new Intent(TransactionReportInput.this, TransactionReport.class);
                                            pref_intent.putExtra("tag", getResources().getString(R.string.trnreport));
                                            startActivity(pref_intent);
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            finish();
                                        } else {
                                            BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }
                                    }
                                }, frmdate, todate, opertorID, stusId,"TRNNO","TRNDATE"
                                        ,"CUSTOMERMOBILE","AMOUNT","STATUSTEXT","SERVICENAME"
                                        ,"SERVICEID","SERVICETYPE","OPRID","STATUSMSG");
                                // Starts the request by calling onPreExecute with the operation
                                // name. The filters and the column names were already handed to
                                // the constructor.
                                _AsynctaskTrnReports.onPreExecute("GetTransactionReport");
                            } else {
                                BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Exceptions raised while setting up the request are printed and
                            // logged to Crashlytics, and the user sees no message.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The choice of menu depends on Constants.membertype and rtlevel as last set elsewhere,
        // for example by TransactionStatus when it builds its menu, because this screen does not
        // update them.
        try {
            final MenuInflater inflater = getMenuInflater();
            // Check for current membertype
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(TransactionReportInput.this);
                break;
            case R.id.action_signout:
                logout(TransactionReportInput.this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // check if the navigation drawer is open
        boolean drawerOpen = fullLayout != null
                && fullLayout.isDrawerOpen(Gravity.START);
        // Back first closes an open navigation drawer, and the screen is left only when the drawer
        // is already closed.
        if (drawerOpen) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent BackIntent = new Intent(TransactionReportInput.this, ReportList.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing ReportList in the task
            // instead of stacking a second copy.
            BackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(BackIntent);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog comes from BaseActivity and runs on every pause, including when
        // TransactionReport is started over this screen.
        closeProgressDialog();

    }
}
