package com.melsaro.ui.management.data;

/**
 * One entry of the management screen's top menu: its icon, its label (which also picks the screen
 * it opens) and whether it starts selected.
 */
public class ManagementMenuModel {
    int menuImage;
    String menuName;
    boolean selected;

    public ManagementMenuModel(int menuImage, String menuName, boolean selected) {
        this.menuImage = menuImage;
        this.menuName = menuName;
        this.selected = selected;
    }

    public int getMenuImage() {
        return menuImage;
    }

    public String getMenuName() {
        return menuName;
    }
}
