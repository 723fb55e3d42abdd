package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * The amount and firm stay null until set, and the amount is kept as text.
 */
public class TRLDefaultGeSe {
    private String amount;
    private String firm;
    private ArrayList<TRl_ChildGeSe> Items;


    public String getAmount() {
        return amount;
    }

    public void setAmount(String Amount) {
        amount = Amount;
    }

    /**
     * get firm name
     * @return String   firm name
     */
    public String getFirmName() {
        return firm;
    }

    /**
     * set firm name
     * @param name   firm name
     */
    public void setFirmName(String name) {
        firm = name;
    }

    /**
     * get ArrayList<TRl_ChildGeSe> model for fetch transaction status
     * @return ArrayList<TRl_ChildGeSe>
     */
    public ArrayList<TRl_ChildGeSe> getItems() {
        return Items;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getItems. The list stays
     * null until this runs.
     */
    public void setItems(ArrayList<TRl_ChildGeSe> Items) {
        this.Items = Items;
    }
}
