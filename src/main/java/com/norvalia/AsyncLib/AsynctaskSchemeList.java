/*
 * Fetches a list of scheme entries from a SOAP service and hands them to a PGinterface callback as
 * PatternGroupGeSe items. A caller constructs it with the two JSON key names to read from each
 * entry, then calls onPreExecute, which resets the list and calls doInBackground to build the SOAP
 * envelope and queue a Volley POST. The response listener cuts the JSON out of the SOAP text,
 * reads MRRESP, fills the list from STMSG and calls back. On failure it closes any progress dialog
 * and shows a toast instead. Many fields are static, so every instance shares and overwrites them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.PGinterface;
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

public class AsynctaskSchemeList {
    private Context context;
    /**
     * These are static, so every instance shares them: a later instance's constructor or request
     * overwrites data3, data4, methodName and envelope, and id1/name1 hold only the last entry
     * parsed.
     */
    public static String resString,stcode,methodName,data3,data4,id1,name1,envelope,resStr;
    PGinterface callback;
    /**
     * These name the JSON fields holding each entry's id and name. They are kept per instance, so
     * a reply is parsed with the keys its own request was built with even when the static copies
     * change.
     */
    private final String idKey, nameKey;
    BasePage ba;
    ArrayList<PatternGroupGeSe> nameArray1;
    PatternGroupGeSe pggs;
    JSONObject object;
    Object objectType;

    /**
     * d1 and d2 are the id and name key names, for example "ID" and "NAME", which are later read
     * from each STMSG entry.
     */
    public AsynctaskSchemeList(Context context, PGinterface call, String d1, String d2) {
        this.context = context;
        this.callback = call;
        this.data3 = d1;
        this.data4 = d2;
        this.idKey = d1;
        this.nameKey = d2;

    }

    /**
     * This is the entry point and must run first. It stores the method name before doInBackground
     * reads it to build the envelope, and it creates ba and nameArray1 before the listener uses
     * them.
     */
    public void onPreExecute(String method) {

        this.methodName = method;
        this.ba = new BasePage();
        nameArray1 = new ArrayList<PatternGroupGeSe>();

        nameArray1.clear();
        doInBackground();
    }


    /**
     * This runs on the calling thread and only builds and queues the request; the listeners run
     * later, when Volley delivers the outcome.
     */
    protected void doInBackground() {

        resStr = sRequestClass.getScheme();
        // Wraps the scheme payload in a SOAP envelope for the chosen method; getBody sends the
        // final copy of it.
        envelope = ba.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";


            StringRequest SchemeReq = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.d("731", response.toString());
                            JSONObject jsonObject;
                            resString = response;
                            // A null or empty reply returns silently, with no callback and no
                            // toast.
                            if (resString == null || resString.isEmpty()) {
                                return;
                            }

                            try{
                                // the JSON payload is wrapped inside the SOAP response
                                int start = resString.indexOf("{");
                                int end = resString.lastIndexOf("}");
                                // For a reply like <x>{"MRRESP":{...}}</x>, this takes the text
                                // from the first "{" through the last "}" inclusive. If the reply
                                // has no brace, start is -1 and substring throws, which the
                                // generic catch turns into the error toast.
                                String jsonstr = resString.substring(start, end + 1);
                                jsonObject = new JSONObject(jsonstr);
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode1 = object.getString("STCODE");
                                ResponseString.setStcode(stcode1);
                                objectType = object.get("STMSG");



                                // STCODE "0" means the entries are in STMSG. Any other code stores
                                // STMSG as the message, and the callback still receives an empty
                                // list.
                                if (stcode1.equals("0")) {

                                    JSONArray stmsg2;
                                    JSONObject object2;
                                    // STMSG may be an array of entries or a single object, and
                                    // each entry becomes one PatternGroupGeSe; any other type
                                    // under code "0" leaves the list empty. For example,
                                    // [{"ID":"5","NAME":"Gold"}] with keys ID/NAME yields one item
                                    // with scheme id 5 and name Gold.
                                    if (objectType instanceof JSONArray) {

                                        stmsg2 = object.getJSONArray("STMSG");

                                        for (int i = 0; i < stmsg2.length(); i++) {

                                            object2 = stmsg2.getJSONObject(i);

                                            // getString throws JSONException if a key is missing,
                                            // so one bad entry aborts the whole parse and no
                                            // callback runs.
                                            id1 = object2.getString(idKey);
                                            name1 = object2.getString(nameKey);

                                            pggs = new PatternGroupGeSe();
                                            pggs.setSchemeId(id1);
                                            pggs.setSchemeName(name1);
                                            nameArray1.add(pggs);

                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        object2 = object.getJSONObject("STMSG");

                                        id1 = object2.getString(idKey);
                                        name1 = object2.getString(nameKey);

                                        pggs = new PatternGroupGeSe();
                                        pggs.setSchemeId(id1);
                                        pggs.setSchemeName(name1);
                                        nameArray1.add(pggs);

                                    }
                                } else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }

                                // Runs for every reply that parses without an exception, whatever
                                // the status code.
                                callback.run(nameArray1);

                            }catch (JSONException je) {
                                je.printStackTrace();
                                Crashlytics.logException(je);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "731  " + context.getResources().getString(R.string.error_occured), + R.drawable.error);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("731", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // hide the progress dialog
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the Volley error into user-facing text tagged with this
                    // request's code.
                    String sError = ba.ErrorChecking(context,"731",error);
                    BasePage.toastValidationMessage(context, sError, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses the timeout from Constants, allows at most one retry, and sets the backoff
            // multiplier to 1.
            SchemeReq.setRetryPolicy(new DefaultRetryPolicy(Constants
                    .connectTimeout,
                    1, 1f));

            // A newer request replaces any still pending, so its reply is the one shown.
            AppController.getInstance().getRequestQueue().cancelAll("Scheme_Req");
            // This tag matches the cancelAll just above, so a later call can find and cancel this
            // request.
            AppController.getInstance().addToRequestQueue(SchemeReq, "Scheme_Req");

        } catch (Exception e)  {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }
}
