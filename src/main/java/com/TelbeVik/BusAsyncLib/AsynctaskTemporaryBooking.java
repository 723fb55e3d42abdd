/*
 * Requests a temporary hold on bus seats from a SOAP web service through the Volley request queue,
 * then passes the parsed result to a tempBookinterface callback. The constructor only copies
 * journey and customer details into static fields. onPreExecute sets up helpers and shows a
 * progress dialog, then calls doInBackground. doInBackground builds the SOAP envelope from those
 * fields and queues a POST. The response listener slices the JSON out of the reply, records the
 * status code in ResponseString, and on success hands back a one-element list of TempBookGeSe.
 * Each failure path in the listeners closes the dialog and shows an error toast.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.TempBookGeSe;
import com.TelbeVik.BusInterfaces.tempBookinterface;
import com.TelbeVik.R;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskTemporaryBooking {
    public ArrayList<TempBookGeSe> tempArray;
    public TempBookGeSe tempSetterGetter;
    BasePage ba;
    DatabaseHelper db;
    JSONObject jsonObject, object;

    /**
     * These request inputs are static, so every instance shares them and each new constructor call
     * overwrites the values used by any request still being built.
     */
    public static String stcode;
    public static String pick_id;
    public static String pick_name;
    public static String pick_time;
    public static String drop_id;
    public static String drop_name;
    public static String drop_time;
    public static String cust_mob_no;
    public static String cust_mailid;
    public static String proof_id;
    public static String proof_id_value;
    public static String seatNo;
    public static String resStr;
    public static String envelope;
    public static String methodName;


    /**
     * Values read from STMSG on a successful reply; the Tag fields below give the JSON key for
     * each one.
     */
    public static String ticketIDFetch;
    public static String tfareFetch;
    public static String tdiscountFetch;
    public static String holdtimeFetch;
    public static String bookIdFetch;

    public static String ticketIDTag = "TCKID";
    public static String tfareTag = "TFARE";
    public static String tdiscountTag = "TDISC";
    public static String holdtimeTag = "HTO";
    public static String bookIdTag = "BKID";

    private Context context;
    tempBookinterface callback;
    /**
     * Raw text of the most recent reply, shared by all instances.
     */
    public static String resString = "";


    /**
     * Only stores its arguments; nothing is sent until onPreExecute is called.
     */
    public AsynctaskTemporaryBooking(final Context ctx, tempBookinterface call, String pid, String pname, String ptime, String did, String dname, String dtime, String cust_mob, String cust_mail, String proof, String proof_value, String seatno) {
        context = ctx;
        callback = call;
        pick_id = pid;
        pick_name = pname;
        pick_time = ptime;
        drop_id = did;
        drop_name = dname;
        drop_time = dtime;
        cust_mob_no = cust_mob;
        cust_mailid = cust_mail;
        proof_id = proof;
        proof_id_value = proof_value;
        seatNo = seatno;
    }

    /**
     * Must be the entry point: it creates ba and tempArray, which doInBackground and the response
     * listener use. method is the SOAP operation name that soapRequestdata wraps into the
     * envelope.
     */
    public void onPreExecute(String method) {
        methodName = method;

        db = new DatabaseHelper(context);
        ba = new BasePage();
        tempArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The request body is built from the static fields, so it reflects whichever constructor
        // call ran last.
        resStr = sRequestClass.gettempBookDetails(pick_id, pick_name, pick_time, drop_id, drop_name, drop_time, cust_mob_no, cust_mailid, proof_id, proof_id_value, seatNo);
        envelope = ba.soapRequestdata(resStr, methodName);
        // A final copy is needed because the anonymous getBody override can only capture final or
        // effectively final locals.
        final String requestEnvelope = envelope;
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TmpBookReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("141", response);
                    // Once a reply arrives, any other queued request tagged "TmpBook_Req" is
                    // dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("TmpBook_Req");

                    resString = response;

                    // A null or empty reply skips parsing and goes straight to the error toast;
                    // the callback is not run.
                    if (resString != null && !resString.isEmpty()) {
                        // For a reply such as <soap>{"MRRESP":{...}}</soap>, the slice runs from
                        // the first "{" to the last "}" inclusive. If the reply has no brace,
                        // indexOf returns -1, substring throws, and the generic Exception handler
                        // below catches it.
                        try {
                            // the JSON payload is embedded inside the SOAP response
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                    resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String val = object.getString("STCODE");
                            // The status is stored before branching, so callers can read it
                            // whichever branch runs.
                            ResponseString.setStcode(val);

                            // A code of "0" means STMSG is an object with the booking fields; any
                            // other code means STMSG is a plain message string.
                            if (val.equals("0")) {
                                JSONObject detail = object.getJSONObject("STMSG");
                                ticketIDFetch = detail.getString(ticketIDTag);
                                tfareFetch = detail.getString(tfareTag);
                                tdiscountFetch = detail.getString(tdiscountTag);
                                holdtimeFetch = detail.getString(holdtimeTag);
                                bookIdFetch = detail.getString(bookIdTag);

                                tempSetterGetter = new TempBookGeSe();
                                tempSetterGetter.setTicketId(ticketIDFetch);
                                tempSetterGetter.setTotalFare(tfareFetch);
                                tempSetterGetter.setTotalDiscount(tdiscountFetch);
                                tempSetterGetter.setHoldTime(holdtimeFetch);
                                tempSetterGetter.setBookId(bookIdFetch);

                                // The list holds at most one entry and stays empty on a non-zero
                                // code, so callers can tell the outcome by its size or by
                                // ResponseString.
                                tempArray.add(tempSetterGetter);

                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            BasePage.closeProgressDialog();
                            // The callback runs for both zero and non-zero codes, but never from
                            // the catch blocks.
                            callback.run(tempArray);
                        } catch (JSONException je) {
                            // Reached when a key such as MRRESP, STCODE or a ticket tag is missing
                            // or the sliced text is not valid JSON.
                            je.printStackTrace();
                            Crashlytics.logException(je);

                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "141  " +
                                    context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();

                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "141  " +
                                    context.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "141  " +
                                context.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers timeouts and HTTP errors; ErrorChecking turns the VolleyError into
                    // the toast text, with "141" as the code.
                    VolleyLog.d("141", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String err_message = ba.ErrorChecking(context, "141", error);
                    BasePage.toastValidationMessage(context, err_message, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() encodes with the platform default charset.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type; the envelope from soapRequestdata is sent with this
                    // header.
                    return "application/soap+xml";
                }

            };
            // One retry with backoff multiplier 1f: in Volley this doubles the timeout for the
            // second attempt, so a timeout of T ms is followed by a retry that waits 2T ms.
            TmpBookReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
            // The tag matches the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(TmpBookReq, "TmpBook_Req");
        } catch (Exception e) {
            // Errors while building the request are only logged, so the callback is not run.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
