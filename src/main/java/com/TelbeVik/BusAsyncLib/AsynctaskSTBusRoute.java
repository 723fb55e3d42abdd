/*
 * Fetches the bus routes between two cities for a date from a SOAP service and hands them to a
 * RouteCallback. The caller builds the task with city ids, a date and nine JSON key names, then
 * calls onPreExecute, which resets the shared static route list, shows a progress dialog and calls
 * doInBackground. doInBackground wraps the request text from sRequestClass in a SOAP envelope and
 * queues a Volley POST under the tag "Scheme_Req". The response listener cuts the JSON out of the
 * reply, reads MRRESP, fills the static list with one AvailableroutesGeSe per route and passes
 * that list to the callback. Failures close the dialog and show a toast marked 831.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.AvailableroutesGeSe;
import com.TelbeVik.BusInterfaces.RouteCallback;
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

public class AsynctaskSTBusRoute {
    /**
     * Static, so every instance shares one list; onPreExecute swaps in a new one per search, and
     * the response listener compares against it by identity to drop replies to older searches.
     */
    public static ArrayList<AvailableroutesGeSe> Routearray=null;
    public String envelope,resStr,methodName,seDate;
    /**
     * Scratch holders for one route's values while a row is parsed; each row overwrites them
     * before they are copied into a new AvailableroutesGeSe.
     */
    public String routeIdFetch,routeNameFetch,busTypeFetch,distFetch,seatsAvaibilityFetch,bustypeIdFetch;

    int fromCityid;
    int toCityId;
    BasePage ba;
    JSONObject object;
    public String departureFetch,fareFetch,arrivalFetch;
    public String resString ="";
    JSONObject jsonObject;
    /**
     * Holds the raw STMSG value so the listener can tell a list of routes (JSONArray) from a
     * single route (JSONObject).
     */
    Object objectType;
    RouteCallback rc;
    Context context;
     AvailableroutesGeSe argese;
    /**
     * JSON key names supplied by the caller; each route entry must have all nine, because
     * getString throws JSONException on a missing key.
     */
    public String routeIdTag, routeNameTag, departureTag, arrivalTag, fareTag, bustypeIdTag, busTypeTag, distTag, seatsAvaibilityTag;

    /**
     * Tags map by position: tag1 route id, tag2 route name, tag3 departure, tag4 arrival, tag5
     * fare, tag6 bus type id, tag7 bus type, tag8 distance, tag9 seat availability.
     */
    public AsynctaskSTBusRoute(Context c, RouteCallback call, int fcityId, int tcityid, String date,
                               String tag1, String tag2, String tag3, String tag4, String tag5
            , String tag6, String tag7, String tag8, String tag9){
        context=c;
        rc=call;
        fromCityid=fcityId;
        toCityId=tcityid;
        seDate=date;
        routeIdTag=tag1;
        routeNameTag=tag2;
        departureTag=tag3;
        arrivalTag=tag4;
        fareTag=tag5;
        bustypeIdTag=tag6;
        busTypeTag=tag7;
        distTag=tag8;
        seatsAvaibilityTag=tag9;
    }

    /**
     * This starts the request itself, as in the sibling tasks.
     */
    public void onPreExecute(String method)
    {
        // The method name is read when doInBackground builds the SOAP envelope, so it has to be
        // set before that call.
        methodName = method;
        ba = new BasePage();
        // A fresh list per search lets the listener's identity check spot replies to earlier
        // searches, whose captured list is the old one.
        Routearray = new ArrayList<AvailableroutesGeSe>();
        BasePage.showProgressDialog(context);
        // Runs on the calling thread but only builds and queues the request; the network call and
        // the listeners run later through the Volley queue.
        doInBackground();
    }
    protected void doInBackground()
    {
        resStr = sRequestClass.getSTBusRoute((fromCityid+""),(toCityId+""),seDate);
        envelope = ba.soapRequestdata(resStr,methodName);
        // Captures the list current at request time; if onPreExecute runs again before this reply
        // arrives, the static field points elsewhere and the reply is dropped.
        final ArrayList<AvailableroutesGeSe> searchRoutes = Routearray;
        try
        {
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest RouteReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("831",response);
                            // A response for a search that a newer search has replaced is ignored.
                            if (searchRoutes != Routearray) {
                                return;
                            }
                            // Removes any other request still queued under the same tag once a
                            // current reply has arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("Scheme_Req");

                            resString = response;
                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    // The JSON payload sits inside the SOAP envelope
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject",""+jsonObject);
                                    object=jsonObject.getJSONObject("MRRESP");
                                    String stcode=object.getString("STCODE");

                                    // The status code is stored in ResponseString before the
                                    // callback runs, on success and failure alike.
                                    ResponseString.setStcode(stcode);

                                    objectType = object.get("STMSG");
                                    // Only code "0" means routes are present; any other code keeps
                                    // STMSG as message text and the callback still runs, with the
                                    // list empty.
                                    if(stcode.equals("0"))
                                    {
                                        // STMSG may come as an array of routes or as a single
                                        // route object; both branches build the same bean, and any
                                        // other type adds nothing.
                                        if (objectType instanceof JSONArray)
                                        {
                                            JSONArray arr = object.getJSONArray("STMSG");

                                            for (int i = 0; i < arr.length(); i++)
                                            {
                                                JSONObject obj = arr.getJSONObject(i);

                                                // A missing key throws JSONException here, leaving
                                                // the routes added so far in the list but skipping
                                                // the callback.
                                                routeIdFetch=obj.getString(routeIdTag);
                                                routeNameFetch=obj.getString(routeNameTag);
                                                departureFetch=obj.getString(departureTag);
                                                fareFetch=obj.getString(fareTag);
                                                busTypeFetch=obj.getString(busTypeTag);
                                                distFetch =obj.getString(distTag);
                                                seatsAvaibilityFetch=obj.getString(seatsAvaibilityTag);
                                                arrivalFetch=obj.getString(arrivalTag);
                                                bustypeIdFetch=obj.getString(bustypeIdTag);

                                                argese = new AvailableroutesGeSe();
                                                argese.setRouteId(routeIdFetch);
                                                argese.setRouteName(routeNameFetch);
                                                argese.setDepartureTime(departureFetch);
                                                argese.setFare(fareFetch);
                                                argese.setBusType(busTypeFetch);
                                                argese.setDistance(distFetch);
                                                argese.setSeatAvaibility(seatsAvaibilityFetch);
                                                argese.setBusTypeId(bustypeIdFetch);
                                                argese.setArrivalTime(arrivalFetch);
                                                Routearray.add(argese);
                                            }
                                        }
                                        else if (objectType instanceof JSONObject)
                                        {
                                            object.getString("STCODE");
                                            JSONObject obj = object.getJSONObject("STMSG");

                                            routeIdFetch=obj.getString(routeIdTag);
                                            routeNameFetch=obj.getString(routeNameTag);
                                            departureFetch=obj.getString(departureTag);
                                            fareFetch=obj.getString(fareTag);
                                            busTypeFetch=obj.getString(busTypeTag);
                                            distFetch =obj.getString(distTag);
                                            seatsAvaibilityFetch=obj.getString(seatsAvaibilityTag);
                                            arrivalFetch=obj.getString(arrivalTag);
                                            bustypeIdFetch=obj.getString(bustypeIdTag);

                                            argese = new AvailableroutesGeSe();
                                            argese = new AvailableroutesGeSe();
                                            argese.setRouteId(routeIdFetch);
                                            argese.setRouteName(routeNameFetch);
                                            argese.setDepartureTime(departureFetch);
                                            argese.setFare(fareFetch);
                                            argese.setBusType(busTypeFetch);
                                            argese.setDistance(distFetch);
                                            argese.setSeatAvaibility(seatsAvaibilityFetch);
                                            argese.setBusTypeId(bustypeIdFetch);
                                            argese.setArrivalTime(arrivalFetch);
                                            Routearray.add(argese);
                                        }
                                    }
                                    else
                                    {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // Reached on both the route and the message paths, so the
                                    // callback receives the static list whether it holds routes or
                                    // is empty.
                                    BasePage.closeProgressDialog();
                                    rc.run(Routearray);

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    BasePage.closeProgressDialog();
                                    // JSON errors close the dialog and show the generic error text
                                    // prefixed with 831; the callback is not called.
                                    BasePage.toastValidationMessage(context, "831" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "831" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                // An empty or null body is treated like a parse failure: dialog
                                // closed, 831 toast, no callback.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "831" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures, including a timeout once the retry policy is used
                    // up, close the dialog and show the text ErrorChecking builds for this error;
                    // no callback runs.
                    VolleyLog.d("831", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errmsg=ba.ErrorChecking(context,"831",error);
                    BasePage.toastValidationMessage(context,errmsg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is set before the request is queued, so it is ready when Volley
                    // asks for the body; getBytes uses the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The body is a SOAP envelope, so it is labelled application/soap+xml rather
                    // than Volley's form encoding.
                    return "application/soap+xml";
                }
            };
            // Uses the shared connectTimeout as the initial timeout with Volley's default retry
            // count and backoff multiplier.
            RouteReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag ties this request to the cancelAll call in the listener.
            AppController.getInstance().addToRequestQueue(RouteReq, "Scheme_Req");
        }

        catch (Exception e)
        {
            // Only failures while building or queuing the request reach here, and they are logged
            // without any toast.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
