/*
 * Money transfer home screen: it colours the action bar, sets a white title and places
 * TSDHorizontalPagerFragment in the frame container on first creation. Back closes the side drawer
 * when it is open. Otherwise the screen finishes and HomePage is brought forward with the screens
 * above it cleared.
 */
package com.garvaren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;

import com.solritra.tsdmoneytransfer.TSDHorizontalPagerFragment;

public class TSDMTHomePage extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mt_homepage);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.mtransfer);
        // The title is wrapped in a font tag so that Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Only on a first start: after rotation the restored fragment is kept as it was.
            transaction.replace(R.id.frame_container, new TSDHorizontalPagerFragment());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {

        // fullLayout is inherited from BaseActivity and may be null, in which case back goes
        // straight to HomePage.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START))
            fullLayout.closeDrawer(GravityCompat.START);
        else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            // CLEAR_TOP removes any screens above an existing HomePage rather than adding a new
            // one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
