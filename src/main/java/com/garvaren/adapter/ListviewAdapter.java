/*
 * Binds an array of listview_data to rows that each show an icon and a title. The views found in a
 * freshly inflated row are kept in a holder stored as the row's tag, so a recycled row skips the
 * findViewById lookups.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaren.Beans.listview_data;
import com.garvaren.R;

/**
 * List adapter for menu-like screens: each row shows the item's icon and title. Callers match
 * clicks by reading R.id.txtTitle from the row.
 */
public class ListviewAdapter extends ArrayAdapter<listview_data> {
	/**
	 * Kept as an Activity because getView takes its layout inflater from it.
	 */
	private Activity context;
	/**
	 * The same array is passed to ArrayAdapter, so getCount and data[position] refer to the same
	 * items.
	 */
	listview_data data[] = null;

	int layoutResourceId;

	public ListviewAdapter(Activity context, int resource, listview_data[] data) {
		super(context, resource, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		listHolder holder;
		// Every row must come from layoutResourceId; a recycled row is expected to carry a
		// listHolder in its tag.
		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.imgIcon = row.findViewById(R.id.imgIcon);
			holder.txtTitle = row.findViewById(R.id.txtTitle);
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		listview_data item = data[position];
		holder.txtTitle.setText(item.name);
		// photo must be a drawable resource id.
		holder.imgIcon.setImageResource(item.photo);
		return row;
	}

	static class listHolder {
		TextView txtTitle;
		ImageView imgIcon;
	}
}
