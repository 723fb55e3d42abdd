/*
 * Draws each seat of a bus layout grid as a number over an image chosen by the seat's status
 * string. Status is matched case-insensitively against six values, and each one loads a different
 * drawable through Picasso, fitted to the ImageView. Rows are recycled through a holder, and any
 * exception during binding is logged and the row returned as is.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelbeVik.BusBeans.STBusSeatGeSe;
import com.garvaren.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusSeatGridViewAdapter extends ArrayAdapter<STBusSeatGeSe> {

    int rowsStart;
    int columnStart;
    /**
     * Replaced by the constructor argument, which is the same list given to super.
     */
    ArrayList<STBusSeatGeSe> data = new ArrayList<>();
    Context context;
    int layoutResourceId;

    public BusSeatGridViewAdapter(Context context, int layoutResourceId, ArrayList<STBusSeatGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            RecordHolder holder = null;
            if (row == null) {
                // Requires an Activity context because of this cast.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RecordHolder();
                holder.txtTitle = (TextView) row.findViewById(R.id.myImageViewText);
                holder.imageItem = (ImageView) row.findViewById(R.id.myImageView);
                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            STBusSeatGeSe item = data.get(position);
            // Appending "" turns the seat number into text, for example 12 becomes "12".
            holder.txtTitle.setText(item.getSeatNo() + "");
            // A status matching none of the six leaves the image as a recycled row last had it.
            if (item.getSeatStatus().equalsIgnoreCase("AVAILABLE")) {
                Picasso.get().load(R.drawable.seat_layout_screen_nor_avl).fit().into(holder.imageItem);
            } else if (item.getSeatStatus().equalsIgnoreCase("BOOKED")) {
                Picasso.get().load(R.drawable.seat_layout_screen_nor_bkd).fit().into(holder.imageItem);
            } else if (item.getSeatStatus().equalsIgnoreCase("EMPTY")) {
                // EMPTY marks a gap in the layout: the number just set is cleared and a blank
                // image is shown.
                holder.txtTitle.setText("");
                Picasso.get().load(R.drawable.blank_img).fit().into(holder.imageItem);
                holder.imageItem.setClickable(false);
            } else if (item.getSeatStatus().equalsIgnoreCase("LADIES")) {
                Picasso.get().load(R.drawable.seat_layout_screen_nor_lad_avl).fit().into(holder.imageItem);
            } else if (item.getSeatStatus().equalsIgnoreCase("Selected")) {
                Picasso.get().load(R.drawable.seat_layout_screen_nor_std).fit().into(holder.imageItem);
            } else if (item.getSeatStatus().equalsIgnoreCase("LadiesSelected")) {
                Picasso.get().load(R.drawable.seat_layout_screen_nor_lad_sel).fit().into(holder.imageItem);
            }
        } catch (Exception e) {
            // Failures such as a null status end up here, and the row is still returned.
            e.printStackTrace();
        }
        return row;
    }

    public static class RecordHolder {
        public TextView txtTitle;
        public ImageView imageItem;
    }

}
