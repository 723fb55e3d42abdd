package com.norvalia.BeansLib;

/**
 * Holder for one home tile: its label and icon drawable.
 */
public class HomepageGeSe {
    private String name;
    private int drawableId;

    public void setName(String Name) {
        this.name = Name;
    }

    public String getName() {
        return name;
    }

    public void setDrawableId(int DrawableId) {
        this.drawableId = DrawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
