/*
 * Dialog that shows a transaction number and mobile number, lets the user pick a complaint remark
 * from a fixed list, and sends the remark with the transaction number as a "ComplaintRegister"
 * request. The argument constructor keeps both values in fields and in the fragment arguments.
 * onCreateView restores them from the arguments when the fragment was rebuilt through the empty
 * constructor. onActivityCreated fills the views and wires the spinner and the submit button to
 * callWebService. On success the request's callback closes the dialog; on failure it only shows
 * the message.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

/**
 * The annotation lets this fragment take constructor arguments. They are kept in its arguments
 * too, so the framework can recreate it through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class CustomComplaintDialog extends DialogFragment{

	Button btnSubmit;
	TextView trnid;
	TextView txtmobileno;

	CustomSpinner cmplntRemarks;
	String remarks = "";
	String trnId;
	String mobileno;
	String[] remarkArray;
	Context context;
	
	public CustomComplaintDialog() {
	}

	public CustomComplaintDialog(Context c, String trnno, String mobile) {
		this.context = c;
		this.trnId = trnno;
		this.mobileno = mobile;
		Bundle args = new Bundle();
		args.putString("trnId", trnno);
		args.putString("mobileno", mobile);
		setArguments(args);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.custom_complaint_dialog, null, false);
		// A null context means the empty constructor was used, as on recreation, so the values
		// come back from the arguments bundle.
		if (context == null) {
			context = getActivity();
			trnId = getArguments().getString("trnId");
			mobileno = getArguments().getString("mobileno");
		}
        
		trnid = (TextView) view.findViewById(R.id.trnno);
		txtmobileno = (TextView) view.findViewById(R.id.mobileno);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		cmplntRemarks = (CustomSpinner) view.findViewById(R.id.number_spinner);
		
		getDialog().setTitle("Complaint");
		
		String[] remarkArray = new String[] { "Customer Not Get Balance", "Wrong Operator Recharge",
				"Wrong Sub ID Recharge", "Wrong Number Recharge", "Wrong Amount Recharge", "Late Recharge Success",
				"Wrong Benefit Recharge", "Double Recharge Success"};
		
		// This placeholder text must match the string checked in onItemSelected, or the
		// placeholder would be sent as a remark.
		cmplntRemarks.initializeStringValues(remarkArray, "--- Select Remark ---");
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		trnid.setText(trnId);
		txtmobileno.setText(mobileno);
				
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no remark was ever picked, remarks is still empty and the request text starts
				// with " Trn No.: ".
				callWebService(trnId, remarks);
			}
			
		});
		
		cmplntRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				
				// Picking the placeholder again leaves the earlier remark in place instead of
				// clearing it.
				if(!adapterView.getSelectedItem().equals("--- Select Remark ---")){
					remarks = adapterView.getSelectedItem().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
			
		});
		
	}

	public  void callWebService(String trnid, String remark){
		
		try {
			boolean con = BasePage.isInternetConnected(getActivity());
			
			if (con) {

				AsyncTaskCommon atw = new AsyncTaskCommon(getActivity(), 
						new callback() {
							@Override
							public void run(String result) {
								
								// Status "0" counts as success, which closes the dialog. Any other
								// code keeps the dialog open so the user can retry.
								if (ResponseString.getStcode().equals("0")) {
									getDialog().dismiss();
									Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();	
								} else {
									Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();	
								}							
							}
						}, 
						"1", remark + " Trn No.: " +trnid);
				
				atw.onPreExecute("ComplaintRegister");

			} else {
				BasePage.toastValidationMessage(getActivity(), getResources().getString(
						R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
}
