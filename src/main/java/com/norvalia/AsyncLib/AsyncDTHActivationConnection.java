/*
 * Fetches the DTH activation options for one service id by POSTing a SOAP envelope to the
 * configured URL plus "service.asmx" through Volley, then reads the JSON object inside the
 * response. The code is meant to be used by constructing an instance and calling onPreExecute with
 * the SOAP method name; that call resets the lists, shows a progress dialog and queues the
 * request, and parsing runs later in the response listener. A successful parse fills three static
 * lists of box types, connection types and languages, each starting with a "Select" entry whose id
 * is empty. The progress dialog is then closed and the callback receives the language list. The
 * status code and, on failure, the message are stored in ResponseString.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDTHActivationConnection {

    Context context;
    JSONObject jsonObject, object;
    String envelope, resStr, methodName, stcode;
    String resString = "";
    BasePage ba;
    DTHConnectionCallback call;
    Object objectBTL, objectCTL, objectLGL;
    ActivationDetails activationDetail;
    /**
     * These lists are static, so they are shared by all instances; each onPreExecute replaces
     * them, and a later request overwrites results that an earlier one left behind.
     */
    public static ArrayList<ActivationDetails> bglArray = null;
    public static ArrayList<ActivationDetails> lglArray;
    public static ArrayList<ActivationDetails> ctlArray;
    String service_id;

    public AsyncDTHActivationConnection(Context c, DTHConnectionCallback call, String service_id) {
        this.context = c;
        this.call = call;
        this.service_id = service_id;
    }

    /**
     * This is the entry point; methodName is stored before doInBackground builds the envelope,
     * which runs directly on the caller's thread.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        bglArray = new ArrayList<>();
        ctlArray = new ArrayList<>();
        lglArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    /**
     * The request string comes from sRequestClass for the service id and is wrapped by BasePage
     * into the envelope that getBody sends; webServiceCalling only queues the request and returns
     * before any response arrives.
     */
    protected void doInBackground() {
        resStr = sRequestClass.getActivationDetail(service_id);
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webServiceCalling() throws Exception {
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest DTHActivationReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("401", response);
                    // Cancels anything still queued under this request's tag once a response has
                    // been received.
                    AppController.getInstance().getRequestQueue().cancelAll("DTHActivation_Req");
                    resString = response;

                    // A null or empty body skips parsing, so no list is filled and the callback
                    // does not run.
                    if (resString!=null && !resString.isEmpty()) {
                        try {
                            // Takes the text from the first "{" to the last "}" inclusive, so a
                            // JSON object wrapped in XML is extracted; with no brace, substring
                            // gets -1 and throws, which the general catch below turns into an
                            // error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // Only STCODE "0" fills the lists; any other code stores STMSG as a
                            // plain string.
                            if (stcode.equals("0")) {
                                JSONObject stmsgobj = object.getJSONObject("STMSG");
                                objectBTL = stmsgobj.get("BTL");
                                activationDetail = new ActivationDetails();
                                activationDetail.setBoxTypeId("");
                                activationDetail.setBoxTypeName("Select");
                                bglArray.add(activationDetail);
                                // BTL may arrive as an array or as a single object, and both forms
                                // are handled; for example, a single {"BTID":"5","BTNM":"HD"}
                                // gives the list ["Select" with id "", "HD" with id "5"].
                                if (objectBTL instanceof JSONArray) {
                                    JSONArray jsonArrayBTL = stmsgobj.getJSONArray("BTL");
                                    for (int i = 0; i < jsonArrayBTL.length(); i++) {
                                        JSONObject c = jsonArrayBTL.getJSONObject(i);
                                        activationDetail = new ActivationDetails();
                                        activationDetail.setBoxTypeId(c.getString("BTID"));
                                        activationDetail.setBoxTypeName(c.getString("BTNM"));
                                        bglArray.add(activationDetail);
                                    }
                                } else {
                                    JSONObject c = stmsgobj.getJSONObject("BTL");
                                    activationDetail = new ActivationDetails();
                                    activationDetail.setBoxTypeId(c.getString("BTID"));
                                    activationDetail.setBoxTypeName(c.getString("BTNM"));
                                    bglArray.add(activationDetail);
                                }

                                // CTL follows the same array-or-object pattern, filling ctlArray
                                // after its "Select" entry.
                                objectCTL = stmsgobj.get("CTL");
                                activationDetail = new ActivationDetails();
                                activationDetail.setConnectionId("");
                                activationDetail.setConnectionName("Select");
                                ctlArray.add(activationDetail);
                                if (objectCTL instanceof JSONArray) {
                                    JSONArray jsonArrayCTL = stmsgobj.getJSONArray("CTL");
                                    for (int i = 0; i < jsonArrayCTL.length(); i++) {
                                        JSONObject c = jsonArrayCTL.getJSONObject(i);
                                        activationDetail = new ActivationDetails();
                                        activationDetail.setConnectionId(c.getString("CTID"));
                                        activationDetail.setConnectionName(c.getString("CTNM"));
                                        ctlArray.add(activationDetail);
                                    }
                                } else {
                                    JSONObject c = stmsgobj.getJSONObject("CTL");
                                    activationDetail = new ActivationDetails();
                                    activationDetail.setConnectionId(c.getString("CTID"));
                                    activationDetail.setConnectionName(c.getString("CTNM"));
                                    ctlArray.add(activationDetail);
                                }

                                // LGL follows the same pattern for languages.
                                objectLGL = stmsgobj.get("LGL");
                                activationDetail = new ActivationDetails();
                                activationDetail.setLanguangeId("");
                                activationDetail.setLanguangeName("Select");
                                lglArray.add(activationDetail);

                                if (objectLGL instanceof JSONArray) {
                                    JSONArray jsonArrayLGL = stmsgobj.getJSONArray("LGL");
                                    for (int i = 0; i < jsonArrayLGL.length(); i++) {
                                        JSONObject c = jsonArrayLGL.getJSONObject(i);
                                        activationDetail = new ActivationDetails();
                                        activationDetail.setLanguangeId(c.getString("LID"));
                                        activationDetail.setLanguangeName(c.getString("LNM"));
                                        lglArray.add(activationDetail);
                                    }
                                } else {
                                    JSONObject c = stmsgobj.getJSONObject("LGL");
                                    activationDetail = new ActivationDetails();
                                    activationDetail.setLanguangeId(c.getString("LID"));
                                    activationDetail.setLanguangeName(c.getString("LNM"));
                                    lglArray.add(activationDetail);
                                }
                            } else {
                                // In this branch all three lists remain the empty ones created by
                                // onPreExecute, and the callback below still runs with an empty
                                // list.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // The dialog is closed before the callback on both STCODE paths; only
                            // lglArray is passed, so callers read the box and connection lists
                            // from the static fields.
                            BasePage.closeProgressDialog();
                            call.run(lglArray);

                        } catch (JSONException je) {
                            // A missing key or malformed JSON is logged to Crashlytics and
                            // reported in a toast prefixed with "401"; the callback is not run.
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // For network or server errors BasePage.ErrorChecking builds the message
                    // shown, and the callback is not run.
                    VolleyLog.d("401", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String er = ba.ErrorChecking(context,"401", error);
                    BasePage.toastValidationMessage(context, er, R.drawable.error);
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the SOAP envelope encoded with the platform's default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            //Adding request to request queue
            int socketTimeout = Constants.connectTimeout;
            // Each attempt uses Constants.connectTimeout and one retry is allowed; with a backoff
            // multiplier of 1.0 the retry's timeout doubles, for example 10000 ms and then 20000
            // ms.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            DTHActivationReq.setRetryPolicy(policy);
            // The tag added here is the same one the response listener cancels.
            AppController.getInstance().addToRequestQueue(DTHActivationReq, "DTHActivation_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
