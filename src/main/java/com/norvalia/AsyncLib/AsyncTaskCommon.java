/*
 * Sends one of many SOAP operations, chosen by name, and passes the reply's STCODE to a callback.
 * A caller uses the constructor whose arguments fill the fields that operation reads, then calls
 * onPreExecute with the operation name. That call shows a progress dialog, builds the XML request
 * through sRequestClass, wraps it with BasePage.soapRequestdata and queues a Volley POST to
 * service.asmx. The request fields, method name and envelope are static, so all instances share
 * them and each constructor call must be followed by its own onPreExecute before another instance
 * is built. Failures close the dialog and show a toast tagged 821.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class AsyncTaskCommon {
    /**
     * Static, so this holds the last reply received by any instance.
     */
    private static String resString;

    private static String methodName;
    private static String envelope;
    BasePage ba;
    private Context context;
    /**
     * Assigned through this but static, so the most recent constructor call decides what the next
     * doInBackground reads. Fields a constructor does not set keep the values left by earlier
     * instances.
     */
    private static String stcode, stmsg, data, data1;
    private static String resStr;

    private static String firm, fname, lname, mobile, email, groupId, patternId, schemeId;
    private static String service_id, box_id, contype, offerId, languangeId, totalconnection;
    private static String mobileno, smspwd, emailId;
    private static String pincode, city, stateid;
    callback call;

    /**
     * Fills data and data1, the only fields read by operations such as ChangePassword,
     * ComplaintRegister, HRTC_TicketCancel and EKO_TransactionRefund.
     */
    public AsyncTaskCommon(Context context, callback call, String data, String data1) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
        this.call = call;
    }

    public AsyncTaskCommon(Context context, callback call, String mobno, String pass, String address) {
        this.context = context;
        this.mobileno = mobno;
        this.smspwd = pass;
        this.emailId = address;
        this.call = call;
    }

    public AsyncTaskCommon(Context context, callback call, String firm, String fname, String lname, String email) {
        this.context = context;
        this.firm = firm;
        this.fname = fname;
        this.lname = lname;
        this.emailId = email;
        this.call = call;
    }

    /**
     * Fills every field read by EditMyProfile and ECOM_ProductBuy. MemberVoucherEntry,
     * OfflineBillPay, TopupRequestAction and UB_BillPayment read subsets of these. The argument
     * order puts fname before firm.
     */
    public AsyncTaskCommon(Context context, callback call, String fname, String firm, String lname, String mobile, String email, String groupid, String patternid, String schemid) {
        this.context = context;
        this.call = call;
        this.fname = fname;
        this.firm = firm;
        this.lname = lname;
        this.mobile = mobile;
        this.email = email;
        this.groupId = groupid;
        this.patternId = patternid;
        this.schemeId = schemid;
    }

    /**
     * Fills the fourteen fields read by DA_TransactionRequest. MemberRegistration reads twelve of
     * them, skipping city and email, and TopupRequest reads the first ten.
     */
    public AsyncTaskCommon(Context context, callback call, String service_id, String box_id, String contype, String offerId, String languangeId, String totalconnection,
                           String fname, String lname, String firm, String pincode, String city, String stateid, String mobile, String email) {
        this.context = context;
        this.call = call;
        this.service_id = service_id;
        this.box_id = box_id;
        this.contype = contype;
        this.offerId = offerId;
        this.languangeId = languangeId;
        this.totalconnection = totalconnection;
        this.fname = fname;
        this.lname = lname;
        this.firm = firm;
        this.pincode = pincode;
        this.city = city;
        this.stateid = stateid;
        this.mobile = mobile;
        this.email = email;
    }

    /**
     * Always shows the progress dialog. methodName selects the switch case and is also passed to
     * soapRequestdata. A null weburl makes the switch on methodName throw NullPointerException.
     */
    public void onPreExecute(String weburl) {

        methodName = weburl;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Each case passes a fixed set of static fields to its builder. For example,
        // DeleteVoucherEntry uses only data and HRTC_TicketStatus pairs data with the literal
        // HCBK. A name not listed here leaves resStr as set by the previous call, or null on first
        // use, and that value is what gets wrapped.
        switch (methodName) {
            case "ChangePassword":
                resStr = sRequestClass.getPasswordRequest(data, data1);
                break;
            case "ChangeSMSPin":
                resStr = sRequestClass.ChangesimRequest(data, data1);
                break;
            case "MemberRegistration":
                resStr = sRequestClass.getRegisterRequest(service_id, box_id, contype, offerId, languangeId, totalconnection, fname, lname, firm, pincode, stateid, mobile);
                break;
            case "ComplaintRegister":
                resStr = sRequestClass.getComplaint(data, data1);
                break;
            case "ChangeMobileNo":
                resStr = sRequestClass.getChangeMob(data, data1);
                break;
            case "EditMyProfile":
                resStr = sRequestClass.getEditProfile(fname, firm, lname, mobile, email, groupId, patternId, schemeId);
                break;
            case "MemberVoucherEntry":
                resStr = sRequestClass.getVoucherEntry(fname, firm, lname, mobile, email, groupId);
                break;
            case "DeleteVoucherEntry":
                resStr = sRequestClass.deleteVoucherEntry(data);
                break;
            case "OfflineBillPay":
                resStr = sRequestClass.offlinebillpay(fname, firm, lname, mobile, email, groupId, patternId);
                break;
            case "TopupRequest":
                resStr = sRequestClass.getTopupRequest(service_id, box_id, contype, offerId, languangeId, totalconnection, fname, lname, firm, pincode);
                break;
            case "PGTransactionFail":
                resStr = sRequestClass.getTrnCancel(data, data1);
                break;
            case "HRTC_ConfirmBook":
                resStr = sRequestClass.getTrnConfirm(data);
                break;
            case "HRTC_SeatBlockTimeOut":
                resStr = sRequestClass.getTrnCancel2(data, data1);
                break;
            case "HRTC_TicketStatus":
                resStr = sRequestClass.getticketDetail("HCBK", data);
                break;
            case "HRTC_TicketCancel":
                resStr = sRequestClass.getConfirmCancel(data, data1);
                break;
            case "TopupRequestAction":
                resStr = sRequestClass.getTopupRequestAction(fname, firm, lname, mobile, email);
                break;
            case "DA_TransactionRequest":
                resStr = sRequestClass.getDTHActivation(service_id, box_id, contype, offerId, languangeId, totalconnection, fname, lname, firm, pincode, city, stateid, mobile, email);
                break;
            case "EKO_TransactionRefund":
                resStr = sRequestClass.getRefund("ETREF" , data, data1);
                break;
            case "EKO_TransactionInquiry":
                resStr = sRequestClass.getInquiry("ETINQ", data);
                break;

            case "EKO_RecipientHVTEnroll":
                resStr = sRequestClass.getRecipientHVTEnroll("ERHVTE", data, data1);
                break;
            case "ECOM_ProductBuy":
                resStr = sRequestClass.getProductDetail(fname,firm,lname,mobile,email,groupId,patternId,schemeId);
                break;
            // These two operations use no fields; only the literal code passed to getBalance
            // differs.
            case "GetClickToCallCounter":
                resStr = sRequestClass.getBalance("GCTCC" );
                break;
            case "ClickToCallRequest":
                resStr = sRequestClass.getBalance("CTCR" );
                break;
            case "UB_BillPayment":
                resStr = sRequestClass.getUtilityBillPay("UBBP", fname , firm , lname, mobile, email );
                break;
        }

        // envelope is static, so getBody reads a copy taken here and later instances cannot
        // replace this request's body.
        envelope = ba.soapRequestdata(resStr, methodName);
        final String reqEnvelope = envelope;
        // A one-element array lets the response listener, created before the request exists, refer
        // to that request once it is stored after construction.
        final Request<?>[] sentReq = new Request<?>[1];

        try {
            final String url = CommonSettingGeSe.getURL() + "service.asmx" ;
            StringRequest TaskCmnReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("821", response);
                            // The "TaskCmn_Req" tag is shared by every instance, so only this
                            // instance's request is cancelled.
                            AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    // Compares by identity, so only the Request object created in
                                    // this call matches.
                                    return request == sentReq[0];
                                }
                            });
                            resString = response;
                            // Empty reply: the dialog is closed, an error is shown and the
                            // callback is not run.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "821" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } else {
                                try {
                                    // Takes the text from the first { through the last }. A reply
                                    // with no {, or with its last } before its first {, makes
                                    // substring throw, and the catch shows the 821 toast.
                                    JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject asynctask2", "" + jsonObject);

                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    stcode = object.getString("STCODE");
                                    stmsg = object.getString("STMSG");
                                    // Stored in ResponseString so the caller can read STMSG there;
                                    // the callback itself only receives STCODE.
                                    ResponseString.setStmsg(stmsg);
                                    ResponseString.setStcode(stcode);
                                    BasePage.closeProgressDialog();
                                    // The dialog is closed before the callback runs, so the
                                    // callback may open its own.
                                    call.run(stcode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "821" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("821", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "821", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return reqEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Must be set before addToRequestQueue, or the cancel filter in onResponse could not
            // match this request.
            sentReq[0] = TaskCmnReq;
            // No retry, so an order, top-up or other POST reaches the server at most once.
            TaskCmnReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    0,
                    1f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(TaskCmnReq, "TaskCmn_Req");
        } catch (Exception e) {

            // If building or queueing throws, the only action is logging. The dialog shown in
            // onPreExecute stays open and the callback is not run.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
