/*
 * Gson model for one task record. @SerializedName ties each field to its JSON key, and @Expose
 * marks every field for serializers that only handle exposed fields. Counts are mixed: totalhours
 * and totalcoursehours are Strings, while totalpracticehours and total_practise_marks are ints.
 * The practise list holds Practice_Data items and the completion flag is a boolean. Plain getters
 * and setters read and replace the fields without checks.
 */
package com.melsaro.activity.test;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsaro.model.Practice_Data;

import java.util.List;

public class Tasks {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("taskcategory")
    @Expose
    private String taskcategory;
    @SerializedName("totalhours")
    @Expose
    private String totalhours;
    @SerializedName("totalcoursehours")
    @Expose
    private String totalcoursehours;
    /**
     * As an int, this field stays 0 when its key is absent from the JSON.
     */
    @SerializedName("totalpracticehours")
    @Expose
    private int totalpracticehours;
    @SerializedName("total_practise_marks")
    @Expose
    private int total_practise_marks;
    /**
     * Null until the JSON supplies a practise array or the setter runs, so callers must check
     * before iterating.
     */
    @SerializedName("practise")
    @Expose
    private List<Practice_Data> practise = null;
    /**
     * False when the key is missing.
     */
    @SerializedName("is_complete")
    @Expose
    private boolean is_complete;

    /**
     * The accessor uses a get prefix for this boolean, unlike the is style of other models.
     */
    public boolean getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public List<Practice_Data> getPractise() {
        return practise;
    }

    public void setPractise(List<Practice_Data> practise) {
        this.practise = practise;
    }

    public int getTotal_practise_marks() {
        return total_practise_marks;
    }

    public void setTotal_practise_marks(int total_practise_marks) {
        this.total_practise_marks = total_practise_marks;
    }

    public int getTotalpracticehours() {
        return totalpracticehours;
    }

    public void setTotalpracticehours(int totalpracticehours) {
        this.totalpracticehours = totalpracticehours;
    }

    public String getTotalcoursehours() {
        return totalcoursehours;
    }

    public void setTotalcoursehours(String totalcoursehours) {
        this.totalcoursehours = totalcoursehours;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTaskcategory() {
        return taskcategory;
    }

    public void setTaskcategory(String taskcategory) {
        this.taskcategory = taskcategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
