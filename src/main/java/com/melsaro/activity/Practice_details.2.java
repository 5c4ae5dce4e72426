package com.melsaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.SummaryModel;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen that adds topics, words and summaries and reloads the topic list. Each call runs through
 * the shared request queue and reports back in callbacks.
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    Context context;
    ArrayList<String> topicids, topicnames;
    ProgDialog progDialog;
    Preferences preferences;
    ConnectionDetector connectionDetector;



    final void Add_topic(String topic_name, Dialog alertDialog) {
        // The input dialog is closed before the request, so it is gone whatever the outcome.
        alertDialog.dismiss();
        progDialog.ProgressDialogStart();
        String url = API.ADD_TOPIC + "?student_id=" + preferences.getStringData("student_id") + "&name=" + topic_name + preferences.getSessionGet();
        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);
            // The topic list is reloaded after a successful add so that the new topic shows up.
            get_topic_list();
            Toast.makeText(context, "Topic added successfully", Toast.LENGTH_SHORT).show();
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(json);
    }


    final void Add_word(String word, String wordtype, String copy_the_word, String phonetictranscription,
                        String translationmeaning, String sentence1, String sentence2, String sentence3, String sentence4,
                        String topicId, String image_url, Dialog alertDialog) {
        alertDialog.dismiss();
        progDialog.ProgressDialogStart();
        String url = API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + word + "&wordtype=" + wordtype + "&copytheword="
                + copy_the_word + "&phonetictranscription=" + phonetictranscription + "&translationmeaning=" + translationmeaning +
                "&sentence1=" + sentence1 + "&sentence2=" + sentence2 + "&sentence3=" + sentence3 + "&sentence4=" + sentence4 + "&topicid=" + topicId + preferences.getSessionGet();
        // Only spaces are escaped, so "red car" goes out as "red%20car"; every other character is
        // sent exactly as typed.
        if (url.contains(" ")) {
            url = url.replaceAll(" ", "%20");
        }

        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);
            try {
                // A reply can succeed over the network yet report success false; in that case the
                // server's own message is shown. If either key is missing, the JSONException is
                // only printed and no toast appears.
                boolean success = response.getBoolean("success");
                if (success) {
                    Toast.makeText(context, "Word added successfully", Toast.LENGTH_SHORT).show();
                } else {
                    String message = response.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(json);
    }

    private void Add_Summary(SummaryModel model) {
        // Without a network, no request is queued and the progress dialog never starts.
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("topic_id", model.getTopic_id());
                jsonObject.accumulate("listening_summary", model.getListening_summary());
                jsonObject.accumulate("reading_summary", model.getReading_summary());
                jsonObject.accumulate("writing_summary", model.getWriting_summary());
                jsonObject.accumulate("speaking_summary", model.getSpeaking_summary());
                jsonObject.accumulate("grammar_summary", model.getGrammar_summary());
                jsonObject.accumulate("vocabulary_summary", model.getVocabulary_summary());
                // Unlike the other calls, this request sends a JSON body wrapped by getSessionPost
                // rather than a query string.
                Json json = new Json(API.ADD_SUMMARY, preferences.getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Summary added successfully...", Toast.LENGTH_SHORT).show();

                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            connectionDetector.error_Dialog();
        }

    }


    /**
     * Runs without a progress dialog; only failures are shown to the user.
     */
    private void get_topic_list() {
        String url = API.TOPIC_LIST_VOCABULARY + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet();
        Json json = new Json(url, response -> {
            Timber.d("" + response);
            try {
                // for clear old data.
                topicids = new ArrayList<>();
                topicnames = new ArrayList<>();
                boolean msg = response.getBoolean("success");
                if (msg) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    if (jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject mjson = jsonArray.getJSONObject(j);
                            String topicid = mjson.getString("id");
                            String topicname = mjson.getString("name");
                            topicids.add(topicid);
                            topicnames.add(topicname);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(json);

    }
}
