/*
 * Runs a member registration screen. onCreate loads states from a local table, then starts a chain
 * of server loads: patterns first, then groups, then optionally schemes. Each load fills its own
 * spinner. A progress dialog stays up until that chain ends. Submitting checks the form, maps each
 * spinner position back into its backing list to get the IDs, and sends a MemberRegistration
 * request. On success it shows the server message, clears the form and reloads the member list.
 * Constants.membertype and Constants.rtlevel, set from ResponseString here, decide whether schemes
 * are offered and which menu is inflated.
 */
package com.garvaren;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.SPPatternGroupAdapter;
import com.garvaren.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;

public class Registration extends BaseActivity {
	
	private EditText editFname,editLname,editFirm,editEmail,editMobile,editAadharno,editPincode, editPanno;
	Button rgstrButton;
	/**
	 * These spinners belong to this instance of the activity. onCreate points them at its own
	 * views.
	 */
	Spinner spinnerDiscount, spinnerGroup,spinnerScheme,spinnerState;
	AsynctaskPatternList myPattern;
	AsynctaskGroupList myGroup;
	AsynctaskSchemeList myScheme;
	SPPatternGroupAdapter adapter;
	SPPatternGroupAdapter dadapter;
	SPStateAdapter stateAdapter;
	SpinnerSchemeAdapter schemeAdapter;
	
	/**
	 * Only schemeId gets an initializer (""); the other strings stay null until the submit handler
	 * fills them. schemeId keeps its last value between submits.
	 */
	String discountId,groupId,fname,lname,firm,mobile,email,schemeId="";
	/**
	 * Each list's index matches the position in the spinner whose adapter was built from it, so
	 * getSelectedItemPosition() can index straight into it.
	 */
	ArrayList<PatternGroupGeSe> patternArray;
	ArrayList<PatternGroupGeSe> groupArray;
	ArrayList<PatternGroupGeSe> schemeArray;
	
	PatternGroupGeSe pggse;
	ArrayList<StateData> stateArray;
	
