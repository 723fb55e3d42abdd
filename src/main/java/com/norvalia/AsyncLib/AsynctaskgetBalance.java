/*
 * Sends one of several balance-related SOAP calls (balance, top-up transfer, DTH, postpaid,
 * prepaid, member debit, discount redeem) and records the balance, discount and outstanding values
 * in ResponseString. The constructor stores the call inputs and the balance and discount key
 * names. onPreExecute must then be called with the method name, which picks the request builder in
 * doInBackground; the request is then wrapped in an envelope and queued under the "Balance_Req"
 * tag. The listener parses the reply and passes the raw response string to the callback, so
 * callers read the parsed values from ResponseString.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskgetBalance {
	private String resStr,envelope;
	/**
	 * Per instance, so each request keeps its own values.
	 */
	private String balanceTag, mcode, methodName,msgtype,oprcodeFetch,mcode1;
	private int wallet;
	private  double amount;
	/**
	 * outstandingTag is fixed to "OS" and is not taken from the constructor.
	 */
	private String balanceFetch="", outstandingTag = "OS",discountTag,discountFetch;
	/**
	 * These two are static, so every instance shares them and the last response to arrive decides
	 * their values.
	 */
	private static String  outstandingFetch, resString = "";
	private Context context;
	private  callback call;
	private  boolean needdialog;
	BasePage ba;
	private JSONObject jsonObject;
	private static String amount1;
	/**
	 * Set just before the request is queued, so the listener can reach its own request through it.
	 */
	private StringRequest balanceRequest;
	
	/**
	 * dialog only controls whether onPreExecute shows the progress dialog; the response handlers
	 * close it either way.
	 */
	public AsynctaskgetBalance(Context cntx,callback call,String membercode, double amnt, int walletSelection,
			String mtype,String OprCode, String BalTag,String discounttag, boolean dialog) {
		this.context = cntx;
		mcode = membercode;
		amount = amnt;
		wallet = walletSelection;
		msgtype = mtype;
		oprcodeFetch=OprCode;
		balanceTag = BalTag;
		discountTag = discounttag;
		this.call = call;
		needdialog = dialog;
	}
	
/**
 * ba must be created before doInBackground uses it. Exceptions from building or queuing the
 * request are printed here and not passed on to the caller.
 */
public void onPreExecute(String methodNAme) {
		this.methodName=methodNAme;
		this.ba = new BasePage();
		if (needdialog) {
			BasePage.showProgressDialog(this.context);
		}
		
			try {
				doInBackground();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

protected void doInBackground() throws Exception {
		
						// A switch on a String throws NullPointerException if methodName is null.
						// A name not listed leaves resStr unchanged, which is null on a fresh
						// instance.
						switch (methodName) {
						case "GetBalance":
							resStr = sRequestClass.getBalance("BAL");
							break;
						case "TopupTransfer":
							resStr = sRequestClass.getTopupTransfer(mcode, amount, wallet,msgtype);
							break;
						case "DTHRecharge":
							resStr = sRequestClass.getDTH(mcode, amount, msgtype,oprcodeFetch);
							break;
						case "PostPaidBillPay":
							resStr = sRequestClass.getPostpaid(mcode, amount, oprcodeFetch);
							break;
						case "MobileRecharge":
							resStr = sRequestClass.getPrepaid(mcode, amount, msgtype, oprcodeFetch);
							break;
						case "MemberDebit":
							resStr = sRequestClass.getmemberDebit(mcode, amount, msgtype, wallet);
							break;
						case "RedeemDiscount":
							resStr = sRequestClass.getRedeemDiscount(amount);
							break;
						}
					
		envelope = ba.soapRequestdata(resStr,methodName);
		webServiceCalling();
}	

private void webServiceCalling() throws Exception  {
	
	try {
		String  Url = CommonSettingGeSe.getURL()+"service.asmx";
		StringRequest BalanceReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() { 
		    @Override
		    public void onResponse(String response) {
		    	Log.d("101" , response);
		    	
		    	// Once the response arrives, this request is marked as cancelled.
		    	balanceRequest.cancel();
		    	
		    	 resString = response;
		    	 // On a null or empty body, the dialog is closed and the error shown; the callback is
		    	 // not run.
		    	 if (resString != null && !resString.isEmpty()) {
					try {
						// Takes the span from the first "{" to the last "}" as JSON. A reply with
						// no "{" makes substring throw, and the generic handler below catches it.
						jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}")+1));
						Log.d("jsonObject  group2", "" +jsonObject);
						JSONObject object = jsonObject.getJSONObject("MRRESP");
						String stcode = object.getString("STCODE");
						ResponseString.setStcode(stcode);	

						// Values are read only when STCODE is "0". On any other code only STMSG is
						// stored, and the callback still runs.
						if (stcode.equals("0")) {
							// For GetBalance the values sit inside the STMSG object. For the other
							// calls STMSG is a message, and the values are direct fields of
							// MRRESP.
							if(methodName.equals("GetBalance"))
							{
								JSONObject mainreport = object.getJSONObject("STMSG");

								// A missing key throws JSONException, which skips the callback and
								// shows the error toast instead.
								balanceFetch = mainreport.getString(balanceTag);
								discountFetch = mainreport.getString(discountTag);
								outstandingFetch = mainreport.getString(outstandingTag);
							}
							else
							{
								ResponseString.setStmsg(object.getString("STMSG"));
								// the balance tag is supplied by the caller
								balanceFetch = object.getString(balanceTag);
								discountFetch = object.getString(discountTag);
								outstandingFetch = object.getString(outstandingTag);
							}
							ResponseString.setBal(balanceFetch);
							ResponseString.setCommision(discountFetch);
							ResponseString.setOutstanding(outstandingFetch);
						} else {
							ResponseString.setStmsg(object.getString("STMSG"));
						}
						
						

						BasePage.closeProgressDialog();
						// The callback receives the whole raw response, not the parsed values.
						call.run(resString);
						
						
						
					} catch (JSONException je) {
						je.printStackTrace();
						Crashlytics.logException(je);
						BasePage.closeProgressDialog();
						BasePage.toastValidationMessage(context,"101"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);

					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
						BasePage.closeProgressDialog();
						BasePage.toastValidationMessage(context,"101"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);

					}
				} else {
					BasePage.closeProgressDialog();
					BasePage.toastValidationMessage(context,"101"+"  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);
				}
		    }
		}, 
		new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        VolleyLog.d("101", "Error: " + error.getMessage());
		        Crashlytics.logException(error);
		        // Called whether or not onPreExecute showed a dialog.
		        BasePage.closeProgressDialog();
		      
		        BasePage.toastValidationMessage(context,ba.ErrorChecking(context,"101",error),R.drawable.error);

		    }
		}) {
		
		
		    @Override
		    public byte[] getBody() throws AuthFailureError {
		        // Sends the envelope built in doInBackground, encoded with the platform default
		        // charset.
		        return envelope.getBytes();
		    }

		    
		    @Override
		    public String getBodyContentType() {
		        return "application/soap+xml"; 
		    }
		};

		// No retry, so a transfer or recharge POST reaches the server at most once.
		BalanceReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 0, 1.0f));		
		balanceRequest = BalanceReq;
		// Adding request to request queue
		   AppController.getInstance().addToRequestQueue(BalanceReq, "Balance_Req");
		
		
	}
	  catch (Exception e) {
		 
		  e.printStackTrace();
		  Crashlytics.logException(e);
		   
	} 
	
	
}	
		

}
