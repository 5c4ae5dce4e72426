/*
 * Holds one complaint's fields exactly as passed to the constructor, with no parsing or checks;
 * status is the only field with a setter, so it alone can change after the object is built.
 */
package com.melsaro.ui.complaints.data;

/**
 * One complaint of the list. date is updated_time, epoch milliseconds as text ("" when absent);
 * status 3 is resolved, any other value open.
 */
public class ComplaintsModel {
    private String complaints_id, title, description, date, type;
    private int status;
    private boolean is_academyseen, is_userseen;

    public ComplaintsModel(String complaints_id, String title, String description, String date, String type,
                           int status, boolean is_academyseen, boolean is_userseen) {
        this.complaints_id = complaints_id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.type = type;
        this.status = status;
        this.is_academyseen = is_academyseen;
        this.is_userseen = is_userseen;
    }

    public String getComplaints_id() {
        return complaints_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returned as stored text, so a caller that needs a time must parse it as epoch milliseconds
     * and handle the empty string.
     */
    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; only 3 reads as resolved, so setting another value makes the complaint
     * open again.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_academyseen() {
        return is_academyseen;
    }
}
