/*
 * Holds one practise item: ids, a question type and title, mark and hours as text, completion,
 * submit, coursebook, roleplay and dependency flags, a list of Practice_Raw_Data, a group list and
 * marking details. Two constructors fill overlapping sets of fields. The eighteen-argument one
 * adds answer_key and class_mark, the seventeen-argument one adds markObtained, and each leaves
 * the other's extras null. Values are stored as passed and never derived or checked.
 */
package com.melsaro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization walks every non-transient field, so each Practice_Raw_Data in
 * practice_raw_dataList must itself be serializable, or writing the object throws
 * NotSerializableException.
 */
public class Practice_Data implements Serializable {
    /**
     * mark and practisehours are Strings, so totals or comparisons need parsing. Adding "2" and
     * "3" as text gives "23", not 5.
     */
    String practiseid, questiontype, questiontitle, mark, practisehours;
    boolean is_complete;
    boolean is_submit;
    boolean hide_coursebook;
    boolean is_roleplay;
    /**
     * Both lists are stored by reference from the constructor or setter, not copied, so changes
     * made through the returned list change this object.
     */
    ArrayList<Practice_Raw_Data> practice_raw_dataList;
    ArrayList<String> groupArray;
    /**
     * The three dependency fields are independent values; setting one through its setter leaves
     * the other two unchanged.
     */
    boolean is_dependent;
    String dependent_practise_id;
    String dependency_type;
    /**
     * Filled only by the seventeen-argument constructor or setMarkObtained; it is null after the
     * eighteen-argument constructor.
     */
    String markObtained;
    String markingmethod;
    String group_material;
    /**
     * Filled only by the eighteen-argument constructor or setAnswer_key.
     */
    String answer_key;

    /**
     * Set only by the eighteen-argument constructor; the seventeen-argument one leaves it null.
     */
    String class_mark;

    /**
     * Eighteen arguments: after dependency_type it takes group_material, markingmethod, answer_key
     * and class_mark, in that order. markObtained stays null.
     */
    public Practice_Data(String practiseid, String questiontype, String questiontitle, String mark, String practisehours, boolean is_complete, boolean is_submit, boolean hide_coursebook, boolean is_roleplay, ArrayList<Practice_Raw_Data> practice_raw_dataList, ArrayList<String> groupArray, boolean is_dependent, String dependent_practise_id, String dependency_type, String group_material, String markingmethod, String answer_key, String class_mark) {
        this.practiseid = practiseid;
        this.questiontype = questiontype;
        this.questiontitle = questiontitle;
        this.mark = mark;
        this.practisehours = practisehours;
        this.is_complete = is_complete;
        this.is_submit = is_submit;
        this.hide_coursebook = hide_coursebook;
        this.is_roleplay = is_roleplay;
        this.practice_raw_dataList = practice_raw_dataList;
        this.groupArray = groupArray;
        this.is_dependent = is_dependent;
        this.dependent_practise_id = dependent_practise_id;
        this.dependency_type = dependency_type;
        this.group_material = group_material;
        this.markingmethod = markingmethod;
        this.answer_key = answer_key;
        this.class_mark = class_mark;
    }

    /**
     * Seventeen arguments: after dependency_type it takes markObtained, markingmethod and
     * group_material, so group_material and markingmethod swap places compared with the other
     * constructor. All three are Strings, so passing them in the wrong order still compiles.
     * answer_key and class_mark stay null.
     */
    public Practice_Data(String practiseid, String questiontype, String questiontitle, String mark, String practisehours, boolean is_complete, boolean is_submit, boolean hide_coursebook, boolean is_roleplay, ArrayList<Practice_Raw_Data> practice_raw_dataList, ArrayList<String> groupArray, boolean is_dependent, String dependent_practise_id, String dependency_type, String markObtained, String markingmethod, String group_material) {
        this.practiseid = practiseid;
        this.questiontype = questiontype;
        this.questiontitle = questiontitle;
        this.mark = mark;
        this.practisehours = practisehours;
        this.is_complete = is_complete;
        this.is_submit = is_submit;
        this.hide_coursebook = hide_coursebook;
        this.is_roleplay = is_roleplay;
        this.practice_raw_dataList = practice_raw_dataList;
        this.groupArray = groupArray;
        this.is_dependent = is_dependent;
        this.dependent_practise_id = dependent_practise_id;
        this.dependency_type = dependency_type;
        this.markObtained = markObtained;
        this.markingmethod = markingmethod;
        this.group_material = group_material;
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

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    /**
     * is_complete and is_submit are separate flags; setting one leaves the other as it was.
     */
    public boolean isIs_submit() {
        return is_submit;
    }

    public void setIs_submit(boolean is_submit) {
        this.is_submit = is_submit;
    }

    public boolean isHide_coursebook() {
        return hide_coursebook;
    }

    public void setHide_coursebook(boolean hide_coursebook) {
        this.hide_coursebook = hide_coursebook;
    }

    public boolean isIs_roleplay() {
        return is_roleplay;
    }

    public void setIs_roleplay(boolean is_roleplay) {
        this.is_roleplay = is_roleplay;
    }

    public String getGroup_material() {
        return group_material;
    }

    public void setGroup_material(String group_material) {
        this.group_material = group_material;
    }

    public String getMarkObtained() {
        return markObtained;
    }

    public void setMarkObtained(String markObtained) {
        this.markObtained = markObtained;
    }

    public String getMarkingmethod() {
        return markingmethod;
    }

    public void setMarkingmethod(String markingmethod) {
        this.markingmethod = markingmethod;
    }

    public ArrayList<String> getGroupArray() {
        return groupArray;
    }

    public void setGroupArray(ArrayList<String> groupArray) {
        this.groupArray = groupArray;
    }

    public ArrayList<Practice_Raw_Data> getPractice_raw_dataList() {
        return practice_raw_dataList;
    }

    public void setPractice_raw_dataList(ArrayList<Practice_Raw_Data> practice_raw_dataList) {
        this.practice_raw_dataList = practice_raw_dataList;
    }

    public String getDependent_practise_id() {
        return dependent_practise_id;
    }

    public void setDependent_practise_id(String dependent_practise_id) {
        this.dependent_practise_id = dependent_practise_id;
    }

    public String getDependency_type() {
        return dependency_type;
    }

    public void setDependency_type(String dependency_type) {
        this.dependency_type = dependency_type;
    }

    public boolean isIs_dependent() {
        return is_dependent;
    }

    public void setIs_dependent(boolean is_dependent) {
        this.is_dependent = is_dependent;
    }

    public String getAnswer_key() {
        return answer_key;
    }

    public void setAnswer_key(String answer_key) {
        this.answer_key = answer_key;
    }

}
