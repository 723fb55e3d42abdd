/*
 * Fetches payment-gateway parameters for an online payment and hands a filled PayUmoney
 * PaymentParam.Builder to the caller's callback. Despite the AsyncTask-like names it is a plain
 * class: onPreExecute shows a progress dialog and calls doInBackground directly. doInBackground
 * builds a request string, wraps it in a SOAP envelope and queues a Volley POST to service.asmx,
 * and the response arrives later on the Volley listener. On STCODE "0" the listener reads fields
 * whose JSON key names the caller passed in and fills the builder. Most state sits in static
 * fields, so overlapping instances overwrite each other's tags and results.
 */
package com.garvaren.async;

import android.app.Activity;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.garvaren.BuildConfig;
import com.garvaren.Interfaces.onlinecallback;
import com.garvaren.R;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.HashMap;

import org.json.JSONObject;

public class AsynctaskgetonlineDetails {
    private Context context;
    /**
     * These hold the JSON key names used to read the response, not the values; they are static, so
     * each new instance replaces them for all.
     */
    public static String keyTag, merchantIdTag, saltTag, txnidTag, hashTag, productInfoTag, sproviderTag, surlTag, furlTag, curlTag;
    public static String methodName, resStr, resString, envelope, custMobFetch, msgtypeFetch, oprcodeFetch, keyFetch, merchantIdFetch, txnidFetch, saltFetch, hashFetch, productInfoFetch, sproviderFetch, surlFetch, furlFetch, curlFetch;
    double amountFetch;
    BasePage ba;
    HashMap<String, String> parameter;
    Object objectType;
    JSONObject jsonObject,object;
    onlinecallback ocb;
    /**
     * One builder per instance; it is filled only when STCODE is "0", otherwise the callback
     * receives it unfilled.
     */
    PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();

    /**
     * Only stores the arguments; nothing is sent until onPreExecute is called.
     */
    public AsynctaskgetonlineDetails(Context c, onlinecallback cb, String custMobno, double txtAmount, String msgtype, String ocode, String keytag, String merchantIdtag, String salttag, String txnidtag, String hashtag, String productInfotag, String sprovidertag, String surltag, String furltag, String curltag) {
        context = c;
        ocb = cb;

        custMobFetch = custMobno;
        amountFetch = txtAmount;
        msgtypeFetch = msgtype;
        oprcodeFetch = ocode;

        keyTag = keytag;
        txnidTag = txnidtag;
        hashTag = hashtag;
        productInfoTag = productInfotag;
        sproviderTag = sprovidertag;
        surlTag = surltag;
        furlTag = furltag;
        curlTag = curltag;
        merchantIdTag = merchantIdtag;
        saltTag = salttag;
    }

    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        // The context must be an Activity for this cast and for the dialog.
        ba.showProgressDialog((Activity) context);
        parameter = new HashMap<String, String>();
        // Runs on the calling thread; only the network exchange itself is asynchronous, through
        // Volley.
        doInBackground();
    }

    protected void doInBackground() {

        // The operator code "STBUS" selects the bus request format; a null code throws
        // NullPointerException here.
        if (oprcodeFetch.equals("STBUS")) {
            resStr = sRequestClass.getOnlineBusRequest(custMobFetch, amountFetch, msgtypeFetch, oprcodeFetch);
        } else {
            resStr = sRequestClass.getOnlineRequest(custMobFetch, amountFetch, msgtypeFetch, oprcodeFetch);
        }

        // Stored in a static field because getBody reads it later, when Volley sends the request.
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            StringRequest OnlineDetailReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("131", response);
                    // Drops any other queued requests carrying the same tag once a response
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Cuts from the first "{" to the last "}" so text around the JSON is
                            // ignored; a missing brace or bad JSON goes to the catch below, where
                            // no callback is made.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",""+jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String responseCode = object.getString("STCODE");
                            // Stored before the branch so the callback can tell success from
                            // failure through ResponseString.
                            ResponseString.setStcode(responseCode);
                            if (responseCode.equals("0")) {
                                 // Any tag name missing from the response makes getString throw,
                                 // which leads to the error toast instead of the callback.
                                 keyFetch = object.getString(keyTag);
                                 txnidFetch   = object.getString(txnidTag);
                                 hashFetch = object.getString(hashTag);
                                 surlFetch = object.getString(surlTag);
                                 furlFetch = object.getString(furlTag);
                                 curlFetch = object.getString(curlTag);
                                 productInfoFetch = object.getString(productInfoTag);
                                 sproviderFetch = object.getString(sproviderTag);
                                 merchantIdFetch = object.getString(merchantIdTag);
                                 saltFetch = object.getString(saltTag);

                                ResponseString.setPGTrnId(txnidFetch);
                                // Debug mode follows the build type.
                                builder.setIsDebug(BuildConfig.DEBUG);
                                builder.setKey(keyFetch);
                                builder.setMerchantId(merchantIdFetch);
                                builder.setSalt(saltFetch);
                                // The amount comes from the constructor, not from the response.
                                builder.setAmount(amountFetch);
                                builder.setTnxId(txnidFetch);
                                builder.setPhone(ResponseString.getMobno());
                                builder.setProductName(productInfoFetch);
                                builder.setFirstName(ResponseString.getFirstName());
                                builder.setEmail(ResponseString.getFirmEmail());
                                builder.setsUrl(surlFetch);
                                builder.setfUrl(furlFetch);
                                // Member id and member code travel in the first two user-defined
                                // fields; the other three are sent empty.
                                builder.setUdf1(ResponseString.getMemberId());
                                builder.setUdf2(ResponseString.getMemberCode());
                                builder.setUdf3("");
                                builder.setUdf4("");
                                builder.setUdf5("");

                            } else {
                                // On a non-zero code only the message is saved, for the caller to
                                // show.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            BasePage.closeProgressDialog();
                            // Called on both the success and non-zero branches, after the dialog
                            // is closed.
                            ocb.run(builder);
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            // The "131" prefix matches the log tag and identifies this request in
                            // the message.
                            BasePage.toastValidationMessage(context, "131  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "131  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.d("131", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the Volley error into the text shown to the user.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "131", error), R.drawable.error);
                }
            }
            ){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 content type is needed for the service to accept the envelope.
                    return "application/soap+xml";
                }
            };
            // The timeout comes from Constants, while retry count and backoff use Volley defaults.
            OnlineDetailReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This tag is the one the response listener cancels by.
            AppController.getInstance().addToRequestQueue(OnlineDetailReq, "OnlineDetail_Req");

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request is only logged and reported; no callback or
            // toast follows.
            Crashlytics.logException(e);
        }
    }
}
