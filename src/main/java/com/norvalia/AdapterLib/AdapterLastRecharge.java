/*
 * Binds recent recharge records to list rows, showing each record's transaction number, date,
 * customer number, amount, operator id, discounts and a status text colored by its value. The
 * constructor picks a storage root once, under which getView looks for cached operator icons. For
 * each row the icon comes from a bundled drawable named after the service type and image id, then
 * from a cached .jpg under that root, and otherwise BasePage is asked to download it while a
 * placeholder shows. Rows whose status is success show a complaint icon that opens
 * CustomComplaintDialog for that row's transaction.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.CustomComplaintDialog;
import com.norvalia.R;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<LastRechargeGeSe> data = new ArrayList<LastRechargeGeSe>();
    /**
     * Root for the cached icon files, set once in the constructor; every icon path built in
     * getView starts here.
     */
    private File extBaseDir;
    private BasePage baseP;


    /**
     * The same list is given to ArrayAdapter and kept in data, so getView and the click listener
     * read the records the adapter counts.
     */
    public AdapterLastRecharge(Context context, int layoutResourceId,
                               ArrayList<LastRechargeGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseP=new BasePage();

        // Uses external storage when BasePage reports it available, otherwise the device data
        // directory.
        if(baseP.checkExternalStorage()){
            extBaseDir= Environment.getExternalStorageDirectory();
        }else {
            extBaseDir= Environment.getDataDirectory();
        }
    }

    /**
     * Rows are recycled: a new row is inflated and its views cached in a listHolder set as the
     * tag, while a reused row reads them back from the tag, so every visible property must be set
     * again on each bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final listHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();

            holder.imgComplaint=(ImageView) row.findViewById(R.id.cmplnt_image);
            holder.imgIcon = (ImageView) row.findViewById(R.id.opr_image);
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.txtMobNo = (TextView) row.findViewById(R.id.mobNo);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
            // The status text's colors are saved at inflation so that an unknown status can
            // restore them; otherwise a recycled row would keep the color of the status it last
            // showed.
            holder.statusColors = holder.txtStatus.getTextColors();
            holder.txtoprid = (TextView) row.findViewById(R.id.oprid);
            holder.txtDiscR = (TextView) row.findViewById(R.id.disc_R);
            holder.txtDiscP = (TextView) row.findViewById(R.id.disc_P);
            holder.discount_layout=(LinearLayout)row.findViewById(R.id.disc_layout);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        // When the configured URL contains any of these four host names, the discount block is
        // hidden.
        if(CommonSettingGeSe.getURL().contains("www.retailer-one.example") || CommonSettingGeSe.getURL().contains("www.retailer-two.example") || CommonSettingGeSe.getURL().contains("www.retailer-three.example") || CommonSettingGeSe.getURL().contains("www.retailer-four.example")) {
            holder.discount_layout.setVisibility(View.GONE);
        }

        LastRechargeGeSe list = data.get(position);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getLTrnDate());
        holder.txtMobNo.setText(list.getCustomerno());
        // Amounts are shown with a "Rs : " prefix and the percentage discount with a "%" suffix,
        // for example "Rs : 100" and "2.5%".
        holder.txtAmount.setText("Rs : " + list.getAmount());
        holder.txtoprid.setText(list.getOperatorId());
        holder.txtDiscR.setText("Rs : " + list.getRTDiscountR());
        holder.txtDiscP.setText(list.getRTDiscountP() + "%");

        // Statuses are matched case-insensitively, so "success" and "SUCCESS" both get dark green
        // rgb(0, 100, 0); any other status keeps the saved default colors.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatus());
        }else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatus());
        }else if (list.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatus());
        }else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatus());
        }else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatus());
        } else {
            holder.txtStatus.setTextColor(holder.statusColors);
            holder.txtStatus.setText(list.getStatus());
        }

        // Visibility is set in both branches because a recycled row may still show the complaint
        // icon from an earlier record.
        if(list.getStatus().equalsIgnoreCase("Success")) {
            holder.imgComplaint.setVisibility(View.VISIBLE);
        }
        else
            holder.imgComplaint.setVisibility(View.GONE);

        // A new listener replaces the old one on each bind, and it captures this bind's final
        // position, so a click opens the dialog for the record currently shown.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The context must be an Activity for its FragmentManager; any failure while
                    // building or showing the dialog is printed and logged to Crashlytics instead
                    // of being thrown.
                    FragmentManager fm = ((Activity) context).getFragmentManager();

                    CustomComplaintDialog dgComplaint = new CustomComplaintDialog(context,data.get(position).getTrnNo(),
                            data.get(position).getCustomerno());
                    dgComplaint.show(fm, "dialog");
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        // Service type "1", "2" or "3" maps to 0, 1 or 2, and any other value to -1, which picks
        // the default name below.
        int sty=0;
        String service_type=list.getServiceType();

        switch (service_type){
            case "1":
                sty=0;
                break;
            case "2":
                sty=1;
                break;
            case "3":
                sty=2;
                break;
            default:
                sty=-1;
                break;
        }
        // The icon name joins a type prefix with the image id, for example service type "2" with
        // image id "15" gives "d15"; an unknown type gives "imagenotavailable".
        String edited_serviceid="";
        switch (sty) // this is done for image downloading at right place
        {
            case 0:
                edited_serviceid="pr"+list.getImageOpr();
                break;
            case 1:
                edited_serviceid="d"+list.getImageOpr();
                break;
            case 2:
                edited_serviceid="po"+list.getImageOpr();
                break;
            default:
                edited_serviceid="imagenotavailable";
                break;
        }
        // For the example above the file path is <root>/<app name>/d15.jpg.
        File tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+ "/" + edited_serviceid + ".jpg");
        // getIdentifier returns 0 when the app has no drawable with that name, so a bundled icon
        // takes priority over a cached file.
        int imageid = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
        if(imageid!=0) {
            Picasso.get()
                    .load(imageid)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }
        else {
            if(tempfile.exists()) {
                Picasso.get()
                        .load(tempfile)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);
            }else {
                try {
                    // This asks BasePage to fetch the image under the derived name. The icon
                    // shows the placeholder during this bind.
                    if (!edited_serviceid.equalsIgnoreCase("imagenotavailable")) {
                        // Cancelling any pending Picasso load into this recycled view stops an
                        // older request from replacing the placeholder after it is set.
                        Picasso.get().cancelRequest(holder.imgIcon);
                        holder.imgIcon.setImageResource(R.drawable.imagenotavailable);
                        baseP.requestForImageDownload(context, list.getServiceId(), edited_serviceid, "269");
                    } else {
                        Picasso.get()
                                .load(R.drawable.imagenotavailable)
                                .fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.imgIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return row;

    }

    /**
     * Holds the row's views so that findViewById runs only when a row is inflated, along with the
     * status text's original colors.
     */
    static class listHolder {
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP;
        ImageView imgComplaint, imgIcon;
        ColorStateList statusColors;
        LinearLayout discount_layout;
    }

}
