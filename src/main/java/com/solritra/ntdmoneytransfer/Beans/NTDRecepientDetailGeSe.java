/*
 * Mutable holder for one money-transfer recipient: number, id, name, account number, bank, IFSC,
 * mobile number and an integer API status. Each String defaults to "" and the status defaults to
 * 0. The class is Serializable, so an instance can be written and read through standard Java
 * object serialization.
 */
package com.solritra.ntdmoneytransfer.Beans;

import java.io.Serializable;

/**
 * Each field is a String or an int, so the whole object can be serialized with no custom handling.
 */
public class NTDRecepientDetailGeSe implements Serializable {
    private String r_no = "", r_id = "", r_name = "", r_acno = "", r_bank = "", r_ifsc = "", r_mobno = "";
    /**
     * The API status starts at 0, and the toString output leaves it out.
     */
    private int r_api_status = 0;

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

    public void setAPIStatus(int status) {
        r_api_status = status;
    }

    public int getAPIStatus() {
        return r_api_status;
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
     * Builds a debug string from every field except the API status. Each value is wrapped in
     * single quotes under a "recp ..." label, for example recp No='12'. The leading label is fixed
     * text.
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
