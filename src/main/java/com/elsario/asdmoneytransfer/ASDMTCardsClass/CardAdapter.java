/*
 * Adds to the inherited CardAdapter a base elevation, a CardView lookup by page position and a
 * page count, with 8 as the maximum-elevation multiplier.
 */
package com.elsario.asdmoneytransfer.ASDMTCardsClass;

import android.support.v7.widget.CardView;

public interface CardAdapter extends com.prinefen.MTCardsClass.CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    android.support.v7.widget.CardView getCardViewAt(int position);

    int getCount();
}
