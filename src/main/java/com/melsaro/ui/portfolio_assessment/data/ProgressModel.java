/*
 * Holds one row of assessment progress as five strings: a title, a display percentage, a minimum
 * requirement, a total and a completed amount. No value is checked or parsed here; the adapter
 * turns the minimum, total and progress text into numbers when it binds a row.
 */
package com.melsaro.ui.portfolio_assessment.data;

public class ProgressModel {

    /**
     * progressPercentage arrives with its "%" suffix already added by the fragment.
     * minimumRequirement may be decimal text because the adapter rounds it, while totalProgress
     * and progress are read as whole numbers.
     */
    String progressTitle, progressPercentage,minimumRequirement,totalProgress,progress;

    public ProgressModel(String progressTitle, String progressPercentage, String minimumRequirement, String totalProgress, String progress) {
        this.progressTitle = progressTitle;
        this.progressPercentage = progressPercentage;
        this.minimumRequirement = minimumRequirement;
        this.totalProgress = totalProgress;
        this.progress = progress;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }

    public String getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(String progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public String getMinimumRequirement() {
        return minimumRequirement;
    }

    public void setMinimumRequirement(String minimumRequirement) {
        this.minimumRequirement = minimumRequirement;
    }

    public String getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(String totalProgress) {
        this.totalProgress = totalProgress;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
