/*
 * Holds one summary record for a student and a topic as thirteen strings. These are the ids, the
 * topic title and number, six named summaries (listening, reading, writing, speaking, grammar,
 * vocabulary) and the updated and created stamps. The single constructor takes the values in field
 * declaration order, and each field has a plain getter and setter. Nothing is parsed or checked,
 * so topic_number and the stamps compare as text, not as numbers or times.
 */
package com.melsaro.model;

public class SummaryModel {
    String summary_id;

    /**
     * updated_at comes before created_at in this argument list. Because all thirteen parameters
     * are Strings, swapping any two still compiles, so callers must match this order exactly.
     */
    public SummaryModel(String summary_id, String student_id, String topic_id, String topic_title, String topic_number, String listening_summary, String reading_summary, String writing_summary, String speaking_summary, String grammar_summary, String vocabulary_summary, String updated_at, String created_at) {
        this.summary_id = summary_id;
        this.student_id = student_id;
        this.topic_id = topic_id;
        this.topic_title = topic_title;
        this.topic_number = topic_number;
        this.listening_summary = listening_summary;
        this.reading_summary = reading_summary;
        this.writing_summary = writing_summary;
        this.speaking_summary = speaking_summary;
        this.grammar_summary = grammar_summary;
        this.vocabulary_summary = vocabulary_summary;
        this.updated_at = updated_at;
        this.created_at = created_at;
    }

    public String getSummary_id() {
        return summary_id;
    }

    public void setSummary_id(String summary_id) {
        this.summary_id = summary_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    /**
     * topic_number is text, so a string sort puts "10" before "9". Numeric order needs a
     * conversion first.
     */
    public String getTopic_number() {
        return topic_number;
    }

    public void setTopic_number(String topic_number) {
        this.topic_number = topic_number;
    }

    public String getListening_summary() {
        return listening_summary;
    }

    public void setListening_summary(String listening_summary) {
        this.listening_summary = listening_summary;
    }

    public String getReading_summary() {
        return reading_summary;
    }

    public void setReading_summary(String reading_summary) {
        this.reading_summary = reading_summary;
    }

    public String getWriting_summary() {
        return writing_summary;
    }

    public void setWriting_summary(String writing_summary) {
        this.writing_summary = writing_summary;
    }

    public String getSpeaking_summary() {
        return speaking_summary;
    }

    public void setSpeaking_summary(String speaking_summary) {
        this.speaking_summary = speaking_summary;
    }

    public String getGrammar_summary() {
        return grammar_summary;
    }

    public void setGrammar_summary(String grammar_summary) {
        this.grammar_summary = grammar_summary;
    }

    public String getVocabulary_summary() {
        return vocabulary_summary;
    }

    public void setVocabulary_summary(String vocabulary_summary) {
        this.vocabulary_summary = vocabulary_summary;
    }

    /**
     * Stored exactly as received; no time parsing happens here.
     */
    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Declaring these fields below the methods has no effect on behaviour. The constructor assigns
     * all of them.
     */
    String student_id;
    String topic_id;
    String topic_title;
    String topic_number;
    String listening_summary;
    String reading_summary;
    String writing_summary;
    String speaking_summary;
    String grammar_summary;
    String vocabulary_summary;
    String updated_at;
    String created_at;
}
