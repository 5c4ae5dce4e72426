/*
 * Realm object for one course level: its id, title, current-level value and owning course id, all
 * as strings.
 */
package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a level of a course.
 */
public class r_levels extends RealmObject {

    String id;
    String title;
    String current_level;
    String course_id;

    public r_levels(String id, String title, String current_level, String course_id) {
        this.id = id;
        this.title = title;
        this.current_level = current_level;
        this.course_id = course_id;
    }

    /**
     * Empty constructor that Realm uses when it builds objects from stored rows.
     */
    public r_levels() {
    }

    public String getTitle() {
        return title;
    }

    public String getCurrent_level() {
        return current_level;
    }
}
