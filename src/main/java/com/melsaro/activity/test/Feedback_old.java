/*
 * Plain data holder reused for several shapes of progress and feedback data: a course summary with
 * counts and topics, a topic with tasks, a task with marks and feedback, a skill, a detailed
 * feedback entry with practise items, and a practise mark record. Each constructor fills only its
 * own shape's fields and leaves the rest null or false, so readers must know which constructor
 * built an object. The four list fields hold objects of this same class, so one type describes
 * nested levels. Accessors read and replace fields directly, without checks or copies.
 */
package com.melsaro.activity.test;

import java.util.ArrayList;

/**
 * No no-argument constructor is declared, so every instance comes from one of the six constructors
 * below and is then adjusted through setters.
 */
public class Feedback_old {
    /**
     * Course summary fields, set together only by the thirteen-argument constructor. Counts are
     * kept as Strings, so any arithmetic needs parsing by the caller, and nothing here keeps
     * completed plus pending equal to total.
     */
    String course_id;
    String course_title;
    String topics_completed;
    String topics_pending;
    String topics_total;
    String tasks_completed;
    String tasks_pending;
    String tasks_total;
    String practise_completed;
    String practise_pending;
    String practise_total;
    String progress_count;
    /**
     * Skill fields, filled only by the two-argument constructor or their setters.
     */
    String skill_id;
    String skill_name;
    /**
     * Which list is filled depends on the constructor: topic_list_model by the course constructor,
     * task_list_model by the topic one, feedback_list by the task one, practiseList by the
     * feedback one. The others stay null.
     */
    ArrayList<Feedback_old> topic_list_model;
    ArrayList<Feedback_old> feedback_list;
    ArrayList<Feedback_old> task_list_model;
    ArrayList<Feedback_old> practiseList;
    /**
     * Set by both the task and the feedback constructors. It stays false for the other shapes.
     */
    boolean is_complete;

    /**
     * Topic identity is shared by the topic constructor and the detailed feedback constructor.
     */
    String topic_id;
    String topic_title;
    String task_id;

    String task_level;
    String task_title;
    /**
     * Marks are Strings set by three constructors (task, feedback and practise record). They are
     * never compared or summed here.
     */
    String total_marks;
    String marks_gained;
    /**
     * Feedback, emoji and comment fields come only from the seventeen-argument constructor.
     */
    String feedback_id;
    String student_task_emoji;
    String task_emoji;
    String student_task_comment;
    String task_comment;
    String teacher_emoji;
    String teacher_comment;
    boolean is_marked;
    /**
     * Practise record identifier, set only by the three-argument constructor.
     */
    String pid;

    /**
     * Task shape: identity, completion flag, marks and the list of feedback entries for that task.
     */
    public Feedback_old(String task_id, String task_title, boolean is_complete, String total_marks, String marks_gained, ArrayList<Feedback_old> feedback_list) {
        this.task_id = task_id;
        this.task_title = task_title;
        this.is_complete = is_complete;
        this.total_marks = total_marks;
        this.marks_gained = marks_gained;
        this.feedback_list = feedback_list;
    }

    /**
     * Topic shape: identity plus its list of task-level entries.
     */
    public Feedback_old(String topic_id, String topic_title, ArrayList<Feedback_old> task_list_model) {
        this.topic_id = topic_id;
        this.topic_title = topic_title;
        this.task_list_model = task_list_model;
    }


    /**
     * Course shape. Assignment order differs from the parameter order, with tasks_total set last,
     * but every parameter still lands in its matching field.
     */
    public Feedback_old(String course_id, String course_title, String topics_completed, String topics_pending, String topics_total, String tasks_completed, String tasks_pending, String tasks_total, String practise_completed, String practise_pending, String practise_total, String progress_count, ArrayList<Feedback_old> topic_list_model) {
        this.course_id = course_id;
        this.course_title = course_title;
        this.topics_completed = topics_completed;
        this.topics_pending = topics_pending;
        this.topics_total = topics_total;
        this.tasks_completed = tasks_completed;
        this.tasks_pending = tasks_pending;
        this.practise_completed = practise_completed;
        this.practise_pending = practise_pending;
        this.practise_total = practise_total;
        this.progress_count = progress_count;
        this.topic_list_model = topic_list_model;
        this.tasks_total = tasks_total;

    }


    public Feedback_old(String skill_id, String skill_name) {
        this.skill_id = skill_id;
        this.skill_name = skill_name;
    }

