package com.melsaro.activity;
import android.widget.Toast;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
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
import com.melsaro.utils.DownloadImage;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    JSONArray curSelPractaskArray;

    // -------------- Temp Lists -----------------------
    ArrayList<String> groupNamesSM;
    ArrayList<Practice_All_View> practice_raw_all_viewsSM;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;
    ArrayList<ViewType> curRawViewListSM;
    ArrayList<Practice_Data> practice_dataArrayListSM;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    ProgDialog progDialog;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    ArrayList<ArrayList<Practice_All_View>> practice_all_viewsSM;
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    DownloadImage downloadImage;

    /**
     * Loads one practice preview and caches it under its task and practice positions.
     * jsonArrayPreview holds, in order, task id, practise id, task index and practice index.
     * Indices 2 and 3 are zero-based slots in the cache lists. When the practice depends on
     * another one, this method calls itself for that one and finishes only when it reaches a
     * practice that is not dependent.
     */
    private void openPreviewDialog(boolean isDialogOpen, JSONArray jsonArrayPreview, int taskPosition, int practisePos) {

        if (connectionDetector.isNetworkAvailable()) {
            // Only the call started by the user shows progress and records the selection. Calls
            // made for dependent practices pass false, so curSelPractaskArray keeps the practice
            // that was picked and no second dialog is opened.
            if (isDialogOpen) {
                curSelPractaskArray = jsonArrayPreview;
                progDialog.ProgressDialogStart();
            }
            Json json = null;
            try {
                json = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") + "&taskid=" + jsonArrayPreview.getString(0) + "&practiseid=" + (jsonArrayPreview.getString(1)) + preferences.getSessionGet(), response -> {


                    if (isDialogOpen) {
                        progDialog.ProgressDialogStop();
                    }
                    Timber.tag("RESPONSE_PREVIEW").e(response.toString());

                    try {
                        if (response.getBoolean("success")) {
                            // Reset so the check further down can tell whether a practice list for
                            // this task already exists in the cache.
                            practice_dataArrayListSM = null;
                            // A top-level call discards every cached task. Each of the three
                            // task-level lists gets index 2 plus 1 null slots so that set() at
                            // that index is valid. Task index 4 gives five slots, 0 to 4.
                            if (isDialogOpen) {
                                task_dataArrayListSM = new ArrayList<>();
                                viewListSM = new ArrayList<>();
                                praticeAllviewListSM = new ArrayList<>();
                                // The bound is parsed again on every pass; index 2 must be a
                                // numeric string.
                                for (int i = 0; i < Integer.parseInt(jsonArrayPreview.getString(2)) + 1; i++) {
                                    task_dataArrayListSM.add(null);
                                    viewListSM.add(null);
                                    praticeAllviewListSM.add(null);
                                }
                            } else {
                                // A dependent call reuses what earlier calls cached. The task
                                // index must be below the size set by the top-level call, because
                                // the lists are only filled with set() and never grown here.
                                if (task_dataArrayListSM.get(Integer.parseInt(jsonArrayPreview.getString(2))) != null) {
                                    practice_dataArrayListSM = task_dataArrayListSM.get(Integer.parseInt(jsonArrayPreview.getString(2))).getPractice_dataArrayList();
                                    praciseViewListSM = viewListSM.get(Integer.parseInt(jsonArrayPreview.getString(2)));
                                    practice_all_viewsSM = praticeAllviewListSM.get(Integer.parseInt(jsonArrayPreview.getString(2)));
                                    if (practice_dataArrayListSM != null) {
                                        int totalCount = practice_dataArrayListSM.size();
                                        // Grows the three parallel practice lists so index 3 can
                                        // be set. With 2 entries and index 3, myCount is 3 + 1 - 2
                                        // = 2, so nulls go in at 2 and 3.
                                        if (totalCount < Integer.parseInt(jsonArrayPreview.getString(3)) + 1) {
                                            int myCount = Integer.parseInt(jsonArrayPreview.getString(3)) + 1 - totalCount;
                                            for (int i = totalCount; i < totalCount + myCount; i++) {
                                                practice_dataArrayListSM.add(i, null);
                                                praciseViewListSM.add(i, null);
                                                practice_all_viewsSM.add(i, null);
                                            }
                                        }
                                    }
                                }
                            }

                            // Either no task was cached at that index or the top-level reset
                            // happened. Start fresh practice lists with index 3 plus 1 null slots.
                            if (practice_dataArrayListSM == null) {
                                practice_dataArrayListSM = new ArrayList<>();
                                praciseViewListSM = new ArrayList<>();
                                practice_all_viewsSM = new ArrayList<>();
                                for (int j = 0; j < Integer.parseInt(jsonArrayPreview.getString(3)) + 1; j++) {
                                    practice_dataArrayListSM.add(null);
                                    praciseViewListSM.add(null);
                                    practice_all_viewsSM.add(null);
                                }
                            }
                            // These three lists stay the same length. Each raw page gets a null
                            // view slot in the other two.
                            practiceRawDataArrayListSM = new ArrayList<>();
                            curRawViewListSM = new ArrayList<>();
                            practice_raw_all_viewsSM = new ArrayList<>();
                            JSONObject jsonPractiseObj = response.getJSONObject("result");
                            String Id = jsonPractiseObj.getString("id");
                            String Type = jsonPractiseObj.getString("type");
                            String Title = jsonPractiseObj.getString("title");
                            // Defaults apply when the key is missing. Mark is "0", markingMethod
                            // is "manual", and the booleans are false.
                            String Mark = "0";
                            String user_answer = "";

                            String correct_answer = "";
                            JSONArray questionJson = new JSONArray();
                            JSONArray question2Json = new JSONArray();
                            JSONArray question3Json = new JSONArray();
                            JSONArray optionsJson = new JSONArray();
                            JSONArray user_answerJson = new JSONArray();
                            JSONArray correct_answerJson = new JSONArray();
                            if (jsonPractiseObj.has("mark")) {
                                Mark = jsonPractiseObj.getString("mark");
                            }

                            String Marks_gained = "";
                            if (jsonPractiseObj.has("marks_gained")) {
                                Marks_gained = jsonPractiseObj.getString("marks_gained");
                            }

                            String Hours = jsonPractiseObj.getString("hours");
                            boolean isComplete = false;
                            if (jsonPractiseObj.has("is_complete")) {
                                isComplete = jsonPractiseObj.getBoolean("is_complete");
                            }

                            boolean hideCoursebook = false;
                            if (jsonPractiseObj.has("hide_coursebook")) {
                                hideCoursebook = jsonPractiseObj.getBoolean("hide_coursebook");
                            }

                            boolean isRoleplay = false;
                            if (jsonPractiseObj.has("is_roleplay")) {
                                isRoleplay = jsonPractiseObj.getBoolean("is_roleplay");
                            }
                            // 1 --> question is a JSON array split for roleplay, 0 --> otherwise
                            String[] question;
                            String[] question2;
                            String[] question3;
                            String[] user_answer2;
                            String[] correct_answer2;
                            String question1 = "";

                            // Set to 1 when "question" is a JSON array in roleplay mode. Group
                            // names then come from the first element with its brackets stripped.
                            int findQuestionHaveOrNot = 0;
                            // A value of 0 means a "question_2" or "question_3" array contained
                            // "{}". That triggers the swap of question and question_2 further
                            // down.
                            int findQuestionHaveOrNot2 = 0;
                            boolean isDependant = false;

                            if (jsonPractiseObj.has("is_dependent")) {
                                isDependant = jsonPractiseObj.getBoolean("is_dependent");
                            }

                            String dependingPractiseId = "";
                            if (jsonPractiseObj.has("dependingpractiseid")) {
                                dependingPractiseId = jsonPractiseObj.getString("dependingpractiseid");
                            }

                            String typeOfDependingPractice = "";
                            if (jsonPractiseObj.has("typeofdependingpractice")) {
                                typeOfDependingPractice = jsonPractiseObj.getString("typeofdependingpractice");
                            }

                            String markingMethod = "manual";
                            if (jsonPractiseObj.has("markingmethod")) {
                                markingMethod = jsonPractiseObj.getString("markingmethod");
                            }

                            String typeOfQuestion = "";

                            if (jsonPractiseObj.has("question")) {

                                // "question" may be a JSON array or a plain string, and each form
                                // is split differently.
                                if (jsonPractiseObj.get("question") instanceof JSONArray) {
                                    questionJson = jsonPractiseObj.getJSONArray("question");
                                    String qId = questionJson.toString();
                                    if (isRoleplay) {
                                        // Empty objects are removed from the serialized array
                                        // before splitting, so they do not form groups of their
                                        // own.
                                        if (qId.contains("{}")) {
                                            question = getSplittedData(qId.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                        } else {
                                            // These three types separate groups by commas and not
                                            // by "##" elements.
                                            if (Type.equals("speaking_multiple_single_image") || Type.equals("drag_drop") || Type.equals("drag_drop_speaking_up")) {
                                                question = getSplittedData(qId.trim(), ",", ",");
                                            } else {
                                                question = getSplittedData(qId.trim(), "##", ",\\\"##\\\",");
                                            }
                                        }
                                        findQuestionHaveOrNot = 1;
                                    } else {
                                        question = null;
                                    }
                                } else {

                                    question1 = jsonPractiseObj.getString("question");
                                    if (isRoleplay) {
                                        // A board_game question has the form "type#!text". The
                                        // part before "#!" becomes typeOfQuestion. Without "#!",
                                        // index 1 is out of bounds and the catch below ends the
                                        // load.
                                        if (Type.equals("board_game")) {
                                            typeOfQuestion = question1.trim().split("#!")[0];
                                            question1 = question1.trim().split("#!")[1];
                                        }
                                        question = getSplittedData(question1, "##", "##");
                                    } else {
                                        question = null;
                                    }
                                }
                            } else {
                                // With no "question", a single empty entry keeps question[0]
                                // usable for the group-name split.
                                question = new String[]{""};
                            }
                            String q2Id;
                            if (jsonPractiseObj.has("question_2")) {
                                if (jsonPractiseObj.get("question_2") instanceof JSONArray) {
                                    question2Json = jsonPractiseObj.getJSONArray("question_2");

                                    if (isRoleplay) {
                                        q2Id = question2Json.toString();
                                        if (q2Id.contains("{}")) {
                                            question2 = getSplittedData(q2Id.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            findQuestionHaveOrNot2 = 0;
                                        } else {
                                            question2 = getSplittedData(q2Id.trim(), "##", ",\\\"##\\\",");
                                            findQuestionHaveOrNot2 = 1;
                                        }
                                    } else {
                                        findQuestionHaveOrNot2 = 1;
                                        question2 = null;
                                    }

                                    // In the array form, q2Id is cleared after splitting. Per-page
                                    // questions then come from question2.
                                    q2Id = "";
                                } else {
                                    q2Id = jsonPractiseObj.getString("question_2");
                                    findQuestionHaveOrNot2 = 1;
                                    if (isRoleplay) {
                                        question2 = getSplittedData(q2Id, "##", "##");
                                    } else {
                                        question2 = null;
                                    }
                                }
                            } else {
                                question2 = new String[]{""};
                                findQuestionHaveOrNot2 = 1;
                                q2Id = "";
                            }
                            String q3Id;
                            if (jsonPractiseObj.has("question_3")) {

                                if (jsonPractiseObj.get("question_3") instanceof JSONArray) {
                                    question3Json = jsonPractiseObj.getJSONArray("question_3");

                                    q3Id = question3Json.toString();
                                    if (isRoleplay) {
                                        if (q3Id.contains("{}")) {
                                            question3 = getSplittedData(q3Id.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            q3Id = "";
                                            // "{}" inside question_3 also triggers the swap of
                                            // question and question_2.
                                            findQuestionHaveOrNot2 = 0;
                                        } else {
                                            question3 = getSplittedData(q3Id.trim(), "##", ",\\\"##\\\",");
                                            q3Id = "";
                                        }
                                    } else {
                                        q3Id = "";
                                        question3 = null;
                                    }

                                } else {
                                    q3Id = jsonPractiseObj.getString("question_3");
                                    if (isRoleplay) {
                                        question3 = getSplittedData(q3Id, "##", "##");
                                    } else {
                                        question3 = null;
                                    }
                                }
                            } else {
                                question3 = new String[]{""};
                                q3Id = "";
                            }

                            if (jsonPractiseObj.has("user_answer")) {


                                if (jsonPractiseObj.get("user_answer") instanceof JSONArray) {
                                    user_answerJson = jsonPractiseObj.getJSONArray("user_answer");
                                    if (isRoleplay) {
                                        user_answer2 = getSplittedData(user_answerJson.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        user_answer2 = null;
                                    }
                                    // In the array form, the plain-string answer stays empty and
                                    // the array itself is passed on.
                                    user_answer = "";
                                } else {
                                    user_answer = jsonPractiseObj.getString("user_answer");
                                    if (isRoleplay) {
                                        user_answer2 = getSplittedData(user_answer, "##", "##");
                                    } else {
                                        user_answer2 = null;
                                    }
                                }
                            } else {
                                user_answer2 = new String[]{""};
                                user_answer = "";
                            }
                            if (jsonPractiseObj.has("correct_answer")) {
                                if (jsonPractiseObj.get("correct_answer") instanceof JSONArray) {
                                    correct_answerJson = jsonPractiseObj.getJSONArray("correct_answer");
                                    if (isRoleplay) {
                                        correct_answer2 = getSplittedData(correct_answerJson.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        correct_answer2 = null;
                                    }
                                    correct_answer = "";
                                } else {
                                    correct_answer = jsonPractiseObj.getString("correct_answer");
                                    if (isRoleplay) {
                                        correct_answer2 = getSplittedData(correct_answer, "##", "##");
                                    } else {
                                        correct_answer2 = null;
                                    }
                                }
                            } else {
                                correct_answer2 = new String[]{""};
                                correct_answer = "";
                            }
                            String question_table = "";
                            if (jsonPractiseObj.has("question_table")) {
                                question_table = jsonPractiseObj.getString("question_table");
                            }
                            String[] options;
                            if (jsonPractiseObj.has("options")) {
                                optionsJson = jsonPractiseObj.getJSONArray("options");
                                if (isRoleplay) {
                                    options = getSplittedData(optionsJson.toString(), "##", ",\\[\\\"##\\\"\\],");
                                } else {
                                    options = null;
                                }
                            } else {
                                // With no "options", this is the text of an empty JSONArray, "[]".
                                // Non-roleplay pages then get the empty array itself.
                                options = new String[]{optionsJson.toString()};
                            }

                            String audioFile = "";
                            if (jsonPractiseObj.has("audio_file")) {
                                audioFile = jsonPractiseObj.getString("audio_file");
                            }

                            // Roleplay practices get one raw page per group name. Other practices
                            // get a single page built from the unsplit fields.
                            if (isRoleplay) {


                                String[] finalQuestion;

                                // When question_2 holds the group names, question and question_2 swap roles
                                if (findQuestionHaveOrNot2 == 0) {
                                    finalQuestion = question;
                                    question = question2;
                                } else {
                                    finalQuestion = question2;
                                }







                                // finalQuestion and finalQuestion3 are indexed by group. Page i
                                // takes element i from each.
                                String[] finalQuestion3 = question3;
                                if (findQuestionHaveOrNot != 0) {
                                    // Bracket characters left over from the array text are removed
                                    // before splitting the group names on "@@". question[0] must
                                    // be non-null here.
                                    String groupNameData = Objects.requireNonNull(Objects.requireNonNull(question[0]).replace("[", "").trim()).replace("]", "").trim();
                                    groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(groupNameData, "@@", "@@")));
                                } else {
                                    groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(question)[0], "@@", "@@")));
                                }
                                // An empty group list produces no pages. The practice is still
                                // stored below with no raw data.
                                if (groupNamesSM.size() != 0) {
                                    for (int i = 0; i < groupNamesSM.size(); i++) {
                                        Practice_Raw_Data per_page;


                                        if (findQuestionHaveOrNot != 0) {
                                            // With exactly two parts, every group shares
                                            // question[1]. The leading "[" is added back so it
                                            // parses as a JSON array, so the text must still end
                                            // with its own "]".
                                            if (Objects.requireNonNull(question).length == 2) {
                                                per_page = new Practice_Raw_Data(
                                                        question1,
                                                        question_table,
                                                        q2Id,
                                                        q3Id,
                                                        new JSONArray("[" + question[1]),
                                                        getPositionalDataJSON(i, finalQuestion),
                                                        getPositionalDataJSON(i, finalQuestion3),
                                                        getPositionalDataJSON(i, options),
                                                        new JSONArray(),
                                                        getPositionalData(i, user_answer2, 0),
                                                        getPositionalData(i, correct_answer2, 0),
                                                        getPositionalDataJSON(i, user_answer2),
                                                        getPositionalDataJSON(i, correct_answer2),
                                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                        false);
                                            } else {
                                                per_page = new Practice_Raw_Data(
                                                        question1,
                                                        question_table,
                                                        q2Id,
                                                        q3Id,
                                                        getPositionalDataJSON(i + 1, question),
                                                        getPositionalDataJSON(i, finalQuestion),
                                                        getPositionalDataJSON(i, finalQuestion3),
                                                        getPositionalDataJSON(i, options),
                                                        new JSONArray(),
                                                        getPositionalData(i, user_answer2, 0),
                                                        getPositionalData(i, correct_answer2, 0),
                                                        getPositionalDataJSON(i, user_answer2),
                                                        getPositionalDataJSON(i, correct_answer2),
                                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile),
                                                        false);
                                            }
                                        } else {
                                            // The number of question parts decides the page title.
                                            // With one part, each page uses its group name. With
                                            // two, every page shares question[1]. With more, each
                                            // page takes its own part at i + 1.
                                            switch (Objects.requireNonNull(question).length) {
                                                case 1:
                                                    per_page = new Practice_Raw_Data(groupNamesSM.get(i),
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                            false);
                                                    break;
                                                case 2:
                                                    per_page = new Practice_Raw_Data(
                                                            question[1],
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                            false);
                                                    break;
                                                default:
                                                    per_page = new Practice_Raw_Data(
                                                            getPositionalData(i + 1, question, 1),
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile),
                                                            false);
                                                    break;
                                            }
                                        }
                                        // The view placeholders are added with each page so
                                        // position i lines up across the three lists.
                                        practiceRawDataArrayListSM.add(per_page);
                                        curRawViewListSM.add(null);
                                        practice_raw_all_viewsSM.add(null);
                                    }
                                }
                            } else {
                                Practice_Raw_Data per_page = new Practice_Raw_Data(
                                        question1,
                                        question_table,
                                        q2Id,
                                        q3Id,
                                        questionJson,
                                        question2Json,
                                        question3Json,
                                        optionsJson,
                                        new JSONArray(),
                                        user_answer,
                                        correct_answer,
                                        user_answerJson,
                                        correct_answerJson,
                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                        false);
                                // The non-roleplay page still gets its own view slots, keeping the
                                // three lists parallel.
                                practiceRawDataArrayListSM.add(per_page);
                                curRawViewListSM.add(null);
                                practice_raw_all_viewsSM.add(null);
                            }
                            // Writes the built practice into its slot. This needs index 3 to be
                            // below the practice list size, which the padding above ensures.
                            practice_dataArrayListSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), new Practice_Data(Id, Type, Title, Mark, Hours, isComplete, false, hideCoursebook, isRoleplay, practiceRawDataArrayListSM, groupNamesSM, isDependant, dependingPractiseId, typeOfDependingPractice, Marks_gained, markingMethod, typeOfQuestion));
                            praciseViewListSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), curRawViewListSM);
                            practice_all_viewsSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), practice_raw_all_viewsSM);
                            // Stores the practice-level lists back at the task index. They are the
                            // same objects already in the cache when an earlier call created them.
                            viewListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), praciseViewListSM);
                            praticeAllviewListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), practice_all_viewsSM);
                            // Task_Data is rebuilt on every load with empty placeholders for the
                            // fields this screen does not receive. It points at the practice list
                            // that was just updated.
                            task_dataArrayListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), new Task_Data(jsonArrayPreview.getString(0), "", "", "", "", "", "", practice_dataArrayListSM, Integer.parseInt(jsonArrayPreview.getString(3)), "", false, Integer.parseInt(jsonArrayPreview.getString(2))));

                            // dependingPractiseId is read as
                            // "task_practise_taskNumber_practiceNumber", and the last two parts
                            // are one-based. "12_34_2_3" leads to a call for task 12 and practise
                            // 34 at task index 1 and practice index 2. The split result is only
                            // indexed when isDependant is true.
                            String[] tempSplitArray = dependingPractiseId.split("_");

                            if (isDependant) {
                                if (connectionDetector.isNetworkAvailable()) {
                                    // Recursion keeps the original taskPosition and practisePos,
                                    // so the final Set_TaskClassMark call refers to the practice
                                    // the user opened.
                                    openPreviewDialog(false, new JSONArray().put(tempSplitArray[0]).put(tempSplitArray[1]).put(Integer.parseInt(tempSplitArray[2]) - 1).put(Integer.parseInt(tempSplitArray[3]) - 1), taskPosition, practisePos);
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            } else {
                                // Reached only after the whole dependency chain has been loaded.
                                Set_TaskClassMark(taskPosition, practisePos);
                            }

                        } else {

                            // A message beginning with "{" is an object that maps a field to a
                            // list of messages. Only the first message of the first key is shown.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject errorField = response.getJSONObject("message");
                                Iterator<String> iterator = errorField.keys();
                                Toast.makeText(this, errorField.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Practice_details.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }


                }, error -> {
                    // On a network error the dialog is stopped even when it was never started,
                    // which happens for dependent calls.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(Practice_details.this, "Please try again", Toast.LENGTH_SHORT).show();

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(json);
        } else {
            connectionDetector.error_Dialog();
        }
    }


    /**
     * Replaces each image URL in the HTML with the local file name from DownloadImage.
     * String.replace changes every occurrence of that URL. When the download result is empty, the
     * remote URL stays in place.
     */
    private String getHtmlStringForFileImage(String htmlString) {
        ArrayList<String> htmlUrls = getHtmlURL(htmlString);
        String fileStringName;
        for (int vmm = 0; vmm < htmlUrls.size(); vmm++) {
            fileStringName = downloadImage.DownloadImage(htmlUrls.get(vmm));
            if (!fileStringName.equalsIgnoreCase("")) {
                htmlString = htmlString.replace(htmlUrls.get(vmm), fileStringName);
            }
        }
        return htmlString;
    }

}
