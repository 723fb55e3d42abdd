/*
 * Fetches complaint records for a complaint id and date and passes them to a callback as a list of
 * ComplaintStatusGeSe. onPreExecute shows the dialog, starts a fresh list and calls
 * doInBackground. doInBackground builds the request with sRequestClass.getCStatus, wraps it with
 * soapRequestdata and queues a Volley POST to service.asmx. The constructor supplies the JSON key
 * names each record is read by; only the REPLY key is fixed. STMSG may be an array, a single
 * object or a plain value, and failures close the dialog and show a toast tagged 921.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.CStatusCallback;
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

public class AsyncTaskComplaintStatus {
    public static String resString = "";
    public static String envelope;
    Object objectType;
    /**
     * Replaced with a new list by each onPreExecute. A request appends to the list that was
     * current when it was queued, and the callback receives that same list.
     */
    public static ArrayList<ComplaintStatusGeSe> mlistArray = null;

    /**
     * Static, and read when doInBackground builds the request, not when the constructor runs.
     */
    public static String cid = "", cdate = "";
    public static String resStr;
    BasePage ba;
    public ComplaintStatusGeSe cStatusSetterGetter;
    /**
     * These fields are static and shared by all instances. Each request keeps its own copy of the
     * tags, list and envelope taken when it is queued.
     */
    public static String cidFetch, cidTag, cdateTag, cdateFetch, ctypeTag, ctypeFetch, descriptionTag, descriptionFetch, statusTag, statusFetch, replyTag = "REPLY", replyFetch;
    public static String methodName;
    private Context context;
    JSONObject jsonObject, object;
    CStatusCallback call;

    /**
     * cid and cdate go into the request. The five tag arguments are the JSON keys read from each
     * STMSG record. Every assignment writes a static field, so another constructor call before
     * this instance's onPreExecute replaces them.
     */
    public AsyncTaskComplaintStatus(Context context, String cid, String cdate, CStatusCallback call, String cidTag, String cdateTag, String ctypeTag, String descriptionTag,
                                    String statusTag) {

        this.context = context;
        this.cid = cid;
        this.cdate = cdate;
        this.cidTag = cidTag;
        this.cdateTag = cdateTag;
        this.ctypeTag = ctypeTag;
        this.descriptionTag = descriptionTag;
        this.statusTag = statusTag;
        this.call = call;

    }

    public void onPreExecute(String weburl) {

        methodName = weburl;
        ba = new BasePage();
        ba.showProgressDialog(context);
        // The list must be created before doInBackground, because doInBackground copies this
        // reference into the list the response fills.
        mlistArray = new ArrayList<ComplaintStatusGeSe>();
        doInBackground();
    }

    protected void doInBackground() {


        cStatusSetterGetter = new ComplaintStatusGeSe();
        resStr = sRequestClass.getCStatus(cid,cdate);
        envelope = ba.soapRequestdata(resStr, methodName);
        final String reqEnvelope = envelope;
        final ArrayList<ComplaintStatusGeSe> reqList = mlistArray;
        final String reqCidTag = cidTag, reqCdateTag = cdateTag, reqCtypeTag = ctypeTag, reqDescriptionTag = descriptionTag, reqStatusTag = statusTag;

        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx" ;
            StringRequest TaskCmnReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("921", response);
                            // Static and shared, so it holds the last reply from any instance, not
                            // necessarily this one.
                            resString = response;
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "921" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } else {
                                try {
                                    // Cuts out the JSON object between the first { and the last }.
                                    // A reply without braces makes substring throw and falls to
                                    // the 921 toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    objectType = object.get("STMSG");
                                    // An array adds one record per element, whatever STCODE is.
                                    // For example, an STMSG holding two objects adds two entries.
                                    // A single object adds one record only when STCODE is "0". Any
                                    // other value is kept as the message, and the list may stay
                                    // empty.
                                    if (objectType instanceof JSONArray) {
                                        JSONArray arraySTMSG = object.getJSONArray("STMSG");
                                        for (int j = 0; j < arraySTMSG.length(); j++) {
                                            JSONObject insideObject1 = arraySTMSG.getJSONObject(j);
                                            // getString throws if a key is absent. Records already
                                            // added stay in the list, but the catch shows the
                                            // toast and the callback is not run.
                                            cidFetch = insideObject1.getString(reqCidTag);
                                            cdateFetch = insideObject1.getString(reqCdateTag);
                                            ctypeFetch = insideObject1.getString(reqCtypeTag);
                                            descriptionFetch = insideObject1.getString(reqDescriptionTag);
                                            statusFetch = insideObject1.getString(reqStatusTag);
                                            // replyTag is read from the static field at parse time
                                            // rather than from a per-request copy; its initial
                                            // value is REPLY.
                                            replyFetch = insideObject1.getString(replyTag);
                                            cStatusSetterGetter = new ComplaintStatusGeSe();
                                            cStatusSetterGetter.setCid(cidFetch);
                                            cStatusSetterGetter.setCdate(cdateFetch);
                                            cStatusSetterGetter.setCtype(ctypeFetch);
                                            cStatusSetterGetter.setCdescription(descriptionFetch);
                                            cStatusSetterGetter.setCstatus(statusFetch);
                                            cStatusSetterGetter.setReply(replyFetch);
                                            reqList.add(cStatusSetterGetter);
                                        }

                                    } else if (objectType instanceof JSONObject) {
                                        // A single object with any other STCODE adds nothing, and
                                        // the callback still runs with the list as it stands.
                                        if (stcode.equals("0")) {
                                            JSONObject insideObject1 = object.getJSONObject("STMSG");
                                            cidFetch = insideObject1.getString(reqCidTag);
                                            cdateFetch = insideObject1.getString(reqCdateTag);
                                            ctypeFetch = insideObject1.getString(reqCtypeTag);
                                            descriptionFetch = insideObject1.getString(reqDescriptionTag);
                                            statusFetch = insideObject1.getString(reqStatusTag);
                                            replyFetch = insideObject1.getString(replyTag);
                                            cStatusSetterGetter = new ComplaintStatusGeSe();
                                            cStatusSetterGetter.setCid(cidFetch);
                                            cStatusSetterGetter.setCdate(cdateFetch);
                                            cStatusSetterGetter.setCtype(ctypeFetch);
                                            cStatusSetterGetter.setCdescription(descriptionFetch);
                                            cStatusSetterGetter.setCstatus(statusFetch);
                                            cStatusSetterGetter.setReply(replyFetch);
                                            reqList.add(cStatusSetterGetter);
                                        }
                                    } else {

                                        // The plain STMSG text goes to ResponseString, where the
                                        // caller can read it when the list comes back empty.
                                        ResponseString.setStmsg(object.getString("STMSG"));

                                    }

                                    ba.closeProgressDialog();
                                    // The dialog is closed first, then the callback receives the
                                    // list this request filled.
                                    call.run(reqList);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "921" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("921", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "921", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return reqEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // One retry with multiplier 1, so a second attempt may follow with twice the first
            // timeout.
            TaskCmnReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1,
                    1f));
            // Adding request to request queue
            // A newer request replaces any still pending, so its reply is the one shown.
            AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");
            AppController.getInstance().addToRequestQueue(TaskCmnReq, "CmpStatus_Req");
        } catch (Exception e) {

            // Failures while building or queueing are only logged; the dialog shown in
            // onPreExecute stays open and the callback is not run.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
