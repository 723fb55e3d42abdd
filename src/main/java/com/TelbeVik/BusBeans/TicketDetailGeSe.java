/*
 * Represents ticket details as a list of passenger objects that share one set of ticket-level
 * values. The ticket fields (ticket id, cities, booking id, journey date, seat numbers and total
 * seats) are static and are overwritten by whichever instance calls the setter last. The passenger
 * fields are per object.
 */
package com.TelbeVik.BusBeans;

/**
 * The ticket fields are static, so all instances share one ticket; each instance holds its own passenger.
 */
public class TicketDetailGeSe {
    public static String ticketId;
    public static String fcity;
    public static String tcity;
    public static String bkid;
    public static String jdate;
    /**
     * seatno belongs to the whole ticket and tseat holds the total seat count, while pseatno below
     * is the seat of a single passenger.
     */
    public static String seatno;
    public static String tseat;
    /**
     * All fields are public, so they can also be assigned directly, bypassing the setters.
     */
    public String pano;
    public String pname;
    public String pAge;
    public String pgender;
    public String pseatno;
    public String pstatus;

    /**
     * Writes the shared static, so calling this on any passenger object changes getTicketId for
     * every instance.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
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

    public void setBookId(String bkid) {
        this.bkid = bkid;
    }

    public String getBookId() {
        return bkid;
    }

    public void setJourneyDate(String jdate) {
        this.jdate = jdate;
    }

    public String getJourneyDate() {
        return jdate;
    }

    public void setSeatNO(String seatno) {
        this.seatno = seatno;
    }

    public String getSeatNO() {
        return seatno;
    }

    /**
     * The passenger fields start here; each passenger object keeps its own values, unaffected by
     * setters called on other instances.
     */
    public void setPAutoNo(String pano) {
        this.pano = pano;
    }

    public String getPAutoNo() {
        return pano;
    }

    public void setPName(String pname) {
        this.pname = pname;
    }

    public String getPName() {
        return pname;
    }

    public void setPAge(String pAge) {
        this.pAge = pAge;
    }

    public String getPAge() {
        return pAge;
    }

    public void setPGender(String pgender) {
        this.pgender = pgender;
    }

    public String getPGender() {
        return pgender;
    }

    public void setPSeatNo(String pseatno) {
        this.pseatno = pseatno;
    }

    public String getPSeatNo() {
        return pseatno;
    }

    public void setPStatus(String pstatus) {
        this.pstatus = pstatus;
    }

    public String getPStatus() {
        return pstatus;
    }

    /**
     * Like the other ticket-level setters, this writes a static field, so the total seat count is
     * the same for every instance.
     */
    public void setTotalSeat(String tseat) {
        this.tseat = tseat;
    }

    public String getTotalSeat() {
        return tseat;
    }

}
