/*
 * Shows the private-bus menu screen as a ListView of six fixed rows and dispatches row taps by
 * position to booking, cancel or status dialogs, report screens or a city sync. On creation it
 * checks the local private-city table and, if it is empty and the device is online, starts a
 * city-list fetch through AsyncCityList. The click handler switches on the position alone, so the
 * row order built in getAllItemList must stay in step with those position numbers. Cancel and
 * status open the same dialog class and differ only in the static Constants.whichOption value set
 * just before it is shown.
 */
package com.garvaren;

import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TelbeVik.BusAsyncLib.AsyncCityList;
import com.TelbeVik.BusBeans.BusHomeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.garvaren.adapter.BusHomeListAdapter;

import java.util.ArrayList;

public class Private_Bus_HomePage extends BaseActivity {
    /**
     * Menu labels loaded from string resources in onCreate; they stay null until then, so
     * getAllItemList must not run before they are set.
     */
    String book_ticket;
    String cancel_ticket;
    String status_check;
    String sync_city;
    String book_report,cancel_report;
    DatabaseHelper dh;
    ListView lv;
    private LinearLayoutManager lLayout;
    /**
     * The helper is built in the constructor with this activity as its context, before onCreate;
     * it is used only from onCreate onward.
     */
    public  Private_Bus_HomePage(){
       dh=new DatabaseHelper(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_homepage);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.bus_private) + "</font>"));
        // These must be read before getAllItemList is called, or every row would get a null name.
        book_ticket=getResources().getString(R.string.book_ticket);
        cancel_ticket=getResources().getString(R.string.cancel_ticket);
        status_check=getResources().getString(R.string.status_check);
        sync_city=getResources().getString(R.string.sync_city);
        book_report=getResources().getString(R.string.book_report);
        cancel_report=getResources().getString(R.string.cancel_report);
        try {
            // Only the row count matters here: an empty private-city table triggers the first
            // load.
            final Cursor c = dh.getRecordList(DatabaseHelper.sqtable_Private_City);
            if (c != null) {
                if (c.getCount() <= 0) {
                    if (isInternetConnected(this)) {
                        // The result callback does nothing, so the first load gives no message.
                        // This call passes an empty string as its last argument, while the sync at
                        // position 5 passes the last stored city ID there.
                        AsyncCityList ac = new AsyncCityList(Private_Bus_HomePage.this, new callback() {
                            @Override
                            public void run(String result) {
                            }
                        }, "PID", "PNM", true, "");
                        ac.onPreExecute("TY_GetPlaceList");
                    } else {
                        toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
                // The cursor is only read for its row count, so it is closed here on every path.
                c.close();
            }
        }catch (Exception e){
            // Any failure while reading the table is printed and swallowed, so the menu below is
            // still built.
            e.printStackTrace();
        }
        ArrayList<BusHomeGeSe> rowListItem = getAllItemList();
        lv = (ListView) findViewById(R.id.bus_home_list);
        BusHomeListAdapter rcAdapter = new BusHomeListAdapter(this, R.layout
                .bus_grid_row, rowListItem);
        lv.setAdapter(rcAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position is the index of a row in getAllItemList, so position 0 is the
                // book-ticket row and position 5 is the sync-city row.
                if (position==0){
                    Intent busIntent = new Intent(Private_Bus_HomePage.this, Bus_BookTicket.class);
                    startActivity(busIntent);
                    // Finishing removes this menu from the back stack when it hands off to another
                    // screen.
                    finish();
                } else  if (position==1) {
                    // The static whichOption value is the only thing that tells this cancel flow
                    // apart from the status flow at position 2, so it has to be set before the
                    // dialog is shown.
                    Constants.whichOption=Constants.cancel_ticket_option;
                    FragmentManager manager = getFragmentManager();
                    CustomDialogTicketDetails dialog = new CustomDialogTicketDetails();
                    // Not cancelable, so Back or a tap outside the dialog does not dismiss it.
                    dialog.setCancelable(false);
                    dialog.show(manager, "dialog");
                } else if (position==2) {
                    Constants.whichOption=Constants.status_ticket_option;
                    FragmentManager manager = getFragmentManager();
                    CustomDialogTicketDetails dialog = new CustomDialogTicketDetails();
                    dialog.setCancelable(false);
                    dialog.show(manager, "dialog");
                }else if (position==3) {
                    Intent busIntent = new Intent(Private_Bus_HomePage.this, Bus_BookTicket_ReportInput.class);
                    startActivity(busIntent);
                    finish();
                }else if (position==4) {
                    Intent busIntent = new Intent(Private_Bus_HomePage.this, Bus_CancelTicket_ReportInput.class);
                    startActivity(busIntent);
                    finish();
                }else if (position==5) {
                    // This stays 0 when the cursor is null or the city table is empty, so the sync
                    // then sends "0". If the last row's CityID is 57, it sends "57". This reads
                    // sqtable_ST_City, not the private table checked in onCreate.
                    int lastcityId = 0;
                    final Cursor lcity = dh.getLastCity(DatabaseHelper.sqtable_ST_City);
                    if (lcity != null) {
                        if (lcity.getCount() > 0) {
                            lcity.moveToFirst();
                            lastcityId = lcity.getInt(lcity.getColumnIndex("CityID"));
                        }
                        lcity.close();
                    }
                    if (isInternetConnected(Private_Bus_HomePage.this)) {
                        AsyncCityList ac = new AsyncCityList(Private_Bus_HomePage.this, new callback() {
                            @Override
                            public void run(String result) {
                                // The result argument is ignored, and success is judged only by
                                // the static status code being "0".
                                if (ResponseString.getStcode().equals("0")) {
                                    toastValidationMessage(Private_Bus_HomePage.this, "City synced Sucessfully", R.drawable.success);
                                } else {
                                    toastValidationMessage(Private_Bus_HomePage.this, "City synced unsucessfull", R.drawable.error);
                                }
                            }
                        }, "PID", "PNM", true, lastcityId + "");
                        ac.onPreExecute("HRTC_SyncPlaceList");
                    } else {
                        toastValidationMessage(Private_Bus_HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // A member type at or above rtlevel gets the menu with the recharge-status item. Any lower
        // level gets only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        // Returns true for every item, including ids not matched above, so no selection is passed
        // on to the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer. Only when no drawer is open does it leave
        // the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            // CLEAR_TOP removes any activities stacked above an existing HomePage instead of
            // adding a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Builds the six rows in a fixed order, and each row's index is the position the click handler
     * tests. Both report rows share the same icon.
     */
    private ArrayList<BusHomeGeSe> getAllItemList() {

        ArrayList<BusHomeGeSe> allItems = new ArrayList<BusHomeGeSe>();
        BusHomeGeSe bhgs;

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.ticket);
        bhgs.setMenuName(book_ticket);
        allItems.add(bhgs);

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.cancel_ticket);
        bhgs.setMenuName(cancel_ticket);
        allItems.add(bhgs);

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.status_check);
        bhgs.setMenuName(status_check);
        allItems.add(bhgs);

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.report);
        bhgs.setMenuName(book_report);
        allItems.add(bhgs);

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.report);
        bhgs.setMenuName(cancel_report);
        allItems.add(bhgs);

        bhgs = new BusHomeGeSe();
        bhgs.setMenuImage(R.drawable.sync_city);
        bhgs.setMenuName(sync_city);
        allItems.add(bhgs);
        return allItems;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog held by the base activity when this screen loses the
        // foreground.
        closeProgressDialog();
    }
}
