package com.norvalia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Utility bill payment home: one UBFragment tab per utility service type. A tapped service opens
 * OSerDynamicDetail. The storage permission that a tab asks for its icons comes back here and is
 * handed on to the tabs.
 */
public class OSerDynamicOpt extends BasePage {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_dynamic_opt);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = getResources().getString(R.string.offlineservices);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new UBPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.ub_service_tabs)));
        ((TabLayout) findViewById(R.id.viewpagertab)).setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request made by UBFragment.getServicesUtility; on a grant
        // each tab that is showing downloads its missing icons.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UBFragment && fragment.isAdded()) {
                    ((UBFragment) fragment).getServicesUtility();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            // Sign-out is passed on as a local "drawer_menu" broadcast carrying the logout label.
            Intent intent = new Intent(Constants.drawer_menu_broadcast);
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (id == R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // The tile finished HomePage, so it is started again by its action name.
            Intent intent = new Intent(getPackageName() + ".HomePage");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * One UBFragment per tab position; the fragment maps its position to a service type.
     */
    class UBPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;

        UBPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return UBFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
