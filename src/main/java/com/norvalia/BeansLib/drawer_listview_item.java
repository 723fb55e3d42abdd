package com.norvalia.BeansLib;

/**
 * The title and icon are public fields, so they can be written directly without the setters. The
 * getters read those same fields, and icon is 0 until set.
 */
public class drawer_listview_item {

    public String title;
    public int icon;

    /**
     * set drawer menu title
     * @param menu_title   drawer menu title
     */

    public void setDrawerMenuTitle(String menu_title) {
        title = menu_title;
    }
    /**
     * get drawer menu title
     * @return title    drawer menu title
     */
    public String getDrawerMenuTitle() {
        return this.title;
    }

    /**
     * set drawer menu icon
     * @param menu_icon   drawer menu icon
     */

    public void setDrawerMenuIcon(int menu_icon) {
        icon = menu_icon;
    }

    /**
     * get drawer menu icon
     * @return icon   drawer menu icon
     */
    public int getDrawerMenuIcon() {
        return this.icon;
    }
}
