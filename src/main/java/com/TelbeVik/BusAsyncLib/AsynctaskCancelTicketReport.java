/*
 * Fetches a cancelled-ticket report for a date range from a SOAP service and turns it into a list
 * of CancelReportGeSe beans, which it hands to a callback. A caller builds the object with a
 * context, a callback and the from/to dates, then calls onPreExecute with a method name.
 * onPreExecute shows a progress dialog, empties the static list and runs doInBackground on the
 * same thread. doInBackground picks the request code and the ticket-id key from the method name,
 * wraps the request in a SOAP envelope and queues a Volley POST. The response listener parses the
 * JSON inside the reply, fills the static canceltarray, closes the dialog and calls the callback;
 * failures close the dialog and show an error toast instead.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.CancelReportGeSe;
import com.TelbeVik.BusInterfaces.CancelTicketReportInterface;
import com.TelbeVik.R;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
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

/**
 * Values set before queuing (methodName, ticketIDTag, envelope) are read again later by the Volley
 * callbacks, so they must not change between queuing a request and getting its reply.
 */
public class AsynctaskCancelTicketReport {

    Context context;
    CancelTicketReportInterface callback;
    /**
     * Passed unchanged as the date range to sRequestClass.getBookticketReport; their format is not
     * checked here.
     */
    String from, to;

    /**
     * Request string built by sRequestClass for the chosen report; it is the input to the SOAP
     * envelope.
     */
    public String resStr;
    /**
     * POST body returned by getBody; it must be set before the request is queued, because Volley
     * reads it when the request is sent.
     */
    public String envelope;
    public String resString = "";
    public String methodName;
    /**
     * JSON key of the ticket id in each record; unlike the other keys, it depends on the report
     * type and is set in doInBackground.
     */
    public String ticketIDTag;
    /**
     * Fixed JSON keys read from every record; each must be present, or getString throws and the
     * whole parse ends in the error toast.
     */
    public String cfeeTag = "CF";
    public String cancelDateTag = "CD";
    public String cancelIdTag = "CID";
    public String bookIdTag = "BID";
    public String ctypeTag = "CT";
    public String fcityTag = "FC";
    public String tcityTag = "TC";
    public String statusTag = "ST";
    public String refundTag = "RA";
    JSONObject jsonObject, object;
    CancelReportGeSe gese;
    BasePage ba;
    Object objectType;
    /**
     * Shared result list, replaced by a new empty list at each onPreExecute and filled by the
     * response listener; the callback receives this same list.
     */
    public static ArrayList<CancelReportGeSe> canceltarray = null;

    /**
     * Only stores its arguments; no request is made until onPreExecute is called.
     */
    public AsynctaskCancelTicketReport(Context c, CancelTicketReportInterface call, String fromDate, String toDate) {

        context = c;
        callback = call;
        from = fromDate;
        to = toDate;

    }

    /**
     * Entry point that must be called to start a run; methodName chooses the report type, and the
     * dialog opened here is closed by the listeners.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        canceltarray = new ArrayList<>();

        // Called directly, so the request is built and queued on the caller's thread; the network
        // call itself runs in Volley and its results arrive through the listeners.
        doInBackground();

    }

    protected void doInBackground() {
        // HRTC_CancelReport sends code HCR and reads ticket ids under TCKID; TY_CancelReport sends
        // TYCR and reads them under PNR.
        switch (methodName) {
            case "HRTC_CancelReport":
                resStr = sRequestClass.getBookticketReport("HCR", from, to);
                ticketIDTag = "TCKID";
                break;
            case "TY_CancelReport":
                resStr = sRequestClass.getBookticketReport("TYCR", from, to);
                ticketIDTag = "PNR";
                break;
        }

        // The envelope is built by BasePage from the request string and the method name, and it
        // becomes the POST body.
        envelope = ba.soapRequestdata(resStr, methodName);

        try {

            // The report is posted to service.asmx under the configured base URL.
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TReptReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The same 521 label tags this log line and prefixes this class's
                            // error toasts.
                            Log.d("521", response);
                            /**
                             * calling method to cancel existing request
                             */

                            AppController.getInstance().getRequestQueue().cancelAll("TRept_Req");

