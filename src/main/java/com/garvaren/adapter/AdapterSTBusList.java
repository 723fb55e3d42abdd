/*
 * Binds a list of available bus routes into list-view rows, one row per item of the list given to
 * the constructor. getView reuses a recycled row when the list view offers one. Otherwise it
 * inflates the given layout and keeps the row's six text views in a listHolder stored as the row's
 * tag. Either way it then writes the item's departure time, fare, route name, bus type, distance
 * and free seats into those views.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.AvailableroutesGeSe;
import com.garvaren.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSTBusList extends ArrayAdapter<AvailableroutesGeSe> {

	/**
	 * getView reads items from this reference by row position rather than through getItem.
	 */
	private List<AvailableroutesGeSe> feedItemList;
	private Context mContext;
    int layoutResourceId;

    public AdapterSTBusList(Context context, int layoutResourceId,
                            ArrayList<AvailableroutesGeSe> optionsList) {
        super(context, layoutResourceId,optionsList);

        this.feedItemList = optionsList;
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException when the first row is inflated.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            // attachToRoot is false because the list view adds the row itself; parent is passed
            // only so the layout's parameters resolve against it.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();

            holder.departure = (TextView)row.findViewById(R.id.dtime);
            holder.fare = (TextView)row.findViewById(R.id.fare);
            holder.routename = (TextView)row.findViewById(R.id.routeName);
            holder.bustype = (TextView)row.findViewById(R.id.busType);
            holder.distance = (TextView)row.findViewById(R.id.distance);
            holder.seats = (TextView)row.findViewById(R.id.seatAvaibility);


            // The tag lets a recycled row skip the six findViewById lookups on later binds.
            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        // Every text is set on each bind, so a reused row keeps nothing from the item it showed
        // before.
        AvailableroutesGeSe dc_list = feedItemList.get(position);
        holder.departure.setText(dc_list.getDepartureTime());
        // Fixed text is added around three values: a fare of 450 shows as "Rs. 450", a distance of
        // 12 as "12 Km", and 5 seats as "5 Seats Left".
        holder.fare.setText("Rs. " + dc_list.getFare());
        holder.routename.setText(dc_list.getRouteName());
        holder.bustype.setText(dc_list.getBusType());
        holder.distance.setText(dc_list.getDistance() +" Km");
        holder.seats.setText(dc_list.getSeatAvaibility()+" Seats Left");


        return row;
    }

    static class listHolder
    {
        TextView departure,fare,routename,bustype,distance,seats;
    }
}
