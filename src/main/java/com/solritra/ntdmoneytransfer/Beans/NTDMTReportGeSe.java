/*
 * Mutable holder for one money-transfer report row: transaction id and date, customer and
 * recipient details, bank, account, fee, channel, status, remarks, amount and bank reference. Its
 * fields match the values taken by CardItem's constructor. Every value except the recipient number
 * is kept as a String, so amounts and fees are not parsed or checked here.
 */
package com.solritra.ntdmoneytransfer.Beans;

public class NTDMTReportGeSe {
    /**
     * Defaults to 0 until set. It is the only numeric field, and CardItem takes it as a long too.
     */
    private long  RecipientNo;
    /**
     * All strings start as "", so a getter returns an empty string rather than null until its
     * setter runs. Passing null to a setter still stores null.
     */
    private String TransactionID = "", TransactionDate ="", CustomerName = "", CustomerMobileNo = "", RecipientName = "",
            RecipientMobileNo = "", BankName = "", AccountNo = "", TransactionFee = "", Channel = "",
            Status = "", Remarks = "", Amount = "", BankRefNo = "";

    public void setTransactionID(String tid) {
        TransactionID = tid;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionDate(String tdate) {
        TransactionDate = tdate;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setCustomerName(String cn) {
        CustomerName = cn;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerMobileNo(String cmn) {
        CustomerMobileNo = cmn;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setRecipientName(String rn) {
        RecipientName = rn;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public void setRecipientMobileNo(String tid) {
        RecipientMobileNo = tid;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    /**
     * This is the recipient number that the card's OTP resend sends to the server as text.
     */
    public void setRecipientNo(long tid) {
        RecipientNo = tid;
    }

    public long getRecipientNo() {
        return RecipientNo;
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

    public void setBankRefNo(String brn) {
        BankRefNo = brn;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

}
