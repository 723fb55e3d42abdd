package com.norvalia.BeansLib;

/**
 * Holder for one bus city: its id, name and favourite flag (1 = favourite).
 */
public class CityGeSe {
    private int cityid, favourite;
    private String cityname;

    public void setCityid(int Cityid) {
        this.cityid = Cityid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityname(String Cityname) {
        this.cityname = Cityname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setFavourite(int Favourite) {
        this.favourite = Favourite;
    }

    public int getFavourite() {
        return favourite;
    }
}
