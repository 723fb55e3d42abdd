/*
 * Stores the current sender's details in static fields, so there is one sender per process,
 * visible to all callers until overwritten. The getter and setter names do not always match the
 * field names: setSenderRemaining fills s_limit, setSenderUsed fills bcLimit and setEKORequestId
 * fills logid. Values are stored as strings without any parsing or checks.
 */
package com.prinefen.MTBeans;

public class SenderDetailGeSe {
    private static String s_no = "";
    private static String s_name = "";
    private static String s_mobno = "";
    /**
     * Written by setSenderRemaining and read by getSenderRemaining.
     */
    private static String s_limit = "";
    private static String s_currency = "";
    private static String s_status = "";
    private static String s_statusdesc = "";
    private static String verify_charge = "";
    /**
     * Written by setSenderUsed and read by getSenderUsed.
     */
    private static String bcLimit = "";
    private static String logid = "";

    public static void setSenderNo(String sno) {
        s_no = sno;
    }
    public static String getSenderNo(){
        return s_no;
    }
    public static void setSenderName(String sname) {
        s_name = sname;
    }
    public static String getSenderName(){
        return s_name;
    }
    public static void setSenderMobno(String mobno) {
        s_mobno = mobno;
    }
    public static String getSenderMobno(){
        return s_mobno;
    }

    public static void setSenderCurrency(String currency) {
        s_currency = currency;
    }
    public static String getSenderCurrency(){
        return s_currency;
    }
    public static void setSenderRemaining(String limit) {
        s_limit = limit;
    }
    public static String getSenderRemaining(){
        return s_limit;
    }
    public static void setStatus(String status) {
        s_status = status;
    }
    public static String getStatus(){
        return s_status;
    }
    public static void setStatusDesc(String statusdesc) {
        s_statusdesc = statusdesc;
    }
    public static String getStatusDesc(){
        return s_statusdesc;
    }
    public static void setVerifyCharge(String verify) {
        verify_charge = verify;
    }
    public static String getVerifyCharge(){
        return verify_charge;
    }
    public static void setSenderUsed(String limit) {
        bcLimit = limit;
    }
    public static String getSenderUsed(){
        return bcLimit;
    }

    public static void setEKORequestId(String limit) {
        logid = limit;
    }
    public static String getEKORequestId(){
        return logid;
    }
}
