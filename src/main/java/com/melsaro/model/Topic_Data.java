package com.melsaro.model;

import java.util.ArrayList;

/**
 * One topic of a level with its tasks. Screens hand it on to TaskSelection as Gson JSON, so the
 * fields are plain values. Index 0 of the task list holds the topic's aim entry.
 */
public class Topic_Data {
    String tid, title, total, hours, aim;
    ArrayList<Task_Data> task_dataArrayList;
    /**
     * Average progress of the topic's tasks, in percent.
     */
    int topicProgress;

    public Topic_Data(String tid, String title, String total, String hours, String aim, ArrayList<Task_Data> task_dataArrayList, int topicProgress) {
        this.tid = tid;
        this.title = title;
        this.total = total;
        this.hours = hours;
        this.aim = aim;
        this.task_dataArrayList = task_dataArrayList;
        this.topicProgress = topicProgress;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Task_Data> getTask_dataArrayList() {
        return task_dataArrayList;
    }

    public int getTopicProgress() {
        return topicProgress;
    }
}
