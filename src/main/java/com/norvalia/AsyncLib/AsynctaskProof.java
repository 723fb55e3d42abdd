/*
 * Fetches the identity-proof types for one of two SOAP methods and stores them in the proof table.
 * It passes them to a proofInterface callback as ProofDetailsGeSe objects, led by a "Select" entry
 * with id 0. onPreExecute resets the static proofArray, shows its own non-cancelable
 * ProgressDialog and calls doInBackground synchronously. That picks the request payload by method
 * name and queues a Volley POST. The response listener checks every row before it clears and
 * refills the table. Parse, empty-body and network failures dismiss both this dialog and the
 * shared one and show an error toast prefixed with 631.
 */
package com.norvalia.AsyncLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ProofDetailsGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.proofInterface;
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

public class AsynctaskProof 
{
	/**
	 * Static and shared by all instances. onPreExecute replaces it, and the response fills it
	 * before passing it to the callback.
	 */
	public static ArrayList<ProofDetailsGeSe> proofArray = null;
	
	Context context;
	DatabaseHelper db;
	BasePage ba;
	String envelope;
	JSONObject jsonObject,object;
	String resString="";
	String proofIdFetch, proofNameFetch;
	String proofIdTag, proofNameTag;
	public ProofDetailsGeSe proofgese;
	String methodName;
	String resStr;
	String stcode;
	/**
	 * Owned by this instance, separate from the shared dialog that BasePage closes. Every path
	 * through the response and error listeners dismisses it if it is showing.
	 */
	ProgressDialog pDialog;
	proofInterface call;

	/**
	 * tag1 and tag2 are the JSON keys for each proof's numeric id and its name.
	 */
	public AsynctaskProof(Context c , proofInterface callback, String tag1, String tag2)
	{
		this.context = c;

		this.proofIdTag = tag1;
		this.proofNameTag = tag2;
		this.call = callback;
	}
	
	/**
	 * The method must be non-null, because the switch in doInBackground throws
	 * NullPointerException on a null string. The dialog is shown before the request is queued.
	 */
	public void onPreExecute(String method)
	{		

		methodName = method;		
		ba = new BasePage();	
		db = new DatabaseHelper(context);
        proofgese = new ProofDetailsGeSe();
        proofArray = new ArrayList<ProofDetailsGeSe>();		
				
		// Not cancelable, so only the response handlers below dismiss it; a null or empty body
		// dismisses it and shows the error toast.
		pDialog = new ProgressDialog(context);
	    pDialog.setMessage(context.getResources().getString(R.string.waitMsg));
	    pDialog.setTitle(CommonSettingGeSe.getAppName());
	    pDialog.setIcon(CommonSettingGeSe.getAppIcon());
	    pDialog.setCancelable(false);
	    pDialog.show();
						
		doInBackground();
	}
	
