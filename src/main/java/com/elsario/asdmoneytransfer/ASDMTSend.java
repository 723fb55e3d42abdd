/*
 * Runs a money-transfer screen through a few server round trips, each of which posts a SOAP
 * envelope to DMRService.asmx and reads a JSON MRRESP object out of the reply. The user first
 * enters a sender mobile, and CustomerLogin loads the sender profile and recipient list. A
 * not-registered reply instead opens a two-step registration dialog (enrol, then OTP) that ends by
 * logging in again. selectRecpient(pos) opens a send dialog whose button asks GetTransactionCharge
 * for the fee, and after a yes in the confirmation, FinalASDMTSend submits the transfer. Fields
 * such as stage, isGetOTP and selectedRecp carry state between these asynchronous callbacks.
 */
package com.elsario.asdmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.elsario.asdmoneytransfer.Beans.ASDRecepientDetailGeSe;
import com.elsario.asdmoneytransfer.Beans.ASDSenderDetailGeSe;
import com.elsario.asdmoneytransfer.adapters.ASDRecepientAdapter;
import com.elsario.asdmoneytransfer.interfaces.sendInterface;
import com.vcaen.androidautohideheader.AutoHideHeaderLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that keeps the whole send flow's state in instance fields; each request's result is
 * handled in an anonymous StringRequestListener that updates these fields and the views when the
 * reply comes back.
 */
public class ASDMTSend extends ASDBasePage implements sendInterface {
    /**
     * Rebuilt by FillRecepient over the current RecpArrayList each time the list is filled or
     * replaced.
     */
    private ASDRecepientAdapter RAdapter;
    /**
     * Recipients shown in the list; CustomerLogin appends to it and onActivityResult swaps in a
     * new list object. selectRecpient indexes into it, and the adapter is built over this same
     * list.
     */
    private ArrayList<ASDRecepientDetailGeSe> RecpArrayList;
    /**
     * bottomDialog is rebuilt by selectRecpient around customView; bdRegistration is built only
     * when login answers STCODE 2, so both stay null until those paths have run and the handlers
     * that dismiss them rely on that order.
     */
    private BottomDialog bottomDialog, bdRegistration;
    /**
     * Recipient chosen in selectRecpient; GetTransactionCharge and FinalASDMTSend read its number
     * and details, so it has to be set before the send button is used. The send dialog's cancel
     * button sets it back to null.
     */
    private ASDRecepientDetailGeSe selectedRecp;
    private LoadingButton btnSubmit;
    /**
     * Each is inflated once in onCreate and reused by every dialog built around it, so text typed
     * into their fields stays there until one of the handlers clears it.
     */
    private View customView, registrationCustomView;
    private EditText bd_amount, editSenderMobile, bd_smspin, bd_registrationOTP, bd_sendMob, bd_sendName;
    /**
     * The summary labels live in customView, the sender labels in the auto-hide header, and
     * txtNoRecp in the main layout.
     */
    private TextView summaryRecpName, summaryRecpAcNo, txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, resendOTPtxt;
    private RadioButton rb_neft, rb_imps;
    /**
     * 0 until a CustomerLogin reply succeeds, then 1; the submit button only sends a login while
     * it is 0. Parse and network failures in the login listener put it back to 0.
     */
    private int stage = 0;
    private LinearLayout senderInputLayout, senderDetailLayout;
    /**
     * TrnCharge holds the fee text from the last successful charge reply for the confirmation
     * message, and is emptied when a charge reply reports an error.
     */
    private String TAG = "Rohan", TrnCharge;
    /**
     * Used only for soapRequestdata; the other BasePage helpers in this class are called
     * statically.
     */
    private BasePage basePage;
    /**
     * Switches the register button between its two steps: false sends the enrol request, true
     * submits the OTP. Set true by a successful enrol or resend, and false after registration
     * succeeds or enrolment fails.
     */
    private boolean isGetOTP = false;
    private ListView list_recepients;
    /**
     * Stays true until a login succeeds; onCreateOptionsMenu reads it to hide every menu item, so
     * the add-recipient action appears only once a sender is loaded.
     */
    private boolean isHideMenu = true;
    /**
     * Holds the sender header above the recipient list; the sender labels are found through it.
     */
    AutoHideHeaderLayout autoHideView;

