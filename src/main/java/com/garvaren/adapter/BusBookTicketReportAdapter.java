/*
 * Shows one booked-ticket report row per BookReportGeSe in the list given to the constructor. Rows
 * are recycled through a holder kept in the view tag, so each id is looked up once per inflated
 * row. All eight fields are copied as text, with no formatting.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BookReportGeSe;
import com.garvaren.R;

import java.util.List;

public class BusBookTicketReportAdapter extends ArrayAdapter<BookReportGeSe> {

    /**
     * Same list passed to super, so its size is the row count and positions index it directly.
     */
    private List<BookReportGeSe> itemList;
    private Context context;
    int layoutResourceId;

    public BusBookTicketReportAdapter(Context context, int layoutResourceId, List<BookReportGeSe> itemList) {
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
            // Casting to Activity means the adapter must be built with an Activity context, not an
            // application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.breport_tckt_no = (TextView) row.findViewById(R.id.breport_tckt_no);
            holder.breport_fromcity = (TextView) row.findViewById(R.id.breport_fromcity);
            holder.breport_tocity = (TextView) row.findViewById(R.id.breport_tocity);
            holder.breport_jdate = (TextView) row.findViewById(R.id.breport_jdate);
            holder.breport_status = (TextView) row.findViewById(R.id.breport_status);
            holder.breport_fare = (TextView) row.findViewById(R.id.breport_fare);
            holder.breport_bookid = (TextView) row.findViewById(R.id.breport_bookid);
            holder.bookdate = (TextView) row.findViewById(R.id.bookdate);

            // The tag is the only place the holder is kept, and the else branch depends on it
            // being set here.
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // Every field is set on every call, so a recycled row never shows values left from its
        // previous position.
        BookReportGeSe gese = itemList.get(position);

        holder.breport_tckt_no.setText(gese.getTicketId());
        holder.breport_fromcity.setText(gese.getFromCity());
        holder.breport_tocity.setText(gese.getToCity());
        holder.breport_jdate.setText(gese.getJourneyDate());
        holder.breport_status.setText(gese.getStatus());
        // Fare is shown exactly as the bean returns it, with no currency prefix, unlike the cancel
        // report.
        holder.breport_fare.setText(gese.getTotalFare());
        holder.breport_bookid.setText(gese.getBookId());
        holder.bookdate.setText(gese.getBookDate());
        return row;

    }

    static class listHolder {
        TextView breport_tckt_no, breport_fromcity, breport_tocity, breport_jdate, breport_status, breport_fare, breport_bookid, bookdate;
    }
}
