package com.prinefen.MTCardsClass;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Raises the card of the centred page to the adapter's maximum elevation and lowers the cards
 * beside it back to the base elevation as they move away from the centre.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardAdapter mAdapter;

    /**
     * The pager hands each page to transformPage; its cards are found through the adapter.
     */
    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * position is the page's offset from the centre in page widths: 0 centred, -1 or 1 one page
     * away.
     */
    @Override
    public void transformPage(View page, float position) {
        CardView card = findCard(page);
        if (card == null) {
            return;
        }
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
    }

    /**
     * The adapter's live card that is the page or lies inside it; null if its page is not live.
     */
    private CardView findCard(View page) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            for (View v = card; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == page) {
                    return card;
                }
            }
        }
        return null;
    }
}
