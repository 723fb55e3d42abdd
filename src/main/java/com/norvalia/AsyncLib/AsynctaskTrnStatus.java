/*
 * Looks up the status of one transaction for one customer mobile number by POSTing a SOAP envelope
 * through Volley, then turns the JSON inside the reply into TrnReportStatusGeSe rows for a
 * TrnStatusCallback. A caller builds an instance with the JSON key names to read and then calls
 * onPreExecute with the SOAP method name. That call shows a progress dialog, resets the result
 * list and calls doInBackground directly on the same thread, which builds and enqueues the
 * request. The response and error listeners run later, close the dialog, and either pass the list
 * to the callback or show an error toast. Almost all state lives in static fields, so every
 * instance shares and overwrites the same tags, parsed values and result list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a single status request per onPreExecute call; the only instance fields are the context,
 * callback, BasePage helper, parsed JSON objects and the last row built.
 */
public class AsynctaskTrnStatus {
    private Context context;
    /**
     * resStr holds the request payload from sRequestClass, envelope holds the SOAP text built from
     * it that getBody sends, and resString holds the raw reply body.
     */
    public static String id, stcode, trnno, methodName, envelope, resString = "", resStr;
    TrnStatusCallback call;
    /**
     * Each Tag field holds a JSON key name supplied by the caller, and the matching Fetch field
     * holds the value last read under that key from the reply.
     */
    public static String trnnoTag, trnnoFetch;
    public static String trndateTag, trndateFetch;
    public static String custMobTag, custMobFetch;
    public static String amountTag, amountFetch;
    public static String statusTextTag, statusTextFetch;
    public static String serviceTag;
    public static String serviceIdTag, serviceIdFetch;
    public static String serviceTypeTag, serviceTypeFetch;
    /**
     * OprImageTag is a fixed key, not a constructor argument; edited_serviceid holds the drawable
     * name derived from the service type and that key's value.
     */
    public static String oprIdTag, oprIdFetch,OprImageTag="OPRI",OprImageFetch,edited_serviceid;
    JSONObject jsonObject, object;
    /**
     * Recreated on every onPreExecute call; the callback receives this same shared list, not a
     * copy.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = null;
    public TrnReportStatusGeSe reportSetterGetter;
    public static String custMob;
    Object objectType;
    BasePage ba;

    /**
     * Although written with this., most of these assignments go to static fields, so building a
     * second instance replaces the tags and the transaction number used by any first instance
     * whose request is still pending.
     */
    public AsynctaskTrnStatus(Context cnt, TrnStatusCallback trnstatus, String trnno, String opr_custmob, String trnnoTag, String trndateTag, String custmobileTag, String amountTag, String statustextTag, String serviceTag, String serviceIdTag, String serviceTypeTag, String oprIdTag)
    {
        this.context = cnt;
        this.trnno = trnno;
        this.custMob = opr_custmob;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custmobileTag;
        this.amountTag = amountTag;
        this.statusTextTag = statustextTag;
        this.serviceTag = serviceTag;
        this.call = trnstatus;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
    }

