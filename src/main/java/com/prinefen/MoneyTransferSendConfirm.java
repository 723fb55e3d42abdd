/*
 * Runs the last confirmation step of a money transfer. It shows the recipient, amount, mode,
 * sender and charge already held in static holders, asks for one location fix, and starts the
 * transfer with that location when the send button is pressed. The send result picks the path:
 * status 0 ends with a success dialog, status 5 swaps the send panel for an OTP panel and keeps
 * the transaction id from the reply, and any other status shows the message. From the OTP panel
 * three buttons post SOAP requests carrying that id to submit the code, resend it or cancel the
 * transaction, and each one parses an MRRESP JSON object out of the reply. The location strings,
 * MTTrnID and otpSend are shared by the location callbacks, the button handlers and the back key,
 * so a send must follow a fix and the OTP actions must follow a status 5 reply.
 */
package com.prinefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationRequest;
import com.prinefen.MTAsync.AsyncMTSendMoney;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;

import org.json.JSONObject;

/**
 * Extends the location-aware activity base, so the location callbacks at the end of the class are
 * delivered to this screen after requestSingleLocationFix is called.
 */
public class MoneyTransferSendConfirm extends EasyLocationAppCompatActivity {

    /**
     * Kept as a field so the same request can be issued again from onLocationPermissionDenied.
     */
    private EasyLocationRequest easyLocationRequest;
    private Button btn_otp, btn_otp_resend, btn_trn_cancel;

