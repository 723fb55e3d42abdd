/*
 * Loads the payment modes from the SOAP service and stores them in the payment-mode table and the
 * shared BasePage.PaymentModeList map. It hands a ListCallback a display list, which starts with
 * "Select" when rows are returned. onPreExecute resets the static listArray, optionally shows the
 * shared progress dialog and calls doInBackground synchronously; that builds the envelope and
 * queues a Volley POST. The response listener checks every row before it clears and refills the
 * table, then calls back and closes the dialog. Parse, empty-body and network failures close the
 * dialog and show an error toast prefixed with 421.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListCallback;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynctaskPaymentMode 
{
	
	
	Context context;
	DatabaseHelper db;
	BasePage ba;
	ListCallback callback;
	String envelope;
	JSONObject jsonObject,object;
	/**
	 * Boxed. onPreExecute unboxes it, so a null value throws NullPointerException there before any
	 * request is made.
	 */
	Boolean isDisplay;
	String resString="";
	String bankIdFetch, bankNameFetch, acNoFetch;
	String bankIdTag, bankNameTag, acNoTag;
    /**
     * Static, so every instance shares it. onPreExecute replaces it, and the response handler
     * fills it in place for the callback.
     */
    public static ArrayList<String> listArray = null;
    Object objectType;
	
	String methodName;
	String resStr;

    /**
     * idTag and nameTag are the JSON keys for each mode's numeric id and its display name.
     * isDisplay decides whether the shared progress dialog is shown.
     */
    public AsynctaskPaymentMode(Context c , ListCallback call, String idTag, String nameTag, Boolean isDisplay)
	{
		this.context = c;
		this.callback = call;
		this.bankIdTag = idTag;
		this.bankNameTag = nameTag;
		this.isDisplay = isDisplay;
	}
	
	/**
	 * The method must be non-null, because the switch in doInBackground throws
	 * NullPointerException on a null string.
	 */
	public void onPreExecute(String method)
	{		
		methodName = method;		
		ba = new BasePage();	
		db = new DatabaseHelper(context);
		listArray = new ArrayList<String>();
		if(isDisplay){
			BasePage.showProgressDialog(context);
		}
		
		doInBackground();				
	}
	

	protected void doInBackground() 
	{
		// Only GetPaymentMode sets resStr. Any other name leaves it as it was, null on a fresh
		// instance, and that value is what soapRequestdata receives.
		switch (methodName) 
		{
		case "GetPaymentMode":
			resStr = sRequestClass.getPaymentModelist("GPM");
			break;
		}
        envelope = ba.soapRequestdata(resStr, methodName);
        // Used as the log tag and as the error code prefixed to every toast from this request.
        final String TAG = "421";
        try
       {
             String url = CommonSettingGeSe.getURL() + "service.asmx";
			 
			          StringRequest PModeReq =  new StringRequest(Request.Method.POST, url,
				            new Response.Listener<String>() {
								
				                @Override
				                public void onResponse(String response) 
				                {
				                    Log.d(TAG, response);
				                    
				                    // Cancels every queued request tagged PMode_Req, including
				                    // those of other instances, since the tag is shared.
				                    AppController.getInstance().getRequestQueue().cancelAll("PMode_Req");

					                resString = response;
     
				                     //Parsing start from here    
                                     if (resString != null && !resString.isEmpty()) 
					                {                                     
						                try 
						                {	
						                	// Replaced before parsing, so the map holds only this
						                	// reply's modes. If the parse fails it is left empty
						                	// while the table keeps its old rows.
						                	BasePage.PaymentModeList = new HashMap<String, Integer>();
							                // Keeps the text from the first '{' to the last '}',
							                // inclusive. A reply without braces throws
							                // StringIndexOutOfBoundsException, which the catch
							                // below handles.
							                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                            Log.d("jsonObject  group2" ,""+ jsonObject);    
                                            object = jsonObject.getJSONObject("MRRESP");
                                            String stcode = object.getString("STCODE");
                                            ResponseString.setStcode(stcode);
                                            // The runtime type of STMSG chooses between the array
                                            // path, the single-object path and a path with no
                                            // rows.
                                            objectType  = object.get("STMSG");
                                            if (stcode.equals("0")) 
                                            {
                                               // Every row is checked before the table is cleared, so
                                               // a missing tag or a non-numeric id aborts the parse
                                               // through the catch below and leaves the stored modes.
                                               JSONArray rows = objectType instanceof JSONArray ? (JSONArray) objectType : new JSONArray();
                                               // An array STMSG is checked as it is, and a single
                                               // object is wrapped into a one-element array here.
                                               // Any other type leaves the array empty, so nothing
                                               // is checked.
                                               if (objectType instanceof JSONObject) rows.put(objectType);
                                               for (int i = 0; i < rows.length(); i++)
                                               {
                                                   // The results are discarded. These calls only let
                                                   // NumberFormatException or JSONException be thrown
                                                   // before anything is deleted.
                                                   Integer.parseInt(rows.getJSONObject(i).getString(bankIdTag));
                                                   rows.getJSONObject(i).getString(bankNameTag);
                                               }
                                               // Runs even when STMSG is neither an array nor an
                                               // object, which leaves both the table and the list
                                               // empty.
                                               db.deleteData(DatabaseHelper.sqtable_PaymentMode);
						                       if (objectType instanceof JSONArray)
						                       {
							                          JSONArray stmsgArray = object.getJSONArray("STMSG");							
							                          for(int i = 0; i < stmsgArray.length(); i++)
								                      {  
								                               JSONObject detail = stmsgArray.getJSONObject(i);
						                   	                   							                    
								                               bankIdFetch = detail.getString(bankIdTag); 
								                               bankNameFetch = detail.getString(bankNameTag);				                               

								                               // "Select" with id 56 is added once, before the
								                               // first row, so an empty array yields no "Select" at
								                               // all. For rows (3, Cash) and (7, Card) the list
								                               // becomes [Select, Cash, Card], the map {Cash=3,
								                               // Card=7}, and the table gets (56, Select), (3,
								                               // Cash), (7, Card).
								                               if(i==0)
								                               {
								                            	   listArray.add(0,"Select");
								                            	   db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, 56, "Select");
								                               }
								                               // Since the list starts empty, i + 1 is its size at
								                               // this point, so the name is appended after "Select"
								                               // and the earlier rows.
								                               listArray.add(i + 1,bankNameFetch);
								                               // A repeated name overwrites the earlier id in the
								                               // map, while the list keeps both entries.
								                               BasePage.PaymentModeList.put(bankNameFetch, Integer.parseInt(bankIdFetch));
								                               db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, Integer.parseInt(bankIdFetch), bankNameFetch);								                                                              	                                         
							                              }							
                                          
							                      } 
							
							                      else if (objectType instanceof JSONObject) 
		                                          {								
								                          // A single-object reply is one row with the "Select" entry
								                          // first, as for an array.
								                          JSONObject detail = object.getJSONObject("STMSG");
							
								                          bankIdFetch = detail.getString(bankIdTag);
								                          bankNameFetch = detail.getString(bankNameTag);
                            
								                          listArray.add("Select");
								                          db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, 56, "Select");
								                          listArray.add(bankNameFetch);
								                          BasePage.PaymentModeList.put(bankNameFetch, Integer.parseInt(bankIdFetch));
								                          db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, Integer.parseInt(bankIdFetch), bankNameFetch);
							                                                               	
						                          }
                                              }
                                              else { ResponseString.setStmsg(object.getString("STMSG")); }
					
						                     // Also reached for a non-zero STCODE, with an empty
						                     // list and the server text in ResponseString. The
						                     // dialog is closed only after the callback returns,
						                     // and an exception from the callback goes to the
						                     // catch below.
						                     callback.run(listArray);
						                     BasePage.closeProgressDialog();
											
					                  }
					                  catch(Exception e)
					                  {
						                   // Any failure in parsing, saving or the callback ends
						                   // here. The dialog is closed and the 421 toast is
						                   // shown.
						                   e.printStackTrace();
                                           Crashlytics.logException(e);
                                           BasePage.closeProgressDialog();
                                           BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);						
					                 }
				     			              
						       }
						       else
						       {
                                           // An empty body closes the dialog and shows the toast,
                                           // with no callback.
                                           BasePage.closeProgressDialog();
                                           BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
						       }
							
					        }
				          }, new Response.ErrorListener() 
				                    {				                        
				                         @Override
				                         public void onErrorResponse(VolleyError error) 
				                         {
				                           // Volley calls this instead of onResponse once it gives
				                           // up on the request, so no parse or callback happens.
				                           // ErrorChecking builds the toast text.
				                           VolleyLog.d(TAG, "Error: " + error.getMessage());
                                           Crashlytics.logException(error);
                                           BasePage.closeProgressDialog();

					                       String msg = ba.ErrorChecking(context, TAG, error);
					                       BasePage.toastValidationMessage(context, msg, R.drawable.error);
				                         }
		                               }) 
				                        {				
                                              @Override
                                              public byte[] getBody() throws AuthFailureError 
                                              {
                                                  // Reads the envelope field when Volley sends, so the
                                                  // retry sends the same body.
                                                  return envelope.getBytes();
                                               }				
                                               @Override
                                               public String getBodyContentType() 
                                               {
                                                   return "application/soap+xml"; 
                                               }
			                            };

			                            // One retry: a timed-out attempt is resent once, and with
			                            // the default backoff multiplier of 1 its timeout doubles.
			                            PModeReq.setRetryPolicy
		                                 (
                                             new DefaultRetryPolicy
                                                    ( 
                                                       Constants.connectTimeout,
                                                       1, 
                                                       DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
		                                             )
		                                  ); 		
			            // Adding request to request queue
	                     AppController.getInstance().addToRequestQueue(PModeReq, "PMode_Req");
		      }
		      catch(Exception ex)
		      {
			            // Building or queuing failures are only logged. No listener runs and no
			            // callback follows.
			            ex.printStackTrace();
                       Crashlytics.logException(ex);
		       }
	   }

	public void onPostExecute(ArrayList<String> value)
	{
	}
  }
