/*
 * Fetches voucher report rows for a date range over a SOAP POST and hands them to a
 * VoucherReportCallback as a list of VoucherGeSe. The constructor stores the dates, member code,
 * wallet and the JSON key names to read. onPreExecute must then be called with the web method
 * name: it resets the shared list, shows the progress dialog and runs doInBackground.
 * doInBackground builds the envelope and queues a Volley request tagged "Voucher_Req". The
 * listener pulls the JSON out of the reply, stores STCODE and STMSG in ResponseString, fills the
 * list and calls the callback, and most fields are static, so every instance shares them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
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

/*----------------------------------------------------------------------------------------------
 --------------------------  FOR FETCHING DATA BASED ON DATE OF VOUCHER REPORT  --------------------
 ---------------------------------------------------------------------------------------------*/
public class AsynctaskVoucher {
	/**
	 * Static and set by onPreExecute; doInBackground reads it straight away to wrap the request
	 * body.
	 */
	public static String methodName;
	private Context context;
	public static String resString = "";
	public static String resStr,envelope;
	/**
	 * The key names and query values are static even though the constructor assigns them through
	 * this, so building a second instance replaces them for the first; the listener reads the tag
	 * names when the response arrives, not when the request is made.
	 */
	public static String vnoTag,mcodeTag,firmTag,vdateTag,refnoTag,amountTag,remarksTag,date1,date2,mcode;
	/**
	 * Scratch values for the row being parsed, overwritten for each STMSG entry.
	 */
	public static String vnoFetch,mcodeFetch,firmFetch,vdateFetch,refnoFetch,amountFetch,id,remarksFetch,stcode;
	JSONObject jsonObject;
	JSONObject object;
	Object objectType;
	int wallet;
	BasePage ba;
	/**
	 * Shared static result list: onPreExecute replaces it with a new empty list before each
	 * request, and the callback receives this same object.
	 */
	public static ArrayList<VoucherGeSe> voucherArray = null;
	public VoucherGeSe voucherSetterGetter;
	//CALLING INTERFACE CALLBACK CLASS REFERENCE
	 VoucherReportCallback call;
	
	/**
	 * Only stores values; no request is made until onPreExecute is called. wselection is passed
	 * unchanged to sRequestClass.getVoucherReport.
	 */
	public AsynctaskVoucher(Context cntx,String fromdate,String todate,VoucherReportCallback call,String Mcode,int wselection,
			String vnoTag,String mcodeTag,String firmTag,String vdateTag,String refnoTag,String amountTag,String remarksTag){ 
			this.context=cntx;
			this.date1 = fromdate;
			this.date2 = todate;
			this.mcode=Mcode;
			this.wallet=wselection;
			this.vnoTag=vnoTag;
			this.mcodeTag=mcodeTag;
			this.firmTag=firmTag;
			this.vdateTag=vdateTag;
			this.refnoTag=refnoTag;
			this.amountTag=amountTag;
			this.remarksTag=remarksTag;
			this.call=call;
			
	}
	
	/**
	 * Order matters here: ba must exist before doInBackground calls soapRequestdata, and the list
	 * must be new before the listener adds rows to it.
	 */
	public void onPreExecute(String methodNAme) {
		methodName=methodNAme;

		ba = new BasePage();
		voucherArray = new ArrayList<VoucherGeSe>();
		BasePage.showProgressDialog(context);
		doInBackground();
		
	}

