/*
 * Fetches the user's earlier chat messages from the SOAP endpoint, saves each one in the local
 * old-chat table and hands them to a callback as a list. The constructor records which JSON keys
 * hold the message id, text and date. onPreExecute then resets the helpers and the list and calls
 * doInBackground, which queues a Volley POST and returns at once. Parsing, saving and the callback
 * all happen later in the response listener. Most fields are static, so the key names, envelope
 * and result list are shared by every instance, and a later run replaces them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.R;
import com.norvalia.model.UserType;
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

public class AsynctaskOldChat {

    /**
     * Holds the raw body of the last response; it starts empty rather than null.
     */
    public static String resString = "";
    /**
     * Result list that is passed to the callback; it is static, so each onPreExecute points it at
     * a fresh list for every instance.
     */
    public static ArrayList<TrnChatGeSe> chatArray;
    public static String envelope;
    public static String resStr;
    /**
     * The three key names are static, so constructing another instance changes the keys that a
     * pending request will parse with.
     */
    public static String msgidTag;
    public static String msgTag;
    public static String msgdateTag;
    public static String msgidFetch;
    public static String msgFetch;
    public static String msgdateFetch;
    public static String methodName;
    public static String stcode;
    public static String stmsg;

    private Context context;
    JSONObject jsonObject, object;
    Object objectType;
    BasePage ba;
    DatabaseHelper ChatDb;
    TrnChatCallback call;
    TrnChatGeSe tc;

    /**
     * Stores the callback and the key names used to pull id, text and date out of each STMSG
     * entry; no network work starts until onPreExecute is called.
     */
    public AsynctaskOldChat(Context context, TrnChatCallback callback, String msgidtag, String msgtag, String msgdatetag) {
        this.context = context;
        this.call = callback;
        msgidTag = msgidtag;
        msgTag = msgtag;
        msgdateTag = msgdatetag;

    }

    /**
     * meth is the SOAP method name put into the envelope; the helpers and a new empty list must
     * exist before doInBackground runs, so a fetch is started through this method.
     */
    public void onPreExecute(String meth) {
        methodName = meth;
        ba = new BasePage();
        ChatDb = new DatabaseHelper(context);
        chatArray = new ArrayList<TrnChatGeSe>();
        doInBackground();

    }

    protected void doInBackground() {
        // The payload comes from sRequestClass and is wrapped by BasePage into the envelope that
        // getBody later sends.
        resStr = sRequestClass.getOldChatRequest();
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("431", response);
                    // Cancels any other queued requests carrying the same tag, so overlapping
                    // fetches do not deliver a second response.
                    AppController.getInstance().getRequestQueue().cancelAll("oldChat_Req");
                    resString = response;
                    // On a null or empty body the dialog is closed and the error shown; the callback
                    // does not run.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // Keeps only the span from the first opening brace to the last closing
                            // brace, so JSON inside a SOAP wrapper parses; for example
                            // <r>{"MRRESP":{...}}</r> becomes {"MRRESP":{...}}. With no brace,
                            // indexOf gives -1 and substring throws, which the generic catch turns
                            // into the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            // STCODE is published to ResponseString before STMSG is examined.
                            stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            objectType = object.get("STMSG");
                            // STMSG may be an array of messages, a single message object or plain
                            // text; the array form is processed whatever STCODE is, the object
                            // form only when STCODE is "0".
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject cdrObject = jsonArray.getJSONObject(index);
                                    // getString throws JSONException when a key is absent, so one
                                    // incomplete entry aborts the loop after earlier entries were
                                    // already saved, and the callback is not run.
                                    msgidFetch = cdrObject.getString(msgidTag);
                                    msgFetch = cdrObject.getString(msgTag);
                                    msgdateFetch = cdrObject.getString(msgdateTag);

                                    // Each message is stored as sent by SELF under the current
                                    // mobile number before it is added to the list.
                                    ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), msgFetch, msgdateFetch);

                                    tc = new TrnChatGeSe();


                                    tc.setMsg(msgFetch);
                                    tc.setMsgDate(msgdateFetch);

                                    chatArray.add(tc);

                                }
                            } else if (objectType instanceof JSONObject) {
                                if (stcode.equals("0")) {
                                    JSONObject cdrObject = object.getJSONObject("STMSG");
                                    msgidFetch = cdrObject.getString(msgidTag);
                                    msgFetch = cdrObject.getString(msgTag);
                                    msgdateFetch = cdrObject.getString(msgdateTag);

                                    ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), msgFetch, msgdateFetch);

                                    tc = new TrnChatGeSe();

                                    tc.setMsg(msgFetch);
                                    tc.setMsgDate(msgdateFetch);

                                    chatArray.add(tc);

                                }
                            } else {
                                // Any other STMSG is read as the status text and stored in
                                // ResponseString; the list stays empty.
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }

                            // Runs for every response that parsed, including a non-zero status, so
                            // the callback can receive an empty list.
                            call.run(chatArray);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            // Failure toasts are prefixed with 431, the same code used as this
                            // class's log tag.
                            BasePage.toastValidationMessage(context, "431  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "431  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "431  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("431", "Error: " + error.getMessage());
                    String msg = null;
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The dialog is closed first, then BasePage.ErrorChecking turns the Volley
                    // error into the message shown; the callback is not run.
                    msg = ba.ErrorChecking(context, "431", error);
                    BasePage.toastValidationMessage(context, msg, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    // The body is the static envelope encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };


            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1.0f));
            // The retry policy set just above allows one retry with Constants.connectTimeout; the
            // tag is the one the response listener cancels by.
            AppController.getInstance().addToRequestQueue(strReq, "oldChat_Req");
        } catch (Exception Ex) {
            // Only failures while building or queueing the request land here; they are logged, and
            // no toast or callback follows.
            Ex.printStackTrace();
            Crashlytics.logException(Ex);
        }
    }

}
