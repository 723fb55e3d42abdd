/*
 * Enrolls a sender with address, date of birth and KYC details, sending the proof documents and
 * customer photo collected in AddKYCDetailGeSe, and passes a reference value from the reply to a
 * callback. onPreExecute stores the method name in a static field, creates the BasePage helper,
 * shows a progress dialog and calls doInBackground. doInBackground assembles the ECENR request
 * XML, escapes free-text values through xmlText and builds the envelope. webServiceCalling copies
 * that envelope into a local before queuing the Volley POST. The listener stores the status and
 * message in ResponseString, records REF in the static otpFetch and runs the callback.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTSenderEnroll {

    /**
     * Static, so the latest response and REF value are shared by all instances. otpFetch is
     * assigned only from REF, so it keeps an earlier value when a reply carries none.
     */
    public static String resString = "", otpFetch = "";
    private Context context;
    callback call;
    /**
     * Static; getBody sends the copy of envelope taken when its request was built.
     */
    public static String stcode, resStr, envelope, methodName;
    BasePage ba;
    JSONObject jsonObject, object;

    /**
     * Address fields and date of birth from the constructor, escaped when written into the
     * request; Pincode is also trimmed, so it must not be null.
     */
    private String Address, Pincode, City, District, Area, StateName, date_of_birth;

    /**
     * Stores arguments only; the sender mobile number and name and the KYC values are read from
     * static holders in doInBackground.
     */
    public AsyncMTSenderEnroll(Context context, callback callback, String sendAddress, String sendPincode, String sendCity, String sendDistrict, String sendArea, String stateName, String DOB) {
        this.context = context;
        this.call = callback;
        this.Address = sendAddress;
        this.Pincode = sendPincode;
        this.City = sendCity;
        this.District = sendDistrict;
        this.Area = sendArea;
        this.StateName = stateName;
        this.date_of_birth = DOB;
    }

    /**
     * Must be the first call, because ba is created here and used by doInBackground and every
     * listener.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        ba.showProgressDialog(this.context);
        doInBackground();
    }

    /**
     * Builds the request text on the caller's thread. The trim calls require these values to be
     * non-null: mobile number, SMS password, sender mobile and name, proof type and value, UCN and
     * the three extension values.
     */
    protected void doInBackground() {

        // Null or blank proof images and photo are sent as empty elements rather than the text
        // "null" that xmlText(null) would produce.
        String proof1 = "", proof2 = "", custphoto = "";

        if (AddKYCDetailGeSe.getProof1() != null && AddKYCDetailGeSe.getProof1().length() > 0) {
            proof1 = AddKYCDetailGeSe.getProof1();
        }
        if (AddKYCDetailGeSe.getProof2() != null && AddKYCDetailGeSe.getProof2().length() > 0) {
            proof2 = AddKYCDetailGeSe.getProof2();
        }
        if (AddKYCDetailGeSe.getCustPhoto() != null && AddKYCDetailGeSe.getCustPhoto().length() > 0) {
            custphoto = AddKYCDetailGeSe.getCustPhoto();
        }

       // Free-text values pass through xmlText so characters such as & or < cannot break the XML;
       // e.g. an address "12 A&B St" is written as <ADR>12 A&amp;B St</ADR>.
       resStr = "<MRREQ><REQTYPE>ECENR</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + xmlText(SenderDetailGeSe.getSenderMobno().trim()) + "</CM>" +
                "<CN>" + xmlText(SenderDetailGeSe.getSenderName().trim()) + "</CN>" +
                "<ADR>" + xmlText(Address) + "</ADR>" +
                "<CI>" + xmlText(City) + "</CI>" +
                "<STN>" + xmlText(StateName) + "</STN>" +
                "<DS>" + xmlText(District) + "</DS>" +
                "<AR>" + xmlText(Area) + "</AR>" +
                "<DOB>" + xmlText(date_of_birth) + "</DOB>" +
                "<KYC>" + AddKYCDetailGeSe.getKYC() + "</KYC>" +
                "<IPID>" + xmlText(AddKYCDetailGeSe.getProofType().trim()) + "</IPID>" +
                "<IPVAL>" + xmlText(AddKYCDetailGeSe.getProofValue().trim()) + "</IPVAL>" +
                "<PC>" + xmlText(Pincode.trim()) + "</PC>" +
                "<PF1>" + xmlText(proof1) + "</PF1>" +
                "<PF2>" + xmlText(proof2) + "</PF2>" +
                "<CPF>" + xmlText(custphoto) + "</CPF>" +
                "<UCN>" + xmlText(AddKYCDetailGeSe.getUCN().trim()) + "</UCN>" +
                "<PFN1>" + xmlText(AddKYCDetailGeSe.getProof1Ext().trim()) + "</PFN1>" +
                "<PFN2>" + xmlText(AddKYCDetailGeSe.getProof2Ext().trim()) + "</PFN2>" +
                "<CPN>" + xmlText(AddKYCDetailGeSe.getProof3Ext().trim()) + "</CPN>" +
                "</MRREQ>";

        // The result of ba.soapRequestdata goes into the static envelope, which webServiceCalling
        // copies before building the request.
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (JSONException je) {
            je.printStackTrace();
            Crashlytics.logException(je);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }


    /**
     * htmlEncode escapes &, <, >, " and ', so "A&B" becomes "A&amp;B". A null input stays null,
     * and string concatenation then writes it as "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void webServiceCalling() throws Exception {
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            // Because of this copy, another instance that overwrites the static envelope before
            // this request is sent or retried does not change what this request sends.
            final String body = envelope;
            StringRequest EnrollReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("511", response);

                    // Removes any other request still queued under "Enroll_Req", so only this
                    // reply is handled for that tag.
                    AppController.getInstance().getRequestQueue().cancelAll("Enroll_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Same first-brace-to-last-brace extraction as the other requests; a
                            // reply without braces makes substring throw into the catch below.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            if (stcode.equals("0")) {
                                ResponseString.setStmsg(object.getString("STMSG"));

                                // REF is read only on code "0" and only when the key is present.
                                if (object.has("REF")) {
                                   otpFetch = object.getString("REF");
                                }

                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Runs on either code with otpFetch, which is empty until some reply
                            // has carried REF; the callback runs before the dialog closes.
                            call.run(otpFetch);
                            ba.closeProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("511", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    // Volley-level failures get their toast text from ba.ErrorChecking with the
                    // tag "511".
                    ba.toastValidationMessage(context, ba.ErrorChecking(context, "511", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the captured copy, not the static envelope, using the platform default
                    // charset.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            EnrollReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // One retry with multiplier 1.0: for a timeout T, the attempts wait T and then 2T, and
            // both send the same captured body.
            AppController.getInstance().addToRequestQueue(EnrollReq, "Enroll_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
