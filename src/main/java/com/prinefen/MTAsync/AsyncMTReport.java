/*
 * Fetches a money-transfer report filtered by date range, status, recipient and sender mobile
 * numbers and transaction id, and hands the parsed rows to an MTReportCallback. onPreExecute must
 * be called first. It stores the method name, creates the BasePage helper and the result list,
 * shows a progress dialog and then calls doInBackground. doInBackground builds the request text
 * and envelope and queues a Volley POST. The response listener cuts the JSON object out of the
 * reply, stores the status code in ResponseString, turns STMSG entries into MTReportGeSe rows and
 * runs the callback; every failure path closes the dialog and shows an error toast instead.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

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
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTInterfaces.MTReportCallback;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMTReport {

    /**
     * Raw body of the latest response, assigned in onResponse before any parsing.
     */
    String resString = "";
    private MTReportGeSe rgs;
    Context context;
    String stcode, resStr, envelope, methodName;
    MTReportCallback call;
    BasePage ba;
    /**
     * Created fresh in onPreExecute, so each run starts empty; only the response listener fills
     * it, and the whole list goes to the callback.
     */
    private ArrayList<MTReportGeSe> reportArray = null;
    JSONObject jsonObject, object;

    /**
     * Filter values captured by the constructor and passed unchanged to sRequestClass.getMTReport.
     */
    private String fromDate, toDate, recepientMobile, senderMobile, trnid;
    private int status;
    /**
     * Holds the raw STMSG value so its runtime type can pick the list branch or the single-entry
     * branch.
     */
    private Object objectType;

    /**
     * Only stores arguments; nothing is built or sent until onPreExecute is called with the
     * service method name.
     */
    public AsyncMTReport(Context con, MTReportCallback callback, String date, String date1, int stus, String recMobile, String senderMob, String trn_id) {
        this.context = con;
        this.call = callback;
        this.fromDate = date;
        this.toDate = date1;
        this.status = stus;
        this.trnid = trn_id;
        this.senderMobile = senderMob;
        this.recepientMobile = recMobile;
    }

    /**
     * Entry point: ba and reportArray are created here and used by doInBackground and both
     * listeners, so calling doInBackground directly would fail on the null ba.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        this.reportArray = new ArrayList<MTReportGeSe>();
        ba.showProgressDialog(this.context);
        doInBackground();
    }

    /**
     * Runs synchronously on the caller's thread; only the network exchange is asynchronous,
     * through the Volley queue. The request type "ETRP" and the filters become resStr, and the
     * result of ba.soapRequestdata is kept in envelope for getBody to send.
     */
    protected void doInBackground() {

        resStr = sRequestClass.getMTReport("ETRP", fromDate, toDate, status, recepientMobile, senderMobile, trnid);
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    private void webServiceCalling() throws Exception {
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest MTReportReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("411", response);

                    // Removes any other request still queued under the tag "MTReport_Req", so a
                    // duplicate queued with the same tag does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("MTReport_Req");
                    resString = response;
                    // An empty body skips parsing; the progress dialog is closed and the error
                    // toast is shown.
                    if (!resString.isEmpty()) {
                        try {
                            // Keeps the text from the first "{" through the last "}", dropping
                            // whatever wraps the JSON; e.g. a reply of <r>{"MRRESP":{...}}</r>
                            // yields just the object. A reply with no braces makes substring
                            // throw, which lands in the catch below.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // The status code is stored globally before any branching, so it can
                            // be read through ResponseString even when STMSG later fails to parse.
                            ResponseString.setStcode(stcode);
                            if(stcode.equalsIgnoreCase("0")) {
                                objectType = object.get("STMSG");
                                // STMSG holds either a list of entries or a single entry
                                if (objectType instanceof JSONArray) {
                                    JSONArray stmsg = object.getJSONArray("STMSG");
                                    // Each array element becomes one row. A missing key or a
                                    // non-integer STC makes getString or getInt throw. The loop
                                    // then ends with the rows added so far left in reportArray,
                                    // and the callback is not run.
                                    for (int x = 0; x < stmsg.length(); x++) {
                                        JSONObject StmsgObject = stmsg.getJSONObject(x);

                                        // A new bean for each element, since every one is kept in
                                        // the list.
                                        rgs = new MTReportGeSe();

                                        rgs.setTransactionID(StmsgObject.getString("TID"));
                                        rgs.setTransactionDate(StmsgObject.getString("TD"));
                                        rgs.setCustomerName(StmsgObject.getString("CN"));
                                        rgs.setCustomerMobileNo(StmsgObject.getString("CM"));
                                        rgs.setRecipientName(StmsgObject.getString("RN"));
                                        rgs.setRecipientMobileNo(StmsgObject.getString("RM"));
                                        rgs.setBankName(StmsgObject.getString("BN"));
                                        rgs.setAccountNo(StmsgObject.getString("AC"));
                                        rgs.setAmount(StmsgObject.getString("AMT"));
                                        rgs.setTransactionFee(StmsgObject.getString("FEE"));
                                        rgs.setChannel(StmsgObject.getString("CH"));
                                        rgs.setStatus(StmsgObject.getString("ST"));
                                        rgs.setRemarks(StmsgObject.getString("REM"));
                                        // STC is read as an int; every other field is kept as a
                                        // string.
                                        rgs.setStatusCode(StmsgObject.getInt("STC"));

                                        reportArray.add(rgs);

                                    }
                                }
                                else if (objectType instanceof JSONObject) {
                                    if (stcode.equals("0")) {

                                        // A single object yields a one-row list, using the same
                                        // field mapping as the array branch.
                                        JSONObject StmsgObject = object.getJSONObject("STMSG");

                                        rgs = new MTReportGeSe();

                                        rgs.setTransactionID(StmsgObject.getString("TID"));
                                        rgs.setTransactionDate(StmsgObject.getString("TD"));
                                        rgs.setCustomerName(StmsgObject.getString("CN"));
                                        rgs.setCustomerMobileNo(StmsgObject.getString("CM"));
                                        rgs.setRecipientName(StmsgObject.getString("RN"));
                                        rgs.setRecipientMobileNo(StmsgObject.getString("RM"));
                                        rgs.setBankName(StmsgObject.getString("BN"));
                                        rgs.setAccountNo(StmsgObject.getString("AC"));
                                        rgs.setAmount(StmsgObject.getString("AMT"));
                                        rgs.setTransactionFee(StmsgObject.getString("FEE"));
                                        rgs.setChannel(StmsgObject.getString("CH"));
                                        rgs.setStatus(StmsgObject.getString("ST"));
                                        rgs.setRemarks(StmsgObject.getString("REM"));
                                        rgs.setStatusCode(StmsgObject.getInt("STC"));


                                        reportArray.add(rgs);
                                    }
                                }

                            }
                            else{
                                // On a non-zero code STMSG is kept as the message text and no rows
                                // are added.
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }

                            // Reached for every parsed status: with rows on code "0", or with an
                            // empty list when the code is non-zero or STMSG is neither an array
                            // nor an object. Here the callback runs before the dialog is closed.
                            call.run(reportArray);
                            ba.closeProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            // The tag "411" prefixes the localized error text, matching the tag in
                            // the log calls.
                            ba.toastValidationMessage(context, "411  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "411  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley-level failures such as timeouts or HTTP errors arrive here; the toast
                    // text comes from ba.ErrorChecking, given the same tag.
                    VolleyLog.d("411", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, ba.ErrorChecking(context, "411", error), R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope as it stands when Volley asks for the body, encoded with
                    // the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Marks the body as application/soap+xml instead of Volley's default
                    // form-encoded type.
                    return "application/soap+xml";
                }

            };

            // Adding request to request queue
            MTReportReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // One retry with a backoff multiplier of 1.0: for a timeout T the first attempt waits
            // T and the retry waits 2T, because Volley adds T times the multiplier. The request is
            // queued under "MTReport_Req", the tag cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(MTReportReq, "MTReport_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
