/*
 * Binds PatternGroupGeSe items to spinner rows by scheme name. getView and getDropDownView both
 * use getCustomView, so the selected value and the dropdown entries look the same.
 */
package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.garvaren.R;

import java.util.ArrayList;

/**
 * Spinner adapter for membership schemes: shows each scheme name. The layout must contain
 * R.id.desc.
 */
public class SpinnerSchemeAdapter extends ArrayAdapter<PatternGroupGeSe> {
    /**
     * Holds the list given to ArrayAdapter, so data.get(position) lines up with the count the
     * spinner uses.
     */
    ArrayList<PatternGroupGeSe> data;
    int layoutResourceId;

    public SpinnerSchemeAdapter(Context context, int resource, ArrayList<PatternGroupGeSe> data) {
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

    /**
     * Inflates a new row on each call and ignores convertView.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        holder.txtTitle = row.findViewById(R.id.desc);
        // A null scheme name leaves the row blank, because TextView shows null text as empty.
        holder.txtTitle.setText(data.get(position).getSchemeName());
        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