    /**
     * Must be the entry point: it sets methodName and creates ba, and doInBackground needs both to
     * build the envelope.
     */
    public void onPreExecute(String methodname)
    {

        methodName = methodname;
        ba = new BasePage();
        trnreportArray = new ArrayList<TrnReportStatusGeSe>();
        trnreportArray.clear();
        BasePage.showProgressDialog(context);
        // Runs synchronously on the caller's thread; only the network call itself is asynchronous,
        // through the Volley queue.
        doInBackground();
    }
    protected void doInBackground()
    {
        // The payload is built from the transaction number and mobile number set in the
        // constructor, then wrapped into a SOAP envelope named after methodName.
        resStr = sRequestClass.getTransactionStatus(trnno, custMob);
        envelope = ba.soapRequestdata(resStr, methodName);
        try
        {
            // The endpoint is the configured base URL followed by "service.asmx".
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TrnReportReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        public void onResponse(String response)
                        {
                            Log.d("741", response);
                            // Cancels any other request still queued under the same tag, so only
                            // the first reply to arrive is processed.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            resString =response;
                            // A null or empty body closes the dialog and shows the 741 error
                            // toast; the callback is not called.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            else
                            {
                                try
                                {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so JSON wrapped in SOAP XML like
                                    // <Result>{"MRRESP":{...}}</Result> becomes {"MRRESP":{...}}.
                                    // If the body has no "{", indexOf gives -1 and substring
                                    // throws, which the generic catch below handles.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject " + " group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String stcode1 = object.getString("STCODE");
                                    // The status code is stored in ResponseString for other code
                                    // to read, whichever branch follows.
                                    ResponseString.setStcode(stcode1);
                                    // STMSG's JSON type picks the branch: an array gives one row
                                    // per element, an object gives one row only when STCODE is
                                    // "0", and anything else is kept as a message with no rows.
                                    objectType=object.get("STMSG");
                                    if (objectType instanceof JSONArray) {

                                        JSONArray serviceArray = object.getJSONArray("STMSG");
                                        for (int i = 0; i < serviceArray.length(); i++) {
                                            JSONObject getdetail = serviceArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing; the whole parse then stops, the callback is
                                            // not called, and rows already added stay in the
                                            // shared list.
                                            trnnoFetch = getdetail.getString(trnnoTag);
                                            trndateFetch = getdetail.getString(trndateTag);
                                            custMobFetch = getdetail.getString(custMobTag);
                                            amountFetch = getdetail.getString(amountTag);
                                            statusTextFetch = getdetail.getString(statusTextTag);
                                            serviceIdFetch = getdetail.getString(serviceIdTag);
                                            serviceTypeFetch = getdetail.getString(serviceTypeTag);
                                            oprIdFetch = getdetail.getString(oprIdTag);
                                            OprImageFetch=getdetail.getString(OprImageTag);


                                            // Builds a drawable name from the service type and the
                                            // OPRI value; for example type "2" with OPRI "12"
                                            // gives "d12", while an empty OPRI or a type other
                                            // than "1", "2" or "3" gives "imagenotavailable".
                                            if(OprImageFetch.length()>=1)
                                            {
                                                switch (serviceTypeFetch)
                                                {
                                                    case "1":
                                                        edited_serviceid="pr"+ OprImageFetch;

                                                        break;
                                                    case "2":
                                                        edited_serviceid="d"+ OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid="po"+ OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid="imagenotavailable";
                                                        break;
                                                }
                                            }
                                            else
                                                edited_serviceid="imagenotavailable";

                                            // getIdentifier returns 0 when no drawable has that
                                            // name, and that 0 is stored as the icon.
                                            int imageid = context.getResources().getIdentifier
                                                    (edited_serviceid, "drawable", context.getPackageName()); //image name stored in server


                                            reportSetterGetter = new TrnReportStatusGeSe();
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setIcon(imageid);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            // Service type and service id are stored from the
                                            // fixed keys SERVICETYPE and SERVICEID, not from the
                                            // caller's serviceTypeTag and serviceIdTag values read
                                            // above.
                                            reportSetterGetter.setServiceType(getdetail.getString("SERVICETYPE"));
                                            reportSetterGetter.setServiceId(getdetail.getString("SERVICEID"));
                                            reportSetterGetter.setImageOpr(OprImageFetch);
                                            reportSetterGetter.setRTDiscountP(getdetail.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(getdetail.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(getdetail.getString("STATUSMSG"));

                                            trnreportArray.add(reportSetterGetter);
                                        }

                                    } else if (objectType instanceof JSONObject) {

                                        // With a nonzero status code a single-object STMSG adds no
                                        // row, and the callback gets an empty list.
                                        if (stcode1.equals("0")) {
                                            JSONObject getdetail = object.getJSONObject("STMSG");

                                            trnnoFetch = getdetail.getString(trnnoTag);
                                            trndateFetch = getdetail.getString(trndateTag);
                                            custMobFetch = getdetail.getString(custMobTag);
                                            amountFetch = getdetail.getString(amountTag);
                                            statusTextFetch = getdetail.getString(statusTextTag);
                                            serviceIdFetch = getdetail.getString(serviceIdTag);
                                            serviceTypeFetch = getdetail.getString(serviceTypeTag);
                                            oprIdFetch = getdetail.getString(oprIdTag);
                                            OprImageFetch=getdetail.getString(OprImageTag);

                                            // Same image-name mapping as in the array branch.
                                            if(OprImageFetch.length()>=1)
                                            {
                                                switch (serviceTypeFetch)
                                                {
                                                    case "1":
                                                        edited_serviceid="pr"+ OprImageFetch;

                                                        break;
                                                    case "2":
                                                        edited_serviceid="d"+ OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid="po"+ OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid="imagenotavailable";
                                                        break;
                                                }
                                            }
                                            else
                                                edited_serviceid="imagenotavailable";

                                            // A drawable name with no matching resource yields 0
                                            // here as well.
                                            int imageid = context.getResources().getIdentifier
                                                    (edited_serviceid, "drawable", context.getPackageName()); //image name stored in server


                                            reportSetterGetter = new TrnReportStatusGeSe();
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setIcon(imageid);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setServiceType(getdetail.getString("SERVICETYPE"));
                                            reportSetterGetter.setServiceId(getdetail.getString("SERVICEID"));
                                            reportSetterGetter.setImageOpr(OprImageFetch);
                                            reportSetterGetter.setRTDiscountP(getdetail.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(getdetail.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(getdetail.getString("STATUSMSG"));

                                            trnreportArray.add(reportSetterGetter);
                                        }
                                    }
                                    else
                                    {
                                        // A non-array, non-object STMSG, typically a plain text
                                        // message, is stored for the caller to read; the list
                                        // stays empty.
                                        ResponseString.setStmsg(object.getString("STMSG"));

                                    }

                                    // The dialog is dismissed before the callback runs, in all
                                    // three branches.
                                    BasePage.closeProgressDialog();

                                    // Reached after every branch that parsed without an exception,
                                    // so the callback may receive an empty list.
                                    call.run(trnreportArray);
                                }
                                catch (JSONException je)
                                {
                                    je.printStackTrace();
					                // Missing keys or malformed JSON end here: the error is
					                // logged, the dialog closes, and the 741 toast is shown
					                // instead of calling the callback.
					                Crashlytics.logException(je);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,"741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                                catch (Exception e)
                                {
					                // Catches other failures in parsing, such as the substring
					                // error when the body has no braces.
					                Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and HTTP error codes arrive here; the callback is
                    // not called.
                    VolleyLog.d("741", "Error: " + error.getMessage());
		            Crashlytics.logException(error);

                    BasePage.closeProgressDialog();
                    // BasePage turns the Volley error into a user message prefixed with the 741
                    // code.
                    String errmsg=ba.ErrorChecking(context,"741", error);
                    BasePage.toastValidationMessage(context,errmsg, R.drawable.error);
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static envelope when the request is sent, using the platform
                    // default charset for the bytes.
                    return envelope.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    // Sends the body as a SOAP 1.2 content type.
                    return "application/soap+xml";
                }
            };
            // Allows one retry; with a backoff multiplier of 1.0, Volley doubles the timeout for
            // the retry, so a timeout of T ms gives a second attempt of 2T ms.
            TrnReportReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // The tag links this request to the cancelAll call in the response listener.
            AppController.getInstance().addToRequestQueue(TrnReportReq, "TrnStatus_Req");
        }
        catch (Exception e)
        {
            // This catch only covers building and enqueuing the request; errors in the listeners
            // happen later and are handled inside them.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
