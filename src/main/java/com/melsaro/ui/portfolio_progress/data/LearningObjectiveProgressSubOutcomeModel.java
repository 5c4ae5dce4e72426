/*
 * Mutable data holder for one sub-outcome's progress: id, name, achievement percentage, status and
 * marks, all as strings. The getters and setters only read and write the fields, and
 * LearningObjectiveProgressMainModel keeps a list of these under one outcome.
 */
package com.melsaro.ui.portfolio_progress.data;

public class LearningObjectiveProgressSubOutcomeModel {
    String id;
    String suboutcomeName;
    /**
     * Held as text with no range check, so a value such as "75" stays a string until a caller
     * parses it.
     */
    String achivementPercentage;
    String status;
    String mark_gained;
    String orignal_marks;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuboutcomeName() {
        return suboutcomeName;
    }

    public void setSuboutcomeName(String suboutcomeName) {
        this.suboutcomeName = suboutcomeName;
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
