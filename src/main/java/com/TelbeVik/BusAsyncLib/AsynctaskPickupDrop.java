/*
 * Loads the pickup and drop points of a bus route for one journey from the SOAP service and fills
 * two shared lists of PickupDropGeSe beans. The caller supplies the route, city ids, date,
 * departure and arrival, plus the three JSON key names under which each point's id, name and time
 * are read, then calls onPreExecute with the service method name. onPreExecute shows a progress
 * dialog, resets both static lists and runs doInBackground, which builds the request and SOAP
 * envelope and queues a Volley POST. The response listener parses PPS into pickupArray and DPS
 * into dropArray, each led by a 'Select' entry, then passes dropArray to the callback; pickupArray
 * is read from its static field.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.PickupDropGeSe;
import com.TelbeVik.BusInterfaces.pickupDropInterface;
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

/**
 * The key names and envelope set before queuing are read later by the Volley callbacks, so one
 * instance serves one request at a time.
 */
public class AsynctaskPickupDrop {

    private Context context;
    pickupDropInterface callback;

    /**
     * Journey parameters, passed in this order to sRequestClass.getSTBusPickDropPoint; they are
     * not checked here.
     */
    String routeId, fromCityId, toCityId, jDate, departure, arrival;

    /**
     * Caller-chosen JSON keys for a point's id, name and time; they apply to both the pickup and
     * drop entries, so both arrays in the reply must use the same keys.
     */
    String pointidTag;
    String pointnameTag;
    String pointtimeTag;
    /**
     * Values of the point being parsed, overwritten on every loop pass.
     */
    String pointidFetch;
    String pointnameFetch;
    String pointtimeFetch;

    /**
     * Request string from sRequestClass; it is the input to the SOAP envelope.
     */
    String resStr;
    /**
     * POST body read by getBody when Volley sends the request, so it must be set before queuing.
     */
    String envelope;
    String resString = "";
    String methodName;
    JSONObject jsonObject, object;
    String stcode;
    BasePage ba;
    PickupDropGeSe seatgese;
    /**
     * The listener adds to whichever lists these fields refer to when the reply arrives.
     * pickupArray reaches callers only through this field, since the callback is given dropArray.
     */
    public static ArrayList<PickupDropGeSe> pickupArray = new ArrayList<>();
    public static ArrayList<PickupDropGeSe> dropArray = new ArrayList<>();
    JSONObject msgObject;


    /**
     * Only stores its arguments; pointId, pointName and pointTime are key names, not point values.
     */
    public AsynctaskPickupDrop(Context c, pickupDropInterface call, String rid, String fCityId, String tCityId, String date,
                               String dept, String arriv, String pointId, String pointName, String pointTime) {

        context = c;
        callback = call;
        routeId = rid;
        fromCityId = fCityId;
        toCityId = tCityId;
        jDate = date;
        departure = dept;
        arrival = arriv;

        pointidTag = pointId;
        pointnameTag = pointName;
        pointtimeTag = pointTime;


    }


    /**
     * Entry point that must be called once per fetch; methodName names the SOAP method for the
     * envelope, and the dialog opened here is closed by the listeners.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        seatgese = new PickupDropGeSe();
        // Each fetch starts the shared lists afresh, so the points of an earlier booking do not stay.
        pickupArray = new ArrayList<>();
        dropArray = new ArrayList<>();


        // Called directly, so the request is queued on the caller's thread, while the reply comes
        // back through the Volley listeners.
        doInBackground();

    }

    protected void doInBackground() {
        // There is one request type here; methodName only affects the envelope.
        resStr = sRequestClass.getSTBusPickDropPoint(routeId, fromCityId, toCityId, jDate, departure, arrival);
        envelope = ba.soapRequestdata(resStr, methodName);

        try {

            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            // The point lists are posted to service.asmx under the configured base URL.
            StringRequest PDReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The same 531 label tags this log line and prefixes this class's
                            // error toasts.
                            Log.d("531", response);
                            /**
                             * calling method to cancel existing request
                             */

                            AppController.getInstance().getRequestQueue().cancelAll("PickDrop_Req");

