/*
 * Sends a KYC update for the current sender as one SOAP POST and passes the server's status
 * message back. onPreExecute sets methodName, shows the progress dialog and calls doInBackground,
 * which reads the proof values from AddKYCDetailGeSe and the mobile number from SenderDetailGeSe,
 * builds the envelope and queues a Volley request through webServiceCalling. The reply's STCODE
 * and STMSG are stored in ResponseString, and STMSG is passed to callback.run. methodName,
 * envelope, resStr and resString are public static, so all instances share them.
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
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTKYCDetail {
    public static String methodName, envelope;
    public static String stcode, resString = "", otpFetch = "";
    public static String resStr;
    BasePage ba;
    private Context context;
    callback call;
    JSONObject jsonObject, object;

    public AsyncMTKYCDetail(Context context, callback call) {
        this.context = context;
        this.call = call;

    }

    /**
     * Must be called first, because doInBackground uses the ba and methodName set here; a direct
     * doInBackground call would dereference a null ba.
     */
    public void onPreExecute(String methodName) {
        AsyncMTKYCDetail.methodName = methodName;
        ba = new BasePage();


        BasePage.showProgressDialog(context);
        doInBackground();
    }


    protected void doInBackground() {

        // Null and empty both become "", so the three file values sent to getKYCUpdate are never
        // null; the other arguments are passed exactly as stored.
        String proof1 = "";
        if (AddKYCDetailGeSe.getProof1() != null && AddKYCDetailGeSe.getProof1().length() > 0)
            proof1 = AddKYCDetailGeSe.getProof1();

        String proof2 = "";
        if (AddKYCDetailGeSe.getProof2() != null && AddKYCDetailGeSe.getProof2().length() > 0)
            proof2 = AddKYCDetailGeSe.getProof2();

        String custphoto = "";
        if (AddKYCDetailGeSe.getCustPhoto() != null && AddKYCDetailGeSe.getCustPhoto().length() > 0)
            custphoto = AddKYCDetailGeSe.getCustPhoto();

        // Arguments are positional: each proof value is followed by its extension, and the
        // customer photo is paired with getProof3Ext, so reordering them changes what the server
        // receives.
        resStr = sRequestClass.getKYCUpdate(SenderDetailGeSe.getSenderMobno(), AddKYCDetailGeSe.getProofType(), AddKYCDetailGeSe.getProofValue(), AddKYCDetailGeSe.getProofPinPwd(), proof1, AddKYCDetailGeSe.getProof1Ext(), proof2, AddKYCDetailGeSe.getProof2Ext(), custphoto, AddKYCDetailGeSe.getProof3Ext(), AddKYCDetailGeSe.getUCN());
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
            StringRequest KYCReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("311", response);
                    // Cancels other queued requests under the same tag, so a repeated submit does
                    // not trigger the callback twice.
                    AppController.getInstance().getRequestQueue().cancelAll("KYC_Req");
                    resString = response;

                    // An empty reply shows the error toast and skips the callback.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        return;
                    }
                    try {

                        // Takes the first "{" through the last "}" of the SOAP reply as JSON; a
                        // reply with no braces makes substring throw and lands in the generic
                        // catch.
                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsonObject);
                        object = jsonObject.getJSONObject("MRRESP");
                        ResponseString.setStcode(object.getString("STCODE"));
                        // STCODE is already stored when this runs, so a reply without STMSG leaves
                        // the new code in ResponseString but shows the error toast and skips the
                        // callback.
                        ResponseString.setStmsg(object.getString("STMSG"));

                        // Called for any STCODE, so the receiver gets the message text and must
                        // read ResponseString.getStcode to know whether the update succeeded.
                        call.run(ResponseString.getStmsg());


                        BasePage.closeProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("311", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The toast text comes from ErrorChecking for this error, tagged "311" like
                    // the log line.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "311", error), R.drawable.error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is copied when the request is built, so it holds the body of
                    // this KYC call.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Sets the retry policy
            KYCReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(KYCReq, "KYC_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }

}
