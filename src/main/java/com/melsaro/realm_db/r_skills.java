package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a skill that notes and marks are filed under.
 */
public class r_skills extends RealmObject {

    String id;
    String title;

    public r_skills(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public r_skills() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
