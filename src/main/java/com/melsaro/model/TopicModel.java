/*
 * Holds a topic's id, sorting value and title as three strings, all set by one constructor.
 */
package com.melsaro.model;

public class TopicModel {
    /**
     * topicSorting is text, so comparing it as a string orders "10" before "2". Numeric order
     * needs a conversion first.
     */
    String topicId, topicSorting,topicTitle;

    public TopicModel(String topicId, String topicSorting, String topicTitle) {
        this.topicId = topicId;
        this.topicSorting = topicSorting;
        this.topicTitle = topicTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicSorting() {
        return topicSorting;
    }

    public void setTopicSorting(String topicSorting) {
        this.topicSorting = topicSorting;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
