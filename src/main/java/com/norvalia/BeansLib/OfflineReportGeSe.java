/*
 * Mutable record for one offline transaction report. It holds strings for transaction, service,
 * customer, bill, status and amount data, plus an int receipt status. Setters store values without
 * checks, so unset strings read back as null.
 */
package com.norvalia.BeansLib;

public class OfflineReportGeSe {

    /**
     * Field names differ from their accessors: service_id maps to ServiceId, custmob, custname,
     * custemail and custno map to the Customer methods, and statustext maps to StatusText.
     */
    String trnno, trndate,service,service_id, custmob,custname,custemail,
            custno,billno,statustext,amount,service_type;

    /**
     * Starts at 0, the value read back until setReceiptStatus is called. No range is enforced.
     */
    private int receiptStatus = 0;

    public void setTrnNo(String TrnNo){
        this.trnno = TrnNo;
    }

    public String getTrnNo(){
        return trnno;
    }

    public void setTrnDate(String TrnDate){
        this.trndate = TrnDate;
    }

    public String getTrnDate(){
        return trndate;
    }

    public void setService(String Service){
        this.service = Service;
    }

    public String getService(){
        return service;
    }

    public void setServiceId(String ServiceId){
        this.service_id = ServiceId;
    }

    public String getServiceId(){
        return service_id;
    }

    public void setServiceType(String ServiceType){
        this.service_type = ServiceType;
    }

    public String getServiceType(){
        return service_type;
    }


    public void setCustomerMob(String CustMob){
        this.custmob = CustMob;
    }

    public String getCustomerMob(){
        return custmob;
    }

    public void setCustomerName(String CustName){
        this.custname = CustName;
    }

    public String getCustomerName(){
        return custname;
    }

    public void setCustomerEmail(String CustEmail){
        this.custemail = CustEmail;
    }

    public String getCustomerEmail(){
        return custemail;
    }

    public void setCustomerNo(String CustNo){
        this.custno = CustNo;
    }

    public String getCustomerNo(){
        return custno;
    }

    public void setBillNo(String BillNo){
        this.billno = BillNo;
    }

    public String getBillNo(){
        return billno;
    }

    public void setStatusText(String StatusText){
        this.statustext = StatusText;
    }

    public String getStatusText(){
        return statustext;
    }

    /**
     * The amount is stored as text exactly as given, with no number parsing.
     */
    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getAmount(){
        return amount;
    }


    public void setReceiptStatus(int Status){
        this.receiptStatus = Status;
    }

    public int getReceiptStatus(){
        return receiptStatus;
    }

}
