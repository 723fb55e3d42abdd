/*
 * Builds the bus home menu: a coloured action bar with a white title, six labelled entries shown
 * through BusHomeListAdapter, and a download of the bus city list when the local ST city table has
 * no rows. The city check runs before the menu is built and needs a connection; offline it only
 * shows a message. Back closes the side drawer when it is open and otherwise returns to HomePage.
 */
package com.garvaren;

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
import android.widget.ListView;

import com.TelbeVik.BusAsyncLib.AsyncCityList;
import com.TelbeVik.BusHomeLib;
import com.TelbeVik.BusBeans.BusHomeGeSe;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.adapter.BusHomeListAdapter;

import java.util.ArrayList;

public class ST_Bus_HomePage extends BaseActivity {

    /**
     * Helper over the local database, created with this activity as its context; onCreate reads
     * the city table through it.
     */
    DatabaseHelper dh = new DatabaseHelper(this);
    /**
     * Menu labels read from string resources in onCreate; getAllItemList reads these fields, so
     * they must be loaded before it runs.
     */
    String book_ticket, cancel_ticket, status_check,sync_city,book_report,cancel_report;
    private LinearLayoutManager lLayout;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_home);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title text is wrapped in a font tag and passed through Html.fromHtml so it shows in
        // white on the statusBarColor background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.bus_st) + "</font>"));

        book_ticket = getResources().getString(R.string.book_ticket);
        cancel_ticket = getResources().getString(R.string.cancel_ticket);
        status_check = getResources().getString(R.string.status_check);
        sync_city = getResources().getString(R.string.sync_city);
        book_report = getResources().getString(R.string.book_report);
        cancel_report = getResources().getString(R.string.cancel_report);

        try {
            // The cursor is only read for its row count and is closed right after that, on
            // every path.
            final Cursor c = dh.getRecordList(DatabaseHelper.sqtable_ST_City);
            // Stays false when getRecordList gives null, so a null cursor never starts a download;
            // only a cursor with zero rows counts as an empty table.
            boolean emptyTable = false;
            if (c != null) {
                try {
                    emptyTable = c.getCount() <= 0;
                } finally {
                    c.close();
                }
            }
            // Fetch the city list only when the local table is empty
            if (emptyTable)
            {
                // Without a connection the list is not fetched and a check-internet message is
                // shown; the menu below is still built.
                if (isInternetConnected(this))
                {
                    // The callback only closes the cursor, which the finally block above has
                    // already closed.
                    AsyncCityList ac = new AsyncCityList(this, new callback() {
                        @Override
                        public void run(String result) {
                            c.close();
                        }
                    },"PID","PNM",true,"");

                    // The request starts here, by a direct call to onPreExecute with
                    // HRTC_GetPlaceList.
                    ac.onPreExecute("HRTC_GetPlaceList");
                } else {
                    BasePage.toastValidationMessage(this,getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        }catch (Exception e)
        {
            // A failure in the city check is only printed, so the menu is still shown.
            e.printStackTrace();
        }
        //initialize your items array
        ArrayList<BusHomeGeSe> rowListItem = getAllItemList();

        // get the reference of ListView

        lv=(ListView) findViewById(R.id.bus_home_list);

        // Each entry uses the bus_grid_row layout, and the entries keep the order that
        // getAllItemList returns.
        BusHomeListAdapter<BusHomeGeSe> rcAdapter = new BusHomeListAdapter<BusHomeGeSe>(ST_Bus_HomePage.this, R.layout.bus_grid_row, rowListItem);
        // BusHomeLib, which holds the list, hands row clicks to the adapter's onItemClick.
        ((BusHomeLib<BusHomeGeSe>) findViewById(R.id.bus_home_lib)).setAdapter(rcAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        try {
            MenuInflater inflater = getMenuInflater();

            //check membership level
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException nfe)
        {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_recharge_status: {
                // A separate BaseActivity instance serves lastRechargeStatus, while sign-out calls
                // the inherited logout.
                BaseActivity ba = new BaseActivity();
                ba.lastRechargeStatus(this);
                break;
            }
            case R.id.action_signout: {
                logout(this);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // fullLayout comes from BaseActivity and may be null; an open drawer is closed first and
        // the screen stays.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START))
                fullLayout.closeDrawer(GravityCompat.START);
        else
        {
            finish();
            Intent intent = new Intent(ST_Bus_HomePage.this, HomePage.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing HomePage rather than
            // adding HomePage on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Returns six menu entries in a fixed order: book, cancel, status check, booking report,
     * cancellation report and city sync. The two reports share the report icon, and each entry
     * gets its own new BusHomeGeSe object.
     */
    private ArrayList<BusHomeGeSe> getAllItemList(){

        ArrayList<BusHomeGeSe> allItems = new ArrayList<BusHomeGeSe>();
        BusHomeGeSe bhgs = new BusHomeGeSe();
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
        // Closes the inherited progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }
}
