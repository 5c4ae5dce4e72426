/*
 * A mutable holder for a part, a practice type and a marks value, all kept as Strings and never
 * validated or parsed.
 */
package com.melsaro.model;

public class AssessmentResultModel {
    String part;
    String practiceType;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    String marks;

    public AssessmentResultModel(String part, String practiceType, String marks) {
        this.part = part;
        this.practiceType = practiceType;
        this.marks = marks;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public AssessmentResultModel() {
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(String practiceType) {
        this.practiceType = practiceType;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
