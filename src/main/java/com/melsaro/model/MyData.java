package com.melsaro.model;

/**
 * One entry of the topic picker: the topic's number, counted from 1, and whether it is picked.
 */
public class MyData {
    int name;
    boolean selected;

    public MyData(int name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public int getName() {
        return name;
    }
}
