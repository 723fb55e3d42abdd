/*
 * Shows StateData items in a spinner by state name. getView and getDropDownView share
 * getCustomView, which inflates a row and writes the name into R.id.desc.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing state names.
 */
public class SPStateAdapter extends ArrayAdapter<StateData> {
    /**
     * Holds the list passed to ArrayAdapter, so a spinner position maps straight to the same index
     * in it.
     */
    ArrayList<StateData> data;
    int layoutResourceId;

    public SPStateAdapter(Context context, int resource, ArrayList<StateData> data) {
        super(context, resource, data);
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
        // Each call inflates a new row; recycled views are not used.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain R.id.desc.
        View row = inflater.inflate(layoutResourceId, parent, false);
        TextView txtTitle = row.findViewById(R.id.desc);
        // A null state name shows as an empty row.
        txtTitle.setText(data.get(position).getStateName());
        return row;
    }
}
