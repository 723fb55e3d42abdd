/*
 * Mixes two kinds of recipient data. Instance fields hold one saved recipient: number, id, name,
 * account, bank, bank id, IFSC, mobile, an OTP verification status and an IMPS schedule value.
 * Static fields hold state shared for the current transfer: amount, mode, selected recipient name,
 * transaction id and time, an OTP-required flag and the recipient list. Because statics are not
 * part of Java serialization, only the instance fields travel when an object is serialized.
 */
package com.prinefen.MTBeans;

import java.io.Serializable;
import java.util.ArrayList;

public class RecepientDetailGeSe implements Serializable {

    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bankid = "";
    /**
     * Holds the int passed to setIMPSSchedule and defaults to 0.
     */
    private int iis;
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    /**
     * OTP verification status as an int, set per recipient; it defaults to 0.
     */
    private int r_ovs;
    /**
     * The static fields from here down are shared across all instances, so setting one affects
     * every reader.
     */
    private static String r_sname = "";
    private static String r_amount = "";
    private static String r_trnmode = "";
    private static String trnid = "";
    private static String trndate = "";
    /**
     * Stays null until setRecepientArray is called; the setter keeps the caller's list reference.
     */
    static ArrayList<RecepientDetailGeSe> rgdsArray = null;
    /**
     * Defaults to 0; isRecOTpRequired returns this int as it is, not as a boolean.
     */
    private static int isRecOTP;

    public void setRecepientNo(String no) {
        r_no = no;
    }
    public String getRecepientNo(){
        return r_no;
    }
    public void setRecepientId(String id) {
        r_id = id;
    }
    public String getRecepientId(){
        return r_id;
    }
    public void setRecepientName(String name) {
        r_name = name;
    }
    public String getRecepientName(){
        return r_name;
    }
    public void setRecepientAcNo(String acno) {
        r_acno = acno;
    }
    public String getRecepientAcNo(){
        return r_acno;
    }
    public void setOTPVerifyStatus(int ovs) {
        r_ovs = ovs;
    }
    public int getOTPVerifyStatus(){
        return r_ovs;
    }
    public void setRecepientBank(String bank) {
        r_bank = bank;
    }
    public String getRecepientBank(){
        return r_bank;
    }
    public void setRecepientIFSC(String ifsc) {
        r_ifsc = ifsc;
    }
    public String getRecepientIFSC(){
        return r_ifsc;
    }
    public void setRecepientMob(String mobno) {
        r_mobno = mobno;
    }
    public String getRecepientMob(){
        return r_mobno;
    }

    public static void setRecepientAmount(String amount) {
        r_amount = amount;
    }
    public static String getRecepientAmount(){
        return r_amount;
    }

    public static void setTrnMode(String trnmode) {
        r_trnmode = trnmode;
    }
    public static String getTrnMode(){
        return r_trnmode;
    }

    public void setRecepientBankID(String bankid) {
        r_bankid = bankid;
    }
    public String getRecepientBankID(){
        return r_bankid;
    }

    public static void setRecepientArray(ArrayList<RecepientDetailGeSe> array) {
        rgdsArray = array;
    }
    public static ArrayList<RecepientDetailGeSe> getRecepientArray(){
        return rgdsArray;
    }

    public static void setSelectedRecepientName(String name) {
        r_sname = name;
    }
    public static String getSelectedRecepientName(){
        return r_sname;
    }
    public static void setTransactionID(String trn) {
        trnid = trn;
    }
    public static String getTransactionID(){
        return trnid;
    }
    public static void setTransactionTime(String date) {
        trndate = date;
    }
    public static String getTransactionTime(){
        return trndate;
    }

    public static void setRecOTpRequired(int rec_otp) {
        isRecOTP = rec_otp;
    }
    public static int isRecOTpRequired(){
        return isRecOTP;
    }
    public  void setIMPSSchedule(int imps) {
        iis = imps;
    }
    public  int getIMPSSchedule(){ return iis;
    }
}
