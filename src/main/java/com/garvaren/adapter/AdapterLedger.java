/*
 * Binds ledger entries to list rows, writing particulars, transaction date, credit, debit and
 * balance for each LedgerGeSe. A row is inflated only when no recycled view is supplied. Its
 * TextViews are looked up once, kept in a listHolder set as the row's tag, and refilled on every
 * bind.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.garvaren.R;

import java.util.ArrayList;

public class AdapterLedger extends ArrayAdapter<LedgerGeSe>
{
    ArrayList<LedgerGeSe> data = new ArrayList<LedgerGeSe>();
    int layoutResourceId;
    Context context;

    public AdapterLedger(Context context, int layoutResourceId,
                             ArrayList<LedgerGeSe> data) {
        // ArrayAdapter keeps this list as its backing list, so getCount and data.get(position)
        // read the same entries.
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
            // Requires an Activity context; other Context types fail the cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.particulars = (TextView) row.findViewById(R.id.particulars);
            holder.trndate = (TextView) row.findViewById(R.id.trndate);
            holder.credit = (TextView) row.findViewById(R.id.credit);
            holder.debit = (TextView) row.findViewById(R.id.debit);
            holder.balance = (TextView) row.findViewById(R.id.bal);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // Every field is rewritten on each bind, so recycled rows show no values from their
        // previous item.
        LedgerGeSe list = data.get(position);
        holder.particulars.setText(list.getParticulars());
        holder.trndate.setText(list.getTrnDate());
        holder.credit.setText(list.getCredit());
        holder.debit.setText(list.getDebit());
        holder.balance.setText(list.getBalance());


        return row;

    }

    static class listHolder {
        TextView particulars;
        TextView trndate;
        TextView credit;
        TextView debit;
        TextView balance;
    }
}
