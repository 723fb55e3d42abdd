/*
 * Adds base elevation, per-position CardView lookup and item count to the shared card adapter
 * contract.
 */
package com.solritra.tsdmoneytransfer.TSDMTCardsClass;

import android.support.v7.widget.CardView;

public interface CardAdapter extends com.prinefen.MTCardsClass.CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
