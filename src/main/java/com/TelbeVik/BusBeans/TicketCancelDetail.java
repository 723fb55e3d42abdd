/*
 * Holds the details of one ticket cancellation: ticket, booking and cancellation ids, the
 * cancellation percent, fee and refund amount. The fields are per-instance, unlike TempBookGeSe,
 * so they are included when the object is serialized.
 */
package com.TelbeVik.BusBeans;

import java.io.Serializable;

public class TicketCancelDetail implements Serializable {

    String ticketId;
    String bkid;
    String cancelid;
    /**
     * The percent, fee and refund are stored as given; none of them is computed from the others
     * here.
     */
    String cancelpercent;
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


    public void setCancelPercent(String cancelpercent) {
        this.cancelpercent = cancelpercent;
    }

    public String getCancelPercent() {
        return cancelpercent;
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
