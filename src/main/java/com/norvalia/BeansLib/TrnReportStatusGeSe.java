package com.norvalia.BeansLib;

/**
 * One transaction report row. The String fields stay null until set and icon is 0 until setIcon
 * runs, so a caller must set icon before using it.
 */
public class TrnReportStatusGeSe {

    /**
     * icon is an int while imageOpr is a String, so the two are set separately and neither fills
     * in the other.
     */
    private int icon;
    private String trnno;
    private String oprid;
    private String trndate;
    private String service;
    private String statustext;
    private String custmob;
    /**
     * The amount and both discount fields are held as text and never parsed here, so no rounding
     * happens in this class.
     */
    private String amount;
    private String serviceId;
    private String discount_p;
    private String discount_R;
    private String imageOpr;
    private String service_type;
    private String statusMsg;

    /**
     * set transaction no
     * @param trnno  transaction no
     */
    public void setTrnNo(String trnno) {
        this.trnno = trnno;
    }

    /**
     * get transaction no
     * @return String   transaction no
     */
    public String getTrnNo() {
        return trnno;
    }

    /**
     * set transaction date
     * @param trndate  transaction date
     */
    public void setTrnDate(String trndate) {
        this.trndate = trndate;
    }

    /**
     * get transaction date
     * @return String   transaction date
     */
    public String getTrnDate() {
        return trndate;
    }

    /**
     * set service
     * @param service  service
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * get service
     * @return String   service
     */
    public String getService() {
        return service;
    }

    /**
     * set customer mobile number
     * @param custmob  customer mobile number
     */
    public void setCustomerMob(String custmob) {
        this.custmob = custmob;
    }

    /**
     * get customer mobile number
     * @return String   customer mobile number
     */
    public String getCustomerMob() {
        return custmob;
    }

    /**
     * set status text
     * @param statustext  status text
     */
    public void setStatusText(String statustext) {
        this.statustext = statustext;
    }

    /**
     * get status text
     * @return String   status text
     */
    public String getStatusText() {
        return statustext;
    }

    /**
     * set service amount
     * @param amount  service amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * get service amount
     * @return String   service amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * set operator id
     * @param oprid  operator id
     */
    public void setOPRID(String oprid) {
        this.oprid = oprid;
    }

    /**
     * get operator id
     * @return String   operator id
     */
    public String getOPRID() {
        return oprid;
    }

    /**
     * set icon
     * @param icon  icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * get icon
     * @return int   icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * set retailer discount %
     * @param discountP  discount %
     */
    public void setRTDiscountP(String discountP) {
        this.discount_p = discountP;
    }

    /**
     * get retailer discount %
     * @return String   retailer discount %
     */
    public String getRTDiscountP() {
        return discount_p;
    }

    /**
     * set retailer discount rs
     * @param discountR  discount rs
     */
    public void setRTDiscountR(String discountR) {
        this.discount_R = discountR;
    }

    /**
     * get retailer discount rs
     * @return String   retailer discount rs
     */
    public String getRTDiscountR() {
        return discount_R;
    }

    /**
     * set  service type
     * @param serviceTypeFetch  service type
     */
    public void setServiceType(String serviceTypeFetch) {
        service_type = serviceTypeFetch;
    }

    /**
     * get  service type
     * @return String   service type
     */
    public String getServiceType() {
        return service_type;
    }

    /**
     * set image opr
     * @param imageOpr  image opr
     */
    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }

    /**
     * get image opr
     * @return String   image opr
     */
    public String getImageOpr() {
        return imageOpr;
    }

    /**
     * set service id
     * @param serviceId  service id
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * get service id
     * @return String   service id
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * set  status message
     * @param statusmsg  status message
     */
    public void setStatusMsg(String statusmsg) {
        statusMsg = statusmsg;
    }

    /**
     * get status message
     * @return String   status message
     */
    public String getStatusMsg() {
        return statusMsg;
    }

}
