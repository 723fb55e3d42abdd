/*
 * Screen for debiting an amount from one member's wallet. A member is picked from an autocomplete
 * list filled from the local database, which stores the member's firm, mobile and code; when DMR
 * is 2 the user is offered a choice between two wallets through walletSelection, otherwise wallet
 * 1 is set and selectCall runs at once. selectCall picks the balance label and calls
 * webServiceCalling, which fills the info panel and sets isSelectWallet when the lookup returns
 * status "0". Submit validates the fields, asks for confirmation, runs the debit task and, on
 * success, resets the form. State is shared through fields: selectedMcode is cleared by any edit
 * of the member field, isSelectWallet gates submit, and the static BaseActivity.selectedWallet
 * carries the wallet choice.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.Interfaces.clearControl;
import com.garvaren.adapter.AutoCompleteAdapter2;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.ArrayList;

public class memberdebit extends BaseActivity implements clearControl {
    AutoCompleteTextView member;
    Button submitButton;
    DatabaseHelper db;
    AutoCompleteAdapter2 adapter;
    EditText amount, smspin, reason;
    TextView tvName, tvMob, tvBal, tvMcode, tvOutstanding,txt_bal;
    LinearLayout infoLayout;
    AlertDialog.Builder infoBuilder, builder;
    /**
     * Replaced in onCreate by the list GetList returns; the adapter is only built when that list
     * is not null, so a null list leaves the field without suggestions.
     */
    ArrayList<AutocompletetextviewGeSe> memberArray = null;

    TextInputLayout smspin_textInputLayout;

    /**
     * selectedMcode starts as an empty string so the submit check can call isEmpty before any
     * member is picked; txtBal holds the balance label chosen in selectCall and is shown both in
     * the info panel and in the confirmation message.
     */
    String selectedFirm, selectedMob,selectedMcode ="",stcode,txtBal;

    /**
     * Parsed from the amount field on submit; text that is not a number, such as "abc", becomes 0
     * and is then rejected by the positive-amount check.
     */
    double amont;
    /**
     * True only after webServiceCalling gets status "0" for the picked member; it is set false
     * when that lookup fails and after a successful debit is acknowledged.
     */
    boolean isSelectWallet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);

        // Installs the crash handler only when it is not already one, so returning to this screen
        // does not replace an installed handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.txt_mdebit);
        // The title is wrapped in a font tag and passed through Html.fromHtml so it shows in white
        // on the colored bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));


        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member info panel stays hidden until a member lookup succeeds.
        infoLayout.setVisibility(View.INVISIBLE);
        submitButton = (Button) findViewById(R.id.button);
        member = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        smspin = (EditText) findViewById(R.id.smspin);
        amount = (EditText) findViewById(R.id.topup_amnt);
        reason = (EditText) findViewById(R.id.reason);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.memberdebit_smspin);
        memberArray = new ArrayList<>();
        db = new DatabaseHelper(this);
        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        txt_bal = (TextView)findViewById(R.id.txt_bal);
        member.requestFocus();
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // The SMS pin field is shown under the same flag that the submit handler uses to decide
        // whether to check the pin.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        }
        else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        memberArray = GetList(this,"");

        if (memberArray != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberArray);
            // Suggestions appear only after three characters have been typed.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }

        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getCount() > 0) {
                    closeKeyboard(memberdebit.this);
                    // The picked entry is read from the adapter, so the member's code comes from
                    // the list data, not from the text in the field.
                    AutocompletetextviewGeSe ebgs = adapter.getItem(position);
                    selectedFirm = ebgs.getAfirm();
                    selectedMob = ebgs.getAmob();
                    selectedMcode = ebgs.getAmcode();
                    try {
                        // A DMR value of 2 lets the user choose between the regular and DMR
                        // wallets; any other value fixes wallet 1 and fetches the member's balance
                        // straight away.
                        if(ResponseString.getDMR() == 2) {
                            final CharSequence[] items = {"Regular Wallet","DMR Wallet"};
                            walletSelection(memberdebit.this, items);
                        } else {
                            BaseActivity.selectedWallet = 1;
                            selectCall(BaseActivity.selectedWallet);
                        }
                    }catch (Exception e) {
                        // A failure here is not reported to the user; the crash handler is
                        // installed again and the pick has no further effect.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                    }

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        member.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the member text drops the picked code, so text typed or changed
                // after a pick fails the "Firm name is not Valid" check until a list entry is
                // picked again.
                selectedMcode = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field is skipped here because the amount check below rejects it before
                // amont is used.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amont = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }
                // Checks run in a fixed order and stop at the first failure: member text, amount
                // text, reason, amount above zero, then a picked member code and, if required, the
                // SMS pin.
                if (member.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this,getResources().getString(R.string.plsenterfirm) , R.drawable.error);
                    member.requestFocus();
                    return;
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (reason.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this,getResources().getString(R.string.plsenterreason) , R.drawable.error);
                    reason.requestFocus();
                    return;
                } else if (amont <= 0) {
                    BasePage.toastValidationMessage(memberdebit.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (!selectedMcode.isEmpty() && selectedMcode != null) {
                    if (ResponseString.getRequiredSmsPin()) {
                        String smspin_str = smspin.getText().toString();
                        if (!checkSMSPin(memberdebit.this, smspin_str)) {
                            BasePage.toastValidationMessage(memberdebit.this, BasePage.ErrorSMSPin,R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }
                } else {
                    BasePage.toastValidationMessage(memberdebit.this, "Firm name is not Valid", R.drawable.error);
                    member.requestFocus();
                    return;
                }

                String resn = reason.getText().toString();
                // Without a successful balance lookup for the current member, submit only asks the
                // user to select a wallet and sends nothing.
                if (isSelectWallet) {
                    // For example, code M1, firm Abc, amount 50 and a regular wallet give lines
                    // for MCode, Firm, Amount 50.0 and the balance label with the balance shown in
                    // the panel.
                    String builderMsg = "Are you sure you want transfer money? \n" + "MCode : " + selectedMcode + "\n" + "Firm : " + member
                            .getText() + "\n" + "Amount : " + amont + "\n" + txtBal + " : " + tvBal.getText();
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    builder.setMessage(builderMsg);
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                boolean con = BasePage.isInternetConnected(memberdebit.this);
                                if (con) {
                                    // The outcome is read from the shared ResponseString status
                                    // code and message rather than from the result string passed
                                    // to the callback.
                                    AsynctaskgetBalance atw = new AsynctaskgetBalance(memberdebit.this, new callback() {
                                        @Override
                                        public void run(String result) {

                                            // Status "0" means the debit went through; any other
                                            // code shows the server's message as an error and
                                            // keeps the form as it is.
                                            if (ResponseString.getStcode().equals("0")) {
                                                infoBuilder.setTitle(R.string.app_name);
                                                infoBuilder.setMessage(ResponseString.getStmsg());
                                                infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Clears every input, hides the panel and resets the
                                                        // wallet and isSelectWallet, so the next debit needs
                                                        // a fresh pick and lookup.
                                                        ResponseString.setStmsg("");
                                                        member.setText("");
                                                        amount.setText("");
                                                        reason.setText("");
                                                        if (ResponseString.getRequiredSmsPin()) {
                                                            smspin.setText("");
                                                        }
                                                        infoLayout.setVisibility(View.GONE);
                                                        BaseActivity.selectedWallet = 1;
                                                        member.requestFocus();
                                                        isSelectWallet = false;
                                                    }
                                                });

                                                BasePage.updateHomeUI(memberdebit.this);
                                                // The dialog cannot be dismissed by back or outside
                                                // touch, so the OK handler and its reset always run.
                                                infoBuilder.setCancelable(false);
                                                infoBuilder.show();
                                            } else {
                                                BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                                            }
                                            // The wallet goes back to regular only after a
                                            // successful debit.
                                            if (ResponseString.getStcode().equals("0"))
                                                BaseActivity.selectedWallet = 1;
                                         }
                                    }, selectedMcode, amont, selectedWallet, resn, "","BALANCE","DISCOUNT",true);
                                    // The task is started through onPreExecute with the operation
                                    // name; the member code, amount, wallet and reason were passed
                                    // to its constructor.
                                    atw.onPreExecute("MemberDebit");
                                } else {
                                    // With no connection nothing is sent and the confirmation
                                    // dialog simply closes.
                                    BasePage.toastValidationMessage(memberdebit.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                                }
                            } catch (Exception e) {
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                            }
                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling sends nothing and keeps every entered value and the
                            // current wallet selection.
                            member.requestFocus();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    BasePage.toastValidationMessage(memberdebit.this,getResources().getString(R.string.selectWallet),R.drawable.error);
                }
            }
        });
    }

    /**
     * Fetches the selected member's balance and outstanding for the given wallet. On status "0" it
     * fills the info panel and enables submit. Otherwise it shows the server message and clears
     * isSelectWallet.
     */
    private void webServiceCalling(Context contx, int wallet) throws Exception {
        boolean con = isInternetConnected(this);
        if (con) {
            AsynctaskMemberOutstanding atw = new AsynctaskMemberOutstanding(this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {


                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        // txtBal must already be set by selectCall, which runs before this lookup
                        // is started.
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Balance and outstanding are taken from the first entry of the result
                        // list only.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        isSelectWallet = false;
                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
          },selectedMcode, wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            atw.onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(this,getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members whose type is at or above the rt level get the menu with the recharge status
        // entry; all others get only sign out.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt,  menu);
        else
            inflater.inflate(R.menu.menu_signout,  menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids are ignored, but true is still returned, so the event counts as
        // handled.
        switch (item.getItemId()) {
            case R.id.action_recharge_status: lastRechargeStatus(memberdebit.this);
                break;
            case R.id.action_signout: logout(memberdebit.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise this screen ends and HomePage is brought up
        // with CLEAR_TOP, removing screens above it.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)){
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(this,HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the base class's progress dialog so it does not stay on screen while the activity
        // is paused.
        closeProgressDialog();
    }

    @Override
    public void startPayment(PayUmoneySdkInitilizer.PaymentParam.Builder result) {

    }

    @Override
    public void selectCall(int pos) {
        try {
            if(selectedWallet == 2) txtBal = getResources().getString(R.string.dmr_bal);
            else txtBal = getResources().getString(R.string.balance);
            webServiceCalling(this, selectedWallet);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }
}
