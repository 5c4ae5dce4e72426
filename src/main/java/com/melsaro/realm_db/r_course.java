package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a course of the catalogue.
 */
public class r_course extends RealmObject {

    String id;
    String title;

    public r_course(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public r_course() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
