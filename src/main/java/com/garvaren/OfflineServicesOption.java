/*
 * Shows a three-row list of offline services (electricity, gas, internet) with icons, and a tap on
 * a row opens OServicesInput with that service's id and closes this screen. The row's title text
 * is compared against the same string resources that built the list, so the labels and the match
 * checks stay tied to one set of strings. The options menu, back handling and pause cleanup work
 * alongside the BaseActivity helpers (drawer, progress dialog, logout, recharge status).
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.Constants;
import com.garvaren.Beans.listview_data;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.ListviewAdapter;

/**
 * Activity that lists offline bill services and sends the chosen one to the input screen.
 */
public class OfflineServicesOption extends BaseActivity {
    ListView lv ;
    /**
     * Localised labels read once in onCreate; they serve as both the row titles and the display
     * text of each entry.
     */
    String gas,electricity,internet;
    /**
     * Row order here is the order shown: electricity first, then gas, then internet.
     */
    listview_data[] offlineList ;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportlist);

		// The crash handler is installed only if one is not already the default, so re-creating
		// the activity does not wrap or replace it again.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.statusBarColor)));
        String itemname = getResources().getString(R.string.offlineservices);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + itemname + "</font>"));
        gas = getResources().getString(R.string.gas);
        electricity = getResources().getString(R.string.electricity);
        internet = getResources().getString(R.string.internet);
         lv = (ListView) findViewById(R.id.list_report);
         offlineList = new listview_data[]{
                 new listview_data(R.drawable.electricity,electricity),
                 new listview_data(R.drawable.gas,gas),
                 new listview_data(R.drawable.internet,internet)
                };

        ListviewAdapter adapter = new ListviewAdapter(this,
                R.layout.listview_item_row, offlineList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                // The row layout is cast to LinearLayout so its title view can be found; the
                // branch is chosen by that visible text, not by position.
                LinearLayout ll = (LinearLayout) view;
                TextView tv = (TextView)ll.findViewById(R.id.txtTitle);
                final String item = tv.getText().toString();
                // Each branch differs only in the service-id string passed on; a title that
                // matches none of the three leaves the tap with no effect.
                if(item.equals(getResources().getString(R.string.gas)))
                {
                    Intent i = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    i.putExtra("ServiceId", getResources().getString(R.string.gasserviceid));
                    startActivity(i);
                    // Finishing here removes this list from the back stack, so back from the input
                    // screen does not return to it.
                    finish();
                }
                else if(item.equals(getResources().getString(R.string.electricity)))
                {
                    Intent i = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    i.putExtra("ServiceId", getResources().getString(R.string.electricityserviceid));
                    startActivity(i);
                    finish();
                }
                else if(item.equals(getResources().getString(R.string.internet)))
                {
                    Intent i = new Intent(OfflineServicesOption.this, OServicesInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    i.putExtra("ServiceId", getResources().getString(R.string.internetserviceid));
                    startActivity(i);
                    finish();
                }


            }
        });




    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// Members whose type is at least the rt level get the recharge-status menu; for example
		// type 2 against level 3 gets only the sign-out menu.
		if (Constants.membertype >= Constants.rtlevel) {
			inflater.inflate(R.menu.menu_rt, menu);
		} else {
			inflater.inflate(R.menu.menu_signout, menu);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_recharge_status:
			lastRechargeStatus(OfflineServicesOption.this);
			break;
		case R.id.action_signout:
			logout(OfflineServicesOption.this);
			break;
		}

		// True is returned even for unhandled items, so the system does no further processing of
		// the selection.
		return true;
	}

	@Override
	public void onBackPressed() {
	
			// Back first closes an open navigation drawer; only a second back leaves the screen.
			if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START))
				fullLayout.closeDrawer(Gravity.START);
			else {
				Intent intent = new Intent(OfflineServicesOption.this,
						HomePage.class);
				// CLEAR_TOP makes an existing HomePage instance come to the front with the
				// activities above it removed, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog a BaseActivity call left open, so it does not outlive the
		// paused screen.
		closeProgressDialog();
	}

}
