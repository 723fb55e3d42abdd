/*
 * Shows the bus routes found for one day between two cities, lets the user re-sort them by
 * departure time, fare or bus type, step the day forward or back, and pick a route to open its
 * seat layout. The list starts as the shared AsynctaskSTBusRoute.Routearray, and each sort
 * reorders that same list in place before the adapter is told to redraw. Trip details travel
 * through static Constants fields: the search cities and date are read from them, and a picked
 * route writes its times, date, type and id back before the seat layout screen opens. Day changes
 * go through updateBusList, which keeps the previous day and list so restoreShownRoutes can put
 * them back when a fetch fails.
 */
package com.garvaren;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.AsynctaskSTBusRoute;
import com.TelbeVik.BusAsyncLib.AsynctaskSTBusSeatlayout;
import com.TelbeVik.BusBeans.AvailableroutesGeSe;
import com.TelbeVik.BusBeans.STBusSeatGeSe;
import com.TelbeVik.BusInterfaces.RouteCallback;
import com.TelbeVik.BusInterfaces.seatLayoutinterface;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.AdapterSTBusList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class STBusList extends AppCompatActivity {

    private ImageView btnPrev;
    private ImageView btnNext;
    /**
     * Each sort button stores its direction for the next click as a tag keyed by its own id: time
     * uses 1 and 4, fare uses 3 and 6, and bus type uses 2 and 5.
     */
    Button timeButton;
    Button fareButton;
    Button typeButton;
    TextView txtdate;
    ListView busList;
    /**
     * Result of the last BasePage.checkDate call made for a step back; when it is false the step
     * is undone.
     */
    private boolean isValidDate;

    /**
     * The day being browsed. It moves as soon as an arrow is tapped, and the route request is made
     * for it.
     */
    private Calendar currentDate =  Calendar.getInstance();
    /**
     * The day of the list now on screen, updated only by updateDate after a successful fetch;
     * restoreShownRoutes rolls currentDate back to it.
     */
    private Calendar fetchDate =  Calendar.getInstance();
    String selectedDate;
    /**
     * Default-locale date format used for the day label.
     */
    DateFormat df = SimpleDateFormat.getDateInstance();
    ArrayList<AvailableroutesGeSe> routeList;
    /**
     * Copy of the routes on screen, taken just before a day change so that a failed fetch can put
     * them back.
     */
    private ArrayList<AvailableroutesGeSe> shownRoutes = new ArrayList<>();
    AdapterSTBusList adapter1;
    BaseActivity ba = new BaseActivity();
    /**
     * Scratch fields that the time comparators overwrite on every comparison; they carry nothing
     * from one sort to the next.
     */
    Date d1 = null;
    Date d2 = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list);

        // Installs the crash handler only when the default handler is not already an
        // ExceptionHandler, so recreating this screen does not install it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(STBusList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        // The title reads as "A To B" with the stored city names.
        String title  = Constants.intenttag_fcityName+ " To " + Constants.intenttag_tcityName;
        actionBar.setTitle(title);

        // Both calendars start on the stored search date, so the label and the rollback date agree
        // from the start.
        currentDate.setTime(Constants.finalDate);
        fetchDate.setTime(Constants.finalDate);

        btnPrev = (ImageView)findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView)findViewById(R.id.calendar_next_button);
        busList = (ListView)findViewById(R.id.bus_list);
        txtdate = (TextView) this.findViewById(R.id.calendar_date_display);
        timeButton =(Button)findViewById(R.id.timeButton);
        fareButton =(Button)findViewById(R.id.fareButton);
        typeButton=(Button)findViewById(R.id.bustypeButton);
        // each button's tag holds the sort direction to apply on its next click
        timeButton.setTag(R.id.timeButton,4);
        typeButton.setTag(R.id.bustypeButton,5);
        fareButton.setTag(R.id.fareButton,6);

        txtdate.setText(""+ df.format(Constants.finalDate));

        routeList =  new ArrayList<>();
        routeList = AsynctaskSTBusRoute.Routearray;                      // array of routelist
        // The adapter is built on the shared static list itself, so the sorts below reorder
        // exactly what the adapter shows.
        adapter1 = new AdapterSTBusList(this, R.layout.st_bus_list_row, routeList);
        busList.setAdapter(adapter1);
        // Setting the time tag to 1 makes the next timeSorting call sort by earliest departure.
        // That call then leaves the tag at 4 and highlights the time button.
        timeButton.setTag(R.id.timeButton,1);
        timeSorting();

        //**********for sorting***********//
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bustypeSorting();
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSorting();
            }
        });

        fareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fareSorting();

            }
        });

        //**********next Date***********//

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day moves forward before the fetch. If the fetch fails, restoreShownRoutes
                // moves it back to fetchDate.
                currentDate.add(Calendar.DATE, 1);
                // The snapshot is taken before the adapter is cleared, because restoreShownRoutes
                // refills the list from it.
                shownRoutes = new ArrayList<>(routeList);
                adapter1.clear();
                updateBusList();
            }
        });

        //**********Previous Date***********//

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Steps back one day and asks BasePage.checkDate whether that day is allowed.
                    // If it is not, the else branch adds the day back so that currentDate stays on
                    // the day shown.
                    currentDate.add(Calendar.DATE, -1);
                    isValidDate = BasePage.checkDate(currentDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isValidDate) {
                    shownRoutes = new ArrayList<>(routeList);
                    adapter1.clear();
                    updateBusList();
                } else
                    currentDate.add(Calendar.DATE, 1);
            }
        });

        busList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes routeList because the adapter was built on that list.
                final AvailableroutesGeSe selected = routeList.get(position);
                final String routeId = selected.getRouteId();
                // The times and the browsed day are stored in Constants before the seat check, so
                // they are written even when the bus turns out to be full.
                Constants.finalDeparture = selected.getDepartureTime();
                Constants.finalArrival = selected.getArrivalTime();
                String departure = selected.getDepartureTime();
                String arrival = selected.getArrivalTime();
                Constants.finalDate = currentDate.getTime();
                selectedDate = BasePage.convertDatetoString(Constants.finalDate);

                // A seat availability of "0" means no seats and is compared as text. The method
                // returns before any network call is made.
                if (selected.getSeatAvaibility().equalsIgnoreCase("0")) {
                    BasePage.toastValidationMessage(STBusList.this, "This Bus Full !!!", R.drawable.error);
                    return;
                }

                Log.d("selected buslist date",BasePage.convertDatetoString(Constants.finalDate));

                try {
                    boolean con = BaseActivity.isInternetConnected(STBusList.this);
                    if (con) {
                        // The seat layout request carries the route id, the city ids, the day as a
                        // string and both times. Its callback reads the shared ResponseString
                        // status to decide whether to open the seat screen.
                        AsynctaskSTBusSeatlayout atw =
                                new AsynctaskSTBusSeatlayout(STBusList.this, new seatLayoutinterface() {
                                    @Override
                                    public void run(ArrayList<STBusSeatGeSe> result1) {
                                        String stMsg  = ResponseString.getStcode();
                                        // Status "0" counts as success. The bus type, type id and
                                        // route id go into Constants for the next screen, the fare
                                        // is parsed to a double and passed as an extra, and this
                                        // screen finishes. Any other status shows the server
                                        // message and the user stays here.
                                        if(stMsg.equals("0")){
                                            Constants.busType = selected.getBusType();
                                            Constants.busTypeid = selected.getBusTypeId();
                                            Constants.routeId = selected.getRouteId();
                                            Intent i = new Intent(STBusList.this, STBusSeatLayout.class);
                                            i.putExtra(Constants.intenttag_fare,Double.parseDouble(selected.getFare()));
                                            startActivity(i);
                                            finish();
                                        }else {
                                            BasePage.toastValidationMessage(STBusList.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                },routeId,""+Constants.fromCityId,""+Constants.toCityId,selectedDate,departure,arrival,"ROWCNT",
                                    "COLCNT","ROW","COL","SNO","SST","STP","SQT");
                        // The request is given the operation name through onPreExecute, and the
                        // callback above handles its reply.
                        atw.onPreExecute("HRTC_GetBusLayout");
                    } else {
                        BasePage.toastValidationMessage(STBusList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Exceptions from the connection check or the request setup are printed and
                    // sent to Crashlytics instead of ending the screen.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Puts all three buttons back to their start state, with every arrow down and tags at 4, 5 and
     * 6. It then sets the time tag to 1 so the list is re-sorted earliest departure first with the
     * time button highlighted. It runs after each successful day change.
     */
    protected void resetButtons()
    {
        timeButton.setTag(R.id.timeButton,4);
        typeButton.setTag(R.id.bustypeButton,5);
        fareButton.setTag(R.id.fareButton,6);
        fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
        typeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
        timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
        timeButton.setTag(R.id.timeButton,1);
        timeSorting();
    }
    /**
     * Toggles fare order by parsing each fare as a double, so "95.5" sorts before "150" instead of
     * after it as text would. Tag 6, the start value, sorts the highest fare first, shows the up
     * arrow and sets the tag to 3. Tag 3 sorts the lowest fare first, shows the down arrow and
     * sets the tag to 6.
     */
    protected void fareSorting()
    {
        setButtonColor(R.id.fareButton);
        int tag = (Integer) fareButton.getTag(R.id.fareButton);
        if(tag==3){
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
            fareButton.setTag(R.id.fareButton,6);
            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>() {

                public int compare(AvailableroutesGeSe obj1, AvailableroutesGeSe obj2) {

                    double ticketPirce1 = Double.parseDouble(obj1.getFare());
                    double ticketPirce2 = Double.parseDouble(obj2.getFare());

                    if (ticketPirce1 < ticketPirce2) {
                        return -1;} else if (ticketPirce1 > ticketPirce2) {
                        return 1; } else { return 0; }
                }
            });
        }else if (tag==6){
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.upper_arrow, 0);
            fareButton.setTag(R.id.fareButton,3);
            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>() {
                public int compare(AvailableroutesGeSe obj1, AvailableroutesGeSe obj2) {
                    double ticketPirce1 = Double.parseDouble(obj1.getFare());
                    double ticketPirce2 = Double.parseDouble(obj2.getFare());
                    if (ticketPirce1 > ticketPirce2) {
                        return -1;} else if (ticketPirce1 < ticketPirce2) {
                        return 1; } else { return 0; }
                }
            });
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * Toggles order by bus type name, ignoring case, so "AC" and "ac" tie. Tag 5, the start value,
     * sorts Z to A with the up arrow and sets the tag to 2. Tag 2 sorts A to Z with the down arrow
     * and sets the tag to 5.
     */
    protected void bustypeSorting()
    {
        setButtonColor(R.id.bustypeButton);
        int tag = (Integer)typeButton.getTag(R.id.bustypeButton);
        if(tag==2){
            typeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
            typeButton.setTag(R.id.bustypeButton, 5);
            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>()  {
                @Override
                public int compare(AvailableroutesGeSe o1, AvailableroutesGeSe o2) {
                    return o1.getBusType().compareToIgnoreCase(o2.getBusType());
                }
            });
        }else if (tag==5){
            typeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.upper_arrow, 0);
            typeButton.setTag(R.id.bustypeButton,2);
            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>()  {
                @Override
                public int compare(AvailableroutesGeSe o1, AvailableroutesGeSe o2) {
                    return o2.getBusType().compareToIgnoreCase(o1.getBusType());
                }
            });
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * Toggles order by departure time, so when ascending "10:15 AM" (10:15) comes before "09:30
     * PM" (21:30). Tag 1 sorts earliest first and sets the tag to 4; tag 4 sorts latest first and
     * sets it to 1.
     */
    protected void timeSorting()
    {
        setButtonColor(R.id.timeButton);
        int tag = (Integer) timeButton.getTag(R.id.timeButton);
        // The English locale is fixed so that the AM and PM markers parse whatever the device
        // language is.
        final SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        if(tag==1){

            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.lower_arrow, 0);
            timeButton.setTag(R.id.timeButton,4);

            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>() {
                public int compare(AvailableroutesGeSe obj1, AvailableroutesGeSe obj2) {

                    d1 = parseDeparture(format1, obj1);
                    d2 = parseDeparture(format1, obj2);
                    // This returns 0 for two buses with equal departure times, so they are
                    // treated as equal.
                    return d1.compareTo(d2);
                }
            });
        }else if (tag==4){

            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.upper_arrow, 0);
            timeButton.setTag(R.id.timeButton,1);

            Collections.sort(routeList, new Comparator<AvailableroutesGeSe>() {
                public int compare(AvailableroutesGeSe obj1, AvailableroutesGeSe obj2) {
                    // In this descending order an unparseable time, which is mapped to the largest
                    // Date, comes first instead of last.
                    d1 = parseDeparture(format1, obj1);
                    d2 = parseDeparture(format1, obj2);
                    return d2.compareTo(d1);
                }
            });
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * Highlights the button whose id is given and turns the other two white. An id that matches
     * none of them leaves every colour unchanged.
     */
    protected void setButtonColor(int tag)
    {
        if(tag==R.id.bustypeButton){
            typeButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            timeButton .setBackgroundColor(getResources().getColor(R.color.white));
            fareButton .setBackgroundColor(getResources().getColor(R.color.white));
        }else if(tag==R.id.timeButton){
            typeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton .setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            fareButton .setBackgroundColor(getResources().getColor(R.color.white));
        }else if(tag==R.id.fareButton){
            typeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton .setBackgroundColor(getResources().getColor(R.color.white));
            fareButton .setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
        }
    }

    /**
     * Commits a successful day change. It shows the new day, records it in fetchDate as the new
     * rollback point, refreshes selectedDate and resets the sort buttons.
     */
    protected void updateDate() {
        Date d = currentDate.getTime();
        txtdate.setText(""+ df.format(d));
        fetchDate.setTime(d);
        selectedDate = BasePage.convertDatetoString(d);
        resetButtons();

    }

    /**
     * This fetches routes for currentDate between the stored from and to cities. Without a
     * connection it shows a message and puts back the date and routes shown before.
     */
    protected void updateBusList() {
        // selectedDate is set before the fetch because it is the date string sent with the
        // request.
        Date d = currentDate.getTime();
        selectedDate = BasePage.convertDatetoString(d);
        try {
            boolean con = BaseActivity.isInternetConnected(this);
            if (con) {
                AsynctaskSTBusRoute atw = new AsynctaskSTBusRoute(this, new RouteCallback() {
                    @Override
                    public void run(ArrayList<AvailableroutesGeSe> result1) {
                        String stMsg = ResponseString.getStcode();
                        // Only on status "0" are the date label, sort buttons and list replaced.
                        // Any other code shows the server message and puts back the previous date
                        // and list on screen.
                        if (stMsg.equals("0")) {
                            updateDate();
                            // The fetched list and a fresh adapter replace the old ones, so later
                            // sorts and item clicks work on the new routes.
                            routeList = AsynctaskSTBusRoute.Routearray;                      // array of routelist
                            adapter1 = new AdapterSTBusList(STBusList.this, R.layout.st_bus_list_row, routeList);
                            busList.setAdapter(adapter1);

                        } else {
                            BasePage.toastValidationMessage(STBusList.this, ResponseString.getStmsg(), R.drawable.error);
                            restoreShownRoutes();
                        }
                    }
                }, Constants.fromCityId, Constants.toCityId, selectedDate,"RID","RNAME","DTIME","ATIME","FARE","BTID","BTNM","DIST","SA");
                atw.onPreExecute("HRTC_GetAvailableRoutes");
            } else {
                BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                restoreShownRoutes();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Puts back the date and routes that were on screen before a route fetch that did not succeed.
     */
    private void restoreShownRoutes() {
        currentDate.setTime(fetchDate.getTime());
        // Refills routeList in place instead of replacing it, so the current adapter keeps its
        // list and only needs a redraw.
        routeList.clear();
        routeList.addAll(shownRoutes);
        adapter1.notifyDataSetChanged();
        // Points the shared static list back at routeList so that it matches what is on screen.
        AsynctaskSTBusRoute.Routearray = routeList;
    }

    /**
     * Parses a route's departure time; a time that cannot be parsed is placed after all others.
     */
    private static Date parseDeparture(SimpleDateFormat format, AvailableroutesGeSe route) {
        try {
            return format.parse(route.getDepartureTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date(Long.MAX_VALUE);
        }
    }

    @Override
    public void onBackPressed() {
        // Going back clears the list, ends this screen and returns to Bus_BookTicket.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and removes the
        // activities above it.
        adapter1.clear();
        finish();
        Intent intent = new Intent(this, Bus_BookTicket.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        STBusList.this.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Members at or above Constants.rtlevel get the menu_rt menu; everyone else gets the
            // sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }

        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out and recharge status are passed to the BaseActivity helper. Every item returns
        // true, whether it is handled or not.
        switch (item.getItemId()) {
            case R.id.action_signout:
                ba.logout(this);
                break;
            case R.id.action_recharge_status:
                ba.lastRechargeStatus(this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the BasePage progress dialog each time this screen leaves the foreground,
        // including while a fetch is still running.
        BasePage.closeProgressDialog();
    }
}
