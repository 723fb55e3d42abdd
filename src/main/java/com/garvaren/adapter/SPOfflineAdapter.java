package com.garvaren.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Spinner adapter of offline services: each row shows the service name in R.id.desc and
 * getItem(position) gives its OperatorListGeSe (position 0 is the "Select Service" row).
 */
public class SPOfflineAdapter extends AdapterTrnReportOperator {

    public SPOfflineAdapter(Context context, int resource, ArrayList<OperatorListGeSe> data) {
        super(context, resource, data);
    }
}
