/*
 * Fragment whose whole view is a ViewPager built in code and paged by the adapter that
 * createAdapter returns.
 */
package com.elsario.asdmoneytransfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsario.asdmoneytransfer.adapters.HorizontalPagerAdapter;

/** The module's home: a pager of its tiles, each opening one of its screens. */
public class HorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(getActivity());
        // The id lets the pager save and restore its page along with the view state.
        pager.setId(R.id.viewPager);
        pager.setAdapter(createAdapter());
        return pager;
    }

    /**
     * Protected so that a subclass can page a different adapter.
     */
    protected PagerAdapter createAdapter() {
        return new HorizontalPagerAdapter(getActivity());
    }
}
