/*
 * Shows notifications in the shared reportlist layout. When the device is online, onCreate starts
 * an AsyncNotification named GetNotificationsList, and its callback fills the list with a
 * NewsTickerAdapter over the returned strings. When offline, no request is made and the list stays
 * empty. The default-exception-handler setup, back handling and options menu follow the same
 * pattern as NewsTickerActivity.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.crashlytics.android.Crashlytics;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    /**
     * Bound in onCreate before the request starts, so the callback can set the list's adapter.
     */
    ListView lv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reportlist);

        //Set default exception handler for application class
        if(!(Thread.getDefaultUncaughtExceptionHandler()instanceof ExceptionHandler)) {
            // Installed only when the current default handler is not already an ExceptionHandler,
            // so an existing one is kept.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NotificationList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String actionTitle = getResources().getString(R.string.notification_txt);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + actionTitle + "</font>"));

        lv1 = (ListView)findViewById(R.id.list_report);

        // Any exception thrown while checking connectivity or starting the request is printed and
        // sent to Crashlytics, and the screen stays open with an empty list.
        try {
            if (isInternetConnected(NotificationList.this)) {
                new AsyncNotification(NotificationList.this, new NotificationCallback() {
                    @Override
                    public void run(ArrayList<String> result) {
                        final NewsTickerAdapter adapter = new NewsTickerAdapter(NotificationList.this, R.layout.newsticker_list_item, result);
                        lv1.setAdapter(adapter);

                    }
                }).onPreExecute("GetNotificationsList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; otherwise it finishes and starts HomePage with
        // CLEAR_TOP.
        if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START))) {

            fullLayout.closeDrawer(Gravity.START);

        } else {

            this.finish();
            Intent iHomePage = new Intent(NotificationList.this,
                    HomePage.class);
            iHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationList.this.startActivity(iHomePage);

        }

    }


    /**
     * Initiate the contents of the options menu
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Member types at or above rtlevel inflate menu_rt and lower types inflate menu_signout;
        // equality counts as RT.
        if (Constants.membertype>=Constants.rtlevel)
        {
            // for RT
            inflater.inflate(R.menu.menu_rt, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_signout, menu);
        }


        return true;
    }


    // This method is called once the menu is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Unmatched ids do nothing but are still consumed, because true is always returned.
        switch (itemId) {
            case R.id.action_recharge_status:
                lastRechargeStatus(NotificationList.this);
                break;

            case R.id.action_signout:
                logout(NotificationList.this);
                break;

        }
        return true;
    }
}
