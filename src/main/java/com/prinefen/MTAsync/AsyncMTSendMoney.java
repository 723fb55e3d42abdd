/*
 * Submits a money transfer for the sender and the first recipient held in SenderDetailGeSe and
 * RecepientDetailGeSe, together with the device location and a scheduling flag, and passes the
 * server message to a callback. onPreExecute stores the method name, creates the BasePage helper,
 * shows a progress dialog and calls doInBackground. doInBackground builds the request and envelope
 * and queues a single-attempt Volley POST. On a reply, the listener stores the status code, the
 * message and, when present, updated limit and balance figures in the shared static holders, then
 * closes the dialog and runs the callback. Empty, unparsable or failed replies close the dialog
 * and show an error toast.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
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
import com.prinefen.R;

import org.json.JSONObject;

public class AsyncMTSendMoney {

    String resString = "";
    Context context;

    String resStr, envelope, methodName;
    private String latitude, longitude, accuracy;
    /**
     * Sent to the server as 1 when true and 0 when false.
     */
    private boolean isIMPSSchedule;

    callback call;
    BasePage ba;

    JSONObject jsonObject, object;

    /**
     * Stores arguments only; the transfer details are read from the static holders later in
     * doInBackground, so those holders must be filled before onPreExecute runs.
     */
    public AsyncMTSendMoney(Context c, callback callback, boolean isIMPS, String lat, String longi, String accu) {
        this.context = c;
        this.call = callback;
        this.isIMPSSchedule = isIMPS;
        this.accuracy = accu;
        this.longitude = longi;
        this.latitude = lat;
    }

    /**
     * Must be the first call, because ba is created here and used by doInBackground and by every
     * listener.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        ba.showProgressDialog(this.context);
        doInBackground();
    }

    /**
     * The varargs are ignored, and onPreExecute passes none. The recipient list must hold at least
     * one entry, since get(0) is read.
     */
    protected String doInBackground(String... args) {

        String senderMobno = SenderDetailGeSe.getSenderMobno();
        String recepientNo = RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo();
        String recepientAmount = RecepientDetailGeSe.getRecepientAmount();
        String TransferMode = RecepientDetailGeSe.getTrnMode();

        // Request type "ETR" with sender, first recipient, amount, transfer mode and sender
        // request id, then longitude before latitude, accuracy, and the 1/0 schedule flag.
        resStr = sRequestClass.getMTSend("ETR", senderMobno, recepientNo, recepientAmount, TransferMode, SenderDetailGeSe.getEKORequestId(), longitude, latitude, accuracy, isIMPSSchedule ? 1 : 0);
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return ResponseString.getStcode();
    }


    private void webServiceCalling() throws Exception {
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest MTSendReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("161", response);

                    // Removes any other request still queued under "MTSend_Req", so only this
                    // reply is handled for that tag.
                    AppController.getInstance().getRequestQueue().cancelAll("MTSend_Req");
                    resString = response;
                    // Checks for null as well as empty before parsing.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Same first-brace-to-last-brace extraction as the report request; a
                            // reply without braces makes substring throw into the catch.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            if (stcode.equals("0")) {
                                ResponseString.setStmsg(object.getString("STMSG"));
                                // The extra figures are read only when REMAINING is present, and
                                // USED, BALANCE, DISCOUNT and OS are then all required. If one is
                                // missing, the code and message are already stored, but the
                                // callback is skipped and the toast shown.
                                if (object.has("REMAINING")) {
                                    SenderDetailGeSe.setSenderRemaining(object.getString("REMAINING"));
                                    SenderDetailGeSe.setSenderUsed(object.getString("USED"));
                                    ResponseString.setBal(object.getString("BALANCE"));
                                    ResponseString.setCommision(object.getString("DISCOUNT"));
                                    ResponseString.setOutstanding(object.getString("OS"));
                                }
                            } else {
                                // The message is stored for either code, so the callback receives
                                // the server's STMSG text in both cases.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // Here the dialog is closed before the callback runs, the reverse of
                            // the order in the report request.
                            ba.closeProgressDialog();
                            // The callback gets the message, not the status code; the code stays
                            // available through ResponseString.getStcode.
                            call.run(ResponseString.getStmsg());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "161  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "161  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("161", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    // Volley-level failures get their toast text from ba.ErrorChecking with the
                    // tag "161"; the callback is not run.
                    ba.toastValidationMessage(context, ba.ErrorChecking(context, "161", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope field as it stands when Volley reads the body, using the
                    // platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            MTSendReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 0, 1.0f));
            // No retries, so the transfer envelope is sent only once.
            AppController.getInstance().addToRequestQueue(MTSendReq, "MTSend_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
