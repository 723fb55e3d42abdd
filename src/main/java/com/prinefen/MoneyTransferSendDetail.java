/*
 * Collects a transfer amount and SMS PIN for the first recipient in RecepientDetailGeSe and
 * validates both. It then posts a SOAP-wrapped XML request for the operation
 * EKO_GetTransactionCharge to the configured service URL through the Volley queue. When the JSON
 * inside the reply has MRRESP STCODE "0", the STMSG text is saved in ResponseString and passed as
 * the "charges" extra to MoneyTransferSendConfirm, and this screen finishes. Any other code shows
 * STMSG as an error. Static holders (RecepientDetailGeSe, SenderDetailGeSe, ResponseString) carry
 * recipient, sender and session data in and out. The recipient list must therefore hold at least
 * one entry before this screen starts.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;

import org.json.JSONObject;

public class MoneyTransferSendDetail extends MTBasePage {

    Button btnSubmit;
    TextView txtName,txtMobno;
    EditText editamount,editsmspin;
    RadioButton rb_neft,rb_imps;
    TextInputLayout smspin_textInputLayout;
    int htvStatus;
    /**
     * Hold the raw text read on each submit; amount is later stored unparsed in
     * RecepientDetailGeSe.
     */
    String amount = "",smspin = "";
    /**
     * Instance used for the PIN check, SOAP wrapping, error text and the recharge-status menu
     * action.
     */
    BasePage baseP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_detail);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtName = (TextView) findViewById(R.id.rec_name);
        txtMobno = (TextView) findViewById(R.id.rec_mobno);
        editamount = (EditText) findViewById(R.id.amount);
        editsmspin  = (EditText) findViewById(R.id.smspin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.mt_smspin);
        rb_neft = (RadioButton) findViewById(R.id.radio1);
        rb_imps = (RadioButton) findViewById(R.id.radio2);

        baseP = new BasePage();

        smspin_textInputLayout.setVisibility(View.VISIBLE);
        editsmspin.setVisibility(View.VISIBLE);

        // Only index 0 of the recipient list is used, here and in the request below; an empty list
        // throws IndexOutOfBoundsException while the screen is being created.
        txtName.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());
        txtMobno.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientMob());
        htvStatus = RecepientDetailGeSe.getRecepientArray().get(0).getOTPVerifyStatus();

        btnSubmit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                amount = editamount.getText().toString();
                smspin = editsmspin.getText().toString();

                // Starts at 0.0 so that text that cannot be parsed, such as "abc", fails the
                // "correct amount" check below instead of throwing.
                Double amont = 0.0;

                if(!amount.isEmpty()) {
                    try {
                        amont = Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        amont = 0.0;
                    }
                }

                // Checks run in order: empty text gets the "enter amount" message, then "0", "-5"
                // or unparsable text gets the "enter correct amount" message, and only then is the
                // PIN checked.
                if(amount.isEmpty()) {
                    BasePage.toastValidationMessage(MoneyTransferSendDetail.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    editamount.requestFocus();
                }
                else if(amont <= 0.0) {
                    BasePage.toastValidationMessage(MoneyTransferSendDetail.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    editamount.requestFocus();
                }
                else
                {
                    String sms = editsmspin.getText().toString();

                    // Validity of the PIN is decided entirely by checkSMSPin; on failure the fixed
                    // ErrorSMSPin text is shown and no request is sent.
                    if (!baseP.checkSMSPin(MoneyTransferSendDetail.this, sms)) {
                        BasePage.toastValidationMessage(MoneyTransferSendDetail.this, BasePage.ErrorSMSPin, R.drawable.error);
                        editsmspin.requestFocus();
                    }
                    else {
                        // Stores the entered text as typed, e.g. "100.50", not the parsed double;
                        // the success screen later displays this string.
                        RecepientDetailGeSe.setRecepientAmount(amount);

                        int  trn_mode;
                        // IMPS sends mode 2; every other case, including neither button checked,
                        // falls to NEFT with mode 1.
                        if(rb_imps.isChecked()){
                            trn_mode = 2;
                            RecepientDetailGeSe.setTrnMode("IMPS");
                        }
                        else{
                            trn_mode = 1;
                            RecepientDetailGeSe.setTrnMode("NEFT");
                        }

                        try {
                            // The dialog opened here is closed by each path in the response and
                            // error listeners below, but not by the outer catch.
                            BasePage.showProgressDialog(MoneyTransferSendDetail.this);

                            // Values are concatenated into the XML as they are, with only the
                            // login mobile number and SMS password trimmed; the amount is the raw
                            // entered text.
                            String resStr = "<MRREQ><REQTYPE>EGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                    ResponseString.getSmspwd().trim() + "</SMSPWD><AMT>" + amount +"</AMT>"+
                                    "<MODE>"+ trn_mode +"</MODE><CM>"+ SenderDetailGeSe.getSenderMobno() +"</CM>"+
                                    "<RNO>" + RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo()+"</RNO>"+
                                    "<LOGID>" + SenderDetailGeSe.getEKORequestId() +"</LOGID>"+"</MRREQ>";

                            // Wraps the XML in a SOAP envelope for the named service operation;
                            // the result becomes the POST body in getBody.
                            String parms = baseP.soapRequestdata(resStr,"EKO_GetTransactionCharge");

                            String URLEKO = CommonSettingGeSe.getURL() + "service.asmx";

                            StringRequest trnCharge_Req  = new StringRequest(Request.Method.POST, URLEKO,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            Log.d("482", response);
                                            // Clears any other requests still queued under the
                                            // same tag that was used to enqueue this one.
                                            AppController.getInstance().getRequestQueue().cancelAll("trnCharge_Req");

                                            if (response != null && !response.isEmpty()) {

                                                try {

                                                    // The reply is SOAP text with JSON embedded;
                                                    // everything from the first "{" to the last "}" is
                                                    // taken. If there is no "{", n1 is -1 and substring
                                                    // throws, which lands in the catch below.
                                                    int n1 = response.indexOf("{");
                                                    int n2 = response.lastIndexOf("}");
                                                    String result = response.substring(n1, n2 + 1);

                                                    JSONObject sttObj = new JSONObject(result).getJSONObject("MRRESP");
                                                    String Stcode = sttObj.getString("STCODE");
                                                    ResponseString.setStcode(Stcode);
                                                    // "0" is the only success code; any other value is
                                                    // treated as a failure whose STMSG is shown to the
                                                    // user.
                                                    if(Stcode.equals("0")){
                                                        ResponseString.setStmsg(sttObj.getString("STMSG"));

                                                        BasePage.closeProgressDialog();

                                                        // finish() after startActivity removes this screen,
                                                        // so going back from the confirm screen does not
                                                        // return here.
                                                        Intent i = new Intent(MoneyTransferSendDetail.this, MoneyTransferSendConfirm.class);
                                                        i.putExtra("charges",ResponseString.getStmsg());
                                                        startActivity(i);
                                                        finish();

                                                    }
                                                    else{

                                                        BasePage.closeProgressDialog();

                                                        ResponseString.setStmsg(sttObj.getString("STMSG"));
                                                        BasePage.toastValidationMessage(MoneyTransferSendDetail.this, ResponseString.getStmsg(), R.drawable.error);

                                                    }

                                                } catch (Exception e) {

                                                    // Any parse failure, such as a missing MRRESP,
                                                    // STCODE or STMSG key, is logged to Crashlytics and
                                                    // shown as the generic error prefixed with the tag
                                                    // "482".
                                                    e.printStackTrace();
                                                    Crashlytics.logException(e);

                                                    BasePage.closeProgressDialog();
                                                    BasePage.toastValidationMessage(MoneyTransferSendDetail.this, "482  " + MoneyTransferSendDetail.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                                }

                                            } else {
                                                BasePage.closeProgressDialog();
                                                BasePage.toastValidationMessage(MoneyTransferSendDetail.this, "482  " + MoneyTransferSendDetail.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network, timeout and HTTP errors arrive here after the retry
                                    // policy is exhausted; ErrorChecking turns the VolleyError
                                    // into the message shown.
                                    VolleyLog.d("482", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);

                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(MoneyTransferSendDetail.this, baseP.ErrorChecking(MoneyTransferSendDetail.this,"482", error), R.drawable.error);
                                }

                            }) {
                                @Override
                                public byte[] getBody() throws AuthFailureError {
                                    // Sends the SOAP envelope built above, encoded with the
                                    // platform default charset.
                                    return parms.getBytes();
                                }

                                @Override
                                public String getBodyContentType() {
                                    // SOAP 1.2 content type, matching the envelope produced by
                                    // soapRequestdata.
                                    return "application/soap+xml";
                                }
                            };
                            // One retry at the same timeout, since the backoff multiplier of 1
                            // keeps the timeout unchanged between attempts.
                            RetryPolicy retryPolicy = new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f);
                            trnCharge_Req.setRetryPolicy(retryPolicy);
                            // The tag must match the one passed to cancelAll in onResponse.
                            AppController.getInstance().addToRequestQueue(trnCharge_Req, "trnCharge_Req");

                        }
                        catch (Exception e) {
                            // Exceptions while building or queuing the request are only printed
                            // and logged to Crashlytics.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        MenuInflater minf = getMenuInflater();
        minf.inflate(R.menu.menu_rt, m);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_signout) {

            // Sign-out is requested through a local broadcast on the "drawer_menu" action, with
            // the logout label as "menu_name".
            Intent gotoSignOut = new Intent("drawer_menu");
            gotoSignOut.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(gotoSignOut);


        } else if(id == R.id.action_recharge_status){

            baseP.lastRechargeStatus(this);
        }
        // Returns true for every item, so unmatched menu ids are also reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; entered values are not saved.
        finish();
    }
}
