/*
 * Holds one bank record as three strings: id, name and the value stored in the IFSCStatus column.
 */
package com.solritra.tsdmoneytransfer.Beans;

public class TSDBankGeSe {

    private String bankid;
    private String bankname;
    private String ifsc_status;

    public void setBankId(String no) {
        bankid = no;
    }

    public String getBankId() {
        return bankid;
    }


    public void setBankName(String name) {
        bankname = name;
    }

    public String getBankName() {
        return bankname;
    }

    /**
     * The value set here is what TSDDatabaseHelper.insertTSDBank binds to the IFSCStatus column.
     */
    public void setIFSCCode(String acno) {
        ifsc_status = acno;
    }

    public String getIFSCCode() {
        return ifsc_status;
    }

    /**
     * Returns only the name, so any text rendering of a bank shows its name, or null before
     * setBankName.
     */
    @Override
    public String toString() {


        return bankname;
    }



}
