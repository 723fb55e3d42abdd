/*
 * Handles the forgot-password screen: it checks a mobile number, an optional SMS pin and an
 * optional email on the device, then POSTs a request string from sRequestClass.getPasswordRequest
 * to the service's ForgotPassword endpoint through the shared Volley queue. The reply's JSON is
 * read into ResponseString, whose STCODE decides the outcome. A code of "0" shows the server
 * message in a dialog and ends the screen with RESULT_OK, and any other code shows the message as
 * a toast. The progress dialog opened before sending is closed on the success, failure and error
 * paths, and again in onPause.
 */
package com.garvaren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.garvaren.CrashingReport.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwd extends AppCompatActivity {

	EditText mobileno, smspin, email;
	Button forgotButton;
	BaseActivity ba;
	public String resString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd);

		// The handler is installed only when the current default is not already an
		// ExceptionHandler, so opening this screen again does not replace it with a new one each
		// time.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		ba = new BaseActivity();
		forgotButton = (Button) findViewById(R.id.btn_forgot);
		mobileno = (EditText) findViewById(R.id.mobileno);
		smspin = (EditText) findViewById(R.id.smspin);
		email = (EditText) findViewById(R.id.email);
		// The base URL read here also prefixes the endpoint when the request is sent.
		String url = CommonSettingGeSe.getURL();

		// The SMS pin field is hidden for some service hosts
		if (url.contains("www.partnerone") || url.contains("www.partnertwo") || url.contains("www.partnerthree")) {
			// A hidden pin field is still read when the request is built, so its text is sent
			// either way.
			smspin.setVisibility(View.GONE);
		} else {
			smspin.setVisibility(View.VISIBLE);
		}

		// Forgot button click event
		forgotButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {


				// The checks run in order: empty first, then a length of exactly 10. For example,
				// "98765" has 5 characters and gets the 10-digit message. Only the character count
				// is checked, not whether the characters are digits.
				if (mobileno.getText().toString().length() == 0) {

					BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
					mobileno.requestFocus();
					return;
				} else if (mobileno.getText().toString().length() != 10) {

					BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
					mobileno.requestFocus();
					return;
				} else {

					// Email is optional. When the field is left empty, emailval stays "" and
					// isValidEmail is skipped.
					String emailval = "";
					if (email.getText().toString().length() != 0) {
						emailval = email.getText().toString();
						Boolean result = ba.isValidEmail(emailval);
						if (!result) {
							BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
							email.requestFocus();
							return;
						}
					}

					try {
						BasePage.showProgressDialog(ForgetPwd.this);

						// The request string is built once and held in a final local so that the
						// anonymous getParams below can capture it and post it as the form field
						// "sRequest".
						final String resStr = sRequestClass.getPasswordRequest(mobileno.getText().toString(), smspin.getText().toString(), emailval);
						// Tag used to cancel the request
						String tag_string_req = "ForgetPwd_Req";
						StringRequest strReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx/ForgotPassword", new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								Log.d("ForgetPwd", response);
								// Any other queued request tagged "ForgetPwd_Req" is dropped once
								// a reply arrives.
								AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");

								try {

									// Only the text from the first '{' to the last '}' inclusive
									// is parsed, which strips any wrapping around the JSON. With
									// no '{', indexOf returns -1, substring throws, and the catch
									// below shows the inconvenience toast.
									JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
									Log.d("jsonObject", "" + jsonObject);
									// A missing MRRESP object or a missing STMSG or STCODE key
									// throws JSONException into the same catch.
									JSONObject j = jsonObject.getJSONObject("MRRESP");

									ResponseString.setStmsg(j.getString("STMSG"));
									ResponseString.setStcode(j.getString("STCODE"));

									// Only the exact string "0" counts as success; every other
									// code takes the toast branch.
									if (ResponseString.getStcode().equals("0")) {
										BaseActivity.closeProgressDialog();

										AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwd.this);
										builder.setTitle(R.string.app_name);
										builder.setMessage(ResponseString.getStmsg());
										builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// The result is set before finish so that the
												// calling screen receives RESULT_OK.
												setResult(RESULT_OK);
												ForgetPwd.this.finish();
											}
										});
										builder.show();

									} else {
										BaseActivity.closeProgressDialog();
										BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.error);

									}

								} catch (Exception e) {

									BaseActivity.closeProgressDialog();
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd " + getResources().getString(R.string.inconvinience), R.drawable.error);

								}

							}
						}, new Response.ErrorListener() {

							@Override

							public void onErrorResponse(VolleyError error) {
								VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
								Crashlytics.logException(error);
								BaseActivity.closeProgressDialog();

								// NoConnectionError is a subclass of NetworkError in Volley, so it
								// has to be tested before the NetworkError branch or it would get
								// the general network message.
								if (error instanceof TimeoutError) {

									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

								} else if (error instanceof NoConnectionError) {

									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.checkinternet), R.drawable.error);

								} else if (error instanceof AuthFailureError) {

									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
								} else if (error instanceof ServerError) {

									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

								} else if (error instanceof NetworkError) {

									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

								} else {
									BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

								}
							}
						}) {

							@Override

							protected Map<String, String> getParams() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("sRequest", resStr);

								return params;
							}

						};

						// Adding request to request queue
						strReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						// The retry policy uses the app-wide connectTimeout with Volley's default
						// retry count and backoff. The tag added here is the one cancelled in
						// onResponse.
						AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
					}
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closing the shared progress dialog here keeps it from outliving this screen when it
		// leaves the foreground mid-request.
		BaseActivity.closeProgressDialog();
	}

	@Override
	public void onBackPressed() {

		ForgetPwd.this.finish();
		setResult(RESULT_CANCELED);
	}
}
