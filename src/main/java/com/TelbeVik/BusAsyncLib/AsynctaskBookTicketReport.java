/*
 * Fetches a booking report for a date range from a SOAP-style web service through Volley and hands
 * the parsed rows to a BookTicketReportInterface callback. onPreExecute must be called first: it
 * records the method name, creates the BasePage helper, shows the progress dialog and resets the
 * shared list, then calls doInBackground directly on the caller's thread. doInBackground picks the
 * report code and ticket-id key, wraps the request in an envelope and queues a POST. The response
 * listener cuts out the JSON body and, on STCODE "0", turns STMSG into BookReportGeSe rows. A
 * parse failure or network error closes the dialog and shows an error toast instead of calling
 * back.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BookReportGeSe;
import com.TelbeVik.BusInterfaces.BookTicketReportInterface;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskBookTicketReport {

    BasePage ba;
    /**
     * Static, so all instances share it; the listener reads this field when the response arrives,
     * so rows go into whichever list the most recent onPreExecute created.
     */
    public static ArrayList<BookReportGeSe> ticketarray = null;
    Context context;
    BookReportGeSe gese;
    BookTicketReportInterface callback;
    public String resString = "";
    JSONObject jsonObject;
    JSONObject object;
    Object objectType;
    /**
     * Set only in doInBackground: "TCKID" for HRTC_BookReport, "PNR" for TY_BookReport; for any
     * other method name it stays unset (null on a fresh instance).
     */
    public String ticketIDTag;
    /**
     * Short JSON keys read from every STMSG entry; both report kinds use the same keys apart from
     * the ticket id.
     */
    public String bookIdTag = "BID";
    public String bookDateTag = "BD";
    public String tfareTag = "TF";
    public String jDateTag = "JD";
    public String fcityTag = "FC";
    public String tcityTag = "TC";
    public String statusTag = "ST";
    public String methodName;
    public String resStr;
    public String envelope;
    String from, to;


    /**
     * Only stores its arguments; nothing is sent until onPreExecute is called.
     */
    public AsynctaskBookTicketReport(Context c, BookTicketReportInterface call, String fromDate, String toDate) {
        context = c;
        callback = call;
        from = fromDate;
        to = toDate;
    }

    /**
     * A null method makes the switch in doInBackground throw NullPointerException, after the
     * dialog has already been shown.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        ticketarray = new ArrayList<BookReportGeSe>();
        this.doInBackground();
    }

    /**
     * Despite the name, this runs synchronously; only the network call itself is asynchronous,
     * through the Volley queue.
     */
    protected void doInBackground() {
        switch (methodName) {
            case "HRTC_BookReport":
                resStr = sRequestClass.getBookticketReport("HBR", from, to);
                ticketIDTag = "TCKID";
                break;

            case "TY_BookReport":
                resStr = sRequestClass.getBookticketReport("TYBR", from, to);
                ticketIDTag = "PNR";
                break;
        }

        // getBody sends this instance field when Volley sends the request, not a copy taken now.
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            // Endpoint is the configured base URL with "service.asmx" appended.
            String URL_ = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest TicketReportReq = new StringRequest(Request.Method.POST, URL_,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("911", response);
                            // Drops any other request with the same tag that is still queued once
                            // one answer has arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("TicketReport_Req");

                            resString = response;

                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so a body like <r>{"MRRESP":{...}}</r> yields
                                    // {"MRRESP":{...}}; with no "{" the index is -1 and substring
                                    // throws, which the generic catch below handles.
                                    String XMLStr = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);
                                    jsonObject = new JSONObject(XMLStr);
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");
                                    // Stored globally so the callback can tell success from
                                    // failure, since it gets a list in both cases.
                                    ResponseString.setStcode(stcode);

                                    if (stcode.equals("0")) {
                                        objectType = object.get("STMSG");
                                        // STMSG is an array when there are several rows and a
                                        // single object when there is one; any other type adds
                                        // nothing and the callback gets an empty list.
                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonArray = object.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject insideObject = jsonArray.getJSONObject(i);
                                                gese = new BookReportGeSe();
                                                // getString throws JSONException for a missing key,
                                                // which ends the loop; rows already added stay in
                                                // the shared list but the callback is not run.
                                                gese.setTicketId(insideObject.getString(ticketIDTag));
                                                gese.setBookId(insideObject.getString(bookIdTag));
                                                gese.setJourneyDate(insideObject.getString(jDateTag));
                                                gese.setBookDate(insideObject.getString(bookDateTag));
                                                gese.setTotalFare(insideObject.getString(tfareTag));
                                                gese.setFromCity(insideObject.getString(fcityTag));
                                                gese.setToCity(insideObject.getString(tcityTag));
                                                gese.setStatus(insideObject.getString(statusTag));

                                                ticketarray.add(gese);
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject insideObject = object.getJSONObject("STMSG");
                                            gese = new BookReportGeSe();
                                            gese.setTicketId(insideObject.getString(ticketIDTag));
                                            gese.setBookId(insideObject.getString(bookIdTag));
                                            gese.setJourneyDate(insideObject.getString(jDateTag));
                                            gese.setBookDate(insideObject.getString(bookDateTag));
                                            gese.setTotalFare(insideObject.getString(tfareTag));
                                            gese.setFromCity(insideObject.getString(fcityTag));
                                            gese.setToCity(insideObject.getString(tcityTag));
                                            gese.setStatus(insideObject.getString(statusTag));

                                            ticketarray.add(gese);
                                        }

                                    } else {
                                        // On a non-zero code the message is stored for the caller
                                        // and the callback still runs with the empty list.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // The dialog is closed before the callback so the receiving
                                    // screen is not covered by it.
                                    BasePage.closeProgressDialog();
                                    callback.run(ticketarray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "911  " + context.getResources()
                                                    .getString(R.string.error_occured), R.drawable.error
                                    );

                                } catch (Exception e) {
                                    // Catches non-JSON failures such as the substring index error
                                    // when the body has no braces.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "911  " + context.getResources()
                                                    .getString(R.string.error_occured), R.drawable.error
                                    );
                                }
                            } else {
                                // A null or empty body is treated as an error; the callback is not
                                // run.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "911  " + context.getResources()
                                                .getString(R.string.error_occured), R.drawable.error
                                );
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors show the text built by ErrorChecking; the callback
                    // is not run.
                    VolleyLog.d("911", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "911", error), R.drawable.error);
                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encodes the envelope with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Overrides Volley's form-encoded default so the server reads the body as
                    // SOAP.
                    return "application/soap+xml";
                }
            };
            // One retry after the connectTimeout, with Volley's default backoff multiplier.
            TicketReportReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().getRequestQueue().cancelAll("TicketReport_Req");
            // Cancelling the tag first means a newer report request replaces an older pending one
            // rather than running beside it.
            AppController.getInstance().addToRequestQueue(TicketReportReq, "TicketReport_Req");
        } catch (Exception e) {
            // Only failures while building or queuing the request land here; they are logged and
            // no toast is shown.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
