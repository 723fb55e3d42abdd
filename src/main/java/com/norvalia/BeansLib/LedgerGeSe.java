/*
 * Holds one ledger line as strings, plus one static list that all callers share.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class LedgerGeSe
{
    String trndate,trnno,particulars,credit,debit,balance;
    /**
     * Static, so one list serves the whole process. getLedgerArray returns null until
     * setLedgerArray runs.
     */
    static ArrayList<LedgerGeSe> ldgs;

    public void setTrnDate(String Date){
        this.trndate = Date;
    }
    public String getTrnDate(){
        return trndate;
    }

    public void setTrnNo(String Id){
        this.trnno = Id;
    }
    public String getTrnNo(){
        return trnno;
    }

    public void setParticulars(String Particular){
        this.particulars = Particular;
    }
    public String getParticulars(){
        return particulars;
    }

    public void setCredit(String CR){
        this.credit = CR;
    }
    public String getCredit(){
        return credit;
    }

    public void setDebit(String DR){
        this.debit = DR;
    }
    public String getDebit(){
        return debit;
    }

    public void setBalance(String BL){
        this.balance = BL;
    }
    public String getBalance(){
        return balance;
    }

    /**
     * Keeps the reference that is passed in, so later changes to that list show through
     * getLedgerArray, and a second call replaces the first list.
     */
    public static void setLedgerArray(ArrayList<LedgerGeSe> ledgerArray){

        ldgs = ledgerArray;
    }

    public static ArrayList<LedgerGeSe> getLedgerArray(){

        return ldgs;
    }

}
