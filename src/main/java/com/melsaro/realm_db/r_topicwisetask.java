package com.melsaro.realm_db;

import io.realm.RealmObject;

/**
 * Realm model of a topic's task count, keyed by the topic id.
 */
public class r_topicwisetask extends RealmObject {

    String tid;
    int total;

    public r_topicwisetask(String tid, int total) {
        this.tid = tid;
        this.total = total;
    }

    public r_topicwisetask() {
    }
}
