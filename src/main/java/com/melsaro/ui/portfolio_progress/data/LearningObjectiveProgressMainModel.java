/*
 * Mutable data holder for one learning outcome's progress row: its id, name, achievement
 * percentage, status and marks, all kept as strings, plus an expanded flag and the list of its
 * sub-outcomes. Every field is package-private with a plain getter and setter, and no value is
 * parsed, checked or derived here.
 */
package com.melsaro.ui.portfolio_progress.data;

import java.util.ArrayList;

public class LearningObjectiveProgressMainModel {
    String id;
    String outcomeName;
    /**
     * Percentage and marks are stored as text exactly as set, so any arithmetic on them must parse
     * them first.
     */
    String achivementPercentage;
    String status;
    String mark_gained;
    String orignal_marks;
    /**
     * Defaults to false; it changes only through setExpanded.
     */
    boolean isExpanded;
    /**
     * Null until setListSuboutcome runs; the getter returns this same list object, so changes made
     * through it alter this model.
     */
    ArrayList<LearningObjectiveProgressSubOutcomeModel> listSuboutcome;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public ArrayList<LearningObjectiveProgressSubOutcomeModel> getListSuboutcome() {
        return listSuboutcome;
    }

    public void setListSuboutcome(ArrayList<LearningObjectiveProgressSubOutcomeModel> listSuboutcome) {
        this.listSuboutcome = listSuboutcome;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutcomeName() {
        return outcomeName;
    }

    public void setOutcomeName(String outcomeName) {
        this.outcomeName = outcomeName;
    }

    public String getAchivementPercentage() {
        return achivementPercentage;
    }

    public void setAchivementPercentage(String achivementPercentage) {
        this.achivementPercentage = achivementPercentage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMark_gained() {
        return mark_gained;
    }

    public void setMark_gained(String mark_gained) {
        this.mark_gained = mark_gained;
    }

    public String getOrignal_marks() {
        return orignal_marks;
    }

    public void setOrignal_marks(String orignal_marks) {
        this.orignal_marks = orignal_marks;
    }
}
