/*
 * Fetches the list of groups from the SOAP service, replaces the locally stored group list with it
 * and hands the parsed list to a callback. The caller passes the JSON keys for group id and name,
 * then calls onPreExecute. onPreExecute creates the helpers and an empty list and calls
 * doInBackground, which builds the envelope, and webServiceCalling then posts it through Volley.
 * The response listener accepts STMSG either as an array or as a single object and turns each
 * entry into a PatternGroupGeSe.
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.R;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskGroupList {
    private Context context;
    PGinterface callback;
    BasePage ba;
    JSONObject jsonObject;
    JSONObject object;
    DatabaseHelper db;
    Object objectType;
    /**
     * These static fields are shared by all instances; the keys given to the constructor stay in
     * idTag and nameTag for the parser to use.
     */
    public static String resString = "", envelope, methodName, name, id, stcode, idTag, nameTag, resStr;
    PatternGroupGeSe pggs;

    /**
     * The list stays null until onPreExecute creates it, so the response parser needs onPreExecute
     * to have run first.
     */
    ArrayList<PatternGroupGeSe> nameArray = null;

    public AsynctaskGroupList(final Context c, final PGinterface call1, String idT, String nameT) {
        this.context = c;
        callback = call1;
        this.idTag = idT;
        this.nameTag = nameT;

    }

    public void onPreExecute(String methodname) {
        methodName = methodname;
        ba = new BasePage();
        db = new DatabaseHelper(context);
        nameArray = new ArrayList<PatternGroupGeSe>();
        nameArray.clear();

        doInBackground();
    }


    protected void onPostExecute(ArrayList<PatternGroupGeSe> result) {
    }

    protected void doInBackground() {

            // The envelope is kept in the static field that getBody reads when Volley sends the
            // request.
            resStr = sRequestClass.getGroup();
            envelope = ba.soapRequestdata(resStr, methodName);

            try {
                webServiceCalling();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }

    /**
     * Its own catch logs any failure while building or queueing the request, so in practice
     * nothing is thrown back to doInBackground.
     */
    private void webServiceCalling() throws Exception {

        try {
            final String TAG = "201";

            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest GroupListReq = new StringRequest(Request.Method.POST, url,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Cancels every request queued under this tag, not only this one, so
                            // an older pending group request will not deliver its reply.
                            AppController.getInstance().getRequestQueue().cancelAll("GroupList_Req");
                            resString = response;

                            // An empty body closes the progress dialog, shows the error toast and
                            // returns without running the callback.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                return;
                            }

                            try {

                                // The JSON payload is embedded inside the SOAP response
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                String str_stcode = object.getString("STCODE");
                                ResponseString.setStcode(str_stcode);

                                // STMSG is read untyped so that the checks below can handle an
                                // array and a single object in different ways.
                                objectType = object.get("STMSG");

                                // On status "0" the table is emptied only after parsing succeeds,
                                // then the new list is saved.
                                if (str_stcode.equals("0")) {

                                    // For example, with idTag "ID" and nameTag "NAME",
                                    // [{"ID":"1","NAME":"A"},{"ID":"2","NAME":"B"}] gives two
                                    // entries in the same order; a missing key throws
                                    // JSONException, which skips both the database update and the
                                    // callback.
                                    if (objectType instanceof JSONArray) {

                                        JSONArray jsonArray = object.getJSONArray("STMSG");

                                        for(int i=0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                                            name = jsonobject.getString(nameTag);
                                            id = jsonobject.getString(idTag);
                                            pggs = new PatternGroupGeSe();
                                            pggs.setGroupId(id);
                                            pggs.setGroupName(name);
                                            nameArray.add(pggs);
                                        }
                                    } else if (objectType instanceof JSONObject) {

                                        JSONObject jsonobject = object.getJSONObject("STMSG");
                                        name = jsonobject.getString(nameTag);
                                        id = jsonobject.getString(idTag);


                                        pggs = new PatternGroupGeSe();
                                        pggs.setGroupId(id);
                                        pggs.setGroupName(name);

                                        nameArray.add(pggs);

                                    }
                                   // If STMSG is neither an array nor an object, the list stays
                                   // empty and the table ends up empty too.
                                   db.deleteData(DatabaseHelper.sqtable_GroupListInfo);
                                   db.saveGroupListInfo(DatabaseHelper.sqtable_GroupListInfo, ResponseString.getMobno(), nameArray);


                                } else {
                                    // For a non-zero status the message is kept in ResponseString
                                    // and the list is left empty.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }

                                // This runs for every parsed status, so the caller receives either
                                // the filled list or an empty one and reads the status from
                                // ResponseString; this path does not close the progress dialog.
                                callback.run(nameArray);

                            } catch (JSONException je) {
                                je.printStackTrace();
                                Crashlytics.logException(je);

                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);

                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {
                // Network failures show a message chosen by ErrorChecking instead of the generic
                // error text.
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
                    return envelope.getBytes();
                }
            };

            int socketTimeout = Constants.connectTimeout;
            // Uses the shared connection timeout with Volley's default retry count and backoff
            // multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            // adding request to request queue
            GroupListReq.setRetryPolicy(policy);
            // This is the tag the response listener cancels on.
            AppController.getInstance().addToRequestQueue(GroupListReq, "GroupList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }



}
