/*
 * A plain holder filled once through its 16-argument constructor and read back through getters; it
 * has no setters and no field is final. _id, student_id, teacher_id, feedback, updated_at and
 * created_at have no getter here. The two JSONArray fields are stored and returned by reference,
 * so changing an array obtained from a getter changes the model too.
 */
package com.melsaro.model;

import org.json.JSONArray;

/**
 * One submitted feedback form (facilities, initial, mid, end or teacher evaluation). jsonArray
 * holds the rated answers ("question", "selection", "extra_text") and jsonArrayOtherQues the free
 * text ones ("question", "ans"), as the form dialog shows them again.
 */
public class FeedbackModelComman {
    String _id, student_id, teacher_id, course_id, level_id, topic_id, feedback, type, updated_at, created_at;
    String courseName, levelName, teacher_name, academy_feedback;
    JSONArray jsonArray, jsonArrayOtherQues;

    /**
     * Arguments run in field order, except that the two arrays come before teacher_name and
     * academy_feedback; all but those two are Strings, so a misordered pair still compiles.
     */
    public FeedbackModelComman(String _id, String student_id, String teacher_id, String course_id, String level_id, String topic_id,
                               String feedback, String type, String updated_at, String created_at, String courseName, String levelName,
                               JSONArray jsonArray, JSONArray jsonArrayOtherQues, String teacher_name, String academy_feedback) {
        this._id = _id;
        this.student_id = student_id;
        this.teacher_id = teacher_id;
        this.course_id = course_id;
        this.level_id = level_id;
        this.topic_id = topic_id;
        this.feedback = feedback;
        this.type = type;
        this.updated_at = updated_at;
        this.created_at = created_at;
        this.courseName = courseName;
        this.levelName = levelName;
        this.jsonArray = jsonArray;
        this.jsonArrayOtherQues = jsonArrayOtherQues;
        this.teacher_name = teacher_name;
        this.academy_feedback = academy_feedback;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getType() {
        return type;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLevelName() {
        return levelName;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public JSONArray getJsonArrayOtherQues() {
        return jsonArrayOtherQues;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getAcademy_feedback() {
        return academy_feedback;
    }
}
