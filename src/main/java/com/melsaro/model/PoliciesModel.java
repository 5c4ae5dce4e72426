/*
 * Holds one policy entry as four Strings: _id, title, policy_date and policy_file. The date stays
 * text and is never parsed here.
 */
package com.melsaro.model;

public class PoliciesModel {
    String _id;
    String title;
    String policy_date;
    String policy_file;

    public PoliciesModel(String _id, String title, String policy_date, String policy_file) {
        this._id = _id;
        this.title = title;
        this.policy_date = policy_date;
        this.policy_file = policy_file;
    }

    /**
     * The empty constructor leaves every field null, so callers that read before the setters run
     * get null back.
     */
    public PoliciesModel() {
    }

    /**
     * The leading underscore of _id carries into the accessor names get_id and set_id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPolicy_date() {
        return policy_date;
    }

    public void setPolicy_date(String policy_date) {
        this.policy_date = policy_date;
    }

    public String getPolicy_file() {
        return policy_file;
    }

    public void setPolicy_file(String policy_file) {
        this.policy_file = policy_file;
    }
}
