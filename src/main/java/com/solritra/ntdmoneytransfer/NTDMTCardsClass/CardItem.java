/*
 * Fixed snapshot of one transaction shown on a pager card. It holds identifiers, parties, bank and
 * account, fee, channel, status, remarks, amount, bank reference and both mobile numbers, and has
 * getters only. CardPagerAdapter reads these values to fill the card's text and to build its OTP
 * resend and refund requests.
 */
package com.solritra.ntdmoneytransfer.NTDMTCardsClass;

public class CardItem {

    /**
     * The "" defaults never survive, because the constructor overwrites every field. A null
     * argument is stored as null.
     */
    private String TransactionID = "", TransactionDate = "", CustomerName = "", RecipientName = "",
            CustomerMobileNo = "", BankName = "", AccountNo = "", TransactionFee = "", Channel = "",
            Status = "", Remarks = "", Amount = "", BankRefNo = "", RecipientMobileNo = "";
    /**
     * The recipient number. The card sends it with the OTP resend request.
     */
    private long recNo;

    /**
     * The parameter order differs from the field order: bank comes before account, both mobile
     * numbers come near the end, and the recipient number comes last. All but the last are
     * Strings, so swapped arguments still compile and only show up as wrong card text or wrong
     * requests.
     */
    public CardItem(String id, String trndate, String custname, String recName, String bankname, String acountno,
             String trnfee, String channel, String status, String remark, String amount, String bankRef,
             String custMob, String recpMob, long recipientNo) {
        this.TransactionID = id;
        this.TransactionDate = trndate;
        this.CustomerName = custname;
        this.RecipientName = recName;
        this.BankName = bankname;
        this.AccountNo = acountno;
        this.TransactionFee = trnfee;
        this.Channel = channel;
        this.Status = status;
        this.Remarks = remark;
        this.Amount = amount;
        this.BankRefNo = bankRef;
        this.recNo = recipientNo;
        this.RecipientMobileNo = recpMob;
        this.CustomerMobileNo = custMob;
    }

    public String getTransactionID() {
        return this.TransactionID;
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

    /**
     * Used by the card's resend button, together with the customer mobile number.
     */
    public long getRecipientNo() {
        return recNo;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }
}
