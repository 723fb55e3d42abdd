package com.solritra.ntdmoneytransfer;

import android.support.v4.view.PagerAdapter;

import com.elsario.asdmoneytransfer.HorizontalPagerFragment;
import com.solritra.ntdmoneytransfer.adapter.HorizontalPagerAdapter;

/** The module's home: a pager of its tiles, as the ASD module's. */
public class NTDHorizontalPagerFragment extends HorizontalPagerFragment {

    @Override
    protected PagerAdapter createAdapter() {
        return new HorizontalPagerAdapter(getActivity());
    }
}
