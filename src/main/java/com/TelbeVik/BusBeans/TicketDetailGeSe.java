package com.TelbeVik.BusBeans;

/**
 * Every field is static. All instances share a single ticket and a single passenger's values.
 */
public class TicketDetailGeSe {
    public static String ticketId;
    public static String fcity;
    public static String tcity;
    public static String bkid;
    public static String jdate;
    public static String seatno;
    public static String tseat;
    public static String pano;
    public static String pname;
    public static String pAge;
    public static String pgender;
    public static String pseatno;
    public static String pstatus;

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
     * The passenger fields set through setPAutoNo, setPName, setPAge, setPGender, setPSeatNo and
     * setPStatus hold one value each. A list of these objects filled in a loop therefore reports
     * the last passenger through every element.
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
     * Seat counts are strings, so parse them before comparing or adding.
     */
    public void setTotalSeat(String tseat) {
        this.tseat = tseat;
    }

    public String getTotalSeat() {
        return tseat;
    }

}
