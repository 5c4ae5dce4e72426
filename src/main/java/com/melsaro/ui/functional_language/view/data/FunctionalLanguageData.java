package com.melsaro.ui.functional_language.view.data;

import com.google.gson.annotations.SerializedName;

/**
 * One functional-language item as the portal lists it: the topic it belongs to and the phrase,
 * as HTML.
 */
public class FunctionalLanguageData {

    @SerializedName("topic_name")
    private String topicName;
    private String word;

    public String getTopicName() {
        return topicName;
    }

    public String getWord() {
        return word;
    }
}
