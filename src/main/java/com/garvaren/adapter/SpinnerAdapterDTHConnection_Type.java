package com.garvaren.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;

import java.util.ArrayList;

/**
 * DTH activation spinner of connection types: each row shows the connection type name.
 */
public class SpinnerAdapterDTHConnection_Type extends SpinnerAdapterDTHBox_Type {

    public SpinnerAdapterDTHConnection_Type(Context context, int resource, ArrayList<ActivationDetails> data) {
        super(context, resource, data);
    }

    @Override
    String getLabel(ActivationDetails item) {
        return item.getConnectionName();
    }
}
