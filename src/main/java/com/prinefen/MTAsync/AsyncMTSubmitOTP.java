/*
 * Sends one of seven OTP-related SOAP requests and hands the server's answer to a callback. The
 * caller builds an instance with an OTP, or with a transaction id for the refund resend, plus an
 * optional reference number, then calls onPreExecute with a method name. That shows a progress
 * dialog and calls doInBackground directly, which builds the request text from the shared sender
 * details and first recipient, wraps it in an envelope and queues a Volley POST tagged "OTP_Req".
 * The reply's MRRESP status and message go into ResponseString, and depending on the method the
 * reference number, the OTP or the shared recipient list is updated before the callback runs.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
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
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTSubmitOTP {
    private Context context;
    BasePage ba ;
    public String envelope;
    public String resStr,methodName,stcode,resString;
    public String otp;
    JSONObject jsonObject, object;
    /**
     * Static, so one value is shared by every instance: the four-argument constructor overwrites
     * it and a REF in any successful reply replaces it for later requests.
     */
    public static String refNo;
    private RecepientDetailGeSe rgds;
    private ArrayList<RecepientDetailGeSe> rgdsArray;
    Object objectType;
    callback call;
    /**
     * Leaves refNo as an earlier instance or reply set it, and EKO_SubmitCOTP sends that value.
     */
    public AsyncMTSubmitOTP(Context c, callback callback,String obj){
        context=c;
        this.call = callback;
        otp = obj;
    }
    public AsyncMTSubmitOTP(Context c,callback callback, String obj, String tid) {
        context=c;
        this.call = callback;
        otp = obj;
        refNo = tid;
    }

    /**
     * Must be called to start the request; the method name chooses both the request built in
     * doInBackground and the branch taken in onResponse.
     */
    public void onPreExecute(String method){
        methodName= method;
        ba= new BasePage();
        rgdsArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }
    /**
     * A method name matching no case leaves resStr as it was, which is null on a fresh instance,
     * and that value is still wrapped and sent.
     */
    protected void doInBackground(){
        switch(methodName)
        {
            case "EKO_SubmitCOTP":
                resStr= sRequestClass.getOTPRequest(otp,SenderDetailGeSe.getSenderMobno(),SenderDetailGeSe.getSenderName(),refNo);
                break;
            case "EKO_ResendCOTP":
                resStr= sRequestClass.getResendOTPReq("ERCOTP",SenderDetailGeSe.getSenderMobno());
                break;
            case "EKO_ResendRefundOTP":
                // For the refund resend the otp field carries the transaction id given to the
                // constructor.
                String trnid = otp;
                resStr= sRequestClass.getRefundOTPReq("ERROTP",trnid);
                break;
            case "EKO_SubmitAROTP":
                // The AR and DR cases read get(0) of the shared recipient list, so it must hold at
                // least one entry; an empty list throws here, outside any catch, and the exception
                // leaves onPreExecute before a request is queued.
                resStr= sRequestClass.getAROTP("EAROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo(),otp);
                break;
            case "EKO_ResendAROTP":
                resStr= sRequestClass.getRecipientHVTEnroll("ERAROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo());
                break;
            case "EKO_SubmitDROTP":
                resStr= sRequestClass.getAROTP("EDROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo(),otp);
                break;
            case "EKO_ResendDROTP":
                resStr= sRequestClass.getRecipientHVTEnroll("ERDROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo());
                break;
        }
        // The envelope must be set before queuing because getBody reads this field when Volley
        // sends the request.
        envelope=ba.soapRequestdata(resStr,methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    private void webServiceCalling() throws Exception {
        try {

            String url=CommonSettingGeSe.getURL()+"service.asmx";
            StringRequest OTPReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    Log.d("611", response);
                    // The tag is shared by all instances, so this drops any other OTP request
                    // still waiting in the queue.
                    AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                    resString=response;
                    // On a null or empty body, the callback is not run and an error is shown.
                    if (resString!=null && !resString.isEmpty()){
                        try {
                            // Takes the text from the first '{' to the last '}' to pull the JSON
                            // out of the SOAP reply; if there is no brace, substring throws and
                            // the generic catch below shows the error toast.
                            jsonObject= new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            object = jsonObject.getJSONObject("MRRESP");
                            stcode=object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // Only the string "0" counts as success; any other code only stores
                            // STMSG.
                            if(stcode.equals("0")){
                                // ResendCOTP and ResendRefundOTP go to the else branch below.
                                // Submit COTP and resend AR/DR keep the message and any new REF. Submit AR/DR
                                // replace the shared recipient list from STMSG.
                                if(!methodName.equals("EKO_ResendCOTP") && !methodName.equals("EKO_ResendRefundOTP")) {
                                    if(methodName.equalsIgnoreCase("EKO_SubmitCOTP") || methodName.equals("EKO_ResendAROTP") || methodName.equals("EKO_ResendDROTP")) {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                        if (object.has("REF")) {
                                            refNo = object.getString("REF");
                                        }
                                    }else if(methodName.equalsIgnoreCase("EKO_SubmitAROTP") || methodName.equalsIgnoreCase("EKO_SubmitDROTP")) {
                                        fillArray();
                                    }
                                }else {
                                    // When the reply has an OTP it overwrites both the otp field
                                    // and the local stcode, while ResponseString keeps the STCODE
                                    // already stored above.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    if (object.has("OTP")) {
                                        otp = object.getString("OTP");
                                        stcode = otp;
                                    }
                                    if (object.has("REF")) {
                                        refNo = object.getString("REF");
                                    }
                                }

                            }else{
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }
                            // The callback runs before the dialog closes. If it throws, the
                            // catches below close the dialog and show the error toast. The refund
                            // OTP resend hands on the reply's OTP, which its caller puts in the
                            // OTP field.
                            call.run(methodName.equals("EKO_ResendRefundOTP") ? otp : ResponseString.getStmsg());
                            BasePage.closeProgressDialog();

                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("611", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the VolleyError into the message shown, prefixed with
                    // the same code used in the other error paths.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "611", error), R.drawable.error);

                }
            }){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return   "application/soap+xml";
                }
            };
            // One retry after the first attempt, each waiting up to Constants.connectTimeout
            // milliseconds.
            OTPReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(OTPReq,"OTP_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    /**
     * STMSG may be a JSON array of recipients or a single object; each becomes one
     * RecepientDetailGeSe, so an array of three gives a list of three. If STMSG is neither, the
     * empty list still replaces the shared one.
     */
    private void fillArray() throws JSONException {
        JSONArray stmsg2;
        objectType = object.get("STMSG");
        if (objectType instanceof JSONArray) {
            stmsg2 = object.getJSONArray("STMSG");

            for (int i = 0; i < stmsg2.length(); i++) {
                JSONObject explrObject = stmsg2.getJSONObject(i);
                // A missing key or a non-numeric OVS throws mid-loop, before setRecepientArray, so
                // the shared list keeps its old contents and onResponse shows the error toast.
                rgds = new RecepientDetailGeSe();
                rgds.setRecepientNo(explrObject.getString("RNO"));
                rgds.setRecepientId(explrObject.getString("RID"));
                rgds.setRecepientName(explrObject.getString("RNM"));
                rgds.setRecepientMob(explrObject.getString("RMNO"));
                rgds.setRecepientBankID(explrObject.getString("RBID"));
                rgds.setRecepientBank(explrObject.getString("RBNM"));
                rgds.setRecepientIFSC(explrObject.getString("RIFSC"));
                rgds.setRecepientAcNo(explrObject.getString("RACNO"));
                rgds.setOTPVerifyStatus(Integer.parseInt(explrObject.getString("OVS")));
                rgds.setIMPSSchedule(explrObject.getInt("IIS"));
                rgdsArray.add(rgds);
            }

        } else if (objectType instanceof JSONObject) {

            JSONObject explrObject = object.getJSONObject("STMSG");
            rgds = new RecepientDetailGeSe();
            rgds.setRecepientNo(explrObject.getString("RNO"));
            rgds.setRecepientId(explrObject.getString("RID"));
            rgds.setRecepientName(explrObject.getString("RNM"));
            rgds.setRecepientMob(explrObject.getString("RMNO"));
            rgds.setRecepientBankID(explrObject.getString("RBID"));
            rgds.setRecepientBank(explrObject.getString("RBNM"));
            rgds.setRecepientIFSC(explrObject.getString("RIFSC"));
            rgds.setRecepientAcNo(explrObject.getString("RACNO"));
            rgds.setOTPVerifyStatus(Integer.parseInt(explrObject.getString("OVS")));
            rgds.setIMPSSchedule(explrObject.getInt("IIS"));
            rgdsArray.add(rgds);

        }
        // rgdsArray is created fresh in onPreExecute, so the shared list holds only this reply's
        // recipients.
        RecepientDetailGeSe.setRecepientArray(rgdsArray);
    }
}