    private TextView btn_send, txtName, txtbank, txtAmount, txtTrnMode, txtSenderName, txtTrnCrg;
    private CheckBox impsSchedule;
    /**
     * Empty until onLocationReceived runs, and the send button checks them before starting a
     * transfer. They are kept as text because they are handed on to the send task as strings.
     */
    private String latitude = "", longitude = "", accuracy = "";
    private EditText editOTP;
    private LinearLayout ll_send, ll_otp;
    private TextInputLayout TIL_OTP;
    /**
     * Set to true by a status 5 send reply and back to false by any other send reply. While it is
     * true the back key does not close the screen.
     */
    private boolean otpSend = false;
    /**
     * Transaction id cut from the status 5 reply and null until then. The cancel, resend and
     * submit handlers all read it.
     */
    private String MTTrnID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_confirm);
        // Charge text from the launching intent, shown unchanged in txtTrnCrg.
        String trn_charge = getIntent().getStringExtra("charges");

        txtAmount = (TextView) findViewById(R.id.txt_amount);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtbank = (TextView) findViewById(R.id.txt_senderbank);
        txtTrnMode = (TextView) findViewById(R.id.txt_trnmode);
        txtSenderName = (TextView) findViewById(R.id.txt_senname);
        txtTrnCrg = (TextView) findViewById(R.id.trn_charge);

        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_otp = (Button) findViewById(R.id.btn_otp_submit);
        btn_otp_resend=(Button)findViewById(R.id.btn_otp_resend);
        btn_trn_cancel=(Button)findViewById(R.id.btn_trn_cancel);
        TIL_OTP = (TextInputLayout) findViewById(R.id.til_opt);
        editOTP = (EditText) findViewById(R.id.et_otp);
        impsSchedule = (CheckBox) findViewById(R.id.impsSchedule);

        ll_send=(LinearLayout)findViewById(R.id.container1);
        ll_otp=(LinearLayout)findViewById(R.id.container_otp);

        // The OTP input, its layout and its button panel start hidden, and only a status 5 send
        // reply shows them.
        editOTP.setVisibility(View.GONE);
        TIL_OTP.setVisibility(View.GONE);
        ll_otp.setVisibility(View.GONE);

        // Everything shown here comes from static holders that must already be filled when this
        // screen opens, because nothing on this screen loads them.
        txtAmount.setText(RecepientDetailGeSe.getRecepientAmount());
        // Only the first recipient in the shared array is shown, so the array needs at least one
        // entry or get(0) throws before the buttons are wired.
        txtName.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());
        // The bank line joins bank name and account number with " - ", for example "Bank - 1234".
        txtbank.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientBank() + " - " + RecepientDetailGeSe.getRecepientArray().get(0).getRecepientAcNo());
        txtTrnMode.setText(RecepientDetailGeSe.getTrnMode());
        txtSenderName.setText(SenderDetailGeSe.getSenderName());
        txtTrnCrg.setText(trn_charge);

        // The schedule checkbox appears only when the recipient's flag equals 1; any other value
        // hides it. Its checked state is what the send step passes on, so a hidden box sends its
        // unchecked default.
        if (RecepientDetailGeSe.getRecepientArray().get(0).getIMPSSchedule() == 1) {
            impsSchedule.setVisibility(View.VISIBLE);
        } else {
            impsSchedule.setVisibility(View.GONE);
        }

        // High-accuracy request that waits at most 6000 ms. The builder adds a 3000 ms fallback
        // time plus the titles and texts for the permission and location-settings dialogs.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(6000);

        // Building EasyLocationRequest
        easyLocationRequest = new EasyLocationRequestBuilder()
                .setLocationRequest(locationRequest)
                .setFallBackToLastLocationTime(3000)
                .setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title))
                .setLocationPermissionDialogMessage("For The Transaction This permission Needed")
                .setLocationPermissionDialogNegativeButtonText("Cancel")
                .setLocationPermissionDialogPositiveButtonText("Go")
                .setLocationSettingsDialogTitle(getString(R.string.location_services_off))
                .setLocationSettingsDialogMessage(getString(R.string.open_location_settings))
                .build();

        // Asks for a single fix, which arrives in onLocationReceived. Until it arrives the send
        // button refuses to start.
        requestSingleLocationFix(easyLocationRequest);

        // Cancel posts an ETC request for the current transaction id. On status 0 the screen
        // closes once the user confirms the server message.
        btn_trn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if(MTTrnID.isEmpty())
                    {
                        // MTTrnID is filled only by a status 5 send reply, so the cancel step has
                        // nothing to cancel before that reply.
                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        editOTP.requestFocus();
                        return;
                    }

                    String Soap="";
                    // Request body shared by the three OTP actions. REQTYPE selects the action,
                    // MOBILENO and SMSPWD come from the session holder, CM is the sender mobile
                    // and MID is the transaction id, each trimmed.
                    String MRREQ = "<MRREQ>" +
                            "<REQTYPE>ETC</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "</MRREQ>";
                    // Wraps the XML in a SOAP envelope for the named service method, and the same
                    // name is used as the request tag.
                    Soap = new BasePage().soapRequestdata(MRREQ, "EKO_TrnCancel");

                    // Shown before posting; every path through the listener below closes it again.
                    BasePage.showProgressDialog(MoneyTransferSendConfirm.this);

                    // Posts the envelope as raw bytes to Service.asmx under the configured base
                    // URL, and the listener gets the whole reply body as one string.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(Soap.getBytes())
                            .setTag("EKO_TrnCancel")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body counts as a failure and shows the generic
                                    // error text.
                                    if (response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        return;
                                    }
                                    if(!response.isEmpty())
                                    {
                                        try
                                        {
                                            // The JSON sits inside the SOAP reply, so the text
                                            // from the first { through the last } is cut out. For
                                            // example, <r>{"MRRESP":{"STCODE":0}}</r> yields
                                            // {"MRRESP":{"STCODE":0}}. A body with no braces makes
                                            // substring throw, which lands in the catch below.
                                            JSONObject start = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject mn = start.getJSONObject("MRRESP");
                                            int stcode = mn.getInt("STCODE");
                                            // The progress dialog is closed only after STCODE has
                                            // been read. If parsing fails, the catch closes it
                                            // instead. An empty body closes it before parsing.
                                            BasePage.closeProgressDialog();
                                            // STCODE 0 means the cancel succeeded. Any other code
                                            // shows the server's STMSG as an error and leaves the
                                            // OTP panel open for another try.
                                            if (stcode == 0) {
                                                editOTP.setText("");
                                                // The dialog cannot be cancelled, so its button is
                                                // the only way out. That button closes this screen
                                                // without refreshing the home screen or sending the
                                                // goBack broadcast.
                                                new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setCancelable(false)
                                                        .setIcon(R.drawable.success)
                                                        .setMessage(mn.getString("STMSG"))
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                finish();
                                                            }
                                                        }).create().show();
                                            }
                                            else
                                            {
                                                BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, mn.getString("STMSG"), R.drawable.error);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // Missing keys or unparsable text end here; the user
                                            // sees only the generic error and the OTP panel stays
                                            // as it was.
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    // A nonzero code means an HTTP status came back, so the body
                                    // is logged along with the detail. Either way the user sees
                                    // the generic error.
                                    BasePage.closeProgressDialog();
                                    if (error.getErrorCode() != 0) {
                                        Log.d("Kiran", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Kiran", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });

                }
                catch (Exception e)
                {
                    // Exceptions thrown while building or posting the request are only printed,
                    // and no message reaches the user.
                    e.printStackTrace();
                }
            }
        });

        // Resend posts ETOR for the same transaction id. MTTrnID is not changed, so a later submit
        // or cancel still targets that transaction.
        btn_otp_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if(MTTrnID.isEmpty())
                    {
                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        editOTP.requestFocus();
                        return;
                    }

                    String Soap = "";
                    String MRREQ = "<MRREQ>" +
                            "<REQTYPE>ETOR</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "</MRREQ>";
                    Soap = new BasePage().soapRequestdata(MRREQ, "EKO_TrnOTPResend");

                    BasePage.showProgressDialog(MoneyTransferSendConfirm.this);

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(Soap.getBytes())
                            .setTag("EKO_TrnOTPResend")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // Reply handling matches the cancel handler: empty body, brace
                                    // extraction, then STCODE.
                                    if (response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        return;
                                    }
                                    if (!response.isEmpty())
                                    {
                                        try {
                                            JSONObject start = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject mn = start.getJSONObject("MRRESP");
                                            int stcode = mn.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            if (stcode == 0)
                                            {
                                                // On success the old code is cleared and the field
                                                // gets focus so the newly sent code can be typed;
                                                // the server's message is shown as a success toast.
                                                editOTP.setText("");
                                                editOTP.requestFocus();
                                                BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, mn.getString("STMSG"), R.drawable.success);
                                            }
                                            else
                                            {
                                                // A refused resend only shows STMSG and changes no
                                                // state.
                                                BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, mn.getString("STMSG"), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    BasePage.closeProgressDialog();
                                    if (error.getErrorCode() != 0) {
                                        Log.d("Kiran", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Kiran", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Submit sends the typed OTP with ETOS. It checks first that an OTP was typed and then
        // that a transaction id exists, returning with a toast on the first failure.
        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    String otp = editOTP.getText().toString();
                    if (otp.isEmpty())
                    {
                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, "Please Enter OTP", R.drawable.error);
                        editOTP.requestFocus();
                        return;
                    }
                    if(MTTrnID.isEmpty())
                    {
                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        editOTP.requestFocus();
                        return;
                    }

                    String Soap;
                    String MRREQ = "<MRREQ>" +
                            "<REQTYPE>ETOS</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "<OTP>" + otp + "</OTP>" +
                            "</MRREQ>";

                    Soap = new BasePage().soapRequestdata(MRREQ, "EKO_TrnOTPSubmit");

                    BasePage.showProgressDialog(MoneyTransferSendConfirm.this);

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(Soap.getBytes())
                            .setTag("EKO_TrnOTPSubmit")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        return;
                                    }
                                    if (!response.isEmpty())
                                    {
                                        try {
                                            // Same extraction as the other two handlers. A reply
                                            // whose JSON lacks any of the success keys read below
                                            // throws inside the try and shows the generic error.
                                            JSONObject start = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject mn = start.getJSONObject("MRRESP");
                                            int stcode = mn.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            if (stcode == 0) {
                                                // On success, STMSG, the sender's REMAINING and USED
                                                // values, and BALANCE, DISCOUNT and OS go into the
                                                // shared static holders before the dialog reads
                                                // STMSG back from ResponseString. These setters run
                                                // in order, so a missing key part way through leaves
                                                // the earlier holders updated.
                                                ResponseString.setStmsg(mn.getString("STMSG"));
                                                SenderDetailGeSe.setSenderRemaining(mn.getString("REMAINING"));
                                                SenderDetailGeSe.setSenderUsed(mn.getString("USED"));
                                                ResponseString.setBal(mn.getString("BALANCE"));
                                                ResponseString.setCommision(mn.getString("DISCOUNT"));
                                                ResponseString.setOutstanding(mn.getString("OS"));

                                                editOTP.setText("");

                                                new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setCancelable(false)
                                                        .setIcon(R.drawable.success)
                                                        .setMessage(ResponseString.getStmsg())
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                // After confirmation the home screen figures are
                                                                // refreshed, a local goBack broadcast goes to any
                                                                // receiver registered for that action, and this
                                                                // screen closes.
                                                                BasePage.updateHomeUI(MoneyTransferSendConfirm.this);
                                                                Intent i = new Intent("goBack");
                                                                LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(i);
                                                                finish();
                                                            }
                                                        }).create().show();
                                            } else {
                                                // A rejected OTP shows STMSG and keeps the panel
                                                // open, so the user can type again, resend or
                                                // cancel.
                                                BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, mn.getString("STMSG"), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    BasePage.closeProgressDialog();
                                    if (error.getErrorCode() != 0) {
                                        Log.d("Kiran", "onError errorCode : " + error.getErrorCode());
                                        Log.d("Kiran", "onError errorBody : " + error.getErrorBody());
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("Kiran", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Send starts the transfer through AsyncMTSendMoney, passing the schedule choice and the
        // three location strings. The callback reads the outcome from ResponseString, not from its
        // result argument.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Only refused when no location detail at all has been received
                    if (!(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()))
                    {
                        AsyncMTSendMoney atw = new AsyncMTSendMoney(MoneyTransferSendConfirm.this, new callback() {
                            @Override
                            public void run(String result) {
                                // The status is compared as text, ignoring case. Status 0 ends the
                                // same way as a successful OTP submit, status 5 means an OTP is
                                // needed, and anything else is an error.
                                if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    BasePage.closeProgressDialog();
                                    otpSend = false;
                                    new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setCancelable(false)
                                            .setIcon(R.drawable.success)
                                            .setMessage(ResponseString.getStmsg())
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BasePage.updateHomeUI(MoneyTransferSendConfirm.this);
                                                    Intent i = new Intent("goBack");
                                                    LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(i);
                                                    finish();
                                                }
                                            }).create().show();
                                }
                                else if (ResponseString.getStcode().equalsIgnoreCase("5"))
                                {
                                    // Swaps panels: the OTP input and its buttons appear and the
                                    // send panel is hidden, so send cannot be pressed again from
                                    // this screen.
                                    editOTP.setVisibility(View.VISIBLE);
                                    TIL_OTP.setVisibility(View.VISIBLE);
                                    ll_otp.setVisibility(View.VISIBLE);
                                    ll_send.setVisibility(View.GONE);
                                    otpSend = true;
                                    // For status 5, STMSG is split on $: part 2 is the transaction
                                    // id and part 0 is the message shown. For example, A$B$77
                                    // gives MTTrnID 77 and the toast A.
                                    MTTrnID=ResponseString.getStmsg().split("\\$")[2];
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, ResponseString.getStmsg().split("\\$")[0], R.drawable.success);
                                }
                                else {
                                    // Any other status clears otpSend, so the back key closes the
                                    // screen again, and shows the server message as an error.
                                    otpSend = false;
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, impsSchedule.isChecked(), latitude, longitude, accuracy);
                        // The task is started by calling its onPreExecute with the service method
                        // name. The callback above receives the outcome.
                        atw.onPreExecute("EKO_TransactionRequest");
                    }
                    else
                    {
                        // onLocationReceived sets all three strings together, so this branch means
                        // no fix has arrived yet. The user has to wait and press send again.
                        BasePage.toastValidationMessage(MoneyTransferSendConfirm.this, "Location detail not found", R.drawable.error);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Besides printing the stack trace, this handler also reports the exception to
                    // Crashlytics.
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // While an OTP is pending, the back key only shows a toast asking the user to press the
        // cancel button; otherwise it closes the screen.
        if (!otpSend)
        {
            finish();
        }
        else
        {
            Toast.makeText(MoneyTransferSendConfirm.this, "Click On Cancel Button", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onLocationPermissionGranted() {
        // Only informs the user; the stored location changes only in onLocationReceived.
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        // Requests the fix again, so the user gets another chance to grant access. Without a fix
        // the send button keeps refusing.
        requestSingleLocationFix(easyLocationRequest);
    }

    @Override
    public void onLocationReceived(Location location) {
        // Each value is turned into text by joining it to an empty string. All three are set
        // together, and a later fix overwrites them.
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        accuracy = "" + location.getAccuracy();
    }

    @Override
    public void onLocationProviderEnabled() {
        // The provider callbacks only show a toast and leave the stored location as it was.
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
    }
}
