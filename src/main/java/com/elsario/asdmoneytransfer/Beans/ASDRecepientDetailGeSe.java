/*
 * Holds one recipient's details as seven strings: number, id, name, account number, bank, IFSC and
 * mobile. It implements Serializable, so an instance can be written out and read back whole with
 * Java serialization.
 */
package com.elsario.asdmoneytransfer.Beans;

import java.io.Serializable;

public class ASDRecepientDetailGeSe implements Serializable {
    private String r_no, r_id, r_name, r_acno, r_bank, r_ifsc, r_mobno;


    /**
     * Sets all seven fields to "", so a fresh object returns no null from any getter until a
     * setter is given null.
     */
    public ASDRecepientDetailGeSe() {
        r_no = "";
        r_id = "";
        r_name = "";
        r_acno = "";
        r_bank = "";
        r_ifsc = "";
        r_mobno = "";
    }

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

    @Override
    public String toString() {
        // Builds one debug line from all seven fields, each wrapped in single quotes. For example,
        // name A and bank B give ... recp Name='A' ... recp bank='B' ..., with the IFSC field
        // last.
        return "Student{"
                + "recp No='" + r_no + '\''
                + ", recp id='" + r_id + '\''
                + ", recp Name='" + r_name + '\''
                + ", recp mob='" + r_mobno + '\''
                + ", recp acno='" + r_acno + '\''
                + ", recp bank='" + r_bank + '\''
                + ", recp ifsc='" + r_ifsc + '\''
                + '}';
    }
}
