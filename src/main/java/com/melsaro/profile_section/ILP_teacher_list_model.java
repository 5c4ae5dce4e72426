/*
 * Holds one teacher-set learning plan as thirteen strings passed to the constructor. Getters
 * return the plan's texts, its review date, the class name and currentDate; the ids and timestamps
 * are held beside them.
 */
package com.melsaro.profile_section;

/**
 * A learning plan that a teacher set for the student (teacher_ilps), shown read-only, with the
 * name of its class looked up from the stored class list.
 */
public class ILP_teacher_list_model {
    /**
     * The class name is passed in next to classId, so only the code that builds the object keeps
     * the two matching.
     */
    String id, learning_style, next_review_date, useful_ways, strengths, weakness, end_target,
            created_at, updated_at, classId, className, teacherId, currentDate;

    /**
     * The parameters follow the field order. All thirteen are strings, so two swapped arguments
     * still compile.
     */
    public ILP_teacher_list_model(String id, String learning_style, String next_review_date, String useful_ways,
                                  String strengths, String weakness, String end_target, String created_at,
                                  String updated_at, String classId, String className, String teacherId,
                                  String currentDate) {
        this.id = id;
        this.learning_style = learning_style;
        this.next_review_date = next_review_date;
        this.useful_ways = useful_ways;
        this.strengths = strengths;
        this.weakness = weakness;
        this.end_target = end_target;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.classId = classId;
        this.className = className;
        this.teacherId = teacherId;
        this.currentDate = currentDate;
    }

    public String getLearning_style() {
        return learning_style;
    }

    public String getNext_review_date() {
        return next_review_date;
    }

    public String getUseful_ways() {
        return useful_ways;
    }

    public String getStrengths() {
        return strengths;
    }

    public String getWeakness() {
        return weakness;
    }

    public String getEnd_target() {
        return end_target;
    }

    public String getClassName() {
        return className;
    }

    public String getCurrentDate() {
        return currentDate;
    }
}
