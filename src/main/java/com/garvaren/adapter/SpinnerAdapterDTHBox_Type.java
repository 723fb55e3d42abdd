package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ActivationDetails;
import com.garvaren.R;

import java.util.ArrayList;

/**
 * DTH activation spinner of box types: each row shows the box type name in R.id.desc. Positions
 * follow the list (position 0 is the "Select" row). The connection type and language spinners
 * show another name of the same bean through getLabel.
 */
public class SpinnerAdapterDTHBox_Type extends ArrayAdapter<ActivationDetails> {
    int layoutResourceId;

    public SpinnerAdapterDTHBox_Type(Context context, int resource, ArrayList<ActivationDetails> data) {
        super(context, resource, data);
        this.layoutResourceId = resource;
    }

    String getLabel(ActivationDetails item) {
        return item.getBoxTypeName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    View getCustomView(int position, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getLabel(getItem(position)));
        return row;
    }
}
