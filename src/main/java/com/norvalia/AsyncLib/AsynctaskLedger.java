/*
 * Fetches a member's ledger from a SOAP web service and hands the parsed rows to a LedgerCallback.
 * The constructor stores the date range, member code, wallet and the JSON key names to read.
 * onPreExecute then names the service method, opens a progress dialog and calls doInBackground,
 * which builds the SOAP envelope and queues a Volley POST. The response listener pulls the
 * embedded JSON out of the reply, turns STMSG entries into LedgerGeSe rows in the static
 * ledgerArray, records STCODE and any message in ResponseString, closes the dialog and runs the
 * callback. Parse and network failures close the dialog and show an error toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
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

public class AsynctaskLedger {
    BasePage ba;
    public LedgerGeSe ledgerSetterGetter = null;
    private Context context;
    /**
     * Static, so every instance shares one list. onPreExecute replaces it with a new empty list,
     * and the callback receives that same object rather than a copy.
     */
    public static ArrayList<LedgerGeSe> ledgerArray = null;
    Object objectType;
    JSONObject jsonObject;
    JSONObject object;
    int wallet;
    /**
     * These are static even though the constructor assigns them through this. So the dates, member
     * code and key names of the most recently constructed instance are what any pending response
     * reads.
     */
    public static String
            resString = "",
            fromdate,
            todate,
            mcode,
            trndateTag,
            particularsTag,
            creditTag,
            debitTag,
            balanceTag,
            methodName,
            resStr,
            envelope,
            id,
            stcode;
    /**
     * Hold the values of the entry being parsed; they are copied into a new LedgerGeSe straight
     * after.
     */
    public static String trndateFetch;
    public static String particularsFetch;
    public static String creditFetch;
    public static String debitFetch;
    public static String balanceFetch;
    LedgerCallback call;

    /**
     * The last five arguments are JSON key names, not values: each row's date, particulars,
     * credit, debit and balance are read from the STMSG entries under these keys.
     */
    public AsynctaskLedger(Context con, String fromdate, String todate, LedgerCallback callback, String mcode, int wallet, String trndate, String particulars, String credit, String debit, String blance) {
        this.context = con;
        this.fromdate = fromdate;
        this.todate = todate;
        this.mcode = mcode;
        this.trndateTag = trndate;
        this.particularsTag = particulars;
        this.creditTag = credit;
        this.debitTag = debit;
        this.balanceTag = blance;
        this.wallet = wallet;
        this.call = callback;
    }

    /**
     * Entry point. It must run before doInBackground, because it sets methodName and creates the
     * BasePage used for the envelope, the dialog and the toasts. Each listener path closes the
     * dialog opened here.
     */
    public void onPreExecute(String method) {
        methodName = method;
        // do initializing stuff
        ba = new BasePage();
        ledgerArray = new ArrayList<LedgerGeSe>();

        ledgerArray.clear();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Only these two method names build a body. GetMemberDiscLedger sends just the date range,
        // while GetMemberLedger also sends the member code and wallet. Any other name leaves the
        // static resStr as set by an earlier call, or null.
        switch (methodName) {
            case "GetMemberDiscLedger":
                resStr = sRequestClass.getmdiscledger(fromdate, todate);
                break;
            case "GetMemberLedger":
                resStr = sRequestClass.getmledger(fromdate, todate, mcode, wallet);
                break;
        }

        // getBody below sends the bytes of this envelope, so it must be set before the request is
        // queued.
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest ledgerReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("231", response);
                    // Cancels any other requests still queued under the ledger_Req tag once one
                    // reply arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("ledger_Req");
                    resString = response;
                    // A null or empty body closes the progress dialog and shows the error toast.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // take the JSON object embedded in the SOAP response
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            // Worked case: a reply carrying
                            // {"MRRESP":{"STCODE":"0","STMSG":[{...},{...}]}} yields two rows. A
                            // reply with no braces makes the substring start at -1, which throws
                            // and lands in the generic catch below.
                            object = jsonObject.getJSONObject("MRRESP");
                            String STCODE = object.getString("STCODE");
                            // Stored globally so the receiver of the callback can check the status
                            // code.
                            ResponseString.setStcode(STCODE);
                            objectType = object.get("STMSG");
                            // The shape of STMSG picks the case. An array adds every element as a
                            // row whatever STCODE says. An object adds one row only when STCODE is
                            // "0". Anything else is kept as the message text and the list stays
                            // empty.
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // getString throws JSONException when a key is missing, which
                                    // ends the loop. Rows added before that stay in ledgerArray,
                                    // but the callback does not run.
                                    trndateFetch = jsonObj.getString(trndateTag);
                                    particularsFetch = jsonObj.getString(particularsTag);
                                    creditFetch = jsonObj.getString(creditTag);
                                    debitFetch = jsonObj.getString(debitTag);
                                    balanceFetch = jsonObj.getString(balanceTag);

                                    ledgerSetterGetter = new LedgerGeSe();
                                    ledgerSetterGetter.setTrnDate(trndateFetch);
                                    ledgerSetterGetter.setParticulars(particularsFetch);
                                    ledgerSetterGetter.setCredit(creditFetch);
                                    ledgerSetterGetter.setDebit(debitFetch);
                                    ledgerSetterGetter.setBalance(balanceFetch);
                                    ledgerArray.add(ledgerSetterGetter);
                                }
                            } else if (objectType instanceof JSONObject) {
                                // A non-zero STCODE with an object STMSG adds nothing and leaves
                                // the stored message unchanged.
                                if (STCODE.equals("0")) {
                                    JSONObject jsonObj = object.getJSONObject("STMSG");
                                    trndateFetch = jsonObj.getString(trndateTag);
                                    particularsFetch = jsonObj.getString(particularsTag);
                                    creditFetch = jsonObj.getString(creditTag);
                                    debitFetch = jsonObj.getString(debitTag);
                                    balanceFetch = jsonObj.getString(balanceTag);

                                    ledgerSetterGetter = new LedgerGeSe();
                                    ledgerSetterGetter.setTrnDate(trndateFetch);
                                    ledgerSetterGetter.setParticulars(particularsFetch);
                                    ledgerSetterGetter.setCredit(creditFetch);
                                    ledgerSetterGetter.setDebit(debitFetch);
                                    ledgerSetterGetter.setBalance(balanceFetch);
                                    ledgerArray.add(ledgerSetterGetter);
                                }
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            ba.closeProgressDialog();
                            // Runs for all three STMSG cases, so the list may be empty.
                            call.run(ledgerArray);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("231", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    // ErrorChecking builds the message text from the Volley error under code 231;
                    // here too no callback runs.
                    String errMessage = ba.ErrorChecking(context, "231", error);
                    ba.toastValidationMessage(context, errMessage, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes encodes with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Changing the timeout
            // Adding request to request queue
            ledgerReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag is what the cancelAll call in onResponse matches.
            AppController.getInstance().addToRequestQueue(ledgerReq, "ledger_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
