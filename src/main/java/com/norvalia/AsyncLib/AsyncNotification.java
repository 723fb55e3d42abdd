/*
 * Fetches notification texts by sending a GNOTL request, wrapped in a SOAP envelope, and passes
 * the TEXT value of each entry to a NotificationCallback. onPreExecute stores the method name,
 * creates BasePage, resets the static notificationArray and runs doInBackground, which queues a
 * Volley POST tagged "OTP_Req". The response listener extracts the JSON, stores STCODE in
 * ResponseString, collects TEXT values from STMSG and calls back. No progress dialog is opened
 * here; the failure paths call closeProgressDialog and show a toast with code 611.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncNotification {
    /**
     * Static, so every instance shares these; getBody reads envelope at send time and gets the
     * latest value assigned by any instance.
     */
    static String methodName, resStr, envelope, resString;
    NotificationCallback callback;
    Context context;

    BasePage ba;
    Object objectType;
    /**
     * Overwritten for each parsed entry, so after parsing they hold the last entry's values.
     */
    static String stcode, SMSID, TEXT;
    /**
     * Replaced by each onPreExecute; the callback receives this same list object.
     */
    public static ArrayList<String> notificationArray = null;

    public AsyncNotification(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run before doInBackground, which needs ba and the fresh notificationArray created here.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        notificationArray = new ArrayList<>();
        doInBackground();
    }

    protected void doInBackground() {
        // "GNOTL" is the only argument given to the request builder.
        resStr = sRequestClass.getcitylist("GNOTL");
        envelope = ba.soapRequestdata(resStr, methodName);

        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest OTPReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("611", response);
                            // Cancels every request still queued under "OTP_Req", including any
                            // other pending request that was added with the same tag.
                            AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                            resString = response;
                            JSONObject jsonObject, object;
                            // A null or empty body does nothing: no callback, no toast.
                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    // Keeps only the text from the first "{" to the last "}"; a
                                    // reply with no braces makes substring throw, and the generic
                                    // catch shows the 611 toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject asynctask2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode = object.getString("STCODE");

                                    ResponseString.setStcode(stcode);
                                    objectType = object.get("STMSG");
                                    // Array entries are all added whatever STCODE is; a single
                                    // object is added only when STCODE is "0". If STMSG is
                                    // neither, for example a plain string, nothing is added and
                                    // the callback gets an empty list.
                                    if (objectType instanceof JSONArray) {
                                        JSONArray stmsgArray = object.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsgArray.length(); i++) {
                                            JSONObject detail = stmsgArray.getJSONObject(i);
                                            SMSID = detail.getString("SMSID");
                                            TEXT = detail.getString("TEXT");

                                            notificationArray.add(TEXT);
                                        }
                                    } else if (objectType instanceof JSONObject) {

                                        if (stcode.equals("0")) {
                                            JSONObject detail = object.getJSONObject("STMSG");
                                            SMSID = detail.getString("SMSID");
                                            TEXT = detail.getString("TEXT");
                                            notificationArray.add(TEXT);

                                        } else {
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }

                                    }
                                    // Reached for every parsed reply, so the callback can receive
                                    // an empty list; callers read ResponseString for the status.
                                    callback.run(notificationArray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("611", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, ba.ErrorChecking(context, "611", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // At most one retry; with multiplier 1, Volley doubles the timeout for the retry.
            OTPReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
            // The tag here is the one cancelled at the start of the response listener.
            AppController.getInstance().addToRequestQueue(OTPReq, "OTP_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
