/*
 * Collects a membership enquiry from a visitor and posts it to the MembershipEnquiry web service
 * with Volley. The membership type is picked in a dialog opened from a TextView; the label only
 * has to be non-empty, while the value actually sent comes from the static mtypeNo. On submit the
 * fields are validated in a fixed order, a progress dialog is shown, and all values go out as one
 * sRequest string built by sRequestClass. The JSON status in the reply is stored in
 * ResponseString. Success shows a thank-you dialog that clears the form, and failures show as
 * toasts.
 */
package com.garvaren;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enquiry extends AppCompatActivity {

    EditText editFname, editLname, editFirm, editEmail, editMobile, editRefmob, editCity;
    /**
     * Public and static, so code outside this instance can read or set them; mtypeNo is the
     * membership-type value put into the request and starts empty.
     */
    public static String mtypeNo = "";
    public static TextView txtMtype;
    Button btnSubmit;
    /**
     * Values from the last submit, refilled from the fields on each click and read when the
     * request string is built.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city = "", refmob = "";
    BaseActivity ba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        txtMtype = (TextView) findViewById(R.id.enquiry_mtype);

        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editRefmob = (EditText) findViewById(R.id.ref_mobile);
        editCity = (EditText) findViewById(R.id.city);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ba = new BaseActivity();

        // Opens the membership-type picker as a dialog fragment through the platform
        // FragmentManager; nothing in this listener reads its result.
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getFragmentManager();

                CustomDialogEnquiryActivity mtypeDialog = new CustomDialogEnquiryActivity();
                mtypeDialog.show(manager, "dialog");

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();

                mtype = txtMtype.getText().toString();


                // Checks run in order and stop at the first failure, which shows a toast and
                // focuses that field: type, firm, first name, last name, mobile present, mobile
                // exactly ten characters, city, then the reference mobile only if filled in. For
                // example, a mobile of "98765" has length 5 and gets the mobilelength message.
                if (txtMtype.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsselectmtype),
                            R.drawable.error);
                    txtMtype.requestFocus();
                    return;
                } else if (editFirm.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                    return;
                } else if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                    return;
                } else if (editLname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                    return;

                } else if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();
                    return;

                } else if (editCity.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();
                    return;

                } else if (editRefmob.getText().toString().length() > 0) {
                    if (editRefmob.getText().toString().length() != 10) {
                        BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                        editRefmob.requestFocus();
                        return;
                    }
                }

                // Email is optional as well, but a filled-in value must pass
                // BaseActivity.isValidEmail. This check sits outside the chain above, so it runs
                // only after every earlier check has passed.
                if (editEmail.getText().toString().length() > 0) {
                    Boolean res = BaseActivity.isValidEmail(email);
                    Log.d("reesult", res.toString());
                    if (!res) {
                        BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenteremailformat),
                                R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                try {
                    // The progress dialog opened here is closed in every branch of both listeners
                    // below.
                    BaseActivity.showProgressDialog(Enquiry.this);

                    String apiUrl = CommonSettingGeSe.getURL() + "service.asmx/MembershipEnquiry";

                    // All form values travel as this single string, which getParams sends as the
                    // sRequest parameter. The order of the getEnquiry arguments matters, and
                    // mtypeNo is sent in place of the displayed type text.
                    final String resStr = sRequestClass.getEnquiry(fname,firm, lname, mobile, email, refmob, city, mtypeNo);
                    // Tag used to cancel the request
                    String tag_json_obj = "Enquiry_Req";
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            apiUrl, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("Enquiry", response);
                            // Once a reply arrives, any other queued request tagged Enquiry_Req,
                            // such as one from a repeated tap, is dropped.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");

                            try {
                                //extract data from response
                                int index = response.indexOf("{");
                                // Keeps the text from the first '{' to the last '}' inclusive, so
                                // any wrapper around the JSON is discarded:
                                // "<x>{"MRRESP":{...}}</x>" becomes {"MRRESP":{...}}. Without a
                                // '{', indexOf gives -1, substring throws, and the catch below
                                // shows the generic message.
                                String jsData = response.substring(index, response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsData);
                                Log.d("jsonObject", "" + jsonObject);

                                // The reply must hold an MRRESP object with STMSG and STCODE; a
                                // missing key throws JSONException and lands in the catch. Both
                                // values are stored in ResponseString before the code is tested.
                                JSONObject jobjMain = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStmsg(jobjMain.getString("STMSG"));
                                ResponseString.setStcode(jobjMain.getString("STCODE"));
                                // STCODE "0" means success; any other code shows the server's
                                // STMSG as an error toast.
                                if (ResponseString.getStcode().equals("0")) {

                                    BaseActivity.closeProgressDialog();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Enquiry.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage("Thank you. \n We will get back to you soon");

                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int id) {
                                                    // Confirming clears every field and the type label
                                                    // and puts focus back on the firm field, ready for a
                                                    // new enquiry.
                                                    editEmail.setText("");
                                                    editFirm.setText("");
                                                    editFname.setText("");
                                                    editLname.setText("");
                                                    editMobile.setText("");
                                                    editRefmob.setText("");
                                                    txtMtype.setText("");
                                                    editCity.setText("");
                                                    editFirm.requestFocus();
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder.show();


                                } else {

                                    BaseActivity.closeProgressDialog();
                                    BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);

                                }


                            } catch (Exception e) {
                                // Any parsing failure closes the dialog, reports the exception to
                                // Crashlytics and shows a generic try-later message.
                                BaseActivity.closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry " + " Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("Enquiry", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BaseActivity.closeProgressDialog();
                            // Error types are tested from specific to general. In Volley,
                            // NoConnectionError is a subclass of NetworkError, so it must be
                            // tested first to get the check-internet message. Every message starts
                            // with "Enquiry".
                            if (error instanceof TimeoutError) {

                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.timeout)
                                        + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {

                                BasePage.toastValidationMessage(Enquiry.this,"Enquiry  " + getResources().getString(R.string.checkinternet),
                                        R.drawable.error);
                            } else if (error instanceof AuthFailureError) {

                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkAuth)
                                        + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {

                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.serverError)
                                        + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {

                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkError)
                                        + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.error_occured)
                                        + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                        }
                    }) {

                        // Volley calls this to form-encode the POST body, so the body carries one
                        // key, sRequest.
                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", resStr);
                            return params;
                        }
                    };

                    // Adding request to request queue
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            BaseActivity.connectTimeout,
                            1,
                            1));

                    // Queued with a retry policy of BaseActivity.connectTimeout, one retry and a
                    // backoff multiplier of 1; in Volley this doubles the timeout for the retry,
                    // so a timeout of T ms becomes 2T on the second attempt. The tag lets
                    // onResponse cancel duplicates.
                    AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);


                } catch (Exception e) {
                    // Exceptions thrown while building or queuing the request are only printed and
                    // reported to Crashlytics.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static txtMtype is cleared only if it still points to this activity's view. This
        // stops a destroyed screen staying reachable through the static field and leaves alone a
        // newer Enquiry instance that has already set its own label.
        if (txtMtype == findViewById(R.id.enquiry_mtype)) {
            txtMtype = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back asks before leaving. No just dismisses the dialog, while Yes opens the home screen
        // and finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(a);
                        Enquiry.this.finish();
                    }
                }).create().show();
    }


}
