/*
 * ArrayAdapter over the list passed in. Subclasses supply handlers for refresh, load-more, click
 * and long-click, and the handlers take row positions. addNewItem, addAll and clearList pass
 * straight to the adapter's add, addAll and clear, which by default refresh any attached list.
 */
package com.TelbeVik.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter behind BusHomeLib: it holds the given list, and the subclass answers row clicks by position.
 */
public abstract class BusHomeAdapter<T> extends ArrayAdapter<T> {

    public BusHomeAdapter(Context context, int layoutResourceId, ArrayList<T> itemList) {
        super(context, layoutResourceId, itemList);
    }

    public abstract void onRefresh();

    public abstract void onItemClick(int position);

    public abstract void onNewLoadRequired();

    public abstract void onItemLongClick(int position);

    public void addNewItem(ListView listView, T item) {
        add(item);
    }

    public void addAll(ListView listView, List<T> items) {
        addAll(items);
    }

    public void clearList(ListView listView) {
        clear();
    }
}
