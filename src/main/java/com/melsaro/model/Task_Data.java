/*
 * Describes one task with string fields, a task number, a completion flag, a position int and a
 * list of Practice_Data entries. The long constructor sets everything except pcount. The short
 * constructor sets only id, image, title, pcount, completion flag, task number and description. It
 * leaves the hour fields, category and practice list null and pracise_pos zero. Getters for fields
 * a constructor skipped return those defaults, so readers must know which constructor built the
 * object.
 */
package com.melsaro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also serializes practice_dataArrayList and its elements, so it
 * succeeds only if those objects are serializable as well.
 */
public class Task_Data implements Serializable {
    String taskid, ttitle, totalhours, totalcoursehours,description, taskcategory, totalpracticehours;
    ArrayList<Practice_Data> practice_dataArrayList;
    /**
     * Plain int with no bounds check; it is zero when the short constructor is used.
     */
    int pracise_pos;

    /**
     * description is the second argument and ttitle the third, which differs from the field
     * declaration. With seven String parameters in a row, a mismatched order compiles silently.
     */
    public Task_Data(String taskid, String description,String ttitle, String totalhours, String totalcoursehours, String taskcategory, String totalpracticehours, ArrayList<Practice_Data> practice_dataArrayList, int pracise_pos, String timage, boolean is_complete, int taskNum) {
        this.taskid = taskid;
        this.ttitle = ttitle;
        this.totalhours = totalhours;
        this.totalcoursehours = totalcoursehours;
        this.description = description;
        this.taskcategory = taskcategory;
        this.totalpracticehours = totalpracticehours;
        this.practice_dataArrayList = practice_dataArrayList;
        this.pracise_pos = pracise_pos;
        this.timage = timage;
        this.is_complete = is_complete;
        this.taskNum = taskNum;
    }

    /**
     * Here timage is second and description is last, unlike in the long constructor, so the two
     * argument orders are not interchangeable.
     */
    public Task_Data(String taskid, String timage,String ttitle, String pcount,  boolean is_complete, int taskNum, String description) {
        this.taskid = taskid;
        this.ttitle = ttitle;
        this.timage = timage;
        this.pcount = pcount;
        this.is_complete = is_complete;
        this.taskNum = taskNum;
        this.description = description;
    }

    int taskNum;

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }
    
    boolean is_complete;

    public int getPracise_pos() {
        return pracise_pos;
    }

    public void setPracise_pos(int pracise_pos) {
        this.pracise_pos = pracise_pos;
    }

    public String getTimage() {
        return timage;
    }

    public void setTimage(String timage) {
        this.timage = timage;
    }

    /**
     * pcount is set only by the short constructor or by setPcount.
     */
    String timage, pcount;

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }



    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTtitle() {
        return ttitle;
    }

    public void setTtitle(String ttitle) {
        this.ttitle = ttitle;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public String getTotalcoursehours() {
        return totalcoursehours;
    }

    public void setTotalcoursehours(String totalcoursehours) {
        this.totalcoursehours = totalcoursehours;
    }

    public String getTaskcategory() {
        return taskcategory;
    }

    public void setTaskcategory(String taskcategory) {
        this.taskcategory = taskcategory;
    }

    public String getTotalpracticehours() {
        return totalpracticehours;
    }

    public void setTotalpracticehours(String totalpracticehours) {
        this.totalpracticehours = totalpracticehours;
    }

    public ArrayList<Practice_Data> getPractice_dataArrayList() {
        return practice_dataArrayList;
    }

    public void setPractice_dataArrayList(ArrayList<Practice_Data> practice_dataArrayList) {
        this.practice_dataArrayList = practice_dataArrayList;
    }


}
