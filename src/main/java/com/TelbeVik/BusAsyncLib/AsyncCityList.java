/*
 * Fetches a place list from a SOAP web service through Volley, stores it in a local database table
 * and reports the status code back through a callback. onPreExecute must be called first because
 * it sets methodName, ba and db. It then calls doInBackground, which picks a request string from
 * the method name and wraps it into an envelope. webServiceCalling posts that envelope and returns
 * at once. Its response listener parses the MRRESP object, fills the city list, saves it to the
 * private or ST table and finally calls the callback.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.R;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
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

public class AsyncCityList {

    Context context;
    callback callback1;
    CityGeSe cgese;
    Boolean isDisplay;
    JSONObject jsonObject;
    JSONObject object;
    String resString = "";
    String stcode1 = "";
    Object objectType;
    DatabaseHelper db;
    /**
     * Collects the parsed places; it is only ever appended to, and its whole content is passed to
     * saveCity after each reply.
     */
    ArrayList<CityGeSe> city = new ArrayList<>();
    String resStr;
    String envelope;
    String methodName;
    String cityIdFetch;
    String cityNameFetch;
    /**
     * JSON keys, given by the caller, that are read from each STMSG entry; the id value under
     * cityIdTag must parse as an int.
     */
    String cityIdTag;
    String cityNameTag;
    BasePage ba;
    /**
     * Sent only with the two sync methods.
     */
    String placeid;

    public AsyncCityList(Context c, callback call, String IdTag, String nameTag, Boolean isDisplayDialog, String placeId) {
        this.context = c;
        this.callback1 = call;
        this.cityIdTag = IdTag;
        this.cityNameTag = nameTag;
        this.isDisplay = isDisplayDialog;
        placeid = placeId;

    }

    /**
     * Entry point; only the HTTP call is asynchronous, since doInBackground runs directly on the
     * calling thread here.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        db = new DatabaseHelper(context);
        if (isDisplay) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();
    }

    protected void doInBackground() {
        int choice;
        // Maps the method name to a request; for example "TY_SyncPlaceList" gives 3, so
        // getSynccity("TYSPL", placeid) is sent. An unknown name gives -1, matches no case below
        // and leaves resStr as it was.
        switch (methodName) {
            case "HRTC_GetPlaceList":
                choice = 1;
                break;
            case "HRTC_SyncPlaceList":
                choice = 0;
                break;
            case "TY_GetPlaceList":
                choice = 2;
                break;
            case "TY_SyncPlaceList":
                choice = 3;
                break;
            default:
                choice = -1;
                break;
        }
        switch (choice) {
            case 0:
                resStr = sRequestClass.getSynccity("HSPL",placeid);
                break;
            case 1:
                resStr = sRequestClass.getcitylist("HGPL");
                break;
            case 2:
                resStr = sRequestClass.getcitylist("TYGPL");
                break;
            case 3:
                resStr = sRequestClass.getSynccity("TYSPL",placeid);
                break;

        }


        // The envelope is kept in a field because getBody reads it later, when Volley sends the
        // request.
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void webServiceCalling() throws  Exception {
        try {

            String URL1 = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest CityListReq = new StringRequest(Request.Method.POST,
                    URL1, new Response.Listener<String>() {

                @Override
                public void onResponse(String string) {
                    Log.d("111", string);
                    // Once a reply arrives, any other queued request with this tag is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("CityList_Req");

                    resString = string;
                    if (resString != null && !resString.isEmpty()) {

                        try {
                            // Keeps only the text from the first "{" to the last "}", so JSON
                            // wrapped in a SOAP reply can be parsed. If there is no "{",
                            // substring(-1, 0) throws, and the generic handler below shows the
                            // error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            stcode1 = object.getString("STCODE");
                            ResponseString.setStcode(stcode1);

                            // STMSG is read untyped because it may be an array of places, a single
                            // place object, or a message string when STCODE is not "0".
                            objectType = object.get("STMSG");

                            if (stcode1.equals("0")) {
                                // A sync adds the places after the last stored one to those kept.
                                if (!methodName.endsWith("SyncPlaceList")) {
                                    db.deleteData(methodName.startsWith("TY_") ? DatabaseHelper.sqtable_Private_City : DatabaseHelper.sqtable_ST_City);
                                }


                                // One CityGeSe per array element, each with favourite 0. A
                                // non-numeric id throws NumberFormatException, which the generic
                                // handler catches; the callback is then skipped and the list may
                                // already be partly filled.
                                if (objectType instanceof JSONArray) {
                                    JSONArray stmsg2 = object.getJSONArray("STMSG");
                                    for (int i = 0; i < stmsg2.length(); i++) {
                                        JSONObject detail = stmsg2.getJSONObject(i);
                                        cityIdFetch = detail.getString(cityIdTag);
                                        cityNameFetch = detail.getString(cityNameTag);
                                        cgese = new CityGeSe();
                                        cgese.setCityid(Integer.parseInt(cityIdFetch));
                                        cgese.setCityname(cityNameFetch);
                                        cgese.setFavourite(0);
                                        city.add(cgese);

                                    }

                                } else if (objectType instanceof JSONObject) {
                                    JSONObject detail = object.getJSONObject("STMSG");
                                    cityIdFetch = detail.getString(cityIdTag);
                                    cityNameFetch = detail.getString(cityNameTag);
                                    cgese = new CityGeSe();
                                    cgese.setCityid(Integer.parseInt(cityIdFetch));
                                    cgese.setCityname(cityNameFetch);
                                    cgese.setFavourite(0);
                                    city.add(cgese);

                                }
                            } else {
                                // The message is stored so that callers can show it after the
                                // callback.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }


                            // Runs whatever the status code, so a failed reply saves the list as
                            // it stands. HRTC methods use the ST table and TY methods the private
                            // one, matching the table cleared above.
                            if (methodName.equals("HRTC_GetPlaceList") || methodName.equals("HRTC_SyncPlaceList")) {
                                db.saveCity(DatabaseHelper.sqtable_ST_City, city);
                            } else if (methodName.equals("TY_SyncPlaceList") || methodName.equals("TY_GetPlaceList")) {
                                db.saveCity(DatabaseHelper.sqtable_Private_City, city);
                            }


                            BasePage.closeProgressDialog();

                            // The callback gets only the status code; callers read the message
                            // from ResponseString.
                            callback1.run(ResponseString.getStcode());


                        } catch (JSONException je) {
                            // JSON errors and other errors are handled the same way: they are
                            // logged, the dialog is closed and an error toast with the code "111"
                            // is shown, but the callback is not called.
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "111  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "111  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "111  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network error, the toast text comes from ba.ErrorChecking, and the
                    // callback is not called.
                    VolleyLog.d("111", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String str = ba.ErrorChecking(context, "111", error);
                    BasePage.toastValidationMessage(context, str, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with a backoff multiplier of 1.0, so the retry uses the same timeout as
            // the first try.
            CityListReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(CityListReq, "CityList_Req");

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
