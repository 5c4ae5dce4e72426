/*
 * Holds one practice question's data (ids, type, title, mark, hours, question texts, JSON arrays
 * of questions, options and answers, two status flags and a Practice_SubData) and makes it
 * Java-serializable. The JSONArray fields are transient. writeObject appends each one as JSON text
 * after the default fields, and readObject parses them back in the same order through toJsonArray.
 * A null array comes back as null. Text that fails to parse surfaces as InvalidObjectException
 * rather than JSONException.
 */
package com.melsaro.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class temp implements Serializable {
    /**
     * mark and practisehours are kept as text, with no numeric parsing or range check here.
     */
    String practiseid, questiontype, questiontitle, mark, practisehours, question, question_table;
    String question_2;
    /**
     * Marked transient so defaultWriteObject skips them. writeObject and readObject carry them
     * instead as strings.
     */
    transient JSONArray questionArray, optionsArray, answerArray;
    transient JSONArray questionArray_2;
    boolean is_complete, is_submit;
    /**
     * Not transient, so defaultWriteObject throws NotSerializableException if this holds an object
     * whose class does not implement Serializable.
     */
    Practice_SubData practiceSubData;


    /**
     * The parameter order is not the field order: question_2 sits between question and
     * question_table, and questionArray_2 comes before optionsArray. Mixing up same-typed
     * arguments compiles without error.
     */
    public temp(String practiseid, String questiontype, String questiontitle, String mark, String practisehours,
                String question, String question_2, String question_table,
                JSONArray questionArray, JSONArray questionArray_2, JSONArray optionsArray, JSONArray answerArray,
                boolean is_complete, boolean is_submit, Practice_SubData practiceSubData) {
        this.practiseid = practiseid;
        this.questiontype = questiontype;
        this.questiontitle = questiontitle;
        this.mark = mark;
        this.practisehours = practisehours;
        this.question = question;
        this.question_table = question_table;
        this.questionArray = questionArray;
        this.optionsArray = optionsArray;
        this.answerArray = answerArray;
        this.is_complete = is_complete;
        this.is_submit = is_submit;
        this.question_2 = question_2;
        this.questionArray_2 = questionArray_2;
        this.practiceSubData=practiceSubData;
    }

    public String getPractiseid() {
        return practiseid;
    }

    public void setPractiseid(String practiseid) {
        this.practiseid = practiseid;
    }

    public String getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }

    public String getQuestiontitle() {
        return questiontitle;
    }

    public void setQuestiontitle(String questiontitle) {
        this.questiontitle = questiontitle;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPractisehours() {
        return practisehours;
    }

    public void setPractisehours(String practisehours) {
        this.practisehours = practisehours;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_table() {
        return question_table;
    }

    public void setQuestion_table(String question_table) {
        this.question_table = question_table;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this object and are
     * included the next time it is serialized.
     */
    public JSONArray getQuestionArray() {
        return questionArray;
    }

    public void setQuestionArray(JSONArray questionArray) {
        this.questionArray = questionArray;
    }

    public JSONArray getOptionsArray() {
        return optionsArray;
    }

    public void setOptionsArray(JSONArray optionsArray) {
        this.optionsArray = optionsArray;
    }

    public JSONArray getAnswerArray() {
        return answerArray;
    }

    public void setAnswerArray(JSONArray answerArray) {
        this.answerArray = answerArray;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public boolean isIs_submit() {
        return is_submit;
    }

    public void setIs_submit(boolean is_submit) {
        this.is_submit = is_submit;
    }

    public String getQuestion_2() {
        return question_2;
    }

    public void setQuestion_2(String question_2) {
        this.question_2 = question_2;
    }

    public JSONArray getQuestionArray_2() {
        return questionArray_2;
    }

    public void setQuestionArray_2(JSONArray questionArray_2) {
        this.questionArray_2 = questionArray_2;
    }

    public Practice_SubData getPracticeSubData() {
        return practiceSubData;
    }

    public void setPracticeSubData(Practice_SubData practiceSubData) {
        this.practiceSubData = practiceSubData;
    }

    /**
     * Writes the non-transient fields first, then exactly four string-or-null objects. readObject
     * depends on this fixed count and order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes null rather than calling toString on a missing array. For example, ["a","b"] is
        // written as its compact JSON text, while null is written as a null object.
        out.writeObject(questionArray == null ? null : questionArray.toString());
        out.writeObject(optionsArray == null ? null : optionsArray.toString());
        out.writeObject(answerArray == null ? null : answerArray.toString());
        out.writeObject(questionArray_2 == null ? null : questionArray_2.toString());
    }

    /**
     * Reads the default fields first because writeObject wrote them first. It then reads four
     * objects in the order question, options, answer, questionArray_2. Reordering either method
     * pairs each array with the wrong text.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Each cast assumes writeObject stored a String or null. Anything else in the stream
        // throws ClassCastException.
        questionArray = toJsonArray((String) in.readObject());
        optionsArray = toJsonArray((String) in.readObject());
        answerArray = toJsonArray((String) in.readObject());
        questionArray_2 = toJsonArray((String) in.readObject());
    }

    /**
     * Turns the stored text back into a JSONArray, returning null for null so an array that was
     * missing stays missing.
     */
    private static JSONArray toJsonArray(String s) throws IOException {
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // Rethrown as InvalidObjectException, an IOException, so malformed text fails
            // deserialization through the exception type readObject already declares.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