                            resString = response;
                            // A null or empty reply skips parsing and shows the error toast; the
                            // callback is not called.
                            if ((resString != null) && !resString.isEmpty()) {

                                try {
                                    // The JSON is taken from the first '{' to the last '}'
                                    // inclusive, dropping the SOAP wrapping around it.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    // With STCODE "0", STMSG is read as an object holding the PPS
                                    // and DPS arrays; with any other code, it is read as a message
                                    // string.
                                    if (stcode.equals("0")) {

                                        JSONObject jobj = object.getJSONObject("STMSG");

                                        // Both keys must hold arrays. A missing key, or a single
                                        // object in place of an array, throws JSONException before
                                        // anything is added, so both lists stay empty and the
                                        // error toast is shown.
                                        JSONArray pick = jobj.getJSONArray("PPS");
                                        JSONArray dropPoints = jobj.getJSONArray("DPS");

                                        // Index 0 of each list is a 'Select' entry with an empty
                                        // id and time, so real points start at index 1; for
                                        // example, 3 pickup points give a pickupArray of size 4.
                                        seatgese = new PickupDropGeSe();
                                        seatgese.setPointId("");
                                        seatgese.setPointName("Select");
                                        seatgese.setPointTime("");
                                        pickupArray.add(seatgese);

                                        for (int i = 0; i < pick.length(); i++) {
                                            // Each point must have all three keys; a missing one
                                            // makes getString throw, which aborts the parse after
                                            // the earlier points were already added.
                                            JSONObject jsondata = pick.getJSONObject(i);

                                            //get PointList
                                            pointidFetch = jsondata.getString(pointidTag);
                                            pointnameFetch = jsondata.getString(pointnameTag);
                                            pointtimeFetch = jsondata.getString(pointtimeTag);


                                            // A new bean is made for each point; reusing one bean
                                            // would make every list entry the same object.
                                            seatgese = new PickupDropGeSe();
                                            seatgese.setPointId(pointidFetch);
                                            seatgese.setPointName(pointnameFetch);
                                            seatgese.setPointTime(pointtimeFetch);

                                            pickupArray.add(seatgese);
                                        }

                                        seatgese = new PickupDropGeSe();
                                        seatgese.setPointId("");
                                        seatgese.setPointName("Select");
                                        seatgese.setPointTime("");
                                        dropArray.add(seatgese);

                                        // Drop points are read with the same three keys as the
                                        // pickup points.
                                        for (int i = 0; i < dropPoints.length(); i++) {
                                            JSONObject jsondata = dropPoints.getJSONObject(i);

                                            //get PointList
                                            pointidFetch = jsondata.getString(pointidTag);
                                            pointnameFetch = jsondata.getString(pointnameTag);
                                            pointtimeFetch = jsondata.getString(pointtimeTag);


                                            seatgese = new PickupDropGeSe();
                                            seatgese.setPointId(pointidFetch);
                                            seatgese.setPointName(pointnameFetch);
                                            seatgese.setPointTime(pointtimeFetch);

                                            dropArray.add(seatgese);
                                        }
                                    } else {
                                        // On a non-zero code the message is stored and both lists
                                        // stay empty; the callback below is still called.
                                        String stmsg = object.getString("STMSG");
                                        ResponseString.setStmsg(stmsg);
                                    }

                                    BasePage.closeProgressDialog();

                                    // Only dropArray is passed. An empty list marks a service
                                    // failure, while a success always gives at least the 'Select'
                                    // placeholder.
                                    callback.run(dropArray);


                                } catch (JSONException je) {
                                    // JSON errors are logged and reported, the dialog is closed
                                    // and the error toast is shown; the callback is skipped.
                                    je.printStackTrace();

                                    Crashlytics.logException(je);

                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,
                                            "531  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    // Other errors end here and are handled the same way, for
                                    // example a reply with no braces, which makes substring throw.
                                    Crashlytics.logException(e);

                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,
                                            "531  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,
                                        "531  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failure: the callback is not called, and
                            // ba.ErrorChecking builds the toast text from the error and the 531
                            // label.
                            VolleyLog.d("531", "Error: " + error.getMessage());

                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String errorMsg = ba.ErrorChecking(context,"531", error);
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
            // DefaultRetryPolicy(timeout, 1, 1) allows one retry, with the timeout doubled for it
            // by the backoff multiplier of 1; for example, 30000 ms, then 60000 ms.
            PDReq.setRetryPolicy(new
                    DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1));

            // The tag must match the cancelAll("PickDrop_Req") in the listener, so only the first
            // response is parsed and other requests with this tag are dropped.
            AppController.getInstance().addToRequestQueue(PDReq, "PickDrop_Req");
        } catch (java.lang.Exception e) {
            // Only errors while building or queuing the request land here; they are logged and
            // reported, and no toast is shown.
            e.printStackTrace();

            Crashlytics.logException(e);
        }
    }

}
