/*
 * Holds one course level's values as strings: id, title, total hours, progress count and a display
 * label. CourseFragment fills it from the courses response and the local level record, and
 * Course_Profile_Adapter reads the title and display label.
 */
package com.melsaro.ui.course.data;

public class CourseLevelModel {
        String totalhours;
        String progress_Count;
        String levelid;
        String leveltitle;
        String LevelDisplay;




    /**
     * Arguments run id, title, total hours, progress count, display label, which differs from the
     * field order above, so callers must pass them in this order.
     */
    public CourseLevelModel(String levelid, String leveltitle, String totalhours, String progress_Count,String leveldisplay) {

        this.totalhours = totalhours;
        this.progress_Count = progress_Count;
        this.levelid = levelid;
        this.leveltitle = leveltitle;
        this.LevelDisplay = leveldisplay;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public String getProgress_Count() {
        return progress_Count;
    }

    public void setProgress_Count(String progress_Count) {
        this.progress_Count = progress_Count;
    }

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getLeveltitle() {
        return leveltitle;
    }

    public void setLeveltitle(String leveltitle) {
        this.leveltitle = leveltitle;
    }

    public String getLevelDisplay() {
        return LevelDisplay;
    }

    public void setLevelDisplay(String levelDisplay) {
        LevelDisplay = levelDisplay;
    }
}
