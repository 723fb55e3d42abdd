/*
 * Describes one money-transfer report row, held as per-instance string fields that default to
 * empty, plus an int status code. All rows share one static list, so any screen can reach the
 * current report. Every setter stores its argument as given, and each getter returns the same
 * value.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

public class MTReportGeSe {

    /**
     * A numeric code kept apart from the Status text; it defaults to 0 until setStatusCode is
     * called.
     */
    private int statusCode;
    /**
     * Static, so it is shared by all instances and all callers, and it stays null until
     * setReportArray is called.
     */
    private static ArrayList<MTReportGeSe> reportArray ;
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "" ;
    private String RecipientName = "";
    private String RecipientMobileNo = "" ;
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";

    public void setTransactionID(String tid) {
        TransactionID = tid;
    }
    public String getTransactionID(){
        return TransactionID;
    }
    public void setTransactionDate(String tdate) {
        TransactionDate = tdate;
    }
    public String getTransactionDate(){
        return TransactionDate;
    }
    public void setCustomerName(String cn) {
        CustomerName = cn;
    }
    public String getCustomerName(){
        return CustomerName;
    }
    public void setCustomerMobileNo(String cmn) {
        CustomerMobileNo = cmn;
    }
    public String getCustomerMobileNo(){
        return CustomerMobileNo;
    }
    public void setRecipientName(String rn) {
        RecipientName = rn;
    }
    public String getRecipientName(){
        return RecipientName;
    }
    /**
     * The parameter is named tid, but it is stored as the recipient's mobile number; the setters
     * below reuse the name tid in the same way.
     */
    public void setRecipientMobileNo(String tid) {
        RecipientMobileNo = tid;
    }
    public String getRecipientMobileNo(){
        return RecipientMobileNo;
    }
    public void setBankName(String tid) {
        BankName = tid;
    }
    public String getBankName(){
        return BankName;
    }
    public void setAccountNo(String tid) {
        AccountNo = tid;
    }
    public String getAccountNo(){
        return AccountNo;
    }
    public void setTransactionFee(String tid) {
        TransactionFee = tid;
    }
    public String getTransactionFee(){
        return TransactionFee;
    }
    public void setChannel(String tid) {
        Channel = tid;
    }
    public String getChannel(){
        return Channel;
    }
    public void setStatus(String tid) {
        Status = tid;
    }
    public String getStatus(){
        return Status;
    }
    public void setRemarks(String tid) {
        Remarks = tid;
    }
    public String getRemarks(){
        return Remarks;
    }
    public void setAmount(String tid) {
        Amount = tid;
    }
    public String getAmount(){
        return Amount;
    }
    public void setStatusCode(int sc) {
        statusCode = sc;
    }
    public int getStatusCode(){
        return statusCode;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen by every
     * getReportArray caller.
     */
    public static void setReportArray(ArrayList<MTReportGeSe> rptArray) {
        reportArray = rptArray;
    }
    public static ArrayList<MTReportGeSe> getReportArray(){
        return reportArray;
    }

}
