/*
 * Posts a top-up request list query to a SOAP-style web service with Volley, pulls the JSON
 * embedded in the reply, and turns each record into a group row that holds exactly one child row,
 * then passes the groups to a trlCallback. The caller builds an instance with the JSON key names
 * to read, then calls onPreExecute with the service method name; that shows a progress dialog and
 * calls doInBackground directly on the same thread, which only builds and queues the request,
 * while parsing happens later in the response listener. Key names, fetched values, the method
 * name, the envelope and the result list are static, so every instance shares them and a newer
 * instance overwrites the keys an earlier pending reply will be parsed with. Only the success path
 * calls call.run; the failure paths close the dialog and show a toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.trlCallback;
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

public class AsynctaskTopupRequestList {

    public Context context;
    public trlCallback call;
    /**
     * resStr holds the request data from sRequestClass and envelope the body built from it;
     * envelope is static, so getBody sends whatever was last built when the request goes out.
     */
    public static String stcode, resStr, envelope;
    JSONObject object, jsonObject;
    Object objectType;
    public static String resString = "";
    /**
     * JSON key names supplied by the constructor and looked up in each STMSG record.
     */
    public static String firmTag, oidTag, amountTag, mcodeTag, topupTag, bankTag, modeTag, discpersTag, discrsTag, dateTag, wTypeTag, wNameTag;
    /**
     * Values read from the record currently being parsed, overwritten for each array element.
     */
    public static String firmFetch, oidFetch, amountFetch, mcodeFetch, topupFetch, bankFetch, modefetch, discpersFetch, discrsFetch, dateFetch, wTypeFetch, wNameFetch;

    TRLDefaultGeSe trlDefaultGeSe;
    TRl_ChildGeSe tRl_childGeSe;
    /**
     * Result list handed to the callback; doInBackground replaces it with a new list, so a list
     * passed to an earlier callback keeps its old contents.
     */
    public static ArrayList<TRLDefaultGeSe> groupArray = null;
    ArrayList<TRl_ChildGeSe> childArray;

    public static String methodName;
    BasePage ba;


    /**
     * Context and callback are kept per instance, but every key name goes into a static field
     * shared by all instances.
     */
    public AsynctaskTopupRequestList(Context c, trlCallback callback, String firmtag, String oidtag, String amountTag, String mcodetag, String topuptag, String banktag, String modetag,
                                     String discperstag, String discrstag, String dateTag, String wTypetag, String wNametag) {
        this.context = c;
        this.call = callback;
        firmTag = firmtag;
        oidTag = oidtag;
        // The amountTag and dateTag parameters shadow the static fields, so the class name is
        // needed here or the parameter would be assigned to itself.
        AsynctaskTopupRequestList.amountTag = amountTag;
        mcodeTag = mcodetag;
        topupTag = topuptag;
        bankTag = banktag;
        modeTag = modetag;
        discpersTag = discperstag;
        discrsTag = discrstag;
        AsynctaskTopupRequestList.dateTag = dateTag;
        wTypeTag = wTypetag;
        wNameTag = wNametag;
    }

    /**
     * Entry point: the BasePage created here is used afterwards to build the envelope and to turn
     * Volley errors into message text, so doInBackground must not run before it.
     */
    public void onPreExecute(String methodName) {
        AsynctaskTopupRequestList.methodName = methodName;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // Fresh list per call, so results from an earlier fetch are not mixed in.
        groupArray = new ArrayList<TRLDefaultGeSe>();

        resStr = sRequestClass.gettopupRequestlist();
        envelope = ba.soapRequestdata(resStr, methodName);

        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest TopupRequestReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("541", response);

                    // Once any reply arrives, every other request queued under the same tag is
                    // cancelled, so only the first reply is parsed.
                    AppController.getInstance().getRequestQueue().cancelAll("TopupRequest_Req");

                    resString = response;


                    if (resString != null && !resString.isEmpty()) {

                        try {
                            // Cuts from the first "{" to the last "}" to lift the JSON out of the
                            // surrounding SOAP XML, e.g. "<r>{"MRRESP":{...}}</r>" becomes
                            // "{"MRRESP":{...}}"; a reply with no braces makes substring throw,
                            // which the generic catch turns into the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode1 = object.getString("STCODE");
                            ResponseString.setStcode(stcode1);

                            // The runtime type of STMSG picks the branch: an array gives one group
                            // per element, an object gives one group only when STCODE is "0", and
                            // anything else is stored as a message with the list left empty.
                            objectType = object.get("STMSG");

                            if (objectType instanceof org.json.JSONArray) {
                                JSONArray stmsg2 = object.getJSONArray("STMSG");
                                for (int i = 0; i < stmsg2.length(); i++) {
                                    JSONObject detail = stmsg2.getJSONObject(i);
                                    // A new child list per element means each group carries
                                    // exactly one child.
                                    childArray = new ArrayList<TRl_ChildGeSe>();


                                    // getString throws JSONException when a key is missing, so one
                                    // bad record abandons the whole reply and the callback is not
                                    // called, even for records already parsed.
                                    firmFetch = detail.getString(firmTag);
                                    oidFetch = detail.getString(oidTag);
                                    amountFetch = detail.getString(amountTag);
                                    mcodeFetch = detail.getString(mcodeTag);
                                    topupFetch = detail.getString(topupTag);
                                    bankFetch = detail.getString(bankTag);
                                    modefetch = detail.getString(modeTag);
                                    discpersFetch = detail.getString(discpersTag);
                                    discrsFetch = detail.getString(discrsTag);
                                    dateFetch = detail.getString(dateTag);
                                    wNameFetch = detail.getString(wNameTag);
                                    wTypeFetch = detail.getString(wTypeTag);

                                    trlDefaultGeSe = new TRLDefaultGeSe();
                                    tRl_childGeSe = new TRl_ChildGeSe();

                                    tRl_childGeSe.setId(oidFetch);
                                    tRl_childGeSe.setAmount(amountFetch);
                                    tRl_childGeSe.setMcode(mcodeFetch);
                                    tRl_childGeSe.setTopup(topupFetch);
                                    tRl_childGeSe.setBank(bankFetch);
                                    tRl_childGeSe.setPmode(modefetch);
                                    tRl_childGeSe.setDiscPer(discpersFetch);
                                    tRl_childGeSe.setDiscRs(discrsFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setWalletName(wNameFetch);
                                    tRl_childGeSe.setWalletType(wTypeFetch);
                                    // getInt also accepts a numeric string such as "1" but throws
                                    // for non-numeric text, which likewise aborts parsing.
                                    tRl_childGeSe.setReceiptStatus(detail.getInt("FILE"));

                                    childArray.add(tRl_childGeSe);


                                    // The group shows the firm name and the same amount as its
                                    // single child.
                                    trlDefaultGeSe.setFirmName(firmFetch);
                                    trlDefaultGeSe.setAmount(amountFetch);
                                    trlDefaultGeSe.setItems(childArray);

                                    groupArray.add(trlDefaultGeSe);




                                }
                            }
                            else if (objectType instanceof org.json.JSONObject) {
                                // With STCODE other than "0" an object STMSG is neither parsed nor
                                // stored, so the callback receives an empty list.
                                if (stcode1.equals("0")) {
                                    JSONObject detail = object.getJSONObject("STMSG");

                                    childArray = new ArrayList<TRl_ChildGeSe>();


                                    firmFetch = detail.getString(firmTag);
                                    oidFetch = detail.getString(oidTag);
                                    amountFetch = detail.getString(amountTag);
                                    mcodeFetch = detail.getString(mcodeTag);
                                    topupFetch = detail.getString(topupTag);
                                    bankFetch = detail.getString(bankTag);
                                    modefetch = detail.getString(modeTag);
                                    discpersFetch = detail.getString(discpersTag);
                                    discrsFetch = detail.getString(discrsTag);
                                    dateFetch = detail.getString(dateTag);
                                    wNameFetch = detail.getString(wNameTag);
                                    wTypeFetch = detail.getString(wTypeTag);

                                    trlDefaultGeSe = new TRLDefaultGeSe();
                                    tRl_childGeSe = new TRl_ChildGeSe();

                                    tRl_childGeSe.setId(oidFetch);
                                    tRl_childGeSe.setAmount(amountFetch);
                                    tRl_childGeSe.setMcode(mcodeFetch);
                                    tRl_childGeSe.setTopup(topupFetch);
                                    tRl_childGeSe.setBank(bankFetch);
                                    tRl_childGeSe.setPmode(modefetch);
                                    tRl_childGeSe.setDiscPer(discpersFetch);
                                    tRl_childGeSe.setDiscRs(discrsFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setWalletName(wNameFetch);
                                    tRl_childGeSe.setWalletType(wTypeFetch);
                                    tRl_childGeSe.setReceiptStatus(detail.getInt("FILE"));

                                    childArray.add(tRl_childGeSe);


                                    trlDefaultGeSe.setFirmName(firmFetch);
                                    trlDefaultGeSe.setAmount(amountFetch);
                                    trlDefaultGeSe.setItems(childArray);

                                    groupArray.add(trlDefaultGeSe);
                                }
                            }
                            else {
                                // For a plain value such as a text message, getString returns it
                                // as text for later display via ResponseString.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Reached from all three branches, so the callback may receive an
                            // empty list; callers must check ResponseString for the status code
                            // and message.
                            BasePage.closeProgressDialog();
                            call.run(groupArray);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            // The "541" prefix is the same code used for the log tag, letting the
                            // toast be matched to this request.
                            BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // An empty reply closes the dialog and reports an error without calling
                        // the callback.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("541", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking maps the Volley error to the text shown in the toast.
                    String strerror = ba.ErrorChecking(context, "541", error);
                    BasePage.toastValidationMessage(context, strerror, R.drawable.error);
                }
            }) {


                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope built before queuing as the raw request body, using the
                    // platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as SOAP 1.2 XML, which the service expects in place of
                    // Volley's form encoding.
                    return "application/soap+xml";
                }

            };

            // Uses the app-wide connect timeout with Volley's default retry count and backoff
            // multiplier.
            TopupRequestReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag here must match the one passed to cancelAll in the listener.
            AppController.getInstance().addToRequestQueue(TopupRequestReq, "TopupRequest_Req");


        } catch (Exception e) {
            // Exceptions while building or queuing the request are logged to Crashlytics and the
            // stack trace.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
