package com.melsaro.ui.portfolio_outcome.data;

/**
 * One row of the portfolio outcomes: a learning sub-outcome with one of its tasks and that task's
 * result. Values are kept as the screen sets them. tempSuboutcomeName is the name the list shows:
 * the adapter blanks it on every row after the first of the same outcome.
 */
public class LearningObjectiveModel {
    String id;
    String suboutcomeName;
    String tempSuboutcomeName;
    String taskSubmission;
    String taskMarks;
    String result;
    String topic;
    String topicid;
    String task;
    String taskid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuboutcomeName() {
        return suboutcomeName;
    }

    public void setSuboutcomeName(String suboutcomeName) {
        this.suboutcomeName = suboutcomeName;
    }

    public String getTempSuboutcomeName() {
        return tempSuboutcomeName;
    }

    public void setTempSuboutcomeName(String tempSuboutcomeName) {
        this.tempSuboutcomeName = tempSuboutcomeName;
    }

    public void setTaskSubmission(String taskSubmission) {
        this.taskSubmission = taskSubmission;
    }

    public String getTaskMarks() {
        return taskMarks;
    }

    public void setTaskMarks(String taskMarks) {
        this.taskMarks = taskMarks;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
