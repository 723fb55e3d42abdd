/*
 * Fills list rows with top-up records: order date and amount, payment method, top-up date and
 * amount, firm name and wallet name. Each row's seven text views are looked up once, when the row
 * is inflated, and kept in a listHolder set as the row's tag. A recycled row therefore only has
 * its texts replaced. Items are taken from the constructor's list by row position.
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

public class AdapterTopupList extends ArrayAdapter<TopupReceiveListGeSe> {

	private List<TopupReceiveListGeSe> feedItemList;
	private Context mContext;
    int layoutResourceId;

    public AdapterTopupList(Context context, int layoutResourceId,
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

        if (row == null) {
            // The cast means the context passed in must be an Activity, or inflating the first row
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();

            // Each holder field is bound to the view whose id appears beside it, and the setText
            // calls below fill it by that pairing: particulars gets the order amount into
            // o_amount, credit the pay method into pmode, dabit the top-up date into tdate.
            holder.trndate = (TextView)row.findViewById(R.id.o_date);
            holder.particulars = (TextView)row.findViewById(R.id.o_amount);
            holder.credit = (TextView)row.findViewById(R.id.pmode);
            holder.dabit = (TextView)row.findViewById(R.id.tdate);
            holder.balance = (TextView)row.findViewById(R.id.tamount);
            holder.firm = (TextView)row.findViewById(R.id.fname);
            holder.twallet =(TextView)row.findViewById(R.id.twallet);

            // Stored so that the else branch below can recover the same views without another
            // lookup.
            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        // All seven texts are set on every bind, so a reused row shows only the current item's
        // values.
        TopupReceiveListGeSe dc_list = feedItemList.get(position);
        holder.trndate.setText(dc_list.getOrderDate());
        holder.particulars.setText(dc_list.getOrderAmount());
        holder.credit.setText(dc_list.getPayMethod());
        holder.dabit.setText(dc_list.getTopupDate());
        holder.balance.setText(dc_list.getTopupAmount());
        holder.firm.setText(dc_list.getFirmName());
        holder.twallet.setText(dc_list.getWalletName());


        return row;
    }

    /**
     * Plain view cache, one per inflated row, reached through the row's tag.
     */
    static class listHolder
    {
        TextView trndate,particulars,credit,dabit,balance,firm,twallet;
    }
}
