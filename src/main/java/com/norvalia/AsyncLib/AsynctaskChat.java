/*
 * Sends one chat message to the SOAP service through Volley and saves the reply as a chat entry.
 * The caller builds the object with a context, a callback and the request data, then calls
 * onPreExecute with the method name. onPreExecute creates the helpers and calls doInBackground
 * straight away on the same thread, leaving the network work to the Volley queue. doInBackground
 * builds the envelope and posts it. The response listener pulls the status and message out of the
 * reply, stores the message and passes the status to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.model.UserType;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class AsynctaskChat {
    private Context context;
    callback call;
    BasePage ba;
    /**
     * These fields are static, so each new instance overwrites the values of the previous one; the
     * constructor sets data and the rest are set while the request runs.
     */
    public static String resString = "", stcode = "", envelope, data, stmsg, methodName, resStr;
    DatabaseHelper ChatDb;

    public AsynctaskChat(final Context c, final callback call1, String data1) {
        this.context = c;
        this.call = call1;
        data = data1;
    }

    /**
     * This must be called to start the request, because it creates ba and ChatDb, which
     * doInBackground and the response listener depend on.
     */
    public void onPreExecute(String methodname) {
        this.methodName = methodname;
        ba = new BasePage();
        ChatDb = new DatabaseHelper(context);

        doInBackground();
    }

    protected void doInBackground() {
        final String TAG = "621";

        // Only the name WhatsAppRequest builds request text; any other name leaves resStr as it
        // was.
        switch (methodName) {
            case "WhatsAppRequest":
                resStr = sRequestClass.sentWhatsappdRequest(data);
                break;
        }

        envelope = ba.soapRequestdata(resStr, methodName);
        // The envelope is held in a final local so that getBody sends this request's envelope even
        // if another instance later replaces the static field.
        final String reqEnvelope = envelope;

        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            // A one-element array lets the listener reach the request object, which only exists
            // after the listener is created; it is filled just before the request is queued.
            final StringRequest[] chatReqRef = new StringRequest[1];
            StringRequest ChatReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);

                    // Cancels only this request, leaving other requests queued under the same tag
                    // to deliver their replies.
                    if (chatReqRef[0] != null) chatReqRef[0].cancel();
                    resString = response;

                    // An empty body closes the progress dialog, shows the error toast and stops
                    // here without running the callback.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        return;
                    }
                    try {

                        JSONObject jsonObject;
                        JSONObject object;

                        // The JSON payload is embedded inside the SOAP response
                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject asynctask2", "" + jsonObject);
                        object = jsonObject.getJSONObject("MRRESP");
                        stcode = object.getString("STCODE");
                        stmsg = (object.getString("STMSG"));

                        // Turns each literal backslash-n pair in the message into a real line
                        // break before the message is stored.
                        stmsg = stmsg.replaceAll("\\\\n","\\\n");
                        ResponseString.setStmsg(stmsg);
                        ResponseString.setStcode(stcode);
                        // The message is stored under the number held in ResponseString, marked as
                        // sent by the user, with the current time.
                        ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), ResponseString.getStmsg(),BasePage.getDateTime());
                        BasePage.closeProgressDialog();
                        // The callback gets the status code whatever its value, so deciding
                        // whether the call succeeded is left to it.
                        call.run(stcode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, TAG, error), R.drawable.error);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return reqEnvelope.getBytes();
                }
            };

            int socketTimeout = Constants.connectTimeout;
            // Uses the shared connection timeout with Volley's default retry count and backoff
            // multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            // adding request to request queue
            chatReqRef[0] = ChatReq;
            ChatReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(ChatReq, "Chat_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


}
