/*
 * Holds one bank record: a numeric id, the name, an IFSC-related string and an integer
 * account-verification flag. toString returns only the name, so anything that shows the object
 * through toString displays the bank name alone.
 */
package com.solritra.ntdmoneytransfer.Beans;

public class NTDBankGeSe {
    private int bankid, acc_verify;
    private String bankname, ifsc_status;

    public void setBankId(int no) {
        bankid = no;
    }

    public int getBankId() {
        return bankid;
    }

    public void setBankName(String name) {
        bankname = name;
    }

    public String getBankName() {
        return bankname;
    }

    /**
     * The value is stored in ifsc_status, and insertNTDBank writes it into the IFSCStatus column.
     */
    public void setIFSCCode(String acno) {
        ifsc_status = acno;
    }

    public String getIFSCCode() {
        return ifsc_status;
    }

    public void setAccountVerification(int accVer) {
        acc_verify = accVer;
    }

    public int getAccountVerification() {
        return acc_verify;
    }

    @Override
    public String toString() {
        return bankname;
    }
}
