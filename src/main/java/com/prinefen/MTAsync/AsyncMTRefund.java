/*
 * Sends a refund or an inquiry for a transaction as one SOAP POST, chosen by the method name, and
 * returns the status code. The constructor stores data and data1 in static fields; onPreExecute
 * sets methodName and calls doInBackground, which builds the matching request, wraps it into
 * envelope and queues a Volley request in webServiceCalling. The reply's STCODE and STMSG go to
 * ResponseString, and STCODE is passed to callback.run. No progress dialog is shown before
 * sending.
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
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class AsyncMTRefund {
    public static String methodName, envelope;
    public static String data;
    public static String data1;
    public static String service_id, box_id, smspwd, offerId, stateid, city, pincode, languangeId, emailId, groupId, totalconnection, firm, fname, lname, email, contype, mobile, patternId, schemeId, mobileno;
    public static String stcode, stmsg, resString;
    public static String resStr;
    BasePage ba;
    private Context context;
    callback call;

    /**
     * data and data1 are static, so building a second instance before the first one's onPreExecute
     * replaces the values the first will send.
     */
    public AsyncMTRefund(Context context, callback call, String data, String data1) {
        this.context = context;
        AsyncMTRefund.data = data;
        AsyncMTRefund.data1 = data1;
        this.call = call;

    }

    public void onPreExecute(String methodName) {
        AsyncMTRefund.methodName = methodName;
        ba = new BasePage();


        doInBackground();
    }


    protected void doInBackground() {
        // Only these two names build a request; any other name leaves resStr at whatever it last
        // held, null on first use.
        switch (methodName) {
            case "EKO_TransactionRefund":
                resStr = sRequestClass.getRefund("ETREF", data, data1);

                break;
            case "EKO_TransactionInquiry":
                // An inquiry needs only data; data1 is ignored for this name.
                resStr = sRequestClass.getInquiry("ETINQ", data);

                break;
        }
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
            // Copies the static envelope now, so a later call that overwrites envelope does not
            // change this request's body.
            final String body = envelope;
            StringRequest TaskCmnReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {


                @Override
                public void onResponse(String response) {
                    Log.d("361", response);
                    // Cancels other queued requests with this tag, so a repeated refund or inquiry
                    // does not reach the callback twice.
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                    resString = response;

                    // An empty reply only shows the error toast; the callback is not run.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.toastValidationMessage(context, "361  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        return;
                    }
                    try {

                        // Extracts the JSON between the first "{" and the last "}" of the SOAP
                        // reply; with no braces substring throws and the catch below shows the
                        // toast.
                        JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject asynctask2", "" + jsonObject);
                        JSONObject object = jsonObject.getJSONObject("MRRESP");

                        stcode = object.getString("STCODE");
                        stmsg = object.getString("STMSG");
                        ResponseString.setStmsg(stmsg);
                        ResponseString.setStcode(stcode);

                        // Receives only the code; the message is available from
                        // ResponseString.getStmsg, set just before.
                        call.run(stcode);

                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // One catch covers JSON errors and any other failure, including an
                        // exception thrown inside call.run.
                        BasePage.toastValidationMessage(context, "361  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("361", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The toast text comes from ErrorChecking for this error, tagged "361" like
                    // the log line.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "361", error), R.drawable.error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Sets the retry policy
            TaskCmnReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(TaskCmnReq, "TaskCmn_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

}
