/*
 * Shows transaction report rows: number, date, customer mobile, amount, operator id, two
 * discounts, status message, a coloured status, an operator image and a complaint icon. getView
 * inflates or reuses a row through a listHolder tag and fills the texts. It then picks the status
 * colour from the status text, loads the image through Picasso and wires the complaint icon. That
 * icon is visible only for successful transactions. Tapping it opens a complaint dialog for that
 * transaction through the Activity's fragment manager, so the constructor's context must be an
 * Activity.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.CustomComplaintDialog;
import com.crashlytics.android.Crashlytics;
import com.garvaren.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterTrnReport extends ArrayAdapter<TrnReportStatusGeSe> {

	int layoutResourceId;
    Context context;
    ArrayList<TrnReportStatusGeSe>  data  ;

    public AdapterTrnReport(Context context, int layoutResourceId,
                            ArrayList<TrnReportStatusGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder=null;

        if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new listHolder();
                holder.imgComplaint = (ImageView) row.findViewById(R.id.cmplnt_image);
                holder.imgIcon = (ImageView) row.findViewById(R.id.opr_image);
                holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
                holder.txtMobNo = (TextView) row.findViewById(R.id.mobNo);
                holder.txtTrnDate= (TextView) row.findViewById(R.id.trndate);
                holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
                holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
                // Read right after inflation, before any setTextColor call, so it holds the
                // layout's own colours. The final else branch restores them when a reused row goes
                // from, say, a red "Failed" item to a status not listed below.
                holder.defaultStatusColors = holder.txtStatus.getTextColors();
                holder.txtoprid = (TextView) row.findViewById(R.id.oprid);
                holder.txtDiscR = (TextView) row.findViewById(R.id.disc_R);
                holder.txtDiscP = (TextView) row.findViewById(R.id.disc_P);
                holder.txtStatusmsg = (TextView) row.findViewById(R.id.statusmsg);

                row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }
        TrnReportStatusGeSe list = data.get(position);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        // Amount and flat discount get a "Rs : " prefix and the percent discount a "%" suffix:
        // values 10 and 2.5 show as "Rs : 10" and "2.5%".
        holder.txtAmount.setText("Rs : " +list.getAmount());
        holder.txtoprid.setText(list.getOPRID());
        holder.txtDiscR.setText("Rs : " +list.getRTDiscountR());
        holder.txtDiscP.setText(list.getRTDiscountP() +"%");
        holder.txtStatusmsg.setText(list.getStatusMsg());


        // Matching ignores case, so "success" and "SUCCESS" both get dark green. Each branch sets
        // a colour as well as the text, because a reused row keeps whatever colour its previous
        // item had.
        if(list.getStatusText().equalsIgnoreCase("PENDING"))
        {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        }
        else if(list.getStatusText().equalsIgnoreCase("Success"))
        {
            // rgb(0, 100, 0) is a dark green, easier to read than pure green.
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatusText());

        }
        else if(list.getStatusText().equalsIgnoreCase("Failed"))
        {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        }
        else if(list.getStatusText().equalsIgnoreCase("Hold"))
        {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        }
        else if(list.getStatusText().equalsIgnoreCase("Refunded"))
        {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        }
        else if(list.getStatusText().equalsIgnoreCase("Under Queue"))
        {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        }
        else
        {
            // Any other status text is shown in the view's original colour.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatusText());
        }

        // A positive icon value is loaded as a drawable resource id, with the not-available image
        // as placeholder and on error. Zero or a negative value skips straight to the
        // not-available image.
        if(list.getIcon()>0) {
            Picasso.get().load(list.getIcon())
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }
        else
        {
            Picasso.get().load(R.drawable.imagenotavailable).fit()
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);

        }
        // The complaint icon appears only for "Success", case-insensitively. GONE rather than
        // INVISIBLE lets the layout close the gap on other rows.
        if(list.getStatusText().equalsIgnoreCase("Success"))
        {
            holder.imgComplaint.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgComplaint.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so the captured position always
        // matches the item just bound into this row.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // Transaction number and mobile are read from data when the icon is tapped,
                    // using the captured position.
                    CustomComplaintDialog d = new CustomComplaintDialog(
                            context,data.get(position).getTrnNo(),data.get(position).getCustomerMob()
                    );

                    d.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }
            }
        });

        return row;
    }

    /**
     * defaultStatusColors is stored with the views, so each row remembers its own original status
     * colours.
     */
    static class listHolder
    {
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus,txtStatusmsg, txtoprid,txtDiscR,txtDiscP;
        ImageView imgIcon ,imgComplaint;
        ColorStateList defaultStatusColors;

    }

}
