package com.melsaro.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melsaro.ui.login.LoginWithProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored values: the student's session and ids, course choices and flags. A missing
 * string reads as "", a missing flag as false and a missing number as 0.
 */
public class Preferences {

    private static final String PREF_NAME = "melsaro";
    private static final String APP_TYPE = "ieuk";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getStringData(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setStringData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getIntData(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setIntData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void clear() {
        clearSession().apply();
    }

    /** Clears every stored value but splash_flag, which belongs to the device, not the session. */
    private SharedPreferences.Editor clearSession() {
        return sharedPreferences.edit().clear().putBoolean("splash_flag", getBooleanData("splash_flag"));
    }

    /**
     * Ends the student's session: every stored value goes (ids, token, course choices, flags) but the
     * device's splash_flag, and
     * the login screen opens as a new task. from names the caller: "dashboard" for the logout
     * buttons, "json" for the push that forces it.
     */
    public void logout(String from) {
        clearSession().commit();
        context.startActivity(new Intent(context, LoginWithProfile.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The session as query parameters; callers append it after their last value, so it carries its
     * own leading '&'.
     */
    public String getSessionGet() {
        return "&token=" + getStringData("token_ieuk") + "&token_app_type=" + APP_TYPE;
    }

    /**
     * Adds the session to a request body and returns the same object.
     */
    public JSONObject getSessionPost(JSONObject body) {
        try {
            body.put("token", getStringData("token_ieuk"));
            body.put("token_app_type", APP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
