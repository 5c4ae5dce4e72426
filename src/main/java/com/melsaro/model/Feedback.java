/*
 * Models feedback data in three shapes, one per constructor. The first is a practise record with
 * marks, flags, sorting and a comment image; the second is a topic and task summary that can hold
 * a list of Feedback plus one further Feedback; the third is a feedback entry with emoji, level,
 * comments, an audio reference and a read flag. Each constructor fills only its own fields, so the
 * rest stay null, false or zero, and getters called on the wrong shape return those defaults. The
 * nesting fields make the type recursive.
 */
package com.melsaro.model;

import java.util.ArrayList;

public class Feedback {
    /**
     * fisExtra and totalpractise are set by no constructor; they hold false and 0 until
     * setFisExtra or setTotalpractise is called.
     */
    boolean fisExtra;
    int totalpractise;
    /**
     * Marks, ids and updatedAt are all Strings here, so any numeric or date handling of them
     * happens outside this class.
     */
    String cource_id,level_id,topicid,taskid,practiseid,ptotalmarks,updatedAt,comment_image;
    boolean pismarked,pisextra;
    /**
     * sorting is a String, so ordering by it is textual: "10" sorts before "9" unless a caller
     * parses it first.
     */
    String pgainedmarks,sorting;

    String fid;
    String ftask_emoji,ftask_level,ftask_comment;
    String fteacher_emoji,fteacher_comment,teacher_audio;
    boolean is_read;

    /**
     * These summary fields are filled only by the ten-argument constructor or their setters.
     */
    String topicname,taskname,tasktotalmarks,taskgainedmarked;


    /**
     * The element type is Feedback itself. The field holds the list reference it was given, so
     * adding to the returned list changes this object's contents.
     */
    ArrayList<Feedback> practiseList;

    /**
     * The accessors for fisMarked sit above its declaration; Java fields are visible throughout
     * the class regardless of order.
     */
    public boolean isFisMarked() {
        return fisMarked;
    }

    public void setFisMarked(boolean fisMarked) {
        this.fisMarked = fisMarked;
    }

    boolean fisMarked;

    /**
     * A single nested Feedback, set by the ten-argument constructor or by setFeedbackObj, and null
     * otherwise.
     */
    Feedback feedbackObj;

    /**
     * Practise-level constructor: it sets twelve fields, including topicid, taskid and updatedAt,
     * which it shares with the summary constructor. The summary fields and the fields of the
     * eight-argument constructor stay unset.
     */
    public Feedback(String cource_id, String level_id, String topicid, String taskid, String practiseid, String ptotalmarks, String updatedAt, String comment_image, boolean pismarked, boolean pisextra, String pgainedmarks, String sorting) {
        this.cource_id = cource_id;
        this.level_id = level_id;
        this.topicid = topicid;
        this.taskid = taskid;
        this.practiseid = practiseid;
        this.ptotalmarks = ptotalmarks;
        this.updatedAt = updatedAt;
        this.comment_image = comment_image;
        this.pismarked = pismarked;
        this.pisextra = pisextra;
        this.pgainedmarks = pgainedmarks;
        this.sorting = sorting;
    }

    /**
     * Summary constructor: it stores practiseList and feedbackObj by reference without copying. A
     * null list stays null, so getPractiseList then returns null.
     */
    public Feedback(String topicid, String topicname, String taskid, String taskname, String tasktotalmarks, String taskgainedmarked, ArrayList<Feedback> practiseList, String updatedAt, boolean fisMarked, Feedback feedbackObj) {
        this.topicid = topicid;
        this.topicname = topicname;
        this.taskid = taskid;
        this.taskname = taskname;
        this.tasktotalmarks = tasktotalmarks;
        this.taskgainedmarked = taskgainedmarked;
        this.practiseList = practiseList;
        this.updatedAt = updatedAt;
        this.fisMarked = fisMarked;
        this.feedbackObj = feedbackObj;
    }

