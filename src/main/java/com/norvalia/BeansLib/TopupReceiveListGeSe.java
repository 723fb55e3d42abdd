package com.norvalia.BeansLib;

/**
 * One received-topup row. The order and topup dates and amounts are separate fields, so each pair
 * must be set on its own. All fields stay null until set.
 */
public class TopupReceiveListGeSe {

    private String odate;
    private String tdate;
    private String oamount;
    private String tamount;
    private String pmethod;
    private String tby;
    private String firm;
    private String mcode;
    private String wname;
    private String status;

    /**
     * @param odate set order date
     */
    public void setOrderDate(String odate) {
        this.odate = odate;
    }

    /**
     * @return get order date
     */
    public String getOrderDate() {
        return odate;
    }

    /**
     * @param tdate set topup date
     */
    public void setTopupDate(String tdate) {
        this.tdate = tdate;
    }

    /**
     * @return get topup date
     */
    public String getTopupDate() {
        return tdate;
    }

    /**
     * @param oamount set order amount
     */
    public void setOrderAmount(String oamount) {
        this.oamount = oamount;
    }

    /**
     * @return get order amount
     */
    public String getOrderAmount() {
        return oamount;
    }

    /**
     * @param tamount set topup amount
     */
    public void setTopupAmount(String tamount) {
        this.tamount = tamount;
    }

    /**
     * @return get topup amount
     */
    public String getTopupAmount() {
        return tamount;
    }

    /**
     * @param pmethod set pay method
     */
    public void setPayMethod(String pmethod) {
        this.pmethod = pmethod;
    }

    /**
     * @return get pay method
     */
    public String getPayMethod() {
        return pmethod;
    }

    /**
     * @param tby set topup by
     */
    public void setTopupBy(String tby) {
        this.tby = tby;
    }

    /**
     * @return get topup by
     */
    public String getTopupBy() {
        return tby;
    }

    /**
     * @param firm set firm name
     */
    public void setFirmName(String firm) {
        this.firm = firm;
    }

    /**
     * @return get firm name
     */
    public String getFirmName() {
        return firm;
    }

    /**
     * @param mcode set member code
     */
    public void setMemberCode(String mcode) {
        this.mcode = mcode;
    }

    /**
     * @return get member code
     */
    public String getMemberCode() {
        return mcode;
    }

    /**
     * @return get wallet name
     */
    public String getWalletName() {
        return wname;
    }

    /**
     * @param wname set wallet name
     */
    public void setWalletName(String wname) {
        this.wname = wname;
    }

    /**
     * @return get status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status_code set status code
     */
    public void setStatus(String status_code) {
        status = status_code;
    }

}
