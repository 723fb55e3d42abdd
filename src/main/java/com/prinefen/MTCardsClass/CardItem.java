/*
 * Read-only record of one transaction for a card page. The constructor sets all twelve values at
 * once, and only getters follow, so an item cannot change after it is built. Fields default to
 * empty strings, but the constructor overwrites them with whatever it is passed, including null.
 */
package com.prinefen.MTCardsClass;

public class CardItem {

    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String RecipientName = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    private String Amount = "";
    /**
     * Numeric status, separate from the Status text that the pager uses for colouring.
     */
    private int StatusCode;

    /**
     * Arguments are positional and must follow this exact order: id, date, customer, recipient,
     * bank, account, fee, channel, status, remark, amount, code.
     */
    public CardItem(String id, String trndate,
                    String custname, String recName, String bankname, String acountno,
                    String trnfee, String channel, String status, String remark, String amount, int status_code){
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
        StatusCode = status_code;
    }
    public String getTransactionID(){
        return TransactionID;
    }
    public String getTransactionDate(){
        return TransactionDate;
    }
    public String getCustomerName(){
        return CustomerName;
    }
    public String getRecipientName(){
        return RecipientName;
    }
    public String getAccountNo(){
        return AccountNo;
    }
    public String getBankName(){
        return BankName;
    }
    public String getTransactionFee(){
        return TransactionFee;
    }
    public String getChannel(){ return Channel;}
    public String getStatus(){
        return Status;
    }
    public String getRemarks(){
        return Remarks;
    }
    public String getAmount(){
        return Amount;
    }
    public int getStatusCode(){
        return StatusCode;
    }

}
