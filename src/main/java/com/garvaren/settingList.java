/*
 * Settings menu screen that lists account options as icon and label rows and opens the matching
 * screen when one is tapped. It first refreshes Constants.membertype and Constants.rtlevel from
 * the stored login response, then uses them, together with the theme flag, to decide whether a
 * fifth theme entry is listed. Taps are matched by the row's label text against the same string
 * resources, so the order of the rows does not matter. Every entry except the theme one finishes
 * this screen after starting its target; the theme entry opens a dialog on top of this screen.
 */
package com.garvaren;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.garvaren.Beans.listview_data;
import com.garvaren.CrashingReport.ExceptionHandler;
import com.garvaren.adapter.ListviewAdapter;

public class settingList extends BaseActivity {

    /**
     * Labels are loaded from string resources once and reused both to build the rows and, through
     * the same resource ids, to match taps.
     */
    String  changepwd,smspin,change_mobileno,changetheme,mydetails;
    /**
     * Holds four entries, or five when the theme entry is added.
     */
    listview_data[] settingList;

    ListView lv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // Installs the crash handler only when the current one is not already of this type.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(settingList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.setting);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        try {
            // Both values are parsed only when both strings are non-empty; otherwise the previous
            // Constants values stay in force for the list and menu below.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }
        smspin = getResources().getString(R.string.txt_changesmspin);
        changepwd = getResources().getString(R.string.txt_changepwd);
        change_mobileno = getResources().getString(R.string.changemobileno);
        changetheme = getResources().getString(R.string.changetheme);
        mydetails = getResources().getString(R.string.mydetails);

        lv = (ListView) findViewById(R.id.list_report);

        // The theme entry appears only when member type is at or above the rt level and the theme
        // flag is "1"; for example type 3, level 2 and flag "1" give five rows, while type 1,
        // level 2 gives four.
        if (Constants.membertype >= Constants.rtlevel) {
            if (ResponseString.getThemeRequired().equals("1")) {
                settingList = new listview_data[] {
                        new listview_data(R.drawable.mydetails,mydetails),
                        new listview_data(R.drawable.changemoborange, change_mobileno),
                        new listview_data(R.drawable.changepassword, changepwd),
                        new listview_data(R.drawable.changesmspin,smspin),
                        new listview_data(R.drawable.chngetheme,changetheme)
                };
            } else {
                settingList = new listview_data[] {
                        new listview_data(R.drawable.mydetails,mydetails),
                        new listview_data(R.drawable.changemoborange, change_mobileno),
                        new listview_data(R.drawable.changepassword, changepwd),
                        new listview_data(R.drawable.changesmspin,smspin),
                };
            }
        } else {
            settingList = new listview_data[] {
                    new listview_data(R.drawable.mydetails,mydetails),
                    new listview_data(R.drawable.changemoborange, change_mobileno),
                    new listview_data(R.drawable.changepassword, changepwd),
                    new listview_data(R.drawable.changesmspin,smspin),
            };
        }

        ListviewAdapter adapter = new ListviewAdapter(this, R.layout.listview_item_row, settingList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The row view is cast to LinearLayout, so the adapter's row layout must have a
                // LinearLayout as its root holding a txtTitle view.
                LinearLayout itemLinLayout = (LinearLayout) view;
                TextView tv = (TextView) itemLinLayout.findViewById(R.id.txtTitle);
                String item = tv.getText().toString();


                // A tapped label that matches none of the resources does nothing.
                if(item.equals(getResources().getString(R.string.txt_changepwd))) {
                    Log.d("Item3 ",  "" +  item);
                    Intent i = new Intent(settingList.this, ChangePwd.class);
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    settingList.this.startActivity(i);
                    // Finishing removes the settings screen from the back stack once the target
                    // screen has been started.
                    settingList.this.finish();
                }  else if(item.equals(getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 ",  "" +  item);
                    Intent i = new Intent(settingList.this, ChangeSmspin.class);
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    settingList.this.startActivity(i);
                    settingList.this.finish();
                }  else if(item.equals(getResources().getString(R.string.changemobileno))) {
                    Intent i = new Intent(settingList.this, ChangeMobNo.class);
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    settingList.this.startActivity(i);
                    settingList.this.finish();
                }  else if(item.equals(getResources().getString(R.string.changetheme))) {

                    // The theme choice is shown as a dialog fragment and this screen stays open
                    // beneath it.
                    FragmentManager manager = settingList.this.getFragmentManager();
                    CustomDialogActivity customDialogActivity = new CustomDialogActivity();
                    customDialogActivity.show(manager, "dialog");
                }
                else if(item.equals(getResources().getString(R.string.mydetails))) {
                    Intent i = new Intent(settingList.this, MyProfile.class);
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    settingList.this.startActivity(i);
                    settingList.this.finish();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The same member type to rt level comparison that controls the theme entry also picks the
        // menu: the recharge status menu at or above the level, sign out only below it.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt,  menu);
        else
            inflater.inflate(R.menu.menu_signout,  menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id is ignored while still returning true as handled.
        switch (item.getItemId()) {
            case R.id.action_recharge_status: lastRechargeStatus(settingList.this);
                break;
            case R.id.action_signout: logout(settingList.this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise settings ends and HomePage is reopened with
        // CLEAR_TOP, removing any screens above it.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)){
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(this,HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

}
