/*
 * Money transfer home screen: it colors the action bar, shows the title from a string resource in
 * white, and on first creation places a HorizontalPagerFragment in the frame container. Back
 * closes an open drawer first; otherwise it finishes and returns to HomePage.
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

import com.elsario.asdmoneytransfer.HorizontalPagerFragment;

public class ASDMTHomePage extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asd_mt_homepage);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String text="<font color='#FFFFFF'>" +getResources().getString(R.string.mtransfer) + "</font>";
        actionBar.setTitle(Html.fromHtml(text));
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing here again would build a second pager.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_container,new HorizontalPagerFragment());
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent i = new Intent(this, HomePage.class);
            // CLEAR_TOP brings an existing HomePage forward and drops the screens above it, so no
            // second copy is stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
