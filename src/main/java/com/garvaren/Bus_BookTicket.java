/*
 * Collects a bus search (origin city, destination city and travel date), asks a route lookup task
 * for available routes and opens the bus list when the lookup succeeds. The two city rows start
 * Bus_City_search and the date row starts BusCalendarActivity, each with its own request code.
 * onActivityResult copies the returned name, id or date into the screen's fields. The search
 * button checks that both city labels and the date string are non-empty before starting
 * AsynctaskSTBusRoute. On a success status the choices are copied into static Constants fields
 * before STBusList is started and this screen finishes.
 */
package com.garvaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsynctaskSTBusRoute;
import com.TelbeVik.BusBeans.AvailableroutesGeSe;
import com.TelbeVik.BusInterfaces.RouteCallback;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Bus_BookTicket extends BaseActivity {
    LinearLayout fromCityLayout, toCityLayout, dateCityLayout;
    TextView fromCity, toCity, dateCity;
    Button btnTomorrow, btnsearchBus;
    /**
     * The city ids are set only in onActivityResult and stay 0 until a city is picked. They are
     * passed to the route task and copied to Constants, but the search button checks the TextView
     * labels, not these ids.
     */
    int fromcityId, tocityId;
    String selectedFromCity, selectedToCity;
    /**
     * selectedDate holds the convertDatetoString form of the chosen day, which is what the route
     * task receives. seDate keeps the same day as a Date for Constants.finalDate, and dateCity
     * shows it in the device's default date format.
     */
    String selectedDate;
    Date seDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_bookticket);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.book_ticket);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        fromCityLayout = (LinearLayout) findViewById(R.id.fromcityLayout);
        toCityLayout = (LinearLayout) findViewById(R.id.toLayout);
        dateCityLayout = (LinearLayout) findViewById(R.id.dateLayout);

        fromCity = (TextView) findViewById(R.id.fromCity);
        toCity = (TextView) findViewById(R.id.toCity);
        dateCity = (TextView) findViewById(R.id.bus_date);
        btnTomorrow = (Button)findViewById(R.id.btnTomorrow);

        btnsearchBus = (Button) findViewById(R.id.btnsearchBus);

        // Starts with today, so a search can run without opening the calendar. The display text
        // and both stored forms are set together here and at every later date change, so they stay
        // in step.
        DateFormat df = SimpleDateFormat.getDateInstance();
        Date dt = new Date();
        dateCity.setText("" + df.format(dt));
        seDate = dt;
        selectedDate = convertDatetoString(dt);

        // Request code 1 and cityType 1 mark the origin picker; onActivityResult uses the request
        // code to decide which label and id to fill.
        fromCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _view) {
                // A failure to launch the picker is logged to Crashlytics and shown as a generic
                // error toast instead of crashing the screen.
                try {
                    Intent i = new Intent(Bus_BookTicket.this, Bus_City_search.class);
                    i.putExtra("cityType", 1);
                    startActivityForResult(i, 1);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Crashlytics.logException(npe);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    Crashlytics.logException(anf);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

            }
        });

        // Same pattern as the origin row, with 2 as both request code and cityType, so the result
        // lands in the destination label and id.
        toCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _view) {
                try {
                    Intent i = new Intent(Bus_BookTicket.this, Bus_City_search.class);
                    i.putExtra("cityType", 2);
                    startActivityForResult(i, 2);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Crashlytics.logException(npe);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    Crashlytics.logException(anf);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

            }
        });

        // The calendar screen gets request code 3; its chosen Date comes back as a serializable
        // extra keyed by the selectdate string resource.
        dateCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _view) {

                try {
                    Intent i = new Intent(Bus_BookTicket.this, BusCalendarActivity.class);
                    startActivityForResult(i, 3);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Crashlytics.logException(npe);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    Crashlytics.logException(anf);
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

            }
        });

        btnTomorrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _view) {
                // Calendar.add on DAY_OF_YEAR carries into the next month or year, so on the last
                // day of a month the result is the first day of the next one. The current time of
                // day is kept.
                Calendar cal = Calendar.getInstance();
                cal.getTime();

                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date dt1 = cal.getTime();

                DateFormat df = SimpleDateFormat.getDateInstance();
                dateCity.setText(""+df.format(dt1));
                seDate = dt1;
                selectedDate = BasePage.convertDatetoString(dt1);

            }
        });

        btnsearchBus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View _view) {

                // Validation reads the visible labels, so a city counts as chosen once its label
                // has text, however that text was set.
                selectedFromCity = fromCity.getText().toString();
                selectedToCity = toCity.getText().toString();

                // Each failed check shows a toast, requests focus on the related view and returns,
                // so only the first missing value is reported per tap.
                if (selectedFromCity.length() > 0) {
                } else {
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.plsentercity), R.drawable.error);
                    fromCity.requestFocus();
                    return;
                }

                if (selectedToCity.length() > 0) {
                } else {
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.plsentercity), R.drawable.error);
                    toCity.requestFocus();
                    return;
                }

                if (selectedDate.length() > 0) {
                } else {
                    toastValidationMessage(Bus_BookTicket.this, Bus_BookTicket.this.getResources().getString(R.string.plsenterdate), R.drawable.error);
                    dateCity.requestFocus();
                    return;
                }


                try {
                    boolean con = isInternetConnected(Bus_BookTicket.this);
                    if (con) {
                        // Runs when the route task reports back. The outcome is read from the
                        // shared ResponseString status, where "0" means success; the routes list
                        // passed in is not used here.
                        RouteCallback rc = new RouteCallback() {
                            @Override
                            public void run(ArrayList<AvailableroutesGeSe> Response) {
                                if (ResponseString.getStcode().equals("0")) {
                                    // The search is stored in the static Constants fields rather
                                    // than as Intent extras; the Intent started below carries
                                    // none.
                                    Constants.finalDate = seDate;
                                    Constants.intenttag_fcityName = selectedFromCity;
                                    Constants.intenttag_tcityName = selectedToCity;
                                    Constants.fromCityId = fromcityId;
                                    Constants.toCityId = tocityId;
                                    try {
                                        Intent i = new Intent(Bus_BookTicket.this, STBusList.class);
                                        startActivity(i);
                                        // Finishing removes this screen from the back stack, so
                                        // pressing back from the list does not return to this
                                        // form.
                                        Bus_BookTicket.this.finish();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                    }
                                } else {
                                    // Any other status shows the message held in ResponseString
                                    // and leaves the form as it is for another try.
                                    toastValidationMessage(Bus_BookTicket.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };

                        // The task receives the two city ids, the converted date string and a
                        // fixed list of field keys. It is started by calling its onPreExecute with
                        // a fixed request name rather than through execute.
                        AsynctaskSTBusRoute atw = new AsynctaskSTBusRoute(Bus_BookTicket.this, rc, fromcityId, tocityId, selectedDate, "RID", "RNAME", "DTIME", "ATIME", "FARE", "BTID", "BTNM", "DIST", "SA");
                        atw.onPreExecute("HRTC_GetAvailableRoutes");
                    } else {
                        // When isInternetConnected returns false, no request is made and only a
                        // toast is shown.
                        toastValidationMessage(Bus_BookTicket.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // An exception thrown while building or starting the task is logged to
                    // Crashlytics without a toast.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    /**
     * Returns true for every item, including items not matched below, so no item reaches the
     * superclass handler. Sign-out calls logout and then finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;

            case R.id.action_signout:
                logout(this);
                finish();
                break;

        }
        return true;
    }

    /**
     * Back first closes the drawer in fullLayout if it is open. Otherwise this screen finishes and
     * ST_Bus_HomePage is started with FLAG_ACTIVITY_CLEAR_TOP, which clears any screens above an
     * existing instance of it in the task.
     */
    @Override
    public void onBackPressed() {

        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(Bus_BookTicket.this, ST_Bus_HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * resultCode is not checked; the request code alone picks the branch. If a picker returns
     * without data, the exception from reading the extras is caught below and a generic error
     * toast is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        try {
            if (requestCode == 1) {
                String cityName = i.getExtras().getString("CityName");
                int cityId = i.getExtras().getInt("CityId");

                // A result is applied when it has a non-empty name or a non-zero id. A result with
                // no name and id 0 leaves the previous choice untouched.
                if ((cityName != null && cityName.length() > 0) || cityId != 0) {
                    fromCity.setText(cityName);
                    fromcityId = cityId;
                }
            } else if (requestCode == 2) {
                String cityName = i.getExtras().getString("CityName");
                int cityId = i.getExtras().getInt("CityId");

                if ((cityName != null && cityName.length() > 0) || cityId != 0) {
                    toCity.setText(cityName);
                    tocityId = cityId;
                }
            } else if (requestCode == 3) {
                // A null date keeps the current choice; otherwise the display text, seDate and
                // selectedDate are all replaced together.
                Date dt = (Date) i.getSerializableExtra(getResources().getString(R.string.selectdate));
                DateFormat df = SimpleDateFormat.getDateInstance();
                if (dt != null) {
                    dateCity.setText("" + df.format(dt));
                    seDate = dt;
                    selectedDate = convertDatetoString(dt);
                }
            }
        } catch (Exception e) {
            toastValidationMessage(Bus_BookTicket.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    /**
     * The inherited closeProgressDialog runs on every pause, including when a picker or the bus
     * list is started over this screen.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        closeProgressDialog();

    }

}