    /**
     * Builds all views and both dialog bodies up front and wires their buttons; no request is sent
     * until the submit, register or resend handlers run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.asd_mt_sendmoney);

        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        autoHideView = (AutoHideHeaderLayout) findViewById(R.id.autohideview);
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        // The recipient list is created in code with match-parent width and wrap-content height,
        // and is handed to autoHideView as its body below the inflated header layout.
        list_recepients = new ListView(this);
        list_recepients.setLayoutParams(new AutoHideHeaderLayout.LayoutParams(AutoHideHeaderLayout.LayoutParams.MATCH_PARENT, AutoHideHeaderLayout.LayoutParams.WRAP_CONTENT));
        // setDividerHeight takes raw pixels, so the gap between rows is 10 px whatever the screen
        // density.
        list_recepients.setDividerHeight(10);
        autoHideView.setHeader(R.layout.asd_mt_sendmoney_header);
        autoHideView.setBodyView(list_recepients);
        // These labels are searched for in autoHideView rather than the activity layout, and only
        // after setHeader has been given the header layout.
        txtSenderName = (TextView) autoHideView.findViewById(R.id.sender_name);
        txtSenderMob = (TextView) autoHideView.findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) autoHideView.findViewById(R.id.sender_limit);
        // A failure while building the send view shows the generic error; the registration view
        // below is built in its own try, so one failing does not stop the other from being set up.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.asd_send_detail_custom_view, null);
            final Button bottomDialog_dismissBtn = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_sendBtn = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);
            // Checks run in a fixed order, and the first failure shows an error and stops: no
            // transfer mode open, empty amount, then an SMS pin that differs from
            // ResponseString.getSmspwd(). Only when all three pass is a charge quote requested.
            bottomDialog_sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASDSenderDetailGeSe.getNEFTStatus() == 0 && ASDSenderDetailGeSe.getIMPSStatus() == 0) {
                        showErrorDialog(ASDMTSend.this, "Temporary Services Not Available");
                        return;
                    } else {
                        String strAmount = bd_amount.getText().toString();
                        String strSMSPin = bd_smspin.getText().toString();
                        // Mode 1 is NEFT and 2 is IMPS, matching the label GetTransactionCharge
                        // builds. It stays 1 unless the IMPS radio is checked, so with NEFT
                        // checked the request carries 1 and with IMPS checked it carries 2.
                        int trnMode = 1;
                        // Only emptiness is tested here; any non-empty text, such as "500", is
                        // passed on exactly as typed.
                        if (strAmount.length() <= 0) {
                            showErrorDialog(ASDMTSend.this, "Kindly Enter Amount");
                            return;
                        } else if (!strSMSPin.equals(ResponseString.getSmspwd())) {
                            showErrorDialog(ASDMTSend.this, "Kindly Check SMS Pin");
                            return;
                        } else {
                            if (rb_imps.isChecked())
                                trnMode = 2;
                            GetTransactionCharge(strAmount, trnMode);
                        }
                    }
                }
            });
            // Cancelling resets every field of the shared send view and the selected recipient and
            // re-checks IMPS, so the next selectRecpient starts from a blank form.
            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The registration body is likewise inflated once with no parent and handed to
            // bdRegistration when login reports an unregistered sender.
            registrationCustomView = inflater.inflate(R.layout.asd_registration_custom_layout, null);
            final Button bottomDialog_dismissBtn = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_regBtn = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendName = (EditText) registrationCustomView.findViewById(R.id.SenderName);
            bd_registrationOTP = (EditText) registrationCustomView.findViewById(R.id.regOTP);
            resendOTPtxt = (TextView) registrationCustomView.findViewById(R.id.resendOTPTxt);

            // Two-step handler. With isGetOTP false, a click asks the server to enrol the mobile;
            // once that succeeds the OTP field appears, and the next click submits the mobile,
            // name and OTP together. The three field checks run first in both steps.
            bottomDialog_regBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String sendMobile = bd_sendMob.getText().toString();
                    String sendName = bd_sendName.getText().toString();
                    String regOTP;
                    if (sendMobile.isEmpty() || sendMobile.equals("")) {
                        showErrorDialog(ASDMTSend.this, "Kindly Provide Sender Mobile No.");
                    } else if (sendMobile.length() != 10) {
                        showErrorDialog(ASDMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                    } else if (sendName.isEmpty() || sendName.equals("")) {
                        showErrorDialog(ASDMTSend.this, "Kindly Provide Sender Name");
                    } else if (isGetOTP) {
                        regOTP = bd_registrationOTP.getText().toString();
                        if (regOTP.isEmpty() || regOTP.equals("")) {
                            btnSubmit.loadingFailed();
                            showErrorDialog(ASDMTSend.this, "Kindly Enter OTP");
                        } else {
                            // Step two: the OTP request is built with the ASCOTP code and sent as
                            // the ASD_SubmitCOTP operation.
                            BasePage.showProgressDialog(ASDMTSend.this);
                            String resStr = sRequestClass.getASDRegDetailFinal("ASCOTP", sendMobile, sendName, regOTP);
                            final String envelope;
                            // soapRequestdata is given the request text and the operation name,
                            // and its result is posted as the request body, encoded with the
                            // platform default charset under the SOAP 1.2 content type.
                            envelope = basePage.soapRequestdata(resStr, "ASD_SubmitCOTP");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(envelope.getBytes())
                                    .setTag("ASD_SubmitCOTP")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            BasePage.closeProgressDialog();
                                            if (!response.isEmpty()) {
                                                try {
                                                    // The reply is cut from its first "{" to its last
                                                    // "}" inclusive, so wrapper text around the JSON is
                                                    // dropped; for a body like <r>{"MRRESP":{...}}</r>
                                                    // only the braces and their contents are parsed. A
                                                    // reply with no brace makes substring throw, which
                                                    // lands in the catch below.
                                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(TAG, jsonObject + "");
                                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                    int stcode = object.getInt("STCODE");
                                                    BasePage.closeProgressDialog();
                                                    // On success the registration state is fully reset
                                                    // and the dialog closed before the message is shown,
                                                    // so reopening the dialog starts again at the enrol
                                                    // step.
                                                    if (stcode == 0) {
                                                        isGetOTP = false;
                                                        bd_registrationOTP.setText("");
                                                        bd_registrationOTP.setVisibility(View.GONE);
                                                        resendOTPtxt.setVisibility(View.GONE);
                                                        bd_sendMob.setText("");
                                                        bd_sendName.setText("");
                                                        bdRegistration.dismiss();
                                                        // This dialog is not cancelable, so the follow-up
                                                        // login runs only through its OK button.
                                                        new AwesomeSuccessDialog(ASDMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(object.getString("STMSG"))
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    // OK copies the new mobile into the main field and
                                                                    // runs the same login the submit button would, with
                                                                    // the button already in its loading state.
                                                                    @Override
                                                                    public void exec() {
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(sendMobile);
                                                                        CustomerLogin(sendMobile);

                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        showErrorDialog(ASDMTSend.this, object.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    BasePage.closeProgressDialog();
                                                    e.printStackTrace();
                                                    showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            BasePage.closeProgressDialog();
                                            // A non-zero code means the server replied with an
                                            // HTTP error status, so its body is logged as well;
                                            // zero means there was no usable reply.
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    } else {
                        // Step one: enrol with the ACENR code. Only the mobile is sent; the name
                        // is checked above but is not part of this request.
                        String resStr = sRequestClass.getASDRegDetail("ACENR", sendMobile);
                        final String envelope;
                        envelope = basePage.soapRequestdata(resStr, "ASD_CustomerEnroll");
                        BasePage.showProgressDialog(ASDMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("ASD_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // the response may carry the OTP, so it is not logged
                                        BasePage.closeProgressDialog();
                                        // An empty reply body leaves the dialog as it is, with no
                                        // message and isGetOTP unchanged.
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                int stcode = object.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                // STCODE 0 moves to step two: the OTP field and
                                                // resend link appear, and if the reply includes an
                                                // OTP value it is placed straight into the field.
                                                if (stcode == 0) {
                                                    isGetOTP = true;
                                                    bd_registrationOTP.setVisibility(View.VISIBLE);
                                                    resendOTPtxt.setVisibility(View.VISIBLE);
                                                    if (object.has("OTP")) {
                                                        bd_registrationOTP.setText(object.getString("OTP"));
                                                    }
                                                } else {
                                                    // Any other code shows the server's STMSG and keeps
                                                    // the handler on the enrol step.
                                                    showErrorDialog(ASDMTSend.this, object.getString("STMSG"));
                                                    isGetOTP = false;
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                                isGetOTP = false;
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                        isGetOTP = false;
                                    }
                                });
                    }
                }
            });

            // Closing the registration dialog clears the typed name and mobile and hides the OTP
            // row and resend link.
            bottomDialog_dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_sendName.setText("");
                    bd_sendMob.setText("");
                    bd_registrationOTP.setVisibility(View.GONE);
                    resendOTPtxt.setVisibility(View.GONE);
                    bdRegistration.dismiss();
                }
            });

            // Resend needs only a non-empty mobile. It posts ARCOTP as ASD_ResendCOTP, reports the
            // result with a toast rather than a dialog, and fills the OTP field when the reply
            // carries one.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sendMobile = bd_sendMob.getText().toString();
                    if (sendMobile.isEmpty() || sendMobile.equals("")) {
                        showErrorDialog(ASDMTSend.this, "Kindly Provide Sender Mobile No.");
                    } else {
                        BasePage.showProgressDialog(ASDMTSend.this);
                        String resStr = sRequestClass.getASDResendOTPDetail("ARCOTP", sendMobile);
                        final String envelope;
                        envelope = basePage.soapRequestdata(resStr, "ASD_ResendCOTP");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("ASD_ResendCOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // the response may carry the OTP, so it is not logged
                                        BasePage.closeProgressDialog();
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                int stcode = object.getInt("STCODE");
                                                if (stcode == 0) {
                                                    // A successful resend also sets isGetOTP, so the
                                                    // next register click submits the OTP.
                                                    isGetOTP = true;
                                                    Toast.makeText(ASDMTSend.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                                    if (object.has("OTP")) {
                                                        bd_registrationOTP.setText(object.getString("OTP"));
                                                    }
                                                } else {
                                                    Toast.makeText(ASDMTSend.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The main button only checks that a mobile was typed, then starts its loading animation;
        // the login listener ends that animation with success or failure.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strSenderMob = editSenderMobile.getText().toString();
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    showErrorDialog(ASDMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    btnSubmit.startLoading();
                    // A login request is sent only while stage is 0.
                    if (stage == 0) CustomerLogin(strSenderMob);
                }
            }
        });
    }

    // Customer Login
    private void CustomerLogin(final String strSenderMob) {
        // Sends the sender mobile with the ACSL code as ASD_CustomerLogin. STCODE picks one of
        // three paths: 0 loads the sender and recipients, 2 offers registration, and anything else
        // shows the server message and the input form. Called by the submit button and after a
        // successful registration.
        String resStr = sRequestClass.getASDResendOTPDetail("ACSL", strSenderMob);
        final String envelope;
        envelope = basePage.soapRequestdata(resStr, "ASD_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("ASD_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(TAG, jsonObject + "");
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                int stcode = object.getInt("STCODE");
                                if (stcode == 0) {
                                    // The success animation plays, then the button is reset two
                                    // seconds later so it returns to its normal look.
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;
                                    // On success STMSG is an object, not a message string. Its
                                    // fields fill ASDSenderDetailGeSe, which selectRecpient and
                                    // the send handlers read for the mobile and for the IMPS and
                                    // NEFT flags, where 0 means that mode is closed.
                                    JSONObject stmsgObj = object.getJSONObject("STMSG");
                                    ASDSenderDetailGeSe.setSenderNo(stmsgObj.getInt("CNO"));
                                    ASDSenderDetailGeSe.setSenderMobno(stmsgObj.getString("CMNO"));
                                    ASDSenderDetailGeSe.setSenderName(stmsgObj.getString("CNM"));
                                    ASDSenderDetailGeSe.setSenderLimit(stmsgObj.getString("LIMIT"));
                                    ASDSenderDetailGeSe.setVerifyCharge(stmsgObj.getString("RVC"));
                                    ASDSenderDetailGeSe.setIMPSStatus(stmsgObj.getInt("IMPS"));
                                    ASDSenderDetailGeSe.setNEFTStatus(stmsgObj.getInt("NEFT"));
                                    txtSenderName.setText(stmsgObj.getString("CNM"));
                                    txtSenderMob.setText(stmsgObj.getString("CMNO"));
                                    txtSenderLimit.setText(stmsgObj.getString("LIMIT"));
                                    // RECP may arrive as an array or as a single object; both
                                    // become the same kind of entry, and any other type is
                                    // ignored. When RECP is absent, the list and the empty-list
                                    // label are left as they were.
                                    if (stmsgObj.has("RECP")) {
                                        Object objectType = stmsgObj.get("RECP");
                                        if (objectType instanceof JSONArray) {
                                            JSONArray recpArray = stmsgObj.getJSONArray("RECP");
                                            for (int i = 0; i < recpArray.length(); i++) {
                                                JSONObject detail = recpArray.getJSONObject(i);
                                                ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();
                                                recpGeSe.setRecepientNo(detail.getString("RNO"));
                                                recpGeSe.setRecepientId(detail.getString("RID"));
                                                recpGeSe.setRecepientName(detail.getString("RNM"));
                                                recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                                recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                                recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                                recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                                // Each parsed recipient is appended to the existing
                                                // RecpArrayList.
                                                RecpArrayList.add(recpGeSe);
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject detail = stmsgObj.getJSONObject("RECP");
                                            ASDRecepientDetailGeSe recpGeSe = new ASDRecepientDetailGeSe();
                                            recpGeSe.setRecepientNo(detail.getString("RNO"));
                                            recpGeSe.setRecepientId(detail.getString("RID"));
                                            recpGeSe.setRecepientName(detail.getString("RNM"));
                                            recpGeSe.setRecepientMob(detail.getString("RMNO"));
                                            recpGeSe.setRecepientBank(detail.getString("RBNM"));
                                            recpGeSe.setRecepientIFSC(detail.getString("RIFSC"));
                                            recpGeSe.setRecepientAcNo(detail.getString("RACNO"));
                                            RecpArrayList.add(recpGeSe);
                                        }

                                        // With at least one entry the adapter is rebuilt;
                                        // otherwise the empty-list label replaces the list.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) FillRecepient();
                                        else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            list_recepients.setVisibility(View.GONE);
                                        }
                                    }
                                    // invalidateOptionsMenu makes onCreateOptionsMenu run again
                                    // with isHideMenu false, which reveals the add-recipient
                                    // action.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (stcode == 2) {
                                    // sender not registered: offer the registration dialog
                                    btnSubmit.loadingFailed();
                                    // The dialog's OK button prefills the registration mobile with
                                    // the number that just failed login and builds bdRegistration
                                    // around the shared registration view.
                                    new AwesomeErrorDialog(ASDMTSend.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(object.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(ASDMTSend.this)
                                                            .setTitle(getResources().getString(R.string.asd_registration))
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Other codes return the screen to the mobile-entry form along
                                    // with the server's message.
                                    btnSubmit.loadingFailed();
                                    showErrorDialog(ASDMTSend.this, object.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A malformed reply also resets stage, so the next submit sends
                                // the login again.
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }

                        } else {
                            btnSubmit.loadingFailed();
                            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    // Getting Transaction Charge
    private void GetTransactionCharge(final String strAmount, final int trnMode) {
        // Quotes the fee for the amount and mode before any money moves. The AGTC request carries
        // the amount, mode, the logged-in sender's mobile and selectedRecp's number, so it has to
        // run after a login and a selectRecpient. A zero STCODE leads to a yes/no confirmation,
        // and only yes calls FinalASDMTSend with the same amount and mode.
        try {
            BasePage.showProgressDialog(ASDMTSend.this);
            String resStr = sRequestClass.getASDTrnCharge("AGTC", strAmount, trnMode, ASDSenderDetailGeSe.getSenderMobno(), selectedRecp.getRecepientNo());
            final String envelope;
            envelope = basePage.soapRequestdata(resStr, "ASD_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, jsonObject + "");
                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        // Mode 2 is labelled IMPS and any other value NEFT;
                                        // trnMode 1, for example, gives "NEFT".
                                        String trnModestr = (trnMode == 2) ? "IMPS" : "NEFT";
                                        // On success, STMSG holds the charge text itself, which is
                                        // shown as is in the summary.
                                        TrnCharge = object.getString("STMSG");
                                        // The confirmation lists recipient, bank, account, mobile,
                                        // amount, mode and charge, one per line.
                                        final String msg = "Recpient Name : " + selectedRecp.getRecepientName()
                                                + "\nBank Name : "+selectedRecp.getRecepientBank()
                                                + "\nA/c no : " + selectedRecp.getRecepientAcNo()
                                                + "\nMobile No : " + selectedRecp.getRecepientMob()
                                                + "\nAmount : " + strAmount
                                                + "\nTrnMode : " + trnModestr
                                                + "\nCharge : " + TrnCharge;
                                        new AwesomeInfoDialog(ASDMTSend.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(msg)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setNegativeButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        FinalASDMTSend(strAmount, trnMode);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    // No leaves the send dialog open with its entries,
                                                    // so the user can change the amount and ask for a
                                                    // new quote.
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        showErrorDialog(ASDMTSend.this, object.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or posting the request is only printed here.
            e.printStackTrace();
        }
    }

    // Do Fund Transfer
    private void FinalASDMTSend(String amount, int trnMode) {
        // Submits the transfer itself with the ATR code, through the same request builder as the
        // charge quote, using the amount and mode the user confirmed. The send dialog is closed
        // once the reply's STCODE has been read or the request has failed, whatever the outcome.
        try {
            BasePage.showProgressDialog(ASDMTSend.this);
            String resStr = sRequestClass.getASDTrnCharge("ATR", amount, trnMode, ASDSenderDetailGeSe.getSenderMobno(), selectedRecp.getRecepientNo());
            String envelope;
            envelope = basePage.soapRequestdata(resStr, "ASD_TransactionRequest");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("ASD_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, jsonObject + "");
                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    bottomDialog.dismiss();
                                    // On success, the balance, commission and outstanding values
                                    // are stored in ResponseString, the sender limit label shows
                                    // the new LIMIT, the shared form is cleared with IMPS
                                    // re-checked, and BasePage.updateHomeUI is called with this
                                    // activity.
                                    if (stcode == 0) {
                                        showSuccessDialog(ASDMTSend.this, object.getString("STMSG"));
                                        ResponseString.setBal(object.getString("BALANCE"));
                                        ResponseString.setCommision(object.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(object.getString("OS"));
                                        txtSenderLimit.setText(object.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(ASDMTSend.this);
                                    } else {
                                        // A failure code leaves the amount, pin and mode in the
                                        // shared form, so reopening the dialog shows them again.
                                        showErrorDialog(ASDMTSend.this, object.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            bottomDialog.dismiss();
                            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(ASDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Handles the add-recipient screen's result: the list is replaced by the "Beneficiary" extra,
     * an ArrayList of recipient beans, and the adapter is rebuilt. Other request codes and non-OK
     * results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == RESULT_OK) {
                // clear() empties the old list before the field is pointed at the returned one;
                // from then on FillRecepient binds, and selectRecpient indexes, the new list
                // object.
                RecpArrayList.clear();
                RecpArrayList = (ArrayList<ASDRecepientDetailGeSe>) data.getExtras().getSerializable("Beneficiary");
                if (RecpArrayList != null && RecpArrayList.size() > 0) FillRecepient();
                else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    list_recepients.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates add_menu each time the menu is built and hides all of its items while isHideMenu is
     * true; returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu1);
        if (isHideMenu) {
            for (int i = 0; i < menu1.size(); i++) {
                menu1.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Only the add-beneficiary item starts ASDAddRecepient, with add_recepient_code so its result
     * comes back to onActivityResult; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            intent = new Intent(ASDMTSend.this, ASDAddRecepient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * Builds a new adapter over RecpArrayList and shows the list in place of the empty label;
     * every caller first checks that the list has entries.
     */
    private void FillRecepient() {
        RAdapter = new ASDRecepientAdapter(ASDMTSend.this, R.layout.asd_recepient_list_row, RecpArrayList);
        list_recepients.setAdapter(RAdapter);
        RAdapter.notifyDataSetChanged();
        txtNoRecp.setVisibility(View.GONE);
        list_recepients.setVisibility(View.VISIBLE);
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating toward
     * zero: at density 1.5, 10 dp gives 15 and 3 dp gives 4.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * sendInterface callback that opens the send dialog for row pos of RecpArrayList. If both
     * modes are closed, it clears both radios, shows an error and stops; otherwise each radio is
     * shown only when its mode is open, and one open mode is checked by default.
     */
    @Override
    public void selectRecpient(int pos) {
        if (ASDSenderDetailGeSe.getNEFTStatus() == 0 && ASDSenderDetailGeSe.getIMPSStatus() == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            showErrorDialog(ASDMTSend.this, "Temporary Services Not Available");
            return;
        } else {
            if (ASDSenderDetailGeSe.getIMPSStatus() == 0) {
                rb_imps.setVisibility(View.GONE);
            } else rb_imps.setVisibility(View.VISIBLE);

            if (ASDSenderDetailGeSe.getNEFTStatus() == 0) {
                rb_neft.setVisibility(View.GONE);
            } else rb_neft.setVisibility(View.VISIBLE);

            // Traced: NEFT 1 with IMPS 0 hides IMPS and checks NEFT; NEFT 0 with IMPS 1 hides NEFT
            // and checks IMPS; with both open, IMPS is checked.
            if (ASDSenderDetailGeSe.getNEFTStatus() == 0) rb_imps.setChecked(true);
            else {
                if (ASDSenderDetailGeSe.getIMPSStatus() == 0) rb_neft.setChecked(true);
                else rb_imps.setChecked(true);
            }

            // pos has to be a valid index into the current list, or get throws
            // IndexOutOfBoundsException.
            selectedRecp = RecpArrayList.get(pos);
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
            // A new BottomDialog is built on each selection around the same customView;
            // setCancelable(false) leaves closing to its cancel button and to FinalASDMTSend.
            bottomDialog = new BottomDialog.Builder(ASDMTSend.this)
                    .setTitle(getResources().getString(R.string.asd_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            bottomDialog.show();
        }

    }
}
