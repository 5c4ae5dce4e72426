package com.melsaro.ui.practise_perform.view;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.SummaryModel;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {
    RecyclerView rvTask, rvPractise;
    TextView tvPractiseQuestion;
    LinearLayout linPractiseView;

    Preferences preferences;
    ConnectionDetector connectionDetector;

    ProgDialog progDialog;
    RealmResults<r_topics> rTopics;

    String tid, cid, lid;
    SummaryModel model;

    FrameLayout frm_dialog;

    CustomDialog customDialog;

    ArrayList<String> topicids, topicnames, practice_lst;

    JSONObject objfeedback;

    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;

    CardView backToGroup;

    /**
     * Applies the result code from a submitted practice. 0 saves the current task and ends it, 1
     * steps to the next practice, 2 jumps to the practice index in resOrData. Any other code does
     * nothing.
     */
    private void submitCallBackFilter(int result, boolean issubmit, int resOrData) {
        switch (result) {
            case 0:
                current_task_data.setPracise_pos(pracice_pos);
                // The remove and add pairs replace the entry at task_postion in place, so the
                // three parallel lists stay index-aligned with the task list.
                task_dataArrayList.remove(task_postion);
                task_dataArrayList.add(task_postion, current_task_data);

                viewList.remove(task_postion);
                viewList.add(task_postion, curViewList);

                praticeAllviewList.remove(task_postion);
                praticeAllviewList.add(task_postion, cur_practise_all_view);
                // When issubmit is set, the task dialog is shown instead of advancing.
                // moveToNextTask then runs from the dialog side, and it is also what hides
                // frm_dialog again.
                if (issubmit) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Any earlier "task_dialogs" fragment is removed first, so only one fragment
                    // with that tag is ever attached.
                    Fragment dialoge = fragmentManager.findFragmentByTag("task_dialogs");
                    if (dialoge != null) {
                        fragmentManager.beginTransaction().remove(dialoge).commit();
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // objfeedback is whatever the last feedback form returned, and may still be
                    // null if no form was filled in.
                    fragmentTransaction.add(R.id.frm_dialog, new Task_Dialogs(this, objfeedback), "task_dialogs");
                    fragmentTransaction.commit();
                    frm_dialog.setVisibility(View.VISIBLE);
                } else {
                    moveToNextTask();
                }
                break;
            case 1:
                // No bounds check is made here. moveToNextPrac needs pracice_pos to stay below the
                // size of the practice list.
                pracice_pos++;
                moveToNextPrac();
                break;

            case 2:
                // resOrData is used directly as the practice index, so it must be a valid position
                // in the current task's practice list.
                pracice_pos = resOrData;
                moveToNextPrac();
                break;
        }
    }

    /**
     * For speaking question types, this walks posList[sendquegpos] one entry per call. It returns
     * false while entries remain, and true once the last entry is reached. Every other type
     * returns true at once.
     */
    private boolean checkSpeaking() {
        switch (groupQtype) {
            //For match_the answer speaking Or mathc_the answer speaking image
            case "match_answer_speaking":
            case "match_answer_speaking_image":
            case "match_answer_listening_speaking_image":

            case "speaking_multiple":
            case "speaking_multiple_listening":
            case "speaking_multiple_up":
            case "speaking_multiple_up_listening":

            case "speaking_multiple_single_writing":
            case "speaking_multiple_single_image":

            case "speaking_writing":
            case "speaking_writing_up":

            case "writing_at_end_speaking_multiple":
            case "writing_at_end_speaking_multiple_up":
            case "writing_at_end_up_speaking_multiple_up":

            case "writing_at_end_speaking_multiple_record_video":
            case "writing_at_end_up_speaking_multiple":

            case "listening_writing_at_end_speaking":
            case "writing_at_end_speaking_multiple_listening":

            case "writing_at_end_speaking_multiple_up_listening":
            case "reading_no_blanks_speaking":
            case "reading_no_blanks_speaking_down":
            case "reading_no_blanks_listening_speaking":
            case "reading_no_blanks_listening_speaking_down":
            case "single_speaking_writing":
            case "single_speaking_up_writing":

            case "two_blank_table_speaking":
            case "two_blank_table_speaking_up":
            case "three_blank_table_speaking":

            //For option in table
            case "two_table_option_speaking":
            case "two_table_option_speaking_up":
            case "three_table_option_speaking":

            case "three_blank_table_speaking_up":
            case "four_blank_table_speaking_writing":
            case "two_blank_table_speaking_up_writing":
            case "four_blank_table_speaking_up":
            case "four_blank_table_speaking":
            case "five_blank_table_speaking":
            case "five_blank_table_speaking_up":
            case "listening_speaking":
            case "writing_at_end_speaking":
            case "writing_at_end_up_speaking":
            case "writing_at_end_speaking_up":
            case "writing_at_end_up_speaking_up":
            case "single_image_writing_at_end_speaking":
            case "single_image_writing_at_end_speaking_up":
            case "true_false_speaking":
            case "true_false_speaking_up":

            case "true_false_speaking_writing":
            case "true_false_speaking_up_writing":

            case "true_false_speaking_simple":
            case "true_false_speaking_up_simple":

            case "true_false_speaking_writing_simple":
            case "true_false_speaking_up_writing_simple":

            case "true_false_speaking_left_align":
            case "true_false_speaking_up_left_align":
            case "true_false_speaking_writing_left_align":
            case "true_false_speaking_up_writing_left_align":
            case "true_false_speaking_simple_left_align":
            case "true_false_speaking_up_simple_left_align":
            case "true_false_speaking_writing_simple_left_align":
            case "true_false_speaking_up_writing_simple_left_align":
            case "true_false_symbol_speaking":
            case "image_box_listening_speaking":
            case "clock_view_speaking":
            case "reading_total_blanks_speaking_up":
            case "reading_total_blanks_speaking":
            case "underline_text_speaking":
            case "underline_text_speaking_down":
            case "underline_text_writing_speaking":
            case "underline_text_multiple_writing_speaking":
            case "single_tick_writing_speaking":
            case "single_tick_speaking":

            case "speaking_up_option":
            case "multi_choice_question_speaking_up":
            case "multi_choice_question_multiple_speaking":
            case "single_speaking_up_conversation_simple_view":



                // With no position list there is nothing to step through, so the question counts
                // as finished.
                if (posList != null && posList.size() != 0) {
                    if (posList.get(sendquegpos).size() != 0) {
                        // Entries are matched by value against the group's last entry. An earlier
                        // entry equal to the last one also ends the walk. On the end, both
                        // counters reset and posList is dropped, so the next group starts from a
                        // clean state.
                        if (posList.get(sendquegpos).get(sendque).equals(posList.get(sendquegpos).get(posList.get(sendquegpos).size() - 1))) {

                            sendquegpos = 0;
                            sendque = 0;
                            posList.clear();
                            posList = null;
                            return true;
                        } else {
                            // The caller is expected to call again for each remaining entry.
                            // sendque advances one step per call.
                            sendque += 1;
                            return false;
                        }
                    } else {
                        // An empty group is cleared the same way. With no return here, control
                        // falls through into default and yields true.
                        sendquegpos = 0;
                        sendque = 0;
                        posList.clear();
                        posList = null;
                    }

                } else {
                    return true;
                }


            default:
                return true;
        }

    }

    /**
     * Closes any open task dialog, then moves to the next task. On the last task it opens the
     * feedback check instead. An empty task list leaves the screen unchanged.
     */
    private void moveToNextTask() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dialoge = fragmentManager.findFragmentByTag("task_dialogs");
        if (dialoge != null) {
            fragmentManager.beginTransaction().remove(dialoge).commit();
        }
        frm_dialog.setVisibility(View.GONE);

        if (task_dataArrayList.size() != 0) {

            // Only a task before the last one can advance. For example, with 5 tasks, positions 0
            // to 3 move on and position 4 goes to feedback.
            if (task_postion < task_dataArrayList.size() - 1) {

                // Old task state is cleared before task_postion changes and Set_Task loads the new
                // one.
                clearData(0);
                task_postion++;
                Set_Task(task_postion);

                // The adapter is rebuilt so it receives the new task_postion to highlight.
                rvTask.setLayoutManager(new LinearLayoutManager(this));
                //Task Adapter Set
                rvTask.setAdapter(new TaskAdapter(this, task_dataArrayList, task_postion, "task", position -> changeTask(position)));
            } else {

                openFeedbackDialog();

            }
        }
    }

    private void openFeedbackDialog() {
        // Only these six topic positions request feedback. After the last task of any other topic,
        // nothing further happens.
        if (topicPosition == 3 || topicPosition == 4 || topicPosition == 13 || topicPosition == 14 || topicPosition == 28 || topicPosition == 29) {
            checkFeedbackIsSubmited();
        }
    }


    /**
     * Asks the server for existing feedback for this student, course, level and topic. A form is
     * shown only when the result array is empty. A non-empty result shows nothing.
     */
    private void checkFeedbackIsSubmited() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_COURSE_FEEDBACK +
                "?student_id=" + preferences.getStringData("student_id") +
                "&course_id=" + cid +
                "&level_id=" + lid +
                "&topic_id=" + tid +
                preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    try {
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() == 0) {
                                // Positions 3, 13 and 28 share the facilities form. 4, 14 and 29
                                // each get their own ELT form, keyed "init", "mid" and "end".
                                switch (topicPosition) {
                                    case 3:
                                    case 13:
                                    case 28:

                                        customDialog.showFeedbackForm("facilities_feedback",
                                                "FACILITIES FEEDBACK FORM",
                                                "Please select an option to answer each question",
                                                "Additional Comments:",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "",
                                                "",
                                                "",
                                                null,
                                                null,
                                                view -> {
                                                    // The form's result is kept in objfeedback, which
                                                    // submitCallBackFilter later passes to Task_Dialogs.
                                                    objfeedback = (JSONObject) view;
                                                    openNextMenu();
                                                });
                                        break;
                                    case 4:
                                        customDialog.showFeedbackForm("init",
                                                "ELT INITIAL-COURSE FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                view -> {
                                                    objfeedback = (JSONObject) view;
                                                    openNextMenu();
                                                });
                                        break;
                                    case 14:
                                        customDialog.showFeedbackForm("mid",
                                                "ELT MID-COURSE FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                view -> {
                                                    objfeedback = (JSONObject) view;
                                                    openNextMenu();
                                                });
                                        break;
                                    case 29:
                                        customDialog.showFeedbackForm("end",
                                                "ELT END-OF-TERM FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                view -> {
                                                    objfeedback = (JSONObject) view;
                                                    openNextMenu();
                                                });
                                        break;
                                }
                            }
                        } else {
                            // getString returns a nested object as its JSON text, so a leading "{"
                            // marks a field-to-errors map rather than a plain message.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject jsonResponse = response.getJSONObject("message");
                                // Only the first message of the first key is shown. For example,
                                // {"name":["Required"]} shows "Required".
                                Toast.makeText(this, jsonResponse.getJSONArray(jsonResponse.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },

                error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Loads the practice at pracice_pos into the screen. Tapping a practice number also lands
     * here, so pracice_pos must be in range before the call.
     */
    private void moveToNextPrac() {
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
        tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        checkGroupOrSingle();

        // The number strip only appears when the task has more than one practice to choose
        // between.
        if (practice_lst.size() > 1) {
            rvPractise.setVisibility(View.VISIBLE);
        } else {
            rvPractise.setVisibility(View.GONE);
        }

        rvPractise.setAdapter(new Practice_number_adapter(this, practice_lst, pracice_pos));
        rvPractise.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Scrolls so the selected practice number stays in view after the adapter is replaced.
        rvPractise.smoothScrollToPosition(pracice_pos);
    }


    /**
     * Builds the summary model straight away with empty summary fields, then fills them in when
     * the response arrives. rTopics must hold at least one topic.
     */
    private void getSummaryData() {
        model = new SummaryModel("", preferences.getStringData("student_id"), tid, rTopics.get(0).getTitle(), "Topic " + rTopics.get(0).getSorting(), "", "", "", "", "", "", "", "");
        Json json = new Json(API.SUMMARY_LIST +
                "?student_id=" + preferences.getStringData("student_id") +
                "&topic_id=" + tid +
                preferences.getSessionGet(),
                response -> {
                    try {
                        if (response.getBoolean("success")) {

                            JSONArray jsonArray = response.getJSONArray("result");
                            // When success is false or the result is empty, the model keeps its
                            // empty summaries. Network errors are ignored the same way.
                            if (jsonArray.length() != 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String listening_summary = jsonObject.getString("listening_summary");
                                model.setListening_summary(listening_summary);
                                String reading_summary = jsonObject.getString("reading_summary");
                                model.setReading_summary(reading_summary);
                                String writing_summary = jsonObject.getString("writing_summary");
                                model.setWriting_summary(writing_summary);
                                String speaking_summary = jsonObject.getString("speaking_summary");
                                model.setSpeaking_summary(speaking_summary);
                                String grammar_summary = jsonObject.getString("grammar_summary");
                                model.setGrammar_summary(grammar_summary);
                                String vocabulary_summary = jsonObject.getString("vocabulary_summary");
                                model.setVocabulary_summary(vocabulary_summary);
                                String updated_at = jsonObject.getString("updated_at");
                                model.setUpdated_at(updated_at);
                                String created_at = jsonObject.getString("created_at");
                                model.setCreated_at(created_at);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * The connection is checked before the progress dialog starts, so offline use only shows the
     * error dialog.
     */
    private void Add_Summary(SummaryModel modell) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                // On a fresh object, accumulate behaves like put, since each key is added once.
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("topic_id", modell.getTopic_id());
                jsonObject.accumulate("listening_summary", modell.getListening_summary());
                jsonObject.accumulate("reading_summary", modell.getReading_summary());
                jsonObject.accumulate("writing_summary", modell.getWriting_summary());
                jsonObject.accumulate("speaking_summary", modell.getSpeaking_summary());
                jsonObject.accumulate("grammar_summary", modell.getGrammar_summary());
                jsonObject.accumulate("vocabulary_summary", modell.getVocabulary_summary());


                Json json = new Json(API.ADD_SUMMARY, preferences
                        .getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Summary added successfully...", Toast.LENGTH_SHORT).show();
                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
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
     * Adds a vocabulary word through a GET request. The input dialog is dismissed before the
     * request is built.
     */
    final void Add_word(String wordget, String wordtypeget, String copythewordget, String phonetictranscriptionget, String translationmeaningget, String sentence1get, String sentence2get, String sentence3get, String sentence4get, String topicidget, String studentidget, Dialog addword) {

        addword.dismiss();
        progDialog.ProgressDialogStart();
        // studentidget is not used. The student id always comes from preferences.
        String url = API.ADD_WORD +
                "?student_id=" + preferences.getStringData("student_id") +
                "&word=" + wordget +
                "&wordtype=" + wordtypeget +
                "&copytheword=" + copythewordget +
                "&phonetictranscription=" + phonetictranscriptionget +
                "&translationmeaning=" + translationmeaningget +
                "&sentence1=" + sentence1get +
                "&sentence2=" + sentence2get +
                "&sentence3=" + sentence3get +
                "&sentence4=" + sentence4get +
                "&topicid=" + topicidget +
                preferences.getSessionGet();

        // Only spaces are rewritten, as %20. The session suffix goes through the same replacement.
        if (url.contains(" ")) {
            url = url.replaceAll(" ", "%20");
        }

        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("%s", response);
            try {
                if (response.getBoolean("success")) {
                    Toast.makeText(this, "Word added successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Creates a vocabulary topic, then reloads the topic list so topicids and topicnames include
     * it.
     */
    final void Add_topic(String name, Dialog dialogx) {
        dialogx.dismiss();
        progDialog.ProgressDialogStart();
        String url = API.ADD_TOPIC +
                "?student_id=" + preferences.getStringData("student_id") +
                "&name=" + name +
                preferences.getSessionGet();
        Json json = new Json(url,
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d("%s", response);
                    // The reload and the success toast run for any response body, not only when
                    // success is true.
                    get_topic_list();
                    Toast.makeText(this, "Topic added successfully", Toast.LENGTH_SHORT).show();
                }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }


    /**
     * Fetches the student's vocabulary topics into topicids and topicnames. The two lists are
     * filled in the same order, so an index in one matches the other.
     */
    private void get_topic_list() {

        Json json = new Json(API.TOPIC_LIST_VOCABULARY +
                "?student_id=" + preferences.getStringData("student_id") +
                preferences.getSessionGet(),
                response -> {
                    Timber.d("" + response);
                    try {
                        // Both lists are replaced before parsing. A failed or empty response
                        // leaves them empty rather than stale.
                        topicids = new ArrayList<>();
                        topicnames = new ArrayList<>();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    topicids.add(id);
                                    topicnames.add(name);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {
                    Timber.d(error);
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void Add_Note(String descriptionget, String titleget, String skillidget, String topicidget, String taskidget, Dialog notedilog) {
        // The note dialog closes before the connection check, so a note entered while offline is
        // not kept.
        notedilog.dismiss();
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("skillid", skillidget);
                jsonObject.accumulate("topicid", topicidget);
                jsonObject.accumulate("taskid", taskidget);
                jsonObject.accumulate("title", titleget);
                jsonObject.accumulate("description", descriptionget);


                Json json = new Json(API.ADD_NOTE, preferences
                        .getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Note added successfully", Toast.LENGTH_SHORT).show();
                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Please try again", Toast.LENGTH_SHORT).show();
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
     * Practice_number_adapter calls this when a practice number is picked. It saves any group in
     * progress, then loads the chosen practice.
     */
    @Override
    public void position(int position) {
        // Scrolls one number past the choice so the next number is visible, unless the choice is
        // already the last one.
        if (position < rvPractise.getAdapter().getItemCount() - 1)
            rvPractise.smoothScrollToPosition(position + 1);
        // groupPos of -1 means no group is active, so there is no group data to write back before
        // switching.
        if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
            removeAddTaskData();

        backToGroup.setVisibility(View.GONE);
        clearData(0);
        pracice_pos = position;
        // A task with no practices hides the practice area, and pracice_pos is left at the picked
        // value.
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            linPractiseView.setVisibility(View.VISIBLE);
            current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
            tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));

            checkGroupOrSingle();
        } else {
            linPractiseView.setVisibility(View.GONE);
        }


    }

}
