package com.garvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.PickupDropGeSe;
import com.garvaren.R;

import java.util.ArrayList;

/**
 * Pickup or drop point spinner adapter over the caller's list itself, so position i is list entry i and clear() empties
 * that list. A row shows the point's name and time.
 */
public class SpinnerAdapterPickupDrop extends ArrayAdapter<PickupDropGeSe> {
	private Activity context;
	ArrayList<PickupDropGeSe> data = null;
	int layoutResourceId;

	public SpinnerAdapterPickupDrop(Activity context, int resource, ArrayList<PickupDropGeSe> data) {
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
		View row = inflater.inflate(layoutResourceId, parent, false);
		PickupDropGeSe item = data.get(position);
		((TextView) row.findViewById(R.id.pointName)).setText(item.getPointName());
		((TextView) row.findViewById(R.id.pointTime)).setText(item.getPointTime());
		return row;
	}
}
