/*
 * Lets the user pick a date range and a status, then requests the top-up receive list for that
 * range. When the response status is "0" it opens TopupReceiveListReport. The range is kept in
 * static day/month/year fields that onCreate sets to today and onDateSet replaces. The submit
 * listener formats them as day/month/year strings and turns the spinner position into a status
 * code for AsynctaskTopupReceiveList. The result list is not handed over here; the report screen
 * reads it from the task class's static field.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    Button btn_ledgersubmit;
    Calendar cal;
    TextView dateFromEdit;
    /**
     * These are static, so they are shared by every instance in the process. Months are one-based,
     * and onCreate resets all six fields to today.
     */
    private static int tomonth;
    private static int toyear;
    private static int fromday;
    private static int frommonth;
    private static int fromyear;
    private static int today;

    String date, date1;


    Boolean alertdialog = false;

    ArrayList<TopupReceiveListGeSe> ledger;

    static int i;
    String currentdate;


    AutoCompleteTextView memberView;
    Spinner sp_status;
    /**
     * The labels are in spinner order; the submit listener maps each position to the code sent
     * with the request.
     */
    String[] mtStatus = {"All Status", "Accepted", "Rejected", "Pending"};


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);


        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String title = getResources().getString(R.string.topuprcv);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));


        sp_status = (Spinner) findViewById(R.id.trStatus);
        dateFromEdit = (TextView) findViewById(R.id.FromToDate);
        // The layout is shared with TopupList, so the member box is hidden and this screen sends
        // no member code.
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        memberView.setVisibility(View.GONE);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        // Both ends of the range start at today, shown as day/month/year - day/month/year.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        dateFromEdit.setText(currentdate);


        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.report_status_row, mtStatus);

        sp_status.setAdapter(statusAdapter);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens on today's date from cal, not on the chosen range. The month is
                // passed unadjusted because the picker counts from zero.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(
                        TopupReceiveList.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);

                // These transition setters exist only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;

                // Spinner positions map to status codes: 1 (Accepted) stays 1, 2 (Rejected)
                // becomes 9, and 3 (Pending) becomes 0. Position 0, or no selection at -1, becomes
                // -1 for all statuses. Choosing Rejected therefore sends 9.
                int sindex = sp_status.getSelectedItemPosition();
                switch (sindex) {
                    case 1:
                        sindex = 1; //Accept
                        break;
                    case 2:
                        sindex = 9; //Reject
                        break;
                    case 3:
                        sindex = 0; //Pending
                        break;
                    default:
                        sindex = -1; //all
                        break;
                }

                // The request is sent only when the inherited validateDate accepts both ends of
                // the range.
                if (validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                    try {
                        if (BasePage.isInternetConnected(TopupReceiveList.this)) {

                            // The callback ignores resultArray and reads the status from
                            // ResponseString. Code "0" opens the report and finishes this screen;
                            // anything else shows the server message and keeps the form.
                            AsynctaskTopupReceiveList atw = new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> resultArray) {

                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent i = new Intent(TopupReceiveList.this, TopupReceiveListReport.class);
                                        i.putExtra("topupreport", "trlist");
                                        startActivity(i);
                                        finish();
                                    } else {
                                        BasePage.toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(),R.drawable.error);
                                    }


                                }
                            }, date, date1, sindex, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS");

                            // After the callback come the date strings, the status code and field
                            // labels, passed as they stand. The task starts through onPreExecute
                            // with "GetTopupReceiveList".
                            atw.onPreExecute("GetTopupReceiveList");
                        } else {
                            BasePage.toastValidationMessage(TopupReceiveList.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                        }
                    }

                    catch (Exception e){
                        // Failures while starting the request are printed and logged to
                        // Crashlytics. Unlike TopupList, this screen does not reinstall the
                        // exception handler here.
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
            // Members at or above the rt level get the menu with the recharge status action; the
            // rest get sign-out only.
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so unknown ids are consumed without further handling.
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the screen finishes and returns to ReportList,
        // clearing the activities above it if it is in the task.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        }  else {
            finish();
            Intent intent = new Intent(TopupReceiveList.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the inherited progress dialog on every pause, including when the report screen
        // opens.
        closeProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                          int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        fromday = dayStart;
        // One is added because picker months are zero-based; for example, index 11 is stored as
        // 12.
        frommonth = monthStart + 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd + 1;
        toyear = yearEnd;

        String dis = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(dis);



    }

}
