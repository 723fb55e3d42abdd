/*
 * Fetches an offline transaction report for a date range, operator and status, turns each entry
 * into an OfflineReportGeSe and passes the list to an offlinerptCallback. onPreExecute stores the
 * method name, resets the static trnreportArray, shows a progress dialog and runs doInBackground.
 * That method builds the OFFTRNREP request, wraps it in a SOAP envelope, and captures the envelope
 * and list in locals. It then cancels pending requests under "oofflineReport_Req" and queues the
 * new one. The listener parses the reply, records STCODE in ResponseString, fills the list, closes
 * the dialog and calls back; every failure path shows a toast with code 151.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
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

public class AsyncOfflineReport {
    /**
     * Holds the most recently built entry; each entry is a new object added to the list.
     */
    public OfflineReportGeSe reportSetterGetter;
    /**
     * Replaced by each onPreExecute; a reply fills the list captured when its request was built,
     * not whatever this field holds later.
     */
    public static ArrayList<OfflineReportGeSe> trnreportArray = null;
    private Context context;
    /**
     * These are static, so the constructor writes shared fields. Each instance also keeps its own
     * copies, and those are the values sent in the request.
     */
    public static String resStr, envelope,methodName, fromdate, todate, opratorId, statusId;
    private String reqFromdate, reqTodate, reqOpratorId, reqStatusId;
    public static String stcode, id;
    BasePage ba;
    Object objectType;
    public static String resString = "";
    offlinerptCallback call;
    JSONObject jsonObject, object;

    /**
     * Stores the filters and callback only; nothing is sent until onPreExecute.
     */
    public AsyncOfflineReport(Context context, offlinerptCallback call, String fromdate, String todate, String opratorId, String statusId) {

        this.context = context;
        this.fromdate = fromdate;
        this.todate = todate;
        this.opratorId = opratorId;
        this.statusId = statusId;
        this.reqFromdate = fromdate;
        this.reqTodate = todate;
        this.reqOpratorId = opratorId;
        this.reqStatusId = statusId;
        this.call = call;
    }


    /**
     * mdthName is the SOAP method name; the progress dialog opened here stays up until a listener
     * or the setup catch closes it.
     */
    public void onPreExecute(String mdthName) {
        this.methodName = mdthName;
        ba = new BasePage();
        trnreportArray = new ArrayList<>();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Argument order is from date, to date, operator id, status id, after the report name
        // "OFFTRNREP".
        resStr = sRequestClass.getTransactionReport("OFFTRNREP", reqFromdate, reqTodate, reqOpratorId, reqStatusId);
        envelope = ba.soapRequestdata(resStr, methodName);
        // Copied into finals so getBody and the listener use this call's envelope and list even if
        // another instance reassigns the static fields before the reply arrives.
        final String reqEnvelope = envelope;
        final ArrayList<OfflineReportGeSe> reportArray = trnreportArray;
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TrnReportReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            resString = response;
                            if (resString != null && !resString.isEmpty()) {

                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive;
                                    // with no "{" the start index is -1, substring throws, and the
                                    // generic catch shows the 151 toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    objectType = object.get("STMSG");
                                    // Array entries are all added whatever STCODE is. A single
                                    // object is added only when STCODE is "0", otherwise the list
                                    // stays empty. Any other type, e.g. STMSG "No record", is
                                    // stored as the message and the callback gets an empty list.
                                    if (objectType instanceof JSONArray) {

                                        JSONArray stmsgArray = object.getJSONArray("STMSG");

                                        for (int i = 0; i < stmsgArray.length(); i++) {
                                            JSONObject detail = stmsgArray.getJSONObject(i);

                                            reportSetterGetter = new OfflineReportGeSe();
                                            // Each entry needs TRNID, TRNDATE, CSTMOB, AMT, STTEXT
                                            // and SERNAME; a missing key throws JSONException and
                                            // no callback happens.
                                            reportSetterGetter.setTrnNo(detail.getString("TRNID"));
                                            reportSetterGetter.setTrnDate(detail.getString("TRNDATE"));
                                            reportSetterGetter.setCustomerMob(detail.getString("CSTMOB"));
                                            reportSetterGetter.setAmount(detail.getString("AMT"));
                                            reportSetterGetter.setStatusText(detail.getString("STTEXT"));
                                            reportSetterGetter.setService(detail.getString("SERNAME"));
                                            reportArray.add(reportSetterGetter);
                                        }
                                    } else if (objectType instanceof JSONObject) {

                                        if (stcode.equals("0")) {
                                            JSONObject detail = object.getJSONObject("STMSG");
                                            reportSetterGetter = new OfflineReportGeSe();
                                            reportSetterGetter.setTrnNo(detail.getString("TRNID"));
                                            reportSetterGetter.setTrnDate(detail.getString("TRNDATE"));
                                            reportSetterGetter.setCustomerMob(detail.getString("CSTMOB"));
                                            reportSetterGetter.setAmount(detail.getString("AMT"));
                                            reportSetterGetter.setStatusText(detail.getString("STTEXT"));
                                            reportSetterGetter.setService(detail.getString("SERNAME"));
                                            reportArray.add(reportSetterGetter);
                                        }
                                    } else {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // The dialog closes before the callback; an exception from the
                                    // callback still reaches the generic catch and shows the
                                    // toast.
                                    ba.closeProgressDialog();
                                    call.run(reportArray);

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    ba.closeProgressDialog();
                                    ba.toastValidationMessage(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                // A null or empty body gets the same toast as a parse failure, and
                                // the callback is not called.
                                ba.closeProgressDialog();
                                ba.toastValidationMessage(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("151", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    // The message shown is built by ErrorChecking from the code "151" and the
                    // Volley error.
                    String errmsg = ba.ErrorChecking(context, "151", error);
                    ba.toastValidationMessage(context, errmsg, R.drawable.error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Uses the captured envelope, so the body matches this request's filters.
                    return reqEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // At most one retry; with multiplier 1, Volley doubles the timeout for the retry.
            TrnReportReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
            // A newer request replaces any still pending, so its reply is the one shown.
            AppController.getInstance().getRequestQueue().cancelAll("oofflineReport_Req");
            AppController.getInstance().addToRequestQueue(TrnReportReq, "oofflineReport_Req");


        } catch (Exception e) {
            // Setup failures close the dialog opened in onPreExecute, but no toast or callback
            // follows.
            e.printStackTrace();
            Crashlytics.logException(e);
            ba.closeProgressDialog();
        }
    }
}
