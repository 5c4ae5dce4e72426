/*
 * Holds one student meeting record as seven strings. It has a no-argument constructor for filling
 * through setters and a full constructor. meeting_date and deadline are kept as plain unparsed
 * text, so any format or ordering rules belong to the callers.
 */
package com.melsaro.model;

public class StudentMeetingModel {

    String student_id,student_name,discussion,improvment,revision_tasks,deadline,meeting_date;

    /**
     * Leaves every field null, so callers must set each value they later read.
     */
    public StudentMeetingModel() {
    }

    /**
     * Parameter order differs from the field declaration order: student_name and meeting_date come
     * first, then student_id. All seven are Strings, so a swapped argument compiles silently.
     */
    public StudentMeetingModel(String student_name, String meeting_date, String student_id, String discussion, String improvment, String revision_tasks, String deadline) {
        this.student_name = student_name;
        this.meeting_date = meeting_date;
        this.student_id = student_id;
        this.discussion = discussion;
        this.improvment = improvment;
        this.revision_tasks = revision_tasks;
        this.deadline = deadline;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getMeeting_date() {
        return meeting_date;
    }

    public void setMeeting_date(String meeting_date) {
        this.meeting_date = meeting_date;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getDiscussion() {
        return discussion;
    }

    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }

    public String getImprovment() {
        return improvment;
    }

    public void setImprovment(String improvment) {
        this.improvment = improvment;
    }

    public String getRevision_tasks() {
        return revision_tasks;
    }

    public void setRevision_tasks(String revision_tasks) {
        this.revision_tasks = revision_tasks;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
