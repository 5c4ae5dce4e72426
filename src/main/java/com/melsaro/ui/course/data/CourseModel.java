package com.melsaro.ui.course.data;

/**
 * One course of the student as the courses endpoint sends it, with the link to its enrolment
 * letter ("" when there is none yet).
 */
public class CourseModel {
    String id, title, hours, image, duration, start_date, end_date, course_enrollment_latter;

    public CourseModel(String id, String title, String hours, String image, String duration, String start_date, String end_date, String course_enrollment_latter) {
        this.id = id;
        this.title = title;
        this.hours = hours;
        this.image = image;
        this.duration = duration;
        this.start_date = start_date;
        this.end_date = end_date;
        this.course_enrollment_latter = course_enrollment_latter;
    }

    public String getTitle() {
        return title;
    }

    public String getHours() {
        return hours;
    }

    public String getDuration() {
        return duration;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCourse_enrollment_latter() {
        return course_enrollment_latter;
    }
}
