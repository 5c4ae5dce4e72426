/*
 * Realm-stored record of aggregate counts: a created flag, seven integer totals and two lists of
 * r_stringint_map_model entries. It can be built in one step through the full constructor, or
 * empty and then filled through the setters. Each getter and setter reads or writes one field with
 * no checks, so zero, negative and null values are kept exactly as given.
 */
package com.melsaro.realm_db;

import io.realm.RealmList;
import io.realm.RealmObject;

public class r_total extends RealmObject {

    /**
     * Defaults to false on the no-argument path; only the full constructor or setCreated changes
     * it.
     */
    boolean created;
    /**
     * The seven totals default to 0 until set; nothing in this class keeps them consistent with
     * each other or with the two lists below.
     */
    int course_total;
    int level_total;
    int topic_total;
    int topic_as_total;
    int tasks_total;
    int tasks_as_total;
    int skills_total;
    /**
     * Both lists are Realm to-many links to r_stringint_map_model objects, and each level-wise
     * list is independent of its matching scalar total.
     */
    RealmList<r_stringint_map_model> levelWiseTopic;
    RealmList<r_stringint_map_model> levelWiseTask;

    /**
     * Stores each argument as given, in parameter order; the two RealmList arguments are kept as
     * references, not rebuilt.
     */
    public r_total(boolean created, int course_total, int level_total, int topic_total, int topic_as_total, int tasks_total, int tasks_as_total, int skills_total, RealmList<r_stringint_map_model> levelWiseTopic, RealmList<r_stringint_map_model> levelWiseTask) {
        this.created = created;
        this.course_total = course_total;
        this.level_total = level_total;
        this.topic_total = topic_total;
        this.topic_as_total = topic_as_total;
        this.tasks_total = tasks_total;
        this.tasks_as_total = tasks_as_total;
        this.skills_total = skills_total;
        this.levelWiseTopic = levelWiseTopic;
        this.levelWiseTask = levelWiseTask;
    }

    /**
     * Realm needs a public no-argument constructor on RealmObject subclasses to create and read
     * instances, so this must remain even though it sets nothing.
     */
    public r_total( ) {
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public int getCourse_total() {
        return course_total;
    }

    public void setCourse_total(int course_total) {
        this.course_total = course_total;
    }

    public int getLevel_total() {
        return level_total;
    }

    public void setLevel_total(int level_total) {
        this.level_total = level_total;
    }

    public int getTopic_total() {
        return topic_total;
    }

    public void setTopic_total(int topic_total) {
        this.topic_total = topic_total;
    }

    public int getTopic_as_total() {
        return topic_as_total;
    }

    public void setTopic_as_total(int topic_as_total) {
        this.topic_as_total = topic_as_total;
    }

    public int getSkills_total() {
        return skills_total;
    }

    public void setSkills_total(int skills_total) {
        this.skills_total = skills_total;
    }

    public int getTasks_total() {
        return tasks_total;
    }

    public void setTasks_total(int tasks_total) {
        this.tasks_total = tasks_total;
    }

    public int getTasks_as_total() {
        return tasks_as_total;
    }

    public void setTasks_as_total(int tasks_as_total) {
        this.tasks_as_total = tasks_as_total;
    }

    /**
     * Returns the stored list reference itself, so callers that change it change this object's
     * list.
     */
    public RealmList<r_stringint_map_model> getLevelWiseTopic() {
        return levelWiseTopic;
    }

    public void setLevelWiseTopic(RealmList<r_stringint_map_model> levelWiseTopic) {
        this.levelWiseTopic = levelWiseTopic;
    }

    public RealmList<r_stringint_map_model> getLevelWiseTask() {
        return levelWiseTask;
    }

    public void setLevelWiseTask(RealmList<r_stringint_map_model> levelWiseTask) {
        this.levelWiseTask = levelWiseTask;
    }


}
