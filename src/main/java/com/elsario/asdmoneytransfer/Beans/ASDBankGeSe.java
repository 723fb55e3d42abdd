/*
 * Holds one bank record as three plain strings: id, name and IFSC value. Its toString returns only
 * the bank name.
 */
package com.elsario.asdmoneytransfer.Beans;

public class ASDBankGeSe {
    private String bankid;
    private String bankname;
    private String ifsc_status;

    public void setBankId(String no){
        bankid = no;
    }

    public String getBankId(){
        return bankid;
    }

    public void setBankName(String name){ bankname = name; }

    public String getBankName(){
        return bankname;
    }

    /**
     * Stores into ifsc_status. ASDDatabaseHelper.insertASDBank writes this value to the IFSCStatus
     * column.
     */
    public void setIFSCCode(String acno){
        ifsc_status = acno;
    }

    public String getIFSCCode(){
        return ifsc_status;
    }

    // Will be used by the ArrayAdapter in the ListView
    @Override
    public String toString(){
        return bankname;
    }
}
