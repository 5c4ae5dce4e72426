/*
 * A plain data record: the constructor fills every field but the six profile-only ones, and the
 * getters hand values back as stored, with no fallback for null. Only part of the record has
 * getters: id, franchise_email, franchise_phone, franchise_mobile, title, age, city, country, the
 * subscription fields and the three notification fields are read by no method here, so outside
 * this package only reflection such as Gson's reaches them. No field is final and there are no
 * setters.
 */
package com.melsaro.model;

import java.util.Date;

/**
 * The student's profile record with its two emergency contacts. The fields carry the names of the
 * keys of the profile response ("result" of PROFILE_DATA), so Gson can fill the same record (the
 * profile screen reads it so). An empty contact slot has an empty name.
 */
public class EmergencyContactModel {
    /**
     * Gson matches each field to a response key by its exact name, so renaming a field breaks the
     * mapping for that key.
     */
    String id, franchisecode, franchise_email, franchise_phone, franchise_mobile, title, firstname, lastname, gender, age,
            email, phone, address, city, country, subscription_id, subscription_level, subscription_course;
    /**
     * Parsed by the screen; Gson leaves it out, since the response holds it as text.
     */
    transient Date subscription_activation_date;
    /**
     * Kept as text, as the response or caller gives them; nothing here turns them into flags.
     */
    String student_image, notification, course_notification, academy_notification;
    /**
     * Sent by the profile response only; the constructor leaves them null.
     */
    String academy_name, date_of_birth, ethnicity, employment_status, ability_status, medical_record;
    /**
     * The two contact slots mirror each other field for field, and the constructor takes all of
     * slot 1 before slot 2.
     */
    String emmergency_contact_name1, emmergency_contact_relationshipstatus1, emmergency_mobile1, emmergency_contact_email1;
    String emmergency_contact_name2, emmergency_contact_relationshipstatus2, emmergency_mobile2, emmergency_contact_email2;

    /**
     * 31 parameters, all Strings but the date, in the field order above less the six profile-only
     * fields; a swapped pair of neighbouring arguments still compiles, so callers must keep this
     * order. With no no-argument constructor, Gson builds the record without running this one.
     */
    public EmergencyContactModel(String id, String franchisecode, String franchise_email, String franchise_phone, String franchise_mobile,
                                 String title, String firstname, String lastname, String gender, String age, String email, String phone,
                                 String address, String city, String country, String subscription_id, String subscription_level,
                                 String subscription_course, Date subscription_activation_date, String student_image, String notification,
                                 String course_notification, String academy_notification,
                                 String emmergency_contact_name1, String emmergency_contact_relationshipstatus1, String emmergency_mobile1, String emmergency_contact_email1,
                                 String emmergency_contact_name2, String emmergency_contact_relationshipstatus2, String emmergency_mobile2, String emmergency_contact_email2) {
        this.id = id;
        this.franchisecode = franchisecode;
        this.franchise_email = franchise_email;
        this.franchise_phone = franchise_phone;
        this.franchise_mobile = franchise_mobile;
        this.title = title;
        this.firstname = firstname;
        this.lastname = lastname;
        this.gender = gender;
        this.age = age;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.country = country;
        this.subscription_id = subscription_id;
        this.subscription_level = subscription_level;
        this.subscription_course = subscription_course;
        // The Date is kept by reference, not copied, so a caller that later changes its Date
        // object changes this record too.
        this.subscription_activation_date = subscription_activation_date;
        this.student_image = student_image;
        this.notification = notification;
        this.course_notification = course_notification;
        this.academy_notification = academy_notification;
        this.emmergency_contact_name1 = emmergency_contact_name1;
        this.emmergency_contact_relationshipstatus1 = emmergency_contact_relationshipstatus1;
        this.emmergency_mobile1 = emmergency_mobile1;
        this.emmergency_contact_email1 = emmergency_contact_email1;
        this.emmergency_contact_name2 = emmergency_contact_name2;
        this.emmergency_contact_relationshipstatus2 = emmergency_contact_relationshipstatus2;
        this.emmergency_mobile2 = emmergency_mobile2;
        this.emmergency_contact_email2 = emmergency_contact_email2;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getFranchisecode() {
        return franchisecode;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getStudent_image() {
        return student_image;
    }

    /**
     * Like every getter here it returns the raw field; a key missing from the response also leaves
     * it null when Gson fills the record.
     */
    public String getAcademy_name() {
        return academy_name;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getEmployment_status() {
        return employment_status;
    }

    public String getAbility_status() {
        return ability_status;
    }

    public String getMedical_record() {
        return medical_record;
    }

    public String getEmmergency_contact_name1() {
        return emmergency_contact_name1;
    }

    public String getEmmergency_contact_relationshipstatus1() {
        return emmergency_contact_relationshipstatus1;
    }

    public String getEmmergency_mobile1() {
        return emmergency_mobile1;
    }

    public String getEmmergency_contact_email1() {
        return emmergency_contact_email1;
    }

    public String getEmmergency_contact_name2() {
        return emmergency_contact_name2;
    }

    public String getEmmergency_contact_relationshipstatus2() {
        return emmergency_contact_relationshipstatus2;
    }

    public String getEmmergency_mobile2() {
        return emmergency_mobile2;
    }

    public String getEmmergency_contact_email2() {
        return emmergency_contact_email2;
    }
}
