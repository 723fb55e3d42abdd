package com.solritra.tsdmoneytransfer;

import android.support.v4.view.PagerAdapter;

import com.elsario.asdmoneytransfer.HorizontalPagerFragment;
import com.solritra.tsdmoneytransfer.adapters.HorizontalPagerAdapter;

/** The module's home: a pager of its tiles, as the ASD module's. */
public class TSDHorizontalPagerFragment extends HorizontalPagerFragment {

    @Override
    protected PagerAdapter createAdapter() {
        return new HorizontalPagerAdapter(getActivity());
    }
}
