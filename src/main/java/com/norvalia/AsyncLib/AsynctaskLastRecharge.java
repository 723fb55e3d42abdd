/*
 * Fetches a user's recent recharge transactions from a SOAP web service through the Volley queue,
 * turns the JSON embedded in the reply into LastRechargeGeSe items and passes the list to a
 * LastRechargeCallback. The constructor records which JSON keys to read. onPreExecute then stores
 * the method name, resets the list, shows a progress dialog and calls doInBackground, which builds
 * the envelope and queues a POST. The response listener reads MRRESP.STCODE and MRRESP.STMSG;
 * STMSG may be an array, a single object or a plain value. Most state sits in static fields shared
 * by every instance, so the latest constructor and onPreExecute calls decide the keys, method name
 * and envelope in use.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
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
import org.json.JSONObject;

/**
 * It does not extend AsyncTask: onPreExecute and doInBackground are plain methods called in
 * sequence on the caller's thread, and only the network call runs through Volley.
 */
public class AsynctaskLastRecharge {
    private Context context;
    /**
     * JSON key names read from each record; they are set by the constructor and shared by all
     * instances.
     */
    public static String serviceTag, trnnoTag, trndateTag, custMobTag, amountTag;
    /**
     * Values of the record being parsed; each entry overwrites them before its bean is built.
     */
    public static String serviceFetch, trnnoFetch, trndateFetch, custMobFetch, amountFetch;
    public static String statusTag, statusFetch;
    /**
     * Holds the parsed records; onPreExecute replaces it with a new list and the success path
     * hands it to the callback.
     */
    public static ArrayList<LastRechargeGeSe> lastrechargeArray = null;

    public LastRechargeGeSe lastrechargeSetterGetter;

    public static String methodName;
    /**
     * resString is the raw response text, and envelope is the SOAP body that getBody sends.
     */
    public static String resString = "", resStr, envelope;
    LastRechargeCallback call;
    JSONObject jsonObject, object;
    Object objectType;
    BasePage ba;

    public static String id, stcode, serviceTypeFetch, serviceIdFetch, opratorIdFetch;
    public static String statusTextTag, serviceIdTag, serviceTypeTag, opratorIdTag;
    public static String StatusTextTag;
    public static String edited_serviceid;
    /**
     * Unlike the other tags, the operator image key is fixed and not supplied by the constructor.
     */
    public static String OprImageTag = "OPRI";
    public static String OprImageFetch;

    /**
     * Parameters map to fields by position, not by name: mblTag becomes the transaction number
     * key, nameTag the service key, nameSurName the customer mobile key, mblNo the amount key,
     * recharAmtTag the status key, statusTag_ the date key, mobDateTag the operator id key,
     * statusCode the service id key and sercodeId the service type key, so callers must pass keys
     * in this order.
     */
    public AsynctaskLastRecharge(Context context, LastRechargeCallback lrcall, String mblTag,
                                 String nameTag,String nameSurName,String mblNo, String recharAmtTag, String statusTag_,
                                 String mobDateTag,String providerCode,String statusCode, String sercodeId) {
        this.context = context;
        trnnoTag = mblTag;
        serviceTag = nameTag;
        custMobTag = nameSurName;
        amountTag = mblNo;
        statusTag = recharAmtTag;
        trndateTag = statusTag_;
        opratorIdTag=mobDateTag;
        statusTextTag = providerCode;
        serviceIdTag = statusCode;
        serviceTypeTag = sercodeId;
        call = lrcall;
    }

