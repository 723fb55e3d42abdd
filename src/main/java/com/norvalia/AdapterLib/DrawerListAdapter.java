package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Lists the drawer rows, each with its title and icon. The row layout's root is a LinearLayout
 * holding R.id.title and R.id.img; BasePage reads the clicked row's title back from R.id.title.
 */
public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item> {
    int layoutResourceId;
    ArrayList<drawer_listview_item> data;

    public DrawerListAdapter(Context context, int layoutResourceId, ArrayList<drawer_listview_item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        drawer_listview_item item = data.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getDrawerMenuTitle());
        ((ImageView) row.findViewById(R.id.img)).setImageResource(item.getDrawerMenuIcon());
        return row;
    }
}
