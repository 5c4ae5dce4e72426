/*
 * Holds one tutorial record for a student as twelve strings covering ids, remarks, performance,
 * comments, review date and time, action taken, teachers, tutorial date and stamps. The single
 * constructor sets every field. review_time and teachers are declared further down, but where a
 * field is declared does not change how it is set. Nothing is parsed, so dates and times stay as
 * the supplied text.
 */
package com.melsaro.model;

public class Tutorials_model {

    String id,remarks,academic_perfomance,comments,review_date,action_taken,student_id,tutorial_date,updated_at,created_at;

    /**
     * Argument order is id, remarks, academic_perfomance, comments, review_date, review_time,
     * action_taken, student_id, teachers, tutorial_date, updated_at, created_at. This differs from
     * the first field list. Since all twelve are Strings, a misplaced argument compiles silently.
     */
    public Tutorials_model(String id, String remarks, String academic_perfomance, String comments, String review_date, String review_time, String action_taken, String student_id, String teachers, String tutorial_date, String updated_at, String created_at) {
        this.id = id;
        this.remarks = remarks;
        this.academic_perfomance = academic_perfomance;
        this.comments = comments;
        this.review_date = review_date;
        this.action_taken = action_taken;
        this.student_id = student_id;
        this.tutorial_date = tutorial_date;
        this.updated_at = updated_at;
        this.created_at = created_at;
        this.teachers = teachers;
        this.review_time = review_time;
    }

    public String getReview_time() {
        return review_time;
    }

    public void setReview_time(String review_time) {
        this.review_time = review_time;
    }

    String review_time;

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    String teachers;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAcademic_perfomance() {
        return academic_perfomance;
    }

    public void setAcademic_perfomance(String academic_perfomance) {
        this.academic_perfomance = academic_perfomance;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * review_date and review_time are separate strings, so combining them into one moment is left
     * to callers.
     */
    public String getReview_date() {
        return review_date;
    }

    public void setReview_date(String review_date) {
        this.review_date = review_date;
    }

    public String getAction_taken() {
        return action_taken;
    }

    public void setAction_taken(String action_taken) {
        this.action_taken = action_taken;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTutorial_date() {
        return tutorial_date;
    }

    public void setTutorial_date(String tutorial_date) {
        this.tutorial_date = tutorial_date;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
