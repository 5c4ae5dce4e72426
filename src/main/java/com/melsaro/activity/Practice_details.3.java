package com.melsaro.activity;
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
 * Shows the tasks and practices of one topic. It also receives task selection, practice-number and
 * review callbacks from its adapters and dialog.
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    Preferences preferences;

    ArrayList<Practice_Data> practice_dataArrayList;

    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;

    ArrayList<ArrayList<ViewType>> praciseViewList;

    ArrayList<ArrayList<Practice_All_View>> practice_all_views;

    ArrayList<ViewType> practiceRawViewList;
    /**
     * Nested as task, then practice, then raw entry, parallel to task_dataArrayList and each
     * task's practice list.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;

    ArrayList<Practice_All_View> practice_raw_all_views;

    RecyclerView taskRecycle;

    ProgDialog progDialog;
    String cid, lid, tid;

    ArrayList<String> groupNames;

    /**
     * Loads the tasks of one course, level and topic for the current student. It builds Task_Data,
     * Practice_Data and parallel view-slot lists, then shows the task strip starting at
     * task_postion.
     */
    private void getData() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + lid + "&topic_id=" + tid + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), object -> {
            // The dialog is stopped before parsing, so it closes even when parsing throws.
            progDialog.ProgressDialogStop();
            Timber.tag("RESPONSE_TOPIC_LIST").e(object.toString());
            try {
                if (object.getBoolean("success")) {
                    JSONArray jsonArrayResult = object.getJSONArray("result");

                    // An empty result changes nothing. The previous lists and adapter stay as they
                    // were.
                    if (jsonArrayResult.length() != 0) {
                        // Only the first result is used
                        JSONObject resultObject = jsonArrayResult.getJSONObject(0);
                        resultObject.getString("id");

                        // New lists on every response. task_dataArrayList, viewList and
                        // praticeAllviewList are indexed by task and stay the same length.
                        task_dataArrayList = new ArrayList<>();

                        viewList = new ArrayList<>();//practice_view till end

                        praticeAllviewList = new ArrayList<>();//All practice all view till end

                        if (resultObject.has("tasks")) {

                            JSONArray tasks_jArray = resultObject.getJSONArray("tasks");
                            if (tasks_jArray.length() != 0) {
                                // Tasks whose lower-cased name contains "grammar practice",
                                // "grammar key" or "assessment" don't advance the counter. They
                                // share the number of the task before them. For example,
                                // "Reading", "Grammar Practice", "Writing" get 1, 1, 2.
                                int task_number = 0;
                                for (int task = 0; task < tasks_jArray.length(); task++) {
                                    JSONObject taskObject = tasks_jArray.getJSONObject(task);

                                    // These fields are read with getString, so each one is
                                    // required. A single task missing any of them drops the entire
                                    // response.
                                    String task_id = taskObject.getString("id");
                                    String task_name = taskObject.getString("name");
                                    String task_image = taskObject.getString("image");
                                    String task_description = taskObject.getString("description");
                                    String task_totalhours = taskObject.getString("totalhours");
                                    String task_totalcoursehours = taskObject.getString("totalcoursehours");
                                    String task_taskcategory = taskObject.getString("taskcategory");
                                    String task_totalpracticehours = taskObject.getString("totalpracticehours");
                                    boolean taskIsComplete = taskObject.has("is_complete") && taskObject.getBoolean("is_complete");

                                    if (!task_name.toLowerCase().contains("grammar practice") && !task_name.toLowerCase().contains("grammar key") && !task_name.toLowerCase().contains("assessment")) {
                                        task_number++;
                                    }

                                    // These fields are reused across tasks, so each task needs new
                                    // lists. Otherwise every Task_Data would hold the same list
                                    // and see later tasks' practices.
                                    practice_dataArrayList = new ArrayList<>();

                                    praciseViewList = new ArrayList<>();//practice_view till end

                                    practice_all_views = new ArrayList<>();//All practice all view till end

                                    if (taskObject.has("practise")) {

                                        JSONArray jArray = taskObject.getJSONArray("practise");
                                        if (jArray.length() != 0) {
                                            for (int practice = 0; practice < jArray.length(); practice++) {
                                                // New lists for each practice, for the same reason
                                                // as the per-task lists. The three stay parallel:
                                                // one view slot and one all-view slot for each raw
                                                // data entry.
                                                practiceRawDataArrayList = new ArrayList<>();

                                                practiceRawViewList = new ArrayList<>();
                                                practice_raw_all_views = new ArrayList<>();

                                                JSONObject practiceobject = jArray.getJSONObject(practice);
                                                String practiceid = practiceobject.getString("id");
                                                String practicetype = practiceobject.getString("type");
                                                String title = practiceobject.getString("title");
                                                String marking_method = Utils.checkStringValueInJsonObject(practiceobject, "markingmethod");
                                                String answer_key = Utils.checkStringValueInJsonObject(practiceobject, "answer_key");
                                                String mark = "0";
                                                String hours;
                                                boolean is_complete;
                                                boolean hidecoursebook;
                                                boolean is_roleplay;
                                                boolean is_dependent;

                                                String dependingpractiseid;
                                                String typeofdependingpractice;

                                                String question_space = "";
                                                String question_2_space = "";
                                                String question_3_space = "";

                                                JSONArray question;
                                                JSONArray question_2;
                                                JSONArray question_3;
                                                JSONArray options;
                                                JSONArray user_answer;
                                                JSONArray correct_answer;

                                                String[] questions;
                                                String[] questions_2;
                                                String[] questions_3;
                                                String[] optionss;
                                                String[] user_ans_array;
                                                String[] correct_ans_array;

                                                question = new JSONArray();
                                                question_2 = new JSONArray();
                                                question_3 = new JSONArray();
                                                options = new JSONArray();
                                                user_answer = new JSONArray();
                                                correct_answer = new JSONArray();
                                                boolean islistQuestion_2 = true;

                                                if (practiceobject.has("mark")) {
                                                    mark = practiceobject.getString("mark");
                                                }

                                                // "hours" is required on every practice; "mark"
                                                // defaults to "0" and the booleans to false.
                                                hours = practiceobject.getString("hours");

                                                if (practiceobject.has("is_complete")) {
                                                    is_complete = practiceobject.getBoolean("is_complete");
                                                } else {
                                                    is_complete = false;
                                                }

                                                hidecoursebook = practiceobject.has("hide_coursebook") && practiceobject.getBoolean("hide_coursebook");

                                                if (practiceobject.has("is_roleplay")) {
                                                    is_roleplay = practiceobject.getBoolean("is_roleplay");
                                                } else {
                                                    is_roleplay = false;
                                                }

                                                is_dependent = practiceobject.has("is_dependent") && practiceobject.getBoolean("is_dependent");
                                                dependingpractiseid = practiceobject.has("dependingpractiseid") ? practiceobject.getString("dependingpractiseid") : "";
                                                typeofdependingpractice = practiceobject.has("typeofdependingpractice") ? practiceobject.getString("typeofdependingpractice") : "";
                                                boolean isconvertstring = false;
                                                /* BoardGame */
                                                String board_game_name = "";

                                                // "question" may be a JSON array or a plain string.
                                                // Only roleplay practices split it; others get null
                                                // here and keep the raw value. A missing key gives
                                                // one empty string.
                                                if (practiceobject.has("question")) {

                                                    if (practiceobject.get("question") instanceof JSONArray) {
                                                        question = practiceobject.getJSONArray("question");

                                                        if (is_roleplay) {
                                                            // When the serialized array contains "{}", those
                                                            // empty objects are removed before splitting.
                                                            // isconvertstring then routes to the
                                                            // bracket-stripping and re-wrapping path below.
                                                            if (question.toString().contains("{}")) {
                                                                questions = getSplittedData(question.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                isconvertstring = true;
                                                            } else {
                                                                // These three types separate roleplay questions by
                                                                // commas; all others use "##".
                                                                if (practicetype.equals("speaking_multiple_single_image") || practicetype.equals("drag_drop") || practicetype.equals("drag_drop_speaking_up")) {
                                                                    questions = getSplittedData(question.toString().trim(), ",", ",");
                                                                } else
                                                                    questions = getSplittedData(question.toString().trim(), "##", ",\\\"##\\\",");
                                                                isconvertstring = true;
                                                            }
                                                        } else {
                                                            questions = null;
                                                        }
                                                    } else {
                                                        question_space = practiceobject.getString("question");

                                                        if (is_roleplay) {
                                                            if (practicetype.equals("board_game")) {
                                                                board_game_name = question_space.trim().split("#!")[0];
                                                                question_space = question_space.trim().split("#!")[1];
                                                            }

                                                            questions = getSplittedData(question_space, "##", "##");
                                                        } else {
                                                            questions = null;
                                                        }
                                                    }

                                                } else {
                                                    // A missing key yields one empty element rather than
                                                    // null. Later positional lookups then have something
                                                    // to read.
                                                    questions = new String[]{""};
                                                }

                                                if (practiceobject.has("question_2")) {

                                                    if (practiceobject.get("question_2") instanceof JSONArray) {
                                                        question_2 = practiceobject.getJSONArray("question_2");
                                                        if (is_roleplay) {
                                                            if (question_2.toString().contains("{}")) {
                                                                questions_2 = getSplittedData(question_2.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                islistQuestion_2 = false;
                                                            } else {
                                                                islistQuestion_2 = true;
                                                                questions_2 = getSplittedData(question_2.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        } else {
                                                            islistQuestion_2 = true;
                                                            questions_2 = null;
                                                        }
                                                    } else {
                                                        islistQuestion_2 = true;
                                                        question_2_space = practiceobject.getString("question_2");

                                                        if (is_roleplay) {
                                                            questions_2 = getSplittedData(question_2_space, "##", "##");
                                                        } else {
                                                            questions_2 = null;
                                                        }
                                                    }

                                                } else {
                                                    islistQuestion_2 = true;
                                                    questions_2 = new String[]{""};
                                                }

                                                if (practiceobject.has("question_3")) {

                                                    if (practiceobject.get("question_3") instanceof JSONArray) {
                                                        question_3 = practiceobject.getJSONArray("question_3");
                                                        if (is_roleplay) {
                                                            if (question_3.toString().contains("{}")) {
                                                                questions_3 = getSplittedData(question_3.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                islistQuestion_2 = false;
                                                            } else {
                                                                questions_3 = getSplittedData(question_3.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        } else {
                                                            questions_3 = null;
                                                        }
                                                    } else {
                                                        question_3_space = practiceobject.getString("question_3");
                                                        if (is_roleplay) {
                                                            questions_3 = getSplittedData(question_3_space, "##", "##");
                                                        } else {
                                                            questions_3 = null;
                                                        }
                                                    }

                                                } else {
                                                    questions_3 = new String[]{""};
                                                }

                                                String user_ans_space = "";
                                                boolean ainIsArray = false;

                                                if (practiceobject.has("user_answer")) {

                                                    if (practiceobject.get("user_answer") instanceof JSONArray) {
                                                        user_answer = practiceobject.getJSONArray("user_answer");
                                                        ainIsArray = true;
                                                        if (is_roleplay) {
                                                            user_ans_array = getSplittedData(user_answer.toString(), "##", ",\\\"##\\\",");
                                                        } else {
                                                            user_ans_array = null;
                                                        }
                                                    } else {
                                                        user_ans_space = practiceobject.getString("user_answer");

                                                        if (is_roleplay)
                                                            user_ans_array = getSplittedData(user_ans_space, "##", "##");
                                                        else user_ans_array = null;
                                                    }


                                                } else {
                                                    user_ans_array = new String[]{""};
                                                }

                                                String correct_ans = "";

                                                if (practiceobject.has("correct_answer")) {
                                                    if (practiceobject.get("correct_answer") instanceof JSONArray) {
                                                        correct_answer = practiceobject.getJSONArray("correct_answer");
                                                        if (is_roleplay) {
                                                            correct_ans_array = getSplittedData(correct_answer.toString(), "##", ",\\\"##\\\",");
                                                        } else {
                                                            correct_ans_array = null;
                                                        }
                                                    } else {
                                                        correct_ans = practiceobject.getString("correct_answer");
                                                        if (is_roleplay)
                                                            correct_ans_array = getSplittedData(correct_ans, "##", "##");
                                                        else correct_ans_array = null;

                                                    }

                                                } else {
                                                    correct_ans_array = new String[]{""};
                                                }

                                                String questiontable = "";
                                                if (practiceobject.has("question_table"))
                                                    questiontable = practiceobject.getString("question_table");

                                                if (practiceobject.has("options")) {
                                                    options = practiceobject.getJSONArray("options");
                                                    if (is_roleplay) {
                                                        // Options are nested arrays, so the separator
                                                        // includes the surrounding brackets.
                                                        optionss = getSplittedData(options.toString().trim(), "##", ",\\[\\\"##\\\"\\],");
                                                    } else {
                                                        optionss = null;
                                                    }
                                                } else {
                                                    // Without "options", this is a single element
                                                    // holding the text of an empty JSONArray, "[]".
                                                    optionss = new String[]{options.toString()};
                                                }

                                                String audiofile = "";
                                                if (practiceobject.has("audio_file"))
                                                    audiofile = practiceobject.getString("audio_file");

                                                if (is_roleplay) {
                                                    String[] subquestion_array;

                                                    if (islistQuestion_2) {
                                                        subquestion_array = questions_2;
                                                    } else {
                                                        subquestion_array = questions;
                                                        questions = questions_2;
                                                    }

                                                    if (isconvertstring) {
                                                        // The split runs on serialized JSON text, so stray
                                                        // "[" and "]" remain around the first element. Strip
                                                        // them before reading the "@@"-separated group
                                                        // names.
                                                        String namestringreplace = Objects.requireNonNull(Objects.requireNonNull(questions[0]).replace("[", "").trim()).replace("]", "").trim();
                                                        String[] stringsplit = getSplittedData(namestringreplace, "@@", "@@");
                                                        groupNames = new ArrayList<>(Arrays.asList(stringsplit));
                                                    } else {
                                                        String[] stringsplit = getSplittedData(Objects.requireNonNull(questions)[0], "@@", "@@");
                                                        groupNames = new ArrayList<>(Arrays.asList(stringsplit));
                                                    }

                                                    // Roleplay practices expand into one raw entry per
                                                    // group name. count picks that group's slice from
                                                    // each split array.
                                                    if (groupNames.size() != 0) {
                                                        for (int count = 0; count < groupNames.size(); count++) {
                                                            boolean is_attempted = false;

                                                            // ainIsArray selects how "attempted" is judged. A
                                                            // JSON-array answer counts when this group's array
                                                            // is non-empty and its flattened text isn't blank. A
                                                            // string answer counts when this group's piece isn't
                                                            // blank.
                                                            if (ainIsArray) {
                                                                JSONArray user_replace = getPositionalDataJSON(count, user_ans_array);
                                                                if (user_replace != null && user_replace.length() != 0 && !getReplacedStringFromArray(user_replace.toString(), "", "", "", "").trim().isEmpty()) {
                                                                    is_attempted = true;
                                                                }
                                                            } else {
                                                                String user_replace = getPositionalData(count, user_ans_array, 0);
                                                                if (!user_replace.trim().isEmpty()) {
                                                                    is_attempted = true;
                                                                }
                                                            }

                                                            if (isconvertstring) {
                                                                Practice_Raw_Data mClass;
                                                                // A two-element list means element 0 holds the group
                                                                // names and element 1 holds one shared question
                                                                // block. The split leaves element 1 without its
                                                                // opening bracket, so "[" is put back before
                                                                // parsing. If that text doesn't then form a valid
                                                                // JSON array, the JSONException drops the whole
                                                                // response.
                                                                if (Objects.requireNonNull(questions).length == 2) {
                                                                    mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, new JSONArray("[" + questions[1]), getPositionalDataJSON(count, subquestion_array), getPositionalDataJSON(count, questions_3), getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else {
                                                                    // Element 0 holds the group names, so group count
                                                                    // reads element count + 1. For example, group 0
                                                                    // takes element 1 and group 2 takes element 3.
                                                                    mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, getPositionalDataJSON(count + 1, questions), getPositionalDataJSON(count, subquestion_array), getPositionalDataJSON(count, questions_3), getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                }

                                                                mClass.setUansIsArray(ainIsArray);
                                                                practiceRawDataArrayList.add(mClass);
                                                                // The null placeholders keep both view lists the
                                                                // same length as practiceRawDataArrayList, so the
                                                                // same index addresses all three.
                                                                practiceRawViewList.add(null);
                                                                practice_raw_all_views.add(null);
                                                            } else {
                                                                Practice_Raw_Data mClass;

                                                                // With one element, the group name itself is the
                                                                // question text. With two elements, every group
                                                                // shares element 1. With more, group count takes
                                                                // element count + 1.
                                                                if (Objects.requireNonNull(questions).length == 1) {
                                                                    mClass = new Practice_Raw_Data(groupNames.get(count), questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else if (Objects.requireNonNull(questions).length == 2) {
                                                                    mClass = new Practice_Raw_Data(questions[1], questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else {
                                                                    mClass = new Practice_Raw_Data(getPositionalData(count + 1, questions, 1), questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                }

                                                                mClass.setUansIsArray(ainIsArray);
                                                                practiceRawDataArrayList.add(mClass);
                                                                practiceRawViewList.add(null);
                                                                practice_raw_all_views.add(null);
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // Non-roleplay practices produce exactly one raw
                                                    // entry with the unsplit data. Their attempted flag
                                                    // is the practice's is_complete, not a per-group
                                                    // check.
                                                    Practice_Raw_Data mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, question, question_2, question_3, options, new JSONArray(), user_ans_space, correct_ans, user_answer, correct_answer, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_complete);
                                                    mClass.setUansIsArray(ainIsArray);
                                                    practiceRawDataArrayList.add(mClass);
                                                    practiceRawViewList.add(null);
                                                    practice_raw_all_views.add(null);
                                                }

                                                practice_dataArrayList.add(new Practice_Data(practiceid, practicetype, title, mark, hours, is_complete, false, hidecoursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent, dependingpractiseid, typeofdependingpractice, board_game_name, marking_method, answer_key, ""));
                                                praciseViewList.add(practiceRawViewList);
                                                practice_all_views.add(practice_raw_all_views);
                                            }
                                        }
                                    }

                                    // Appended even when the task has no "practise" array, with
                                    // empty lists. This keeps viewList and praticeAllviewList
                                    // index-aligned with task_dataArrayList.
                                    viewList.add(praciseViewList);
                                    praticeAllviewList.add(practice_all_views);

                                    task_dataArrayList.add(new Task_Data(task_id, task_description, task_name, task_totalhours, task_totalcoursehours, task_taskcategory, task_totalpracticehours, practice_dataArrayList, 0, task_image, taskIsComplete, task_number));

                                }
                            }
                        }

                        clearData(0);

                        Set_Task(task_postion);
                        // The adapter and layout manager are rebuilt on every successful response.
                        // The strip scrolls horizontally.
                        taskRecycle.setLayoutManager(new LinearLayoutManager(Practice_details.this, RecyclerView.HORIZONTAL, false));
                        taskRecycle.setAdapter(new TaskAdapter(Practice_details.this, task_dataArrayList, task_postion, "task", null));

                    }
                } else {
                    if (object.getString("message").startsWith("{")) {
                        JSONObject msgobj = object.getJSONObject("message");
                        String msg = msgobj.getJSONArray(msgobj.keys().next()).getString(0);
                        Toast.makeText(Practice_details.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Practice_details.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any missing required field (id, name, image, description, hours and so on) or
                // malformed split aborts the whole parse. No toast is shown and the progress
                // dialog is already closed.
                e.printStackTrace();
            }
        }, error -> {
            // On a network error the dialog is stopped and only a generic retry toast is shown.
            // Existing data is left as it was.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(Practice_details.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        // The request is only queued, so getData returns at once. Both callbacks run later.
        AppController.getInstance().addToRequestQueue(json);
    }

}
