/*
 * Downloads the operator/service list from the SOAP endpoint, replaces the local operator table
 * with it and passes the parsed list to a callback. The constructor records the JSON keys for id,
 * name, SMS code, type and operator id, plus whether to show a progress dialog. onPreExecute
 * prepares the helpers, optionally shows the dialog and calls doInBackground, which builds the
 * envelope and has webServiceCalling queue a Volley POST. Parsing, the table rewrite and the
 * callback all happen later in the response listener. The tag and fetch fields are static, so all
 * instances share them, and the last constructor call decides the keys.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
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

public class AsynctaskOperatorList {

    /**
     * Static scratch fields reused for every parsed entry; each holds the value from the last
     * entry read.
     */
    private static String resString;
    private static String envelope;
    private static String resStr;
    private static String serviceIdFetch;
    private static String serviceNameFetch;
    private static String SMSCodeFetch;
    private static String servicetypeFetch;
    private static String oprIDFetch;
    private static String serModeFetch;
    private static String linkFetch;
    private static int ubFetch;
    private static String methodName;
    /**
     * Set by the constructor through this, but static, so they are shared with any other instance.
     */
    private static String serviceIdTag, serviceNameTag, SMSCodeTag, servicetypeTag, oprIDTag;
    /**
     * The service mode, link and UB keys are fixed here rather than passed in, so every entry must
     * carry SERVICEMODE, LINK and UB.
     */
    private static String serModeTag = "SERVICEMODE";
    private static String linkTag = "LINK";
    private static String ubTag = "UB";
    private static String stcode;
    private static String serviceModeTag;

    private ArrayList<OperatorListGeSe> operatorArray;
    private OperatorListGeSe olistSetterGetter;

    JSONObject jsonObject, object;
    /**
     * Boxed flag; onPreExecute unboxes it, so a null passed to the constructor throws
     * NullPointerException there.
     */
    private Boolean isDisplay;
    Object objectType;
    BasePage ba;

    private DatabaseHelper db;
    private Context context;
    operatorListCallback callback;

    /**
     * The tag arguments name the JSON keys looked up in each STMSG entry; blnDisplay decides
     * whether a progress dialog is shown while the request runs.
     */
    public AsynctaskOperatorList(Context context, operatorListCallback callback, String serviceidTag, String servicenameTag, String SMSCodeTag, String servicetypeTag, String serviceModeTag, String oprIDTag, Boolean blnDisplay) {
        this.context = context;
        this.serviceIdTag = serviceidTag;
        this.serviceNameTag = servicenameTag;
        this.SMSCodeTag = SMSCodeTag;
        this.servicetypeTag = servicetypeTag;
        this.serviceModeTag = serviceModeTag;
        this.callback = callback;
        this.isDisplay = blnDisplay;
        this.oprIDTag = oprIDTag;

    }

    /**
     * meth is the SOAP method name put into the envelope; the helpers and a new empty list are
     * created here so each run starts clean before doInBackground is called directly.
     */
    public void onPreExecute(String meth) {
        methodName = meth;
        ba = new BasePage();
        db = new DatabaseHelper(context);
        operatorArray = new ArrayList<OperatorListGeSe>();

        olistSetterGetter = new OperatorListGeSe();


        // When isDisplay is false no dialog is shown, though the response paths still call
        // closeProgressDialog.
        if (isDisplay)
            BasePage.showProgressDialog(context);
        doInBackground();

    }

    protected void doInBackground() {

        // The payload comes from sRequestClass.getServiceList and is wrapped by BasePage into the
        // envelope that getBody sends.
        resStr = sRequestClass.getServiceList();
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a POST to the base URL plus service.asmx with a SOAP content type and queues it under
     * the tag OperatorList_Req; it returns before any response arrives.
     */
    private void webServiceCalling() throws Exception {

        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // cancel request directly
                    AppController.getInstance().getRequestQueue().cancelAll("OperatorList_Req");
                    resString = response;
                    // On a null or empty body the callback never runs; the dialog is closed and
                    // an error is shown.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // Parses only the text between the first '{' and the last '}', so
                            // <x>{"MRRESP":{"STCODE":"0",...}}</x> yields
                            // {"MRRESP":{"STCODE":"0",...}}. Without braces, substring throws and
                            // the generic catch shows the 501 error.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            object = jsonObject.getJSONObject("MRRESP");

                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            // Only a STCODE of "0" touches the database; any other code leaves the
                            // stored operator list as it was and hands the callback an empty list.
                            if (stcode.equals("0")) {
                                // The table is cleared before any entry is parsed, so a
                                // JSONException part-way through leaves it empty; the catch runs,
                                // saveRecord is skipped and the callback is not called.
                                db.deleteData(DatabaseHelper.sqtable_OperatorList);

                                // STMSG is either an array of operators or a single operator
                                // object, and both build entries the same way; if it is neither,
                                // the table is still cleared and an empty list is saved.
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject cdrObject = jsonArray.getJSONObject(index);
                                        // getString throws JSONException for a missing key, so
                                        // every entry must have all eight keys.
                                        serviceIdFetch = cdrObject.getString(serviceIdTag);
                                        serviceNameFetch = cdrObject.getString(serviceNameTag);
                                        SMSCodeFetch = cdrObject.getString(SMSCodeTag);
                                        servicetypeFetch = cdrObject.getString(servicetypeTag);
                                        oprIDFetch = cdrObject.getString(oprIDTag);
                                        serModeFetch = cdrObject.getString(serModeTag);
                                        linkFetch = cdrObject.getString(linkTag);
                                        // getInt accepts a number or a numeric string; anything
                                        // else throws and aborts the whole parse.
                                        ubFetch = cdrObject.getInt(ubTag);

                                        // A new bean per entry keeps list items distinct; reusing
                                        // one object would fill the list with references to the
                                        // last entry.
                                        olistSetterGetter = new OperatorListGeSe();

                                        olistSetterGetter.setServiceId(serviceIdFetch);
                                        olistSetterGetter.setServiceName(serviceNameFetch);
                                        olistSetterGetter.setSMSCode(SMSCodeFetch);
                                        olistSetterGetter.setServicetype(servicetypeFetch);
                                        olistSetterGetter.setOprID(oprIDFetch);
                                        olistSetterGetter.setServicemode(serModeFetch);
                                        olistSetterGetter.setPlansLink(linkFetch);
                                        olistSetterGetter.setUBFlag(ubFetch);

                                        operatorArray.add(olistSetterGetter);

                                    }
                                } else if (objectType instanceof JSONObject) {
                                    JSONObject cdrObject = object.getJSONObject("STMSG");
                                    serviceIdFetch = cdrObject.getString(serviceIdTag);
                                    serviceNameFetch = cdrObject.getString(serviceNameTag);
                                    SMSCodeFetch = cdrObject.getString(SMSCodeTag);
                                    servicetypeFetch = cdrObject.getString(servicetypeTag);
                                    oprIDFetch = cdrObject.getString(oprIDTag);
                                    serModeFetch = cdrObject.getString(serModeTag);
                                    linkFetch = cdrObject.getString(linkTag);
                                    ubFetch = cdrObject.getInt(ubTag);

                                    olistSetterGetter = new OperatorListGeSe();

                                    olistSetterGetter.setServiceId(serviceIdFetch);
                                    olistSetterGetter.setServiceName(serviceNameFetch);
                                    olistSetterGetter.setSMSCode(SMSCodeFetch);
                                    olistSetterGetter.setServicetype(servicetypeFetch);
                                    olistSetterGetter.setOprID(oprIDFetch);
                                    olistSetterGetter.setServicemode(serModeFetch);
                                    olistSetterGetter.setPlansLink(linkFetch);
                                    olistSetterGetter.setUBFlag(ubFetch);

                                    operatorArray.add(olistSetterGetter);

                                }

                                // The list is written in one call after every entry has parsed, so
                                // a parse failure never leaves a partial set of new rows.
                                db.saveRecord(DatabaseHelper.sqtable_OperatorList, operatorArray);
                            } else {
                                // For a non-zero STCODE, STMSG is read as text and kept in
                                // ResponseString as the status message.
                                String stmsg = object.getString("STMSG");
                                ResponseString.setStmsg(stmsg);
                            }
                            BasePage.closeProgressDialog();
                            // The callback runs for both zero and non-zero STCODE; callers tell
                            // them apart by the status stored in ResponseString or by an empty
                            // list.
                            callback.run(operatorArray);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            // Every failure toast here is prefixed with 501, the same code used as
                            // this request's log tag.
                            BasePage.toastValidationMessage(context, "501" + "  " + context.getResources()
                                    .getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "501" + "  " + context.getResources()
                                    .getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "501" + "  " + context.getResources()
                                .getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("501", "Error: " + error.getMessage());
                    String msg = null;
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The dialog is closed first, then ErrorChecking in BasePage maps the Volley
                    // error to the message text; the callback is not run on a network failure.
                    msg = ba.ErrorChecking(context, "501", error);
                    BasePage.toastValidationMessage(context, msg, R.drawable.error);


                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    // Sends the static envelope, encoded with the platform default charset, as the
                    // request body.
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
            // tag is the one onResponse cancels by.
            AppController.getInstance().addToRequestQueue(strReq, "OperatorList_Req");
        } catch (Exception Ex) {
            // Catches failures while creating or queueing the request; they are only logged, so a
            // dialog shown by onPreExecute stays open and the callback never runs.
            Ex.printStackTrace();
            Crashlytics.logException(Ex);
        }
    }

}
