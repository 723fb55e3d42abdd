/*
 * Builds a bill-payment form at run time from a field list fetched over HTTP as SOAP envelopes
 * through Volley, then verifies or submits the entered values together with one device location
 * fix. onCreate posts UB_GetFieldList, and its response fills fieldArray and creates the form.
 * Each field gets either a spinner, filled by its own UB_GetMasterList request, or a
 * length-limited text box. An optional SMS PIN box, an optional Verify button and a Submit button
 * follow, and only then is a location fix requested. Both buttons read the views back by tag,
 * check mandatory fields, join the values as id|value pairs separated by $, and need the static
 * location strings that onLocationReceived sets.
 */
package com.norvalia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose whole form is created in code inside the detail_container frame. It extends the
 * EasyLocation activity, so the permission, provider and location callbacks further down are
 * driven by that library.
 */
public class OSerDynamicDetail extends EasyLocationAppCompatActivity {

    /**
     * Built only after a successful field-list response. The permission-denied and
     * provider-disabled callbacks reuse it to ask for a fix again, and it is null before then.
     */
    private EasyLocationRequest easyLocationRequest;
    /**
     * Set from the ISVBE flag of the field-list response. It only decides whether the Verify
     * button is added to the form.
     */
    private boolean IsVerifyButtonEnable = false;
    FrameLayout container;
    BasePage base;
    tempClass tempclass;
    String serviceId;
    /**
     * One entry per server field, in response order. That order drives the form layout, the
     * id|value serialisation in both button handlers and the reset after a successful payment, so
     * all of them must walk this same list.
     */
    ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Scratch payload string shared by every request built in this activity. Each request builder
     * overwrites it before wrapping it into envelope.
     */
    String resStr;
    /**
     * Shared request body. The field-list and verify requests read it in getBody when Volley sends
     * them, so they send whatever it holds at that moment. Each master request copies its own
     * value into a final local instead.
     */
    String envelope;
    /**
     * Holds the raw STMSG value so the parsers can choose between the array form and the
     * single-object form. Master responses reuse it as well.
     */
    public Object objectType;

