/*
 * Keeps the current sender's details in static fields, so there are no instances to pass around.
 * Each value is shared by every caller in the process and stays until it is overwritten.
 */
package com.elsario.asdmoneytransfer.Beans;

public class ASDSenderDetailGeSe {
    /**
     * Static ints default to 0, so the sender number and both the IMPS and NEFT statuses read 0
     * before any setter runs.
     */
    private static int s_no;
    private static int imps_status, neft_status;
    private static String s_name = "", s_mobno = "", s_limit = "", verify_charge="";
    private static String bcLimit = "";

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
     * Writes bcLimit, and getSenderLimit reads that same field.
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

    public static void setIMPSStatus(int status) {
        imps_status = status;
    }

    public static int getIMPSStatus() {
        return imps_status;
    }

    public static void setNEFTStatus(int status) {
        neft_status = status;
    }

    public static int getNEFTStatus() {
        return neft_status;
    }
}
