/*
 * Card-pager contract that adds elevation, card lookup by position and a page count to the base
 * MTCardsClass adapter.
 */
package com.solritra.ntdmoneytransfer.NTDMTCardsClass;

import android.support.v7.widget.CardView;

public interface CardAdapter extends com.prinefen.MTCardsClass.CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
