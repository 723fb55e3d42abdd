/*
 * Downloads the list of member accounts from the SOAP service, caches it in the local child-user
 * table and passes it to a MemberListCallback. The constructor stores the JSON key names for each
 * field. onPreExecute creates the DatabaseHelper, the BasePage and an empty list, then calls
 * doInBackground, which wraps the member-list request body in a SOAP envelope and queues a Volley
 * POST. The response listener parses the embedded JSON, maps STMSG entries to MemebrListGeSe rows
 * only when STCODE is "0", replaces the table contents and runs the callback. Empty bodies, parse
 * errors and network errors close the progress dialog and show a toast with code 221.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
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
import org.json.JSONObject;

public class AsynctaskMemberList {
    BasePage ba;
    public MemebrListGeSe mlistSetterGetter;
    DatabaseHelper db;
    private Context context;
    /**
     * An instance field, so each task fills its own list. This list is what gets saved to the
     * table and passed to the callback.
     */
    public ArrayList<MemebrListGeSe> mlistArray = null;
    Object objectType;
    JSONObject jsonObject;
    JSONObject object;
    /**
     * Static, so the key names and request strings written by the most recently constructed
     * instance are the ones every pending response reads.
     */
    public static String
            resString = "",
            firmTag,
            memberTag,
            custMobTag,
            commisionTag,
            balanceTag,
            midTag,
            mcodeTag,
            dmrTag,
            methodName,
            resStr,
            envelope,
            stcode;
    /**
     * Hold the values of the entry being parsed; they are copied into a new MemebrListGeSe
     * straight after.
     */
    public static String firmFetch;
    public static String memberFetch;
    public static String custMobFetch;
    public static String commisionFetch;
    public static String balanceFetch;
    public static String midFetch;
    public static String mcodeFetch;
    public static String dmrFetch;
    MemberListCallback callback;
    /**
     * Every string argument after the callback is a JSON key name. Each STMSG entry holds, under
     * these keys, the firm name, member name, mobile number, commission, balance, member id,
     * member code and DMR balance.
     */
    public AsynctaskMemberList(Context context, MemberListCallback callback, String firmTag, String memberTag, String custmobTag, String commisionTag, String balancetag, String midtag, String mcodetag, String dmrtag) {
        this.context = context;
        this.firmTag = firmTag;
        this.memberTag = memberTag;
        this.custMobTag = custmobTag;
        this.commisionTag = commisionTag;
        this.balanceTag = balancetag;
        this.midTag = midtag;
        this.mcodeTag = mcodetag;
        this.dmrTag = dmrtag;
        this.callback = callback;
    }

    /**
     * Entry point. It must run first, because doInBackground and the listeners use the db, ba and
     * mlistArray created here. methodName only names the SOAP operation in the envelope.
     */
    public void onPreExecute(String method) {
        methodName = method;
        // do initializing stuff
        db = new DatabaseHelper(context);
        ba = new BasePage();
        mlistArray = new ArrayList<MemebrListGeSe>();
        // This placeholder is replaced by a new object for every parsed row.
        mlistSetterGetter = new MemebrListGeSe();

        doInBackground();
    }

    protected void doInBackground() {
        // The request body depends on neither methodName nor the constructor arguments.
        resStr = sRequestClass.getMemberList();

        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            // Same endpoint as the ledger request: the stored base URL plus service.asmx.
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest MListReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Drops any other requests still queued under the MList_Req tag once one reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    resString = response;
                    // A null or empty body leaves the table as it was, closes the dialog and shows
                    // the error; the callback does not run.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // take the JSON object embedded in the SOAP response
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            // MRRESP carries STCODE and STMSG. With no braces in the reply the
                            // substring starts at -1 and throws, so the catch below runs and the
                            // table is left as it was.
                            object = jsonObject.getJSONObject("MRRESP");
                            String STCODE = object.getString("STCODE");
                            ResponseString.setStcode(STCODE);
                            objectType = object.get("STMSG");
                            // Here STCODE "0" gates both shapes. Worked case: STCODE "0" with a
                            // two-element STMSG array gives two rows. STCODE "1" with any STMSG
                            // stores STMSG as text and yields an empty list.
                            if (STCODE.equals("0")) {
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        // getString throws when a key is missing, and the
                                        // exception reaches the catch before the table is touched.
                                        // Rows parsed so far are then neither saved nor passed on.
                                        firmFetch = jsonObj.getString(firmTag);          // Get firmname tag
                                        memberFetch = jsonObj.getString(memberTag);
                                        custMobFetch = jsonObj.getString(custMobTag);
                                        commisionFetch = jsonObj.getString(commisionTag);
                                        balanceFetch = jsonObj.getString(balanceTag);
                                        midFetch = jsonObj.getString(midTag);
                                        mcodeFetch = jsonObj.getString(mcodeTag);
                                        dmrFetch = jsonObj.getString(dmrTag);

                                        // midTag feeds the member id and mcodeTag the member code;
                                        // the other fields map one to one.
                                        mlistSetterGetter = new MemebrListGeSe();
                                        mlistSetterGetter.setMemberId(midFetch);
                                        mlistSetterGetter.setMemberCode(mcodeFetch);
                                        mlistSetterGetter.setFirmName(firmFetch);
                                        mlistSetterGetter.setMemebrName(memberFetch);
                                        mlistSetterGetter.setMobileNo(custMobFetch);
                                        mlistSetterGetter.setCommision(commisionFetch);
                                        mlistSetterGetter.setBalance(balanceFetch);
                                        mlistSetterGetter.setDMRBal(dmrFetch);
                                        mlistArray.add(mlistSetterGetter);

                                    }

                                } else if (objectType instanceof JSONObject) {
                                    // A single member arrives as a bare object rather than a
                                    // one-element array, and is mapped the same way.
                                    JSONObject jsonObj = object.getJSONObject("STMSG");
                                    firmFetch = jsonObj.getString(firmTag);          // Get firmname tag
                                    memberFetch = jsonObj.getString(memberTag);
                                    custMobFetch = jsonObj.getString(custMobTag);
                                    commisionFetch = jsonObj.getString(commisionTag);
                                    balanceFetch = jsonObj.getString(balanceTag);
                                    midFetch = jsonObj.getString(midTag);
                                    mcodeFetch = jsonObj.getString(mcodeTag);
                                    dmrFetch = jsonObj.getString(dmrTag);

                                    mlistSetterGetter = new MemebrListGeSe();
                                    mlistSetterGetter.setMemberId(midFetch);
                                    mlistSetterGetter.setMemberCode(mcodeFetch);
                                    mlistSetterGetter.setFirmName(firmFetch);
                                    mlistSetterGetter.setMemebrName(memberFetch);
                                    mlistSetterGetter.setMobileNo(custMobFetch);
                                    mlistSetterGetter.setCommision(commisionFetch);
                                    mlistSetterGetter.setBalance(balanceFetch);
                                    mlistSetterGetter.setDMRBal(dmrFetch);
                                    mlistArray.add(mlistSetterGetter);
                                }
                            } else {
                                // The message text is kept so the receiver of the callback can
                                // read it alongside STCODE.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // This also runs for a non-zero STCODE, with an empty list. The table
                            // is then left empty and the callback still fires, so callers read
                            // ResponseString to tell an error from an empty member list. The
                            // cached child-user table is emptied only once the reply has parsed.
                            db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
                            db.saveCategoryRecord(DatabaseHelper.sqtable_ChildUserInfo, mlistArray);
                            // On this path the progress dialog is not closed and no toast is
                            // shown.
                            callback.run(mlistArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "221  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "221  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("221", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    // ErrorChecking turns the Volley error into message text under code 221. No
                    // callback runs and the table is not changed.
                    ba.toastValidationMessage(context, ba.ErrorChecking(context, "221", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope built in doInBackground, encoded with the platform
                    // default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Changing the timeout
            // Adding request to request queue
            MListReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag is matched by the cancelAll call in onResponse.
            AppController.getInstance().addToRequestQueue(MListReq, "MList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
