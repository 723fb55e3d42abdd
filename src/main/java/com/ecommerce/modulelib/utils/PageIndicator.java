/*
 * Contract for a page indicator tied to a ViewPager; because it extends OnPageChangeListener,
 * every implementation also receives the pager's page events.
 */
package com.ecommerce.modulelib.utils;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
