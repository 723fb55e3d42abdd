/*
 * Fetches news items from the same SOAP service and passes them to a callback as one joined
 * string. onPreExecute resets the builder and the static newsArray, then doInBackground posts the
 * envelope. The listener pulls the embedded JSON, appends each NEWS value plus ".." to the builder
 * and adds it to newsArray, then calls callback.run with the text. No progress dialog is opened
 * here, though error paths close one.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynctaskNewsTicker {

    /**
     * Static and replaced on each onPreExecute; holds the bare news texts without the ".."
     * separators.
     */
    public static ArrayList<String> newsArray = null;
    static String resStr, envelope, methodName, stcode, newsId, news, stmsg;
    static String resString = "";
    BasePage ba;
    Context context;
    /**
     * Per instance and recreated in onPreExecute, so repeated fetches on one instance do not pile
     * up text.
     */
    StringBuilder sb;
    Object objectType;
    callback callback;

    public AsynctaskNewsTicker(Context c, callback call) {
        this.context = c;
        callback = call;

    }

    /**
     * Entry point: methodName must be set before doInBackground builds the envelope from it.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        sb = new StringBuilder();
        newsArray = new ArrayList<String>();

        doInBackground();
    }

    protected void doInBackground() {
        resStr = sRequestClass.getNews();
        envelope = ba.soapRequestdata(resStr, methodName);
        try {

            final String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest NewsReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            resString = response;
                            // A null or empty body shows error 321 and skips the callback.
                            if (!(resString == null || resString.isEmpty())) {
                                try {
                                    // Same cut from the first "{" to the last "}" as the
                                    // member-outstanding request; with no braces the substring
                                    // throws and the catch shows the toast.
                                    JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    // An array is read whatever the status code, while a single
                                    // object is read only on "0"; e.g. items "A" and "B" give
                                    // "A..B..".
                                    objectType = object.get("STMSG");
                                    if (objectType instanceof JSONArray) {
                                        JSONArray stmsg = object.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsg.length(); i++) {
                                            JSONObject details = stmsg.getJSONObject(i);

                                            // Storing each json item in variable
                                            newsId = details.getString("NEWSID");
                                            news = details.getString("NEWS");
                                            sb.append(news);
                                            sb.append("..");

                                            //Adding value to Arraylist
                                            newsArray.add(news);

                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        // A non-zero status with an object STMSG stores its text
                                        // in ResponseString instead of adding news.
                                        if (stcode.equals("0")) {
                                            JSONObject details = object.getJSONObject("STMSG");

                                            // Storing each json item in variable
                                            newsId = details.getString("NEWSID");
                                            news = details.getString("NEWS");
                                            sb.append(news);
                                            sb.append("..");

                                            // Adding value to array list
                                            newsArray.add(news);
                                        } else {
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }
                                    }
                                    // Runs for every parsed reply; with a non-zero status or a
                                    // STMSG of another type it receives an empty string.
                                    callback.run(sb.toString());


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "321" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                }

                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "321" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("321", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The message is built by BasePage from the VolleyError under code 321.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "321", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The static envelope is encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry at most; with multiplier 1.0 Volley doubles the timeout for that retry.
            NewsReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

            // Unlike MO_Req, earlier News_Req requests are not cancelled first, so each queued
            // request delivers to its own listener.
            AppController.getInstance().addToRequestQueue(NewsReq, "News_Req");

        } catch (Exception e) {
            // Failures while building or queueing are only logged and reported; no listener and no
            // toast follow.
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }
}
