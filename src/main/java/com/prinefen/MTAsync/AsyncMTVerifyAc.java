/*
 * Verifies a bank account for the current sender. The constructor stores the bank id, account
 * number and IFSC; onPreExecute shows a progress dialog, builds an "EVR" request with the sender's
 * mobile number, wraps it in a SOAP envelope under the given method name and queues a Volley POST
 * tagged "verify_Req". On status "0" the account holder name from RNM becomes the selected
 * recipient name and the IFSC from the reply is passed to the callback; on any other status STMSG
 * is stored and the callback gets an empty string.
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

import org.json.JSONObject;

public class AsyncMTVerifyAc {
    Context context;
    BasePage ba ;
    private String methodName="";
    private String envelope="";
    private String resString="";
    JSONObject jsonObject, object;
    private String bankid="",acno="",ifsc="";
    callback call;

    public AsyncMTVerifyAc(Context c, callback callback,String bank,String ac,String ifscCode ) {
        context=c;
        this.call = callback;
        bankid = bank;
        acno = ac;
        ifsc = ifscCode;
    }
    /**
     * The method name is used only to wrap the envelope; the request type is fixed as "EVR" in
     * doInBackground.
     */
    public void onPreExecute(String method){
        methodName= method;
        ba= new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }


    protected void doInBackground(){
        String resStr= sRequestClass.getverifyAc("EVR",
                SenderDetailGeSe.getSenderMobno(),bankid,acno,ifsc);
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
            StringRequest BalanceReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    Log.d("711", response);
                    // Removes any other verify request still waiting under the same tag.
                    AppController.getInstance().getRequestQueue().cancelAll("verify_Req");
                    resString=response;
                    // On a null or empty body, the callback is not run and an error is shown.
                    if (resString!=null && !resString.isEmpty()){
                        // Starts empty so a failure status hands "" to the callback; the caller
                        // tells outcomes apart through ResponseString's status and message.
                        String fetchifsc = "";
                        try {
                            // Pulls the JSON out of the SOAP reply by its outer braces; a reply
                            // with no braces makes substring throw, landing in the catch below.
                            jsonObject= new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode=object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            if(stcode.equals("0")){
                                // Both RNM and IFSC must be present on success; a missing one
                                // throws JSONException, the callback is skipped and the error
                                // toast is shown.
                                RecepientDetailGeSe.setSelectedRecepientName(object.getString("RNM"));
                                fetchifsc = object.getString("IFSC");

                            }else{
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }
                            // Unlike AsyncMTSubmitOTP, the dialog closes before the callback; an
                            // exception from the callback reaches the catch, which closes it again
                            // and shows the error toast.
                            BasePage.closeProgressDialog();
                            call.run(fetchifsc);

                        }  catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "711  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "711  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("711", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "711", error), R.drawable.error);

                }
            }){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return   "application/soap+xml";
                }
            };
            // One retry after the first attempt, each with a Constants.connectTimeout millisecond
            // timeout.
            BalanceReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(BalanceReq,"verify_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
