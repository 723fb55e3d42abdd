/*
 * Binds MOutstandingGeSe records to list rows showing firm name, member code, received, refill,
 * debit and outstanding values. A row is inflated only when no recycled view is passed in. Its
 * TextViews are held in a listHolder kept as the row's tag, so later binds skip the lookups.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.garvaren.R;

import java.util.ArrayList;

public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {

    ArrayList<MOutstandingGeSe> data = new ArrayList<MOutstandingGeSe>();
    int layoutResourceId;
    Context context;

    public AdapterMOutstanding(Context context, int layoutResourceId,
                               ArrayList<MOutstandingGeSe> data) {
        // Passed to ArrayAdapter as its backing list, so the count and data.get(position) stay in
        // step.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (row == null) {
            // Inflation goes through the context cast to Activity, so this adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.firm = (TextView) row.findViewById(R.id.firm);
            holder.received = (TextView) row.findViewById(R.id.receivedValue);
            holder.refill = (TextView) row.findViewById(R.id.refillValue);
            holder.debit = (TextView) row.findViewById(R.id.debitvalue);
            holder.mcode = (TextView) row.findViewById(R.id.mcode);
            holder.outstanding = (TextView) row.findViewById(R.id.outstandingValue);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // All six fields are set on every bind, overwriting whatever a recycled row showed before.
        MOutstandingGeSe list = data.get(position);
        holder.firm.setText(list.getFirmName());
        holder.received.setText(list.getReceived());
        holder.refill.setText(list.getRefill());
        holder.debit.setText(list.getDebit());
        holder.outstanding.setText(list.getOutstanding());
        holder.mcode.setText(list.getMemberCode());

        return row;

    }

    /**
     * One holder per inflated row; its fields are assigned once in getView and reused afterwards.
     */
    static class listHolder {
        TextView received;
        TextView refill;
        TextView debit;
        TextView mcode;
        TextView outstanding;
        TextView firm;
    }

}
