/*
 * Fetches a list of patterns from the SOAP service, stores them in the pattern table and hands
 * them to a PGinterface callback. The constructor records the callback and the JSON keys for each
 * row's id and name. onPreExecute resets the per-call state and calls doInBackground on the
 * caller's own thread; that builds the SOAP envelope and has webServiceCalling queue a Volley
 * POST. Only the network call is asynchronous. When the reply arrives, the JSON inside it is
 * turned into PatternGroupGeSe rows, saved and passed to the callback. Parse, empty-body and
 * network failures close the shared progress dialog and show an error toast prefixed with 301.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskPatternList {
	
	private Context context;
	DatabaseHelper db;
	BasePage ba;
	/**
	 * Static, so building a request in any instance replaces the value for every instance.
	 */
	public static String envelope;
	/**
	 * Static scratch fields shared by all instances. The response handler writes resString, name
	 * and id, and each parse overwrites what the previous one left.
	 */
	public static String resString="", name, id, trndate, debt, crdt, particulars, balance, todate, fromdate, stcode, credit, debit, character;
	PatternGroupGeSe pggs;
	JSONObject jsonObject,object;
	Object objectType;
	/**
	 * Static, so each new instance's constructor replaces the keys that every pending response of
	 * every instance will parse with.
	 */
	public static String idTag, nameTag;
	
	public static String methodName;
	public static String resStr;
    /**
     * Rows collected from one reply. It is recreated in onPreExecute and passed to the callback
     * itself, so the receiver gets this very list.
     */
    ArrayList<PatternGroupGeSe> nameArray = null;
    int sddp_pattern=0;

    PGinterface callback;
    /**
     * Every request this instance has queued. The response handler cancels any of them still in
     * the queue when the first reply arrives.
     */
    private final ArrayList<Request<?>> sentRequests = new ArrayList<Request<?>>();

	/**
	 * idTag and nameTag are the JSON keys read from each STMSG row for the pattern id and name.
	 * They go into static fields, not into this instance.
	 */
	public AsynctaskPatternList(Context c , PGinterface call, String idTag, String nameTag)
	{
		this.context = c;
		this.callback = call;

		AsynctaskPatternList.idTag = idTag;
		AsynctaskPatternList.nameTag = nameTag;
	}
	
	/**
	 * Entry point. Calling it again on the same instance replaces nameArray, so a reply still
	 * pending from the earlier call fills the new list.
	 */
	public void onPreExecute(String method, int sddpPattern)
	{		
		methodName = method;		
		db = new DatabaseHelper(context);

				
		ba = new BasePage();	
		sddp_pattern=sddpPattern;
        nameArray = new ArrayList<PatternGroupGeSe>();
		nameArray.clear();
		doInBackground();				
		
	}
	

	/**
	 * Builds the request payload for sddp_pattern, wraps it in a SOAP envelope for methodName and
	 * queues it. Any exception from queuing is only printed, so the caller gets no signal and no
	 * callback follows.
	 */
	protected void doInBackground() 
	{
		resStr = sRequestClass.getPattern(sddp_pattern);
        // envelope is static and the request copies it when it is built, so it must be set before
        // the request is queued.
        envelope = ba.soapRequestdata(resStr, methodName);

        try
       {
              webServiceCalling();                            
        }
        catch(Exception ex){
       	         ex.printStackTrace();
       	         }
	}
	
	
	/**
	 * Builds a POST to service.asmx under the configured base URL with a SOAP body and registers
	 * it with the shared queue. The listeners below do all parsing and storage when Volley
	 * delivers the reply.
	 */
	private void webServiceCalling() throws Exception 
	{   
		try
		{	
			
			String url = CommonSettingGeSe.getURL() + "service.asmx";
			final String body = envelope;
			 
			          StringRequest PatternReq =  new StringRequest(Request.Method.POST, url,
				            new Response.Listener<String>() {
								
				                @Override
				                public void onResponse(String response) 
				                {
				                    Log.d("301", response);
				                    
				                    // Drops any other request this instance still has pending,
				                    // so overlapping calls from it lead to a single parse.
				                    AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				                        @Override
				                        public boolean apply(Request<?> request) {
				                            return sentRequests.contains(request);
				                        }
				                    });

					                 // Also static, so the last reply from any instance is what
					                 // remains here.
					                 resString = response;
     
				                     //Parsing start from here    
                                     if (resString != null && !resString.isEmpty()) 
					                {                                     
						                try 
						                {						
							                      // Keeps the text from the first '{' to the last '}',
							                      // inclusive, and drops the wrapper around the JSON.
							                      // For x{"MRRESP":{}}y this yields {"MRRESP":{}}. If
							                      // either brace is missing, substring gets a bad
							                      // range and throws StringIndexOutOfBoundsException,
							                      // which the generic catch below handles.
							                      jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                                  Log.d("jsonObject  group2" ,""+ jsonObject);    
                                                  object = jsonObject.getJSONObject("MRRESP");
                                                  String stcode = object.getString("STCODE");
                                                  // Published before the branch, so code reading
                                                  // ResponseString sees the status even when the
                                                  // callback gets an empty list.
                                                  ResponseString.setStcode(stcode);
                                                  // The runtime type of STMSG picks the path: an array
                                                  // of rows, a single row object, or, when STCODE is
                                                  // not "0", text read with getString.
                                                  objectType  = object.get("STMSG");
                                                  if (stcode.equals("0")) 
                                                  {
                                                     // The table is cleared only after every row is read. A row
                                                     // without idTag or nameTag throws JSONException,
                                                     // which skips the save and the callback and leaves
                                                     // the stored rows as they were.
							
							                         if (objectType instanceof JSONArray)
							                         {
								                          JSONArray stmsgArray = object.getJSONArray("STMSG");							
								                          // Example: with idTag "id" and nameTag "name", STMSG
								                          // [{"id":"1","name":"A"},{"id":"2","name":"B"}]
								                          // yields rows (1, A) and (2, B) in that order.
								                          for(int i = 0; i < stmsgArray.length(); i++)
									                      {  
									                               JSONObject detail = stmsgArray.getJSONObject(i);
							                   	                   							                    
								                               name = detail.getString(nameTag); 
								                               id = detail.getString(idTag);
								                               
								                               pggs = new PatternGroupGeSe();
								                               pggs.setPatternId(id);
								                               pggs.setPatternName(name);	                                                           	                                         
								                               nameArray.add(pggs); 							                                                          
							                              }							
                                                          
							                         } 
							
							                          else if (objectType instanceof JSONObject) 
		                                              {								
								                              // A single object is treated as a one-row list.
								                              JSONObject detail = object.getJSONObject("STMSG");
								
								                              name = detail.getString(nameTag);
								                              id = detail.getString(idTag);
							                            
								                              pggs = new PatternGroupGeSe();
							                                  pggs.setPatternId(id);
							                                  pggs.setPatternName(name);	                                                          
						                                	  nameArray.add(pggs);							                                                         	
							                                                               	
						                               }
                                                         
							                        // Reached for any STMSG type. If it is neither an
							                        // array nor an object, nameArray is empty and the
							                        // table ends up with no rows.
							                        db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
							                        // Passes the mobile number held in ResponseString
							                        // along with the rows.
							                        db.savePatternListInfo(DatabaseHelper.sqtable_PatternListInfo, ResponseString.getMobno(), nameArray);
                                                         
						                       }
						          
						               else { ResponseString.setStmsg(object.getString("STMSG")); }
							
						              // Runs for both status outcomes. With a non-zero STCODE the
						              // list is empty and the server message is in ResponseString.
						              callback.run(nameArray);
											
					                  }
					                  catch(JSONException je)
					                  {
						                   // A missing key or malformed JSON lands here. The
						                   // dialog is closed, the error toast is shown, and the
						                   // callback is not called.
						                   je.printStackTrace();
                                           Crashlytics.logException(je);
                                           BasePage.closeProgressDialog();
                                           BasePage.toastValidationMessage(context, "301" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
						                 }
						
					                   catch(Exception e)
					                   {
						                     // Catches everything else with the same handling,
						                     // such as the StringIndexOutOfBoundsException from a
						                     // reply without braces or an exception thrown inside
						                     // the callback.
						                     e.printStackTrace();
                                             Crashlytics.logException(e);
                                             BasePage.closeProgressDialog();
                                             BasePage.toastValidationMessage(context, "301" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
						
					                    }
					             
						        }
						        else
						        {
                                         // An empty body gets the same error toast, with no
                                         // callback.
                                         BasePage.closeProgressDialog();
                                         BasePage.toastValidationMessage(context, "301" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
						        }
							
					      }
				          }, new Response.ErrorListener() 
				               {
				
				                  @Override
				                  public void onErrorResponse(VolleyError error) 
				                  {
				                    // Volley calls this instead of onResponse once it gives up on
				                    // the request, so no parse or callback happens. ErrorChecking
				                    // builds the toast text from the error.
				                    VolleyLog.d("301", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.closeProgressDialog();

					                String msg = ba.ErrorChecking(context, "301", error);
					                BasePage.toastValidationMessage(context, msg, R.drawable.error);
				                  }
		                       }) 
				                 {
				
                                       @Override
                                       public byte[] getBody() throws AuthFailureError 
                                       {
                                           // getBytes uses the platform charset, which is UTF-8 on
                                           // Android.
                                           return body.getBytes();
                                        }
				
                                        @Override
                                        public String getBodyContentType() 
                                        {
                                           return "application/soap+xml"; 
                                        }
			                     };

			                     // One retry: a timed-out attempt is resent once. With the default
			                     // backoff multiplier of 1, the second attempt's timeout is twice
			                     // connectTimeout.
			                     PatternReq.setRetryPolicy
		                            (
                                             new DefaultRetryPolicy
                                                        ( 
                                                             Constants.connectTimeout,
                                                             1, 
                                                             DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
		                                                )
		                              ); 		
			            // Adding request to request queue
	                     sentRequests.add(PatternReq);
	                     // Queued under the tag Pattern_Req. The response handler here cancels
	                     // through sentRequests, not by this tag.
	                     AppController.getInstance().addToRequestQueue(PatternReq, "Pattern_Req");
		      }
		      catch(Exception ex)
		      {
			            // A failure while building or queuing is only logged. No listener runs and
			            // no callback follows.
			            ex.printStackTrace();
                        Crashlytics.logException(ex);
		       }
	        }
}
