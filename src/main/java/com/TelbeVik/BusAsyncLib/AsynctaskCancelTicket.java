/*
 * Requests cancellation details for one booking and seat from a SOAP-style web service through
 * Volley and passes them to a tcktcancel callback. onPreExecute must run first: it stores the
 * method name, creates the BasePage helper and a fresh result list, shows the progress dialog,
 * then calls doInBackground on the caller's thread. doInBackground builds the request from the
 * booking id, seat number and autoNo, wraps it in an envelope and queues a POST. On STCODE "0" the
 * listener reads one STMSG object into a TicketCancelDetail and calls back with a one-element
 * list; on any other code it calls back with an empty list. Parse and network failures close the
 * dialog and show an error toast instead.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.TicketCancelDetail;
import com.TelbeVik.BusInterfaces.tcktcancel;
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

import org.json.JSONObject;

public class AsynctaskCancelTicket {

    /**
     * Static fields are shared by all instances. getBody sends the envelope captured when its own
     * request was built, not whatever the most recent instance set.
     */
    public static String methodName,resStr, stcode, stmsg, envelope;
    BasePage ba;
    /**
     * Static like the fields above, so it holds the last response received by any instance.
     */
    public static String resString = "";
    /**
     * An instance field, replaced on each onPreExecute, so each instance's callback gets its own
     * list.
     */
    ArrayList<TicketCancelDetail> cancelArray=null;
    TicketCancelDetail cancelDetail;
    Context context;
    tcktcancel callback;
    /**
     * Raw strings read from STMSG before being copied into the TicketCancelDetail.
     */
    String bookidFetch, ticketidFetch, cancelidFetch, percentFetch, feeFetch, refundFetch;
    String bookId;
    String autoNo;
    String seatNo;
    /**
     * JSON keys expected inside STMSG; a missing key makes getString throw.
     */
    String bookidTag="BKID";
    String ticketidTag="TCKID";
    String cancelidTag="CID";
    String percentTag="CPL";
    String feeTag="CF";
    String refundTag="RA";

    /**
     * The argument order is book, seat, autono, while the fields are passed on to the request
     * builder in that same book, seat, autoNo order.
     */
    public AsynctaskCancelTicket(Context c, tcktcancel call,String book,String seat,String autono) {
        context = c;
        callback = call;
        bookId=book;
        autoNo=autono;
        seatNo=seat;
    }

    /**
     * methodName is static, so it must be set here just before doInBackground uses it to build the
     * envelope.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        cancelArray = new ArrayList<TicketCancelDetail>();

        BasePage.showProgressDialog(context);
        this.doInBackground();
    }

    protected void doInBackground() {

        // resStr is static too; it only needs to stay valid until the envelope is built on the
        // next line.
        resStr = sRequestClass.getticketCancelDetail(bookId,seatNo,autoNo);
        envelope = ba.soapRequestdata(resStr, methodName);
        final String requestEnvelope = envelope;

        try {
            // Endpoint is the configured base URL with "service.asmx" appended.
            String URL_ = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest TCancelReq = new StringRequest(Request.Method.POST, URL_,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("721",response);

                            // Drops any other queued request with this tag once one answer has
                            // arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("TCancel_Req");

                            resString = response;

                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // Keeps the text from the first "{" to the last "}" inclusive;
                                    // with no "{" substring throws and the catch below shows the
                                    // error toast.
                                    String XMLStr = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(XMLStr);
                                    Log.d("jsonObject asynctask2", "" + jsonObject);
                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                    // Stored in a static field and globally through ResponseString
                                    // so the callback can tell success from failure.
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);

                                    if (stcode.equals("0")) {

                                        // Success expects STMSG to be a single object; an array or
                                        // string makes getJSONObject throw, so the callback is not
                                        // run.
                                        JSONObject jsonObject2 = object.getJSONObject("STMSG");

                                        bookidFetch = jsonObject2.getString(bookidTag);
                                        ticketidFetch = jsonObject2.getString(ticketidTag);
                                        cancelidFetch=jsonObject2.getString(cancelidTag);
                                        percentFetch=jsonObject2.getString(percentTag);
                                        feeFetch=jsonObject2.getString(feeTag);
                                        refundFetch=jsonObject2.getString(refundTag);

                                        cancelDetail = new TicketCancelDetail();
                                        cancelDetail.setBookId(bookidFetch);
                                        cancelDetail.setTicketId(ticketidFetch);
                                        cancelDetail.setCancelId(cancelidFetch);
                                        cancelDetail.setCancelPercent(percentFetch);
                                        cancelDetail.setCancelfee(feeFetch);
                                        cancelDetail.setRefundAmnt(refundFetch);

                                        // On success the list holds exactly one entry.
                                        cancelArray.add(cancelDetail);



                                    } else {
                                        // On a non-zero code the message is stored and the
                                        // callback still runs, with the empty list.
                                        ResponseString.setStmsg(object.getString("STMSG"));

                                    }

                                    // The dialog is closed before the callback runs.
                                    BasePage.closeProgressDialog();
                                    callback.run(cancelArray);

                                } catch (Exception e) {
                                    // Any parse failure skips the callback; only the toast tells
                                    // the user.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "721  " + context.getResources()
                                                    .getString(R.string.error_occured), R.drawable.error
                                    );
                                }
                            } else {
                                // A null or empty body is treated as an error without calling
                                // back.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "721  " + context.getResources()
                                                .getString(R.string.error_occured), R.drawable.error
                                );
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors show the text built by ErrorChecking; the callback
                    // is not run.
                    VolleyLog.d("721", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "721", error), R.drawable.error);
                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encodes with the platform default charset.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry after the connectTimeout, with Volley's default backoff multiplier.
            TCancelReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(TCancelReq, "TCancel_Req");
        } catch (Exception e) {
            // Only failures while building or queuing the request reach here; they are logged
            // without a toast.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