    /**
     * Must run after the constructor and before any response, because it sets ba and methodName,
     * which doInBackground and the error listener use.
     */
    public void onPreExecute(String methodName_) {
        methodName = methodName_;
        ba = new BasePage();
        // A new list per call means a list already passed to an earlier callback is not changed by
        // later requests.
        lastrechargeArray = new ArrayList<LastRechargeGeSe>();
        lastrechargeArray.clear();
        // Every path in both listeners closes this dialog before returning.
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Builds the request payload and wraps it into a SOAP envelope for the current methodName.
        resStr = sRequestClass.getLastRecharge();
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            // The endpoint is the configured base URL followed by "service.asmx".
            String loginURL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest OnlineDetailReq = new StringRequest(Request.Method.POST,
                    loginURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("941", response);

                    // Drops any other queued requests that share the "OnlineDetail_Req" tag used
                    // when this request is enqueued.
                    AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");

                    resString = response;
                    // An empty or missing body shows the error toast and does not invoke the
                    // callback.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "941  " +context.getResources().getString(R.string.error_occured), R.drawable.error);

                    } else {
                        try {
                            // The JSON sits inside the SOAP XML, so the text from the first "{" to
                            // the last "}" is kept; for example "<r>{"MRRESP":{}}</r>" yields
                            // "{"MRRESP":{}}". If there is no "{", substring throws, and the catch
                            // below shows the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                    resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // STCODE is stored globally so callers can inspect it after the
                            // callback runs.
                            ResponseString.setStcode(stcode);
                            objectType = object.get("STMSG");
                            // The type of STMSG decides the branch: array for many records, object
                            // for one, anything else for a message.
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonarray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    // getString throws if a key is missing. The parse then stops,
                                    // entries already added stay in the list, and the catch shows
                                    // the error toast instead of calling the callback.
                                    trnnoFetch = jsonobject.getString(trnnoTag);
                                    trndateFetch = jsonobject.getString(trndateTag);
                                    serviceFetch = jsonobject.getString(serviceTag);
                                    custMobFetch = jsonobject.getString(custMobTag);
                                    amountFetch = jsonobject.getString(amountTag);
                                    statusFetch = jsonobject.getString(statusTag);
                                    serviceIdFetch = jsonobject.getString(serviceIdTag);
                                    serviceTypeFetch = jsonobject.getString(serviceTypeTag);
                                    opratorIdFetch= jsonobject.getString(opratorIdTag);
                                    OprImageFetch = jsonobject.getString(OprImageTag);

                                // Builds a drawable name from the service type and operator image
                                // code. For example, type "2" with OPRI "12" gives "d12". An empty
                                // code or an unknown type falls back to "imagenotavailable".
                                if(OprImageFetch.length()>=1) {
                                    switch (serviceTypeFetch) {
                                        case "1":
                                            edited_serviceid = "pr" + OprImageFetch;
                                            break;
                                        case "2":
                                            edited_serviceid = "d" + OprImageFetch;
                                            break;
                                        case "3":
                                            edited_serviceid = "po" + OprImageFetch;
                                            break;
                                        default:
                                            edited_serviceid = "imagenotavailable";
                                            break;
                                    }
                                }
                                    else
                                    edited_serviceid ="imagenotavailable";



                                    // getIdentifier returns 0 when no drawable has that name, and
                                    // 0 is then stored as the icon.
                                    int imageid=context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

                                    lastrechargeSetterGetter = new LastRechargeGeSe();
                                    lastrechargeSetterGetter.setTrnNo(trnnoFetch);
                                    lastrechargeSetterGetter.setLTrnDate(trndateFetch);
                                    lastrechargeSetterGetter.setServiceName(serviceFetch);
                                    lastrechargeSetterGetter.setCustomerno(custMobFetch);
                                    lastrechargeSetterGetter.setAmount(amountFetch);
                                    lastrechargeSetterGetter.setStatus(statusFetch);
                                    lastrechargeSetterGetter.setIcon(imageid);
                                    lastrechargeSetterGetter.setImageOpr(OprImageFetch);
                                    lastrechargeSetterGetter.setServiceType(serviceTypeFetch);
                                    lastrechargeSetterGetter.setOperatorId(opratorIdFetch);
                                    lastrechargeSetterGetter.setServiceId(serviceIdFetch);
                                    // The discount fields are read with fixed keys, not
                                    // constructor-supplied tags.
                                    lastrechargeSetterGetter.setRTDiscountP(jsonobject.getString("RTDP"));
                                    lastrechargeSetterGetter.setRTDiscountR(jsonobject.getString("RTDR"));
                                    lastrechargeArray.add(lastrechargeSetterGetter);
                                }
                            } else if (objectType instanceof JSONObject) {
                                // A single record is accepted only when STCODE is "0"; otherwise
                                // the list stays empty but the callback still runs.
                                if (stcode.equals("0")) {
                                    JSONObject e = object.getJSONObject("STMSG");
                                    trnnoFetch = e.getString(trnnoTag);
                                    trndateFetch = e.getString(trndateTag);
                                    serviceFetch = e.getString(serviceTag);
                                    custMobFetch = e.getString(custMobTag);
                                    amountFetch = e.getString(amountTag);
                                    statusFetch = e.getString(statusTag);
                                    serviceIdFetch = e.getString(serviceIdTag);
                                    serviceTypeFetch = e.getString(serviceTypeTag);
                                    opratorIdFetch = e.getString(opratorIdTag);
                                    OprImageFetch = e.getString(OprImageTag);

                                    if (OprImageFetch.length() >= 1) {
                                        switch (serviceTypeFetch) {
                                            case "1":
                                                edited_serviceid = "pr" + OprImageFetch;
                                                break;
                                            case "2":
                                                edited_serviceid = "d" + OprImageFetch;
                                                break;
                                            case "3":
                                                edited_serviceid = "po" + OprImageFetch;
                                                break;
                                            default:
                                                edited_serviceid = "imagenotavailable";
                                                break;
                                        }
                                    } else {
                                        edited_serviceid = "imagenotavailable";
                                    }

                                    int imageid = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
                                    lastrechargeSetterGetter = new LastRechargeGeSe();
                                    lastrechargeSetterGetter.setTrnNo(trnnoFetch);
                                    lastrechargeSetterGetter.setLTrnDate(trndateFetch);
                                    lastrechargeSetterGetter.setServiceName(serviceFetch);
                                    lastrechargeSetterGetter.setCustomerno(custMobFetch);
                                    lastrechargeSetterGetter.setAmount(amountFetch);
                                    lastrechargeSetterGetter.setStatus(statusFetch);
                                    lastrechargeSetterGetter.setIcon(imageid);
                                    lastrechargeSetterGetter.setServiceId(serviceIdFetch);
                                    lastrechargeSetterGetter.setServiceType(serviceTypeFetch);
                                    lastrechargeSetterGetter.setImageOpr(OprImageFetch);
                                    lastrechargeSetterGetter.setOperatorId(opratorIdFetch);
                                    lastrechargeSetterGetter.setRTDiscountP(e.getString("RTDP"));
                                    lastrechargeSetterGetter.setRTDiscountR(e.getString("RTDR"));
                                    lastrechargeArray.add(lastrechargeSetterGetter);
                                }
                            } else {
                                // A non-array, non-object STMSG, such as a text message, is stored
                                // in ResponseString and no records are added.
                                ResponseString.setStmsg( object.getString("STMSG"));

                            }

                            // Reached by all three branches, so the callback can receive an empty
                            // list, and callers must check ResponseString to tell failure from no
                            // history.
                            BasePage.closeProgressDialog();
                            call.run(lastrechargeArray);

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            // Parse failures are reported to Crashlytics and shown as the generic
                            // error toast; the callback is not invoked.
                            Crashlytics.logException(e);

                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "941  " +context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("941", "Error: " + error.getMessage());
                    // Network or server errors are logged and shown with a message built by
                    // ErrorChecking; the callback is not invoked.
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "941", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static envelope when Volley sends the request, encoded with the
                    // platform default charset because getBytes gets no argument.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares a SOAP 1.2 body so the endpoint parses the envelope as SOAP.
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            OnlineDetailReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Before enqueueing, the retry policy applies the app's connect timeout with Volley's
            // default retry count and backoff. The tag here is the one cancelAll uses when a
            // response arrives.
            AppController.getInstance().addToRequestQueue(OnlineDetailReq, "OnlineDetail_Req");

        } catch (Exception e) {
            // Only failures while building or enqueueing the request reach this catch; they are
            // logged, with no toast or callback.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
