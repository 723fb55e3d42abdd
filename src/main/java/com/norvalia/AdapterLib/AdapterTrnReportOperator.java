/*
 * Shows OperatorListGeSe items in a spinner by service name. The closed spinner and its dropdown
 * both use getCustomView, which inflates the resource layout and fills R.id.desc. SPOfflineAdapter
 * extends this class without changes.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing operator (service) names.
 */
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {
    /**
     * Holds the list passed to super, so the spinner's positions index data directly; for example,
     * position 2 shows data.get(2).
     */
    ArrayList<OperatorListGeSe> data;
    int layoutResourceId;

    public AdapterTrnReportOperator(Context context, int resource, ArrayList<OperatorListGeSe> data) {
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
        // No row is reused: each call inflates a new one from layoutResourceId.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain R.id.desc.
        View row = inflater.inflate(layoutResourceId, parent, false);
        TextView txtTitle = row.findViewById(R.id.desc);
        // A service name that is not set leaves the row empty, because TextView shows null text as
        // empty.
        txtTitle.setText(data.get(position).getServiceName());
        return row;
    }
}
