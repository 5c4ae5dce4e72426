/*
 * Fetches the whole catalogue in one request and, in a single database transaction, wipes the
 * local database and writes it again: courses, levels, topics, tasks, grammar-key markers,
 * per-topic task counts, skills and one totals record. isCreated reads that totals record, and
 * getDatafromDb and getDatafromDbWithEqualQuery are the lookups over the stored rows. All reads
 * and writes go through the one Realm instance opened in the constructor, and Realm instances are
 * bound to the thread that opened them.
 */
package com.melsaro.utils;

import android.content.Context;

import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_gk;
import com.melsaro.realm_db.r_levels;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_stringint_map_model;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.realm_db.r_topicwisetask;
import com.melsaro.realm_db.r_total;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import timber.log.Timber;

/**
 * The offline course cache: fetches the catalogue (courses, levels, topics, tasks, skills) once and
 * keeps it in the local database, where the screens look it up.
 */
public class Get_Cource_Level_Topic_Task {

    /**
     * Results returned by the lookups below belong to this instance and its thread.
     */
    private final Realm realm;

    public Get_Cource_Level_Topic_Task(Context context) {
        // The default Realm configuration decides which database is opened.
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * True once a catalogue has been stored.
     */
    public boolean isCreated() {
        RealmResults<r_total> totals = getDatafromDb(r_total.class);
        // Only the first totals record is read; store deletes everything before inserting exactly
        // one, so there is at most one. An empty table gives false without calling get(0).
        return totals.size() != 0 && totals.get(0).isCreated();
    }

    /**
     * Loads the catalogue and replaces the stored one. The receiver, when given, hears true once it
     * is stored and false when the request or its data failed.
     */
    public void getDataFromServer(ResultReceiver<Boolean> receiver) {
        Json json = new Json(API.GET_COURCE_LEVEl_TOPIC_TASK, response -> {
            boolean stored = false;
            try {
                // getBoolean throws JSONException when success is missing or cannot be read as a
                // boolean, and the catch then leaves stored false.
                if (response.getBoolean("success")) {
                    // If result is missing, getJSONArray throws before the transaction starts, so
                    // the old catalogue stays and the receiver hears false.
                    store(response);
                    stored = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on every parsed response, including success false, so the receiver is called
            // exactly once per response.
            if (receiver != null) receiver.response(stored);
        }, error -> {
            Timber.e(error.toString());
            if (receiver != null) receiver.response(false);
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void store(JSONObject response) throws JSONException {
        JSONArray courses = response.getJSONArray("result");
        JSONArray skills = response.optJSONArray("skills");
        // executeTransaction commits all inserts together, and Realm cancels the transaction if
        // the lambda throws, so a half-written catalogue is not committed.
        realm.executeTransaction(db -> {
            // deleteAll empties every class of this Realm, not only the catalogue classes.
            db.deleteAll();
            int levelTotal = 0, topicTotal = 0, topicAsTotal = 0, taskTotal = 0, taskAsTotal = 0;
            RealmList<r_stringint_map_model> levelWiseTopic = new RealmList<>();
            RealmList<r_stringint_map_model> levelWiseTask = new RealmList<>();
            for (int c = 0; c < courses.length(); c++) {
                JSONObject course = courses.optJSONObject(c);
                String courseId = course.optString("id");
                db.insert(new r_course(courseId, course.optString("title")));
                JSONArray levels = course.optJSONArray("levels");
                // levelTotal is advanced in the loop header, once per level of every course.
                for (int l = 0; levels != null && l < levels.length(); l++, levelTotal++) {
                    JSONObject level = levels.optJSONObject(l);
                    String levelId = level.optString("id");
                    db.insert(new r_levels(levelId, level.optString("title"), level.optString("current_level"), courseId));
                    JSONArray topics = level.optJSONArray("topics");
                    int levelTasks = 0;
                    for (int t = 0; topics != null && t < topics.length(); t++) {
                        JSONObject topic = topics.optJSONObject(t);
                        String topicId = topic.optString("id");
                        db.insert(new r_topics(topicId, topic.optString("title"), topic.optString("sorting"), courseId, levelId));
                        JSONArray tasks = topic.optJSONArray("tasks");
                        int count = tasks == null ? 0 : tasks.length();
                        boolean assessment = false;
                        for (int k = 0; k < count; k++) {
                            JSONObject task = tasks.optJSONObject(k);
                            String title = task.optString("title");
                            db.insert(new r_tasks(task.optString("id"), title, task.optString("sorting"), topicId,
                                    task.optString("total_practise")));
                            // Compared after trimming and ignoring case: " Grammar Key " adds an
                            // r_gk row, "Grammar Keys" does not.
                            if (title.trim().equalsIgnoreCase("grammar key")) {
                                db.insert(new r_gk(levelId, topicId));
                            }
                            // Any title containing the word counts; a topic with two such tasks
                            // adds 2 to taskAsTotal but only 1 to topicAsTotal.
                            if (title.toLowerCase().contains("assessment")) {
                                taskAsTotal++;
                                assessment = true;
                            }
                        }
                        // A topic without a tasks array still gets a row, with count 0.
                        db.insert(new r_topicwisetask(topicId, count));
                        levelTasks += count;
                        if (assessment) topicAsTotal++;
                    }
                    int levelTopics = topics == null ? 0 : topics.length();
                    levelWiseTopic.add(new r_stringint_map_model(levelId, levelTopics));
                    // Keys tell the two maps apart: a level "12" with 2 topics holding 3 and 2
                    // tasks stores ("12", 2) in levelWiseTopic and ("12task", 5) in levelWiseTask.
                    levelWiseTask.add(new r_stringint_map_model(levelId + "task", levelTasks));
                    topicTotal += levelTopics;
                    taskTotal += levelTasks;
                }
            }
            for (int s = 0; skills != null && s < skills.length(); s++) {
                JSONObject skill = skills.optJSONObject(s);
                db.insert(new r_skills(skill.optString("id"), skill.optString("title")));
            }
            // Inserted inside the same transaction, so isCreated turns true only once the whole
            // catalogue has committed.
            db.insert(new r_total(true, courses.length(), levelTotal, topicTotal, topicAsTotal, taskTotal, taskAsTotal,
                    skills == null ? 0 : skills.length(), levelWiseTopic, levelWiseTask));
        });
    }

    public <T extends RealmObject> RealmResults<T> getDatafromDb(Class<T> clazz) {
        // RealmResults are live: after a later store they reflect the new catalogue.
        return realm.where(clazz).findAll();
    }

    public <T extends RealmObject> RealmResults<T> getDatafromDbWithEqualQuery(Class<T> clazz, String field, String value) {
        // Realm throws when field does not name a String field of the class.
        return realm.where(clazz).equalTo(field, value).findAll();
    }

    public void clearAll() {
        // The totals record goes too, so isCreated returns false afterwards.
        realm.executeTransaction(Realm::deleteAll);
    }
}
