/*
 * Contract for a card pager: a base elevation, the CardView at a position, and the number of
 * cards.
 */
package com.prinefen.MTCardsClass;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