    /**
     * Full feedback entry covering topic, task, marks, emoji and comments, level and marked flag.
     * It stores practiseList but not feedback_list, which stays null.
     */
    public Feedback_old(String feedback_id, String student_task_emoji, String task_emoji, String student_task_comment, String task_comment, String teacher_emoji, String teacher_comment, String topic_id, String topic_title, String task_id, String task_title, boolean is_complete, String total_marks, String marks_gained, String task_level, boolean is_marked, ArrayList<Feedback_old> practiseList) {
        this.feedback_id = feedback_id;
        this.student_task_emoji = student_task_emoji;
        this.task_emoji = task_emoji;
        this.student_task_comment = student_task_comment;
        this.task_comment = task_comment;
        this.teacher_emoji = teacher_emoji;
        this.teacher_comment = teacher_comment;
        this.topic_id = topic_id;
        this.topic_title = topic_title;
        this.task_id = task_id;
        this.task_title = task_title;
        this.is_complete = is_complete;
        this.total_marks = total_marks;
        this.marks_gained = marks_gained;
        this.task_level = task_level;
        this.is_marked = is_marked;
        this.practiseList = practiseList;
    }

    /**
     * The argument order is pid, then total_marks, then marks_gained. Swapping the last two at a
     * call site compiles silently because all three are Strings.
     */
    public Feedback_old(String pid, String total_marks, String marks_gained) {
        this.pid = pid;
        this.marks_gained = marks_gained;
        this.total_marks = total_marks;
    }

    public String getTask_level() {
        return task_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * object. It is null unless the feedback constructor or the setter supplied one.
     */
    public ArrayList<Feedback_old> getPractiseList() {
        return practiseList;
    }

    public void setPractiseList(ArrayList<Feedback_old> practiseList) {
        this.practiseList = practiseList;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Boolean accessors keep the field name after the is prefix, giving isIs_marked. This one is
     * false unless the feedback constructor or the setter set it.
     */
    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getStudent_task_emoji() {
        return student_task_emoji;
    }

    public void setStudent_task_emoji(String student_task_emoji) {
        this.student_task_emoji = student_task_emoji;
    }

    public String getTask_emoji() {
        return task_emoji;
    }

    public void setTask_emoji(String task_emoji) {
        this.task_emoji = task_emoji;
    }

    public String getStudent_task_comment() {
        return student_task_comment;
    }

    public void setStudent_task_comment(String student_task_comment) {
        this.student_task_comment = student_task_comment;
    }

    public String getTask_comment() {
        return task_comment;
    }

    public void setTask_comment(String task_comment) {
        this.task_comment = task_comment;
    }

    public String getTeacher_emoji() {
        return teacher_emoji;
    }

    public void setTeacher_emoji(String teacher_emoji) {
        this.teacher_emoji = teacher_emoji;
    }

    public String getTeacher_comment() {
        return teacher_comment;
    }

    public void setTeacher_comment(String teacher_comment) {
        this.teacher_comment = teacher_comment;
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getMarks_gained() {
        return marks_gained;
    }

    public void setMarks_gained(String marks_gained) {
        this.marks_gained = marks_gained;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getTopics_completed() {
        return topics_completed;
    }

    public void setTopics_completed(String topics_completed) {
        this.topics_completed = topics_completed;
    }

    public String getTopics_pending() {
        return topics_pending;
    }

    public void setTopics_pending(String topics_pending) {
        this.topics_pending = topics_pending;
    }

    public String getTopics_total() {
        return topics_total;
    }

    public void setTopics_total(String topics_total) {
        this.topics_total = topics_total;
    }

    public String getTasks_completed() {
        return tasks_completed;
    }

    public void setTasks_completed(String tasks_completed) {
        this.tasks_completed = tasks_completed;
    }

    public String getTasks_pending() {
        return tasks_pending;
    }

    public void setTasks_pending(String tasks_pending) {
        this.tasks_pending = tasks_pending;
    }

    public String getTasks_total() {
        return tasks_total;
    }

    public void setTasks_total(String tasks_total) {
        this.tasks_total = tasks_total;
    }

    public String getPractise_completed() {
        return practise_completed;
    }

    public void setPractise_completed(String practise_completed) {
        this.practise_completed = practise_completed;
    }

    public String getPractise_pending() {
        return practise_pending;
    }

    public void setPractise_pending(String practise_pending) {
        this.practise_pending = practise_pending;
    }

    public String getPractise_total() {
        return practise_total;
    }

    public void setPractise_total(String practise_total) {
        this.practise_total = practise_total;
    }

    public String getProgress_count() {
        return progress_count;
    }

    public void setProgress_count(String progress_count) {
        this.progress_count = progress_count;
    }

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    /**
     * Null for any object not built by the course constructor or given a list through the setter.
     */
    public ArrayList<Feedback_old> getTopic_list_model() {
        return topic_list_model;
    }

    public void setTopic_list_model(ArrayList<Feedback_old> topic_list_model) {
        this.topic_list_model = topic_list_model;
    }

    public ArrayList<Feedback_old> getFeedback_list() {
        return feedback_list;
    }

    public void setFeedback_list(ArrayList<Feedback_old> feedback_list) {
        this.feedback_list = feedback_list;
    }

    public ArrayList<Feedback_old> getTask_list_model() {
        return task_list_model;
    }

    public void setTask_list_model(ArrayList<Feedback_old> task_list_model) {
        this.task_list_model = task_list_model;
    }

    /**
     * False by default for shapes whose constructor does not take a completion flag.
     */
    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }
}
