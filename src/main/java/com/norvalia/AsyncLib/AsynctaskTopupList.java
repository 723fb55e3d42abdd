/*
 * Loads a member's top-up receive records for a date range from a SOAP service and delivers them
 * to a TopupReceiveCallback as TopupReceiveListGeSe items. The constructor records the member
 * code, the dates and the JSON key name for each record field. onPreExecute then shows a progress
 * dialog, resets the list and calls doInBackground, which builds the envelope and queues a Volley
 * POST. The response listener extracts the JSON from the SOAP text, checks the type of MRRESP's
 * STMSG and its STCODE, fills the list and TOTALAMT, closes the dialog and calls back. Most fields
 * are static, so they are shared by every instance, and the public ones can be read after the
 * callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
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

public class AsynctaskTopupList {

    private Context context;
    /**
     * Only resString gets an initial value; the other fields declared here start as null.
     */
    public static String methodName, stcode, resStr, resString = "";
    BasePage ba;
    JSONObject object, jsonObject;
    Object objectType;
    /**
     * onPreExecute replaces this with a new list each time it runs. The listener adds to whatever
     * list this field refers to when the reply arrives and passes that same list to the callback.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray;
    public static String fromdate, todate, envelope;
    public TopupReceiveListGeSe listGeSe;
    TopupReceiveCallback call;
    /**
     * Holds the JSON key name for each record field. The constructor sets all of them except
     * wNameTag, which keeps its initial "WTN".
     */
    public static String odateTag, oamountTag, paymethodTag, tdateTag, tamountTag, firmTag, mcodeTag, wNameTag = "WTN";
    /**
     * Hold the values of the last record parsed; totaloutstanding holds TOTALAMT from the last
     * successful reply.
     */
    public static String odateFetch, oamountFetch, paymethodFetch, tdateFetch, tamountFetch, firmFetch, mcodeFetch, id, wNameFetch, totaloutstanding;
    public static String memberCode = "";

    /**
     * Assigns through this into static fields, so constructing a second instance changes the
     * dates, member code and keys used by any instance's later request or parse.
     */
    public AsynctaskTopupList(Context context, TopupReceiveCallback callback, String mcode, String fdate, String totdate,
                              String firm, String mcodetag, String odate, String oamount, String pmethod, String tdate,
                              String tamount) {
        this.context = context;
        this.fromdate = fdate;
        this.todate = totdate;
        this.memberCode = mcode;
        this.firmTag = firm;
        this.mcodeTag = mcodetag;
        this.odateTag = odate;
        this.oamountTag = oamount;
        this.paymethodTag = pmethod;
        this.tdateTag = tdate;
        this.tamountTag = tamount;
        this.call = callback;
    }

    /**
     * Must be called to start. It shows the dialog that every listener path closes, and it creates
     * ba and the list that doInBackground and the listener use.
     */
    public void onPreExecute(String method) {

        this.methodName = method;
        this.ba = new BasePage();
        listArray = new ArrayList<TopupReceiveListGeSe>();

        listArray.clear();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // Builds the request payload from the member code and date range saved by the constructor.
        resStr = sRequestClass.gettopupList(memberCode, fromdate, todate);
        envelope = ba.soapRequestdata(resStr, methodName);
        final String body = envelope;
        try {

            String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest TopupListReq = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            JSONArray stmsg2;
                            JSONObject jsonObject2;
                            Log.d("341", response.toString());
                            // When any reply arrives, this cancels other requests still queued
                            // under TopupList_Req, so Volley does not deliver their replies
                            // afterwards.
                            AppController.getInstance().getRequestQueue().cancelAll("TopupList_Req");
                            resString = response;
                            // An empty reply closes the dialog opened in onPreExecute and
                            // returns without a callback.
                            if (resString == null || resString.isEmpty()) {
                                // An empty reply must still close the dialog, because onPreExecute
                                // opened it.
                                BasePage.closeProgressDialog();
                                return;
                            }

                            try {
                                // the JSON payload is wrapped inside the SOAP response
                                int start = resString.indexOf("{");
                                int end = resString.lastIndexOf("}");
                                // From a reply such as <s>{"MRRESP":{"STCODE":"0",...}}</s>, this
                                // keeps the text from the first "{" to the last "}" inclusive.
                                // With no brace, indexOf returns -1 and substring throws, which
                                // the generic catch reports.
                                String jsonstr = resString.substring(start, end + 1);

                                jsonObject = new JSONObject(jsonstr);
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode1 = object.getString("STCODE");
                                ResponseString.setStcode(stcode1);
                                objectType = object.get("STMSG");

                                // The type of STMSG is checked before the status. An array or
                                // object under STCODE "0" produces records, and a non-zero code
                                // stores STMSG as the message. Any other type stores STMSG as the
                                // message even under "0".
                                if (objectType instanceof JSONArray) {
                                    if (stcode1.equals("0")) {

                                        // TOTALAMT is read only on success. If it is absent,
                                        // getString throws and the catch shows the error toast
                                        // instead of calling back.
                                        totaloutstanding = object.getString("TOTALAMT");
                                        stmsg2 = object.getJSONArray("STMSG");

                                        // Each record must carry all eight keys. For example, a
                                        // two-element STMSG adds two items, but if the second
                                        // lacks the wallet key, getString throws after the first
                                        // was added and the callback is skipped.
                                        for (int i = 0; i < stmsg2.length(); i++) {
                                            jsonObject2 = stmsg2.getJSONObject(i);

                                            odateFetch = jsonObject2.getString(odateTag);
                                            oamountFetch = jsonObject2.getString(oamountTag);
                                            paymethodFetch = jsonObject2.getString(paymethodTag);
                                            tdateFetch = jsonObject2.getString(tdateTag);
                                            tamountFetch = jsonObject2.getString(tamountTag);
                                            firmFetch = jsonObject2.getString(firmTag);
                                            mcodeFetch = jsonObject2.getString(mcodeTag);
                                            wNameFetch = jsonObject2.getString(wNameTag);

                                            listGeSe = new TopupReceiveListGeSe();

                                            listGeSe.setOrderDate(odateFetch);
                                            listGeSe.setOrderAmount(oamountFetch);
                                            listGeSe.setPayMethod(paymethodFetch);
                                            listGeSe.setTopupDate(tdateFetch);
                                            listGeSe.setTopupAmount(tamountFetch);
                                            listGeSe.setFirmName(firmFetch);
                                            listGeSe.setMemberCode(mcodeFetch);
                                            listGeSe.setWalletName(wNameFetch);
                                            listArray.add(listGeSe);
                                        }
                                    } else {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                } else if (objectType instanceof JSONObject) {
                                    // Handles a single object the same way as a one-element array.
                                    if (stcode1.equals("0")) {
                                        totaloutstanding = object.getString("TOTALAMT");
                                        jsonObject2 = object.getJSONObject("STMSG");

                                        odateFetch = jsonObject2.getString(odateTag);
                                        oamountFetch = jsonObject2.getString(oamountTag);
                                        paymethodFetch = jsonObject2.getString(paymethodTag);
                                        tdateFetch = jsonObject2.getString(tdateTag);
                                        tamountFetch = jsonObject2.getString(tamountTag);
                                        firmFetch = jsonObject2.getString(firmTag);
                                        mcodeFetch = jsonObject2.getString(mcodeTag);
                                        wNameFetch = jsonObject2.getString(wNameTag);

                                        listGeSe = new TopupReceiveListGeSe();

                                        listGeSe.setOrderDate(odateFetch);
                                        listGeSe.setOrderAmount(oamountFetch);
                                        listGeSe.setPayMethod(paymethodFetch);
                                        listGeSe.setTopupDate(tdateFetch);
                                        listGeSe.setTopupAmount(tamountFetch);
                                        listGeSe.setFirmName(firmFetch);
                                        listGeSe.setMemberCode(mcodeFetch);
                                        listGeSe.setWalletName(wNameFetch);
                                        listArray.add(listGeSe);
                                    } else {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                } else {
                                    // Reached when STMSG is neither an array nor an object. The
                                    // list stays empty and the callback still runs.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }

                                // Closes the dialog before call.run; the callback gets listArray,
                                // which is empty when STCODE was not "0".
                                BasePage.closeProgressDialog();
                                call.run(listArray);

                            } catch (JSONException je) {
                                je.printStackTrace();
                                Crashlytics.logException(je);
                                BasePage.closeProgressDialog();
                                // Prefixes the toast text with this request's tag, matching the
                                // tag used in the logs.
                                BasePage.toastValidationMessage(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "341  " + context.getResources().getString(R.string.error_occured), +R.drawable.error);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("341", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // hide the progress dialog
                    BasePage.closeProgressDialog();
                    // ErrorChecking maps the Volley error to a message tagged with this request's
                    // code, and the toast shows that message.
                    String sError = ba.ErrorChecking(context, "341", error);
                    BasePage.toastValidationMessage(context, sError, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses the timeout from Constants, allows at most one retry, and sets the backoff
            // multiplier to 1.
            TopupListReq.setRetryPolicy(new DefaultRetryPolicy(Constants
                    .connectTimeout,
                    1, 1f));

            // Queued without cancelling earlier requests; the first reply to arrive cancels any
            // still pending under this tag.
            AppController.getInstance().addToRequestQueue(TopupListReq, "TopupList_Req");

        } catch (Exception e)  {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }
}
