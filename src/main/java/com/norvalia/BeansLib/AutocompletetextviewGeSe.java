package com.norvalia.BeansLib;

/**
 * Holder for one member suggestion of the member AutoCompleteTextViews.
 */
public class AutocompletetextviewGeSe {
    private String afirm, amob, amcode, bal;

    public void setAfirm(String Afirm) {
        this.afirm = Afirm;
    }

    public String getAfirm() {
        return afirm;
    }

    public void setAmob(String Amob) {
        this.amob = Amob;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmcode(String Amcode) {
        this.amcode = Amcode;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setBal(String Bal) {
        this.bal = Bal;
    }

    /**
     * The text put into the AutoCompleteTextView when a suggestion is picked: the firm name.
     */
    @Override
    public String toString() {
        return afirm;
    }
}
