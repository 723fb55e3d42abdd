/*
 * Downloads the money-transfer bank list with one SOAP POST and replaces the local EKOBank table
 * with it. The caller constructs an instance with a callback, then calls onPreExecute. That call
 * creates the BasePage and DatabaseHelper, resets bankArray, shows a progress dialog and queues
 * the Volley request. On reply, parseData extracts the JSON, records the status in ResponseString,
 * rewrites the table on success and passes the status code to callback.run. Unlike the recipient
 * class, all fields here are per instance.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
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
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMTEKOBankList {
    Context context;
    JSONObject jsonObject,object;
    callback call;
    Object objectType;
    BasePage ba;
    DatabaseHelper db;

    public AsyncMTEKOBankList(Context c,callback callback) {
        resString="";
        context = c;
        call = callback;
    }
    /**
     * methodname only names the SOAP operation in the envelope; the request string built in
     * doInBackground is always the EGBL one.
     */
    public void onPreExecute(String methodname) {
        methodName = methodname;
        ba = new BasePage();
        db = new DatabaseHelper(context);
        bankArray = new ArrayList<>();
        ba.showProgressDialog(context);
        doInBackground();
    }
    String methodName;
    String resStr;
    String envelope;
    String resString = "";

    public ArrayList<EKOBankGeSe> bankArray=null;
    EKOBankGeSe bank;
    protected void doInBackground() {
        resStr = sRequestClass.getbanklist("EGBL",0);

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




            // prepare the Request
            	StringRequest BankListReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.d("901", response);

                            // Cancels other queued requests with the same tag, so a duplicate
                            // bank-list request does not deliver a second reply.
                            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");

                            resString=response;

                            // An empty body means no parsing and no callback; the dialog is
                            // closed and an error is shown.
                            if (resString != null && !resString.isEmpty())
                            {
                                parseData();
                            }
                            else
                            {
                                ba.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"901  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            VolleyLog.d("901", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            ba.closeProgressDialog();
                            BasePage.toastValidationMessage(context, ba.ErrorChecking(context,"901",error), R.drawable.error);
                        }
                    }
            ) {

                // Reads the envelope field when Volley asks for the body, not when the request is
                // built.
                @Override
                public byte[] getBody() throws AuthFailureError { return envelope.getBytes(); }

                @Override
                public String getBodyContentType() { return "application/soap+xml"; }
            };

            // One retry; with a multiplier of 1.0, Volley doubles the timeout for the retry.
            BankListReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    1.0f));
            // add it to the RequestQueue
            AppController.getInstance().addToRequestQueue(BankListReq,"BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    //**********Called when server response received************************************************

    private void parseData() {

        try {

            // Keeps only the text from the first '{' to the last '}', dropping the SOAP wrapper. A
            // reply with no '{' throws here and ends in the catch below.
            jsonObject = new JSONObject(resString.substring(
                    resString.indexOf("{"),
                    resString.lastIndexOf("}") + 1));
            Log.d("jsonObject  group2",""+jsonObject);

            object = jsonObject.getJSONObject("MRRESP");
            String stcode=object.getString("STCODE");
            ResponseString.setStcode(stcode);

            // STMSG holds the bank list on success and the error text otherwise, so its type is
            // checked before use.
            objectType = object.get("STMSG");

            if (stcode.equals("0")){
                // The table is cleared before any entry is parsed. If an entry then throws (a
                // missing key, or non-numeric IFSCSTATUS or CHANNELS for parseInt), the catch runs
                // with the table already empty and insertBank skipped. An STMSG that is neither
                // array nor object clears the table and inserts an empty list.
                db.deleteData(DatabaseHelper.sqtable_EKOBank);
                if (objectType instanceof JSONArray)
                {
                    JSONArray jsonArray = object.getJSONArray("STMSG");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        bank = new EKOBankGeSe();

                        bank.setBankId(json_data.getString("BKID"));
                        bank.setBankcode(json_data.getString("BKCODE"));
                        bank.setBankName(json_data.getString("BKNM"));
                        bank.setIFSCStatus(Integer.parseInt(json_data.getString("IFSCSTATUS")));
                        bank.setChannels(Integer.parseInt(json_data.getString("CHANNELS")));
                        // VERIFICATION is read as an int and stored as true only when it equals 1;
                        // 0 or 2 both give false.
                        bank.setVerification(json_data.getInt("VERIFICATION")==1);
                        bank.setMasterIFSC(json_data.getString("MIFSC")); //get Master IFSC code

                        bankArray.add(bank);

                    }
                }
                else if (objectType instanceof JSONObject)
                {
                    JSONObject json_data = object.getJSONObject("STMSG");
                    bank = new EKOBankGeSe();

                    bank.setBankId(json_data.getString("BKID"));
                    bank.setBankcode(json_data. getString("BKCODE"));
                    bank.setBankName(json_data.getString("BKNM"));
                    bank.setIFSCStatus(Integer.parseInt(json_data.getString("IFSCSTATUS")));
                    bank.setChannels(Integer.parseInt(json_data.getString("CHANNELS")));
                    bank.setVerification(json_data.getInt("VERIFICATION")==1);
                    bank.setMasterIFSC(json_data.getString("MIFSC"));//get Master IFSC code
                    bankArray.add(bank);
                }
                db.insertBank(DatabaseHelper.sqtable_EKOBank,  bankArray);
            }else{
                ResponseString.setStmsg(object.getString("STMSG"));
            }
            // The callback gets only the status code. The banks reach other code through the table
            // and bankArray, and a failure message through ResponseString.
            call.run(ResponseString.getStcode());
            // Close the progressdialog
            ba.closeProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            ba.closeProgressDialog();
            BasePage.toastValidationMessage(context,"901  " +context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }


}
