/*
 * Binds order rows. Each row shows a ProductGeSe's order id, date, product name, prices, quantity,
 * total, discount and status, and colours the status text by its value. Rows are recycled through
 * a holder kept in the row's tag, so views are looked up only when a row is first inflated.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;

import java.util.ArrayList;

public class AdapterReport extends ArrayAdapter<ProductGeSe>
{
    Context context;
    int layoutResourceId;
    /**
     * The same list given to super; getView reads it directly by position.
     */
    ArrayList<ProductGeSe> data = null;

    public AdapterReport(Context context, int layoutResourceId, ArrayList<ProductGeSe> data)
    {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row already carries its holder in the tag.
        View row = convertView;
        listHolder holder = null;

        if (row == null)
        {
            // Requires an Activity context; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();

            holder.txtOrdId = (TextView)row.findViewById(R.id.orderID);
            holder.txtOrdDate = (TextView)row.findViewById(R.id.orderDate);
            holder.txtProductName = (TextView)row.findViewById(R.id.productName);
            holder.txtMRP = (TextView)row.findViewById(R.id.productMRP);
            holder.txtShipCharge = (TextView)row.findViewById(R.id.shipCharge);
            holder.txtQnty = (TextView)row.findViewById(R.id.productQuantity);
            holder.txtTotalAmnt = (TextView)row.findViewById(R.id.totalAmount);
            holder.txtDisc = (TextView)row.findViewById(R.id.prodDiscount);
            holder.txtStatus = (TextView)row.findViewById(R.id.prodStatus);


            // Stores the looked-up views with the row for reuse.
            row.setTag(holder);
        }
        else
        {
            holder = (listHolder) row.getTag();
        }

        // Position must lie within 0..size-1 of the list.
        ProductGeSe order = data.get(position);
        holder.txtOrdId.setText(order.getOrderId());
        holder.txtOrdDate.setText(order.getOrderDate());
        holder.txtProductName.setText(order.getProduct_name());
        holder.txtMRP.setText(order.getProduct_mrp());
        holder.txtShipCharge.setText(order.getProduct_shipping_charge());
        holder.txtQnty.setText(order.getQuantity());
        holder.txtTotalAmnt.setText(order.getTotalAmount());
        holder.txtDisc.setText(order.getProduct_discount());
        holder.txtStatus.setText(order.getStatus());

        // Matching ignores case, so "success" and "SUCCESS" both give dark green rgb(0, 100, 0). A
        // null status throws NullPointerException here, even though setText above accepts null.
        if (order.getStatus().equalsIgnoreCase("PENDING"))
            holder.txtStatus.setTextColor(Color.BLUE);
        else if (order.getStatus().equalsIgnoreCase("Success"))
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        else if (order.getStatus().equalsIgnoreCase("Failed"))
            holder.txtStatus.setTextColor(Color.RED);
        else if (order.getStatus().equalsIgnoreCase("Hold"))
            holder.txtStatus.setTextColor(Color.YELLOW);
        else if (order.getStatus().equalsIgnoreCase("Refunded"))
            holder.txtStatus.setTextColor(Color.MAGENTA);
        else if (order.getStatus().equalsIgnoreCase("Under Queue"))
            holder.txtStatus.setTextColor(Color.CYAN);
        else
            holder.txtStatus.setTextColor(Color.BLACK);

        return row;
    }

    /**
     * Caches the nine text views of one order row.
     */
    static class listHolder
    {
        TextView txtOrdId;
        TextView txtOrdDate;
        TextView txtProductName;
        TextView txtMRP;
        TextView txtShipCharge;
        TextView txtQnty;
        TextView txtTotalAmnt;
        TextView txtDisc;
        TextView txtStatus;

    }
}
