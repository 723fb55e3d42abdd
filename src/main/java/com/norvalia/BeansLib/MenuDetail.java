package com.norvalia.BeansLib;

/**
 * Holder for one menu entry of a role: its label and icon drawable.
 */
public class MenuDetail {
    private String menuName;
    private int imageId;

    public void setMenuName(String MenuName) {
        this.menuName = MenuName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setImageId(int ImageId) {
        this.imageId = ImageId;
    }

    public int getImageId() {
        return imageId;
    }
}
