/*
 * Holds one notification: an id, a title, a description, topicid, taskid and practiseid links, a
 * read flag and a topicTaskTxt label. All eight are fixed by one constructor and can be replaced
 * through setters. There is no no-argument constructor, so every instance starts with all eight
 * values supplied.
 */
package com.melsaro.model;

public class NotificationModel {
    String title, description;
    String topicid;
    String taskid;
    String practiseid;
    /**
     * Held as given; only setIs_read changes it.
     */
    boolean is_read;
    String notId;
    String topicTaskTxt;

    /**
     * notId comes first in the parameter list even though it is declared after the other fields.
     * Assignment is by name, so declaration order does not matter, but callers must pass the id
     * first.
     */
    public NotificationModel(String notId, String title, String description, String topicid, String taskid, String practiseid, boolean is_read, String topicTaskTxt) {
        this.title = title;
        this.description = description;
        this.topicid = topicid;
        this.taskid = taskid;
        this.practiseid = practiseid;
        this.is_read = is_read;
        this.notId = notId;
        this.topicTaskTxt = topicTaskTxt;
    }

    public String getTopicTaskTxt() {
        return topicTaskTxt;
    }

    public void setTopicTaskTxt(String topicTaskTxt) {
        this.topicTaskTxt = topicTaskTxt;
    }

    public String getNotId() {
        return notId;
    }

    public void setNotId(String notId) {
        this.notId = notId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getPractiseid() {
        return practiseid;
    }

    public void setPractiseid(String practiseid) {
        this.practiseid = practiseid;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
