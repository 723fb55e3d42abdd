package com.garvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

/**
 * Table adapter whose cells are plain text. Subclasses give the row and column counts and sizes,
 * the layout of each cell and its text; row -1 and column -1 are the headers. Each cell layout
 * must hold a TextView with id android:id/text1.
 */
public abstract class SampleTableAdapter implements TableAdapter {
	private final LayoutInflater inflater;

	public SampleTableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
		return convertView;
	}

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);
}
