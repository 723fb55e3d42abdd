/*
 * Shows DTHOffer items in a spinner by offer name. Both getView and getDropDownView call
 * getCustomView, so the closed spinner and each dropdown row use the same layout and text.
 */
package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.DTHOffer;
import com.garvaren.R;

import java.util.ArrayList;

/**
 * DTH activation spinner of offers: each row shows the offer name in R.id.desc (position 0 is the
 * "Select" row).
 */
public class SpinnerAdapterDTHOffer extends ArrayAdapter<DTHOffer> {
    /**
     * The layout needs R.id.desc, where getCustomView writes the offer name.
     */
    int layoutResourceId;

    public SpinnerAdapterDTHOffer(Context context, int resource, ArrayList<DTHOffer> data) {
        super(context, resource, data);
        this.layoutResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * A new row is inflated on every call and convertView is not used. getItem reads the list
     * passed to the constructor, so items added through the adapter appear at their positions.
     */
    View getCustomView(int position, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getOfferName());
        return row;
    }
}
