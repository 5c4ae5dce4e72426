/*
 * A test activity that hosts one practice view, as built by BaseActivity, in a vertical
 * LinearLayout inside a ScrollView. practice(json) turns a topic_list-shaped object into a
 * Practice_Data with a single raw group. show sets BaseActivity's current practice, raw data, task
 * and question-type fields, asks getView for the view in mode "testing", and replaces whatever was
 * shown before. submitted then passes those same fields to getSubmitObject, so show must run
 * first.
 */
package com.melsaro.ui.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melsaro.R;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A practice screen for the tests: shows one practice, built by BaseActivity as the practice
 * player builds it, in mode "testing".
 */
public class PracticeHost extends BaseActivity {

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created with the app theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        setContentView(scroll);
    }

    /** Shows the practice's first group and makes it the current practice. */
    public ViewType show(Practice_Data practice) {
        // These fields are the ones getView and getSubmitObject read, so show and submitted agree
        // on the practice.
        current_practice_data = practice;
        current_practise_raw_data = practice.getPractice_raw_dataList().get(0);
        // A single Reading task whose practice list holds only this practice.
        current_task_data = new Task_Data("1", "", "Reading", "1", "1", "practice", "1",
                new ArrayList<>(Collections.singletonList(practice)), 0, "", false, 1);
        // Lower-cased from the practice's type, e.g. 'true_false' stays "true_false".
        groupQtype = practice.getQuestiontype().toLowerCase();
        ViewType view = getView(getFromValue("testing", current_practise_raw_data), 0, practice, current_practise_raw_data,
                current_task_data, null, -1, null, groupQtype, (position, name, id) -> {
                }, "practise");
        // Each call replaces the previous view, so a test can show the same practice again with a
        // saved answer.
        content.removeAllViews();
        content.addView(view.getView());
        return view;
    }

    /** The answer the Submit card would send for the practice shown. */
    public JSONObject submitted() {
        // With isSave false, the result is null when nothing is answered, as
        // nothingAnsweredIsNotSubmittedButCanBeSaved shows.
        return getSubmitObject(new JSONObject(), current_practise_raw_data, current_practice_data, groupQtype, 0, false);
    }

    /**
     * A practice in the shape the portal's topic_list gives it: type, question (a text or an
     * array), question_2, question_3, question_table, options, user_answer, correct_answer,
     * audio_file, markingmethod.
     */
    public static Practice_Data practice(String json) throws JSONException {
        JSONObject p = new JSONObject(json);
        // opt yields null for absent keys. text and array then give "" or an empty array.
        Object question = p.opt("question"), question2 = p.opt("question_2"), question3 = p.opt("question_3");
        Object user = p.opt("user_answer"), correct = p.opt("correct_answer");
        // Each value fills both a text slot and an array slot, but only the one matching its JSON
        // type is non-empty. For example, question 'I @@ to school.' fills the text slot and
        // leaves the array empty.
        Practice_Raw_Data raw = new Practice_Raw_Data(text(question), p.optString("question_table"), text(question2), text(question3),
                array(question), array(question2), array(question3), p.has("options") ? p.getJSONArray("options") : new JSONArray(),
                new JSONArray(), text(user), text(correct), array(user), array(correct),
                new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), p.optString("audio_file")),
                false);
        // Marks whether user_answer came as a JSON array rather than a string.
        raw.setUansIsArray(user instanceof JSONArray);
        // Missing fields default to id "1", mark "2" and marking method "automated".
        return new Practice_Data(p.optString("id", "1"), p.getString("type"), p.optString("title"), p.optString("mark", "2"), "1",
                false, false, false, false, new ArrayList<>(Collections.singletonList(raw)), new ArrayList<>(), false, "", "", "",
                p.optString("markingmethod", "automated"), "", "");
    }

    /**
     * Only a JSON string passes through. A number, an array or null gives "".
     */
    private static String text(Object value) {
        return value instanceof String ? (String) value : "";
    }

    /**
     * Only a JSON array passes through. Anything else, null included, gives a new empty array.
     */
    private static JSONArray array(Object value) {
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }
}
