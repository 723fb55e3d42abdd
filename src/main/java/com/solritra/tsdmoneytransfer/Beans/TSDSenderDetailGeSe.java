/*
 * Keeps a single sender's details in static fields, so one copy is shared across the whole
 * process. Any caller's set replaces the value seen by every later get, and no instance is ever
 * needed.
 */
package com.solritra.tsdmoneytransfer.Beans;

public class TSDSenderDetailGeSe {

    /**
     * The integer fields start at 0 and the string fields at "" until set. A reader cannot tell
     * "never set" from a real 0 or empty value.
     */
    private static int s_no;
    private static String s_name = "";
    private static String s_mobno = "";
    private static String bcLimit = "";
    private static String s_limit = "";
    private static String verify_charge = "";
    private static int imps_status ;
    private static int neft_status;

    public static void setSenderNo(int sno) {
        s_no = sno;
    }

    public static int getSenderNo() {
        return s_no;
    }

    public static void setSenderName(String sname) {
       s_name = sname;
    }

    public static String getSenderName() {
        return s_name;
    }

    public static void setSenderMobno(String mobno) {
        s_mobno = mobno;
    }

    public static String getSenderMobno() {
        return s_mobno;
    }

    /**
     * Stores into bcLimit, which is the field getSenderLimit returns.
     */
    public static void setSenderLimit(String limit) {
        bcLimit = limit;
    }
    public static String getSenderLimit() {
        return bcLimit;
    }

    public static void setVerifyCharge(String verify) {
        verify_charge = verify;
    }
    public static String getVerifyCharge() {
        return verify_charge;
    }
    /**
     * The IMPS and NEFT statuses are plain ints stored unchanged, with no range checked here.
     */
    public static void setIMPSStatus(int status) {imps_status = status;}
    public static int getIMPSStatus(){
        return imps_status;
    }
    public static void setNEFTStatus(int status) {neft_status = status;}
    public static int getNEFTStatus(){
        return neft_status;
    }
}
