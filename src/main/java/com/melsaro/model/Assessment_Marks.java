/*
 * Carries one marks record that ties a cource, level, asstopic and asstask, each by id and name,
 * to a practise_id and answer_id, with original_marks, marks_gained and two flags. Every value
 * comes in through the single 14-argument constructor and can later be replaced through setters.
 * Nothing is derived or checked, so the object stays exactly as the caller built it.
 */
package com.melsaro.model;

public class Assessment_Marks {
    /**
     * Fields have package access, so other classes in com.melsaro.model can read or change them
     * directly without going through the setters.
     */
    String cource_id;
    String cource_name;
    String levelid;
    String level_name;
    String asstopic_id;
    String asstopic_name;
    /**
     * Six String fields share one declaration. Because original_marks and marks_gained are text,
     * comparing or summing them needs parsing first; a plain string comparison puts "10" before
     * "8".
     */
    String asstask_id,asstask_name,practise_id,original_marks,marks_gained,answer_id;
    /**
     * Both flags would default to false in Java, but the constructor always sets them, since it is
     * the only constructor this class has.
     */
    boolean is_extra;
    boolean is_marked;

    /**
     * Arguments are assigned in the order given. Ids and names are adjacent String parameters, so
     * a swapped pair still compiles without error.
     */
    public Assessment_Marks(String cource_id, String cource_name, String levelid, String level_name, String asstopic_id, String asstopic_name, String asstask_id, String asstask_name, String practise_id, String original_marks, String marks_gained, String answer_id, boolean is_extra, boolean is_marked) {
        this.cource_id = cource_id;
        this.cource_name = cource_name;
        this.levelid = levelid;
        this.level_name = level_name;
        this.asstopic_id = asstopic_id;
        this.asstopic_name = asstopic_name;
        this.asstask_id = asstask_id;
        this.asstask_name = asstask_name;
        this.practise_id = practise_id;
        this.original_marks = original_marks;
        this.marks_gained = marks_gained;
        this.answer_id = answer_id;
        this.is_extra = is_extra;
        this.is_marked = is_marked;
    }

    public String getCource_id() {
        return cource_id;
    }

    public void setCource_id(String cource_id) {
        this.cource_id = cource_id;
    }

    public String getCource_name() {
        return cource_name;
    }

    public void setCource_name(String cource_name) {
        this.cource_name = cource_name;
    }

    public String getLevelid() {
        return levelid;
    }

    public void setLevelid(String levelid) {
        this.levelid = levelid;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getAsstopic_id() {
        return asstopic_id;
    }

    public void setAsstopic_id(String asstopic_id) {
        this.asstopic_id = asstopic_id;
    }

    public String getAsstopic_name() {
        return asstopic_name;
    }

    public void setAsstopic_name(String asstopic_name) {
        this.asstopic_name = asstopic_name;
    }

    public String getAsstask_id() {
        return asstask_id;
    }

    public void setAsstask_id(String asstask_id) {
        this.asstask_id = asstask_id;
    }

    public String getAsstask_name() {
        return asstask_name;
    }

    public void setAsstask_name(String asstask_name) {
        this.asstask_name = asstask_name;
    }

    public String getPractise_id() {
        return practise_id;
    }

    public void setPractise_id(String practise_id) {
        this.practise_id = practise_id;
    }

    public String getOriginal_marks() {
        return original_marks;
    }

    public void setOriginal_marks(String original_marks) {
        this.original_marks = original_marks;
    }

    public String getMarks_gained() {
        return marks_gained;
    }

    public void setMarks_gained(String marks_gained) {
        this.marks_gained = marks_gained;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public boolean isIs_extra() {
        return is_extra;
    }

    public void setIs_extra(boolean is_extra) {
        this.is_extra = is_extra;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }
}
