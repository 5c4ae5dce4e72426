/*
 * Pairs an Android View with three ints, viewType, gORs and subViewVisibleGone, stored as given
 * with no checks.
 */
package com.melsaro.model;

import android.view.View;

public class ViewType {
    /**
     * Holds a direct reference to the View, which keeps that view reachable for as long as this
     * instance is.
     */
    View view;
    int viewType;
    int gORs;
    int subViewVisibleGone;

    public ViewType(View view, int viewType, int gORs, int subViewVisibleGone) {
        this.view = view;
        this.viewType = viewType;
        this.gORs = gORs;
        this.subViewVisibleGone = subViewVisibleGone;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getgORs() {
        return gORs;
    }

    public void setgORs(int gORs) {
        this.gORs = gORs;
    }

    public int getSubViewVisibleGone() {
        return subViewVisibleGone;
    }

    public void setSubViewVisibleGone(int subViewVisibleGone) {
        this.subViewVisibleGone = subViewVisibleGone;
    }
}
