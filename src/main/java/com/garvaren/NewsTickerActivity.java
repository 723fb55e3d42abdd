/*
 * Lists news ticker entries with a NewsTickerAdapter built over the static
 * AsynctaskNewsTicker.newsArray, so the list shows whatever that array holds when the screen is
 * created and nothing is fetched here. onCreate also installs the app's ExceptionHandler as the
 * default handler. Back closes the drawer or returns to HomePage, and the options menu is chosen
 * by member type.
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

import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.Constants;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.NewsTickerAdapter;

public class NewsTickerActivity extends BaseActivity {

    ListView lv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reportlist);

        //Set default exception handler for application class
        if(!(Thread.getDefaultUncaughtExceptionHandler()instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NewsTickerActivity.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String actionTitle = getResources().getString(R.string.news);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + actionTitle + "</font>"));

        lv1 = (ListView)findViewById(R.id.list_report);

        // Built once per onCreate with the newsticker_list_item row layout; nothing in this
        // activity refreshes the list afterwards.
        final NewsTickerAdapter adapter = new NewsTickerAdapter(NewsTickerActivity.this, R.layout.newsticker_list_item, AsynctaskNewsTicker.newsArray);
        lv1.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {

        if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START))) {

            fullLayout.closeDrawer(Gravity.START);

        } else {

            this.finish();
            Intent iHomePage = new Intent(NewsTickerActivity.this,
                    HomePage.class);
            // CLEAR_TOP removes the activities above an existing HomePage instead of stacking
            // another one; this screen has already been finished on the line above.
            iHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NewsTickerActivity.this.startActivity(iHomePage);

        }

    }


    /**
     * Initiate the contents of the options menu
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // menu_rt is inflated for member types at or above rtlevel, including equality, and
        // menu_signout for all lower types.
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
        // Ids other than the two cases do nothing but are still reported as handled, because the
        // method always returns true.
        switch (itemId) {
            case R.id.action_recharge_status:
                lastRechargeStatus(NewsTickerActivity.this);
                break;

            case R.id.action_signout:
                logout(NewsTickerActivity.this);
                break;

        }
        return true;
    }

}
