/*
 * Holds one offer's four strings, each with a setter and a getter and no logic; unset fields stay
 * null.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one DTH activation offer.
 */
public class DTHOffer {
    private String offerId, offerName, offerAmount, offerDisc;

    public void setOfferId(String OfferId) {
        this.offerId = OfferId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferName(String OfferName) {
        this.offerName = OfferName;
    }

    /**
     * SpinnerAdapterDTHOffer uses this value as the row text.
     */
    public String getOfferName() {
        return offerName;
    }

    public void setOfferAmount(String OfferAmount) {
        this.offerAmount = OfferAmount;
    }

    /**
     * The amount is kept as a String and is not parsed or checked here.
     */
    public String getOfferAmount() {
        return offerAmount;
    }

    public void setOfferDisc(String OfferDisc) {
        this.offerDisc = OfferDisc;
    }

    public String getOfferDisc() {
        return offerDisc;
    }
}
