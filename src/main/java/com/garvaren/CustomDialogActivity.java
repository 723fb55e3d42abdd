package com.garvaren;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

/**
 * Theme chooser opened from the settings list. The chosen name is kept in the one ThemeInfo row
 * (read again at the next login) and in Constants.themeDetail, which LoginLib.setFunctions uses to
 * pick the home icons.
 */
public class CustomDialogActivity extends DialogFragment {

	ListView lv;
	String[] themeNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reportlist, null, false);
		lv = (ListView) rootView.findViewById(R.id.list_report);
		getDialog().setTitle(R.string.select_theme);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		themeNames = getResources().getStringArray(R.array.theme_names);
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listview_raw, R.id.desc, themeNames));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String theme = themeNames[position];

				// insertTheme adds a row, so it is used only while the table is empty.
				DatabaseHelper db = new DatabaseHelper(getActivity());
				Cursor c = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
				boolean hasTheme = c != null && c.getCount() > 0;
				if (c != null)
					c.close();
				if (hasTheme)
					db.updateTheme(theme);
				else
					db.insertTheme(theme);

				Constants.themeDetail = theme;
				// HomePage builds its tiles again, with the new icons, when the list is empty.
				Constants.finalArray = null;
				getDialog().dismiss();
			}
		});
	}
}
