// Replacement for TableFixHeaders (not served by any registry here): lays out the adapter's cells,
// header row and column included, as rows of a vertical layout.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends LinearLayout {
    public TableFixHeaders(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(TableAdapter adapter) {
        removeAllViews();
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                View cell = adapter.getView(row, column, null, rowLayout);
                rowLayout.addView(cell, new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            addView(rowLayout);
        }
    }
}
