package com.melsaro.profile_section;

/**
 * One of the student's classes: its id and name, as the class list request returns them.
 */
public class ClassListModel {
    private final String id;
    private final String name;

    public ClassListModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
