/*
 * Records a voucher for a member: the user picks a member from an autocomplete list, the screen
 * fetches that member's balance and outstanding for a wallet, and then posts reference, amount,
 * date and remarks to the server. Picking a member runs onItemClick, then either a wallet choice
 * or selectCall, and then webServiceCalling. A successful lookup there sets isSelectWallet, and
 * the submit handler will not post until that flag is true. Editing the member text clears both
 * selectedMcode and isSelectWallet, so a new pick is needed. Server results are read from the
 * shared ResponseString status and message, and a successful post empties the form.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AutoCompleteAdapter2;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherEntry extends BaseActivity implements clearControl {

    AutoCompleteTextView memberView;
    ArrayList<AutocompletetextviewGeSe> memberArray = null;
    EditText refno, amount, remarks;
    TextView removeVoucher, tvName, tvMob, tvBal, tvOutstanding,tvMcode;
    /**
     * Because the date parts are static, they are shared by every instance of this screen. They
     * keep their values after the activity is recreated.
     */
    TextView voucherdate;
    Button voucher_button;
    /**
     * The from* parts hold the voucher date the user picks, and the to* parts hold the date the
     * screen opened. Both use 1-based months and are passed together to validateDate on submit.
     */
    static int tomonth, fromday, fromyear, frommonth, toyear, today;
    TextView txt_bal;
    String currentdate, amnt = "", ref = "", remrks = "", vdate = "", selectedMcode = "";
    /**
     * Set only when the amount box is non-empty, so it can still hold an earlier value. That is
     * harmless because an empty box is rejected before amont is checked.
     */
    int amont;
    AutoCompleteAdapter2 adapter;
    private DatePickerDialog toDatePickerDialog;
    Calendar c;
    LinearLayout infoLayout;
    String selectedFirm, selectedMob;
    /**
     * True only after a successful outstanding lookup for the current member pick. The submit
     * handler refuses to post while it is false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.txt_voucher);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // Wallet 1 is the regular wallet and is the default. Value 2 is the DMR wallet, which
        // webServiceCalling labels "DMR Bal".
        selectedWallet=1;

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        refno = (EditText) findViewById(R.id.refno);
        amount = (EditText) findViewById(R.id.voucher_amount);
        remarks = (EditText) findViewById(R.id.voucher_remarks);
        voucherdate = (TextView) findViewById(R.id.setVoucherdate);
        voucher_button = (Button) findViewById(R.id.voucher_button);
        removeVoucher = (TextView) findViewById(R.id.removeVoucher);
        txt_bal = (TextView) findViewById(R.id.txt_bal);

        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member info panel stays hidden until a lookup succeeds, and it is hidden again after
        // a successful post.
        infoLayout.setVisibility(View.GONE);

        tvName = (TextView) findViewById(R.id.topup_name);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);

        memberView.requestFocus();
        memberArray = new ArrayList<>();

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // The format is day/month/year with no zero padding, the same as the picker text except
        // that this one has no trailing space.
        currentdate = today + "/" + tomonth + "/" + toyear;
        voucherdate.setText(currentdate);
        // Suggestions are loaded once here. If GetList returns null, the field gets no adapter and
        // offers no suggestions.
        memberArray = GetList( this, "");

        if (memberArray != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberArray);

            // Suggestions appear only once three characters are typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }

        removeVoucher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Starts the report flow. The "activity_name" extra is passed on to
                // VoucherReports, which hands it back to VoucherReportsInput on back press.
                Intent i = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                i.putExtra("activity_name", "VoucherEntry");
                startActivity(i);

            }
        });

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherEntry.this);
                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);
                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    selectedMcode = ebgs.getAmcode();

                    try {
                        // With DMR set to 2, the user chooses between two wallets. Otherwise the
                        // regular wallet is used and the lookup starts at once.
                        if (ResponseString.getDMR() == 2) {

                            final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};

                            walletSelection(VoucherEntry.this, items);

                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }
        });

        memberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit cancels the current member and its lookup. Picking a suggestion
                // replaces the text before the item-click listener runs, so the values set in
                // onItemClick survive this reset.
                selectedMcode = "";
                isSelectWallet = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        voucherdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(VoucherEntry.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // It is necessary the add the +1 because the January month is counted as 0
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // This text ends with a space, and vdate is sent exactly as read from the
                        // label.
                        voucherdate.setText(fromday + "/" + (frommonth) + "/" + fromyear + " ");
                    }

                }, fromyear, frommonth - 1, fromday);

                toDatePickerDialog.show();
            }
        });

        voucher_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                amnt = amount.getText().toString();

                // An empty box skips parsing here and is rejected by the empty-amount check below.
                if (amnt.length() != 0) {
                    amont = Integer.parseInt(amnt);
                }
                vdate = voucherdate.getText().toString();
                ref = refno.getText().toString();
                remrks = remarks.getText().toString();

                // The checks run in order, and the first one that fails shows a toast and moves
                // focus to its field. Only when every check passes does anything go to the server.
                if (memberView.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    memberView.requestFocus();

                } else if (ref.length() == 0) {
                    toastValidationMessage(VoucherEntry.this, "Please Enter Ref No", R.drawable.error);
                    refno.requestFocus();
                } else if (amnt.length() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (vdate.length() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    voucherdate.requestFocus();
                } else if (remrks.length() == 0) {
                    toastValidationMessage(VoucherEntry.this, "Please Enter Remarks", R.drawable.error);
                    remarks.requestFocus();
                } else if (amont <= 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (selectedMcode.isEmpty() || selectedMcode == null) {
                    toastValidationMessage(VoucherEntry.this, "Firm name is not Valid", R.drawable.error);
                    memberView.requestFocus();
                } else {
                    try {
                        // The wallet and member must have been confirmed by a successful
                        // webServiceCalling lookup.
                        if(isSelectWallet) {
                            boolean con = isInternetConnected(VoucherEntry.this);
                            if (con) {
                                // The picked date is passed as the from date, and the date the
                                // screen opened (the to parts) as the to date.
                                boolean datevalidation = validateDate(VoucherEntry.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");

                                if (datevalidation) {

                                    callback o = new callback() {

                                        @Override
                                        public void run(String result) {

                                            // Success is decided by the shared ResponseString
                                            // status code, not by the result argument.
                                            if (ResponseString.getStcode().equals("0")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(VoucherEntry.this);
                                                builder.setTitle(R.string.app_name);
                                                builder.setMessage(ResponseString.getStmsg());

                                                builder.setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                // Pressing OK empties every field. Because the date
                                                                // label is left empty, a date must be picked again
                                                                // before the next submission gets past the
                                                                // empty-date check.
                                                                ResponseString.setStmsg("");
                                                                memberView.setText("");
                                                                voucherdate.setText("");
                                                                amount.setText("");
                                                                remarks.setText("");
                                                                refno.setText("");
                                                                infoLayout.setVisibility(View.GONE);
                                                                selectedWallet = 1;
                                                                isSelectWallet = false;
                                                                // Reset from the Calendar captured in onCreate, so
                                                                // the date parts go back to the values the screen
                                                                // opened with.
                                                                fromyear = c.get(Calendar.YEAR);
                                                                frommonth = c.get(Calendar.MONTH) + 1;
                                                                fromday = c.get(Calendar.DAY_OF_MONTH);
                                                                toyear = fromyear;
                                                                tomonth = frommonth;
                                                                today = fromday;
                                                                memberView.requestFocus();
                                                            }
                                                        });
                                                builder.show();
                                                // The wallet returns to regular after a successful response.
                                                selectedWallet = 1;
                                            } else {
                                                toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                                            }
                                        }
                                    };

                                    // The arguments are member code, reference, amount text, date
                                    // text, remarks, the wallet number as a string, and two empty
                                    // strings.
                                    AsyncTaskCommon asy = new AsyncTaskCommon(VoucherEntry.this, o, selectedMcode, ref, amnt, vdate, remrks, "" + selectedWallet, "", "");
                                    // Starts the "MemberVoucherEntry" request, and callback o
                                    // handles the reply.
                                    asy.onPreExecute("MemberVoucherEntry");

                                }

                            } else {
                                toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }

                        }else{
                            toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }
        });
    }

    /**
     * Looks up the selected member's balance and outstanding for the given wallet, and fills the
     * info panel when the status code is "0". Without a connection it only shows a toast.
     */
    private void webServiceCalling(Context c, final int wallet){
        boolean result = isInternetConnected(c);
        if (result) {
            AsynctaskMemberOutstanding atw = new AsynctaskMemberOutstanding(this, new MOutstandingCallback() {

                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {

                    if (ResponseString.getStcode().equals("0")) {

                        isSelectWallet = true;

                        if(selectedWallet==2){
                            txt_bal.setText("DMR Bal");
                        }else{
                            txt_bal.setText(R.string.balance);
                        }

                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Balance and outstanding are taken from the first row of the result.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);

                    } else {
                        toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                    }

                }
            }, selectedMcode, wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED",
                    "DEBIT", "OUTSTANDING");

            atw.onPreExecute("GetMemberOutstanding");

        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }


    @Override
    public void selectCall(int pos) {
      try {
          // The wallet sent is the selectedWallet field, which the non-DMR branch of onItemClick
          // sets to 1 before calling.
          webServiceCalling(this, selectedWallet);

      }catch (Exception ex){
          ex.printStackTrace();
      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above rtlevel get the menu_rt menu, and everyone else gets only the
        // sign-out menu.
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
                lastRechargeStatus(this);
                break;

            case R.id.action_signout:
                logout(this);
        }
        // Every item is reported as handled, including ones matching neither case.
        return true;
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first. Otherwise the user returns to HomePage, with CLEAR_TOP
        // so that screen is reused from the stack.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(VoucherEntry.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {
    }

    @Override
    public void onClearControl() {

    }
}
