package com.melsaro.ui.practise_perform.view;

import android.widget.LinearLayout;
import android.widget.Toast;

import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Activity that fetches practice previews from the server and rebuilds the nested task, practice
 * and view lists from each response. It also receives the number-adapter position callback and the
 * review-dialog callback.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    Preferences preferences;
    ProgDialog progDialog;
    ConnectionDetector connectionDetector;

    /**
     * These three lists are indexed by task position from element 2 of the request array. Slots
     * stay null until a response fills them.
     */
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    ArrayList<Practice_Data> practice_dataArrayListSM;
    /**
     * Working lists for the task being filled, indexed by practice position from element 3. They
     * are rebound on every response, so they always refer to the most recent one.
     */
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    ArrayList<ArrayList<Practice_All_View>> practice_all_viewsSM;
    ArrayList<ViewType> curRawViewListSM;
    /**
     * Kept index-aligned with practiceRawDataArrayListSM: one null view slot per raw entry.
     */
    ArrayList<Practice_All_View> practice_raw_all_viewsSM;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;
    ArrayList<String> groupNamesSM;
    Practice_Data current_practice_dataSM;
    JSONArray curSelPractaskArray;
    LinearLayout prevLin, prevMainLin;
    /**
     * myPracTaskArray holds [task id, practice id, task index, practice index], with both indexes
     * zero-based. show_dialog is true only for the first call. A false call keeps the lists
     * already built and leaves the progress dialog untouched.
     */
    private void openPreviewDialog(boolean show_dialog, JSONArray myPracTaskArray, int task_position, int practice_position) {
        if (connectionDetector.isNetworkAvailable()) {
            Json myjson = null;
            if (show_dialog) {
                // Only the first call records the selection. Dependency calls made from inside the
                // response do not overwrite it.
                curSelPractaskArray = myPracTaskArray;
                progDialog.ProgressDialogStart();
                current_practice_dataSM = null;
            }
            try {
                myjson = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") +
                        "&taskid=" + myPracTaskArray.getString(0) + "&practiseid=" + myPracTaskArray.getString(1) + preferences.getSessionGet(),
                        response -> {
                            if (show_dialog) {
                                progDialog.ProgressDialogStop();
                            }
                            Timber.tag("RESPONSE_PREVIEW").e(response.toString());
                            try {
                                if (response.getBoolean("success")) {

                                    practice_dataArrayListSM = null;
                                    if (show_dialog) {
                                        task_dataArrayListSM = new ArrayList<>();
                                        viewListSM = new ArrayList<>();
                                        praticeAllviewListSM = new ArrayList<>();
                                        for (int x = 0; x < Integer.parseInt(myPracTaskArray.getString(2)) + 1; x++) {
                                            task_dataArrayListSM.add(null);
                                            viewListSM.add(null);
                                            praticeAllviewListSM.add(null);
                                        }
                                    } else {
                                        // The task index must be below the size fixed by the first
                                        // call. A reused slot lets practices reached through a
                                        // dependency chain collect in the same task's list.
                                        if (task_dataArrayListSM.get(Integer.parseInt(myPracTaskArray.getString(2))) != null) {
                                            practice_dataArrayListSM = task_dataArrayListSM.get(Integer.parseInt(myPracTaskArray.getString(2))).getPractice_dataArrayList();
                                            praciseViewListSM = viewListSM.get(Integer.parseInt(myPracTaskArray.getString(2)));
                                            practice_all_viewsSM = praticeAllviewListSM.get(Integer.parseInt(myPracTaskArray.getString(2)));
                                            if (practice_dataArrayListSM != null) {
                                                int cc = practice_dataArrayListSM.size();
                                                if (cc < Integer.parseInt(myPracTaskArray.getString(3)) + 1) {
                                                    int plus = Integer.parseInt(myPracTaskArray.getString(3)) + 1 - cc;
                                                    for (int z = cc; z < cc + plus; z++) {
                                                        practice_dataArrayListSM.add(z, null);
                                                        praciseViewListSM.add(z, null);
                                                        practice_all_viewsSM.add(z, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (practice_dataArrayListSM == null) {
                                        practice_dataArrayListSM = new ArrayList<>();
                                        praciseViewListSM = new ArrayList<>();
                                        practice_all_viewsSM = new ArrayList<>();
                                        for (int aa = 0; aa < Integer.parseInt(myPracTaskArray.getString(3)) + 1; aa++) {
                                            practice_dataArrayListSM.add(null);
                                            praciseViewListSM.add(null);
                                            practice_all_viewsSM.add(null);
                                        }
                                    }

                                    practiceRawDataArrayListSM = new ArrayList<>();
                                    curRawViewListSM = new ArrayList<>();
                                    practice_raw_all_viewsSM = new ArrayList<>();
                                    JSONObject myResult = response.getJSONObject("result");
                                    String practice_id = myResult.getString("id");
                                    String type = myResult.getString("type");
                                    String title = myResult.getString("title");

                                    // Defaults for keys the server may omit: mark becomes "0",
                                    // marks_gained becomes "", and markingmethod becomes "manual".
                                    // All boolean flags become false.
                                    String tot_mark = "0";
                                    String marks_gained;
                                    String hours;
                                    boolean is_complete;
                                    boolean hide_coursebook;
                                    boolean is_roleplay;
                                    boolean is_dependent;
                                    String dependingpractiseid = "";
                                    String typeofdependingpractice = "";
                                    String markingmethod = "manual";
                                    JSONArray myquestion = new JSONArray(),
                                            myquestion_2 = new JSONArray(),
                                            myquestion_3 = new JSONArray(),
                                            myoptions = new JSONArray(),
                                            myuser_answer = new JSONArray(),
                                            mycorrect_answer = new JSONArray();
                                    String question, question2,
                                            question3, user_answer = "",
                                            correct_answer = "";
                                    String[] question_arr, question2_arr,
                                            question3_arr, user_answer_arr = null, correct_answer_arr = null;

                                    if (myResult.has("mark")) {
                                        tot_mark = myResult.getString("mark");
                                    }
                                    marks_gained = myResult.has("marks_gained") ? myResult.getString("marks_gained") : "";
                                    hours = myResult.getString("hours");
                                    if (myResult.has("is_complete")) {
                                        is_complete = myResult.getBoolean("is_complete");
                                    } else {
                                        is_complete = false;
                                    }
                                    if (myResult.has("hide_coursebook")) {
                                        hide_coursebook = myResult.getBoolean("hide_coursebook");
                                    } else {
                                        hide_coursebook = false;
                                    }
                                    if (myResult.has("is_roleplay")) {
                                        is_roleplay = myResult.getBoolean("is_roleplay");
                                    } else {
                                        is_roleplay = false;
                                    }
                                    if (myResult.has("is_dependent")) {
                                        is_dependent = myResult.getBoolean("is_dependent");
                                    } else {
                                        is_dependent = false;
                                    }
                                    if (myResult.has("dependingpractiseid")) {
                                        dependingpractiseid = myResult.getString("dependingpractiseid");
                                    } else {
                                        dependingpractiseid = "";
                                    }
                                    if (myResult.has("typeofdependingpractice")) {
                                        typeofdependingpractice = myResult.getString("typeofdependingpractice");
                                    } else {
                                        typeofdependingpractice = "";
                                    }
                                    if (myResult.has("markingmethod")) {
                                        markingmethod = myResult.getString("markingmethod");
                                    } else {
                                        markingmethod = "manual";
                                    }
                                    // True only when question is a JSON array and the practice is
                                    // a roleplay. It changes how group names and per-group
                                    // questions are read below.
                                    boolean playBoard = false;
                                    // set when the group names come from the second question array
                                    boolean groupsInSecondQuestion = false;
                                    // Filled only for a board_game roleplay whose question is a
                                    // plain string.
                                    String cnt = "";
                                    if (myResult.has("question")) {
                                        // question can arrive as an array or as a string. For a
                                        // non-roleplay practice only the raw array or string is
                                        // kept, and question_arr is null.
                                        if (myResult.get("question") instanceof JSONArray) {
                                            myquestion = myResult.getJSONArray("question");
                                            if (is_roleplay) {
                                                // Empty objects are removed from the array's JSON
                                                // text before splitting. The separator pattern
                                                // matches a "##" element between two other elements
                                                // in that text.
                                                if (myquestion.toString().contains("{}")) {
                                                    question_arr = getSplittedData(myquestion.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                } else {
                                                    // These three types split the array text on plain
                                                    // commas instead of the "##" element.
                                                    if (type.equals("speaking_multiple_single_image") || type.equals("drag_drop") || type.equals("drag_drop_speaking_up")) {
                                                        question_arr = getSplittedData(myquestion.toString().trim(), ",", ",");
                                                    } else {
                                                        question_arr = getSplittedData(myquestion.toString().trim(), "##", ",\\\"##\\\",");
                                                    }
                                                }
                                                question = "";
                                                playBoard = true;
                                            } else {
                                                question = "";
                                                question_arr = null;
                                            }
                                        } else {
                                            question = myResult.getString("question");
                                            if (is_roleplay) {
                                                if (type.equals("board_game")) {
                                                    cnt = question.trim().split("#!")[0];
                                                    question = question.trim().split("#!")[1];
                                                }
                                                question_arr = getSplittedData(question, "##", "##");
                                            } else {
                                                question_arr = null;
                                            }
                                        }
                                    } else {
                                        question = "";
                                        // A missing key yields one empty element, so index 0 still
                                        // exists later. A key that is present on a non-roleplay
                                        // practice yields null instead.
                                        question_arr = new String[]{""};
                                    }

                                    if (myResult.has("question_2")) {
                                        if (myResult.get("question_2") instanceof JSONArray) {
                                            myquestion_2 = myResult.getJSONArray("question_2");
                                            if (is_roleplay) {
                                                if (!myquestion_2.toString().contains("{}")) {
                                                    question2_arr = getSplittedData(myquestion_2.toString().trim(), "##", ",\\\"##\\\",");
                                                } else {
                                                    question2_arr = getSplittedData(myquestion_2.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                    groupsInSecondQuestion = true;
                                                }
                                            } else {
                                                question2_arr = null;
                                            }
                                            question2 = "";
                                        } else {
                                            question2 = myResult.getString("question_2");
                                            if (is_roleplay) {
                                                question2_arr = getSplittedData(question2, "##", "##");
                                            } else {
                                                question2_arr = null;
                                            }
                                        }
                                    } else {
                                        question2 = "";
                                        question2_arr = new String[]{""};
                                    }

                                    if (myResult.has("question_3")) {
                                        if (myResult.get("question_3") instanceof JSONArray) {
                                            myquestion_3 = myResult.getJSONArray("question_3");
                                            if (is_roleplay) {
                                                if (myquestion_3.toString().contains("{}")) {
                                                    question3_arr = getSplittedData(myquestion_3.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                    groupsInSecondQuestion = true;
                                                } else {
                                                    question3_arr = getSplittedData(myquestion_3.toString().trim(), "##", ",\\\"##\\\",");
                                                }
                                            } else {
                                                question3_arr = null;
                                            }
                                            question3 = "";
                                        } else {
                                            question3 = myResult.getString("question_3");
                                            if (is_roleplay) {
                                                question3_arr = getSplittedData(question3, "##", "##");
                                            } else {
                                                question3_arr = null;
                                            }
                                        }
                                    } else {
                                        question3 = "";
                                        question3_arr = new String[]{""};
                                    }

                                    // Answer arrays are split as they arrive. Unlike the question
                                    // arrays, no empty objects are removed first.
                                    if (myResult.has("user_answer")) {
                                        if (myResult.get("user_answer") instanceof JSONArray) {
                                            myuser_answer = myResult.getJSONArray("user_answer");
                                            if (is_roleplay) {
                                                user_answer_arr = getSplittedData(myuser_answer.toString(), "##", ",\\\"##\\\",");
                                            } else {
                                                user_answer_arr = null;
                                            }
                                        } else {
                                            user_answer = myResult.getString("user_answer");
                                            if (is_roleplay) {
                                                user_answer_arr = getSplittedData(user_answer, "##", "##");
                                            } else {
                                                user_answer_arr = null;
                                            }
                                        }
                                    } else {
                                        user_answer = "";
                                        user_answer_arr = new String[]{""};
                                    }

                                    if (myResult.has("correct_answer")) {
                                        if (myResult.get("correct_answer") instanceof JSONArray) {
                                            mycorrect_answer = myResult.getJSONArray("correct_answer");
                                            if (is_roleplay) {
                                                correct_answer_arr = getSplittedData(mycorrect_answer.toString(), "##", ",\\\"##\\\",");
                                            } else {
                                                correct_answer_arr = null;
                                            }
                                        } else {
                                            correct_answer = myResult.getString("correct_answer");
                                            if (is_roleplay) {
                                                correct_answer_arr = getSplittedData(correct_answer, "##", "##");
                                            } else {
                                                correct_answer_arr = null;
                                            }
                                        }
                                    } else {
                                        correct_answer = "";
                                        correct_answer_arr = new String[]{""};
                                    }

                                    String question_table = "";

                                    if (myResult.has("question_table")) {
                                        question_table = myResult.getString("question_table");
                                    } else {
                                        question_table = "";
                                    }

                                    String[] options_arr = null;
                                    if (myResult.has("options")) {
                                        myoptions = myResult.getJSONArray("options");
                                        if (is_roleplay) {
                                            // Options are nested arrays. The separator pattern
                                            // matches a one-element ["##"] array between groups.
                                            options_arr = getSplittedData(myoptions.toString(), "##", ",\\[\\\"##\\\"\\],");
                                        } else {
                                            options_arr = null;
                                        }
                                    } else {
                                        options_arr = new String[]{myoptions.toString()};
                                    }
                                    String audioFile = "";
                                    if (myResult.has("audio_file")) {
                                        audioFile = myResult.getString("audio_file");
                                    } else {
                                        audioFile = "";
                                    }
                                    Practice_Raw_Data practice_raw_data;
                                    if (is_roleplay) {
                                        String[] question_arr_2k;
                                        // Element 0 of question_arr_2k holds the group names. When
                                        // the names come from question_2, question_2 and question
                                        // take each other's places.
                                        if (groupsInSecondQuestion) {
                                            question_arr_2k = question2_arr;
                                            question2_arr = question_arr;
                                        } else {
                                            question_arr_2k = question_arr;
                                        }

                                        if (playBoard) {
                                            // Every square bracket is removed from element 0
                                            // before it is split on "@@" into group names.
                                            String finalValue = Objects.requireNonNull(Objects.requireNonNull(question_arr_2k[0]).replace("[", "").trim()).replace("]", "").trim();
                                            groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(finalValue, "@@", "@@")));
                                        } else {
                                            groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(question_arr_2k)[0], "@@", "@@")));
                                        }

                                        // One raw entry is built per group name. Group x takes
                                        // element x of the question_2, question_3, options and
                                        // answer arrays.
                                        if (groupNamesSM.size() != 0) {
                                            for (int x = 0; x < groupNamesSM.size(); x++) {
                                                if (playBoard) {
                                                    // With exactly two elements, every group shares
                                                    // element 1. Only an opening bracket is added, so
                                                    // that text must already end with "]".
                                                    if (Objects.requireNonNull(question_arr_2k).length == 2) {
                                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, new JSONArray("[" + question_arr_2k[1]),
                                                                getPositionalDataJSON(x, question2_arr), getPositionalDataJSON(x, question3_arr), getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                                    } else {
                                                        // Element 0 holds the names, so group x's own
                                                        // question is element x + 1. For example, group 0
                                                        // reads element 1.
                                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, getPositionalDataJSON(x+1, question_arr_2k),
                                                                getPositionalDataJSON(x, question2_arr), getPositionalDataJSON(x, question3_arr), getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr),  new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                                    }
                                                } else {
                                                    // With no further elements, the group's own name
                                                    // becomes its question text.
                                                    if (Objects.requireNonNull(question_arr_2k).length == 1) {
                                                        practice_raw_data = new Practice_Raw_Data(groupNamesSM.get(x), question_table, getPositionalData(x, question2_arr, 0),
                                                                getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                                    } else {
                                                        if (Objects.requireNonNull(question_arr_2k).length == 2) {
                                                            practice_raw_data = new Practice_Raw_Data(question_arr_2k[1], question_table, getPositionalData(x, question2_arr, 0),
                                                                    getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                    getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                                        } else {
                                                            practice_raw_data = new Practice_Raw_Data(getPositionalData(x + 1, question_arr_2k, 1), question_table, getPositionalData(x, question2_arr, 0),
                                                                    getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                    getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                                        }
                                                    }
                                                }

                                                practiceRawDataArrayListSM.add(practice_raw_data);
                                                // A null view slot per raw entry keeps the three
                                                // per-practice lists the same length.
                                                curRawViewListSM.add(null);
                                                practice_raw_all_viewsSM.add(null);
                                            }
                                        }

                                    } else {
                                        // A non-roleplay practice gets exactly one raw entry built
                                        // from the whole fields, with no splitting.
                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, myquestion, myquestion_2, myquestion_3, myoptions, new JSONArray(), user_answer, correct_answer, myuser_answer, mycorrect_answer, new Practice_SubData(new ArrayList<String>(), new ArrayList<ArrayList<String>>(), "", new ArrayList<Integer>(), audioFile), false);
                                        practiceRawDataArrayListSM.add(practice_raw_data);
                                        curRawViewListSM.add(null);
                                        practice_raw_all_viewsSM.add(null);
                                    }

                                    // The practice index is below the list size because of the
                                    // padding above, so set() replaces a null or an earlier entry.
                                    practice_dataArrayListSM.set(Integer.parseInt(myPracTaskArray.getString(3)), new Practice_Data(practice_id, type, title, tot_mark, hours, is_complete, false,
                                            hide_coursebook, is_roleplay, practiceRawDataArrayListSM, groupNamesSM, is_dependent, dependingpractiseid, typeofdependingpractice, marks_gained, markingmethod, cnt));
                                    praciseViewListSM.set(Integer.parseInt(myPracTaskArray.getString(3)), curRawViewListSM);
                                    practice_all_viewsSM.set(Integer.parseInt(myPracTaskArray.getString(3)), practice_raw_all_viewsSM);

                                    // The working lists go back into the task-indexed lists before
                                    // the Task_Data is rebuilt, so all three task lists point at
                                    // the same practice lists.
                                    viewListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), praciseViewListSM);
                                    praticeAllviewListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), practice_all_viewsSM);

                                    task_dataArrayListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), new Task_Data(myPracTaskArray.getString(0), "", "", "", "", "",
                                            "", practice_dataArrayListSM, Integer.parseInt(myPracTaskArray.getString(3)), "",
                                            false, Integer.parseInt(myPracTaskArray.getString(2))));

                                    // This split runs even when the practice is not dependent. An
                                    // empty id gives one empty part, and the parts are only
                                    // indexed inside the is_dependent branch.
                                    String[] dependencyArray = dependingpractiseid.split("_");

                                    if (is_dependent) {
                                        if(connectionDetector.isNetworkAvailable())
                                        {
                                            // The id is read as
                                            // "taskId_practiseId_taskNo_practiseNo", with
                                            // one-based numbers turned zero-based here. For
                                            // example, "12_34_2_3" becomes [12, 34, 1, 2]. The
                                            // original positions are passed on, so the last
                                            // practice in the chain, the one that is not
                                            // dependent, marks with them.
                                            openPreviewDialog(false, new JSONArray().put(dependencyArray[0]).put(dependencyArray[1]).put(Integer.parseInt(dependencyArray[2]) - 1).put(Integer.parseInt(dependencyArray[3]) - 1), task_position, practice_position);
                                        }
                                        else
                                        {
                                            connectionDetector.error_Dialog();
                                        }

                                    } else {
                                        // Reached only when the fetched practice has no
                                        // dependency. Each practice in a dependency chain is
                                        // loaded before marking starts.
                                        Set_TaskClassMark(task_position, practice_position);
                                    }


                                } else {
                                    // message can be JSON text of an object mapping a key to a
                                    // list of messages. The first message of the first key is
                                    // shown.
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject errMsg = response.getJSONObject("message");
                                        Toast.makeText(this, errMsg.getJSONArray(errMsg.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                    // This runs for dependency calls too, even though only the first call started
                    // the dialog.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(myjson);
        }
        else
        {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Binds the preview containers. The other fields that use these layouts stay null until this
     * runs.
     */
    private void classMarkinginit() {
        prevMainLin = (LinearLayout) findViewById(R.id.prevmainLin);
        prevLin = (LinearLayout) findViewById(R.id.prevLin);
    }

    /**
     * Sends the student and practice ids as query parameters.
     */
    private void ClearPractice(String practiseId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("practise_id", practiseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progDialog.ProgressDialogStart();
        Json myjson = new Json(API.DELETE_PRACTICE + "?student_id=" + preferences.getStringData("student_id") + "&practise_id=" + practiseId,
                response -> {
                    try {
                        // Any successful response counts as done. Only the dialog is dismissed,
                        // and the body is not read.
                        progDialog.ProgressDialogStop();


                    } catch (Exception e) {
                        progDialog.ProgressDialogStop();
                        e.printStackTrace();
                        Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(myjson);
    }
}
