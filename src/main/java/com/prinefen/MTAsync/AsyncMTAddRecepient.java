/*
 * Adds or deletes a money-transfer recipient through one SOAP POST to the configured service.asmx
 * endpoint. A caller builds an instance with the add or the delete constructor, then calls
 * onPreExecute with "EKO_AddRecipient" or "EKO_DeleteRecipient". That call shows a progress
 * dialog, builds the request string and SOAP envelope, and queues a Volley request. When the reply
 * arrives, parseData pulls out the JSON and stores the status, message, OTP flag and recipient
 * list in static holders. It then hands the list to EKORecptCallback.run. The request fields are
 * static, so values left by an earlier instance remain until they are overwritten.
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
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTAddRecepient {
    private Context context;
    JSONObject jsonObject,object;
    EKORecptCallback call;
    int isHVT;
    Object objectType;
    BasePage ba;

    /**
     * Used with "EKO_AddRecipient"; parseData later compares hvt with 1 to choose the OTP-required
     * flag.
     */
    public AsyncMTAddRecepient(Context c,EKORecptCallback callback,String bank,String ac,String ifscCode,String rcname,String rcmob,int hvt) {
        context = c;
        call = callback;
        bankid = bank;
        acno = ac;
        ifsc = ifscCode;
        rec_name = rcname;
        recepient_mobno = rcmob;
        isHVT = hvt;

    }
    /**
     * Used with "EKO_DeleteRecipient"; it sets only recepient_no, so the static add fields keep
     * whatever an earlier instance stored in them.
     */
    public AsyncMTAddRecepient(Context c,EKORecptCallback callback,String rno) {
        context = c;
        call = callback;
        recepient_no = rno;

    }
    /**
     * Entry point: methodname picks the request built in doInBackground and the branch taken in
     * parseData. The dialog opened here is closed by the error listener, the empty-reply branch or
     * parseData.
     */
    public void onPreExecute(String methodname) {
        methodName = methodname;
        ba = new BasePage();
        ba.showProgressDialog(context);
        doInBackground();
    }
    /**
     * These fields are static and so shared by all instances; the response handlers read them when
     * the reply arrives, not when the request was built.
     */
    private static String methodName = "";
    private static String resStr = "";
    private static String envelope = "";
    private static String resString = "";
    private static String bankid="";
    private static String acno="";
    private static String ifsc="";
    private static String rec_name="";
    private static String recepient_no="";
    private static String recepient_mobno="";
    private RecepientDetailGeSe rgds;
    private ArrayList<RecepientDetailGeSe> rgdsArray;
    /**
     * Only the two listed names build a request; for any other name, resStr keeps its previous
     * static value. This runs on the caller's thread, and only the network call is asynchronous.
     */
    protected void doInBackground() {
        switch (methodName){
            case "EKO_AddRecipient":
                resStr = sRequestClass.getAddRec("EAR",SenderDetailGeSe.getSenderMobno(),bankid,acno,ifsc,rec_name,recepient_mobno,isHVT);
                break;
            case "EKO_DeleteRecipient":
                resStr = sRequestClass.getDeleteRec("EDR",SenderDetailGeSe.getSenderMobno(),recepient_no);
                break;
        }

        // Wraps the request string in a SOAP envelope named after the method; the request body
        // sends this envelope.
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //**********Web Service calling in this Method**************************************

    private void webServiceCalling() throws Exception {

        String url;


        try {


            url = CommonSettingGeSe.getURL()+"service.asmx";
            final String body = envelope;




            // prepare the Request
            StringRequest AddRecReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.d("801", response);

                            // Cancels any other queued requests that carry the same tag, so only
                            // this reply is acted on.
                            AppController.getInstance().getRequestQueue().cancelAll("AddRec_Req");

                            resString=response;

                            // An empty body skips parsing, so the callback does not run; the
                            // progress dialog is closed and an error is shown.
                            if (resString != null && !resString.isEmpty())
                            {
                                parseData();
                            }
                            else
                            {
                                ba.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"801  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            VolleyLog.d("801", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            ba.closeProgressDialog();
                            BasePage.toastValidationMessage(context, ba.ErrorChecking(context,"801",error), R.drawable.error);
                        }
                    }
            ) {

                // The envelope is copied when the request is built, so each request sends its own.
                @Override
                public byte[] getBody() throws AuthFailureError { return body.getBytes(); }

                @Override
                public String getBodyContentType() { return "application/soap+xml"; }
            };

            // Allows one retry after the first timeout. With a backoff multiplier of 1.0, Volley
            // doubles the timeout for that retry.
            AddRecReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    1.0f));
            // add it to the RequestQueue
            AppController.getInstance().addToRequestQueue(AddRecReq,"AddRec_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    //**********Called when server response received************************************************

    private void parseData() {

        try {

            // Takes the text from the first '{' to the last '}'. For example, a reply like
            // <x>{"MRRESP":{...}}</x> yields just the JSON object. If the reply has no '{',
            // indexOf returns -1, substring throws, and the generic catch below shows the error.
            jsonObject = new JSONObject(resString.substring(
                    resString.indexOf("{"),
                    resString.lastIndexOf("}") + 1));
            Log.d("jsonObject  group2",""+jsonObject);

            object = jsonObject.getJSONObject("MRRESP");
            String stcode=object.getString("STCODE");
            ResponseString.setStcode(stcode);
            // STCODE "0" means success. Any other code copies STMSG into ResponseString as the
            // message, and no list is built.
            if (stcode.equalsIgnoreCase("0")){

                if (methodName.equalsIgnoreCase("EKO_DeleteRecipient")) {
                    // ISOTP 1 builds a one-entry list holding only the recipient number, set as
                    // the mobile, and leaves RecepientDetailGeSe's stored array unchanged.
                    // Otherwise, STMSG is read as the updated recipient list.
                    if(object.getInt("ISOTP")==1) {
                        rgdsArray = new ArrayList<>();
                        RecepientDetailGeSe.setRecOTpRequired(1);
                        ResponseString.setStmsg("Recipient Delete Successfully");
                        rgds = new RecepientDetailGeSe();
                        rgds.setRecepientMob(recepient_no);

                        rgdsArray.add(rgds);
                    }else{
                        RecepientDetailGeSe.setRecOTpRequired(0);
                        ResponseString.setStmsg("Recipient Delete Successfully");
                        fillArray();
                    }
                }
                else if (methodName.equalsIgnoreCase("EKO_AddRecipient")) {
                    // Both branches fill the list from STMSG and differ only in the OTP flag. For
                    // example, hvt 1 gives setRecOTpRequired(1), and any other value gives 0.
                    if(isHVT==1) {
                        RecepientDetailGeSe.setRecOTpRequired(1);
                        ResponseString.setStmsg("Recipient Add Successfully");
                        fillArray();
                    }else{
                        RecepientDetailGeSe.setRecOTpRequired(0);
                        ResponseString.setStmsg("Recipient Add Successfully");
                        fillArray();
                    }
                }

            }else {
                ResponseString.setStmsg(object.getString("STMSG"));
            }
            // Runs for success and failure codes alike. On failure, the callback gets whatever
            // rgdsArray holds, which is null if this instance never built one, and the message is
            // in ResponseString.
            call.run(rgdsArray);

            // Close the progressdialog
            ba.closeProgressDialog();

        } catch (JSONException je) {
            je.printStackTrace();
            Crashlytics.logException(je);
            ba.closeProgressDialog();
            BasePage.toastValidationMessage(context,"801  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
        }  catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            ba.closeProgressDialog();
            BasePage.toastValidationMessage(context,"801  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }
    
    /**
     * Rebuilds the list from STMSG, which arrives either as an array of recipients or as a single
     * recipient object. Any other type leaves the list empty. A missing key throws JSONException
     * to parseData's handler, and the result is also stored statically through setRecepientArray.
     */
    private void fillArray() throws JSONException {
            rgdsArray= new ArrayList<>();
        
        objectType = object.get("STMSG");
        if (objectType instanceof JSONArray)
        {
            JSONArray jsonArray = object.getJSONArray("STMSG");
            // Extract data from json and store into ArrayList as class objects
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                rgds = new RecepientDetailGeSe();

                rgds.setRecepientNo(json_data.getString("RNO"));
                rgds.setRecepientId(json_data.getString("RID"));
                rgds.setRecepientName(json_data.getString("RNM"));
                rgds.setRecepientMob(json_data.getString("RMNO"));
                rgds.setRecepientBankID(json_data.getString("RBID"));
                rgds.setRecepientBank(json_data.getString("RBNM"));
                rgds.setRecepientIFSC(json_data.getString("RIFSC"));
                rgds.setRecepientAcNo(json_data.getString("RACNO"));
                rgds.setOTPVerifyStatus(json_data.getInt("OVS"));
                rgds.setIMPSSchedule(json_data.getInt("IIS"));
                

                rgdsArray.add(rgds);

            }
        }

        else if (objectType instanceof JSONObject)
        {
            JSONObject json_data = object.getJSONObject("STMSG");
            rgds = new RecepientDetailGeSe();

            rgds.setRecepientNo(json_data.getString("RNO"));
            rgds.setRecepientId(json_data.getString("RID"));
            rgds.setRecepientName(json_data.getString("RNM"));
            rgds.setRecepientMob(json_data.getString("RMNO"));
            rgds.setRecepientBankID(json_data.getString("RBID"));
            rgds.setRecepientBank(json_data.getString("RBNM"));
            rgds.setRecepientIFSC(json_data.getString("RIFSC"));
            rgds.setRecepientAcNo(json_data.getString("RACNO"));
            rgds.setOTPVerifyStatus(json_data.getInt("OVS"));
            rgds.setIMPSSchedule(json_data.getInt("IIS"));
            
            
            rgdsArray.add(rgds);

        }
        RecepientDetailGeSe.setRecepientArray(rgdsArray);
    }
}
