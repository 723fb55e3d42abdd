package com.norvalia.BeansLib;

/**
 * One report row. Every String field stays null until set, and receiptStatus is 0 until
 * setReceiptStatus runs.
 */
public class TRl_ChildGeSe {
    private String id;
    private String amount;
    private String mcode;
    private String topup;
    private String bank;
    private String pmode;
    private String discper;
    private String discrs;
    private String date;
    private String wname;
    private String wtype;
    private int receiptStatus;

    /**
     * get report id for fetch report status
     * @return id   report id
     */
    public String getId() {
        return id;
    }

    /**
     * get amount for fetch report status
     * @return String   amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * get member code for fetch report status
     * @return String   member code
     */
    public String getMcode() {
        return mcode;
    }

    /**
     * get topup status for fetch report status
     * @return String   topup
     */
    public String getTopup() {
        return topup;
    }

    /**
     * get bank  for fetch report status
     * @return String   bank
     */
    public String getBank() {
        return bank;
    }

    /**
     * get payment mode for fetch report status
     * @return String   payment mode
     */
    public String getPmode() {
        return pmode;
    }

    /**
     * get discount % for fetch report status
     * @return String   discount %
     */
    public String getDiscPer() {
        return discper;
    }

    /**
     * get discount rs for fetch report status
     * @return String   discount rs
     */
    public String getDiscRs() {
        return discrs;
    }

    /**
     * get date for fetch report status
     * @return String   date
     */
    public String getDate() {
        return date;
    }

    /**
     * get wallet name for fetch report status
     * @return String   wallet name
     */
    public String getWalletName() {
        return wname;
    }

    /**
     * get wallet type for fetch report status
     * @return String   wallet type
     */
    public String getWalletType() {
        return wtype;
    }
    /**
     * receiptStatus is a plain int flag with no range check, so any value is stored as given.
     */
    public void setReceiptStatus(int Status){ receiptStatus=Status;}
    public int getReceiptStatus()
    {
        return receiptStatus;
    }
    public void setId(String Id) {
        this.id = Id;
    }

    public void setAmount(String Amount) {
        this.amount = Amount;
    }

    public void setMcode(String Mcode) {
        this.mcode = Mcode;
    }

    public void setTopup(String Topup) {
        this.topup = Topup;
    }

    public void setBank(String Bank) {
        this.bank = Bank;
    }

    public void setPmode(String Pmode) {
        this.pmode = Pmode;
    }

    /**
     * The discount percent and amount are both kept as text and are not parsed or checked against
     * each other here.
     */
    public void setDiscPer(String DiscPer) {
        this.discper = DiscPer;
    }

    public void setDiscRs(String DiscRs) {
        this.discrs = DiscRs;
    }

    public void setDate(String Date) {
        this.date = Date;
    }

    /**
     * The parameter shadows the field, so the "this." prefix is needed; without it the assignment
     * would hit the parameter and leave the field null.
     */
    public void setWalletName(String wname) { this.wname = wname; }

    /**
     * The parameter shadows the field here too, so "this." is what makes the value reach the
     * field.
     */
    public void setWalletType(String wtype) {
        this.wtype = wtype;
    }



}
