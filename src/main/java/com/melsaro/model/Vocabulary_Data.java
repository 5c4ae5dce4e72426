/*
 * Holds vocabulary data in one of two shapes, chosen by the constructor used: a topic holder with
 * an id, a name and a list of nested Vocabulary_Data, or a single word entry with spelling, type,
 * transcription, translation, topic, up to four sentences and a section flag. Whatever the other
 * constructor would set stays null, or false for the flag. Every field is reachable through plain
 * getters and setters with no checks.
 */
package com.melsaro.model;

import java.util.ArrayList;

public class Vocabulary_Data {


    /**
     * Only the topic constructor fills this; a word entry built with the other constructor leaves
     * it null until setVocabulary_list is called.
     */
    ArrayList<Vocabulary_Data> vocabulary_list;
    /**
     * Fields are package-private, so classes in this package can read or change them directly
     * without the setters.
     */
    String word_id, word_name, word_type, copy_the_word, phonetic_transcription, topic_id, topic_name, translation_meaning, sentence_1, sentence_2, sentence_3, sentence_4;
    /**
     * The topic constructor never assigns this, so a topic holder reports false.
     */
    boolean isSection;

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up here
     * too.
     */
    public Vocabulary_Data(String topic_id, String topic_name, ArrayList<Vocabulary_Data> vocabulary_list) {
        this.topic_id = topic_id;
        this.topic_name = topic_name;
        this.vocabulary_list = vocabulary_list;

    }

    /**
     * The parameter order differs from the field declaration: translation_meaning comes before
     * topic_id and topic_name. Because all of these are Strings, swapping two arguments still
     * compiles and silently stores text in the wrong field.
     */
    public Vocabulary_Data(String word_id, String word_name, String word_type, String copy_the_word, String phonetic_transcription, String translation_meaning, String topic_id, String topic_name, String sentence_1, String sentence_2, String sentence_3, String sentence_4, boolean isSection) {
        this.word_id = word_id;
        this.word_name = word_name;
        this.word_type = word_type;
        this.copy_the_word = copy_the_word;
        this.phonetic_transcription = phonetic_transcription;
        this.topic_id = topic_id;
        this.topic_name = topic_name;
        this.translation_meaning = translation_meaning;
        this.sentence_1 = sentence_1;
        this.sentence_2 = sentence_2;
        this.sentence_3 = sentence_3;
        this.sentence_4 = sentence_4;
        this.isSection = isSection;
    }


    /**
     * Returns the live list, so adding to it changes this object's contents.
     */
    public ArrayList<Vocabulary_Data> getVocabulary_list() {
        return vocabulary_list;
    }

    public void setVocabulary_list(ArrayList<Vocabulary_Data> vocabulary_list) {
        this.vocabulary_list = vocabulary_list;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public String getWord_name() {
        return word_name;
    }

    public void setWord_name(String word_name) {
        this.word_name = word_name;
    }

    public String getWord_type() {
        return word_type;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    public String getCopy_the_word() {
        return copy_the_word;
    }

    public void setCopy_the_word(String copy_the_word) {
        this.copy_the_word = copy_the_word;
    }

    public String getPhonetic_transcription() {
        return phonetic_transcription;
    }

    public void setPhonetic_transcription(String phonetic_transcription) {
        this.phonetic_transcription = phonetic_transcription;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTranslation_meaning() {
        return translation_meaning;
    }

    public void setTranslation_meaning(String translation_meaning) {
        this.translation_meaning = translation_meaning;
    }

    public String getSentence_1() {
        return sentence_1;
    }

    public void setSentence_1(String sentence_1) {
        this.sentence_1 = sentence_1;
    }

    public String getSentence_2() {
        return sentence_2;
    }

    public void setSentence_2(String sentence_2) {
        this.sentence_2 = sentence_2;
    }

    public String getSentence_3() {
        return sentence_3;
    }

    public void setSentence_3(String sentence_3) {
        this.sentence_3 = sentence_3;
    }

    public String getSentence_4() {
        return sentence_4;
    }

    public void setSentence_4(String sentence_4) {
        this.sentence_4 = sentence_4;
    }

    /**
     * The getter and setter use the names isSection and setSection, so bean-style tools see a
     * boolean property called section.
     */
    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }
}
