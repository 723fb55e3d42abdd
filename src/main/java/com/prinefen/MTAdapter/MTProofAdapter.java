package com.prinefen.MTAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ProofDetailsGeSe;
import com.prinefen.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing proof (ID document) type names. The spinner position indexes the same
 * list, so the caller reads the chosen proof with data.get(position).
 */
public class MTProofAdapter extends ArrayAdapter<ProofDetailsGeSe> {
    private ArrayList<ProofDetailsGeSe> data;
    private int layoutResource;

    public MTProofAdapter(Context context, int LayoutResource, ArrayList<ProofDetailsGeSe> data) {
        super(context, LayoutResource, data);
        this.data = data;
        this.layoutResource = LayoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The layout must contain R.id.desc.
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        TextView txtTitle = (TextView) row.findViewById(R.id.desc);
        txtTitle.setText(data.get(position).getProofName());
        return row;
    }
}
