/*
 * Builds a header and a seven-column grid in code, then fills the grid for one month at a time in
 * showMonth: seven weekday names, blank cells up to the first day's weekday, then the day numbers.
 * The month Calendar is the state shared by the arrow buttons, the grid click listener and
 * showMonth. The arrows shift it by a month and redraw, and a click maps its cell back to a day of
 * it. leadingBlanks, set by each showMonth, is what lets that mapping skip the blanks.
 */
package com.TelbeVik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar: a header with the month and buttons to the previous and next month, and a grid of its days under
 * the weekday names. Tapping a day hands its date to the EventHandler.
 */
public class Bus_CalendarView extends LinearLayout {

    public interface EventHandler {
        void onDayPress(Date date);
    }

    private static final int HEADER_CELLS = 7;
    /**
     * Shown month, held on day 1 after each showMonth; it also keeps the time of day the view was
     * created, which is carried into every date handed out.
     */
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final GridView grid;
    /**
     * Blank cells before day 1 in the shown month, from 0 when the month starts on Sunday to 6
     * when it starts on Saturday.
     */
    private int leadingBlanks;
    private EventHandler eventHandler;

    public Bus_CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button prev = new Button(context);
        prev.setText("<");
        Button next = new Button(context);
        next.setText(">");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);
        grid = new GridView(context);
        grid.setNumColumns(7);
        addView(grid);

        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the cell back to a day: the first 7 cells are headers, then come the
                // blanks. If the month starts on a Wednesday, leadingBlanks is 3 and position 10
                // gives 10 - 7 - 3 + 1 = 1. Header and blank cells give a day below 1 and are
                // ignored, as is any click while no handler is set.
                int day = position - HEADER_CELLS - leadingBlanks + 1;
                if (eventHandler == null || day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) return;
                // Cloned so that setting the day does not move the shown month.
                Calendar date = (Calendar) month.clone();
                date.set(Calendar.DAY_OF_MONTH, day);
                eventHandler.onDayPress(date.getTime());
            }
        });
        showMonth();
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    private void showMonth() {
        // Day 1 is needed so DAY_OF_WEEK below gives the month's first weekday; it also keeps
        // later month steps from clamping a day such as the 31st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime()));
        ArrayList<String> cells = new ArrayList<>();
        for (String name : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) cells.add(name);
        leadingBlanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leadingBlanks; i++) cells.add("");
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) cells.add(String.valueOf(day));
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 8, 0, 8);
                return cell;
            }
        });
    }
}
