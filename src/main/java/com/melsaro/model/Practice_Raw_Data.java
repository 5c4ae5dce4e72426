/*
 * Holds one practice item's content and answer state as plain fields, mostly strings and org.json
 * arrays supplied by the caller. The shorter constructor fills only the question, options, answer
 * and sub-data parts. It leaves the user and correct answer fields null and the submitted flag
 * false. The longer constructor also fills those answer fields and the flag. Neither constructor
 * sets uansIsArray, so it stays false until setUansIsArray is called. Getters hand back the stored
 * references, so editing a returned JSONArray changes this object's state.
 */
package com.melsaro.model;

import org.json.JSONArray;

public class Practice_Raw_Data {
    String question;
    String question_table;
    String question_2;
    String question_3;
    /**
     * The three question arrays pair by name with the three question strings. Each is stored
     * exactly as passed, and null is accepted.
     */
    JSONArray questionArray;
    JSONArray questionArray_2;
    JSONArray questionArray_3;
    JSONArray optionsArray;
    JSONArray answerArray;
    Practice_SubData practiceSubData;
    /**
     * user_answer and correct_answer hold answers as text, while useranswerArray and
     * correctAanswerArray hold them as JSON arrays. Nothing here decides which pair is filled, and
     * uansIsArray is only a separate flag kept alongside them.
     */
    String user_answer;
    String correct_answer;
    JSONArray useranswerArray;
    JSONArray correctAanswerArray;
    /**
     * False by default; only the long constructor or setIs_submitted changes it.
     */
    boolean is_submitted;
    boolean uansIsArray;

    public boolean isUansIsArray() {
        return uansIsArray;
    }

    public void setUansIsArray(boolean uansIsArray) {
        this.uansIsArray = uansIsArray;
    }

    /**
     * Sets the ten content fields only. The answer fields stay null and is_submitted stays false,
     * so an object built here reads as not submitted until setters run.
     */
    public Practice_Raw_Data(String question, String question_table, String question_2, String question_3, JSONArray questionArray, JSONArray questionArray_2, JSONArray questionArray_3,JSONArray optionsArray, JSONArray answerArray,  Practice_SubData practiceSubData) {
        this.question = question;
        this.question_table = question_table;
        this.question_2 = question_2;
        this.question_3 = question_3;
        this.questionArray = questionArray;
        this.questionArray_2 = questionArray_2;
        this.questionArray_3 = questionArray_3;
        this.optionsArray = optionsArray;
        this.answerArray = answerArray;
        this.practiceSubData = practiceSubData;
    }

    /**
     * practiceSubData comes after the four answer arguments, and is_submitted comes last.
     * Neighbours of the same type, such as user_answer and correct_answer, can be swapped without
     * a compile error, and they would then land in each other's fields.
     */
    public Practice_Raw_Data(String question, String question_table, String question_2, String question_3, JSONArray questionArray, JSONArray questionArray_2, JSONArray questionArray_3,JSONArray optionsArray, JSONArray answerArray, String user_answer, String correct_answer, JSONArray useranswerArray, JSONArray correctAanswerArray,  Practice_SubData practiceSubData, boolean is_submitted) {
        this.question = question;
        this.question_table = question_table;
        this.question_2 = question_2;
        this.question_3 = question_3;
        this.questionArray = questionArray;
        this.questionArray_2 = questionArray_2;
        this.questionArray_3 = questionArray_3;
        this.optionsArray = optionsArray;
        this.answerArray = answerArray;
        this.user_answer = user_answer;
        this.correct_answer = correct_answer;
        this.correctAanswerArray = correctAanswerArray;
        this.useranswerArray = useranswerArray;
        this.practiceSubData = practiceSubData;
        this.is_submitted = is_submitted;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public JSONArray getUseranswerArray() {
        return useranswerArray;
    }

    public void setUseranswerArray(JSONArray useranswerArray) {
        this.useranswerArray = useranswerArray;
    }

    public JSONArray getCorrectAanswerArray() {
        return correctAanswerArray;
    }

    public void setCorrectAanswerArray(JSONArray correctAanswerArray) {
        this.correctAanswerArray = correctAanswerArray;
    }

    public String getQuestion_3() {
        return question_3;
    }

    public void setQuestion_3(String question_3) {
        this.question_3 = question_3;
    }

    public JSONArray getQuestionArray_3() {
        return questionArray_3;
    }

    public void setQuestionArray_3(JSONArray questionArray_3) {
        this.questionArray_3 = questionArray_3;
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

    public String getQuestion_2() {
        return question_2;
    }

    public void setQuestion_2(String question_2) {
        this.question_2 = question_2;
    }

    public JSONArray getQuestionArray() {
        return questionArray;
    }

    public void setQuestionArray(JSONArray questionArray) {
        this.questionArray = questionArray;
    }

    public JSONArray getQuestionArray_2() {
        return questionArray_2;
    }

    public void setQuestionArray_2(JSONArray questionArray_2) {
        this.questionArray_2 = questionArray_2;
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

    /**
     * Returns the shared sub-data object, so changes made through it are seen by every holder of
     * the same reference.
     */
    public Practice_SubData getPracticeSubData() {
        return practiceSubData;
    }

    public void setPracticeSubData(Practice_SubData practiceSubData) {
        this.practiceSubData = practiceSubData;
    }

    public boolean isIs_submitted() {
        return is_submitted;
    }

    public void setIs_submitted(boolean is_submitted) {
        this.is_submitted = is_submitted;
    }


}
