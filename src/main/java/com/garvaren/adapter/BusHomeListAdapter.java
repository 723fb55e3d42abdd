/*
 * Shows the bus home menu as name and image rows, and turns taps into actions by fixed position, 0
 * through 5. Positions 0, 3 and 4 start another activity and finish the current one. Positions 1
 * and 2 store a choice in the static Constants.whichOption and then show the same non-cancelable
 * ticket-details dialog. Position 5 reads the highest stored city id from the local database and
 * asks the server only for newer cities. The refresh, load-more and long-click hooks do nothing.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelbeVik.Adapter.BusHomeAdapter;
import com.TelbeVik.BusAsyncLib.AsyncCityList;
import com.TelbeVik.BusBeans.BusHomeGeSe;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.garvaren.Bus_BookTicket;
import com.garvaren.Bus_BookTicket_ReportInput;
import com.garvaren.Bus_CancelTicket_ReportInput;
import com.garvaren.CustomDialogTicketDetails;
import com.garvaren.R;

import java.util.ArrayList;

public class BusHomeListAdapter<T> extends BusHomeAdapter<T> {
    /**
     * Elements are cast to BusHomeGeSe in getView, so T must in practice be that type.
     */
    private ArrayList<T> itemList;
    private Context context;
    int layoutResourceId;
    /**
     * Used only to read the last stored city before a sync.
     */
    DatabaseHelper db;


    public BusHomeListAdapter(Activity context, int layoutResourceId, ArrayList<T> itemList) {
        super(context, layoutResourceId, itemList);
        this.itemList = itemList;
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        db = new DatabaseHelper(context);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(int position) {
        // Positions are tied to the order of items in itemList, so reordering the menu changes
        // which action runs.
        if (position == 0) {


            // Starting the next screen and then finishing this one removes the home menu from the
            // back stack.
            Intent busIntent = new Intent(this.context, Bus_BookTicket.class);
            context.startActivity(busIntent);
            ((Activity) context).finish();

        } else if (position == 1) {
            // Options 1 and 2 show the same dialog class and differ only in the value written here
            // first.
            Constants.whichOption = Constants.cancel_ticket_option;

            FragmentManager fm = ((Activity) context).getFragmentManager();
            CustomDialogTicketDetails dialog = new CustomDialogTicketDetails();
            // Back presses and outside touches will not dismiss this dialog.
            dialog.setCancelable(false);

            dialog.show(fm, "dialog");

        } else if (position == 2) {
            Constants.whichOption = Constants.status_ticket_option;

            FragmentManager fm = ((Activity) context).getFragmentManager();
            CustomDialogTicketDetails dialog = new CustomDialogTicketDetails();
            dialog.setCancelable(false);

            dialog.show(fm, "dialog");

        } else if (position == 3) {
            Intent busIntent = new Intent(this.context, Bus_BookTicket_ReportInput.class);
            context.startActivity(busIntent);
            ((Activity) context).finish();

        } else if (position == 4) {
            Intent busIntent = new Intent(this.context, Bus_CancelTicket_ReportInput.class);
            context.startActivity(busIntent);
            ((Activity) context).finish();

        } else if (position == 5) {
            // Sync only cities added after the last one stored locally
            int lastcityId = 0;
            // lastcityId stays 0 when the cursor is null or empty; if the last row's CityID is
            // 120, the sync sends "120".
            Cursor lcity = db.getLastCity(DatabaseHelper.sqtable_ST_City);
            if (lcity != null && lcity.getCount() > 0) {
                lcity.moveToFirst();
                lastcityId = lcity.getInt(lcity.getColumnIndex("CityID"));

            }
            // The cursor is closed whether or not it had rows.
            if (lcity != null) {
                lcity.close();
            }
            // With no connection only an error toast is shown and no request is made.
            if (BasePage.isInternetConnected(context)) {
                AsyncCityList ac = new AsyncCityList(context, new callback() {
                    @Override
                    public void run(String result) {
                        // The callback ignores the result string and always shows the success
                        // toast.
                        BasePage.toastValidationMessage(context, "City synced Sucessfully", R.drawable.success);

                    }
                }, "PID", "PNM", true, "" + lastcityId);

                // The request is started by calling onPreExecute with the method name, not through
                // an execute call.
                ac.onPreExecute("HRTC_SyncPlaceList");
            } else {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);

            }

        }
    }

    @Override
    public void onNewLoadRequired() {

    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listHolder holder = null;
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.menuName = (TextView) row.findViewById(R.id.country_name);
            holder.menuImage = (ImageView) row.findViewById(R.id.country_photo);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // An element of any other type fails here with a ClassCastException.
        BusHomeGeSe homeList = (BusHomeGeSe) itemList.get(position);
        holder.menuName.setText(homeList.getMenuName());
        holder.menuImage.setImageResource(homeList.getMenuImage());
        return row;

    }

    static class listHolder {
        TextView menuName;
        ImageView menuImage;
    }

}
