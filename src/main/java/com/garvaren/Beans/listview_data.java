package com.garvaren.Beans;

/**
 * One row of an icon list: the drawable shown beside the title.
 */
public class listview_data {
    public int photo;
    public String name;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }
}
