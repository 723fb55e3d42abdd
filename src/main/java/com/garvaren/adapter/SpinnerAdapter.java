package com.garvaren.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for a list of labels, each shown in the TextView textViewResourceId of the row
 * layout resource. getSelectedItem() gives the label.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> data) {
        super(context, resource, textViewResourceId, data);
    }
}
