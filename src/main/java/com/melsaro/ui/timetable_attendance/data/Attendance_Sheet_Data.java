package com.melsaro.ui.timetable_attendance.data;

/**
 * One lesson of the attendance log: its date ("dd-MM-yyyy"), class, times and attendance code
 * ("1" present, "2" authorised absence, "3" absent, "4" late).
 */
public class Attendance_Sheet_Data {
    String _id, class_date, class_id, start_time, end_time, attendance;

    public Attendance_Sheet_Data(String _id, String class_date, String class_id, String start_time, String end_time, String attendance) {
        this._id = _id;
        this.class_date = class_date;
        this.class_id = class_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.attendance = attendance;
    }

    /**
     * A lesson read without its class, as in the full log; its class id is "".
     */
    public Attendance_Sheet_Data(String _id, String class_date, String start_time, String end_time, String attendance) {
        this(_id, class_date, "", start_time, end_time, attendance);
    }

    public String getClass_date() {
        return class_date;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAttendance() {
        return attendance;
    }
}
