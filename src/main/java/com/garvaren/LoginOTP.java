/*
 * Asks the user for a one-time password in a dialog and checks it with a server. onCreateView
 * inflates the layout and caches its views, and onActivityCreated, which runs after it, wires the
 * buttons to those cached views. Submit either flags an empty entry or hands the text to
 * callWebService, which posts it through the shared Volley queue under the tag "Send_Login". The
 * reply is parsed into the static ResponseString fields. An STCODE of "0" records an OTP status
 * row for the login id when none exists and opens HomePage, while other codes, parse failures and
 * network errors show a toast.
 */
package com.garvaren;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOTP extends DialogFragment {
	
	EditText editOTP;
	Button btnCancel, btnSubmit;
	String otp;
	TextInputLayout otpInputLayout;
	BaseActivity ba;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.login_otp_layout, null, false);
		editOTP = (EditText)view.findViewById(R.id.otp);
		btnCancel = (Button)view.findViewById(R.id.btnReject);
		btnSubmit = (Button)view.findViewById(R.id.btnAccept);
		otpInputLayout = (TextInputLayout)view.findViewById(R.id.otpInputLayout);
		ba = new BaseActivity();
		
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Listeners are set here and not in onCreateView because they use the view fields cached
        // there, which the fragment lifecycle fills first.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otp = editOTP.getText().toString();
				
				// Only a zero-length entry is rejected, and the text is sent untrimmed, so an
				// entry of spaces alone passes this check.
				if (otp.length() <= 0) {
					otpInputLayout.setErrorEnabled(true);
					otpInputLayout.setError("Enter OTP");
					editOTP.requestFocus();
					return;
				}
				
				callWebService(otp);
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
	}
	
	/**
	 * The progress dialog is shown before queueing, and the success, failure-code, parse-error and
	 * network-error paths below each close it again.
	 */
	public void callWebService(final String otp){
		
		BasePage.showProgressDialog(getActivity());
		
		try {
			String postURL2 = CommonSettingGeSe.getURL() + "service.asmx/ValidateOTP";

			StringRequest loginReq = new StringRequest(Request.Method.POST, postURL2,
			                new Response.Listener<String>() {
			                    @Override
			                    public void onResponse(String response) {
			                        Log.d("Response",response);
			                        // Once a reply has arrived, any other requests still queued
			                        // under the same tag are dropped.
			                        AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
			                        // A null or empty body skips all the handling below.
			                        if (response != null && !response.isEmpty()) {
										try {
											// Keeps only the span from the first '{' to the last
											// '}', so any text around the JSON object is
											// discarded. With no '{', indexOf gives -1 and
											// substring throws, which lands in the catch below and
											// shows the inconvenience toast.
											String str = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
											JSONObject jsonObject = null;
											
											jsonObject = new JSONObject(str);
											Log.d("jsonObject", "" + jsonObject);
											// The status sits in a nested MRRESP object, and a
											// missing object or key throws a JSONException that
											// reaches the same catch.
											JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");

											ResponseString.setStmsg(MRRESP.getString("STMSG"));
											ResponseString.setStcode(MRRESP.getString("STCODE"));
											// "0" is the only success value, and any other code,
											// including a blank one, shows the server's STMSG.
											if (ResponseString.getStcode().equals("0")) {
												BasePage.closeProgressDialog();
												DatabaseHelper db = new DatabaseHelper(getActivity());
												// Looks up the OTP status table by its MobileNumber
												// column using the stored login id. A status of "0"
												// is saved only when no row exists, so an existing
												// row keeps its value.
												Cursor cursor = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus,
														"MobileNumber", ResponseString.getLoginId());
												if (cursor != null) {
													if (cursor.getCount()<=0) {
														db.saveOTPStatus(DatabaseHelper.sqtable_OTPStatus,
																ResponseString.getLoginId(), "0");
													}
													// The cursor is closed whether or not a row was
													// inserted.
													cursor.close();
												}
												Intent m = new Intent(getActivity(), HomePage.class);
												getActivity().startActivity(m);
											}
											else {
														BaseActivity.closeProgressDialog();
														BaseActivity.toastValidationMessage(getActivity(),
																ResponseString.getStmsg(), R.drawable.error);
											}
										} catch (Exception e) {
											e.printStackTrace();
											Crashlytics.logException(e);
											BaseActivity.closeProgressDialog();
											BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
										}
									}
			                        
			                    }
			                }, new Response.ErrorListener() {
			                    @Override
			                    public void onErrorResponse(VolleyError error) {
			                    	// Network failures, timeouts after the retries and server
			                    	// error statuses all arrive here.
			                    	Crashlytics.logException(error);
			                    	BaseActivity.closeProgressDialog();
									BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
			                    }
			                }){
			                        @Override
			                        protected Map<String, String> getParams() {
			                            Map<String, String> params = new HashMap<>();
			                            params.put(Constants.REQUESTATTR, sRequestClass.getValidateOTP(otp));
			                            return params;
			            }
			};
			// The socket timeout comes from Constants.connectTimeout, while the retry count and
			// backoff multiplier keep Volley's defaults.
			loginReq.setRetryPolicy(new DefaultRetryPolicy(
					Constants.connectTimeout,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			
			// The tag lets the response handler cancel leftover requests of this login flow.
			AppController.getInstance().addToRequestQueue(loginReq, "Send_Login");
		} catch (Exception ie) {
			// Exceptions from building or queueing the request are only printed.
			ie.printStackTrace();
		}
    	
	}
}
