/*
 * Dialog listing recent recharges from the static list AsynctaskLastRecharge.lastrechargeArray.
 * Opening it shows whatever that list holds and does not fetch. Refresh runs a "GetLastRecharge"
 * request; on status "0" it builds a new adapter from the same static list, and on any other
 * status it shows the message. Cancel dismisses the dialog.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class CustomDialogLastRecharge extends DialogFragment {
	
	ListView lv;
	AdapterLastRecharge madapter;
	Button btnCancel;
	Button btnReferesh;	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lastrecharge_report, null, false);
        
		lv = (ListView) view.findViewById(R.id.listLastRecharge);
		
		// The adapter reads the shared static list, so the dialog reflects whatever an earlier
		// request left there, which may be empty or null.
		madapter = new AdapterLastRecharge(getActivity(),
				R.layout.trnreport_custom_row,
				AsynctaskLastRecharge.lastrechargeArray);

		// Show the last recharges in the list.
		lv.setAdapter(madapter);

		getDialog().setTitle("Recharges");
		
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnReferesh = (Button) view.findViewById(R.id.btnReferesh);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btnReferesh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastRechargeStatus();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
	}

	
	public void lastRechargeStatus() {

		try {
			// With no connection, only a message is shown and the list is left as it was.
			if (BasePage.isInternetConnected(getActivity())) {

				AsynctaskLastRecharge atw = new AsynctaskLastRecharge(
						getActivity(), new LastRechargeCallback() {
							@Override
							public void run(ArrayList<LastRechargeGeSe> result) {
								// The callback's result parameter is not read; the list is taken
								// again from the static field and put into a fresh adapter.
								if (ResponseString.getStcode().equals("0")) {
									madapter = new AdapterLastRecharge(getActivity(),
											R.layout.trnreport_custom_row,
											AsynctaskLastRecharge.lastrechargeArray);

									// Show the refreshed recharges in the list.
									lv.setAdapter(madapter);
								} else {									
									// Any status other than "0" leaves the current list on screen
									// and only shows the server message.
									Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_LONG).show();									
								}
							}
						}, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", 
						"OPRID", "STATUSMSG", "SERID", "SERTYPE");

				atw.onPreExecute("GetLastRecharge");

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
