/*
 * Binds complaint records to list rows, one row per ComplaintStatusGeSe. A row is inflated only
 * when no recycled view is supplied. Its TextViews are found once and kept in a listHolder stored
 * as the row's tag for later binds. Each bind writes id, type, date, description, reply and
 * status, and colours the status by its value.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.garvaren.R;

import java.util.ArrayList;

public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
    ArrayList<ComplaintStatusGeSe> data = new ArrayList<ComplaintStatusGeSe>();
    int layoutResourceId;
    Context context;

    public AdapterComplaintStatus(Context context, int layoutResourceId,
                             ArrayList<ComplaintStatusGeSe> data) {
        // The same list goes to ArrayAdapter as its backing list, so getCount and
        // data.get(position) read the same entries.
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
            // The context must be an Activity; any other Context fails this cast with
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.cid = (TextView) row.findViewById(R.id.c_id);
            holder.ctype = (TextView) row.findViewById(R.id.c_type);
            holder.cdate = (TextView) row.findViewById(R.id.cdate);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.status = (TextView) row.findViewById(R.id.status);
            // Saved before any recolouring, so a recycled row can fall back to the layout's
            // original status colour.
            holder.statusColors = holder.status.getTextColors();
            holder.reply = (TextView) row.findViewById(R.id.reply);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        ComplaintStatusGeSe list = data.get(position);
        holder.cid.setText(list.getCid());
        holder.ctype.setText(list.getCtype());
        holder.description.setText("Description :"+list.getCdescription());
        holder.cdate.setText(list.getCdate());
        holder.reply.setText("Reply :"+list.getReply());
        // The match ignores case: "pending" shows blue, "completed" green and "rejected" red. A
        // null status throws NullPointerException.
        if(list.getCstatus().equalsIgnoreCase("PENDING"))
        {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(list.getCstatus());
        }
        else if(list.getCstatus().equalsIgnoreCase("COMPLETED"))
        {
            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(list.getCstatus());
        }
        else if(list.getCstatus().equalsIgnoreCase("REJECTED"))
        {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(list.getCstatus());
        }

        else
        {
            // Restoring the saved colours matters for recycled rows. A row last used for a
            // REJECTED item would otherwise stay red for an unknown status.
            holder.status.setTextColor(holder.statusColors);
            holder.status.setText(list.getCstatus());
        }
        return row;

    }

    /**
     * Caches a row's views so findViewById runs only once per inflated row.
     */
    static class listHolder {
        TextView cid;
        TextView ctype;
        TextView cdate;
        TextView description;
        TextView status;
        TextView reply;
        ColorStateList statusColors;
    }

}
