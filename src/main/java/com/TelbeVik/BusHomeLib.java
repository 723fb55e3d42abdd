/*
 * Wraps the bus_homepage layout and forwards list actions to a BusHomeAdapter attached to its
 * inner ListView. setAdapter must be called before addNewItem, addAll, clearList or startLoading,
 * since these methods use homeAdapter, which is null until then.
 */
package com.TelbeVik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.TelbeVik.Adapter.BusHomeAdapter;

import java.util.List;

public class BusHomeLib<T> extends FrameLayout {

    private ListView listView;
    private BusHomeAdapter<T> homeAdapter;

    public BusHomeLib(Context context) {
        super(context);
        init(context, null);
    }

    public BusHomeLib(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BusHomeLib(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called by all three constructors; attrs is not read.
     */
    public void init(Context context, AttributeSet attrs) {
        final View v = inflate(context, R.layout.bus_homepage, this);
        listView = (ListView) v.findViewById(R.id.bus_home_list);
    }

    public void setAdapter(final BusHomeAdapter<T> infiniteListAdapter) {
        this.homeAdapter = infiniteListAdapter;
        listView.setAdapter(homeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are passed to the adapter by position only.
                homeAdapter.onItemClick(position);
            }
        });
    }

    public void addNewItem(T item2) {
        homeAdapter.addNewItem(listView, item2);
    }

    public void addAll(List<T> items2) {
        homeAdapter.addAll(listView, items2);
    }

    public void clearList() {
        homeAdapter.clearList(listView);
    }

    public void startLoading() {
        // Sets the same adapter again, which makes the ListView rebuild its rows from it.
        listView.setAdapter(homeAdapter);
    }
}
