/*
 * Fetches the seat layout of one bus route for given cities and a date from a SOAP service and
 * returns the seats to a seatLayoutinterface callback. onPreExecute shows a progress dialog,
 * resets the shared static seatArray and calls doInBackground, which wraps the request text from
 * sRequestClass in a SOAP envelope and queues a Volley POST tagged "Seat_Req". The listener reads
 * the first STMSG entry, parses the total rows and columns, then one STBusSeatGeSe per entry of
 * its SEATS array, and passes seatArray to the callback. Failures close the dialog and show a
 * toast marked 931.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.STBusSeatGeSe;
import com.TelbeVik.BusInterfaces.seatLayoutinterface;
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

public class AsynctaskSTBusSeatlayout {
    BasePage ba;
    String envelope,resStr,methodName;
    String routeId;
    private Context context;
    String resString;
    JSONObject jsonObject,object,msgObject;
    Object objectType;

    /**
     * This list is static, so every instance shares it. onPreExecute replaces it with a new empty
     * list on each fetch.
     */
    public static ArrayList<STBusSeatGeSe> seatArray=new ArrayList<>();
    /**
     * Per-seat scratch strings, overwritten for each SEATS entry before being parsed into a new
     * bean.
     */
    String seatrowFetch,seatcolumnFetch,seatnumberFetch,seatstatusFetch,seattypeFetch,seatquotaFetch,totalrowsFetch,totalcolumnsFetch;
    String fromCityId,toCityId,jDate,arrival,departure;
    /**
     * JSON key names given by the caller; tag1 and tag2 name the total rows and columns in the
     * first STMSG entry, and tag3 to tag8 name row, column, number, status, type and quota inside
     * each seat.
     */
    String totalrowsTag,totalcolumnsTag,seatrowTag,seatcolumnTag,seatnumberTag,seatstatusTag,seattypeTag,seatquotaTag,stcode;
    /**
     * Made fresh in onPreExecute to take the layout totals, then replaced by a new bean for every
     * seat in the loop.
     */
    STBusSeatGeSe seatgese;
    seatLayoutinterface callback;

    public AsynctaskSTBusSeatlayout(Context c, seatLayoutinterface call,String rid, String fCityId,
                                    String tCityId,String date,String dept,String arriv,
                                    String tag1, String tag2, String tag3, String tag4, String tag5
            , String tag6, String tag7, String tag8){
        context=c;
        callback=call;
        routeId=rid;
        fromCityId=fCityId;
        toCityId=tCityId;
        jDate=date;
        departure=dept;
        arrival=arriv;
        totalrowsTag=tag1;
        totalcolumnsTag=tag2;
        seatrowTag=tag3;
        seatcolumnTag=tag4;
        seatnumberTag=tag5;
        seatstatusTag=tag6;
        seattypeTag=tag7;
        seatquotaTag=tag8;
    }
    public void onPreExecute(String method)
    {
        methodName = method;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        seatgese = new STBusSeatGeSe();
        // Replacing the static list means a seat list already handed to a callback is not cleared
        // by a later fetch, though seatArray itself then points to the new one.
        seatArray = new ArrayList<>();
        // Builds and queues the request on the calling thread; the listeners run later when Volley
        // delivers the reply.
        doInBackground();
    }
    protected void doInBackground()
    {
        resStr = sRequestClass.getSTBusSeatLayout(routeId,fromCityId,toCityId,jDate);
        envelope = ba.soapRequestdata(resStr,methodName);
        try
        {
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest SeatReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("931",response);
                            // Cancels any other request still queued under the "Seat_Req" tag once
                            // this reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("Seat_Req");
                            resString = response;

                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    // The JSON payload sits inside the SOAP envelope
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2",""+jsonObject);
                                    object=jsonObject.getJSONObject("MRRESP");
                                    String stcode=object.getString("STCODE");

                                    ResponseString.setStcode(stcode);

                                    if(stcode.equals("0"))
                                    {
                                        // On success STMSG must be an array; an object here throws
                                        // JSONException. Only its first entry is read, and an
                                        // empty array makes getJSONObject(0) throw.
                                        JSONArray obj = object.getJSONArray("STMSG");
                                        msgObject=obj.getJSONObject(0);

                                        String trows = (msgObject.getString(totalrowsTag));
                                        // Totals arrive as strings and are parsed as ints, so "10"
                                        // becomes 10; a non-numeric value throws
                                        // NumberFormatException, which the generic catch turns
                                        // into the error toast.
                                        seatgese.setTotalRows(Integer.parseInt(trows));

                                        String tcols=msgObject.getString(totalcolumnsTag);
                                        seatgese.setTotalColumns(Integer.parseInt(tcols));

                                        // Each seat sits in the SEATS array inside that first
                                        // entry, not directly under STMSG.
                                        JSONArray arr = msgObject.getJSONArray("SEATS");

                                        for (int i = 0; i < arr.length(); i++)
                                        {
                                            JSONObject obj1 = arr.getJSONObject(i);

                                            seatrowFetch=obj1.getString(seatrowTag);
                                            seatcolumnFetch=obj1.getString(seatcolumnTag);
                                            seatnumberFetch=obj1.getString(seatnumberTag);
                                            seatstatusFetch=obj1.getString(seatstatusTag);
                                            seattypeFetch=obj1.getString(seattypeTag);
                                            seatquotaFetch=obj1.getString(seatquotaTag);

                                            seatgese = new STBusSeatGeSe();
                                            // Row, column and seat number must be whole-number
                                            // strings; for an entry with row "2", column "3" and
                                            // number "7", the bean gets 2, 3 and 7, while status,
                                            // type and quota stay as text.
                                            seatgese.setSeatRows(Integer.parseInt(seatrowFetch));
                                            seatgese.setSeatColumns(Integer.parseInt(seatcolumnFetch));
                                            seatgese.setSeatNo(Integer.parseInt(seatnumberFetch));
                                            seatgese.setSeatStatus(seatstatusFetch);
                                            seatgese.setSeattype(seattypeFetch);
                                            seatgese.setSeatQuota(seatquotaFetch);

                                            // A failure on a later seat leaves the earlier seats
                                            // in seatArray, but the callback is then skipped.
                                            seatArray.add(seatgese);
                                        }
                                    }
                                    else
                                    {
                                        // On a non-zero code, STMSG is kept as message text and
                                        // the callback runs with seatArray empty.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    BasePage.closeProgressDialog();
                                    callback.run(seatArray);

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    BasePage.closeProgressDialog();
                                    // Parse errors close the dialog and show the generic text
                                    // prefixed with 931; no callback runs.
                                    BasePage.toastValidationMessage(context, "931" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "931" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                // A null or empty body gets the same 931 toast without any
                                // parsing.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "931" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley failures, including a timeout after retries, close the dialog and
                    // show ErrorChecking's message for this error; the callback is not called.
                    VolleyLog.d("931", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errmsg=ba.ErrorChecking(context,"931",error);
                    BasePage.toastValidationMessage(context,errmsg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The prepared SOAP envelope is the whole POST body, encoded with the platform
                    // default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            SeatReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(SeatReq, "Seat_Req");
        }

        catch (Exception e)
        {
            // Only errors while building or queuing the request land here; they are logged, with
            // no toast.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