    /**
     * Static, so they are shared by every instance of this activity and keep a fix from an earlier
     * instance. They start empty and are filled together by onLocationReceived. The buttons refuse
     * to send while all three are still empty.
     */
    static String longitude = "";
    static String latitude = "";
    static String accuracy = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the detail_container frame, because the generated form is added
        // to it and both button handlers look the views up through it by id.
        setContentView(R.layout.oser_detail_layout);

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        Intent i = getIntent();
        // The service id from the launching intent is sent in the field-list, verify and payment
        // requests.
        this.serviceId = i.getStringExtra("ServiceId");
        String title = i.getStringExtra("ServiceName");
        // The service name is wrapped in a white font tag and rendered through Html.fromHtml so
        // the title shows white on the coloured bar.
        bar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        container = (FrameLayout) findViewById(R.id.detail_container);
        tempclass = new tempClass();
        base = new BasePage();
        // The dialog opened here is closed by the field-list success, failure and error paths, and
        // also by any master request that fails.
        base.showProgressDialog(this);
        try {
            // The service.asmx endpoint is used for the field-list request and captured again
            // later by the Verify request.
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            // Builds the field-list payload for this service under the UBGFL code, then wraps it
            // into a SOAP envelope named after the UB_GetFieldList method.
            resStr = sRequestClass.getServiceField("UBGFL", this.serviceId);
            envelope = base.soapRequestdata(resStr, "UB_GetFieldList");

            StringRequest ServiceFieldReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    Log.d("581", response);
                    // Drops anything still queued under the field-list tag, so a duplicate queued
                    // field-list request is not processed again.
                    AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");
                    try {
                        // The JSON sits inside the wrapping response, so everything from the first
                        // "{" to the last "}" is cut out. For example, "<x>{"MRRESP":{...}}</x>"
                        // yields the object between the braces. A response with no "{" makes
                        // substring throw, which the generic catch below handles.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        // STCODE is kept in the global ResponseString holder. "0" means success,
                        // and any other value makes the else branch show STMSG as an error.
                        ResponseString.setStcode(object.getString("STCODE"));

                        JSONArray array;
                        if (ResponseString.getStcode().equals("0")) {
                            fieldArray = new ArrayList<UBSerFieldGeSe>();
                            // STMSG is a JSON array when the service has several fields and a
                            // single object when it has one. Both branches read the same keys into
                            // a UBSerFieldGeSe.
                            objectType = object.get("STMSG");
                            if (objectType instanceof JSONArray) {
                                array = object.getJSONArray("STMSG");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject FieldObject = array.getJSONObject(i);

                                    UBSerFieldGeSe fieldObj = new UBSerFieldGeSe();
                                    fieldObj.setFieldId(FieldObject.getString("FLDID"));
                                    fieldObj.setFieldName(FieldObject.getString("FLDNAME"));
                                    fieldObj.setFieldType(FieldObject.getString("FLDTYPE"));
                                    fieldObj.setMaxlength(FieldObject.getInt("MAXLEN"));
                                    fieldObj.setPrimaryField(FieldObject.getInt("ISPF"));
                                    fieldObj.setAmountField(FieldObject.getInt("ISAF"));
                                    // Only an ISMND of exactly 1 makes the field mandatory. Any
                                    // other number leaves it optional.
                                    if (FieldObject.getInt("ISMND") == 1) {
                                        fieldObj.setMandatory(true);
                                    } else {
                                        fieldObj.setMandatory(false);
                                    }
                                    fieldArray.add(fieldObj);
                                }
                            } else {
                                // Single-field form: STMSG is one object, and it becomes the only
                                // entry of fieldArray.
                                JSONObject FieldObject = object.getJSONObject("STMSG");
                                UBSerFieldGeSe fieldObj = new UBSerFieldGeSe();
                                fieldObj.setFieldId(FieldObject.getString("FLDID"));
                                fieldObj.setFieldName(FieldObject.getString("FLDNAME"));
                                fieldObj.setFieldType(FieldObject.getString("FLDTYPE"));
                                fieldObj.setMaxlength(FieldObject.getInt("MAXLEN"));
                                fieldObj.setPrimaryField(FieldObject.getInt("ISPF"));
                                fieldObj.setAmountField(FieldObject.getInt("ISAF"));
                                if (FieldObject.getInt("ISMND") == 1) {
                                    fieldObj.setMandatory(true);
                                } else {
                                    fieldObj.setMandatory(false);
                                }
                                fieldArray.add(fieldObj);
                            }

                            // ISVBE of exactly 1 adds the Verify button. A missing key throws and
                            // ends in the JSON catch before any view is attached.
                            IsVerifyButtonEnable = object.getInt("ISVBE") == 1 ? true : false;

                            // The same margin value is used for all four sides of the padding. It
                            // is reapplied for every field, which leaves it unchanged.
                            int headerPadding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
                            LinearLayout linearLayout = new LinearLayout(OSerDynamicDetail.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            int j;
                            int pixels;
                            // Builds one block per field in fieldArray order, so the on-screen
                            // order matches the serialisation order used by the buttons.
                            for (j = 0; j < fieldArray.size(); j++) {
                                // "master" and "choice", in any letter case, become a label plus a
                                // spinner. Every other type, "Numeric" included, becomes a text
                                // box.
                                if (fieldArray.get(j).getFieldType().equalsIgnoreCase("master") || fieldArray.get(j).getFieldType().equalsIgnoreCase("choice")) {
                                    TextView textView = new TextView(OSerDynamicDetail.this);
                                    textView.setText(fieldArray.get(j).getFieldName());
                                    LinearLayout.LayoutParams lparam = setLayoutParam(0);
                                    textView.setLayoutParams(lparam);
                                    linearLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
                                    linearLayout.addView(textView, lparam);

                                    final Spinner spinner = new Spinner(OSerDynamicDetail.this);
                                    // The tag "spinner" + field id is the only link to this view.
                                    // The Verify and Submit handlers and the post-payment reset
                                    // find it with exactly this string.
                                    spinner.setTag("spinner" + fieldArray.get(j).getFieldId());

                                    // Placeholder entry kept at position 0
                                    final tempClass fieldMaster = new tempClass();
                                    MasterDataGeSe mdgs = new MasterDataGeSe();
                                    mdgs.setDisplay_field("--- Select ---");
                                    mdgs.setValue_field("");
                                    fieldMaster.addMasterArray(0, mdgs);

                                    // The adapter keeps a reference to fieldMaster's list for row
                                    // text, while its own count starts at zero. The spinner
                                    // therefore shows no rows until the master response calls
                                    // addAll.
                                    final AdapterOfflineMaster adapter = new AdapterOfflineMaster(OSerDynamicDetail.this, R.layout.listview_raw, fieldMaster.getMasterArray());
                                    spinner.setAdapter(adapter);

                                    // Lollipop and newer use the two-argument getDrawable with no
                                    // theme. Older versions fall back to the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        spinner.setBackground(getResources().getDrawable(R.drawable.rounded_editbox, null));
                                    } else {
                                        spinner.setBackground(getResources().getDrawable(R.drawable.rounded_editbox));
                                    }
                                    // setLayoutParam uses a non-zero height as given, in pixels,
                                    // so this spinner is 60 pixels tall at full width.
                                    LinearLayout.LayoutParams lp = setLayoutParam(60);
                                    spinner.setLayoutParams(lp);
                                    linearLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
                                    linearLayout.addView(spinner, lp);

                                    try {
                                        // Each master or choice field triggers its own
                                        // UB_GetMasterList request, keyed by field id. Responses
                                        // can arrive in any order, and each one fills only its own
                                        // spinner.
                                        resStr = sRequestClass.UB_GetMasterList(fieldArray.get(j).getFieldId());
                                        envelope = base.soapRequestdata(resStr, "UB_GetMasterList");
                                        // Copied into a final local because the shared envelope
                                        // field is overwritten by the next loop iteration and by
                                        // later requests. getBody below must send this field's
                                        // body.
                                        final String masterEnvelope = envelope;
                                        // A tag unique per field, so each master request can be
                                        // queued and cancelled without touching the others or the
                                        // field-list request.
                                        final String masterTag = "master_Req" + fieldArray.get(j).getFieldId();
                                        String url1 = CommonSettingGeSe.getURL() + "service.asmx";

                                        StringRequest masterReq = new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
                                            public void onResponse(String response) {
                                                Log.d("581", response);
                                                // Cancels the requests still queued under this
                                                // field's own tag.
                                                AppController.getInstance().getRequestQueue().cancelAll(masterTag);
                                                // An empty or null body is ignored. Nothing is added
                                                // to the adapter, so the spinner stays without rows.
                                                if (response != null && !response.isEmpty()) {
                                                    try {
                                                        int i;
                                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        Log.d("jsonObject", "" + jsonObject);
                                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                        ResponseString.setStcode(object.getString("STCODE"));
                                                        // A non-zero STCODE shows the server message and
                                                        // leaves this spinner unfilled. The other fields are
                                                        // unaffected.
                                                        if (!ResponseString.getStcode().equals("0")) {
                                                            ResponseString.setStmsg(object.getString("STMSG"));
                                                            base.toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                            return;
                                                        }

                                                        objectType = object.get("STMSG");
                                                        if (objectType instanceof JSONArray) {
                                                            JSONArray array = object.getJSONArray("STMSG");
                                                            // Items are inserted at positions 1 to n, after the
                                                            // placeholder at 0. Each insert grows the list, so
                                                            // the position never exceeds its size. With three
                                                            // items the list becomes placeholder, a, b, c, at
                                                            // size 4.
                                                            i = 1;
                                                            while (i <= array.length()) {
                                                                    JSONObject FieldObject = array.getJSONObject(i - 1);
                                                                    MasterDataGeSe mdgs = new MasterDataGeSe();
                                                                    mdgs.setDisplay_field(FieldObject.getString("DF"));
                                                                    mdgs.setValue_field(FieldObject.getString("VF"));
                                                                    fieldMaster.addMasterArray(i, mdgs);
                                                                i++;
                                                            }
                                                        } else if (objectType instanceof JSONObject) {
                                                            JSONObject FieldObject = object.getJSONObject("STMSG");
                                                            MasterDataGeSe mdgs = new MasterDataGeSe();
                                                            mdgs.setDisplay_field(FieldObject.getString("DF"));
                                                            mdgs.setValue_field(FieldObject.getString("VF"));
                                                            // A single master entry goes directly after the
                                                            // placeholder at position 1.
                                                            fieldMaster.addMasterArray(1, mdgs);
                                                        }
                                                        // addAll copies the whole list, placeholder
                                                        // included, into the adapter's own storage. Its
                                                        // count then matches the masterData list that
                                                        // getCustomView indexes, so row text and selection
                                                        // line up by position.
                                                        adapter.addAll(fieldMaster.getMasterArray());
                                                        adapter.notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                        // A failed master parse closes the shared progress
                                                        // dialog and shows a 581-prefixed error. The rest of
                                                        // the form stays usable.
                                                        base.closeProgressDialog();
                                                        base.toastValidationMessage(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                        return;
                                                    }
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            public void onErrorResponse(VolleyError error) {
                                                VolleyLog.d("581", "Error: " + error.getMessage());
                                                Crashlytics.logException(error);
                                                base.closeProgressDialog();
                                                base.toastValidationMessage(OSerDynamicDetail.this, base.ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                                            }
                                        }) {
                                            public byte[] getBody() throws AuthFailureError {
                                                // getBody sends this field's own envelope, encoded
                                                // with the platform default charset, UTF-8 on
                                                // Android.
                                                return masterEnvelope.getBytes();
                                            }

                                            public String getBodyContentType() {
                                                return "application/soap+xml";
                                            }
                                        };
                                        // Timeout from base.connectTimeout, at most one retry, and
                                        // Volley's default backoff multiplier. The same policy is
                                        // used for every request in this activity.
                                        masterReq.setRetryPolicy(new DefaultRetryPolicy(
                                                base.connectTimeout,
                                                1,
                                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                        // Queued under the field's own tag, the one the response
                                        // listener cancels.
                                        AppController.getInstance().addToRequestQueue(masterReq, masterTag);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        base.toastValidationMessage(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                        // Leaves the build loop, so the remaining fields are not
                                        // created. The SMS PIN box and the buttons below are still
                                        // added.
                                        break;
                                    }
                                } else {
                                    // Text box tagged "txtField" + field id. The buttons and the
                                    // reset look it up by that exact string.
                                    EditText editTextAddress = new EditText(OSerDynamicDetail.this);
                                    editTextAddress.setTag("txtField" + fieldArray.get(j).getFieldId());
                                    InputFilter[] filterArray = new InputFilter[1];
                                    // Caps typed input at the server's MAXLEN for this field.
                                    filterArray[0] = new InputFilter.LengthFilter(fieldArray.get(j).getMaxlength());
                                    editTextAddress.setFilters(filterArray);

                                    TextInputLayout textInputLayoutAddress = new TextInputLayout(OSerDynamicDetail.this);
                                    editTextAddress.setHint(fieldArray.get(j).getFieldName());
                                    textInputLayoutAddress.setHintAnimationEnabled(true);

                                    LinearLayout.LayoutParams lp = setLayoutParam(0);

                                    linearLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);

                                    // Only the type "Numeric", in any letter case, gets the number
                                    // keyboard. Every other non-spinner type gets plain text
                                    // input.
                                    if (fieldArray.get(j).getFieldType().equalsIgnoreCase("Numeric")) {
                                        editTextAddress.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        editTextAddress.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    editTextAddress.setLayoutParams(lp);
                                    textInputLayoutAddress.setLayoutParams(lp);
                                    // The EditText sits inside a TextInputLayout, so its hint, the
                                    // field name, becomes the floating label.
                                    textInputLayoutAddress.addView(editTextAddress, lp);
                                    linearLayout.addView(textInputLayoutAddress, lp);
                                }
                            }

                            // The SMS PIN box is added only when the global ResponseString flag is
                            // set. Submit checks the same flag before reading the box by its fixed
                            // tag "txtFieldSMSPin".
                            if (ResponseString.getRequiredSmsPin()) {
                                EditText editTextAddress = new EditText(OSerDynamicDetail.this);
                                editTextAddress.setTag("txtFieldSMSPin");
                                InputFilter[] filterArray = new InputFilter[1];
                                // PIN length limit comes from the smspin_length integer resource
                                // rather than from the server.
                                filterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length));
                                editTextAddress.setFilters(filterArray);

                                TextInputLayout textInputLayoutAddress = new TextInputLayout(OSerDynamicDetail.this);
                                editTextAddress.setHint(getResources().getString(R.string.smspin));
                                textInputLayoutAddress.setHintAnimationEnabled(true);

                                LinearLayout.LayoutParams lp = setLayoutParam(0);
                                linearLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
                                editTextAddress.setInputType(InputType.TYPE_CLASS_NUMBER);
                                editTextAddress.setLayoutParams(lp);
                                textInputLayoutAddress.setLayoutParams(lp);
                                textInputLayoutAddress.addView(editTextAddress, lp);
                                linearLayout.addView(textInputLayoutAddress, lp);
                            }

                            // 51 dp converted for this screen, for example 102 px at density 2.0.
                            // It becomes the button height through setLayoutParam.
                            pixels = convertDpToPixels(51f,OSerDynamicDetail.this);

                            if(IsVerifyButtonEnable) {
                                Button btnVerify = new Button(OSerDynamicDetail.this);
                                LinearLayout.LayoutParams lp = setLayoutParam(pixels);
                                btnVerify.setTag("Verify");
                                btnVerify.setBackgroundResource(R.drawable.buttonshape);
                                btnVerify.setText(R.string.btn_verify);
                                // pixels is reused here as a 40 dp top margin. The height was
                                // already fixed into lp above.
                                pixels = convertDpToPixels(40f,OSerDynamicDetail.this);

                                lp.setMargins(0, pixels, 0, 0);
                                lp.gravity = Gravity.CENTER;
                                btnVerify.setGravity(Gravity.CENTER);

                                // Marshmallow and newer take the theme-aware getColor overload.
                                // Older versions use the deprecated single-argument call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    btnVerify.setTextColor(getResources().getColor(R.color.btn_text, null));
                                } else {
                                    btnVerify.setTextColor(getResources().getColor(R.color.btn_text));
                                }
                                btnVerify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Verify collects the same id|value string as Submit but
                                        // sends it to UB_VerifyBill and shows the returned bill.
                                        // It does not check the SMS PIN.
                                        StringBuilder sbField = new StringBuilder();
                                        // Views are looked up by tag beneath detail_container, so
                                        // the tag strings used when building the form must match
                                        // these exactly.
                                        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);
                                        for (int k = 0; k < fieldArray.size(); k++) {
                                            if (fieldArray.get(k).getFieldType().equalsIgnoreCase("master") || fieldArray.get(k).getFieldType().equalsIgnoreCase("choice")) {
                                                Spinner tempSpinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(k).getFieldId());
                                                if (fieldArray.get(k).isMandatory()) {
                                                    // Position 0 is the placeholder, and -1 is returned
                                                    // while the adapter is still empty before its master
                                                    // list arrives. Both count as no selection.
                                                    if (tempSpinner.getSelectedItemPosition() <= 0) {
                                                        base.toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(k).getFieldName(), R.drawable.error);
                                                        return;
                                                    }
                                                }
                                                sbField.append(fieldArray.get(k).getFieldId());
                                                sbField.append("|");
                                                // An optional spinner left unselected sends an empty
                                                // value, such as "15|", rather than the placeholder
                                                // text.
                                                sbField.append(tempSpinner.getSelectedItemPosition() <= 0 ? "" : ((MasterDataGeSe) tempSpinner.getSelectedItem()).getValue_field());
                                                sbField.append("$");
                                            } else {
                                                EditText temEdit = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(k).getFieldId());
                                                if ((fieldArray.get(k).isMandatory()) && (temEdit.getText().toString().length() <= 0)) {
                                                    base.toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(k).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                                sbField.append(fieldArray.get(k).getFieldId());
                                                sbField.append("|");
                                                sbField.append(temEdit.getText().toString());
                                                sbField.append("$");
                                            }
                                        }
                                        // Runs only after every field passes, and blocks only
                                        // while all three location strings are still empty, that
                                        // is, before any fix has been received.
                                        if(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()){
                                            base.toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                                            return;
                                        }
                                        // Empty only when fieldArray has no entries. In that case
                                        // nothing is sent and no message is shown.
                                        if (sbField.toString().length() > 0) {
                                            try {
                                                base.showProgressDialog(OSerDynamicDetail.this);
                                                // Drops the trailing "$". For example, "12|ABC$15|$"
                                                // becomes "12|ABC$15|".
                                                final String dataField = sbField.toString().substring(0, sbField.length() - 1);
                                                boolean con = base.isInternetConnected(OSerDynamicDetail.this);
                                                if (con) {

                                                    // Verify payload under the UBVB code: service id,
                                                    // the joined field data and the three location
                                                    // strings.
                                                    resStr = sRequestClass.getUtilityBillPay("UBVB", serviceId, dataField, longitude, latitude, accuracy);
                                                    envelope = base.soapRequestdata(resStr, "UB_VerifyBill");

                                                    StringRequest billVerifyReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                                        public void onResponse(String response) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                                                ResponseString.setStcode(object.getString("STCODE"));
                                                                if (ResponseString.getStcode().equals("0")) {
                                                                    // On success STMSG is an object of bill details.
                                                                    // Each key-value pair becomes one line of the dialog
                                                                    // text.
                                                                    JSONObject FieldObject = object.getJSONObject("STMSG");
                                                                    StringBuilder billData = new StringBuilder();
                                                                    Iterator<String> iterator = FieldObject.keys();

                                                                    while (iterator.hasNext()){
                                                                        String key = iterator.next();
                                                                        String value = FieldObject.getString(key);
                                                                        // Hyphens in keys are shown as spaces, so
                                                                        // "Bill-Amount" with value "500" prints as "Bill
                                                                        // Amount : 500".
                                                                        key = key.replace("-"," ");
                                                                        billData.append(key);
                                                                        billData.append(" : ");
                                                                        billData.append(value);
                                                                        billData.append("\n");
                                                                    }
                                                                    // Every field flagged as an amount field (ISAF 1)
                                                                    // has its text box filled with the BAMT value from
                                                                    // the response, ready for Submit.
                                                                    for(int k=0; k<fieldArray.size(); k++) {
                                                                        EditText temEdit = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(k).getFieldId());
                                                                        if(fieldArray.get(k).getAmountField() == 1) {
                                                                            temEdit.setText(object.getString("BAMT"));
                                                                        }
                                                                    }
                                                                    // Shows the collected bill lines in an info dialog.
                                                                    // Its positive button runs an empty closure.
                                                                    new AwesomeInfoDialog(OSerDynamicDetail.this)
                                                                            .setTitle(R.string.app_name)
                                                                            .setMessage(billData.toString())
                                                                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                                            .setCancelable(true)
                                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                            .setPositiveButtonTextColor(R.color.white)
                                                                            .setPositiveButtonClick(new Closure() {
                                                                                @Override
                                                                                public void exec() {

                                                                                }
                                                                            })
                                                                            .show();
                                                                } else {
                                                                    base.toastValidationMessage(OSerDynamicDetail.this, object.getString("STMSG"), R.drawable.error);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                base.toastValidationMessage(OSerDynamicDetail.this, "582  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                            }
                                                            // Reached after success, server error or parse error
                                                            // alike, so the dialog opened at the Verify click is
                                                            // closed on each of these paths.
                                                            base.closeProgressDialog();
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        public void onErrorResponse(VolleyError error) {
                                                            VolleyLog.d("582", "Error: " + error.getMessage());
                                                            Crashlytics.logException(error);
                                                            base.closeProgressDialog();
                                                            base.toastValidationMessage(OSerDynamicDetail.this, base.ErrorChecking(OSerDynamicDetail.this, "582", error), R.drawable.error);
                                                        }
                                                    }) {
                                                        // Reads the shared envelope field when Volley sends
                                                        // the request, not a copy made when the request was
                                                        // built.
                                                        public byte[] getBody() throws AuthFailureError {
                                                            return envelope.getBytes();
                                                        }

                                                        public String getBodyContentType() {
                                                            return "application/soap+xml";
                                                        }
                                                    };
                                                    billVerifyReq.setRetryPolicy(new DefaultRetryPolicy(
                                                            base.connectTimeout,
                                                            1,
                                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                                    // Queued under a fixed tag. This listener does not
                                                    // cancel that tag.
                                                    AppController.getInstance().addToRequestQueue(billVerifyReq, "billVerify_req");
                                                } else {
                                                    base.toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                            }

                                        }
                                    }
                                });
                                btnVerify.setLayoutParams(lp);
                                linearLayout.addView(btnVerify, lp);
                            }

