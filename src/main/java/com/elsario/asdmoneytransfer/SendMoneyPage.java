/*
 * Runs a send-money flow through its replies. The submit button calls lookUp, and senderReply
 * either fills the sender header and shows the add menu or, on STCODE 2, opens the registration
 * sheet. In that sheet register() first enrols the sender, then submits the OTP once showOtp(true)
 * has set isGetOTP; registered() closes the sheet and looks the mobile up again. A recipient's
 * openSendSheet stores selectedRecp and offers the modes the lookup allowed. The send button asks
 * transfer for the charge, and transferReply confirms it before the real transfer and then updates
 * the balances.
 */
package com.elsario.asdmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.vcaen.androidautohideheader.AutoHideHeaderLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The send-money screen of the TSD and NTD modules, as ASDMTSend is ASD's: the sender is looked up by mobile or
 * registered with an OTP in a sheet, the sender's recipients are listed under the header, the menu adds one, and money
 * goes to one of them from the send sheet once its charge is confirmed. Each module gives its requests, its list of
 * recipients and the place where it keeps the sender.
 */
public abstract class SendMoneyPage extends ASDBasePage {
    /**
     * Layout of the registration sheet plus the ids of its register button and OTP field, all
     * given by the subclass. The other views are found in it by fixed ids (SenderMob, SenderName,
     * resendOTPTxt, bottomDialog_cancel), so every such layout must contain them.
     */
    private final int registrationLayout, registerButton, otpField;
    private LoadingButton btnSubmit;
    private EditText editSenderMobile, bd_amount, bd_smspin;
    protected EditText bd_registrationOTP;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, summaryRecpName, summaryRecpAcNo, resendOTPtxt;
    private RadioButton rb_neft, rb_imps;
    private View senderInputLayout, senderDetailLayout, customView, list_recepients;
    protected View registrationCustomView;
    /**
     * bottomDialog is the send sheet and bdRegistration the registration sheet; each is rebuilt
     * whenever it opens, around the same inflated view.
     */
    private BottomDialog bottomDialog, bdRegistration;
    /**
     * When false, register() enrols the sender; when true, it submits the OTP. It changes only
     * through showOtp.
     */
    private boolean isGetOTP;
    /**
     * Keeps the add-recipient menu hidden until a sender lookup succeeds.
     */
    private boolean isHideMenu = true;
    /**
     * Transfer modes the sender's lookup allows, where 0 means off. Both stay 0 until a lookup
     * succeeds, so openSendSheet refuses before then.
     */
    private int impsStatus, neftStatus;
    /** The recipient of the send sheet: name, mobile, bank and account number. */
    private String[] selectedRecp;

    protected SendMoneyPage(int registrationLayout, int registerButton, int otpField) {
        this.registrationLayout = registrationLayout;
        this.registerButton = registerButton;
        this.otpField = otpField;
    }

    /** The view that lists the recipients. */
    protected abstract View createList();

    /** Posts the sender lookup with senderReply(mobile). */
    protected abstract void lookUp(String mobile);

    /** Keeps the sender of a lookup (STMSG) where the module's screens read it, and lists the recipients. */
    protected abstract void keepSender(JSONObject sender) throws JSONException;

    /** Enrols the sender of the registration sheet, with the first and last name of the name typed; then showOtp(true). */
    protected abstract void enrol(String mobile, String firstName, String lastName);

    /** Submits the registration OTP with registered(mobile). */
    protected abstract void submitOtp(String mobile, String otp);

    /**
     * Asks for the registration OTP again; the resend link calls it with the sheet's mobile.
     */
    protected abstract void resendOtp(String mobile);

    /** Posts the charge (charge true) or the transfer of the amount to the recipient of the send sheet. */
    protected abstract void transfer(boolean charge, String amount, int trnMode);

