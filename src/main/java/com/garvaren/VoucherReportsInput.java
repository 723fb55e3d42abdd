/*
 * Collects a date range and an optional member for a voucher report, validates them, picks a
 * wallet when the account has two, then requests the report and opens the results screen if the
 * server reports success. onCreate wires every control. The date pickers write the static day,
 * month and year fields that submit later validates. The autocomplete sets selectedMcode. Submit
 * goes through validateDate and then either walletSelection or webServiceCalling.
 * webServiceCalling's callback reads the status from ResponseString to decide between opening
 * VoucherReports and showing an error.
 */
package com.garvaren;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AutoCompleteAdapter2;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherReportsInput extends BaseActivity implements clearControl
{
    Calendar c;
    TextView dateFromEdit,dateToEdit;
    Button btn_ledgersubmit;
    /**
     * Static, so these values are shared by every instance of this screen; onCreate resets them to
     * today each time. Months are stored 1-based, unlike Calendar and DatePicker.
     */
    private static int fromday,toyear,tomonth,today;
    private static int frommonth;
    private static int fromyear;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    static int i;
    String currentdate;
    String date,date1;
    Boolean alertdialog=false;
    String activity_name = null;

    /**
     * Suggestion list for the member search, loaded once in onCreate with an empty filter.
     */
    ArrayList<AutocompletetextviewGeSe> memberArray=null;
    AutoCompleteTextView markerView;
    AutoCompleteAdapter2 adapter;
    String selectedFirm, selectedMob;
    /**
     * Sent to AsynctaskVoucher as the member filter; it starts empty, so a report with no pick
     * made covers no single member.
     */
    String selectedMcode ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);


        // The instanceof check installs the crash handler only once, instead of replacing it on
        // every creation of this screen.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String ACTIONTITLE= getResources().getString(R.string.txt_vouchersummary);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ACTIONTITLE+"</font>"));

        // Wallet 1 is the regular wallet; it is the default when no choice is offered.
        selectedWallet = 1;
        memberArray = new ArrayList<>();
        activity_name = getIntent().getStringExtra("activity_name");
        dateFromEdit=(TextView)findViewById(R.id.setLedgerFromdate);
        dateToEdit=(TextView)findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit=(Button)findViewById(R.id.btn);

        c= Calendar.getInstance();
        fromyear= c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns the third month (value 2) into 3 for
        // display and validation.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Built without zero padding: day 5 of month 3 gives "5/3/" followed by the year. Both
        // fields start on the same day.
        currentdate =(fromday) + "/" + (frommonth) + "/" + fromyear ;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        markerView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        memberArray = GetList(VoucherReportsInput.this, "");
        if (memberArray != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberArray);
            // Suggestions appear only after three characters are typed.
            markerView.setThreshold(3);
            markerView.setAdapter(adapter);
        }
        markerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Guards the getItem call below against an empty adapter.
                if (adapter.getCount() > 0) {

                    closeKeyboard(VoucherReportsInput.this);

                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);
                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    // selectedMcode is set only when a suggestion is picked; typing clears it, so
                    // typed text alone sends "" (all members).
                    selectedMcode = ebgs.getAmcode();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        markerView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one letter, drops a member chosen earlier, so the filter never
                // disagrees with the visible text.
                selectedMcode = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dateFromEdit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The dialog opens on the stored from-date; the month goes back to 0-based with
                // frommonth-1, because DatePicker counts months from 0.
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                fromday =  dayOfMonth;
                                // DatePicker passes a 0-based month; adding 1 keeps the stored
                                // value in the same 1-based form onCreate uses.
                                frommonth = monthOfYear + 1;
                                fromyear = year;

                                // This text, including its trailing space, is what submit later
                                // reads into date and sends to the server.
                                dateFromEdit.setText(fromday + "/" + frommonth
                                        + "/" + fromyear + " ");

                            }
                        }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Same pattern as the from-date dialog, but it reads and writes the to-date
                // fields.
                toDatePickerDialog= new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                today =  dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;

                                dateToEdit.setText(today + "/" + tomonth
                                        + "/" + toyear + " ");

                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();

            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Only checks that the text is present; the range itself is checked through the
                // numeric fields below.
                if (dateFromEdit.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(VoucherReportsInput.this,
                            getResources().getString(R.string.plsenterdate),
                            R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(VoucherReportsInput.this,
                            getResources().getString(R.string.plsenterdate),
                            R.drawable.error);

                } else {
                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();

                    // validateDate receives the numeric static fields, not the displayed text. The
                    // mode string asks it to check both dates together.
                    if (validateDate(VoucherReportsInput.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")) {

                        try {
                            // A DMR value of 2 means the account has both wallets, so the user
                            // chooses one first. Any other value sends the request straight away
                            // with the regular wallet.
                            if (ResponseString.getDMR() == 2) {
                                CharSequence[] items = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                                walletSelection(VoucherReportsInput.this, items);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(VoucherReportsInput.this, selectedWallet);
                            }
                        } catch (Exception e) {
                            // A failure here only re-installs the crash handler; it shows no
                            // message to the user.
                            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the request only when a connection exists; otherwise it shows a toast. The from and to
     * texts, member code and wallet go to AsynctaskVoucher with the report column keys, and
     * onPreExecute("GetVoucherReport") starts the call.
     */
    private void webServiceCalling(final VoucherReportsInput voucherReportsInput, final int wallet) throws Exception {
        if (isInternetConnected(voucherReportsInput)) {
            AsynctaskVoucher atw = new AsynctaskVoucher(voucherReportsInput,date,date1,
                    new VoucherReportCallback() {
                        @Override
                        public void run(ArrayList<VoucherGeSe> response) {


                            // The callback reads its outcome from ResponseString rather than from
                            // the response list; status "0" means success.
                            if (ResponseString.getStcode().equals("0")) {
                                Intent m = new Intent(voucherReportsInput,
                                        VoucherReports.class);
                                overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                                // activity_name is passed along so the results screen can tell
                                // where the flow began.
                                m.putExtra("activity_name", activity_name);
                                startActivity(m);
                                // This input screen is finished, so going back from the results
                                // does not return to it.
                                finish();
                            } else {
                                BasePage.toastValidationMessage(voucherReportsInput, ResponseString.getStmsg(),
                                        R.drawable.error);
                            }
                            // Resets to the regular wallet after each reply, so a DMR choice does
                            // not carry over to the next submit.
                            selectedWallet = 1;
                        }
                    },selectedMcode,wallet,"VOUCHERNO","MEMBERCODE","FIRMNAME","VOUCHERDATE","REFNO","AMOUNT","REMARKS");

            atw.onPreExecute("GetVoucherReport");

        } else {
            BasePage.toastValidationMessage(voucherReportsInput, getResources().getString(R.string.checkinternet),
                    R.drawable.error);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Members at or above the rtlevel threshold get the menu with recharge status; everyone
        // else gets only sign-out.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other item is ignored but still counts as handled, because the method returns true.
        switch (item.getItemId()) {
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
        // Back first closes an open drawer. Otherwise it returns to the screen named in
        // activity_name. For any other name, back does nothing.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else if (activity_name.equals("Homepage")) {
            finish();
            Intent i = new Intent(this, HomePage.class);
            // CLEAR_TOP reuses an existing instance of the target screen and removes the screens
            // above it from the stack.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (activity_name.equals("VoucherEntry")) {
            finish();
            Intent i = new Intent(this, VoucherEntry.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen pauses so it does not outlive the screen.
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder builder) {

    }

    @Override
    public void selectCall(int w) {
        // Repeats the request with the inherited selectedWallet field; the argument w is not used.
        // Errors are only printed to the log.
        try {
            webServiceCalling(VoucherReportsInput.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
