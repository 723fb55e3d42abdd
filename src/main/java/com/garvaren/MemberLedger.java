/*
 * Collects a member and a from/to date range, checks them, and requests that member's ledger,
 * opening the report screen when the server reports success. onCreate wires every listener. The
 * two date pickers write the static day, month and year fields. A suggestion pick sets
 * selectedMcode and any text edit clears it. The submit button validates all of this, then calls
 * webServiceCalling either directly with wallet 1 or, when ResponseString.getDMR() is 2, after
 * passing a wallet choice to walletSelection; selectCall also submits, using the current
 * selectedWallet. On success MemberLedgerReport is started, and it reads
 * AsynctaskLedger.ledgerArray.
 */
package com.garvaren;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AutoCompleteAdapter2;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements clearControl {

    /**
     * Each tap on a date field builds a new dialog into one of these fields, seeded from the
     * static date parts so it opens on the last chosen day.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * date and date1 take the from and to field text at submit and are what the ledger task
     * receives; selectedFirm and selectedMob are filled when a suggestion is picked.
     */
    String currentdate, date, date1, selectedFirm;
    /**
     * These views belong to this instance. The date fields below are static, shared by every
     * instance of this screen; onCreate resets them to the current day each time it is built.
     */
    TextView dateFromEdit, dateToEdit;
    String selectedMob;
    Button btn_ledgersubmit;
    AutoCompleteTextView ledgerMmemberView;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> memberArray = null;

    /**
     * Months are held 1-based (1 to 12) while Calendar and DatePickerDialog count from 0, so each
     * store adds 1 and each dialog seed subtracts 1: January is Calendar.MONTH 0, stored as 1, and
     * passed back to the dialog as 0.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;
    Calendar c;
    Boolean alertdialog = false;
    static int i = 0;
    String selectedMcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memberledger);

        // An ExceptionHandler already installed by an earlier screen is kept, so a new one is
        // created only when the current default is of some other type.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberLedger.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.lbl_memberledger);
        // The title is wrapped in a font tag and parsed by Html.fromHtml so the action bar shows
        // it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // selectedWallet is inherited; 1 is the regular wallet, the value sent whenever the DMR
        // choice is not offered.
        selectedWallet = 1;
        memberArray = new ArrayList<AutocompletetextviewGeSe>();
        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The date has no zero padding: the fifth day of the third month shows as 5/3/ followed by
        // the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // Picked dates get a trailing space that the initial text lacks, and that
                        // space reaches the ledger task because date and date1 are copied from
                        // this text.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();

        // If GetList returns null, no adapter is attached and no suggestion can be picked, so
        // submit then stops at the empty-text or invalid-firm check.
        memberArray = GetList(MemberLedger.this, "");

        if (memberArray != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberArray);
            // Suggestions open only after three characters are typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);

                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    // selectedMcode is set only by picking a suggestion. Typing a firm name
                    // without picking one, or editing the text after a pick, leaves it empty, and
                    // the submit check then rejects the input.
                    selectedMcode = ebgs.getAmcode();

                }
            }
        });

        ledgerMmemberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedMcode = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order, and the first failure shows a toast and returns: empty
                // firm text, empty from date, empty to date, then no picked member code. onCreate
                // fills both date fields, so in the shown flow the two date checks do not fail.
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm),
                            R.drawable.error);
                    ledgerMmemberView.requestFocus();
                    return;
                } else if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate),
                            R.drawable.error);
                    return;
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate),
                            R.drawable.error);
                    return;
                } else if (selectedMcode.isEmpty()) {
                    BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    ledgerMmemberView.requestFocus();
                    return;
                } else {
                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    // validateDate, inherited, receives the 1-based static parts, and the ledger
                    // is requested only when it returns true.
                    if (validateDate(MemberLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                        try {
                            // When getDMR() is 2, no request is sent from this handler and
                            // walletSelection is given the two wallet labels; otherwise wallet 1
                            // is sent at once.
                            if (ResponseString.getDMR() == 2) {
                                CharSequence permissionSelect[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                                walletSelection(MemberLedger.this, permissionSelect);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(MemberLedger.this, selectedWallet);
                            }

                        } catch (Exception ie) {
                            // Failures from webServiceCalling are only printed, and the user gets
                            // no message.
                            ie.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Shows a toast and sends nothing when offline. Otherwise it builds the ledger task with both
     * date strings, the picked member code, wallet i and the five column keys, and starts it
     * through onPreExecute with the method name. The callback judges the outcome from
     * ResponseString rather than from the ledger list it is handed.
     */
    private void webServiceCalling(MemberLedger memberLedger, int i) throws Exception {
        if (isInternetConnected(MemberLedger.this)) {
            AsynctaskLedger atw = new AsynctaskLedger(MemberLedger.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledger) {
                    // The status code "0" means success: the report opens and this screen
                    // finishes. Any other status shows the server's message and leaves the form as
                    // filled. Both paths reset selectedWallet to 1 for the next submit.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        Intent m = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(m);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish();
                    } else {
                        BasePage.toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                    selectedWallet = 1;
                }
            }, selectedMcode, i, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            atw.onPreExecute("GetMemberLedger");
        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above Constants.rtlevel get menu_rt; all others get
        // menu_signout.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(MemberLedger.this);
                break;
            case R.id.action_signout:
                logout(MemberLedger.this);
                break;
            default:
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise this screen finishes and ReportList is
        // started with FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing ReportList in the task
        // and removes the screens above it.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent delintent = new Intent(MemberLedger.this, ReportList.class);
            delintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(delintent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress dialog on pause keeps one started by the ledger request from
        // staying up after this screen leaves the foreground.
        closeProgressDialog();
    }

    /**
     * Required override with no work here; startPayment below is the same.
     */
    @Override
    public void onClearControl() {

    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {

    }

    /**
     * pos is ignored, and the request goes out with whatever selectedWallet holds when this runs.
     */
    @Override
    public void selectCall(int pos) {
        try {
            webServiceCalling(MemberLedger.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
