/*
 * Models one seat in a bus seat layout: its number, row and column position, and type, quota,
 * current and previous status. The overall grid size is held in static fields, so every seat
 * object shares it. Setting the size through any one instance changes what getTotalRows and
 * getTotalColumns return everywhere.
 */
package com.TelbeVik.BusBeans;

public class STBusSeatGeSe {


    /**
     * Static, so these are shared by every seat object; getTotalRows and getTotalColumns read them
     * without an instance.
     */
    static int maxrows;
    static int maxcols;
    int srows;
    int scolumns;
    int sno;
    String status,type,quota,prevstatus;

    /**
     * Leaves the int fields at 0 and the strings at null until setters are called.
     */
    public STBusSeatGeSe(){

    }

    /**
     * Does not touch maxrows or maxcols, so the grid size must be set separately through
     * setTotalRows and setTotalColumns.
     */
    public STBusSeatGeSe(int sno, String status, int srows, int scolumns,String type,String quota,String prevstatus) {
        this.sno = sno;
        this.status = status;
        this.srows = srows;
        this.scolumns = scolumns;
        this.type =type;
        this.quota =quota;
        this.prevstatus = prevstatus;

    }

    /**
     * Writes the static field through an instance, so a call on any seat changes the row count for
     * all seats.
     */
    public void setTotalRows(int maxrows) {
        this.maxrows = maxrows;
    }

    public static int getTotalRows() {
        return maxrows;
    }

    public void setTotalColumns(int maxcols) {
        this.maxcols = maxcols;
    }

    public static int getTotalColumns() {
        return maxcols;
    }

    public void setSeatRows(int srows) {
        this.srows = srows;
    }

    public int getSeatRows() {
        return srows;
    }

    public void setSeatColumns(int scolumns) {
        this.scolumns = scolumns;
    }

    public int getSeatColumns() {
        return scolumns;
    }

    public void setSeatNo(int sno) {
        this.sno = sno;
    }

    public int getSeatNo() {
        return sno;
    }

    public void setSeatStatus(String status) {
        this.status = status;
    }

    public String getSeatStatus() {
        return status;
    }
    public void setSeattype(String type) {
        this.type = type;
    }

    public String getSeattype() {
        return type;
    }
    public void setSeatQuota(String quota) {
        this.quota = quota;
    }

    public String getSeatQuota() {
        return quota;
    }
    /**
     * Keeping the previous status alongside the current one allows a status change to be reverted
     * to its earlier value.
     */
    public void setSeatPreviousStatus(String prevstatus) {
        this.prevstatus = prevstatus;
    }

    public String getSeatPreviousStatus() {
        return prevstatus;
    }

}