	DatabaseHelper db;
	TextView txtScheme;
	/**
	 * Set only by the scheme-list callback. When true, submit checks and reads spinnerScheme; when
	 * false, it skips the scheme and checks the state spinner in that branch instead.
	 */
	boolean isScheme=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		
		 // The instanceof check installs the handler only once, so reopening the screen does not
		 // wrap a handler that is already in place.
		 if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
			 Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(Registration.this));
        	}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		String htmlColor = "<font color='#FFFFFF'>"+getResources().getString(R.string.txt_Registration)+"</font>";
		actionBar.setTitle(Html.fromHtml(htmlColor));
		
		db = new DatabaseHelper(this);
		
		editFname=(EditText) findViewById(R.id.fname);
		editLname=(EditText) findViewById(R.id.lname);
		editFirm=(EditText) findViewById(R.id.firm);
		editEmail=(EditText) findViewById(R.id.email);
		editMobile=(EditText) findViewById(R.id.mobile);
		
		editPanno=(EditText) findViewById(R.id.pancard);
		editAadharno=(EditText) findViewById(R.id.aadharno);
		editPincode=(EditText) findViewById(R.id.pincode);

		
		rgstrButton=(Button) findViewById(R.id.btnRegister);
		spinnerDiscount=(Spinner) findViewById(R.id.sDiscount);
		spinnerGroup=(Spinner) findViewById(R.id.sGroup);
		spinnerScheme=(Spinner) findViewById(R.id.sScheme);
		txtScheme=(TextView)findViewById(R.id.txtScheme);
		spinnerState=(Spinner)findViewById(R.id.sState);
		
		try{
			// Both values must be non-empty before either is parsed. If one is empty, or parsing
			// throws, Constants keep whatever values they had before.
			if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
			{
				Constants.membertype=Integer.parseInt(ResponseString.getMemberType());
				Constants.rtlevel=Integer.parseInt(ResponseString.getRTLevel());
			}
		}
		catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			Crashlytics.logException(nfe);
		}
		
		patternArray=new ArrayList<PatternGroupGeSe>();
		groupArray=new ArrayList<PatternGroupGeSe>();
		schemeArray=new ArrayList<PatternGroupGeSe>();
		stateArray=new ArrayList<StateData>();
		
		// States come from the local database table, not the network, so the state spinner fills
		// before any server call and works offline.
		stateArray=GetStateList(this,DatabaseHelper.sqtable_StateInfo);
		refreshStateSpinner();
		// From here on, every path that ends the load closes this dialog: no connection, the group
		// callback when no schemes are needed, or getScheme. onPause also closes it.
		showProgressDialog(this);
		if(patternArray.isEmpty() || patternArray.size() <=0 ||groupArray.isEmpty() || groupArray.size() <=0)
		{
			if(isInternetConnected(Registration.this))
			{
				try
				{
					
					// The pattern list is loaded first; its callback then starts the group list load
					myPattern = new AsynctaskPatternList(Registration.this, new PGinterface()
					{
						@Override
						public void run(ArrayList<PatternGroupGeSe> result)
						{
							myGroup.onPreExecute("GetGroupList");
						}
						
					}, "PATTERNID", "PATTERNNAME");
					
					// myGroup is built before myPattern is started at 176, so the pattern callback
					// can safely call myGroup.onPreExecute.
					myGroup = new AsynctaskGroupList(Registration.this, new PGinterface()
					{
						
						@Override
						public void run(ArrayList<PatternGroupGeSe> result)
						{
							// The lists are read back from the local pattern and group tables; the
							// callback's result argument is not used.
							patternArray=GetPatternList(Registration.this, DatabaseHelper.sqtable_PatternListInfo,
									"PatternID", "PatternName");

							groupArray=GetGroupList(Registration.this, DatabaseHelper.sqtable_GroupListInfo,
									"GroupID", "GroupName");
							
							refreshPatternSpinner();
							refreshGroupSpinner();
							
							// Schemes are fetched only one level below rtlevel. For example,
							// rtlevel 3 and membertype 2 gives 2 == 2, so getScheme runs. With
							// membertype 1 the dialog is closed here instead.
							if(Constants.membertype==Constants.rtlevel-1)
							{
								
								getScheme();
								
							}
							else
							{
								closeProgressDialog();
							}
							
						}
					}, "GROUPID", "GROUPNAME");
					
					myPattern.onPreExecute("GetPatternList",0);	
					
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			else
			{
				closeProgressDialog();
				toastValidationMessage(Registration.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
			}
			
		}
		else
		{
			refreshPatternSpinner();
			refreshGroupSpinner();
			if(Constants.membertype==Constants.rtlevel-1)
			{
				getScheme();
				
			}
			else
			{
				closeProgressDialog();
			}
		}
		
		
		
	
		    rgstrButton.setOnClickListener(new View.OnClickListener() {
				 
		        public void onClick(View v) {
		        	// Disabling the button blocks repeat taps while the request is in flight.
		        	// Every early return below turns it back on, and so does the response
		        	// callback.
		        	rgstrButton.setEnabled(false);
		        	if(editFirm.getText().toString().length()==0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
	    				editFirm.requestFocus();
	    				return;
					}
		        	if(editFname.getText().toString().length()==0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
	    				editFname.requestFocus();
	    				return;
					}
		        	if(editLname.getText().toString().length()==0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
	    				editLname.requestFocus();
	    				return;
					}
		        	if(editMobile.getText().toString().length()==0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
	    				editMobile.requestFocus();
	    				return;
					}
		        	// Only the length is checked, so any ten characters pass. For example,
		        	// "98765abcde" is not rejected here.
		        	if(editMobile.getText().toString().length()!=10)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.mobilelength), R.drawable.error);	    				
	    				return;
					}
		        	// A position below zero means nothing is selected, which happens when the
		        	// spinner's list is empty.
		        	if(spinnerDiscount.getSelectedItemPosition() < 0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), R.drawable.error);
	    				spinnerDiscount.requestFocus();
	    				return;
					}
		        	if(spinnerGroup.getSelectedItemPosition() < 0)
					{
		        		rgstrButton.setEnabled(true);
						toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
	    				spinnerGroup.requestFocus();
	    				return;
					}
		        	if(isScheme)
		        	{
		        		if(spinnerScheme.getSelectedItemPosition() < 0)
						{
		        			rgstrButton.setEnabled(true);
							toastValidationMessage(Registration.this, "Please Select Scheme", R.drawable.error);
		    				spinnerScheme.requestFocus();
		    				return;
						}
		        	}
		        	else
		        	{
		        		if(spinnerState.getSelectedItemPosition() < 0)
						{
		        			spinnerState.requestFocus();
		        			toastValidationMessage(Registration.this, "Please Select State", R.drawable.error);
		    				rgstrButton.setEnabled(true);
		    				return;
						}
		        	}
		        	
		        	email=editEmail.getText().toString();
		        	
		        	// Email is optional. The format is checked only when something was typed, and
		        	// an empty string is sent as is.
		        	if(email.length()>0)
		        	{
		        		Boolean result = isValidEmail(email);
			    		Log.d("reesult", result.toString());
			    		if(!result)
			    		{
			    			rgstrButton.setEnabled(true);
			    			toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
		    				editEmail.requestFocus();
		    				return;
			    		}
		        	}
		    		
		    		fname=editFname.getText().toString();
		    		lname=editLname.getText().toString();
		    		firm=editFirm.getText().toString();
		    		mobile=editMobile.getText().toString();
		    		
		    		// These get() calls depend on the spinners still using adapters built from
		    		// patternArray and groupArray, so positions and indices line up.
		    		PatternGroupGeSe Dpattern = patternArray.get(spinnerDiscount.getSelectedItemPosition());
		    		discountId = Dpattern.getPatternId();

		    		PatternGroupGeSe groupName = groupArray.get(spinnerGroup.getSelectedItemPosition());
		    		groupId = groupName.getGroupId();
		    		
		    		// When isScheme is true, the earlier branch checked only the scheme spinner.
		    		// This check makes sure a state is chosen before stateArray is indexed.
		    		if(spinnerState.getSelectedItemPosition() < 0)
		    		{
		    			spinnerState.requestFocus();
		    			toastValidationMessage(Registration.this, "Please Select State", R.drawable.error);
		    			rgstrButton.setEnabled(true);
		    			return;
		    		}
		    		StateData state = stateArray.get(spinnerState.getSelectedItemPosition());
		    		int stateID = state.getStateID();
		    		
		    		
		    		if(isScheme)
		    		{
		    			// Without a scheme, schemeId is not touched here and keeps its current
		    			// value.
		    			pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
		    			schemeId = pggse.getSchemeId();
		    		}
		    		
		    		 try
			            {
		                	boolean con = isInternetConnected(Registration.this);
		        			if(!con)
		                    {
		        				toastValidationMessage(Registration.this, Registration.this.getResources().getString(R.string.checkinternet), R.drawable.error);
		        				rgstrButton.setEnabled(true);
		                    }
		        			else
		        			{
		        			// Runs when the registration request finishes. It reads the status
		        			// code and message from ResponseString rather than from its result
		        			// argument.
		        			callback rechargeCallback = new callback() {
		    					
		    					@Override
		    					public void run(String result) {
		    						rgstrButton.setEnabled(true);
		    						// A status code of "0" counts as success. Any other code shows
		    						// the server's message as an error toast and leaves the form
		    						// as it is.
		    						if(ResponseString.getStcode().equals("0"))
		    						{
		    							AlertDialog.Builder builder = new AlertDialog.Builder(Registration.this);
		    							builder.setTitle(R.string.app_name);
		    							builder.setMessage(ResponseString.getStmsg());
		    							
		    							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    								public void onClick(DialogInterface dialog, int id) {
		    									editEmail.setText("");
		    									editFirm.setText("");
		    									editFname.setText("");
		    									editLname.setText("");
		    									editMobile.setText("");
		    					        		editPanno.setText("");
		    									editPincode.setText("");
		    									editAadharno.setText("");								
		    									// Selection 0 goes back to each spinner's first
		    									// entry. For the scheme spinner, setting the same
		    									// adapter again resets its selection too.
		    									spinnerGroup.setSelection(0);
		    									spinnerDiscount.setSelection(0);
		    									spinnerState.setSelection(0);
		    									editFirm.requestFocus();
		    									
		    									if(isScheme)
		    						        	{
		    						        		spinnerScheme.setAdapter(schemeAdapter);
		    						        	}					
		    									dialog.dismiss();
		    								}
		    							});
		    							builder.show();
		    							
		    							//update member list db
		    							try
		    							{
		    								boolean con = isInternetConnected(Registration.this);
		    								if(con)
		    								{
		    									// The callback has no body. The member list is
		    									// reloaded only for what AsynctaskMemberList does on
		    									// its own.
		    									final MemberListCallback MembArray = new MemberListCallback() {
		    										
		    										@Override
		    										public void run(ArrayList<MemebrListGeSe> result) {
		    										}
		    									};
		    									
		    									AsynctaskMemberList atw1 = new AsynctaskMemberList(Registration.this, MembArray, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION","BALANCE","MEMBERID", "MEMBERCODE", "DMRBAL");
		    									atw1.onPreExecute("GetMemberList");
		    								}
		    								else
		    								{
		    									toastValidationMessage(Registration.this, Registration.this.getResources().getString(R.string.checkinternet), R.drawable.error);
		    								}
		    							}
		    							catch(Exception e)
		    							{
		    								e.printStackTrace();
		    								Crashlytics.logException(e);
		    							}
		    							
		    						}
		    						else
		    						{
		    							toastValidationMessage(Registration.this, ResponseString.getStmsg(), R.drawable.error);
		    						}
		    						
		    					}
		    				};			           
			            // The arguments are passed in this order: name, firm, surname, mobile,
			            // email, group, discount, scheme, PAN, Aadhaar, an empty string, state ID
			            // as a string, PIN code, and an empty string. The state ID is an int
			            // turned into text by concatenation, for example 7 becomes "7".
			            AsyncTaskCommon atw = new AsyncTaskCommon(Registration.this,rechargeCallback,
			            		fname, firm, lname, mobile,email, groupId, discountId, schemeId, editPanno.getText().toString(),
			            		editAadharno.getText().toString(), "", stateID+"", editPincode.getText().toString(), "");
			          
			            atw.onPreExecute("MemberRegistration");
		        			}
			        }
			        catch(Exception e)
			        {
			        	e.printStackTrace();
			        	Crashlytics.logException(e);
			        }
		    		

		    		
		        }
		    });
		   
	}
	
	
	
	
	/**
	 * Fetches the membership schemes and uses the status code to decide whether the scheme spinner
	 * and its label are shown, updating isScheme to match. It closes the progress dialog in every
	 * outcome of the callback, and also when there is no connection.
	 */
	void getScheme()
	{
		if(isInternetConnected(Registration.this))
		{
			
			try
			{
				myScheme = new AsynctaskSchemeList(Registration.this, new PGinterface()
				{
					
					@Override
					public void run(ArrayList<PatternGroupGeSe> result)
					{
						if(ResponseString.getStcode().equalsIgnoreCase("0"))
						{
							
							// Unlike patterns and groups, schemes come straight from the
							// callback's result, not from a local table.
							schemeArray=result;
							schemeAdapter = new SpinnerSchemeAdapter(Registration.this,
									R.layout.listview_raw, schemeArray);
							spinnerScheme.setAdapter(schemeAdapter);
							spinnerScheme.setVisibility(View.VISIBLE);
							txtScheme.setVisibility(View.VISIBLE);
							isScheme=true;
						}
						else
						{
							spinnerScheme.setVisibility(View.GONE);
							txtScheme.setVisibility(View.GONE);
							isScheme=false;
						}
						closeProgressDialog();
					}
				}, "SCMID", "SCMNAME");
				
				myScheme.onPreExecute("GetMembershipSchemeList");	
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		else
		{
			closeProgressDialog();
			toastValidationMessage(Registration.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		
		// Members at or above rtlevel get the menu_rt menu, which handles action_recharge_status.
		// Everyone else gets menu_signout. For example, with rtlevel 3, membertype 3 gets menu_rt
		// and membertype 2 gets menu_signout.
		if(Constants.membertype >= Constants.rtlevel)
		{
			inflater.inflate(R.menu.menu_rt, menu);
		}
		else
		{
			inflater.inflate(R.menu.menu_signout, menu);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

    	// Returns true for every item, including unmatched ones, so each selection is treated as
    	// handled.
    	switch (item.getItemId())
    	{
    	
    	case R.id.action_signout:
			logout(this);
			break;
			
			
		case R.id.action_recharge_status:
			lastRechargeStatus(this);
			break;

		default:
			break;
    	}
    	
    	return true;
	}
	
	@Override
	public void onBackPressed()
	{
		// fullLayout is checked for null first. When it is null, or its drawer is closed, back
		// goes straight to HomePage.
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
		{
			fullLayout.closeDrawer(Gravity.START);
		}
		else
		{
			finish();
			Intent intent = new Intent(Registration.this, HomePage.class);
			// CLEAR_TOP removes any activities above an existing HomePage in the task instead of
			// adding a second HomePage on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Closing the dialog here keeps it from staying open after the screen leaves the
		// foreground, even if a load callback never arrives.
		closeProgressDialog();
	}
	
	
	/**
	 * Builds a new adapter from groupArray on each call, so the spinner always shows the current
	 * list object. A null list leaves the existing adapter in place.
	 */
	public void refreshGroupSpinner() 
	{
		
		try {
			if (groupArray != null) {
				dadapter = new SPPatternGroupAdapter(Registration.this,
						R.layout.listview_raw, groupArray, false);
				dadapter.notifyDataSetChanged();
				spinnerGroup.setAdapter(dadapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Same as refreshGroupSpinner but for patternArray and spinnerDiscount. It passes true as the
	 * adapter's last argument where the group spinner passes false.
	 */
	public void refreshPatternSpinner() {
		try {
			if (patternArray != null) {
				adapter = new SPPatternGroupAdapter(Registration.this,
						R.layout.listview_raw, patternArray, true);
				adapter.notifyDataSetChanged();
				spinnerDiscount.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

	}
	
	/**
	 * Binds stateArray to spinnerState through SPStateAdapter. A null list is skipped, and any
	 * exception is logged instead of being rethrown.
	 */
	public void refreshStateSpinner()
	{
		try
		{
			if(stateArray != null)
			{
				stateAdapter = new SPStateAdapter(Registration.this, R.layout.listview_raw,
						stateArray);
				stateAdapter.notifyDataSetChanged();
				spinnerState.setAdapter(stateAdapter);
			  } 
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
		}

	}
	
}
