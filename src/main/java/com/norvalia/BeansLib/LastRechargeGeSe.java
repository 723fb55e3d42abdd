package com.norvalia.BeansLib;

/**
 * Mutable record of one recent recharge, with every value held as a string except the int icon.
 * Setters store values as given and getters return them unchanged, so unset strings read as null
 * and the icon reads as zero.
 */
public class LastRechargeGeSe {
    /**
     * Several accessors are named differently from their fields: custNo uses setCustomerno,
     * service uses setServiceName, discount_p and discount_R use setRTDiscountP and
     * setRTDiscountR, and serviceId uses setServiceId.
     */
    private String trnno,custNo,amount,service,
            serviceId,status,operatorId,discount_p,discount_R,service_type,imageOpr;

    /**
     * The date is kept as text and read through getLTrnDate. No parsing or format check is done
     * here.
     */
    private String trndate;
    /**
     * Read back with getIcon, and holds whatever int the caller stores.
     */
    private int icon;


    public void setTrnNo(String TrnNo){
        this.trnno = TrnNo;
    }

    public String getTrnNo(){
        return trnno;
    }

    public void setLTrnDate(String TrnDate){
        this.trndate = TrnDate;
    }

    public String getLTrnDate(){
        return trndate;
    }

    public void setServiceName(String ServiceName){
        this.service = ServiceName;
    }

    public String getServiceName(){
        return service;
    }

    public void setCustomerno(String Customerno){
        this.custNo = Customerno;
    }

    public String getCustomerno(){
        return custNo;
    }

    public void setAmount(String Amount){
        this.amount = Amount;
    }

    public String getAmount(){
        return amount;
    }

    public void setStatus(String Status){
        this.status = Status;
    }

    public String getStatus(){
        return status;
    }

    public void setOperatorId(String operatorId){
        this.operatorId = operatorId;
    }

    public String getOperatorId(){
        return operatorId;
    }

    public void setRTDiscountP(String discountP){
        this.discount_p = discountP;
    }

    public String getRTDiscountP(){
        return discount_p;
    }

    public void setRTDiscountR(String discountR){
        this.discount_R = discountR;
    }

    public String getRTDiscountR(){
        return discount_R;
    }

    public void setIcon(int icon){
        this.icon = icon;
    }

    public int getIcon(){
        return icon;
    }


    public void setServiceType(String serviceTypeFetch) {
        this.service_type = serviceTypeFetch;
    }

    public String getServiceType() {
        return service_type;
    }

    public void setImageOpr(String IMGOpr) {
        this.imageOpr = IMGOpr;
    }

    public String getImageOpr() {
        return imageOpr;
    }

    public void setServiceId(String sId) {
        this.serviceId = sId;
    }

    public String getServiceId() {
        return serviceId;
    }


}
