package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a grammar-key task: the level and topic it stands in.
 */
public class r_gk extends RealmObject {

    String level_id;
    String topic_id;

    public r_gk(String level_id, String topic_id) {
        this.level_id = level_id;
        this.topic_id = topic_id;
    }

    public r_gk() {
    }
}
