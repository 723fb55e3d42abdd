/*
 * Fetches the details of one booking from the SOAP service and hands a list of passenger records
 * to a TDetailinterface callback. onPreExecute must be called first. It sets methodName and ba,
 * replaces the static detailArray, shows a progress dialog and calls doInBackground.
 * doInBackground builds the request for this instance's booking id and posts it through Volley.
 * The response listener reads MRRESP, fills detailArray with one entry per passenger and calls the
 * callback. Most fields are static, so they are shared by all instances and reassigned by
 * whichever request ran last.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.TicketDetailGeSe;
import com.TelbeVik.BusInterfaces.TDetailinterface;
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

public class AsyncTaskTicketDetails {

    /**
     * JSON keys: BKID to TS are read from STMSG itself, and PNO to PSNO from each PLIST entry.
     */
    public static String bookidTag = "BKID";
    public static String ticketidTag = "TCKID";
    public static String fromCityTag = "FC";
    public static String toCityTag = "TC";
    public static String jdateTag = "JD";
    public static String seatTag = "SNO";
    public static String pautoNoTag = "PNO";
    public static String pnameTag = "PNM";
    public static String pAgeTag = "PA";
    public static String pgenderTag = "PG";
    public static String pstatusTag = "PS";
    public static String pseatNoTag = "PSNO";
    public static String totalSeatTag = "TS";
    /**
     * Shared by all instances. Each onPreExecute replaces it with an empty list, and the same
     * object is passed to the callback.
     */
    public static ArrayList<TicketDetailGeSe> detailArray = null;
    public static String bookidFetch, ticketidFetch, fromCityFetch, toCityFetch, jdateFetch, seatFetch, pautoNoFetch, pnameFetch, pAgeFetch, pgenderFetch, pstatusFetch, pseatNoFetch, totalSeatFetch;
    public static String resStr, stcode, stmsg, envelope;
    public static String resString = "";
    public static String methodName;
    public static String bookid;
    public TicketDetailGeSe tgese;
    JSONObject jsonObject;
    JSONObject msgObject;
    JSONObject object;
    BasePage ba;
    TDetailinterface call;
    private Context context;
    /**
     * A per-instance copy, so this request always sends the id it was built with, even after
     * another instance reassigns the static bookid.
     */
    private final String requestBookId;

    public AsyncTaskTicketDetails(Context c, TDetailinterface callback, String bkid) {
        this.context = c;
        bookid = bkid;
        this.requestBookId = bkid;
        this.call = callback;
    }

    /**
     * Unlike the city list, the progress dialog is always shown here.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        detailArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The request always uses "HGTD"; methodName only affects the envelope built by
        // soapRequestdata.
        resStr = sRequestClass.getticketDetail("HGTD",requestBookId);

        envelope = ba.soapRequestdata(resStr, methodName);
        // Captured in a final local so that getBody sends this call's envelope, even if another
        // instance later reassigns the static field.
        final String requestEnvelope = envelope;
        try {
            String URL1 = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TktDetailReq = new StringRequest(Request.Method.POST,
                    URL1, new Response.Listener<String>() {

                @Override
                public void onResponse(String string) {

                    Log.d("241", string);
                    // Once a reply arrives, any other queued request with this tag is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("TktDetail_Req");


                    resString = string;
                    if (resString != null && !resString.isEmpty()) {

                        try {
                            // Keeps the text from the first "{" to the last "}". If there is no
                            // "{", substring throws, and the generic handler shows the error
                            // toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode1 = object.getString("STCODE");
                            ResponseString.setStcode(stcode1);
                            // On "0", STMSG must be an object containing a PLIST array; otherwise
                            // getJSONObject or getJSONArray throws JSONException.
                            if (stcode1.equals("0")) {
                                JSONObject stmsg2 = object.getJSONObject("STMSG");
                                // The header fields are set on tgese, but only the passenger
                                // entries below are added to detailArray.
                                tgese = new TicketDetailGeSe();
                                tgese.setBookId(stmsg2.getString(bookidTag));
                                tgese.setTicketId(stmsg2.getString(ticketidTag));
                                tgese.setFromCity(stmsg2.getString(fromCityTag));
                                tgese.setToCity(stmsg2.getString(toCityTag));
                                tgese.setJourneyDate(stmsg2.getString(jdateTag));
                                tgese.setSeatNO(stmsg2.getString(seatTag));
                                tgese.setTotalSeat(stmsg2.getString(totalSeatTag));
                                JSONArray pdetails = stmsg2.getJSONArray("PLIST");
                                // Each PLIST element becomes one entry, so a PLIST of 2 passengers
                                // gives a detailArray of size 2.
                                for (int i = 0; i < pdetails.length(); i++) {
                                    JSONObject detail = pdetails.getJSONObject(i);
                                    pautoNoFetch = detail.getString(pautoNoTag);
                                    pnameFetch = detail.getString(pnameTag);
                                    pAgeFetch = detail.getString(pAgeTag);
                                    pgenderFetch = detail.getString(pgenderTag);
                                    pstatusFetch = detail.getString(pstatusTag);
                                    pseatNoFetch = detail.getString(pseatNoTag);

                                    tgese = new TicketDetailGeSe();
                                    tgese.setPAutoNo(pautoNoFetch);
                                    tgese.setPName(pnameFetch);
                                    tgese.setPAge(pAgeFetch);
                                    tgese.setPGender(pgenderFetch);
                                    tgese.setPStatus(pstatusFetch);
                                    tgese.setPSeatNo(pseatNoFetch);
                                    detailArray.add(tgese);
                                }

                            } else {
                                // With a non-zero code, detailArray stays empty, and the message
                                // is kept in ResponseString for the caller.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            BasePage.closeProgressDialog();

                            // Called for both a "0" and a non-zero code; callers tell the two
                            // apart through ResponseString.
                            call.run(detailArray);
                        } catch (JSONException je) {
                            // Parse or other errors close the dialog and show a toast with the
                            // code "241"; the callback is not called.
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "241  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "241  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "241  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, the toast text comes from ba.ErrorChecking, and the
                    // callback is not called.
                    VolleyLog.d("241", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String str = ba.ErrorChecking(context, "241", error);
                    BasePage.toastValidationMessage(context, str, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with a backoff multiplier of 1.0, so the retry keeps the same timeout.
            TktDetailReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(TktDetailReq, "TktDetail_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
