/*
 * Describes a single pickup or drop point by id, name and time, all stored as per-instance
 * Strings. The same type serves both pickup and drop points.
 */
package com.TelbeVik.BusBeans;

public class PickupDropGeSe {

    String point_id;
    String point_name;
    String point_time;

    public void setPointId(String point_id) {
        this.point_id = point_id;
    }

    public String getPointId() {
        return point_id;
    }

    public void setPointName(String point_name) {
        this.point_name = point_name;
    }

    public String getPointName() {
        return point_name;
    }

    public void setPointTime(String point_time) {
        this.point_time = point_time;
    }

    public String getPointTime() {
        return point_time;
    }
}
