package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * Mutable record for one bank entry: id, code, name, master IFSC, an IFSC status, a channels value
 * and a verification flag. Strings default to null, ints to zero and the flag to false.
 */
public class EKOBankGeSe {
    static ArrayList<EKOBankGeSe> rgdsArray = null;
    private String bankid, bankcode,masterIFSC,bankname;
    private int ifsc_status,channels;
    /**
     * Set through setVerification and read through isVerifyNeed.
     */
    private boolean isverifyneed;


    public void setBankId(String bankid) {
        this.bankid = bankid;
    }

    public String getBankId() {
        return bankid;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankName(String bankname) {
        this.bankname = bankname;
    }

    public String getBankName() {
        return bankname;
    }


    public void setIFSCStatus(int ifscStatus) {
        this.ifsc_status = ifscStatus;
    }

    public int getIFSCStatus() {
        return ifsc_status;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }

    public void setVerification(boolean isVerifyNeed) {
        this.isverifyneed = isVerifyNeed;
    }

    public boolean isVerifyNeed() {
        return isverifyneed;
    }

    public void setMasterIFSC(String masterIFSC) {
        this.masterIFSC = masterIFSC;
    }

    public String getMasterIFSC() {
        return masterIFSC;
    }

    /**
     * Returns only the bank name, so any list that renders items with toString shows the name
     * alone, or null if it was never set.
     */
    @Override
    public String toString() {
        return bankname ;
    }
}
