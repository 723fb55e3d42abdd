/*
 * Carries the result of a temporary seat hold: ticket id, fare, discount, hold time and booking
 * id. Every field is static, so all instances share one set of values and the latest setter call
 * wins.
 */
package com.TelbeVik.BusBeans;

import java.io.Serializable;

public class TempBookGeSe implements Serializable {

    /**
     * Static fields are not written by Java serialization, so a serialized copy does not carry
     * these values; a reader sees whatever the static fields hold in its own process.
     */
    public static String ticketId;
    public static String totalFare;
    public static String totalDiscount;
    public static String bkid;

    public static String holdTime;


    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    /**
     * This getter and getTotalDiscount are static, so callers can read them without an instance.
     */
    public static String getTotalFare() {
        return totalFare;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public static String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setBookId(String bkid) {
        this.bkid = bkid;
    }

    public String getBookId() {
        return bkid;
    }
}
