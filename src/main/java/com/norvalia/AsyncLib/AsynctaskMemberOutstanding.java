/*
 * Fetches a member's outstanding balances from the SOAP service through Volley and passes the
 * parsed rows to an MOutstandingCallback. The constructor only records the member code, the wallet
 * and the JSON key names to read from each row. onPreExecute resets the shared list, shows a
 * progress dialog and calls doInBackground, which builds the envelope and queues a POST. The
 * response listener takes the JSON embedded in the reply, reads MRRESP, and on status "0" stores
 * TOTALOS and fills outstandingArray from STMSG. Most fields are static, so every instance shares
 * the latest tags, envelope and results.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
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

public class AsynctaskMemberOutstanding
{
    /**
     * Replaced by a new list on each onPreExecute, and this same list is handed to the callback; a
     * caller keeping an earlier reference still sees the earlier rows.
     */
    public static ArrayList<MOutstandingGeSe> outstandingArray = null;
    BasePage ba;
    JSONObject jsonObject,object;
    Object objectType;
    MOutstandingCallback call;
    private Context context;
    private String TotalOSTag = "TOTALOS";

    /**
     * Static, so two requests in flight at once read and write the same values.
     */
    private static String resString = "", resStr, envelope, stcode, methodName,midFetch,mcodeFetch, fnameFetch,refillFetch,receivedFetch, debitFetch, balFetch,outstandingFetch,selectedMcode, id ;
    public static String totalOutStanding;
    /**
     * balTag is fixed to "BAL", while the other keys come from the constructor and are overwritten
     * by each new instance for all instances.
     */
    private static String midTag, mcodetag, fnameTag,refillTag, receivedTag, debitTag, balTag = "BAL",outstandingTag ;
    private int wallet;

    private MOutstandingGeSe outstandingGeSe;
    /**
     * The seven strings after mwallet are JSON key names to look up in each STMSG row, not the
     * values themselves; nothing is sent until onPreExecute.
     */
    public AsynctaskMemberOutstanding(Context c,MOutstandingCallback call,String mcode,int mwallet, String mId, String memberCode, String firmName, String refill, String received, String debit, String mOutstanding)
    {
        this.context = c;
        midTag = mId;
        mcodetag = memberCode;
        fnameTag = firmName;
        refillTag = refill;
        receivedTag = received;
        debitTag = debit;
        outstandingTag = mOutstanding;
        this.call = call;
        // selectedMcode is static even though it is assigned through this, so the latest
        // instance's member code is the one sent.
        this.selectedMcode = mcode;
        this.wallet = mwallet;
    }

    /**
     * Entry point: methodName must be set before doInBackground, because the SOAP envelope is
     * built from it.
     */
    public void onPreExecute(String Method_name)
    {
        this.methodName = Method_name;
        ba = new BasePage();
        outstandingArray = new ArrayList<MOutstandingGeSe>();
        outstandingArray.clear();

        // Every listener path closes this dialog again: success, empty body, parse failure and
        // network error.
        BasePage.showProgressDialog(context);
        doInBackground();

    }

    protected void doInBackground()
    {
        // The request payload is built from the member code and wallet, then wrapped in a SOAP
        // envelope under methodName.
        resStr = sRequestClass.getOutstanding(selectedMcode,wallet);
        envelope = ba.soapRequestdata(resStr, methodName);
        try
        {
            final String URL = CommonSettingGeSe.getURL()+"service.asmx";

            StringRequest MOReq = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("331", response);
                        resString = response;
                        // On a null or empty body the dialog is closed and an error is shown.
                        if (!(resString == null || resString.isEmpty())) {
                            try {

                                // Cuts from the first "{" to the last "}" inclusive, e.g.
                                // "<r>{"MRRESP":{...}}</r>" gives "{"MRRESP":{...}}"; with no
                                // braces, substring(-1, 0) throws and the generic catch shows the
                                // error toast.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2",""+jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                //Retrieving the  value of Tag Status Code with the help of TAG named STCODE.
                                //e.g.-<STCODE>0</STCODE> here we require only 0 value.
                                stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);
                                //If status code is successful we are retrieving message accordingly with the help of their specific TAG.
                                if(stcode.equalsIgnoreCase("0")) {
                                    // Read only on status "0"; a missing TOTALOS key throws
                                    // JSONException, so no rows are delivered.
                                    totalOutStanding = object.getString(TotalOSTag);
                                    // STMSG is an array for several rows and an object for one;
                                    // any other type leaves the list empty, yet the callback still
                                    // runs.
                                    objectType = object.get("STMSG");
                                    if(objectType instanceof JSONArray)
                                    {
                                        JSONArray stmsg = object.getJSONArray("STMSG");
                                        for(int i = 0; i < stmsg.length(); i++)
                                        {
                                            // getString throws if any key is missing, ending the
                                            // parse; rows added earlier stay in the list, but the
                                            // callback is not called.
                                            JSONObject details = stmsg.getJSONObject(i);

                                            // Storing each json item in variable
                                            midFetch = details.getString(midTag);
                                            mcodeFetch = details.getString(mcodetag);
                                            fnameFetch = details.getString(fnameTag);
                                            refillFetch = details.getString(refillTag);
                                            receivedFetch = details.getString(receivedTag);
                                            debitFetch = details.getString(debitTag);
                                            outstandingFetch = details.getString(outstandingTag);
                                            balFetch = details.getString(balTag);


                                            // A new bean for each row, so the list holds separate
                                            // objects rather than one reused instance.
                                            outstandingGeSe = new MOutstandingGeSe();
                                            outstandingGeSe.setMemberId(midFetch);
                                            outstandingGeSe.setMemberCode(mcodeFetch);
                                            outstandingGeSe.setFirmName(fnameFetch);
                                            outstandingGeSe.setRefill(refillFetch);
                                            outstandingGeSe.setReceived(receivedFetch);
                                            outstandingGeSe.setDebit(debitFetch);
                                            outstandingGeSe.setOutstanding(outstandingFetch);
                                            outstandingGeSe.setBalance(balFetch);

                                            outstandingArray.add(outstandingGeSe);
                                        }
                                    }
                                    else if(objectType instanceof JSONObject)
                                    {
                                        // Single-row reply: the same key mapping as the loop,
                                        // yielding a list of one element.
                                        JSONObject stmsg =  object.getJSONObject("STMSG");
                                        midFetch = stmsg.getString(midTag);
                                        mcodeFetch = stmsg.getString(mcodetag);
                                        fnameFetch = stmsg.getString(fnameTag);
                                        refillFetch = stmsg.getString(refillTag);
                                        receivedFetch = stmsg.getString(receivedTag);
                                        debitFetch = stmsg.getString(debitTag);
                                        outstandingFetch = stmsg.getString(outstandingTag);
                                        balFetch = stmsg.getString(balTag);


                                        outstandingGeSe = new MOutstandingGeSe();
                                        outstandingGeSe.setMemberId(midFetch);
                                        outstandingGeSe.setMemberCode(mcodeFetch);
                                        outstandingGeSe.setFirmName(fnameFetch);
                                        outstandingGeSe.setRefill(refillFetch);
                                        outstandingGeSe.setReceived(receivedFetch);
                                        outstandingGeSe.setDebit(debitFetch);
                                        outstandingGeSe.setOutstanding(outstandingFetch);
                                        outstandingGeSe.setBalance(balFetch);

                                        outstandingArray.add(outstandingGeSe);

                                    }

                                }

                                else
                                {
                                    //If status code is not successful retrieving message accordingly with the help of TAG STMSG and Bean
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }

                                // On both success and non-zero status the dialog is closed before
                                // the callback; on non-zero status the list is empty and the
                                // message is in ResponseString.
                                BasePage.closeProgressDialog();
                                call.run(outstandingArray);

                            } catch (JSONException je) {
                               // Parse failures skip the callback; the user sees only the toast
                               // with code 331.
                               je.printStackTrace();
                                Crashlytics.logException(je);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"331" +"  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"331" +"  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        } else {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"331" +"  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("331", "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        BasePage.closeProgressDialog();
                        // The message text is derived from the VolleyError by BasePage and shown
                        // with the same code 331.
                        String val = ba.ErrorChecking(context,"331",error);
                        BasePage.toastValidationMessage(context, val, R.drawable.error);
                    }
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The static envelope is encoded with the platform default charset when Volley
                // builds the request.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // SOAP 1.2 content type, matching the envelope from soapRequestdata.
                return "application/soap+xml";
            }
                };
                // At most one retry; with backoff multiplier 1.0 Volley doubles the timeout for
                // it, e.g. 10000 ms then 20000 ms.
                MOReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

                // Cancels any earlier request tagged "MO_Req", so only the newest reply is delivered.
                AppController.getInstance().getRequestQueue().cancelAll("MO_Req");
                // The tag is what lets the next call's cancelAll find this request.
                AppController.getInstance().addToRequestQueue(MOReq, "MO_Req");


        }
        catch (Exception e) {
            // Failures while building or queueing are only logged and reported to Crashlytics; no
            // listener runs in that case.
            e.printStackTrace();
            Crashlytics.logException(e);
        }




    }


}
