/*
 * Shows pattern or group names from a PatternGroupGeSe list in a spinner, with a single text view
 * per row for both the closed view and the dropdown. The isPattern flag given at construction
 * decides for the whole adapter whether rows show getPatternName or getGroupName. There is no
 * header row, so each position maps straight to the same list index.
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

public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {
    private Context context;
    ArrayList<PatternGroupGeSe> data;
    int layoutResourceId;
    /**
     * Fixed at construction; switching between patterns and groups needs a new adapter.
     */
    boolean isPatten;
    public SPPatternGroupAdapter(Context context,int resource, ArrayList<PatternGroupGeSe> data,boolean isPattern) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = resource;
        this.isPatten = isPattern;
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
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(layoutResourceId, parent, false);
        // Only txtTitle of this SpinnerSchemeAdapter holder is set, and the holder is never stored
        // on the row.
        SpinnerSchemeAdapter.listHolder holder = new SpinnerSchemeAdapter.listHolder();
        holder.txtTitle = row.findViewById(R.id.desc);
        PatternGroupGeSe item = data.get(position);
        if(isPatten){
            holder.txtTitle.setText(item.getPatternName());
        }else {
            holder.txtTitle.setText(item.getGroupName());
        }

        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
