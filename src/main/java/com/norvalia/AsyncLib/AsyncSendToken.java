/*
 * Registers a device token with the server and hands the reply's STMSG to a callback. It builds an
 * MRREQ XML request from the stored mobile number, SMS password and the given token, wraps it with
 * BasePage.soapRequestdata, and posts it with Volley to service.asmx. Callers construct it, then
 * call onPreExecute, which can show a progress dialog and queues the request. The reply's MRRESP
 * STCODE and STMSG are stored in ResponseString. Failures close the dialog and show a toast tagged
 * 701.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSendToken {
    String resString = "";
    JSONObject jsonObject, object;
    Object objectType;
    String methodName;
    Context context;
    String resStr, envelope;
    BasePage ba;
    String token;
    String stcode1;
    callback callback;
    public AsyncSendToken(Context c, callback call, String tk) {
        this.context = c;
        this.callback = call;
        this.token=tk;
    }

    /**
     * weburl is not used as an address: it becomes the method name passed to soapRequestdata,
     * while the endpoint is always CommonSettingGeSe.getURL() plus service.asmx. doInBackground
     * runs on the caller's thread; only the network exchange is asynchronous.
     */
    public void onPreExecute(String weburl, boolean forDialog) {

        methodName = weburl;
        ba = new BasePage();
        if (forDialog) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        // sendToken runs before the try, so a null stored mobile number or password throws out of
        // onPreExecute rather than being logged.
        resStr=sendToken(token);
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            final String url = CommonSettingGeSe.getURL() + "service.asmx" ;
            StringRequest TokenReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("701", response);
                            // Cancels every request still queued under the Token_Req tag, not only
                            // this one.
                            AppController.getInstance().getRequestQueue().cancelAll("Token_Req");
                            resString = response;
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } else {
                                try {
                                    // Keeps the text from the first { to the last } inclusive, so
                                    // a reply such as <r>{"MRRESP":{...}}</r> yields just the JSON
                                    // object. A reply with no braces makes substring throw and
                                    // ends in the 701 toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode1 = object.getString("STCODE");
                                    ResponseString.setStcode(stcode1);
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    // Only the failure paths close the progress dialog in this
                                    // listener; on success the callback receives STMSG as read
                                    // back from ResponseString.
                                    callback.run(ResponseString.getStmsg());
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("701", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "701", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends, from the envelope field set earlier in
                    // doInBackground; getBytes uses the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // The timeout is 60000 ms with one retry and multiplier 1, so a second attempt may
            // follow, with its timeout grown to 120000 ms.
            TokenReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                    1,
                    1f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(TokenReq, "Token_Req");
        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * REQTYPE is fixed to MDI. The stored mobile number and password are trimmed, but the token is
     * inserted unchanged as DEVID.
     */
    public static String sendToken(String tkname) {


        return "<MRREQ><REQTYPE>MDI</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><DEVID>"+tkname+"</DEVID></MRREQ>";
    }
}
