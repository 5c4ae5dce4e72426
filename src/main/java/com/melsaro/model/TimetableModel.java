/*
 * Holds one timetable entry as five strings: an id, a title, course and level ids and the
 * timetable value. It also has an empty constructor for filling through setters.
 */
package com.melsaro.model;

public class TimetableModel {

    /**
     * The first argument s is stored in _id. All five parameters are Strings, so argument order
     * matters.
     */
    public TimetableModel(String s, String title, String course_id, String level_id, String timetable) {
        _id = s;
        this.title = title;
        this.course_id = course_id;
        this.level_id = level_id;
        this.timetable = timetable;
    }

    /**
     * Leaves all fields null.
     */
    public TimetableModel() {
    }

    String _id;
    String title,course_id,level_id,timetable;

    public String get_id() {
        return _id;
    }

    public void set_id(String s) {
        this._id = s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getTimetable() {
        return timetable;
    }

    public void setTimetable(String timetable) {
        this.timetable = timetable;
    }
}