    /**
     * This constructor fills only the eight feedback-entry fields; topicid, taskid and all marks
     * stay null.
     */
    public Feedback(String fid, String ftask_emoji, String ftask_level, String ftask_comment, String fteacher_emoji, String fteacher_comment, String teacher_audio, boolean is_read) {
        this.fid = fid;
        this.ftask_emoji = ftask_emoji;
        this.ftask_level = ftask_level;
        this.ftask_comment = ftask_comment;
        this.fteacher_emoji = fteacher_emoji;
        this.fteacher_comment = fteacher_comment;
        this.teacher_audio = teacher_audio;
        this.is_read = is_read;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public String getCource_id() {
        return cource_id;
    }

    public void setCource_id(String cource_id) {
        this.cource_id = cource_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getComment_image() {
        return comment_image;
    }

    public void setComment_image(String comment_image) {
        this.comment_image = comment_image;
    }

    public Feedback getFeedbackObj() {
        return feedbackObj;
    }

    public void setFeedbackObj(Feedback feedbackObj) {
        this.feedbackObj = feedbackObj;
    }

    public String getFtask_comment() {
        return ftask_comment;
    }

    public void setFtask_comment(String ftask_comment) {
        this.ftask_comment = ftask_comment;
    }

    public int getTotalpractise() {
        return totalpractise;
    }

    public void setTotalpractise(int totalpractise) {
        this.totalpractise = totalpractise;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getTasktotalmarks() {
        return tasktotalmarks;
    }

    public void setTasktotalmarks(String tasktotalmarks) {
        this.tasktotalmarks = tasktotalmarks;
    }

    public String getTaskgainedmarked() {
        return taskgainedmarked;
    }

    public void setTaskgainedmarked(String taskgainedmarked) {
        this.taskgainedmarked = taskgainedmarked;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFtask_emoji() {
        return ftask_emoji;
    }

    public void setFtask_emoji(String ftask_emoji) {
        this.ftask_emoji = ftask_emoji;
    }

    public String getFtask_level() {
        return ftask_level;
    }

    public void setFtask_level(String ftask_level) {
        this.ftask_level = ftask_level;
    }

    public String getFteacher_emoji() {
        return fteacher_emoji;
    }

    public void setFteacher_emoji(String fteacher_emoji) {
        this.fteacher_emoji = fteacher_emoji;
    }

    public String getFteacher_comment() {
        return fteacher_comment;
    }

    public void setFteacher_comment(String fteacher_comment) {
        this.fteacher_comment = fteacher_comment;
    }

    public ArrayList<Feedback> getPractiseList() {
        return practiseList;
    }

    public void setPractiseList(ArrayList<Feedback> practiseList) {
        this.practiseList = practiseList;
    }

    public String getPractiseid() {
        return practiseid;
    }

    public void setPractiseid(String practiseid) {
        this.practiseid = practiseid;
    }

    public String getPtotalmarks() {
        return ptotalmarks;
    }

    public void setPtotalmarks(String ptotalmarks) {
        this.ptotalmarks = ptotalmarks;
    }

    public String getPgainedmarks() {
        return pgainedmarks;
    }

    public void setPgainedmarks(String pgainedmarks) {
        this.pgainedmarks = pgainedmarks;
    }

    public boolean isFisExtra() {
        return fisExtra;
    }

    public void setFisExtra(boolean fisExtra) {
        this.fisExtra = fisExtra;
    }

    public boolean isPisextra() {
        return pisextra;
    }

    public void setPisextra(boolean pisextra) {
        this.pisextra = pisextra;
    }

    /**
     * pismarked and pisextra come from the practise constructor, fisMarked from the summary
     * constructor, and fisExtra from no constructor. Each is a separate field.
     */
    public boolean isPismarked() {
        return pismarked;
    }

    public void setPismarked(boolean pismarked) {
        this.pismarked = pismarked;
    }

    public String getTeacher_audio() {
        return teacher_audio;
    }

    public void setTeacher_audio(String teacher_audio) {
        this.teacher_audio = teacher_audio;
    }

    /**
     * is_read defaults to false and is set only by the eight-argument constructor or by this
     * setter.
     */
    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
