/*
 * Collects a from and to date and requests the report for that range. The picked day, month and
 * year live in static ints shared by both picker listeners and the submit handler, with months
 * kept 1-based. The labels show the same values as d/m/yyyy text. On submit the ints are
 * validated, the label text is sent to AsynctaskCancelTicketReport, and its callback either opens
 * the report screen or shows the server message.
 */
package com.garvaren;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsynctaskCancelTicketReport;
import com.TelbeVik.BusBeans.CancelReportGeSe;
import com.TelbeVik.BusInterfaces.CancelTicketReportInterface;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class Bus_CancelTicket_ReportInput extends BaseActivity
{

    /**
     * Static, so these outlive the activity instance that set them; onDestroy nulls them when they
     * still hold this screen's views.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;
    Button btn_ledgersubmit;
    Calendar c;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Selected dates with months 1-based (1 to 12). They start at today's date, and validateDate
     * checks these values, not the label text.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;
    static int i;
    String date, date1;
    String currentdate;
    Boolean alertdialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        // Exception Handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Bus_CancelTicket_ReportInput.this));
        }
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title  = getResources().getString(R.string.cancel_report);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        //Identifying date edit text
        dateFromEdit = findViewById(R.id.setLedgerFromdate);
        dateToEdit = findViewById(R.id.setLedgerTodate);

        btn_ledgersubmit = findViewById(R.id.btn_ledgerSubmit);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added: month index 2 is stored as 3, and the label
        // reads day/3/year.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Both labels start as today in d/m/yyyy without zero padding, so the empty-text checks on
        // submit pass unless the text is cleared.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored from date; frommonth - 1 turns it back into the
                // 0-based month the picker expects, and onDateSet adds one again.
                fromDatePickerDialog = new DatePickerDialog(Bus_CancelTicket_ReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // set day of month , month and year value in the edit text
                        dateFromEdit.setText(fromday + "/"+ frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from picker for the to date, reading and writing only the to fields.
                toDatePickerDialog = new DatePickerDialog(Bus_CancelTicket_ReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/"+ tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // These checks read only the label text; the range itself is validated from the
                // static ints below.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Bus_CancelTicket_ReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Bus_CancelTicket_ReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else {
                    date = dateFromEdit.getText().toString().trim();
                    date1 = dateToEdit.getText().toString().trim();
                    // validateDate is inherited and takes the ints plus a mode string, not the
                    // text. The report is requested only when it returns true, so the labels and
                    // ints must stay in step through the pickers.
                    boolean validateUtil = validateDate(Bus_CancelTicket_ReportInput.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate");

                    if(validateUtil)
                    {
                        try {
                            if (BasePage.isInternetConnected(Bus_CancelTicket_ReportInput.this))
                            {

                                // The callback reads the outcome from the static ResponseString,
                                // not the list it receives. Status code "0" opens the report
                                // screen, which reads its rows from the task's static list, and
                                // finishes this one; any other code shows the server message.
                                CancelTicketReportInterface onReportInput = new CancelTicketReportInterface() {
                                    @Override
                                    public void run(ArrayList<CancelReportGeSe> bratarray) {

                                        if (ResponseString.getStcode().equals("0")) {
                                            Intent mnIntent = new Intent(Bus_CancelTicket_ReportInput.this, Bus_CancelTicket_Report.class);
                                            startActivity(mnIntent);
                                            finish();
                                        } else {
                                            BasePage.toastValidationMessage(Bus_CancelTicket_ReportInput.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                };

                                AsynctaskCancelTicketReport atw = new AsynctaskCancelTicketReport(Bus_CancelTicket_ReportInput.this, onReportInput, date, date1);
                                // The task is started through its onPreExecute method with a
                                // request name string, after being given the trimmed from and to
                                // labels.
                                atw.onPreExecute("HRTC_CancelReport");
                            }
                            else
                            {
                                BasePage.toastValidationMessage(Bus_CancelTicket_ReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem mi) {
        switch (mi.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(Bus_CancelTicket_ReportInput.this);
                break;
            case R.id.action_signout:
                logout(Bus_CancelTicket_ReportInput.this);
                finish();
                break;
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; otherwise it leaves for the bus home page with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent myintent = new Intent(Bus_CancelTicket_ReportInput.this, ST_Bus_HomePage.class);
            myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myintent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open progress dialog through the inherited helper each time the screen
        // pauses, such as when the report screen is started.
        closeProgressDialog();
    }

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
