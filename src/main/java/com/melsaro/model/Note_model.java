/*
 * Holds one note with the ids and names of the topic, task and skill it is filed under, all passed
 * in once through the constructor and read back through getters. The display title is the only
 * value with a setter.
 */
package com.melsaro.model;

/**
 * One of the student's notes, with the names of the topic, task and skill it is filed under.
 */
public class Note_model {

    /**
     * Every value, ids included, is kept as the text the constructor was given. Nothing is parsed
     * or checked, so any of them may be null.
     */
    String note_id, title, description, topic_id, task_id, skill_id, topic_name, display_title, task_name, skill_name;

    public Note_model(String note_id, String title, String description, String topic_id, String task_id, String skill_id,
                      String topic_name, String display_title, String task_name, String skill_name) {
        this.note_id = note_id;
        this.title = title;
        this.description = description;
        this.topic_id = topic_id;
        this.task_id = task_id;
        this.skill_id = skill_id;
        this.topic_name = topic_name;
        this.display_title = display_title;
        this.task_name = task_name;
        this.skill_name = skill_name;
    }

    public String getNote_id() {
        return note_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getSkill_id() {
        return skill_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getDisplay_title() {
        return display_title;
    }

    /**
     * Lets a screen change the title it shows while title keeps the note's own title.
     */
    public void setDisplay_title(String display_title) {
        this.display_title = display_title;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getSkill_name() {
        return skill_name;
    }
}
