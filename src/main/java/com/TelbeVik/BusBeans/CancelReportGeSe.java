/*
 * Holds one row of a cancellation report, including the booking and cancellation ids, route
 * cities, cancel date and type, status, fee and refund. Every value is a per-instance String set
 * with no validation or arithmetic, so refund is never derived from the fee here. An unset field
 * returns null.
 */
package com.TelbeVik.BusBeans;

public class CancelReportGeSe {

    String ticketId;
    String bkid;
    /**
     * The cancellation id is kept apart from the ticket id and booking id; each of the three has
     * its own setter.
     */
    String cancelid;
    String fcity;
    String tcity;
    String cdate;
    String ctype;
    String pstatus;
    /**
     * The fee and the refund are independent strings; any sum or difference between them has to be
     * computed by the caller.
     */
    String cancelfee;
    String refund;


    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setBookId(String bkid) {
        this.bkid = bkid;
    }

    public String getBookId() {
        return bkid;
    }

    public void setCancelId(String cancelid) {
        this.cancelid = cancelid;
    }

    public String getCancelId() {
        return cancelid;
    }

    public void setFromCity(String fcity) {
        this.fcity = fcity;
    }

    public String getFromCity() {
        return fcity;
    }

    public void setToCity(String tcity) {
        this.tcity = tcity;
    }

    public String getToCity() {
        return tcity;
    }

    public void setCancelDate(String cdate) {
        this.cdate = cdate;
    }

    public String getCancelDate() {
        return cdate;
    }

    public void setCancelType(String ctype) {
        this.ctype = ctype;
    }

    public String getCancelType() {
        return ctype;
    }

    public void setStatus(String pstatus) {
        this.pstatus = pstatus;
    }

    public String getStatus() {
        return pstatus;
    }

    public void setCancelfee(String cancelfee) {
        this.cancelfee = cancelfee;
    }

    public String getCancelfee() {
        return cancelfee;
    }

    public void setRefundAmnt(String refund) {
        this.refund = refund;
    }

    public String getRefundAmnt() {
        return refund;
    }
}
