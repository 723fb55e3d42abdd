/*
 * Shows a list of services, each row holding the service name and an icon loaded from a cached
 * .jpg named by the service id under a storage root, or a placeholder image when that file does
 * not exist. The root is chosen once in the constructor, and rows are recycled through a tagged
 * holder.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterUtilityServices extends ArrayAdapter<OperatorListGeSe> {

    Context context;
    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    /**
     * Reassigned on every getView call, so it only holds the path of the row bound most recently.
     */
    File tempfile;
    File extBaseDir;
    BasePage baseP;

    public AdapterUtilityServices(Context context, int layoutResourceId,
                                  ArrayList<OperatorListGeSe> data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        // A new row is inflated and its views stored in a listHolder tag, while a recycled row
        // reads them back, so the title and icon are set again on every bind.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.img);
            holder.txtTitle = (TextView) row.findViewById(R.id.heading);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        OperatorListGeSe list = data.get(position);
        holder.txtTitle.setText(list.getServiceName());

        // For service id "12" the path is <root>/<app name>/12.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile()+ "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg");

        // No download is requested here, so a missing file shows the placeholder until something
        // else writes the file.
        if (tempfile.exists()) {
            Picasso.get()
                    .load(tempfile)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        } else {
            Picasso.get()
                    .load(R.drawable.imagenotavailable)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }
        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
