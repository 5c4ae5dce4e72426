/*
 * Carries one learning-plan entry of the student exactly as the constructor receives it and
 * returns each value unchanged through its getters. Nothing is parsed here, so skill_area stays
 * JSON text and record_date a date string for the caller to decode.
 */
package com.melsaro.profile_section;

/**
 * One of the student's own learning-plan entries, as student_ilps lists it. skill_area is the
 * Gson text of the chosen skills' flag arrays; record_date is dd-MM-yyyy.
 */
public class ILP_student_list_model {
    /**
     * The scores are text as well; a caller that compares or adds them has to parse them first.
     */
    String id, skill_area, what_did_you_do, how_did_this_help, score, total_score, record_date, comments;

    public ILP_student_list_model(String id, String skill_area, String what_did_you_do, String how_did_this_help,
                                  String score, String total_score, String record_date, String comments) {
        this.id = id;
        this.skill_area = skill_area;
        this.what_did_you_do = what_did_you_do;
        this.how_did_this_help = how_did_this_help;
        this.score = score;
        this.total_score = total_score;
        this.record_date = record_date;
        this.comments = comments;
    }

    public String getId() {
        return id;
    }

    public String getSkill_area() {
        return skill_area;
    }

    public String getWhat_did_you_do() {
        return what_did_you_do;
    }

    public String getHow_did_this_help() {
        return how_did_this_help;
    }

    public String getScore() {
        return score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getRecord_date() {
        return record_date;
    }

    public String getComments() {
        return comments;
    }
}
