/*
 * Fetches the list of received top-ups for a date range and status code from a SOAP web service
 * over Volley, and turns the JSON inside the reply into TopupReceiveListGeSe beans passed to a
 * TopupReceiveCallback. The caller builds an instance with the JSON key names to read, then calls
 * onPreExecute with the SOAP method name. That call resets the shared static list, shows a
 * progress dialog and calls doInBackground, which builds the envelope and queues the POST. The
 * response listener fills the list, stores STCODE (and STMSG on failure) in ResponseString, closes
 * the dialog and runs the callback. Empty replies, parse failures and network errors close the
 * dialog and show an error toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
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

public class AsynctaskTopupReceiveList {

    private Context context;
    /**
     * These fields belong to each instance, so a request uses the tags, dates and envelope of the
     * instance that started it.
     */
    private String envelope, resString = "", methodName;
    /**
     * The Tag fields hold JSON key names supplied by the constructor, except walletNameTag, which
     * is fixed to "WTN". The Fetch fields hold the values read from the STMSG entry currently
     * being parsed.
     */
    private String fromdate,todate, odateFetch, oamountFetch, paymethodFetch, tdateFetch, tamountFetch, tbyFetch, stcode, odateTag, oamountTag, paymethodTag, tdateTag, tamountTag, tbyTag, walletNameTag = "WTN", walletNameFetch,statusTag, id;
    /**
     * Static, so every instance shares it. The listener appends to whichever list this field holds
     * when the reply arrives, and that list is the one handed to the callback.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray = null;
    private TopupReceiveListGeSe listGeSe;
    Object objectType;
    JSONObject jsonObject, object;
    TopupReceiveCallback call;
    BasePage ba;
    private int status_code;

    /**
     * statuscode is passed to the request builder as a filter. The remaining String parameters are
     * not values but the key names read from each STMSG entry.
     */
    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback callback,
                                     String from_date,String to_date, int statuscode, String oDate, String oAmount,
                                     String pMethod, String tDate, String tAmount, String tBy, String status) {
        this.context = context;
        this.fromdate = from_date;
        this.todate = to_date;
        this.odateTag = oDate;
        this.oamountTag = oAmount;
        this.paymethodTag = pMethod;
        this.tdateTag = tDate;
        this.tamountTag = tAmount;
        this.statusTag = status;
        this.tbyTag = tBy;
        this.call = callback;
        this.status_code = statuscode;

    }

    /**
     * Sets ba and methodName, which doInBackground needs, so this is the entry point; calling
     * doInBackground first leaves ba null.
     */
    public void onPreExecute(String mName) {

        methodName = mName;
        ba = new BasePage();

        listArray = new ArrayList<>();
        listArray.clear();

        BasePage.showProgressDialog(context);

        // Runs on the calling thread and returns once the request is queued; the reply arrives
        // later in the Volley listeners below.
        doInBackground();

    }

    protected void doInBackground() {

        // The request data is built from the date range and status code, then wrapped in a SOAP
        // envelope for methodName.
        String gTreceiveList = sRequestClass.gettreceiveList(fromdate,todate,status_code);

        envelope = ba.soapRequestdata(gTreceiveList, methodName);

        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest TRecvReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {


                            Log.d("441",response);
                            // Cancels any other request still queued under the same tag this
                            // request was added with.
                            AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");
                            resString = response;

                            // On a null or empty reply the dialog is closed and an error is
                            // shown; the callback is not called.
                            if (resString != null && !resString.isEmpty()) {

                                try {
                                    // The reply is XML wrapping a JSON document, so the text from
                                    // the first "{" to the last "}" inclusive is parsed. For
                                    // example, <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}. A
                                    // reply without braces makes substring throw, which the
                                    // generic catch below handles.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    // getJSONObject and getString throw JSONException if MRRESP or
                                    // STCODE is absent, which ends in the error toast.
                                    object = jsonObject.getJSONObject("MRRESP");
                                /* Getting all the values from webservice by key  */
                                    String stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    // STMSG is read untyped because the service sends an array for
                                    // several rows, a single object for one row, or another value
                                    // such as a message.
                                    objectType = object.get("STMSG");


                                    if (objectType instanceof JSONArray) {
                                        /* Checking Response Status */
                                        if (stcode.equals("0")) {
                                            JSONArray stmsg2 = object.getJSONArray("STMSG");
                                            for (int k = 0; k < stmsg2.length(); k++) {
                                                JSONObject jsonResponse2 = stmsg2.getJSONObject(k);

                                                // getString throws if any key is missing from an
                                                // entry, so one bad row aborts the parse. Rows added
                                                // before it stay in listArray, but the callback is
                                                // not run.
                                                odateFetch = jsonResponse2.getString(odateTag);
                                                oamountFetch = jsonResponse2.getString(oamountTag);
                                                paymethodFetch = jsonResponse2.getString(paymethodTag);
                                                tdateFetch = jsonResponse2.getString(tdateTag);
                                                tamountFetch = jsonResponse2.getString(tamountTag);
                                                tbyFetch = jsonResponse2.getString(tbyTag);
                                                walletNameFetch = jsonResponse2.getString(walletNameTag);


                                                // A fresh bean per row is required because the list
                                                // keeps references; reusing one object would make
                                                // every row show the last entry.
                                                listGeSe = new TopupReceiveListGeSe();
                                                listGeSe.setOrderDate(odateFetch);
                                                listGeSe.setOrderAmount(oamountFetch);
                                                listGeSe.setPayMethod(paymethodFetch);
                                                listGeSe.setTopupDate(tdateFetch);
                                                listGeSe.setTopupAmount(tamountFetch);
                                                listGeSe.setTopupBy(tbyFetch);
                                                listGeSe.setWalletName(walletNameFetch);
                                                listGeSe.setStatus(jsonResponse2.getString(statusTag));

                                                listArray.add(listGeSe);

                                            }
                                        } else {

                                            /* Extracting String value from Webservice to get error message against their errorcode */
                                            ResponseString.setStmsg(object.getString("STMSG"));

                                        }
                                    }
                                    else
                                        if (objectType instanceof JSONObject)
                                        {
                                            // A single-object STMSG yields a one-element list, so
                                            // the callback sees the same shape as in the array
                                            // case.
                                            if (stcode.equals("0")) {
                                                JSONObject jsonResponse2 = object.getJSONObject("STMSG");

                                                odateFetch = jsonResponse2.getString(odateTag);
                                                oamountFetch = jsonResponse2.getString(oamountTag);
                                                paymethodFetch = jsonResponse2.getString(paymethodTag);
                                                tdateFetch = jsonResponse2.getString(tdateTag);
                                                tamountFetch = jsonResponse2.getString(tamountTag);
                                                tbyFetch = jsonResponse2.getString(tbyTag);
                                                walletNameFetch = jsonResponse2.getString(walletNameTag);


                                                listGeSe = new TopupReceiveListGeSe();
                                                listGeSe.setOrderDate(odateFetch);
                                                listGeSe.setOrderAmount(oamountFetch);
                                                listGeSe.setPayMethod(paymethodFetch);
                                                listGeSe.setTopupDate(tdateFetch);
                                                listGeSe.setTopupAmount(tamountFetch);
                                                listGeSe.setTopupBy(tbyFetch);
                                                listGeSe.setWalletName(walletNameFetch);
                                                listGeSe.setStatus(jsonResponse2.getString(statusTag));

                                                listArray.add(listGeSe);

                                            } else {

                                            /* Extracting String value from Webservice to get error message against their errorcode */
                                                ResponseString.setStmsg(object.getString("STMSG"));

                                            }
                                        }
                                        else
                                        {
                                            // For any other STMSG type the code is not checked;
                                            // its text is stored and the list stays empty.
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }


                                    /* Close the progress dialog once the data is extracted	 */

                                    BasePage.closeProgressDialog();

                                    // Reached both on success and on a non-zero STCODE, so an
                                    // empty list can mean either no rows or a failure; callers
                                    // tell these apart through the STCODE stored in
                                    // ResponseString. Because the call sits inside the try, an
                                    // exception thrown by the callback lands in the generic catch
                                    // and shows the error toast.
                                    call.run(listArray);
                                /* Displays error description if Webservice throws exception */

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    Crashlytics.logException(je);

                                    BasePage.closeProgressDialog();

                                    // The message is prefixed with the same "441" tag used in the
                                    // logs, so the user-visible error points to this request.
                                    BasePage.toastValidationMessage(context,
                                            "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,
                                            "441  " + context.getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                }
                            } else {
                                // A null or empty body is reported like a parse failure.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,
                                        "441  " + context.getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("441", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the Volley error into the user message, tagged "441"
                    // like the other paths.
                    String err_str =ba.ErrorChecking(context, "441", error);
                    BasePage.toastValidationMessage(context, err_str, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Volley reads the envelope field when it sends the request, after
                    // doInBackground has set it. getBytes uses the platform default charset.
                    return envelope.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    // Declares a SOAP 1.2 body; the service expects this rather than the default
                    // form encoding.
                    return "application/soap+xml";
                }

            };
            // Allows one retry. Volley grows the timeout by timeout times the multiplier, so with
            // 1.0 the retry waits twice as long: a first timeout T becomes 2T.
            TRecvReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1,1.0f));
            // Adding the request to the queue along with a unique string tag
            AppController.getInstance().addToRequestQueue(TRecvReq, "TRecv_Req");

        } catch (Exception e) {
            // Failures while building or queuing the request are only printed and sent to
            // Crashlytics; no toast is shown and the callback is not run.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }
}
