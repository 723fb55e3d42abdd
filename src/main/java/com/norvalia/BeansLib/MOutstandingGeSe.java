/*
 * Holds eight strings, each with a setter and all but the member id with a getter. No code
 * connects them, so outstanding and balance keep whatever the caller sets and are not worked out
 * from refill, received or debit.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one member outstanding row. Strings are null until set.
 */
public class MOutstandingGeSe {
    private String memberid, membercode, firmname, refill, received, debit, outstanding, balance;

    public void setMemberId(String MemberId) {
        this.memberid = MemberId;
    }

    public void setMemberCode(String MemberCode) {
        this.membercode = MemberCode;
    }

    public String getMemberCode() {
        return membercode;
    }

    public void setFirmName(String FirmName) {
        this.firmname = FirmName;
    }

    public String getFirmName() {
        return firmname;
    }

    public void setRefill(String Refill) {
        this.refill = Refill;
    }

    /**
     * Amounts stay strings; callers that do arithmetic must parse them.
     */
    public String getRefill() {
        return refill;
    }

    public void setReceived(String Received) {
        this.received = Received;
    }

    public String getReceived() {
        return received;
    }

    public void setDebit(String Debit) {
        this.debit = Debit;
    }

    public String getDebit() {
        return debit;
    }

    public void setOutstanding(String Outstanding) {
        this.outstanding = Outstanding;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setBalance(String Balance) {
        this.balance = Balance;
    }

    /**
     * Returns the stored value, or null if setBalance was never called.
     */
    public String getBalance() {
        return balance;
    }
}
