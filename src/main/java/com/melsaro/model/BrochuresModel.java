/*
 * Holds one course_name with four String references, for a brochure, its image, a framework and
 * its image. All five are set together by the constructor and can be changed through setters;
 * nothing here checks or loads any of them.
 */
package com.melsaro.model;

public class BrochuresModel {
    /**
     * All five fields share one declaration, in the same order as the constructor parameters.
     * Since every one is a String, passing them out of order still compiles.
     */
    String course_name,brochure_image,brochure,framework_image,framework;

    public BrochuresModel(String course_name, String brochure_image, String brochure, String framework_image, String framework) {
        this.course_name = course_name;
        this.brochure_image = brochure_image;
        this.brochure = brochure;
        this.framework_image = framework_image;
        this.framework = framework;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getBrochure_image() {
        return brochure_image;
    }

    public void setBrochure_image(String brochure_image) {
        this.brochure_image = brochure_image;
    }

    public String getBrochure() {
        return brochure;
    }

    public void setBrochure(String brochure) {
        this.brochure = brochure;
    }

    public String getFramework_image() {
        return framework_image;
    }

    public void setFramework_image(String framework_image) {
        this.framework_image = framework_image;
    }

    public String getFramework() {
        return framework;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }
}
