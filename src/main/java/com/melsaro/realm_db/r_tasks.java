/*
 * Realm object for one task: its id, title, sort key, parent topic id and practice count, each
 * stored as a string.
 */
package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a task of a topic.
 */
public class r_tasks extends RealmObject {

    String id;
    String title;
    String sorting;
    String topic_id;
    String total_practise;

    public r_tasks(String id, String title, String sorting, String topic_id, String total_practise) {
        this.id = id;
        this.title = title;
        this.sorting = sorting;
        this.topic_id = topic_id;
        this.total_practise = total_practise;
    }

    /**
     * Realm uses the empty constructor when reading stored rows; the five-argument one is for code
     * that creates tasks.
     */
    public r_tasks() {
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

    public String getTopic_id() {
        return topic_id;
    }

    public String getTotal_practise() {
        return total_practise;
    }
}
