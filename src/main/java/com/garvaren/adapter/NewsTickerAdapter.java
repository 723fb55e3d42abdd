package com.garvaren.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garvaren.R;

import java.util.ArrayList;

/**
 * One news or notification text per row. The row layout (newsticker_list_item) holds the
 * TextView news_text that shows the string.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

	public NewsTickerAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
		super(context, layoutResourceId, R.id.news_text, data);
	}
}
