/*
 * Fills list rows with received top-ups: order date and amount, payment method, top-up date and
 * amount, who made the top-up, wallet name and status. A new row is inflated from the given layout
 * and its eight text views are stored in a listHolder tag. A recycled row reads that tag back
 * instead. Each bind then copies all eight values from the item at that position in the
 * constructor's list.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.garvaren.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopupReceiveList extends ArrayAdapter<TopupReceiveListGeSe> {

	private List<TopupReceiveListGeSe> feedItemList;
	private Context mContext;
    int layoutResourceId;

    public AdapterTopupReceiveList(Context context, int layoutResourceId,
                                   ArrayList<TopupReceiveListGeSe> optionsList) {
        super(context, layoutResourceId,optionsList);

        this.feedItemList = optionsList;
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        // A null convertView means the list view has no spare row of this type, so one is built
        // here.
        if (row == null) {
            // Casting to Activity makes an Activity context a precondition of the constructor;
            // other Context types fail here.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();

            holder.trndate = (TextView)row.findViewById(R.id.o_date);
            holder.particulars = (TextView)row.findViewById(R.id.o_amount);
            holder.credit = (TextView)row.findViewById(R.id.pmode);
            holder.dabit = (TextView)row.findViewById(R.id.tdate);
            holder.balance = (TextView)row.findViewById(R.id.tamount);
            // tby and tstatus are the two views this row adds beyond the plain top-up row; tby
            // holds the top-up maker.
            holder.tby = (TextView)row.findViewById(R.id.tby);
            holder.twallet =(TextView)row.findViewById(R.id.twallet);
            holder.tstatus = (TextView) row.findViewById(R.id.tstatus);

            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        // Values are set as plain text with no prefix or suffix, so formatting such as currency
        // must already be in the item's strings.
        TopupReceiveListGeSe dc_list = feedItemList.get(position);
        holder.trndate.setText(dc_list.getOrderDate());
        holder.particulars.setText(dc_list.getOrderAmount());
        holder.credit.setText(dc_list.getPayMethod());
        holder.dabit.setText(dc_list.getTopupDate());
        holder.balance.setText(dc_list.getTopupAmount());
        holder.tby.setText(dc_list.getTopupBy());
        holder.twallet.setText(dc_list.getWalletName());
        // The status is shown as text only; this adapter gives it no colour.
        holder.tstatus.setText(dc_list.getStatus());


        return row;
    }

    static class listHolder
    {
        TextView trndate,particulars,credit,dabit,balance,tby,twallet,tstatus;
    }
}
