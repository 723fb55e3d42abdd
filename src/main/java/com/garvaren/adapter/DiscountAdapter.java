/*
 * Lists service names with their discount value and type, coloring the discount by its sign. The
 * discount string is parsed as a double only to choose the color, and the shown text is the
 * original string with the type appended. Rows are recycled through a holder stored in the view
 * tag.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvaren.DiscountMatrix;
import com.garvaren.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {
    ArrayList<DiscountMatrix.discountMatrixGeSe> data = null;
    Context context;
    int layoutResourceId;
    String url;
    /**
     * Overwritten on every getView call; it holds only the value of the row last bound.
     */
    double discount;

    public DiscountAdapter(Context context, int layoutResourceId, ArrayList<DiscountMatrix.discountMatrixGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        listHolder holder = null;
        View row = convertView;

        if (row == null) {
            // Requires an Activity context because of the cast used to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtDiscount = (TextView) row.findViewById(R.id.discount);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        DiscountMatrix.discountMatrixGeSe list = data.get(position);
        holder.txtService.setText(list.getServiceName());

            // Parsing is not caught here, so a discount that is not numeric throws out of getView.
            discount = Double.parseDouble(list.getDiscount());
                 // For example, "2.5" with type "%" shows green "2.5 %", "-1" shows red, and "0"
                 // or "0.0" shows black.
                 if (discount > 0) {

                     holder.txtDiscount.setTextColor(Color.GREEN);
                     holder.txtDiscount.setText(list.getDiscount()+" "+list.getDiscountType());
                } else if (discount < 0) {

                     holder.txtDiscount.setTextColor(Color.RED);
                     holder.txtDiscount.setText(list.getDiscount()+" "+list.getDiscountType());
                } else {

                     holder.txtDiscount.setTextColor(Color.BLACK);
                     // All three branches set the same text and differ only in color.
                     holder.txtDiscount.setText(list.getDiscount()+" "+list.getDiscountType());
                }
        return row;

    }

    static class listHolder {
        TextView txtService, txtDiscount;
    }


}
