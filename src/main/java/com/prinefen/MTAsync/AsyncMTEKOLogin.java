/*
 * Sends one SOAP POST built from the sender's mobile number and turns the reply into sender
 * details and a recipient list. onPreExecute stores the method name, resets the recipient list,
 * shows the progress dialog and calls doInBackground, which builds the envelope and hands it to
 * webServiceCalling to queue a Volley request; the reply arrives later in the listener. When
 * STCODE is "0", the reply fills SenderDetailGeSe and the recipient list, and the list goes to
 * EKORecptCallback.run; otherwise only STMSG is stored in ResponseString. methodName, envelope,
 * stcode and resString are static, so every instance shares and overwrites them.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTEKOLogin {
    private static String stcode, resString;
    /**
     * Static, so a second instance started before the first reply arrives overwrites these; each
     * queued request keeps its own copy of envelope in body.
     */
    private static String methodName, envelope;
    BasePage ba;
    private Context context;
    EKORecptCallback call;
    JSONObject jsonObject, object;
    private Object objectType;
    private RecepientDetailGeSe rgds;
    /**
     * Recreated in each onPreExecute, so a callback receives only the recipients parsed from its
     * own reply; it stays empty when STCODE is not "0".
     */
    private ArrayList<RecepientDetailGeSe> rgdsArray;

    public AsyncMTEKOLogin(Context context, EKORecptCallback callback) {
        this.context = context;
        this.call = callback;
    }

    /**
     * Must run before anything else: it sets methodName and ba, which doInBackground reads, and
     * creates rgdsArray, which onResponse fills; calling doInBackground first would dereference a
     * null ba.
     */
    public void onPreExecute(String methodName) {
        AsyncMTEKOLogin.methodName = methodName;
        ba = new BasePage();
        rgdsArray = new ArrayList<RecepientDetailGeSe>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // The request carries only the fixed code "ECSL" and the mobile number already stored in
        // SenderDetailGeSe, so that number must be set before this call.
        String resStr = sRequestClass.getResendOTPReq("ECSL", SenderDetailGeSe.getSenderMobno());
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void webServiceCalling() throws Exception {
        try {


            String url = CommonSettingGeSe.getURL() + "service.asmx";
            final String body = envelope;
            StringRequest EKOLoginReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("211", response);
                    // Cancels any other request still queued under the same tag, so a duplicate
                    // sent before this reply came back will not deliver a second callback.
                    AppController.getInstance().getRequestQueue().cancelAll("EKOLogin_Req");
                    resString = response;

                    // An empty reply closes the dialog and shows the error toast, and the callback
                    // is never run.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "211  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        return;
                    }
                    try {

                        // Keeps the text from the first "{" to the last "}", so a reply like
                        // <r>{"MRRESP":{...}}</r> parses as the inner JSON; with no braces,
                        // indexOf returns -1, substring throws, and the generic catch shows the
                        // error toast.
                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsonObject);
                        object = jsonObject.getJSONObject("MRRESP");
                        stcode = object.getString("STCODE");
                        // Stored before branching, so callers can read the code from
                        // ResponseString for both success and failure.
                        ResponseString.setStcode(stcode);
                        if (stcode.equalsIgnoreCase("0")) {
                            JSONObject stmsgObj;
                            JSONArray stmsg2;

                            stmsgObj = object.getJSONObject("STMSG");
                            // Each field is read with getString, so a missing key throws
                            // JSONException; fields set before it stay changed, and the callback
                            // is skipped.
                            SenderDetailGeSe.setEKORequestId(stmsgObj.getString("LOGID"));
                            SenderDetailGeSe.setSenderNo(stmsgObj.getString("CNO"));
                            SenderDetailGeSe.setSenderMobno(stmsgObj.getString("CMNO"));
                            SenderDetailGeSe.setSenderName(stmsgObj.getString("CNM"));
                            SenderDetailGeSe.setStatus(stmsgObj.getString("CST"));
                            SenderDetailGeSe.setStatusDesc(stmsgObj.getString("CSTD"));
                            SenderDetailGeSe.setSenderRemaining(stmsgObj.getString("REMAINING"));
                            SenderDetailGeSe.setSenderCurrency(stmsgObj.getString("CURR"));
                            SenderDetailGeSe.setVerifyCharge(stmsgObj.getString("RVC"));
                            SenderDetailGeSe.setSenderUsed(stmsgObj.getString("USED"));

                            // RECP is either an array of recipients or a single recipient object
                            objectType = stmsgObj.get("RECP");
                            // If RECP is neither an array nor an object, for example a plain
                            // string, no recipient is added and the callback gets an empty list.
                            if (objectType instanceof JSONArray) {
                                stmsg2 = stmsgObj.getJSONArray("RECP");
                                for (int i = 0; i < stmsg2.length(); i++) {
                                    JSONObject json_data = stmsg2.getJSONObject(i);
                                    rgds = new RecepientDetailGeSe();
                                    rgds.setRecepientNo(json_data.getString("RNO"));
                                    rgds.setRecepientId(json_data.getString("RID"));
                                    rgds.setRecepientName(json_data.getString("RNM"));
                                    rgds.setRecepientMob(json_data.getString("RMNO"));
                                    rgds.setRecepientBankID(json_data.getString("RBID"));
                                    rgds.setRecepientBank(json_data.getString("RBNM"));
                                    rgds.setRecepientIFSC(json_data.getString("RIFSC"));
                                    rgds.setRecepientAcNo(json_data.getString("RACNO"));
                                    // getInt accepts a number or a numeric string and throws
                                    // JSONException otherwise, which sends the whole reply to the
                                    // error toast with no callback.
                                    rgds.setOTPVerifyStatus(json_data.getInt("OVS"));
                                    rgds.setIMPSSchedule(json_data.getInt("IIS"));
                                    rgdsArray.add(rgds);
                                }
                            } else if (objectType instanceof JSONObject) {


                                JSONObject json_data = null;
                                // Always true here, because this branch is only reached after
                                // stcode matched "0".
                                if (stcode.equals("0")) {
                                    json_data = stmsgObj.getJSONObject("RECP");
                                    rgds = new RecepientDetailGeSe();
                                    rgds.setRecepientNo(json_data.getString("RNO"));
                                    rgds.setRecepientId(json_data.getString("RID"));
                                    rgds.setRecepientName(json_data.getString("RNM"));
                                    rgds.setRecepientMob(json_data.getString("RMNO"));
                                    rgds.setRecepientBankID(json_data.getString("RBID"));
                                    rgds.setRecepientBank(json_data.getString("RBNM"));
                                    rgds.setRecepientIFSC(json_data.getString("RIFSC"));
                                    rgds.setRecepientAcNo(json_data.getString("RACNO"));
                                    rgds.setOTPVerifyStatus(json_data.getInt("OVS"));
                                    rgds.setIMPSSchedule(json_data.getInt("IIS"));
                                    rgdsArray.add(rgds);
                                }
                            }
                        } else {
                            // On a non-zero code only the message is kept; rgdsArray stays empty.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        // Runs for both codes, before the dialog closes; the receiver must check
                        // ResponseString's code to tell success from failure.
                        call.run(rgdsArray);

                        BasePage.closeProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "211  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "211  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("211", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The toast text is whatever ErrorChecking returns for this error, with the
                    // same "211" tag as the log line.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "211", error), R.drawable.error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // body is taken from envelope when the request is built, so each request
                    // sends its own envelope. String.getBytes uses the platform
                    // charset, which is UTF-8 on Android.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Matches the SOAP 1.2 media type, which the envelope is sent as.
                    return "application/soap+xml";
                }

            };
            // Sets the retry policy
            EKOLoginReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(EKOLoginReq, "EKOLogin_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

}
