/*
 * Binds member records to list rows: firm, member name and code, mobile number, commission (shown
 * in the discount field) and balance. A DMR balance row is shown and filled only when
 * ResponseString.getDMR() returns 2. A row is inflated only without a recycled view, and its views
 * are cached in a listHolder kept in the row tag.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.garvaren.R;

import java.util.ArrayList;

public class AdapterMemberList extends ArrayAdapter<MemebrListGeSe>
{
    ArrayList<MemebrListGeSe> data = new ArrayList<MemebrListGeSe>();
    int layoutResourceId;
    Context context;

    public AdapterMemberList(Context context, int layoutResourceId,
                             ArrayList<MemebrListGeSe> data) {
        // ArrayAdapter shares this list as its backing data, so data.get(position) matches the
        // adapter's count.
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
            // Assumes an Activity context; the cast fails for any other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.fname = (TextView) row.findViewById(R.id.firmname);
            holder.mname = (TextView) row.findViewById(R.id.membername);
            holder.mcode = (TextView) row.findViewById(R.id.membercode);
            holder.mobno = (TextView) row.findViewById(R.id.mobNo);
            holder.discount = (TextView) row.findViewById(R.id.discount);
            holder.balance = (TextView) row.findViewById(R.id.balance);
            holder.dmr = (TextView) row.findViewById(R.id.dmr_bal);
            holder.dmr_row = (TableRow) row.findViewById(R.id.dmr_row);

            // Visibility is set once, when the row is inflated. Reused rows keep it, so it
            // reflects getDMR at inflation time.
            if (ResponseString.getDMR() == 2) {
                holder.dmr_row.setVisibility(View.VISIBLE);
            } else {
                holder.dmr_row.setVisibility(View.GONE);
            }

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        MemebrListGeSe list = data.get(position);
        holder.fname.setText(list.getFirmName());
        holder.mcode.setText(list.getMemberCode());
        holder.mname.setText(list.getMemberName());
        holder.mobno.setText(list.getMobileNo());
        holder.discount.setText(list.getCommision());
        holder.balance.setText(list.getBalance());

        // The DMR text is written only when getDMR is 2. Otherwise the row is hidden, so stale
        // text from a previous item is not seen.
        if (ResponseString.getDMR() == 2) {
            holder.dmr.setText(list.getDMRBal());
        }

        return row;

    }

    /**
     * Holds the row's views, including the DMR TableRow whose visibility is decided at inflation.
     */
    static class listHolder {
        TextView fname;
        TextView mcode;
        TextView mname;
        TextView mobno;
        TextView discount;
        TextView balance;
        TextView dmr;
        TableRow dmr_row;
    }
}
