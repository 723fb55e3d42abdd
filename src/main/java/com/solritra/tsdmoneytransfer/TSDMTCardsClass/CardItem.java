/*
 * Read-only view of one transaction for a card, with all values set once in the constructor and
 * exposed only through getters. Its fields match TSDMTReportGeSe, so a report row maps one to one
 * onto a card.
 */
package com.solritra.tsdmoneytransfer.TSDMTCardsClass;

public class CardItem {

    /**
     * The "" defaults are always overwritten by the constructor, so a null argument leaves that
     * getter returning null.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String RecipientName = "";
    private String CustomerMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    private String BankRefNo = "";
    private String RecipientMobileNo = "";
    private int StatusCode;

    /**
     * Argument order differs from field order: bank reference, customer mobile and recipient
     * mobile come after amount, and the int status code comes last. Since the other fourteen
     * arguments are all Strings, swapping two of them, such as customer and recipient mobile,
     * still compiles and silently shows the wrong value.
     */
    public CardItem(String id, String trndate, String custname, String recName, String bankname, String acountno, String trnfee, String channel, String status, String remark, String amount, String bankRef, String custMob, String recpMob, int status_code){
        TransactionID = id;
        TransactionDate = trndate;
        CustomerName = custname;
        RecipientName = recName;
        BankName = bankname;
        AccountNo = acountno;
        TransactionFee = trnfee;
        Channel = channel;
        Status = status;
        Remarks = remark;
        Amount = amount;
        // The status code is the only field not held as text, so it can be compared numerically
        // where the Status string cannot.
        StatusCode = status_code;
        BankRefNo = bankRef;
        RecipientMobileNo = recpMob;
        CustomerMobileNo = custMob;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {return BankRefNo; }

    public int getStatusCode() {
        return StatusCode;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }


}