	/**
	 * Runs on the calling thread and only queues the request; the reply is handled later in the
	 * listener.
	 */
	protected void doInBackground() {

		resStr = sRequestClass.getVoucherReport(date1,date2,mcode,wallet);
		
		// The envelope is captured in a final local, so getBody sends exactly this text even if
		// the static envelope is reassigned by another instance.
		final String requestEnvelope = envelope = ba.soapRequestdata(resStr,methodName);
		try {
			String  Url = CommonSettingGeSe.getURL()+"service.asmx";
			
			StringRequest VoucherReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() { 
			    @Override
			    public void onResponse(String response) {
			    	Log.d("841" , response);
			    	// Cancels any other request still queued under the "Voucher_Req" tag.
			    	AppController.getInstance().getRequestQueue().cancelAll("Voucher_Req");
			    	
			    	 resString = response;
			    	 // On a null or empty body, the dialog is closed and the error shown; the
			    	 // callback is not run.
			    	 if (resString != null && !resString.isEmpty()) {
						try {
							// Keeps the text from the first "{" to the last "}", dropping any
							// wrapper around the JSON; for example "<r>{"MRRESP":{}}</r>" gives
							// "{"MRRESP":{}}". With no "{" in the reply, substring throws, and the
							// generic catch below shows the error.
							jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}")+1));
							Log.d("jsonObject  group2", "" +jsonObject);
							
							object = jsonObject.getJSONObject("MRRESP");
							String stcode = object.getString("STCODE");
							ResponseString.setStcode(stcode);	
							objectType = object.get("STMSG");
							
							// STMSG may be an array of rows, a single row object or some other
							// value such as a string, and each shape is handled in its own branch.
							if (objectType instanceof JSONArray) {

								// Array rows are added without checking STCODE. A missing tag in
								// any row throws JSONException; rows added before it stay in the
								// list, but the callback is not run.
								JSONArray stmsgvs = object.getJSONArray("STMSG");
								for (int i = 0; i < stmsgvs.length(); i++) {
									JSONObject mainreport = stmsgvs.getJSONObject(i);

									vnoFetch = mainreport.getString(vnoTag);
									mcodeFetch = mainreport.getString(mcodeTag);
									firmFetch = mainreport.getString(firmTag);
									vdateFetch = mainreport.getString(vdateTag);
									refnoFetch = mainreport.getString(refnoTag);
									amountFetch = mainreport.getString(amountTag);
									remarksFetch = mainreport.getString(remarksTag);

									
									voucherSetterGetter = new VoucherGeSe();
									voucherSetterGetter.setVoucheNo(vnoFetch);
									voucherSetterGetter.setmcode(mcodeFetch);
									voucherSetterGetter.setFirmName(firmFetch);
									voucherSetterGetter.setVoucherDate(vdateFetch);
									voucherSetterGetter.setRefno(refnoFetch);
									voucherSetterGetter.setAmount(amountFetch);
									voucherSetterGetter.setRemarks(remarksFetch);

									voucherArray.add(voucherSetterGetter);
								}
							}else if(objectType instanceof JSONObject){
								// A single object is used only when STCODE is "0"; otherwise the
								// list stays empty and STMSG is not saved.
								if (stcode.equals("0")) {
									JSONObject mainreport = object.getJSONObject("STMSG");

									vnoFetch = mainreport.getString(vnoTag);
									mcodeFetch = mainreport.getString(mcodeTag);
									firmFetch = mainreport.getString(firmTag);
									vdateFetch = mainreport.getString(vdateTag);
									refnoFetch = mainreport.getString(refnoTag);
									amountFetch = mainreport.getString(amountTag);
									remarksFetch = mainreport.getString(remarksTag);
									voucherSetterGetter = new VoucherGeSe();
									
									voucherSetterGetter.setVoucheNo(vnoFetch);
									voucherSetterGetter.setmcode(mcodeFetch);
									voucherSetterGetter.setFirmName(firmFetch);
									voucherSetterGetter.setVoucherDate(vdateFetch);
									voucherSetterGetter.setRefno(refnoFetch);
									voucherSetterGetter.setAmount(amountFetch);
									voucherSetterGetter.setRemarks(remarksFetch);
	
									voucherArray.add(voucherSetterGetter);
								}
							} else {
								// Any other STMSG value is stored as a string, and the callback
								// still runs with an empty list.
								ResponseString.setStmsg(object.getString("STMSG"));
							}
							
							

							BasePage.closeProgressDialog();
							// Runs after the dialog closes, with a list that may be empty.
							call.run(voucherArray);
							
						} catch (JSONException je) {
							je.printStackTrace();
							Crashlytics.logException(je);
							BasePage.closeProgressDialog();
							BasePage.toastValidationMessage(context,"841"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);

						} catch (Exception e) {
							Crashlytics.logException(e);
							e.printStackTrace();
							BasePage.closeProgressDialog();
							BasePage.toastValidationMessage(context,"841"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);

						}
					} else {
						BasePage.closeProgressDialog();
						BasePage.toastValidationMessage(context,"841"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);
					}
			    }
			}, 
			new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			        VolleyLog.d("841", "Error: " + error.getMessage());
			        Crashlytics.logException(error);
			        BasePage.closeProgressDialog();
			       // ErrorChecking turns the Volley error into the message shown to the user.
			       String message= ba.ErrorChecking(context,"841", error);
			       BasePage.toastValidationMessage(context,message,R.drawable.error);
			    }
			}) {
			    @Override
			    public byte[] getBody() throws AuthFailureError {
			        // getBytes encodes with the platform default charset.
			        return requestEnvelope.getBytes();
			    }

			    
			    @Override
			    public String getBodyContentType() {
			        return "application/soap+xml"; 
			    }
			};

			// Allows one retry with a backoff multiplier of 1.0, so the retry gets the same
			// timeout as the first attempt.
			VoucherReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));		
			// Adding request to request queue
			   AppController.getInstance().addToRequestQueue(VoucherReq, "Voucher_Req");
			
		} catch (Exception e) {
			   e.printStackTrace();
			   Crashlytics.logException(e);
		}
	
	}
}
