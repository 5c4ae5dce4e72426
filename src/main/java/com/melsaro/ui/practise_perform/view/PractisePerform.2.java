package com.melsaro.ui.practise_perform.view;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen for one topic's tasks. It keeps three lists aligned by task index: task_dataArrayList,
 * viewList and praticeAllviewList. It also takes callbacks from the practice number adapter and
 * the task dialogs.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    RecyclerView rvTask;
    String tid, cid, lid;

    ProgDialog progDialog;
    Preferences preferences;
    ArrayList<String> groupNames;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    /**
     * Nested as task, then practise, then raw entry. For each practise, the innermost list has one
     * slot per Practice_Raw_Data that the parse creates. Views are looked up by the same three
     * indexes.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ViewType>> praciseViewList;
    ArrayList<ViewType> practiceRawViewList;
    /**
     * Same shape as viewList, so the two can be indexed together.
     */
    ArrayList<ArrayList<Practice_All_View>> practice_all_views;
    ArrayList<Practice_All_View> practice_raw_all_views;

    /**
     * These hold the view lists of the task being shown. changeTask writes them back at
     * task_postion before switching.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;

    // Loads the topic's tasks and their practises, then shows the task list.
    private void getData() {
        progDialog.ProgressDialogStart();
        // The value from getSessionGet() is appended right after student_id with no separator
        // added. No parameter value is encoded.
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + lid + "&topic_id=" + tid + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), object -> {
            // The dialog is stopped before parsing, so a parse failure further down still
            // dismisses it.
            progDialog.ProgressDialogStop();
            Timber.tag("RESPONSE_TOPIC_LIST").e(object.toString());
            try {

                if (object.getBoolean("success")) {
                    JSONArray jsonArray = object.getJSONArray("result");
                    // Only the first result entry is read. An empty result leaves the earlier
                    // lists and adapter in place.
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String id = jsonObject.getString("id");
                        // The lists are rebuilt on every response, so a reload replaces the data
                        // rather than appending to it.
                        task_dataArrayList = new ArrayList<>();
                        viewList = new ArrayList<>();
                        praticeAllviewList = new ArrayList<>();
                        if (jsonObject.has("tasks")) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("tasks");
                            if (jsonArray1.length() != 0) {
                                // Counts tasks whose names contain none of the three phrases,
                                // ignoring case. Each Task_Data gets the running count up to and
                                // including itself. For example, "Reading", "Grammar key",
                                // "Writing" get 1, 1 and 2.
                                int real_task_count = 0;
                                for (int b = 0; b < jsonArray1.length(); b++) {
                                    JSONObject andObjects = jsonArray1.getJSONObject(b);
                                    // getString throws when any of these keys is absent. That
                                    // sends the whole response to the catch block, and no task
                                    // list is shown.
                                    String task_id = andObjects.getString("id"), task_name = andObjects.getString("name"), task_img = andObjects.getString("image"), task_desc = andObjects.getString("description"),
                                            totalhours = andObjects.getString("totalhours"), totalcoursehours = andObjects.getString("totalcoursehours"),
                                            taskcategory = andObjects.getString("taskcategory"), totalpracticehours = andObjects.getString("totalpracticehours");
                                    boolean task_is_complete = false;
                                    if (andObjects.has("is_complete")) {
                                        task_is_complete = andObjects.getBoolean("is_complete");
                                    }

                                    if (!task_name.toLowerCase().contains("grammar practice") && !task_name.toLowerCase().contains("grammar key") && !task_name.toLowerCase().contains("assessment")) {
                                        real_task_count++;
                                    }

                                    // These are fresh per task, so each Task_Data and each
                                    // viewList entry owns its own lists.
                                    practice_dataArrayList = new ArrayList<>();
                                    praciseViewList = new ArrayList<>();
                                    practice_all_views = new ArrayList<>();

                                    if (andObjects.has("practise")) {
                                        JSONArray practise_Array = andObjects.getJSONArray("practise");
                                        if (practise_Array.length() != 0) {
                                            // Adding practice data...
                                            for (int d = 0; d < practise_Array.length(); d++) {
                                                // These are fresh per practise. praciseViewList and
                                                // practice_all_views keep references to them.
                                                practiceRawDataArrayList = new ArrayList<>();
                                                practiceRawViewList = new ArrayList<>();
                                                practice_raw_all_views = new ArrayList<>();

                                                JSONObject jsonObject1 = practise_Array.getJSONObject(d);
                                                String practise_id = jsonObject1.getString("id"), prac_type = jsonObject1.getString("type"), title = jsonObject1.getString("title"),
                                                        markingMethod = Utils.checkStringValueInJsonObject(jsonObject1, "markingmethod"),
                                                        answerKey = Utils.checkStringValueInJsonObject(jsonObject1, "answer_key");

                                                // When mark is absent, it stays "0".
                                                String mark = "0";
                                                if (jsonObject1.has("mark")) {
                                                    mark = jsonObject1.getString("mark");
                                                }

                                                JSONArray question_array = new JSONArray(), question_2_array = new JSONArray(), question_3_array = new JSONArray(), options_array = new JSONArray(), user_ans_array = new JSONArray(), cor_ans_array = new JSONArray();
                                                String hours = jsonObject1.getString("hours");

                                                boolean is_complete = false;
                                                if (jsonObject1.has("is_complete")) {
                                                    is_complete = jsonObject1.getBoolean("is_complete");
                                                }

                                                boolean hide_coursebook = false;
                                                if (jsonObject1.has("hide_coursebook")) {
                                                    hide_coursebook = jsonObject1.getBoolean("hide_coursebook");
                                                }

                                                boolean is_roleplay = false;
                                                if (jsonObject1.has("is_roleplay")) {
                                                    is_roleplay = jsonObject1.getBoolean("is_roleplay");
                                                }

                                                boolean is_dependent = false;
                                                if (jsonObject1.has("is_dependent")) {
                                                    is_dependent = jsonObject1.getBoolean("is_dependent");
                                                }

                                                String dependingpractiseid = "", typeofdependingpractice = "";
                                                if (jsonObject1.has("dependingpractiseid")) {
                                                    dependingpractiseid = jsonObject1.getString("dependingpractiseid");
                                                }
                                                if (jsonObject1.has("typeofdependingpractice")) {
                                                    typeofdependingpractice = jsonObject1.getString("typeofdependingpractice");
                                                }

                                                // These stay null unless the practise is roleplay or
                                                // the key is absent. Only the roleplay branch below
                                                // reads them.
                                                String[] data_question = null, data_question_2 = null, data_question_3 = null, data_cor_ans = null, data_user_ans = null, optionData = null;

                                                String question = "", question_1 = "", question_2 = "", question_3 = "", question_table, user_ans = "", cor_ans = "";
                                                // q2_static starts true. With no question_2 key, the
                                                // {""} placeholder then becomes the sub-question
                                                // data.
                                                boolean ques_static = false, q2_static = true, uans_static = false;
                                                if (jsonObject1.has("question")) {
                                                    // For array questions, roleplay splits the array's
                                                    // JSON text. The third argument is the ## marker in
                                                    // its quoted form between elements, as in
                                                    // ["a","##","b"]. Any "{}" is removed first.
                                                    if (jsonObject1.get("question") instanceof JSONArray) {
                                                        question_array = jsonObject1.getJSONArray("question");
                                                        if (is_roleplay) {
                                                            if (question_array.toString().contains("{}")) {
                                                                data_question = getSplittedData(question_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                            } else if (prac_type.equals("speaking_multiple_single_image") || prac_type.equals("drag_drop") || prac_type.equals("drag_drop_speaking_up")) {
                                                                data_question = getSplittedData(question_array.toString().trim(), ",", ",");
                                                            } else {
                                                                data_question = getSplittedData(question_array.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                            // ques_static marks data_question as cut from array
                                                            // text, which still carries [ and ]. Those brackets
                                                            // are stripped before the group names are read.
                                                            ques_static = true;
                                                        }
                                                    } else {
                                                        question = jsonObject1.getString("question");

                                                        if (is_roleplay) {
                                                            if (prac_type.equals("board_game")) {
                                                                // A board_game question must contain "#!". The part
                                                                // before it goes to question_1, which is passed on
                                                                // to Practice_Data. The part after it, up to any
                                                                // second "#!", becomes the question. Without the
                                                                // marker, index 1 throws and the response is dropped
                                                                // by the catch block.
                                                                question_1 = question.trim().split("#!")[0];
                                                                question = question.trim().split("#!")[1];
                                                            }

                                                            data_question = getSplittedData(question, "##", "##");
                                                            ques_static = false;
                                                        }
                                                    }
                                                } else {
                                                    data_question = new String[]{""};
                                                }

                                                if (jsonObject1.has("question_2")) {
                                                    if (jsonObject1.get("question_2") instanceof JSONArray) {
                                                        question_2_array = jsonObject1.getJSONArray("question_2");
                                                        if (is_roleplay) {
                                                            // A "{}" element switches q2_static off. That later
                                                            // swaps the roles of question and question_2.
                                                            if (question_2_array.toString().contains("{}")) {
                                                                data_question_2 = getSplittedData(question_2_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                q2_static = false;
                                                            } else {
                                                                data_question_2 = getSplittedData(question_2_array.toString().trim(), "##", ",\\\"##\\\",");
                                                                q2_static = true;
                                                            }
                                                        }
                                                    } else {
                                                        question_2 = jsonObject1.getString("question_2");
                                                        if (is_roleplay) {
                                                            data_question_2 = getSplittedData(question_2, "##", "##");
                                                            q2_static = true;
                                                        }
                                                    }
                                                } else {
                                                    data_question_2 = new String[]{""};
                                                }

                                                if (jsonObject1.has("question_3")) {

                                                    if (jsonObject1.get("question_3") instanceof JSONArray) {
                                                        question_3_array = jsonObject1.getJSONArray("question_3");
                                                        if (is_roleplay) {
                                                            if (question_3_array.toString().contains("{}")) {
                                                                data_question_3 = getSplittedData(question_3_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                q2_static = false;
                                                            } else {
                                                                data_question_3 = getSplittedData(question_3_array.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        }
                                                    } else {
                                                        question_3 = jsonObject1.getString("question_3");
                                                        if (is_roleplay) {
                                                            data_question_3 = getSplittedData(question_3, "##", "##");
                                                        }
                                                    }
                                                } else {
                                                    data_question_3 = new String[]{""};
                                                }

                                                if (jsonObject1.has("user_answer")) {
                                                    if (jsonObject1.get("user_answer") instanceof JSONArray) {

                                                        user_ans_array = jsonObject1.getJSONArray("user_answer");
                                                        if (is_roleplay) {
                                                            data_user_ans = getSplittedData(user_ans_array.toString(), "##", ",\\\"##\\\",");
                                                        }
                                                        // This is set for any array answer, roleplay or not,
                                                        // and is recorded through setUansIsArray.
                                                        uans_static = true;
                                                    } else {
                                                        user_ans = jsonObject1.getString("user_answer");

                                                        if (is_roleplay) {
                                                            data_user_ans = getSplittedData(user_ans, "##", "##");
                                                            uans_static = false;
                                                        }
                                                    }
                                                } else {
                                                    data_user_ans = new String[]{""};
                                                }

                                                if (jsonObject1.has("correct_answer11")) {
                                                    if (jsonObject1.get("correct_answer") instanceof JSONArray) {

                                                        cor_ans_array = jsonObject1.getJSONArray("correct_answer");
                                                        if (is_roleplay) {
                                                            data_cor_ans = getSplittedData(cor_ans_array.toString(), "##", ",\\\"##\\\",");
                                                        }
                                                    } else {
                                                        cor_ans = jsonObject1.getString("correct_answer");

                                                        if (is_roleplay) {
                                                            data_cor_ans = getSplittedData(cor_ans, "##", "##");
                                                        }
                                                    }
                                                } else {
                                                    data_cor_ans = new String[]{""};
                                                }


                                                question_table = "";
                                                if (jsonObject1.has("question_table")) {
                                                    question_table = jsonObject1.getString("question_table");
                                                }

                                                // getJSONArray throws if options is present but is
                                                // not an array.
                                                if (jsonObject1.has("options")) {
                                                    options_array = jsonObject1.getJSONArray("options");
                                                    if (is_roleplay) {
                                                        optionData = getSplittedData(options_array.toString().trim(), "##", ",\\[\\\"##\\\"\\],");
                                                    }
                                                } else {
                                                    // With no options key, optionData holds the text of
                                                    // the still empty options_array as its only entry.
                                                    optionData = new String[]{options_array.toString()};
                                                }

                                                String audio_file = "";
                                                if (jsonObject1.has("audio_file")) {
                                                    audio_file = jsonObject1.getString("audio_file");
                                                }


                                                // Roleplay practises become one Practice_Raw_Data
                                                // per group name. Other practises become a single
                                                // entry.
                                                if (is_roleplay) {
                                                    // Without static question_2 data, the question data serves as the sub questions
                                                    // and question_2 supplies the group names.
                                                    String[] sub_question_data;
                                                    // When q2_static is set, question_2 holds the
                                                    // sub-questions and data_question keeps the group
                                                    // names.
                                                    if (q2_static) {
                                                        sub_question_data = data_question_2;
                                                    } else {
                                                        sub_question_data = data_question;
                                                        data_question = data_question_2;
                                                    }


                                                    if (ques_static) {
                                                        // The first segment of array text still has its
                                                        // brackets. They are removed before splitting on
                                                        // "@@" into group names.
                                                        String string = Objects.requireNonNull(Objects.requireNonNull(data_question)[0].replace("[", "").trim()).replace("]", "").trim();
                                                        groupNames = new ArrayList<>(Arrays.asList((getSplittedData(string, "@@", "@@"))));
                                                    } else {
                                                        groupNames = new ArrayList<>(Arrays.asList((getSplittedData(Objects.requireNonNull(data_question)[0], "@@", "@@"))));
                                                    }


                                                    // j is the group index. It is used across the user
                                                    // answer, correct answer, option and question_3
                                                    // arrays.
                                                    if (groupNames.size() != 0) {
                                                        for (int j = 0; j < groupNames.size(); j++) {
                                                            String uans = "";
                                                            if (uans_static) {
                                                                // For array answers, slot j is read as JSON. A
                                                                // missing or empty slot leaves uans empty.
                                                                if (getPositionalDataJSON(j, data_user_ans) != null && getPositionalDataJSON(j, data_user_ans).length() != 0) {
                                                                    uans = getReplacedStringFromArray(Objects.requireNonNull(getPositionalDataJSON(j, data_user_ans)).toString(), "", "", "", "").trim();
                                                                }
                                                            } else {
                                                                uans = getPositionalData(j, data_user_ans, 0).trim();
                                                            }

                                                            // The group counts as answered when its trimmed user
                                                            // answer is non-empty.
                                                            boolean is_answered = false;
                                                            if (!uans.isEmpty()) {
                                                                is_answered = true;
                                                            }
                                                            Practice_Raw_Data rawData;
                                                            if (ques_static) {
                                                                // With exactly two segments, the second segment
                                                                // still ends with the array's closing bracket. Only
                                                                // "[" is prepended to parse it back into a JSONArray
                                                                // that every group shares.
                                                                if (Objects.requireNonNull(data_question).length == 2)
                                                                    rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, new JSONArray("[" + data_question[1]), getPositionalDataJSON(j, sub_question_data), getPositionalDataJSON(j, data_question_3), getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                else {
                                                                    // Segment 0 holds the group names, so group j reads
                                                                    // segment j + 1.
                                                                    rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, getPositionalDataJSON(j + 1, data_question), getPositionalDataJSON(j, sub_question_data), getPositionalDataJSON(j, data_question_3), getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                }
                                                            } else {
                                                                // Non-static text: with a single segment, the group
                                                                // name itself is the question text.
                                                                if (Objects.requireNonNull(data_question).length == 1) {
                                                                    rawData = new Practice_Raw_Data(groupNames.get(j), question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                } else if (Objects.requireNonNull(data_question).length == 2) {
                                                                    // With two segments, every group shares the second
                                                                    // segment as its question text.
                                                                    rawData = new Practice_Raw_Data(data_question[1], question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                } else {
                                                                    // With more segments, group j takes segment j + 1,
                                                                    // since segment 0 is the group names.
                                                                    rawData = new Practice_Raw_Data(getPositionalData(j + 1, data_question, 1), question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                }
                                                            }

                                                            rawData.setUansIsArray(uans_static);
                                                            practiceRawDataArrayList.add(rawData);
                                                            // Placeholders for the view lists.
                                                            practiceRawViewList.add(null);
                                                            practice_raw_all_views.add(null);
                                                        }
                                                    }
                                                } else {
                                                    // The whole unsplit payload goes into one entry. The
                                                    // practise's is_complete flag serves as its answered
                                                    // flag.
                                                    Practice_Raw_Data rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, question_array, question_2_array, question_3_array, options_array, new JSONArray(), user_ans, cor_ans, user_ans_array, cor_ans_array, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_complete);
                                                    rawData.setUansIsArray(uans_static);
                                                    practiceRawDataArrayList.add(rawData);
                                                    // Placeholders for the view lists.
                                                    practiceRawViewList.add(null);
                                                    practice_raw_all_views.add(null);
                                                }

                                                practice_dataArrayList.add(new Practice_Data(practise_id, prac_type, title, mark, hours, is_complete, false, hide_coursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent, dependingpractiseid, typeofdependingpractice, question_1, markingMethod, answerKey, ""));
                                                praciseViewList.add(practiceRawViewList);
                                                practice_all_views.add(practice_raw_all_views);
                                            }
                                        }
                                    }

                                    // Exactly one entry is added per task, even when it has no
                                    // practises. This keeps viewList aligned with
                                    // task_dataArrayList.
                                    viewList.add(praciseViewList);
                                    praticeAllviewList.add(practice_all_views);

                                    task_dataArrayList.add(new Task_Data(task_id, task_desc, task_name, totalhours, totalcoursehours, taskcategory, totalpracticehours, practice_dataArrayList, 0, task_img, task_is_complete, real_task_count));

                                }
                            }
                        }
                        // Previous per-task state is cleared before Set_Task loads the task at
                        // task_postion.
                        clearData(0);
                        Set_Task(task_postion);
                        rvTask.setLayoutManager(new LinearLayoutManager(this));
                        // The adapter is handed this same list, and changeTask is its selection
                        // callback.
                        rvTask.setAdapter(new TaskAdapter(this, task_dataArrayList, task_postion, "task", this::changeTask));
                    }
                } else {
                    // The message may be an object that maps a field to an array of messages. In
                    // that case, the first message of the first key is shown.
                    if (object.getString("message").startsWith("{")) {
                        JSONObject jsonObject = object.getJSONObject("message");
                        Toast.makeText(this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged. The progress dialog has already been stopped.
                e.printStackTrace();
            }
        }, e -> {
            // This path runs on request failure. The dialog is stopped here too, since the success
            // callback never runs.
            progDialog.ProgressDialogStop();
            Timber.d(e.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Saves the shown task's working state back into the three aligned lists, then switches to
     * task i. The write-back must happen before task_postion changes, or it would overwrite task
     * i's slot.
     */
    private void changeTask(int i) {
        try {
            // removeAddTaskData runs only when the current task has practises and a group is
            // selected. A groupPos of -1 means no group is selected.
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                if (groupPos != -1) {
                    removeAddTaskData();
                }
            }
            current_task_data.setPracise_pos(pracice_pos);
            // Removing and re-adding at task_postion replaces that entry in place. viewList and
            // praticeAllviewList get the same replacement so all three stay index-aligned.
            task_dataArrayList.remove(task_postion);
            task_dataArrayList.add(task_postion, current_task_data);
            viewList.remove(task_postion);
            viewList.add(task_postion, curViewList);
            praticeAllviewList.remove(task_postion);
            praticeAllviewList.add(task_postion, cur_practise_all_view);
            task_postion = i;
            // Clearing happens after task_postion is updated and before Set_Task, so no state from
            // the previous task carries over.
            clearData(0);
            // The new task index and tid are stored in preferences.
            preferences.setIntData("current_task", task_postion);
            preferences.setStringData("current_task_ID", tid);
            Set_Task(i);
        } catch (Exception e) {
            // Any failure is only logged. Fields updated before the failure keep their new values.
            e.printStackTrace();
        }
    }
}
