package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of one string-to-int entry, such as a level id and its topic count.
 */
public class r_stringint_map_model extends RealmObject {

    String key;
    int total;

    public r_stringint_map_model(String key, int total) {
        this.key = key;
        this.total = total;
    }

    public r_stringint_map_model() {
    }

    public String getKey() {
        return key;
    }

    public int getTotal() {
        return total;
    }
}