                            Button btnSubmit = new Button(OSerDynamicDetail.this);
                            LinearLayout.LayoutParams lp = setLayoutParam(convertDpToPixels(51f,OSerDynamicDetail.this));
                            btnSubmit.setId(R.id.btnSubmit);
                            btnSubmit.setBackgroundResource(R.drawable.buttonshape);
                            btnSubmit.setText(R.string.btn_submit);
                            pixels = convertDpToPixels(60f,OSerDynamicDetail.this);

                            lp.setMargins(0, pixels, 0, 0);
                            lp.gravity = Gravity.CENTER;
                            btnSubmit.setGravity(Gravity.CENTER);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                btnSubmit.setTextColor(getResources().getColor(R.color.btn_text, null));
                            } else {
                                btnSubmit.setTextColor(getResources().getColor(R.color.btn_text));
                            }
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submit repeats Verify's serialisation and mandatory checks,
                                    // then adds the SMS PIN check before the location check.
                                    StringBuilder sbField = new StringBuilder();
                                    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);
                                    for (int l = 0; l < fieldArray.size(); l++) {
                                        if (fieldArray.get(l).getFieldType().equalsIgnoreCase("master") || fieldArray.get(l).getFieldType().equalsIgnoreCase("choice")) {
                                            Spinner tempSpinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(l).getFieldId());
                                            if (fieldArray.get(l).isMandatory()) {
                                                if (tempSpinner.getSelectedItemPosition() <= 0) {
                                                    base.toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(l).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                            }
                                            sbField.append(fieldArray.get(l).getFieldId());
                                            sbField.append("|");
                                            sbField.append(tempSpinner.getSelectedItemPosition() <= 0 ? "" : ((MasterDataGeSe) tempSpinner.getSelectedItem()).getValue_field());
                                            sbField.append("$");
                                        } else {
                                            EditText temEdit = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(l).getFieldId());
                                            if ((fieldArray.get(l).isMandatory()) && (temEdit.getText().toString().length() <= 0)) {
                                                base.toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(l).getFieldName(), R.drawable.error);
                                                return;
                                            }
                                            sbField.append(fieldArray.get(l).getFieldId());
                                            sbField.append("|");
                                            sbField.append(temEdit.getText().toString());
                                            sbField.append("$");
                                        }
                                    }
                                    // When a PIN is required it is validated by base.checkSMSPin.
                                    // A failure shows base.ErrorSMSPin and moves focus to the PIN
                                    // box.
                                    if(ResponseString.getRequiredSmsPin()) {
                                        EditText temEdit = (EditText) viewGroup.findViewWithTag("txtFieldSMSPin");
                                        String sms = temEdit.getText().toString();
                                        if (!base.checkSMSPin(OSerDynamicDetail.this, sms)) {
                                            base.toastValidationMessage(OSerDynamicDetail.this, base.ErrorSMSPin, R.drawable.error);
                                            temEdit.requestFocus();
                                            return;
                                        }
                                    }
                                    if(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()){
                                        base.toastValidationMessage(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                                        return;
                                    }
                                    if (sbField.toString().length() > 0) {
                                        try {
                                            // Same trimming of the final "$" as in Verify.
                                            final String dataField = sbField.toString().substring(0, sbField.length() - 1);
                                            boolean con = base.isInternetConnected(OSerDynamicDetail.this);
                                            if (con) {

                                                // The payment call is handed to AsyncTaskCommon with
                                                // the service id, field data and location. The
                                                // callback decides what happens on the returned
                                                // result string.
                                                final AsyncTaskCommon atw = new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                                                    @Override
                                                    public void run(String result) {
                                                        // A result of "0" is treated as success: every
                                                        // spinner goes back to the placeholder, every text
                                                        // box and the PIN box are cleared, and the server
                                                        // message is shown.
                                                        if (result.equals("0")) {
                                                            for (int l = 0; l < fieldArray.size(); l++) {
                                                                if (fieldArray.get(l).getFieldType().equalsIgnoreCase("master") || fieldArray.get(l).getFieldType().equalsIgnoreCase("choice")) {
                                                                    Spinner spinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(l).getFieldId());
                                                                    // Selection 0 is the "--- Select ---" placeholder,
                                                                    // the same state a fresh form starts in.
                                                                    spinner.setSelection(0);
                                                                } else {
                                                                    EditText editBox = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(l).getFieldId());
                                                                    editBox.setText("");
                                                                }
                                                            }
                                                            if(ResponseString.getRequiredSmsPin()) {
                                                                EditText editBox = (EditText) viewGroup.findViewWithTag("txtFieldSMSPin");
                                                                editBox.setText("");
                                                            }
                                                            // The message comes from the global ResponseString
                                                            // holder, not from the result string passed to the
                                                            // callback.
                                                            base.toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.success);
                                                        } else {
                                                            base.toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                        }
                                                    }
                                                }, serviceId, dataField, longitude, latitude, accuracy, "", "", "");
                                                // The payment work is started by calling
                                                // onPreExecute directly, with the UB_BillPayment
                                                // method name.
                                                atw.onPreExecute("UB_BillPayment");
                                            } else {
                                                base.toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                        }
                                    }
                                }
                            });
                            btnSubmit.setLayoutParams(lp);
                            linearLayout.addView(btnSubmit, lp);

                            // The whole form is attached in one step after all views exist. Master
                            // spinners may still be waiting for their lists at this point.
                            container.addView(linearLayout);

                            // Closes the dialog once the form is shown, whether or not the master
                            // requests have finished.
                            base.closeProgressDialog();

                            // High-accuracy updates every 5000 ms, with the fastest interval also
                            // 5000 ms.
                            LocationRequest locationRequest = new LocationRequest()
                                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                    .setInterval(5000)
                                    .setFastestInterval(5000);
                            // Falls back to the last known location after 3000 ms. Its dialog
                            // texts are shown when permission is needed or location services are
                            // off.
                            easyLocationRequest = new EasyLocationRequestBuilder()
                                    .setLocationRequest(locationRequest)
                                    .setFallBackToLastLocationTime(3000)
                                    .setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title))
                                    .setLocationPermissionDialogMessage("For The Transaction This permission Needed")
                                    .setLocationPermissionDialogNegativeButtonText("Cancel")
                                    .setLocationPermissionDialogPositiveButtonText("Go")
                                    .setLocationSettingsDialogTitle(getString(R.string.location_services_off))
                                    .setLocationSettingsDialogMessage(getString(R.string.open_location_settings))
                                    .build();
                            // A single fix is requested only after a successful field-list
                            // response. If that request fails, no location is requested and both
                            // buttons are never built.
                            requestSingleLocationFix(easyLocationRequest);

                        } else {
                            // Non-zero STCODE: the server message is stored, the dialog is closed
                            // and the message is shown. No form is built.
                            ResponseString.setStmsg(object.getString("STMSG"));
                            base.closeProgressDialog();
                            base.toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    } catch (JSONException je) {
                        base.closeProgressDialog();
                        je.printStackTrace();
                        base.toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(je);
                    } catch (Exception e) {
                        base.closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        base.toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("581", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    base.closeProgressDialog();
                    base.toastValidationMessage(OSerDynamicDetail.this, base.ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                }
            }) {
                // Reads the shared envelope when sent. It holds the field-list envelope only until
                // the loop above builds master envelopes.
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            ServiceFieldReq.setRetryPolicy(new DefaultRetryPolicy(
                    base.connectTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued under the same tag that the success listener cancels.
            AppController.getInstance().addToRequestQueue(ServiceFieldReq, "ServiceField_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Converts density-independent pixels to pixels and truncates with the int cast. For example,
     * 51 dp at density 1.5 gives 76.5, which becomes 76.
     */
    public static int convertDpToPixels(float dp, Context context) {

        Resources r = context.getResources();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Same as convertDpToPixels but uses scaled pixels, so the result also grows with the user's
     * font size setting.
     */
    public static int convertSpToPixels(float sp, Context context) {

        Resources r = context.getResources();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }


    /**
     * Only shows a toast. The pending fix request continues through the library.
     */
    @Override
    public void onLocationPermissionGranted() {
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        requestSingleLocationFix(this.easyLocationRequest);
    }

    @Override
    public void onLocationReceived(Location location) {
        // All three strings are set together from each received fix, so any received fix passes
        // the location check in both buttons.
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        accuracy = ""+ location.getAccuracy();
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * Re-requests a fix with the stored request, which lets the library show its location-settings
     * dialog again.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        requestSingleLocationFix(this.easyLocationRequest);
    }

    /**
     * A non-zero height is used as given, in pixels, with full width. Zero gives full width and
     * wrap-content height. For example, setLayoutParam(60) gives 60 px and setLayoutParam(0)
     * wraps.
     */
    public LinearLayout.LayoutParams setLayoutParam(int height)
    {
        LinearLayout.LayoutParams lp;
        if (height != 0) {
            convertDpToPixels(height, OSerDynamicDetail.this);
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        return lp;
    }

    /**
     * One spinner entry: the display field is shown in the row, and the value field is what the
     * buttons send for the selected position.
     */
    class MasterDataGeSe {
        String value_field;
        String display_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }

    }

    /**
     * Holder for one spinner's entry list. The adapter reads from this same list object, so items
     * added here are visible to it by position.
     */
    public class tempClass {
        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<MasterDataGeSe>();

        /**
         * Inserts at the given index and shifts later items right. The index must not exceed the
         * current size, or ArrayList throws.
         */
        public void addMasterArray(int position, MasterDataGeSe mdgs) {
            masterArray.add(position, mdgs);
        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return masterArray;
        }

        /**
         * Overload returning one entry by index. It throws for an index outside the list.
         */
        public MasterDataGeSe getMasterArray(int position) {
            return masterArray.get(position);
        }

    }

    /**
     * Spinner adapter that draws each row from the shared masterData list, while ArrayAdapter's
     * own list only supplies the count and the selected item.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {

        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resourceId;

        public AdapterOfflineMaster(Context context, int resource, ArrayList<MasterDataGeSe> data) {
            // The super call gets no data, so the count stays zero until addAll fills
            // ArrayAdapter's own list.
            super(context, resource);
            masterData = data;
            this.con = context;
            this.resourceId = resource;

        }

        /**
         * The closed spinner and its dropdown use the same row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row from resourceId on every call without reusing row, so the layout must
         * contain a TextView with id desc. The text is taken from masterData at the same position.
         */
        public View getCustomView(int position, View row, ViewGroup parent) {
            listHolder holder;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);

            MasterDataGeSe item = masterData.get(position);
            holder.txtTitle.setText(item.getDisplay_field());
            return row;
        }

        /**
         * Holder for the row's TextView. It is created per row and not stored on the view.
         */
        class listHolder {
            TextView txtTitle;
        }
    }


    /**
     * Adds the menu_rt items, which onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_rt, menu);
        return true;
    }

    /**
     * Returns true for every item, so each selection is reported as handled, even for ids not
     * matched below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            // Sign-out is sent as a local "drawer_menu" broadcast carrying the logout label as
            // menu_name, for whichever receiver listens for it.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerDynamicDetail.this).sendBroadcast(intent);
        } else if (id == R.id.action_recharge_status) {
            // Delegates the recharge-status item to BasePage with this activity as context.
            base.lastRechargeStatus(OSerDynamicDetail.this);
        }
        return true;
    }
}
