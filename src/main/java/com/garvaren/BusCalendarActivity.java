/*
 * Lets the user pick a travel date and returns it to the calling activity. A tapped calendar day,
 * the today button, the tomorrow button and the back key each put a Date under the selectdate
 * string key into one shared Intent, set result code 3 and finish. A tapped day is returned only
 * when BasePage.checkDate accepts it; otherwise a toast appears and the screen stays open. Back
 * also returns code 3, but with a null date.
 */
package com.garvaren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.TelbeVik.Bus_CalendarView;
import com.norvalia.BasePage;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class BusCalendarActivity extends AppCompatActivity {

    Button btnToday,btnTomorrow;
    /**
     * Shared by every exit path; each path overwrites the selectdate extra just before finishing.
     */
    Intent intent = new Intent();
    /**
     * Holds the outcome of the latest checkDate call; if checkDate throws, it keeps its earlier
     * value, which is false before any check succeeds.
     */
    private boolean isValidDate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bus_calendar_main);

        Bus_CalendarView cv = ((Bus_CalendarView) findViewById(R.id.calendar_view));
        btnToday = (Button) findViewById(R.id.btntoday);
        btnTomorrow = (Button) findViewById(R.id.btntomorrow);

        cv.setEventHandler(new Bus_CalendarView.EventHandler() {
            @Override
            public void onDayPress(Date date) {
                try {
                    isValidDate = BasePage.checkDate(date);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if(isValidDate) {
                    intent.putExtra(getResources().getString(R.string.selectdate), date);
                    setResult(3, intent);
                    finish();
                } else {
                    Toast.makeText(BusCalendarActivity.this, "Not Valid", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date defaultDate = new Date();
                intent.putExtra(getResources().getString(R.string.selectdate), defaultDate);
                setResult(3,intent);
                finish();
            }
        });

        btnTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.getTime();
                // Adding to DAY_OF_YEAR rolls over month and year ends, so 31 December becomes 1
                // January of the next year.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = calendar.getTime();

                intent.putExtra(getResources().getString(R.string.selectdate), tomorrow);
                setResult(3,intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        Date date = null;
        // A null Date is still stored under the key, so the result holds the key mapped to null
        // rather than lacking it.
        intent.putExtra(getResources().getString(R.string.selectdate), date);
        setResult(3,intent);
        finish();
    }
}