    /**
     * Activity that the add-recipient menu item starts for a result, with
     * Constants.add_recepient_code.
     */
    protected abstract Class<?> addScreen();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mt_sendmoney);
        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        AutoHideHeaderLayout autoHideView = (AutoHideHeaderLayout) findViewById(R.id.autohideview);
        // The subclass's list must exist before it becomes the body of the auto-hiding header
        // view.
        list_recepients = createList();
        list_recepients.setLayoutParams(new AutoHideHeaderLayout.LayoutParams(AutoHideHeaderLayout.LayoutParams.MATCH_PARENT, AutoHideHeaderLayout.LayoutParams.WRAP_CONTENT));
        // The header is set before the sender views are looked up on autoHideView, because those
        // views come from this header layout.
        autoHideView.setHeader(R.layout.asd_mt_sendmoney_header);
        autoHideView.setBodyView(list_recepients);
        txtSenderName = (TextView) autoHideView.findViewById(R.id.sender_name);
        txtSenderMob = (TextView) autoHideView.findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) autoHideView.findViewById(R.id.sender_limit);

        // The send sheet's view is inflated once and reused by every openSendSheet, so what is
        // typed stays until cancel or a completed transfer clears it.
        customView = getLayoutInflater().inflate(R.layout.asd_send_detail_custom_view, null);
        bd_amount = (EditText) customView.findViewById(R.id.send_amount);
        bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
        rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
        rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
        summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
        summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);
        customView.findViewById(R.id.bottomDialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAmount = bd_amount.getText().toString();
                // The amount is only checked to be non-empty, and the typed SMS pin must equal the
                // one kept in ResponseString.
                if (strAmount.isEmpty()) {
                    showErrorDialog(SendMoneyPage.this, "Kindly Enter Amount");
                } else if (!bd_smspin.getText().toString().equals(ResponseString.getSmspwd())) {
                    showErrorDialog(SendMoneyPage.this, "Kindly Check SMS Pin");
                } else {
                    // With charge true this first call only fetches the charge. trnMode is 2 for
                    // IMPS and 1 for NEFT, and transferReply reads it the same way.
                    transfer(true, strAmount, rb_imps.isChecked() ? 2 : 1);
                }
            }
        });
        customView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears both fields because the next sheet reuses this view.
                bd_amount.setText("");
                bd_smspin.setText("");
                bottomDialog.dismiss();
            }
        });

        // Inflated once; showOtp(false) starts the sheet at the enrol step.
        registrationCustomView = getLayoutInflater().inflate(registrationLayout, null);
        bd_registrationOTP = (EditText) registrationCustomView.findViewById(otpField);
        resendOTPtxt = (TextView) registrationCustomView.findViewById(R.id.resendOTPTxt);
        showOtp(false);
        registrationCustomView.findViewById(registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        registrationCustomView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to the enrol step makes a reopened sheet ask for enrolment again; the
                // mobile and name already typed are kept.
                showOtp(false);
                bdRegistration.dismiss();
            }
        });
        resendOTPtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the OTP for the mobile currently in the sheet, trimmed by field().
                resendOtp(field(R.id.SenderMob));
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSenderMob = editSenderMobile.getText().toString();
                if (strSenderMob.isEmpty()) {
                    showErrorDialog(SendMoneyPage.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // The button spins until senderReply either resets it on success or marks it
                    // failed.
                    btnSubmit.startLoading();
                    lookUp(strSenderMob);
                }
            }
        });
    }

    /** Enrols the sender typed in the registration sheet or, once the OTP is asked for, submits it. */
    private void register() {
        // The mobile check is on length only: any 10 characters pass.
        String sendMobile = field(R.id.SenderMob);
        String sendName = field(R.id.SenderName);
        if (sendMobile.length() != 10) {
            showErrorDialog(this, "Kindly Provide 10 Digit Sender Mobile No.");
        } else if (sendName.isEmpty()) {
            showErrorDialog(this, "Kindly Provide Sender Name");
        } else if (!isGetOTP) {
            // The name splits at its first space, so A B C gives first name A and last name B C. A
            // name with no space gets an empty last name.
            int space = sendName.indexOf(' ');
            enrol(sendMobile, space < 0 ? sendName : sendName.substring(0, space), space < 0 ? "" : sendName.substring(space + 1));
        } else if (bd_registrationOTP.getText().toString().isEmpty()) {
            showErrorDialog(this, "Kindly Enter OTP");
        } else {
            // At the OTP step, any non-empty text is submitted for this mobile.
            submitOtp(sendMobile, bd_registrationOTP.getText().toString());
        }
    }

    /** A field of the registration sheet, trimmed. */
    protected String field(int id) {
        // The id must name an EditText inside the registration view; otherwise the cast or the
        // lookup throws.
        return ((EditText) registrationCustomView.findViewById(id)).getText().toString().trim();
    }

    /**
     * The one switch between the sheet's two steps: it sets isGetOTP and shows or hides the OTP
     * field and the resend link together.
     */
    protected void showOtp(boolean shown) {
        isGetOTP = shown;
        bd_registrationOTP.setVisibility(shown ? View.VISIBLE : View.GONE);
        resendOTPtxt.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The reply to the OTP submit: the sheet closes, and OK on the message looks the new sender up. */
    protected Reply registered(final String mobile) {
        return new Reply() {
            @Override
            public void ok(JSONObject response) throws JSONException {
                // The sheet is reset and closed before the message appears. Because a closure is
                // passed, the success dialog cannot be cancelled, so the new sender is looked up
                // only when OK is pressed.
                showOtp(false);
                bdRegistration.dismiss();
                showSuccessDialog(SendMoneyPage.this, response.getString("STMSG"), new Closure() {
                    @Override
                    public void exec() {
                        // The main field is given the registered mobile so the page shows what is
                        // being looked up.
                        editSenderMobile.setText(mobile);
                        lookUp(mobile);
                    }
                });
            }
        };
    }

    /** The reply to a sender lookup: the sender's header and recipients, or for an unknown sender the registration sheet. */
    protected Reply senderReply(final String mobile) {
        return new Reply() {
            @Override
            public void ok(JSONObject response) throws JSONException {
                btnSubmit.reset();
                // Here STMSG is an object holding the sender's name, mobile, limit and mode flags,
                // unlike the string STMSG read by the other replies.
                JSONObject stmsgObj = response.getJSONObject("STMSG");
                impsStatus = stmsgObj.getInt("IMPS");
                neftStatus = stmsgObj.getInt("NEFT");
                txtSenderName.setText(stmsgObj.getString("CNM"));
                txtSenderMob.setText(stmsgObj.getString("CMNO"));
                txtSenderLimit.setText(stmsgObj.getString("LIMIT"));
                // keepSender runs after the header is filled. If it throws, the generic error
                // shows while the input layout is still visible and the menu stays hidden.
                keepSender(stmsgObj);
                isHideMenu = false;
                // Re-runs onCreateOptionsMenu, which now shows the add item.
                invalidateOptionsMenu();
                senderInputLayout.setVisibility(View.GONE);
                senderDetailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void failed(JSONObject response) throws JSONException {
                btnSubmit.loadingFailed();
                // STCODE 2 marks an unregistered sender; any other failure gets the default error
                // dialog.
                if (response.getInt("STCODE") != 2) {
                    super.failed(response);
                    return;
                }
                // sender not registered: offer the registration sheet
                new AwesomeErrorDialog(SendMoneyPage.this)
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setMessage(response.getString("STMSG"))
                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                        .setCancelable(true)
                        .setButtonText(getString(R.string.dialog_ok_button))
                        .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setErrorButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                ((EditText) registrationCustomView.findViewById(R.id.SenderMob)).setText(mobile);
                                // OK on the error fills the sheet's mobile and builds a new
                                // registration sheet, which cannot be cancelled, around the shared
                                // view.
                                bdRegistration = new BottomDialog.Builder(SendMoneyPage.this)
                                        .setTitle(getResources().getString(R.string.asd_registration))
                                        .setIcon(CommonSettingGeSe.getAppIcon())
                                        .setCancelable(false)
                                        .setCustomView(registrationCustomView)
                                        .build();
                                bdRegistration.show();
                            }
                        })
                        .show();
            }
        };
    }

    /** Shows the list, or the no-recipient text when it is empty. */
    protected void showList(boolean empty) {
        txtNoRecp.setVisibility(empty ? View.VISIBLE : View.GONE);
        list_recepients.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** Opens the send sheet for the recipient: name, mobile, bank and account number. */
    protected void openSendSheet(String... recipient) {
        // The send sheet opens only when the lookup allowed at least one mode.
        if (neftStatus == 0 && impsStatus == 0) {
            showErrorDialog(this, "Temporary Services Not Available");
            return;
        }
        // Disabled modes are hidden, and IMPS is preselected whenever it is on. With IMPS 0 and
        // NEFT 1, only NEFT shows and it is checked.
        rb_imps.setVisibility(impsStatus == 0 ? View.GONE : View.VISIBLE);
        rb_neft.setVisibility(neftStatus == 0 ? View.GONE : View.VISIBLE);
        if (impsStatus == 0) rb_neft.setChecked(true);
        else rb_imps.setChecked(true);
        // Kept for transferReply's confirmation text. The array must hold at least four entries,
        // in the order name, mobile, bank, account.
        selectedRecp = recipient;
        summaryRecpName.setText(recipient[0] + " - " + recipient[1]);
        summaryRecpAcNo.setText(recipient[2] + " - " + recipient[3]);
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.asd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /** The reply to the charge, which the user confirms, or to the transfer, which updates the balance and limit. */
    protected Reply transferReply(final boolean charge, final String amount, final int trnMode) {
        return new Reply() {
            @Override
            public void ok(JSONObject response) throws JSONException {
                // At the charge step, the confirmation lists the recipient, amount, mode and the
                // charge from STMSG. Yes calls transfer again with charge false and the same
                // amount and mode. The return leaves the balances untouched until the transfer
                // itself succeeds.
                if (charge) {
                    confirm("Recpient Name : " + selectedRecp[0]
                            + "\nBank Name : " + selectedRecp[2]
                            + "\nA/c no : " + selectedRecp[3]
                            + "\nMobile No : " + selectedRecp[1]
                            + "\nAmount : " + amount
                            + "\nTrnMode : " + (trnMode == 2 ? "IMPS" : "NEFT")
                            + "\nCharge : " + response.getString("STMSG"), new Closure() {
                        @Override
                        public void exec() {
                            transfer(false, amount, trnMode);
                        }
                    });
                    return;
                }
                // Once the transfer is done, the sheet closes and the shared balance, commission
                // and outstanding values take BALANCE, DISCOUNT and OS. The header takes the new
                // LIMIT, and the fields are cleared for the next send.
                bottomDialog.dismiss();
                showSuccessDialog(SendMoneyPage.this, response.getString("STMSG"));
                ResponseString.setBal(response.getString("BALANCE"));
                ResponseString.setCommision(response.getString("DISCOUNT"));
                ResponseString.setOutstanding(response.getString("OS"));
                txtSenderLimit.setText(response.getString("LIMIT"));
                bd_amount.setText("");
                bd_smspin.setText("");
                BasePage.updateHomeUI(SendMoneyPage.this);
            }
        };
    }

    /** A yes/no question; yes runs the closure. */
    protected void confirm(String message, Closure yes) {
        // Only the positive button is given the closure.
        new AwesomeInfoDialog(this)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(yes)
                .show();
    }

    /** A message as a toast, the reply to a resent OTP. */
    protected Reply toast() {
        // On success, STMSG shows as a long toast; failures keep the default error dialog.
        return new Reply() {
            @Override
            public void ok(JSONObject response) throws JSONException {
                Toast.makeText(SendMoneyPage.this, response.getString("STMSG"), Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Every item follows isHideMenu, so nothing shows before a lookup succeeds.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!isHideMenu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-beneficiary item acts, yet every selection is reported as handled.
        if (item.getItemId() == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, addScreen()), Constants.add_recepient_code);
        }
        return true;
    }
}