	protected void doInBackground() 
	{
		// Each recognised method maps to its own request code. Any other name leaves resStr
		// unchanged, null on a fresh instance.
		switch(methodName)
		{
		case "EKO_GetIDTypeList":
			resStr = sRequestClass.getProof("EGITL");
			break;
			
		case "HRTC_GetIDProofList":
			resStr = sRequestClass.getProof("HGIPL");
			break;
		default:
			break;
		}

        envelope = ba.soapRequestdata(resStr, methodName);
        // Used as the log tag and as the error code prefixed to every toast from this request.
        final String TAG = "631";
        try
      {
    	  String url = CommonSettingGeSe.getURL() + "service.asmx";
			 
			          StringRequest PDReq =  new StringRequest(Request.Method.POST, url,
				            new Response.Listener<String>() {
								
				                @Override
				                public void onResponse(String response) 
				                {
				                    Log.d(TAG, response);
				                    
				                    // Cancels every queued request tagged PD_Req, including those
				                    // of other instances, since the tag is shared.
				                    AppController.getInstance().getRequestQueue().cancelAll("PD_Req");

					                resString = response;
					                if (resString == null || resString.isEmpty())
					                {
					                    if(pDialog.isShowing())
					                        pDialog.dismiss();
					                    BasePage.closeProgressDialog();
					                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
					                }
				
                                    // The exact opposite of the check above, so exactly one of the
                                    // two branches runs for each reply.
                                    if (resString != null && !resString.isEmpty()) 
				                    {				
					                       try
					                       {
											    // Keeps the text from the first '{' to the last '}',
											    // inclusive. A reply without braces throws
											    // StringIndexOutOfBoundsException, which the generic
											    // catch handles.
											    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1)); 	
											    Log.d("jsonObject  group2" ,""+ jsonObject);                    	                           
                        	                    object = jsonObject.getJSONObject("MRRESP");
                        	                    // This local shadows the stcode field, so the field
                        	                    // is not written here.
                        	                    String stcode = object.getString("STCODE");
                        	        
                        	                    ResponseString.setStcode(stcode);
                        	        
                        	                     if(stcode.equals("0"))
                        	                     {
                        	            
                        	   	                          // STMSG and every row are checked before the table is
                        	   	                          // cleared, so a parse failure leaves the stored rows intact.
                        	   	                          JSONArray stmsgArray = object.getJSONArray("STMSG");
                        	   	                          for(int i = 0; i < stmsgArray.length(); i++)
                        	   	                          {
                        	   	                              JSONObject check = stmsgArray.getJSONObject(i);
                        	   	                              // Parsed only so that a non-numeric id throws
                        	   	                              // NumberFormatException before the delete. That
                        	   	                              // exception goes to the generic catch.
                        	   	                              Integer.parseInt(check.getString(proofIdTag));
                        	   	                              check.getString(proofNameTag);
                        	   	                          }
                        	   	                          db.deleteData(DatabaseHelper.sqtable_ProofDetails);
											
											
													      // "Select" comes first with id 0 and is saved even
													      // when STMSG is an empty array; the callback then
													      // receives only this entry. For rows (4, Passport)
													      // and (9, Licence), both the list and the table hold
													      // (0, Select), (4, Passport), (9, Licence).
													      proofgese = new ProofDetailsGeSe();
													      proofgese.setProofId(0);
                        	            			  	  proofgese.setProofName("Select");		 
                        	            			  	  db.saveProof(DatabaseHelper.sqtable_ProofDetails, 0, "Select");
											
														  proofArray.add(proofgese); 
                        	             
                        	                              // STMSG must be an array. A single object makes
                        	                              // getJSONArray throw above, which takes the JSONException
                        	                              // path before the table has been reset.
                        	    
                        	                        	 //looping through all elements
                        	                              for(int i = 0; i < stmsgArray.length(); i++)
                        	                              {
									                              JSONObject detail = stmsgArray.getJSONObject(i);
	                   		
								                                  proofIdFetch = detail.getString(proofIdTag);
	                             	                              proofNameFetch  = detail.getString(proofNameTag);							
	                   			
	                  											  // A new object is made for each row, so the list
	                  											  // holds separate entries rather than one object
	                  											  // repeated.
	                  											  proofgese = new ProofDetailsGeSe();
	                  											  proofgese.setProofId(Integer.parseInt(proofIdFetch));
	                  											  proofgese.setProofName(proofNameFetch);
	                  				
	                  											  db.saveProof(DatabaseHelper.sqtable_ProofDetails, Integer.parseInt(proofIdFetch), proofNameFetch);
	                  											  proofArray.add(proofgese); 		
                        	                              }							
                        	   
                        	                  }
                        	                  else{ ResponseString.setStmsg(object.getString("STMSG")); }
					
						                      // Dismissed before the callback runs. With a
						                      // non-zero STCODE, the list holds only what
						                      // onPreExecute left, which is empty, and the message
						                      // is in ResponseString.
						                      if(pDialog.isShowing())
						                    	  pDialog.dismiss();
						
						                      call.run(proofArray); 
											
					                  }
					                  catch(JSONException je)
					                  {
						                   // A missing key or malformed JSON lands here. Both
						                   // dialogs are closed, the toast is shown, and the
						                   // callback is not called.
						                   je.printStackTrace();
                                           Crashlytics.logException(je);
                                           if(pDialog.isShowing())
                                        	   pDialog.dismiss();
                                           BasePage.closeProgressDialog();
                                           BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
						
						                 }
					                    
					                   catch(Exception e)
					                   {
                                           // Catches the rest with the same handling:
                                           // NumberFormatException from a non-numeric id,
                                           // StringIndexOutOfBoundsException from a reply without
                                           // braces, or an exception from the callback.
                                           Crashlytics.logException(e);
						                   e.printStackTrace();
                                           if(pDialog.isShowing())
                                        	   pDialog.dismiss();
                                           BasePage.closeProgressDialog();
                                           BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);				
			
					                    }
				     			             
						          }
							
					      }
				          }, new Response.ErrorListener() 
				               {
				
				             @Override
				             public void onErrorResponse(VolleyError error) 
				             {
				                // Volley calls this instead of onResponse once it gives up on the
				                // request, so no parse or callback happens. ErrorChecking builds
				                // the toast text.
				                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                if(pDialog.isShowing())
                                	pDialog.dismiss();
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
                                      }};

			             // One retry: a timed-out attempt is resent once, and with the default
			             // backoff multiplier of 1 its timeout doubles.
			             PDReq.setRetryPolicy
		                    (
                                  new DefaultRetryPolicy
                                       ( 
                                         Constants.connectTimeout,
                                         1, 
                                         DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
		                                )
		                      ); 		
			            // Adding request to request queue
	                       AppController.getInstance().addToRequestQueue(PDReq, "PD_Req");
		  }
		  catch(Exception ex)
		  {
			      // Only logged. No listener runs, so nothing on this path dismisses the dialog or
			      // calls back.
			      ex.printStackTrace();
                  Crashlytics.logException(ex);
		  }
	   }
}
