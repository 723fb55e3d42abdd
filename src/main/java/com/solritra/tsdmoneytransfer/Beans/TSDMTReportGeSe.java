/*
 * Mutable record of one money-transfer transaction for reports, with every field held as text
 * except an integer status code. Each field has a plain setter and getter with no checks or
 * parsing. The field set matches CardItem's, so a report row can be copied field by field into a
 * card.
 */
package com.solritra.tsdmoneytransfer.Beans;

public class TSDMTReportGeSe {
    /**
     * Unlike the string fields, this starts at 0 until setStatusCode is called.
     */
    private int statusCode;
    /**
     * Each string field starts as "", so an unset getter returns an empty string rather than null.
     * A setter stores exactly what it is given, null included.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    /**
     * Amount and fee stay strings, so any arithmetic or formatting must parse them first, and ""
     * is not a number.
     */
    private String Amount = "";
    private String BankRefNo = "";


    public void setTransactionID(String tid) {
        TransactionID = tid;
    }

    public String getTransactionID() {
        return TransactionID;
    }
    public void setTransactionDate(String tdate){
        TransactionDate = tdate;
    }

    public String getTransactionDate(){
        return TransactionDate;
    }

    public void setCustomerName(String cn){
        CustomerName = cn;
    }

    public String getCustomerName(){
        return CustomerName;
    }

    public void setCustomerMobileNo(String cmn){
        CustomerMobileNo = cmn;
    }

    public String getCustomerMobileNo(){
        return CustomerMobileNo;
    }

    public void setRecipientName(String rn){
        RecipientName = rn;
    }

    public String getRecipientName(){
        return RecipientName;
    }

    public void setRecipientMobileNo(String tid) {
        RecipientMobileNo = tid;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    public void setBankName(String tid) {
        BankName = tid;
    }

    public String getBankName() {
        return BankName;
    }

    public void setAccountNo(String tid) {
        AccountNo = tid;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setTransactionFee(String tid) {
        TransactionFee = tid;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public void setChannel(String tid) {
        Channel = tid;
    }

    public String getChannel() {
        return Channel;
    }

    public void setStatus(String tid) {
        Status = tid;
    }

    public String getStatus() {
        return Status;
    }

    public void setRemarks(String tid) {
        Remarks = tid;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setAmount(String tid) {
        Amount = tid;
    }

    public String getAmount() {
        return Amount;
    }

    public void setBankRefNo(String brn){
        BankRefNo = brn;
    }

    public String getBankRefNo(){
        return BankRefNo;
    }

    /**
     * The setter and getter pass the code through unchanged; no range is enforced here.
     */
    public void setStatusCode(int sc){
        statusCode = sc;
    }

    public int getStatusCode(){
        return statusCode;
    }
}
