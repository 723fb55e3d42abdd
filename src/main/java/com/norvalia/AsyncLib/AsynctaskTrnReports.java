/*
 * Requests a transaction report from a SOAP-style web service through Volley and turns the JSON in
 * its reply into a list of TrnReportStatusGeSe rows for a TrnReportCallback. The caller builds an
 * instance with the date range, the operator and status filters, and the JSON key names to read.
 * It then calls onPreExecute with a method name, which resets the static trnreportArray, shows a
 * progress dialog and runs doInBackground on the same thread. doInBackground builds the request
 * body, queues one POST and returns at once. The reply listener fills the list, closes the dialog
 * and runs the callback, or shows an error toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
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

public class AsynctaskTrnReports {
    /**
     * The ...Tag fields hold JSON key names from the caller, except OprImageTag, which is fixed to
     * OPRI. The matching ...Fetch fields get each row's values and are overwritten row by row, so
     * after parsing they hold only the last row read.
     */
    private String opratorId, fdate, tdate, statusId, trnnoTag, trndateTag, custMobTag, amountTag, statusTextTag, serviceTag,
            trnnoFetch, trndateFetch, custMobFetch, amountFetch, statusTextFetch, stcode, methodName, envelope, id, resStr, serviceIdTag, serviceTypeTag, oprIdTag, serviceIdFetch, serviceTypeFetch, oprIdFetch,OprImageTag = "OPRI",OprImageFetch,edited_serviceid,statusmsgTag,statusmsgFetch;
    /**
     * Holds the raw STMSG value so that its runtime type picks the parse branch: array, object or
     * plain value.
     */
    Object objectType;
    private String resString = "";
    JSONObject jsonObject, object;
    BasePage ba;
    TrnReportCallback call;
    private TrnReportStatusGeSe reportSetterGetter;
    /**
     * This field is static, and onPreExecute replaces it with a fresh empty list at the start of
     * each request, so it always points at the latest request's list.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = null;

    private Context context;


    /**
     * Only stores its arguments, and no request is made until onPreExecute runs. statusmsg is a
     * JSON key name like the other tag arguments, not a message text.
     */
    public AsynctaskTrnReports(Context context, TrnReportCallback call, String fdate, String tdate, String opratorId, String statusId, String trnnoTag, String trndateTag, String custMobTag, String amountTag, String statusTextTag, String serviceTag, String serviceIdTag, String serviceTypeTag,String opridTag,String statusmsg) {
        this.context = context;
        this.fdate = fdate;
        this.tdate = tdate;
        this.opratorId = opratorId;
        this.statusId = statusId;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custMobTag;
        this.amountTag = amountTag;
        this.statusTextTag = statusTextTag;
        this.serviceTag = serviceTag;
        this.call = call;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = opridTag;
        this.statusmsgTag=statusmsg;
    }

    /**
     * methodName must be GetTransactionReport or UB_TransactionReport for doInBackground to pick a
     * report code. The BasePage made here is used later for the dialog, the envelope and the
     * toasts, so doInBackground must not run before this method.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        reportSetterGetter = new TrnReportStatusGeSe();
        // A new list on each call keeps rows from an earlier request out of this one; an earlier
        // request's listener still adds to its own list through its captured reference.
        trnreportArray = new ArrayList<TrnReportStatusGeSe>();
        ba.showProgressDialog(context);
        // Despite its name, this runs synchronously on the caller's thread. It only queues the
        // network call, and Volley's listeners handle the reply later.
        doInBackground();

    }

    protected void doInBackground() {

        // Picks the report code: TRNREP for GetTransactionReport and UBTRNREP for
        // UB_TransactionReport. Any other name leaves resStr as it was, which is null on a fresh
        // instance.
        switch (methodName){
            case "GetTransactionReport":
                resStr = sRequestClass.getTransactionReport("TRNREP",fdate,tdate,opratorId,statusId);
                break;
            case "UB_TransactionReport":
                resStr = sRequestClass.getTransactionReport("UBTRNREP",fdate,tdate,opratorId,statusId);
                break;
        }

        // The envelope is kept in a field because the anonymous request's getBody reads it when
        // Volley sends the request.
        envelope = ba.soapRequestdata(resStr, this.methodName);
        // The list of this call, kept here because a later call replaces trnreportArray.
        final ArrayList<TrnReportStatusGeSe> rows = trnreportArray;

        try{
            // The base URL must supply any separator needed before service.asmx, because the two
            // are simply concatenated.
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TrnReportReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("641", response);
                            resString = response;
                            // A null or empty reply skips parsing, closes the dialog and shows the
                            // error toast, and the callback is not run.
                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // Keeps only the text from the first opening brace to the last
                                    // closing brace, inclusive, which drops any XML wrapper around
                                    // the JSON. If the reply has no opening brace, indexOf returns
                                    // -1 and substring throws; the generic catch below then shows
                                    // the error toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    // MRRESP and STCODE are required, and a missing key throws
                                    // JSONException and ends in the error toast. STCODE is stored
                                    // in ResponseString before STMSG is read, so it stays set even
                                    // when later parsing fails.
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);

                                    objectType = object.get("STMSG");
                                    // The shape of STMSG decides the result. An array gives one
                                    // row per element whatever STCODE is, an object gives one row
                                    // only when STCODE is 0, and anything else is read as message
                                    // text and leaves the list empty.
                                    if (objectType instanceof JSONArray) {
                                        JSONArray stmsgarray = object.getJSONArray("STMSG");
                                        // Every element must have all of the caller's key names
                                        // plus OPRI, RTDP and RTDR. getString throws on the first
                                        // missing key, which stops the loop, skips the callback
                                        // and shows the error toast; rows already added stay in
                                        // the list.
                                        for (int i = 0; i < stmsgarray.length(); i++) {

                                            JSONObject innerobj = stmsgarray.getJSONObject(i);
                                            trnnoFetch = innerobj.getString(trnnoTag);
                                            trndateFetch = innerobj.getString(trndateTag);
                                            custMobFetch = innerobj.getString(custMobTag);
                                            amountFetch = innerobj.getString(amountTag);
                                            statusTextFetch = innerobj.getString(statusTextTag);
                                            serviceIdFetch = innerobj.getString(serviceIdTag);
                                            serviceTypeFetch = innerobj.getString(serviceTypeTag);
                                            oprIdFetch = innerobj.getString(oprIdTag);
                                            OprImageFetch = innerobj.getString(OprImageTag);
                                            statusmsgFetch = innerobj.getString(statusmsgTag);
                                            // drawable name is a service-type prefix plus the operator image id
                                            if (OprImageFetch.length()>=1){

                                                // Example: service type 2 with OPRI value 15 gives
                                                // the name d15, type 1 gives pr15 and type 3 gives
                                                // po15. Any other type, or an empty OPRI, gives
                                                // imagenotavailable.
                                                switch (serviceTypeFetch){
                                                    case "1":
                                                        edited_serviceid="pr"+OprImageFetch;
                                                        break;
                                                    case "2":
                                                        edited_serviceid="d"+OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid="po"+OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid="imagenotavailable";
                                                        break;
                                                }
                                            }else{
                                                edited_serviceid="imagenotavailable";
                                            }

                                            // getIdentifier looks the name up among this app's
                                            // drawables and returns 0 when nothing matches, so a
                                            // row can carry icon id 0.
                                            int imageid=context.getResources().getIdentifier(edited_serviceid, "drawable",context.getPackageName());
                                            // A new bean for each element, so every row added to
                                            // the list is a distinct object.
                                            reportSetterGetter = new TrnReportStatusGeSe();
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setIcon(imageid);
                                            reportSetterGetter.setRTDiscountP(innerobj.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(innerobj.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            rows.add(reportSetterGetter);

                                        }
                                    } else if (objectType instanceof JSONObject) {

                                        // A single-row reply is accepted only when STCODE is 0.
                                        // Otherwise nothing is added, but the callback still runs
                                        // with an empty list.
                                        if (stcode.equals("0")) {

                                            JSONObject innerobj1 = object.getJSONObject("STMSG");
                                            trnnoFetch = innerobj1.getString(trnnoTag);
                                            trndateFetch = innerobj1.getString(trndateTag);
                                            custMobFetch = innerobj1.getString(custMobTag);
                                            amountFetch = innerobj1.getString(amountTag);
                                            statusTextFetch = innerobj1.getString(statusTextTag);
                                            serviceIdFetch = innerobj1.getString(serviceIdTag);
                                            serviceTypeFetch = innerobj1.getString(serviceTypeTag);
                                            oprIdFetch = innerobj1.getString(oprIdTag);
                                            OprImageFetch = innerobj1.getString(OprImageTag);
                                            statusmsgFetch = innerobj1.getString(statusmsgTag);
                                            if (OprImageFetch.length()>=1){
                                                switch (serviceTypeFetch){
                                                    case "1":
                                                        edited_serviceid="pr"+OprImageFetch;
                                                        break;
                                                    case "2":
                                                        edited_serviceid="d"+OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid="po"+OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid="imagenotavailable";
                                                        break;
                                                }
                                            }else{
                                                edited_serviceid="imagenotavailable";

                                            }

                                            int imageid=context.getResources().getIdentifier(edited_serviceid, "drawable",context.getPackageName());
                                            // This branch fills the bean created in onPreExecute
                                            // rather than a new one, so the single row is that
                                            // instance.
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setIcon(imageid);
                                            reportSetterGetter.setRTDiscountP(innerobj1.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(innerobj1.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            rows.add(reportSetterGetter);

                                        }
                                    } else {
                                        // Here STMSG is neither array nor object, so it is read as
                                        // text and stored in ResponseString. The list stays empty
                                        // and the callback still runs.
                                        String stmsg = object.getString("STMSG");
                                        ResponseString.setStmsg(stmsg);
                                    }

                                    // Reached for all three STMSG shapes, so the callback can get
                                    // an empty list. ResponseString's STCODE or message is what
                                    // tells a failure from a report with no rows.
                                    ba.closeProgressDialog();
                                    // The list passed here is the one trnreportArray held when
                                    // this call started.
                                    call.run(rows);

                                } catch (JSONException je) {
                                    // JSON errors and any other exception while parsing, such as
                                    // the substring failure above, end the same way: logged,
                                    // dialog closed, error toast, and no callback.
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                ba.closeProgressDialog();
                                ba.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley reports network failures and non-success statuses here once
                            // the retry policy is used up. The toast text comes from
                            // BasePage.ErrorChecking, and the callback is not run.
                            VolleyLog.d("641", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            ba.closeProgressDialog();
                            String errorMsg = ba.ErrorChecking(context, "641", error);
                            ba.toastValidationMessage(context, errorMsg, R.drawable.error);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the prepared envelope as the raw body, encoded with the platform
                    // default charset because getBytes is called without one.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Marks the body as SOAP 1.2 XML instead of StringRequest's form-encoded
                    // default.
                    return "application/soap+xml";
                }

            };
            // The timeout comes from Constants.connectTimeout, with one retry allowed. With the
            // default multiplier of 1, a first timeout of 30000 ms grows to 60000 ms for the
            // retry.
            TrnReportReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A newer request replaces any still pending, so its reply is the one shown.
            AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
            // The same tag is used here so that the next call's cancelAll can find this request
            // while it is still pending.
            AppController.getInstance().addToRequestQueue(TrnReportReq,"TrnReport_Req");
        } catch (Exception e) {
            // Failures while building or queuing the request are only printed and sent to
            // Crashlytics, and no toast is shown on this path.
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }
}
