/*
 * Realm object for one topic: its id, title, sort key and the ids of its course and level, all
 * kept as strings.
 */
package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a topic of a level.
 */
public class r_topics extends RealmObject {

    String id;
    String title;
    String sorting;
    String course_id;
    String level_id;

    public r_topics(String id, String title, String sorting, String course_id, String level_id) {
        this.id = id;
        this.title = title;
        this.sorting = sorting;
        this.course_id = course_id;
        this.level_id = level_id;
    }

    /**
     * Empty constructor that Realm needs to create topic objects when it reads them back.
     */
    public r_topics() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSorting() {
        return sorting;
    }

    public String getCourse_id() {
        return course_id;
    }
}
