/*
 * Holds one route returned by a search: identifiers, times, fare, bus type, distance and seat
 * availability. Every value is kept as a String exactly as given, with no parsing or checks, and
 * is null until its setter is called.
 */
package com.TelbeVik.BusBeans;

public class AvailableroutesGeSe {

    String rid;
    String rname;
    String dtime;
    String atime;
    String jhrs;
    String fare;
    /**
     * btype holds the bus type as text, while btid holds a separate bus type identifier; the two
     * are set independently.
     */
    String btype;
    String dist;
    String seats;
    String btid;

    public void setRouteId(String rid) {
        this.rid = rid;
    }

    public String getRouteId() {
        return rid;
    }

    public void setRouteName(String rname) {
        this.rname = rname;
    }

    public String getRouteName() {
        return rname;
    }

    public void setDepartureTime(String dtime) {
        this.dtime = dtime;
    }

    public String getDepartureTime() {
        return dtime;
    }

    public void setArrivalTime(String atime) {
        this.atime = atime;
    }

    public String getArrivalTime() {
        return atime;
    }

    public void setJourneyHours(String jhrs) {
        this.jhrs = jhrs;
    }

    public String getJourneyHours() {
        return jhrs;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getFare() {
        return fare;
    }

    public void setBusType(String btype) {
        this.btype = btype;
    }

    public String getBusType() {
        return btype;
    }


    public void setDistance(String dist) {
        this.dist = dist;
    }

    public String getDistance() {
        return dist;
    }


    /**
     * The accessor names are spelled setSeatAvaibility and getSeatAvaibility, and callers must use
     * that exact spelling.
     */
    public void setSeatAvaibility(String seats) {
        this.seats = seats;
    }

    public String getSeatAvaibility() {
        return seats;
    }

    public void setBusTypeId(String btid) {
        this.btid = btid;
    }

    public String getBusTypeId() {
        return btid;
    }

}
