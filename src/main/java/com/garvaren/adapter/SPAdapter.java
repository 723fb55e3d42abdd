/*
 * Renders operator rows for a spinner from a fixed array, using one layout for both the closed
 * spinner and its dropdown. Position 0 is a header that shows the operator prompt string with no
 * icon. Every other row shows the item's name and loads its photo with Picasso.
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
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {
	private Activity context;
	/**
	 * Indexed directly by position in getCustomView; it is the same array handed to the
	 * superclass.
	 */
	listview_data data[] = null;

	int layoutResourceId;

	public SPAdapter(Activity context,int resource, listview_data[] data) {
		super(context, resource, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is ignored, so nothing from a
		// recycled row carries over.
		View row = inflater.inflate(layoutResourceId, parent, false);
		listHolder holder = new listHolder();
		holder.imgIcon = row.findViewById(R.id.spinnerimageIcon);
		holder.txtTitle = row.findViewById(R.id.spinnerOperator);

		listview_data item = data[position];

		// Row 0's own data is never displayed; the prompt string takes its place.
		if (position == 0) {
			holder.imgIcon.setVisibility(View.GONE);
			holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
		} else {

			holder.txtTitle.setText(item.name);

			Picasso.get()
					.load(item.photo)
					.into(holder.imgIcon);
		}
		return row;
	}

	static class listHolder {
		TextView txtTitle;
		ImageView imgIcon;
	}

}
