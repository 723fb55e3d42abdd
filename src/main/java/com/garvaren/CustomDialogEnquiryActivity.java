package com.garvaren;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Member-type picker of the membership enquiry. The tapped type's name goes to Enquiry.txtMtype
 * and its id to Enquiry.mtypeNo, the value sent as MTYPE.
 */
public class CustomDialogEnquiryActivity extends DialogFragment {

	ListView lv;
	String[] mtypeNames, mtypeIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reportlist, null, false);
		lv = (ListView) rootView.findViewById(R.id.list_report);
		getDialog().setTitle(R.string.mtype);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Names and ids are parallel arrays: the row at a position has the id at that position.
		mtypeNames = getResources().getStringArray(R.array.enquiry_mtype_names);
		mtypeIds = getResources().getStringArray(R.array.enquiry_mtype_ids);

		lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listview_raw, R.id.desc, mtypeNames));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Enquiry.mtypeNo = mtypeIds[position];
				Enquiry.txtMtype.setText(mtypeNames[position]);
				getDialog().dismiss();
			}
		});
	}
}
