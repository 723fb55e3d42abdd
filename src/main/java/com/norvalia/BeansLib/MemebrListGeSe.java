/*
 * Holds eight strings for one member, each with a setter and a getter. No value is computed or
 * checked, so every getter returns what was set, or null.
 */
package com.norvalia.BeansLib;

/**
 * Holder for one child member. Strings are null until set.
 */
public class MemebrListGeSe {
    private String memberid, membercode, membername, firmname, mobileno, commision, balance, dmrbal;

    public void setMemberId(String MemberId) {
        this.memberid = MemberId;
    }

    public String getMemberId() {
        return memberid;
    }

    public void setMemberCode(String MemberCode) {
        this.membercode = MemberCode;
    }

    public String getMemberCode() {
        return membercode;
    }

    /**
     * Pairs with getMemberName; both read and write the membername field.
     */
    public void setMemebrName(String MemberName) {
        this.membername = MemberName;
    }

    public String getMemberName() {
        return membername;
    }

    public void setFirmName(String FirmName) {
        this.firmname = FirmName;
    }

    public String getFirmName() {
        return firmname;
    }

    public void setMobileNo(String MobileNo) {
        this.mobileno = MobileNo;
    }

    public String getMobileNo() {
        return mobileno;
    }

    /**
     * Stored as given; no number format is enforced.
     */
    public void setCommision(String Commision) {
        this.commision = Commision;
    }

    public String getCommision() {
        return commision;
    }

    public void setBalance(String Balance) {
        this.balance = Balance;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * The DMR balance is a separate field; setting it does not change balance.
     */
    public void setDMRBal(String DMRBal) {
        this.dmrbal = DMRBal;
    }

    public String getDMRBal() {
        return dmrbal;
    }
}
