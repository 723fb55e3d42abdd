/*
 * Mutable holder for one transfer recipient's number, id, name, mobile, account number, bank and
 * IFSC, all kept as strings.
 */
package com.solritra.tsdmoneytransfer.Beans;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object can go through Java serialization.
 */
public class TSDRecepientDetailGeSe implements Serializable {
    /**
     * Fields start as "" and setters store values as given, so a getter returns "" only while its
     * field is unset.
     */
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";

    public void setRecepientNo(String no) {
        r_no = no;
    }

    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String id) {
        r_id = id;
    }

    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String name) {
        r_name = name;
    }

    public String getRecepientName() {
        return r_name;
    }


    public void setRecepientMob(String mobno) {
        r_mobno = mobno;
    }

    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientAcNo(String acno) {
        r_acno = acno;
    }

    public String getRecepientAcNo() {
        return r_acno;
    }

    public void setRecepientBank(String bank) {
        r_bank = bank;
    }

    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String ifsc) {
        r_ifsc = ifsc;
    }

    public String getRecepientIFSC() {
        return r_ifsc;
    }

    /**
     * Builds a debug string with each field single-quoted in a fixed order. For example, with only
     * the name set to "A", it reads Student{recp No='', recp id='', recp Name='A', ...}.
     */
    @Override
    public String toString() {
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                '}';
    }
}
