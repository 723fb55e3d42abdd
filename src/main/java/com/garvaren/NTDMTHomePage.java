/*
 * Hosts the money-transfer screen. It styles the action bar and, on a fresh start only, places one
 * NTDHorizontalPagerFragment into frame_container. Back closes an open drawer first; otherwise it
 * finishes this screen and returns to HomePage.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;

import com.solritra.ntdmoneytransfer.NTDHorizontalPagerFragment;

public class NTDMTHomePage extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ntd_mt_homepage);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title string is wrapped in a white font tag and rendered through Html.fromHtml, as
        // on the other screens.
        String actionTitle = getResources().getString(R.string.mtransfer);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + actionTitle + "</font>"));

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever the container holds first. When onCreate runs again after
            // recreation, the restored fragment is kept and no new one is added.
            fragmentTransaction.replace(R.id.frame_container, new NTDHorizontalPagerFragment());
            // commit schedules the transaction rather than running it at once, so the fragment is
            // attached after onCreate returns, not on this line.
            fragmentTransaction.commit();
        }


    }

    @Override
    public void onBackPressed() {

        if ((fullLayout != null) && (fullLayout.isDrawerOpen(Gravity.START))) {

            fullLayout.closeDrawer(Gravity.START);

        } else {



            // finish is called before HomePage is started, so this screen is removed either way;
            // CLEAR_TOP also drops any activities above an existing HomePage in the task.
            this.finish();
            Intent iHomePage = new Intent(NTDMTHomePage.this,
                    HomePage.class);
            iHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NTDMTHomePage.this.startActivity(iHomePage);
        }
    }
}
