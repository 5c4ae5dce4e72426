/*
 * Holds one message of a complaint conversation: its text, who sent it and its time, all kept as
 * strings. ComplaintFragment builds these from the server's comments array and for each message
 * the student sends.
 */
package com.melsaro.ui.complaints.data;

public class ComplaintsConversationModel {
    private String comment;
    /**
     * Lowercased when parsed from the server; set to "person" for messages sent from the complaint
     * screen.
     */
    private String is_submitted_by;
    private String updated_time;

    public ComplaintsConversationModel(String comment, String is_submitted_by, String updated_time) {
        this.comment = comment;
        this.is_submitted_by = is_submitted_by;
        this.updated_time = updated_time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIs_submitted_by() {
        return is_submitted_by;
    }

    public void setIs_submitted_by(String is_submitted_by) {
        this.is_submitted_by = is_submitted_by;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }
}
