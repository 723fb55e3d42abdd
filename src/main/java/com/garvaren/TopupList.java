/*
 * Lets the user pick a date range and, optionally, a member from an auto-complete box, then
 * requests a top-up list for that range. When the response status is "0" it opens TopupListReport.
 * The range is kept in static day/month/year fields: onCreate sets both ends to today, onDateSet
 * replaces them from the range picker, and the submit listener formats them as day/month/year
 * strings for AsynctaskTopupList. The member code sent is the one from the last picked suggestion,
 * and any edit of the text clears it. Results are not passed on from here; the report screen reads
 * them from the task class's static fields.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    Button btn_ledgersubmit;
    Calendar cal;
    TextView dateFromEdit;
    /**
     * These are static, so one range is shared by every instance of this screen in the process.
     * Months are stored one-based (1 to 12), unlike Calendar.MONTH, and onCreate resets all six
     * fields to today.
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

    ArrayList<AutocompletetextviewGeSe> memberArray = null;
    AutoCompleteAdapter2 adapter;

    AutoCompleteTextView memberView;
    String selectedFirm;
    String selectedbal;
    String selectedMob;
    Spinner sp_status;

    /**
     * This is the member code sent with the request; the empty string means no member is picked.
     * Only a suggestion click sets it, and every text change clears it.
     */
    String selectedMcode = "";

    private AutoCompleteAdapter2 mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);


        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String title = getResources().getString(R.string.topuplist);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // This layout is shared with the receive-list screen, so the status spinner it holds is
        // hidden here and the member box is kept.
        dateFromEdit = (TextView) findViewById(R.id.FromToDate);
        sp_status = (Spinner) findViewById(R.id.trStatus);
        sp_status.setVisibility(View.GONE);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        memberView.requestFocus();
        memberArray = new ArrayList<AutocompletetextviewGeSe>();
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

        // Both ends start at today; with Calendar.MONTH index 2 the display reads day/3/year -
        // day/3/year.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        dateFromEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker always opens on today's date from cal, which is never updated, not on
                // the last chosen range. Calendar.MONTH is passed unadjusted because the picker
                // also counts months from zero, as the +1 in onDateSet shows.
                final DatePickerDialog dpd = DatePickerDialog.newInstance(
                        TopupList.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);

                // The transition overlap setters exist only from API 21, so older devices skip
                // them.
                if (Build.VERSION.SDK_INT >= 21) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Suggestions come from the inherited GetList. When it returns null, no adapter is set and
        // the box offers no suggestions.
        memberArray = GetList(this, "");

        if (memberArray != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberArray);

            // Suggestions appear only after three characters have been typed.
            memberView.setThreshold(3);

            memberView.setAdapter(adapter);
        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // This guards against a click when the filtered list is empty. The picked row's
                // firm, mobile and code are kept, but only the code is sent with the request.
                if (adapter.getCount() > 0) {


                    closeKeyboard(TopupList.this);
                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);
                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    selectedMcode = ebgs.getAmcode();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        memberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including typing after a pick, clears the code. A request made with
                // hand-typed text therefore goes out with an empty member code rather than a stale
                // one.
                selectedMcode = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The range is read from the static fields at click time, so it reflects the last
                // onDateSet; for example, day 7 of month 3 becomes "7/3/" followed by the year.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;


                // Nothing is sent unless the inherited validateDate accepts both ends; the last
                // argument names the check it runs.
                if (validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                    try {
                        if (BasePage.isInternetConnected(TopupList.this)) {

                            // The callback ignores resultArray and decides from the shared
                            // ResponseString. Code "0" opens the report and finishes this screen;
                            // any other code shows the server message as a toast and leaves the
                            // form as it is.
                            TopupReceiveCallback callback=new TopupReceiveCallback() {

                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> resultArray) {

                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent i = new Intent(TopupList.this, TopupListReport.class);
                                        i.putExtra("topupreport", "tlist");
                                        startActivity(i);
                                        finish();
                                    } else {
                                        BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(),R.drawable.error);
                                    }


                                }
                            };

                            // The arguments are the member code, the two date strings and
                            // field-name labels, passed to the task as they stand. The task is
                            // started through its onPreExecute with the method name
                            // "GetTopupList".
                            AsynctaskTopupList atw = new AsynctaskTopupList(TopupList.this,callback, selectedMcode, date, date1, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT");

                            atw.onPreExecute("GetTopupList");
                        } else {
                            BasePage.toastValidationMessage(TopupList.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                        }
                    }
                    catch (Exception e){
                        // A failure while starting the request is printed and logged to
                        // Crashlytics, and the custom uncaught exception handler is installed
                        // again.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupList.this));
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Members at or above the rt level get the menu with the recharge status action;
            // others get the sign-out menu only.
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
        // Returns true for every item, unknown ones included, so no selection falls through to
        // default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // fullLayout comes from BaseActivity and may be null. An open drawer is closed first, and
        // only a second back press leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            // The user returns to ReportList, and the activities above it are removed if it is
            // already in the task.
            Intent intent = new Intent(TopupList.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including when the report screen opens, so the inherited
        // progress dialog is closed before this screen leaves view.
        closeProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                          int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        // The picker reports zero-based months, so one is added to match the one-based values set
        // in onCreate; for example, index 0 is stored as 1. The display text is then rebuilt in
        // the same format.
        fromday = dayStart;
        frommonth = monthStart + 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd + 1;
        toyear = yearEnd;

        String dis = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateFromEdit.setText(dis);

    }

}
