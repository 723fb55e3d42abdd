/*
 * Pairs a menu label with an int image value for one home menu entry.
 */
package com.TelbeVik.BusBeans;

public class BusHomeGeSe {
    String menuName;
    int menuImage;

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuImage(int menuImage) {
        this.menuImage = menuImage;
    }

    public int getMenuImage() {
        return menuImage;
    }

}
