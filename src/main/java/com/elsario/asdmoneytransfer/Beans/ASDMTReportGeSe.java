/*
 * Carries one money-transfer report row as fourteen string fields plus an integer status code.
 * Values are filled through setters and read back through the matching getters.
 */
package com.elsario.asdmoneytransfer.Beans;

public class ASDMTReportGeSe {
    /**
     * Every text field starts as an empty string, so a getter whose setter was never called
     * returns "" rather than null. A getter returns null only after its setter was given null.
     */
    private String TransactionID = "", TransactionDate = "", CustomerName = "", CustomerMobileNo = "",
            RecipientName = "", RecipientMobileNo = "", BankName = "", AccountNo = "", TransactionFee = "",
            Channel = "", Status = "", Remarks = "", Amount = "", BankRefNo = "";
    /**
     * Defaults to 0 until setStatusCode is called. It is independent of the text Status field, and
     * setting one never changes the other.
     */
    private int statusCode;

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

    /**
     * The fee is stored as the given text, with no parsing or validation.
     */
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

    /**
     * The amount is kept as text exactly as given, so no rounding or number parsing happens here.
     * Any arithmetic needs the caller to parse it first.
     */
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


    public void setStatusCode(int sc) {
        statusCode = sc;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
