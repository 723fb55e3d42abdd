/*
 * Carries one row of a booking report: ticket and booking ids, fare, cities, journey and booking
 * dates, and a status. All fields are per-instance Strings stored unchanged, and any field not yet
 * set returns null.
 */
package com.TelbeVik.BusBeans;

public class BookReportGeSe {


    String ticketId;
    /**
     * The field is named bkid, but its accessors are setBookId and getBookId.
     */
    String bkid;
    String totalFare;
    String fcity;
    String tcity;
    String jdate;
    String bdate;
    /**
     * The status is stored as free text; nothing here restricts its values.
     */
    String pstatus;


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

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getTotalFare() {
        return totalFare;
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

    public void setJourneyDate(String jdate) {
        this.jdate = jdate;
    }

    public String getJourneyDate() {
        return jdate;
    }

    public void setBookDate(String bdate) {
        this.bdate = bdate;
    }

    public String getBookDate() {
        return bdate;
    }

    public void setStatus(String pstatus) {
        this.pstatus = pstatus;
    }

    public String getStatus() {
        return pstatus;
    }

}
