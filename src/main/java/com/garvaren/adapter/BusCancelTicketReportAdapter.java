/*
 * Shows one cancelled-ticket report row per CancelReportGeSe in the list given to the constructor.
 * Rows are recycled through a holder stored in the view tag. Ten fields are bound as text, and
 * only the fee and refund get a currency prefix.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.CancelReportGeSe;
import com.garvaren.R;

import java.util.List;

public class BusCancelTicketReportAdapter extends ArrayAdapter<CancelReportGeSe> {

    /**
     * Same list passed to super, so positions index it directly and its size is the row count.
     */
    private List<CancelReportGeSe> itemList;
    private Context context;
    int layoutResourceId;

    public BusCancelTicketReportAdapter(Context context, int layoutResourceId, List<CancelReportGeSe> itemList) {
        super(context, layoutResourceId, itemList);
        this.itemList = itemList;
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listHolder holder = null;
        View row = convertView;

        if (row == null) {
            // Requires an Activity context, because of the cast used to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.creport_tckt_no = (TextView) row.findViewById(R.id.creport_tckt_no);
            holder.creport_fromcity = (TextView) row.findViewById(R.id.creport_fromcity);
            holder.creport_tocity = (TextView) row.findViewById(R.id.creport_tocity);
            holder.creport_cdate = (TextView) row.findViewById(R.id.creport_cdate);
            holder.creport_status = (TextView) row.findViewById(R.id.creport_status);
            holder.creport_ctype = (TextView) row.findViewById(R.id.creport_ctype);
            holder.creport_bookid = (TextView) row.findViewById(R.id.creport_bookid);
            holder.creport_fee = (TextView) row.findViewById(R.id.creport_fee);
            holder.creport_cancelid = (TextView) row.findViewById(R.id.creport_cancelid);
            holder.creport_refund = (TextView) row.findViewById(R.id.creport_refund);

            // Stores the holder so that recycled rows skip the ten findViewById lookups.
            row.setTag(holder);
        } else {
            // Relies on every row reaching here having been inflated by this adapter with a
            // listHolder tag.
            holder = (listHolder) row.getTag();
        }

        // Each field is rewritten on every bind, which clears any values left from a recycled
        // position.
        CancelReportGeSe gese = itemList.get(position);

        holder.creport_tckt_no.setText(gese.getTicketId());
        holder.creport_fromcity.setText(gese.getFromCity());
        holder.creport_tocity.setText(gese.getToCity());
        holder.creport_cdate.setText(gese.getCancelDate());
        holder.creport_status.setText(gese.getStatus());
        holder.creport_ctype.setText(gese.getCancelType());
        holder.creport_bookid.setText(gese.getBookId());
        // String concatenation gives "Rs 50" for a fee of "50" and "Rs null" if the getter returns
        // null.
        holder.creport_fee.setText("Rs " + gese.getCancelfee());
        holder.creport_cancelid.setText(gese.getCancelId());
        // Uses the same prefix rule as the fee, for example "Rs 450" for a refund of "450".
        holder.creport_refund.setText("Rs " + gese.getRefundAmnt());
        return row;

    }

    static class listHolder {
        TextView creport_tckt_no, creport_fromcity, creport_tocity, creport_cdate, creport_status, creport_ctype, creport_bookid, creport_fee, creport_cancelid, creport_refund;
    }
}