                            resString = response;
                            // A null or empty reply skips parsing and shows the error toast; the
                            // callback is not called.
                            if ((resString != null) && !resString.isEmpty()) {

                                try {
                                    // The JSON is cut out of the SOAP reply from the first '{' to
                                    // the last '}' inclusive, so '<r>{"MRRESP":{..}}</r>' yields
                                    // '{"MRRESP":{..}}'. For a reply with no braces, substring(-1,
                                    // 0) throws, and the catch below turns that into the error
                                    // toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    // The whole payload sits under MRRESP, with STCODE as the
                                    // status and STMSG as either the data or a message.
                                    object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");
                                    // Stored before branching. The callback is called for both
                                    // outcomes and the list is empty on failure, so
                                    // ResponseString's stcode (and its stmsg on failure) is what
                                    // tells them apart.
                                    ResponseString.setStcode(stcode);
                                    if (stcode.equals("0")) {

                                        // STMSG may be an array of records or one bare record
                                        // object, and both shapes produce the same bean fields;
                                        // any other type adds nothing, so the callback gets an
                                        // empty list.
                                        objectType = object.get("STMSG");

                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonArray = object.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsondata = jsonArray.getJSONObject(i);
                                                gese = new CancelReportGeSe();
                                                gese.setTicketId(jsondata.getString(ticketIDTag));
                                                gese.setBookId(jsondata.getString(bookIdTag));
                                                gese.setCancelId((jsondata.getString(cancelIdTag)));
                                                gese.setCancelfee(jsondata.getString(cfeeTag));
                                                gese.setCancelDate(jsondata.getString(cancelDateTag));
                                                gese.setCancelType(jsondata.getString(ctypeTag));
                                                gese.setRefundAmnt(jsondata.getString(refundTag));
                                                gese.setFromCity(jsondata.getString(fcityTag));
                                                gese.setToCity(jsondata.getString(tcityTag));
                                                gese.setStatus(jsondata.getString(statusTag));

                                                canceltarray.add(gese);
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject jsondata = object.getJSONObject("STMSG");
                                            gese = new CancelReportGeSe();
                                            gese.setTicketId(jsondata.getString(ticketIDTag));
                                            gese.setBookId(jsondata.getString(bookIdTag));
                                            gese.setCancelId((jsondata.getString(cancelIdTag)));
                                            gese.setCancelfee(jsondata.getString(cfeeTag));
                                            gese.setCancelDate(jsondata.getString(cancelDateTag));
                                            gese.setCancelType(jsondata.getString(ctypeTag));
                                            gese.setRefundAmnt(jsondata.getString(refundTag));
                                            gese.setFromCity(jsondata.getString(fcityTag));
                                            gese.setToCity(jsondata.getString(tcityTag));
                                            gese.setStatus(jsondata.getString(statusTag));

                                            canceltarray.add(gese);
                                        }
                                    } else {
                                        String stmsg = object.getString("STMSG");
                                        ResponseString.setStmsg(stmsg);
                                    }

                                    // The success and service-failure paths both reach here: the
                                    // dialog closes, then the callback gets the shared list.
                                    BasePage.closeProgressDialog();

                                    callback.run(canceltarray);


                                } catch (Exception e) {
                                    // Any parse error, including one missing key in a single
                                    // record, abandons the report: records already added stay in
                                    // the list, but the callback is not called.
                                    e.printStackTrace();

                                    Crashlytics.logException(e);

                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,
                                            "521  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,
                                        "521  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failure: the callback is not called, and
                            // ba.ErrorChecking builds the toast text from the error and the 521
                            // label.
                            VolleyLog.d("521", "Error: " + error.getMessage());

                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String errorMsg = ba.ErrorChecking(context,"521", error);
                            BasePage.toastValidationMessage(context, errorMsg, R.drawable.error);

                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    // application/soap+xml is the SOAP 1.2 content type, used here instead of
                    // Volley's form-encoded default.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return envelope.getBytes();
                }
            };
            // Volley DefaultRetryPolicy(timeout, 1, 1) allows one retry, and a backoff multiplier
            // of 1 doubles the timeout for it; for example, a 30000 ms connectTimeout gives 30000
            // ms, then 60000 ms.
            TReptReq.setRetryPolicy(new
                    DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1));

            // This tag matches the cancelAll in the listener. An earlier request still pending is
            // dropped first, so only this run's response fills the list.
            AppController.getInstance().getRequestQueue().cancelAll("TRept_Req");
            AppController.getInstance().addToRequestQueue(TReptReq, "TRept_Req");
        } catch (java.lang.Exception e) {
            // Only errors while building or queuing the request land here; they are logged and
            // reported, and no toast is shown.
            e.printStackTrace();

            Crashlytics.logException(e);

        }
    }


}
