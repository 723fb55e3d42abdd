package com.garvaren.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

/**
 * DTH activation spinner of languages: each row shows the language name.
 */
public class SpinnerAdapterDTHLanguange extends SpinnerAdapterDTHBox_Type {

    public SpinnerAdapterDTHLanguange(Context context, int resource, ArrayList<ActivationDetails> data) {
        super(context, resource, data);
    }

    @Override
    String getLabel(ActivationDetails item) {
        return item.getLanguangeName();
    }
}
