package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvaren.R;
import com.norvalia.BeansLib.EKOBankGeSe;

import java.util.ArrayList;

/**
 * Spinner adapter for the bank list of a top-up request. Position N shows bank N of the list, so
 * the caller can index its list with the spinner position. The layout must contain R.id.desc.
 */
public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {
    ArrayList<EKOBankGeSe> data;
    int layoutResourceId;

    public BankAdapter(Context context, int resource, ArrayList<EKOBankGeSe> data) {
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
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        TextView txtTitle = row.findViewById(R.id.desc);
        txtTitle.setText(data.get(position).getBankName());
        return row;
    }
}
