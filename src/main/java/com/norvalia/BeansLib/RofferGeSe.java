package com.norvalia.BeansLib;

/**
 * Holds one offer: the amount is kept as text, and both fields stay null until set.
 */
public class RofferGeSe {
    private String amount;
    private String description;

    /**
     * set offer amount
     * @param amt   offer amount
     */
    public void setAmount(String amt) {
        this.amount = amt;
    }

    /**
     * get offer amount
     * @return String   offer amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * set description
     * @param desc   description
     */
    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * get description
     * @return String   description
     */
    public String getDescription() {
        return description;
    }

}
