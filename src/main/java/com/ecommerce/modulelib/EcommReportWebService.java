/*
 * Builds a SOAP order-report request for one order id and date, posts it through the shared Volley
 * queue, and turns the JSON inside the reply into ProductGeSe rows. Callers construct an instance
 * with a context, a callback, the id and the date, then call onPreExecute with the SOAP method
 * name; that resets the static result list and calls doInBackground on the same thread, which only
 * enqueues the request. When a reply parses, the listener stores the status code (and, on failure
 * codes, the message) in ResponseString, fills mlistArray, and runs the callback with the code.
 * Network or parse errors close the progress dialog and show a toast instead, without running the
 * callback.
 */
package com.ecommerce.modulelib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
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
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcommReportWebService {

    private Context context;
    callback callback;
    /**
     * These fields are static, so every instance shares them; constructing a second instance
     * replaces order_id and order_date for the first.
     */
    public static String resString = "", resStr, envelope, methodName, order_id,order_date,stcode;
    JSONObject jsonObject, object;
    Object objectType;
    /**
     * Static result list that readers use after the callback runs; onPreExecute replaces it with
     * an empty list, so rows from an earlier report are dropped on each new call.
     */
    public static ArrayList<ProductGeSe> mlistArray = null;
    public ProductGeSe mlistSetterGetter;
    BasePage ba;
    DatabaseHelper db;

    /**
     * Only stores the arguments; nothing is sent until onPreExecute is called.
     */
    public  EcommReportWebService(Context context, callback call, String id,String date) {
        this.context = context;
        this.callback = call;
        order_id = id;
        order_date = date;
    }
    public void onPreExecute(String MethodName) {
        methodName = MethodName;
        db = new DatabaseHelper(context);
        ba = new BasePage();
        mlistArray = new ArrayList<ProductGeSe>();
        doInBackground();

    }

    /**
     * Runs on the caller's thread despite its name; the reply arrives later in the listeners
     * below.
     */
    protected void doInBackground() {

        resStr = sRequestClass.getOrderReport(order_id,order_date);
        envelope = ba.soapRequestdata(resStr,methodName);
        // Final copies are captured by the anonymous listeners, so rows go into the list created
        // by this call even if a later call replaces the static field.
        final String requestEnvelope = envelope;
        final ArrayList<ProductGeSe> requestList = mlistArray;
        try {

            // No separator is inserted, so the configured base value decides whether a slash comes
            // before "service.asmx".
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest MListReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("472", response);
                    // This cancels every request still queued under "MList_Req", so a second tap's
                    // request does not open the report a second time.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    resString = response;

                    // An empty reply returns silently: no callback, no dialog close and no toast.
                    if (resString == null || resString.isEmpty())
                        return;

                    try {
                        // The JSON sits inside the SOAP text, so it is cut from the first "{" to
                        // the last "}" inclusive; a reply with no braces makes substring throw,
                        // which the catch below handles.
                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsonObject);

                        object = jsonObject.getJSONObject("MRRESP");
                        String stcode1 = object.getString("STCODE");
                        ResponseString.setStcode(stcode1);
                        // STMSG is read as a plain Object because its shape varies: an array of
                        // rows, a single row object, or a message string.
                        objectType = object.get("STMSG");
                        if(stcode1.equals("0")){
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    mlistSetterGetter = new ProductGeSe();
                                    // Any missing key throws JSONException and skips the callback,
                                    // leaving rows added so far in the list.
                                    mlistSetterGetter.setOrderId(jsonobj.getString("ORDID"));
                                    mlistSetterGetter.setOrderDate(jsonobj.getString("ORDDATE"));
                                    mlistSetterGetter.setProduct_name(jsonobj.getString("PRONM"));
                                    mlistSetterGetter.setProduct_mrp(jsonobj.getString("MRP"));
                                    mlistSetterGetter.setProduct_dealer_price(jsonobj.getString("DLRPRC"));
                                    mlistSetterGetter.setProduct_shipping_charge(jsonobj.getString("SHPCHG"));
                                    mlistSetterGetter.setQuantity(jsonobj.getString("QTY"));
                                    mlistSetterGetter.setTotalAmount(jsonobj.getString("TAMT"));
                                    mlistSetterGetter.setProduct_discount(jsonobj.getString("DISC"));
                                    mlistSetterGetter.setStatus(jsonobj.getString("STATUS"));
                                    requestList.add(mlistSetterGetter);
                                }
                            } else if (objectType instanceof JSONObject) {
                                JSONObject jsonobj = object.getJSONObject("STMSG");
                                mlistSetterGetter = new ProductGeSe();
                                mlistSetterGetter.setOrderId(jsonobj.getString("ORDID"));
                                mlistSetterGetter.setOrderDate(jsonobj.getString("ORDDATE"));
                                mlistSetterGetter.setProduct_name(jsonobj.getString("PRONM"));
                                mlistSetterGetter.setProduct_mrp(jsonobj.getString("MRP"));
                                mlistSetterGetter.setProduct_dealer_price(jsonobj.getString("DLRPRC"));
                                mlistSetterGetter.setProduct_shipping_charge(jsonobj.getString("SHPCHG"));
                                mlistSetterGetter.setQuantity(jsonobj.getString("QTY"));
                                mlistSetterGetter.setTotalAmount(jsonobj.getString("TAMT"));
                                mlistSetterGetter.setProduct_discount(jsonobj.getString("DISC"));
                                mlistSetterGetter.setStatus(jsonobj.getString("STATUS"));
                                requestList.add(mlistSetterGetter);
                            }
                        }
                        else {
                            // On a non-zero code the text is kept for the caller to show and the
                            // list stays empty.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }

                        mlistArray = requestList;
                        // The callback gets the status code; callers read the rows and message
                        // from the static fields.
                        callback.run(object.getString("STCODE"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context,"472  "+context.getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("472", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ba is the instance created in onPreExecute and builds the toast text from
                    // the Volley error with tag "472".
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "472", error), com.norvalia.R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes uses the platform default charset, UTF-8 on Android.
                    return requestEnvelope.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    // SOAP 1.2 content type, matching the envelope built by soapRequestdata.
                    return "application/soap+xml";
                }
            };


            // Timeout comes from Constants.connectTimeout with Volley's default retry count and
            // backoff; each retry resends the same envelope.
            MListReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The "MList_Req" tag is what the cancelAll call in the response listener targets.
            AppController.getInstance().addToRequestQueue(MListReq, "MList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building the request are only logged; no callback runs and no dialog
            // is closed.
            Crashlytics.logException(e);
        }
    }
}
