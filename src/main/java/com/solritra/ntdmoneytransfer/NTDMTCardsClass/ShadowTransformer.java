package com.solritra.ntdmoneytransfer.NTDMTCardsClass;

import android.support.v4.view.ViewPager;

/** The money-transfer cards' shadow: the centred card is raised, as in the MT module. */
public class ShadowTransformer extends com.prinefen.MTCardsClass.ShadowTransformer {

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        super(viewPager, adapter);
    }
}
