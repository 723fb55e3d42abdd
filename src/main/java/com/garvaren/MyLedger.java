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
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AdapterLedger;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The logged-in member's own ledger: picks a date range (and a wallet when DMR is on), fetches
 * GetMemberLedger for the member's own code and lists the rows below the form.
 */
public class MyLedger extends BaseActivity implements clearControl {

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    String currentdate, date, date1;
    TextView dateFromEdit, dateToEdit;
    Button btn_ledgersubmit;
    ListView lv;

    /** Months are stored 1-based, as in the other ledger screens. */
    private int fromyear, frommonth, fromday;
    private int toyear, tomonth, today;
    Calendar c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MyLedger.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.lbl_myledger);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        selectedWallet = 1;
        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        lv = (ListView) findViewById(R.id.listmLedger);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog = new DatePickerDialog(MyLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateFromEdit.getText().toString().length() == 0
                        || dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MyLedger.this, getResources().getString(R.string.plsenterdate),
                            R.drawable.error);
                    return;
                }
                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();
                if (validateDate(MyLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    // With DMR (value 2) the wallet is chosen first and the request is sent from
                    // selectCall; otherwise the regular wallet is used at once.
                    if (ResponseString.getDMR() == 2) {
                        CharSequence permissionSelect[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                        walletSelection(MyLedger.this, permissionSelect);
                    } else {
                        selectedWallet = 1;
                        webServiceCalling(selectedWallet);
                    }
                }
            }
        });
    }

    /**
     * Fetches the member's own ledger for the picked range and wallet and shows it in the list.
     */
    private void webServiceCalling(int wallet) {
        if (isInternetConnected(MyLedger.this)) {
            AsynctaskLedger atw = new AsynctaskLedger(MyLedger.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledger) {
                    if (ResponseString.getStcode().equals("0")) {
                        lv.setAdapter(new AdapterLedger(MyLedger.this, R.layout.ledger_custom_row, AsynctaskLedger.ledgerArray));
                    } else {
                        lv.setAdapter(null);
                        BasePage.toastValidationMessage(MyLedger.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                    selectedWallet = 1;
                }
            }, ResponseString.getMemberCode(), wallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            atw.onPreExecute("GetMemberLedger");
        } else {
            BasePage.toastValidationMessage(MyLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(MyLedger.this);
                break;
            case R.id.action_signout:
                logout(MyLedger.this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent intent = new Intent(MyLedger.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {
    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {
    }

    /** Called by walletSelection once a wallet is picked. */
    @Override
    public void selectCall(int pos) {
        webServiceCalling(selectedWallet);
    }
}
