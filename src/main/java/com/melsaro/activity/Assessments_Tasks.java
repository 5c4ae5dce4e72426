/*
 * Runs a timed assessment screen. It downloads the topic list for the course and level and turns
 * each topic's tasks and practices into Topic_Data, Task_Data, Practice_Data and Practice_Raw_Data
 * objects. It then shows one practice at a time, with a horizontal topic strip and a lettered
 * practice strip. Built practice views are cached in nested lists in parse order, and
 * removeAddTaskData writes the on-screen state back into those caches and into the model before
 * the topic, practice or role changes. A submit posts one practice, marks completion and moves to
 * the next unfinished practice or topic; backToHome ends the assessment once all topics are
 * complete. The countdown, sized from the topics' hours values, or a confirmed quit starts a walk
 * through the first task of each topic that posts every unsubmitted practice before the final
 * dialog.
 */
package com.melsaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.adapter.Assessment_task_adapter;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements PassPosition and Click_listener: position switches practice within the current task
 * and click_position switches topic. Both save the on-screen practice with removeAddTaskData
 * before anything is redrawn.
 */
public class Assessments_Tasks extends BaseActivity implements Practice_number_adapter.PassPosition, Click_listener {
    /**
     * task_recycler lists one entry per topic horizontally, and abcd_recycler lists one letter per
     * practice of the current task. moveToNextPrac hides abcd_recycler when the task has a single
     * practice.
     */
    RecyclerView task_recycler, abcd_recycler;
    ArrayList<Topic_Data> topic_dataArrayList;
    Preferences preferences;
    Intent asIntent;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    /**
     * cid and lid are sent as course_id and level_id. assessmentTypeParam is appended to the topic
     * list URL and is either empty or the speaking filter; onCreate chooses it once from the type
     * extra.
     */
    String cid, lid, assessmentType, assessmentTypeParam;
    View.OnClickListener groupBackClickListener;
    ProgressBar assement_progressbar;
    TextView progressTxt, practiceQtxt;
    /**
     * frmlayout1 wraps the practice area and is hidden when the selected task has no practice.
     * simpleLay and dependentLay are toggled so only one of the two practice layouts is visible.
     */
    LinearLayout frmlayout1, assessmentPractise_containerSimple, practise_container_dependent, simpleLay, dependentLay;
    NestedScrollView nestedscrollview, dependent_practise_container;
    CountDownTimer countDownTimer;
    /**
     * backToGroup and groupSelTxt are aliases pointing at the simple or the dependent layout's
     * back card and title, and checkGroupOrSingle reassigns them. Code that shows, hides or
     * relabels the back card must go through the alias.
     */
    CardView hideshowDependency, backToGroup, backToGroupSimple, backToGroupDependent;
    TextView hideshowdepTxt, groupSelTxt, groupSelTxtDependent, groupSelTxtSimple;
    /**
     * Holds the quit confirmation so the timer's onFinish can dismiss it if it is still open.
     */
    AlertDialog dialog;
    /**
     * Per-role ViewType cache of the practice on screen, taken from curViewList. A null slot means
     * that role's view has to be built with getView.
     */
    ArrayList<ViewType> curRawViewList;
    ArrayList<String> practice_lst, groupNames;
    ArrayList<Task_Data> task_dataArrayList;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    /**
     * curViewList and cur_practise_all_view are the entries of viewList and praticeAllviewList
     * selected by Set_Task. click_position writes them back into those outer lists before it
     * changes topic.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    ArrayList<ArrayList<ViewType>> praciseViewList;
    /**
     * Filled during parsing with one entry per task. Each entry holds one list per practice, whose
     * per-role slots start as null. removeAddTaskData and submit_answer store built views into
     * these slots, so a revisited practice can reuse its view.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    /**
     * Per-practice lists of Practice_All_View kept in step with praciseViewList, with one null
     * slot per role at parse time.
     */
    ArrayList<ArrayList<Practice_All_View>> practice_all_views;
    ArrayList<Practice_All_View> practice_raw_all_views;
    ArrayList<ViewType> practiceRawViewList;
    /**
     * Match-parent width and wrap-content height, used to place the read-only parent view inside
     * depView and groupDepview. It is recreated on every checkGroupOrSingle.
     */
    RelativeLayout.LayoutParams vsdparams;
    /**
     * submitAllAns and submitpractisepos are the topic and practice cursors of the submitAll walk.
     * hideShowC is 1 while the dependent view is shown and 0 while it is hidden. totalduration is
     * the sum of the topics' integer hours values and sizes the timer.
     */
    int submitAllAns = 0, submitpractisepos = 0, hideShowC = 0, totalduration = 0;
    Context context;
    /**
     * Letters that label practices in Set_Task, where practice p is labelled abc.get(p). onCreate
     * fills it with eleven letters, A to K.
     */
    ArrayList<String> abc = new ArrayList<>();
    /**
     * Time-up dialog; backToHome dismisses it before the final dialog appears.
     */
    Dialog timedialog;
    /**
     * depView wraps the parent practice's view for a single-view practice, and groupDepview does
     * the same for the chosen role of a roleplay. checkGroupOrSingle empties and nulls both before
     * each redraw.
     */
    RelativeLayout depView = null, groupDepview = null;
    /**
     * Set when the user confirms quitting, so the time-up dialog shows the quit text instead of
     * its default text.
     */
    boolean isQuitted = false;
    /**
     * Points at whichever practice container is active: the simple one by default, or
     * practise_container_dependent when a dependency is shown.
     */
    LinearLayout assessmentPractise_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessments_tasks);
        // The resources' layout direction is set from the en locale, which is left to right,
        // whatever the device language is.
        Configuration cfg = getResources().getConfiguration();
        cfg.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(cfg, getResources().getDisplayMetrics());

        // The launching intent supplies cid, lid and type. type must be present, because
        // equalsIgnoreCase is called on it right away.
        asIntent = getIntent();
        cid = asIntent.getStringExtra("cid");
        lid = asIntent.getStringExtra("lid");
        assessmentType = asIntent.getStringExtra("type");
        // Only the value speaking, in any letter case, adds the assessment_type=speaking
        // parameter; any other type leaves the URL without it.
        if (assessmentType.equalsIgnoreCase("speaking"))
            assessmentTypeParam = "&assessment_type=speaking";
        else
            assessmentTypeParam = "";
        context = this;
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        cust_dialog = new CustomDialog(this);

        task_recycler = findViewById(R.id.topic_recycler);
        abcd_recycler = findViewById(R.id.abcd_recycler);
        assement_progressbar = findViewById(R.id.assement_progressbar);
        progressTxt = findViewById(R.id.progressTxt);
        practiceQtxt = findViewById(R.id.practiceQtxt);
        frmlayout1 = findViewById(R.id.frmlayout1);
        assessmentPractise_containerSimple = findViewById(R.id.assessmentPractise_container);
        practise_container_dependent = findViewById(R.id.container);
        dependent_practise_container = findViewById(R.id.dependent_practise_container);
        hideshowDependency = findViewById(R.id.hideshowDependency);
        hideshowdepTxt = findViewById(R.id.hideshowDependencyTxt);
        backToGroupSimple = findViewById(R.id.backTogroupSimple);
        groupSelTxtSimple = findViewById(R.id.groupSelTxtSimple);
        backToGroupDependent = findViewById(R.id.backTogroupDependent);
        groupSelTxtDependent = findViewById(R.id.groupSelTxtDependent);
        simpleLay = findViewById(R.id.simpleLay);
        dependentLay = findViewById(R.id.dependentLay);
        nestedscrollview = findViewById(R.id.nestedscrollview);

        // Until checkGroupOrSingle shows a dependency, the back card and title of the simple
        // layout are the ones in use.
        backToGroup = backToGroupSimple;
        groupSelTxt = groupSelTxtSimple;

        abc = new ArrayList<>();
        abc.add("A");
        abc.add("B");
        abc.add("C");
        abc.add("D");
        abc.add("E");
        abc.add("F");
        abc.add("G");
        abc.add("H");
        abc.add("I");
        abc.add("J");
        abc.add("K");

        // Data is fetched here only when permission is already true. Otherwise
        // onRequestPermissionsResult calls callApi once request 100 grants all three permissions.
        allowPermission();
        if (permission)
            callApi();

        // The group back card first saves the chosen role with removeAddTaskData, then
        // clearData(0) and checkGroupOrSingle redraw the role list. Saving must come first,
        // because removeAddTaskData takes the view that is still in the practice container.
        groupBackClickListener = v -> {
            removeAddTaskData();
            clearData(0);
            checkGroupOrSingle();
        };
    }

    private void callApi() {
        // Without a network the request is not sent and connectionDetector shows its error dialog;
        // nothing retries by itself.
        if (connectionDetector.isNetworkAvailable())
            getData();
        else
            connectionDetector.error_Dialog();
    }

    /**
     * Fetches the topic list and builds the whole in-memory model before the first practice is
     * shown. Topics hold tasks, tasks hold practices, and each practice holds one
     * Practice_Raw_Data per role, or exactly one when it is not a roleplay. The view caches are
     * built in the same pass, with one null slot per raw-data entry, so their indices line up with
     * the model.
     */
    private void getData() {
        // Every load starts on the first topic.
        task_postion = 0;
        progDialog.ProgressDialogStart();
        // The student id and the session suffix from Preferences go on the query string together
        // with the course, the level and type=assessment.
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + lid +
                "&student_id=" + preferences.getStringData("student_id") + "&type=assessment" +
                assessmentTypeParam + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                // On success, result is an array of topics. An empty array leaves the screen as it
                // is, with no timer and no start dialog, because everything after parsing runs
                // only for a non-empty array.
                if (response.getBoolean("success")) {
                    String markingmethod, answer_key;
                    boolean hide_coursebook, is_roleplay, is_dependent;
                    JSONArray topicArray = response.getJSONArray("result");
                    topic_dataArrayList = new ArrayList<>();
                    viewList = new ArrayList<>();
                    // Both caches are recreated here, so views from an earlier load are discarded.
                    praticeAllviewList = new ArrayList<>();
                    if (topicArray.length() != 0) {
                        for (int i = 0; i < topicArray.length(); i++) {
                            JSONObject topicObject = topicArray.getJSONObject(i);
                            String topicid = topicObject.getString("id");
                            String topicTitle = topicObject.getString("title");
                            String topicTotal = topicObject.getString("total");
                            String topicHour = topicObject.getString("hours");
                            // Each topic's hours value is added to totalduration, and a value that
                            // is not an integer is logged and skipped. Topics with hours 20, x and
                            // 10 add 30.
                            try {
                                totalduration += Integer.parseInt(topicHour);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Tasks are collected per topic. A topic with no tasks key, or an
                            // empty tasks array, still becomes a Topic_Data with an empty task
                            // list.
                            task_dataArrayList = new ArrayList<>();
                            if (topicObject.has("tasks")) {
                                JSONArray taskArray = topicObject.getJSONArray("tasks");
                                if (taskArray.length() != 0) {
                                    for (int j = 0; j < taskArray.length(); j++) {
                                        JSONObject taskObject = taskArray.getJSONObject(j);
                                        String taskid = taskObject.getString("id");
                                        String taskName = taskObject.getString("name");
                                        String taskType = taskObject.getString("taskcategory");
                                        String taskImg = taskObject.getString("image");
                                        String description = taskObject.getString("description");
                                        String totalHour = taskObject.getString("totalhours");
                                        String totalCourseHour = taskObject.getString("totalcoursehours");
                                        String taskTotalpracticeHour = taskObject.getString("totalpracticehours");

                                        // Fresh lists collect each task's practices and view
                                        // slots. A task without practise still gets an empty entry
                                        // in both caches further down.
                                        practice_dataArrayList = new ArrayList<>();
                                        praciseViewList = new ArrayList<>();
                                        practice_all_views = new ArrayList<>();
                                        if (taskObject.has("practise")) {
                                            JSONArray practiseArray = taskObject.getJSONArray("practise");
                                            if (practiseArray.length() != 0)
                                                for (int k = 0; k < practiseArray.length(); k++) {
                                                    // Each practice gets its own raw-data list and its
                                                    // own view-slot lists, so the roles of one practice
                                                    // never share storage with another practice.
                                                    practiceRawDataArrayList = new ArrayList<>();
                                                    practiceRawViewList = new ArrayList<>();
                                                    practice_raw_all_views = new ArrayList<>();
                                                    JSONObject practiseObject = practiseArray.getJSONObject(k);
                                                    String pid = practiseObject.getString("id");
                                                    String pType = practiseObject.getString("type");
                                                    String pTitle = practiseObject.getString("title");
                                                    // id, type, title and hours are read with getString,
                                                    // which throws when the key is absent. That ends the
                                                    // whole parse in the outer catch, with nothing
                                                    // shown. markingmethod and answer_key go through
                                                    // Utils.checkStringValueInJsonObject instead.
                                                    markingmethod = Utils.checkStringValueInJsonObject(practiseObject, "markingmethod");
                                                    answer_key = Utils.checkStringValueInJsonObject(practiseObject, "answer_key");

                                                    JSONArray question_arrNew = new JSONArray();
                                                    JSONArray question_arr1New = new JSONArray();
                                                    JSONArray question_arr2New = new JSONArray();
                                                    JSONArray options_arrNew = new JSONArray();
                                                    JSONArray question_arr3New = new JSONArray();

                                                    // mark is 0 when absent. Each of the three flags
                                                    // below is false unless its key is present and true.
                                                    String mark = "0";
                                                    if (practiseObject.has("mark"))
                                                        mark = practiseObject.getString("mark");
                                                    String pHour = practiseObject.getString("hours");

                                                    hide_coursebook = practiseObject.has("hide_coursebook") && practiseObject.getBoolean("hide_coursebook");

                                                    is_roleplay = practiseObject.has("is_roleplay") && practiseObject.getBoolean("is_roleplay");

                                                    is_dependent = practiseObject.has("is_dependent") && practiseObject.getBoolean("is_dependent");
                                                    // A dependent practice names its parent with
                                                    // dependingpractiseid and its dependency style with
                                                    // typeofdependingpractice; both become empty strings
                                                    // when absent.
                                                    String dpid = practiseObject.has("dependingpractiseid") ? practiseObject.getString("dependingpractiseid") : "";
                                                    String d_question_type = practiseObject.has("typeofdependingpractice") ? practiseObject.getString("typeofdependingpractice") : "";

                                                    String question_str = "", question_str1 = "", question_str3 = "";
                                                    String question_table = "";

                                                    // Each question key may arrive as a JSON array or as
                                                    // a string, and both forms are kept. The JSON arrays
                                                    // go unchanged into non-roleplay raw data, while
                                                    // roleplay practices split them into per-role pieces
                                                    // with getSplittedData.
                                                    Object question_oj;
                                                    String[] question_arr = null, question_arr1 = null, question_arr3 = null, options = null;

                                                    // question_arr1_0: a roleplay question came as an array;
                                                    // question_arr0: 0 when the roles are read from question_2 instead of question
                                                    int question_arr0 = 0, question_arr1_0 = 0;
                                                    // A practice without question gets a single empty
                                                    // piece, so question_arr[0] can still be read in the
                                                    // roleplay branch.
                                                    if (practiseObject.has("question")) {
                                                        question_oj = practiseObject.get("question");
                                                        if (question_oj instanceof JSONArray) {
                                                            question_arrNew = practiseObject.getJSONArray("question");
                                                            if (is_roleplay) {
                                                                question_arr1_0 = 1;
                                                                // In a roleplay question array, empty {} objects are
                                                                // removed before splitting on the ## marker. The
                                                                // three speaking or drag types tested next are split
                                                                // on commas instead.
                                                                if (question_arrNew.toString().contains("{}")) {
                                                                    question_arr = getSplittedData(question_arrNew.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                } else if (pType.equals("speaking_multiple_single_image") ||
                                                                        pType.equals("drag_drop") || pType.equals("drag_drop_speaking_up")) {
                                                                    question_arr = getSplittedData(question_arrNew.toString().trim(), ",", ",");
                                                                } else {
                                                                    question_arr = getSplittedData(question_arrNew.toString().trim(), "##", ",\\\"##\\\",");
                                                                }
                                                            }
                                                        } else {
                                                            // A string question is kept in question_str and, for
                                                            // a roleplay, also split on ##.
                                                            question_str = practiseObject.getString("question");
                                                            if (is_roleplay) {
                                                                question_arr = getSplittedData(question_str, "##", "##");
                                                            }
                                                        }
                                                    } else
                                                        question_arr = new String[]{""};

                                                    // question_2 decides question_arr0. Only a roleplay
                                                    // question_2 array that contains {} leaves it 0;
                                                    // every other shape, and an absent key, sets it to
                                                    // 1.
                                                    if (practiseObject.has("question_2")) {
                                                        question_oj = practiseObject.get("question_2");
                                                        if (question_oj instanceof JSONArray) {
                                                            question_arr1New = practiseObject.getJSONArray("question_2");
                                                            if (is_roleplay) {
                                                                if (question_arr1New.toString().contains("{}")) {
                                                                    question_arr1 = getSplittedData(question_arr1New.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                    question_arr0 = 0;
                                                                } else {
                                                                    question_arr1 = getSplittedData(question_arr1New.toString().trim(), "##", ",\\\"##\\\",");
                                                                    question_arr0 = 1;
                                                                }
                                                            } else {
                                                                question_arr0 = 1;
                                                            }
                                                        } else {
                                                            question_arr0 = 1;
                                                            question_str1 = practiseObject.getString("question_2");
                                                            if (is_roleplay) {
                                                                question_arr1 = getSplittedData(question_str1, "##", "##");
                                                            }
                                                        }
                                                    } else {
                                                        question_arr0 = 1;
                                                        question_arr1 = new String[]{""};
                                                    }

                                                    // question_3 is split the same way. A roleplay
                                                    // question_3 array containing {} also sets
                                                    // question_arr0 to 0, overriding a 1 set above. An
                                                    // absent question_3 gives a single empty piece.
                                                    if (practiseObject.has("question_3")) {
                                                        question_oj = practiseObject.get("question_3");
                                                        if (question_oj instanceof JSONArray) {
                                                            question_arr3New = practiseObject.getJSONArray("question_3");
                                                            if (is_roleplay) {
                                                                if (question_arr3New.toString().contains("{}")) {
                                                                    question_arr3 = getSplittedData(question_arr3New.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                    question_arr0 = 0;
                                                                } else
                                                                    question_arr3 = getSplittedData(question_arr3New.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        } else {
                                                            question_str3 = practiseObject.getString("question_3");
                                                            if (is_roleplay) {
                                                                question_arr3 = getSplittedData(question_str3, "##", "##");
                                                            }
                                                        }
                                                    } else
                                                        question_arr3 = new String[]{""};

                                                    // question_table is passed through as a plain string
                                                    // and is empty when absent.
                                                    if (practiseObject.has("question_table"))
                                                        question_table = practiseObject.getString("question_table");

                                                    // Present options must be a JSON array, and a
                                                    // roleplay splits them per role. Without the key,
                                                    // options holds one entry: the text [] of an empty
                                                    // JSON array.
                                                    if (practiseObject.has("options")) {
                                                        options_arrNew = practiseObject.getJSONArray("options");
                                                        if (is_roleplay) {
                                                            options = getSplittedData(options_arrNew.toString(), "##", ",\\[\\\"##\\\"\\],");
                                                        }
                                                    } else
                                                        options = new String[]{options_arrNew.toString()};

                                                    // audio_file is empty when absent and goes into
                                                    // every Practice_SubData built for this practice.
                                                    String audio_file = "";
                                                    if (practiseObject.has("audio_file"))
                                                        audio_file = practiseObject.getString("audio_file");

                                                    // When question_arr0 is 0, question_arr and
                                                    // question_arr1 swap their contents through
                                                    // questionArr1. The rest of this block therefore
                                                    // reads the same variable names either way.
                                                    if (is_roleplay) {
                                                        String[] questionArr1;
                                                        if (question_arr0 != 0) {
                                                            questionArr1 = question_arr1;
                                                        } else {
                                                            questionArr1 = question_arr;
                                                            question_arr = question_arr1;
                                                        }
                                                        // When question came as an array, the first piece
                                                        // still carries the JSON brackets, so they are
                                                        // stripped before the role names are split on @@. A
                                                        // string question's first piece is split as it is.
                                                        if (question_arr1_0 == 1) {
                                                            String str = Objects.requireNonNull(Objects.requireNonNull(question_arr[0]).
                                                                    replace("[", "").trim()).replace("]", "").trim();
                                                            groupNames = new ArrayList<>(Arrays.asList(getSplittedData(str, "@@", "@@")));
                                                        } else
                                                            groupNames = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(question_arr)[0], "@@", "@@")));
                                                        // Each role name yields one raw-data entry and one
                                                        // null slot in each view list. Two role names give
                                                        // two raw entries and two slots per cache.
                                                        if (groupNames.size() != 0)
                                                            for (int l = 0; l < groupNames.size(); l++) {

                                                                Practice_Raw_Data rawData;
                                                                // When question was an array, its first piece holds
                                                                // the role names, so role l takes piece l + 1. With
                                                                // pieces names, q1, q2, role 0 gets q1 and role 1
                                                                // gets q2. With exactly two pieces, every role
                                                                // shares the second one, parsed as a JSON array
                                                                // after a leading [ is added.
                                                                if (question_arr1_0 == 1) {
                                                                    if (Objects.requireNonNull(question_arr).length == 2)
                                                                        rawData = new Practice_Raw_Data(question_str, question_table, question_str1,
                                                                                question_str3, new JSONArray("[" + question_arr[1]),
                                                                                getPositionalDataJSON(l, questionArr1),
                                                                                getPositionalDataJSON(l, question_arr3), getPositionalDataJSON(l, options),
                                                                                new JSONArray(), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                                new ArrayList<>(), audio_file));
                                                                    else
                                                                        rawData = new Practice_Raw_Data(question_str, question_table, question_str1,
                                                                                question_str3, getPositionalDataJSON(l + 1, question_arr),
                                                                                getPositionalDataJSON(l, questionArr1),
                                                                                getPositionalDataJSON(l, question_arr3), getPositionalDataJSON(l, options),
                                                                                new JSONArray(), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                                new ArrayList<>(), audio_file));

                                                                } else {
                                                                    // When question was a string: with one piece the
                                                                    // role name itself is the question text; with two
                                                                    // pieces every role shares the second; with more,
                                                                    // role l takes piece l + 1. The parsed JSON arrays
                                                                    // are passed along as they are.
                                                                    int length = Objects.requireNonNull(question_arr).length;
                                                                    if (length == 1)
                                                                        rawData = new Practice_Raw_Data(groupNames.get(l),
                                                                                question_table, getPositionalData(l, questionArr1, 0), getPositionalData(l, question_arr3, 0),
                                                                                question_arrNew, question_arr1New, question_arr3New, getPositionalDataJSON(l, options),
                                                                                new JSONArray(), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                                new ArrayList<>(), audio_file));
                                                                    else if (length == 2)
                                                                        rawData = new Practice_Raw_Data(question_arr[1],
                                                                                question_table, getPositionalData(l, questionArr1, 0), getPositionalData(l, question_arr3, 0),
                                                                                question_arrNew, question_arr1New, question_arr3New, getPositionalDataJSON(l, options),
                                                                                new JSONArray(), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                                new ArrayList<>(), audio_file));
                                                                    else
                                                                        rawData = new Practice_Raw_Data(getPositionalData(l + 1, question_arr, 1),
                                                                                question_table, getPositionalData(l, questionArr1, 0), getPositionalData(l, question_arr3, 0),
                                                                                question_arrNew, question_arr1New, question_arr3New, getPositionalDataJSON(l, options),
                                                                                new JSONArray(), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                                new ArrayList<>(), audio_file));

                                                                }
                                                                // The null slots are placeholders; a view is built
                                                                // for a slot when its practice or role is opened.
                                                                practiceRawDataArrayList.add(rawData);
                                                                practiceRawViewList.add(null);
                                                                practice_raw_all_views.add(null);
                                                            }
                                                    } else {
                                                        // A non-roleplay practice keeps every question key
                                                        // in its raw string and array form inside one
                                                        // Practice_Raw_Data, so it gets a single slot in
                                                        // each cache.
                                                        Practice_Raw_Data rawData = new Practice_Raw_Data(question_str, question_table,
                                                                question_str1, question_str3, question_arrNew, question_arr1New,
                                                                question_arr3New, options_arrNew, new JSONArray(),
                                                                new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "",
                                                                        new ArrayList<>(), audio_file));

                                                        practiceRawDataArrayList.add(rawData);
                                                        practiceRawViewList.add(null);
                                                        practice_raw_all_views.add(null);
                                                    }

                                                    // Every Practice_Data starts with its submit and
                                                    // complete flags false. submit_answer and the timer
                                                    // walk set them later.
                                                    practice_dataArrayList.add(new Practice_Data(pid, pType, pTitle, mark, pHour, false, false,
                                                            hide_coursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent,
                                                            dpid, d_question_type, "", markingmethod, answer_key, ""));

                                                    // Adding the slot lists here keeps index k of the
                                                    // view caches aligned with index k of
                                                    // practice_dataArrayList.
                                                    praciseViewList.add(practiceRawViewList);
                                                    practice_all_views.add(practice_raw_all_views);
                                                }
                                        }

                                        // Both caches get one entry per task, even when the task
                                        // has no practices, so their outer index follows the parse
                                        // order of tasks.
                                        viewList.add(praciseViewList);
                                        praticeAllviewList.add(practice_all_views);

                                        // Each Task_Data starts at practice position 0 and not
                                        // complete. Set_Task later reads that position to restore
                                        // where the user left off.
                                        Task_Data task_data = new Task_Data(taskid, description, taskName, totalHour, totalCourseHour, taskType,
                                                taskTotalpracticeHour, practice_dataArrayList, 0, taskImg, false, 0);
                                        task_dataArrayList.add(task_data);
                                    }
                                }
                            }
                            topic_dataArrayList.add(new Topic_Data(topicid, topicTitle, topicTotal, topicHour, "", task_dataArrayList, 0));
                        }
                        // After parsing, a speaking assessment starts at once. Any other type
                        // first shows the start dialog, and only that dialog's button calls
                        // settaskData, which starts the timer.
                        clearData(0);
                        if (assessmentType.equalsIgnoreCase("speaking")) {
                            settaskData();
                        } else {
                            openAssessmentSubmitInfo();
                        }
                    }
                } else {
                    // A failure message is either text or a JSON object whose keys map to arrays.
                    // For an object, the first string of the first key's array is shown.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObject = response.getJSONObject("message");
                        Toast.makeText(this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // A network or server error only stops the progress dialog and shows a retry hint; the
            // request is not sent again.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Starts the timer before the first task is drawn. The topic strip and the practice views both
     * start at task_postion, which getData set to 0.
     */
    private void settaskData() {
        startTimer(totalduration);
        Set_Task(task_postion);
        task_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        Assessment_task_adapter task_adapter = new Assessment_task_adapter(this, topic_dataArrayList, task_postion);
        task_recycler.setAdapter(task_adapter);
    }

    /**
     * Sends one practice's answer for the role at groupPos. submitorNo 0 comes from the submit
     * button and moves the user on after success. submitorNo 1 comes from the submitAll walk: it
     * runs without the progress dialog and keeps the walk going. Nothing is sent when
     * getSubmitObject returns null.
     */
    public void submit_answer(String tid, String taskid, Practice_Data practice_data, int submitorNo) {
        clearData(0);
        try {
            JSONObject jsonObject = new JSONObject();
            // jsonObject, carrying these fields, is handed to getSubmitObject; the object that
            // call returns is what gets posted.
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("cource_id", cid);
            jsonObject.accumulate("level_id", lid);
            jsonObject.accumulate("type", "assessment");
            jsonObject.accumulate("topic_id", tid);
            jsonObject.accumulate("task_id", taskid);
            jsonObject.accumulate("practise_id", practice_data.getPractiseid());
            if (assessmentType.equalsIgnoreCase("speaking")) {
                jsonObject.accumulate("assessment_type", "speaking");
            }
            JSONObject answerObject;
            String user_answer = null;
            JSONArray user_answerArr = null;
            JSONArray answerArr = new JSONArray();
            // Roleplay practices of the speaking types listed below post the answer object as
            // returned. Any other roleplay type has its user_answer spread across all roles. Both
            // paths then set is_roleplay to true.
            if (practice_data.isIs_roleplay()) {
                switch (practice_data.getQuestiontype().toLowerCase()) {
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
                        answerObject = getSubmitObject(jsonObject, practice_data.getPractice_raw_dataList().get(groupPos), practice_data,
                                practice_data.getQuestiontype().toLowerCase(), submitorNo, 0);

                        if (answerObject == null) return;
                        break;
                    default:
                        answerObject = getSubmitObject(jsonObject, practice_data.getPractice_raw_dataList().get(groupPos), practice_data,
                                practice_data.getQuestiontype().toLowerCase(), submitorNo, 0);
                        if (answerObject == null) return;
                        // user_answer may be an array or a string, and the spreading below keeps
                        // whichever form it has.
                        if (answerObject.get("user_answer") instanceof JSONArray) {
                            user_answerArr = answerObject.getJSONArray("user_answer");
                        } else {
                            user_answer = answerObject.getString("user_answer");
                        }
                        String answer = "";

                        // only the current role carries the answer, the other roles stay blank
                        for (int j = 0; j < practice_data.getPractice_raw_dataList().size(); j++) {

                            // Three roles, groupPos 1 and an array answer give answerArr: empty
                            // string, ##, the array, ##, empty string.
                            if (user_answerArr != null) {
                                if (j == groupPos)
                                    answerArr.put(user_answerArr);
                                else
                                    answerArr.put("");
                                if (j < practice_data.getPractice_raw_dataList().size() - 1)
                                    answerArr.put("##");
                            } else {
                                // Three roles, groupPos 1 and the string answer x give a space,
                                // then " ## ", then x, then " ## ", then a space.
                                if (j == groupPos)
                                    answer = answer + user_answer;
                                else
                                    answer = answer + " ";
                                if (j < practice_data.getPractice_raw_dataList().size() - 1)
                                    answer = answer + " ## ";
                            }
                        }

                        if (user_answerArr != null) {
                            answerObject.put("user_answer", answerArr);
                        } else {
                            answerObject.put("user_answer", answer);
                        }
                }
                answerObject.put("is_roleplay", true);
            } else {
                answerObject = getSubmitObject(jsonObject, practice_data.getPractice_raw_dataList().get(groupPos), practice_data,
                        practice_data.getQuestiontype().toLowerCase(), submitorNo, 0);
                if (answerObject == null) return;
            }
            // The progress dialog appears only for a single submit; each request of the submitAll
            // walk runs without it.
            if (submitorNo != 1)
                progDialog.ProgressDialogStart();
            Json json = new Json(API.PRACTISE_SUBMIT, preferences.getSessionPost(answerObject), response -> {
                if (submitorNo != 1)
                    progDialog.ProgressDialogStop();

                // An empty response object is ignored entirely, so the screen and any running
                // submitAll walk stay where they are.
                if (response.length() != 0)
                    try {
                        if (response.getBoolean("success")) {
                            // checkSpeaking returns false while items remain queued in posList for
                            // a speaking type. Each false resubmits the same practice, one request
                            // per queued item, before the success handling below runs.
                            if (checkSpeaking(practice_data)) {
                                if (submitorNo != 1) {
                                    // For listening_speaking_multiple, movetoNextAudio decides.
                                    // When it returns false, the practice stays open and
                                    // unsubmitted. Otherwise, and for every other type, the role
                                    // on screen is marked submitted.
                                    if (practice_data.getQuestiontype().toLowerCase().equals("listening_speaking_multiple")) {
                                        if (practice_all_view.movetoNextAudio()) {
                                            current_practise_raw_data.setIs_submitted(true);
                                        } else
                                            return;
                                    } else
                                        current_practise_raw_data.setIs_submitted(true);

                                    // iCount stays 1 for a non-roleplay. For a roleplay it drops
                                    // to 0 while any role is still unsubmitted, so the practice is
                                    // completed and its submit button dimmed only after the last
                                    // role is sent.
                                    int iCount = 1;
                                    if (practice_data.isIs_roleplay()) {
                                        for (int l = 0; l < practice_data.getPractice_raw_dataList().size(); l++)
                                            if (!practice_data.getPractice_raw_dataList().get(l).isIs_submitted())
                                                iCount = 0;
                                    }
                                    if (iCount != 0) {
                                        practice_data.setIs_complete(true);
                                        practice_data.setIs_submit(true);

                                        ViewType viewType1 = curRawViewList.get(groupPos);
                                        viewType1.setView(setAlphaToSubmitBtn(viewType1, 0.5f, false));
                                        curRawViewList.set(groupPos, viewType1);
                                    }
                                    // Removing and re-inserting at pracice_pos writes the updated
                                    // Practice_Data back into the task without shifting the other
                                    // practices. The role's raw data is refreshed with
                                    // getPractiseRawData.
                                    current_task_data.getPractice_dataArrayList().remove(pracice_pos);
                                    practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
                                    current_task_data.getPractice_dataArrayList().add(pracice_pos, practice_data);

                                    // The cached view of this role is replaced by the first child
                                    // of the active practice container, so reopening the practice
                                    // shows its submitted state.
                                    ViewType viewType = curRawViewList.get(groupPos);
                                    curRawViewList.remove(groupPos);
                                    cur_practise_raw_all_view.remove(groupPos);
                                    viewType.setView(checkPractiseContainer().getChildAt(0));
                                    curRawViewList.add(groupPos, viewType);
                                    curViewList.set(pracice_pos, curRawViewList);

                                    cur_practise_raw_all_view.add(groupPos, practice_all_view);
                                    cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);

                                    // iCounter counts completed practices and f records the first
                                    // incomplete one. Flags complete, incomplete, complete give
                                    // iCounter 2 and f 1.
                                    if (current_task_data.getPractice_dataArrayList().size() != 0) {
                                        int iCounter = 0, f = -1;
                                        for (int j = 0; j < current_task_data.getPractice_dataArrayList().size(); j++) {
                                            if (current_task_data.getPractice_dataArrayList().get(j).isIs_complete())
                                                iCounter++;
                                            else if (f == -1)
                                                f = j;
                                        }
                                        // When every practice is done, the first task of this
                                        // topic is marked complete. Topics are then counted the
                                        // same way, with f2 the first incomplete topic.
                                        if (iCounter == current_task_data.getPractice_dataArrayList().size()) {
                                            topic_dataArrayList.get(task_postion).getTask_dataArrayList().get(0).setIs_complete(true);
                                            int iCounter2 = 0, f2 = -1;
                                            for (int i = 0; i < topic_dataArrayList.size(); i++) {
                                                if (topic_dataArrayList.get(i).getTask_dataArrayList().get(0).isIs_complete())
                                                    iCounter2 = iCounter2 + 1;
                                                else if (f2 == -1)
                                                    f2 = i;
                                            }
                                            // All topics complete ends the assessment. Otherwise
                                            // the next topic opens, or, from the last topic, the
                                            // first incomplete topic f2. The topic strip is
                                            // rebuilt so its selection follows task_postion.
                                            if (iCounter2 == topic_dataArrayList.size()) {
                                                backToHome(submitorNo);
                                            } else if (task_postion < topic_dataArrayList.size() - 1) {
                                                task_postion = task_postion + 1;
                                                Set_Task(task_postion);
                                                task_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                                                Assessment_task_adapter task_adapter = new Assessment_task_adapter(this, topic_dataArrayList, task_postion);
                                                task_recycler.setAdapter(task_adapter);
                                                task_recycler.smoothScrollToPosition(task_postion);
                                            } else if (f2 != -1) {
                                                task_postion = f2;
                                                Set_Task(task_postion);
                                                task_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                                                Assessment_task_adapter task_adapter = new Assessment_task_adapter(this, topic_dataArrayList, task_postion);
                                                task_recycler.setAdapter(task_adapter);
                                                task_recycler.smoothScrollToPosition(task_postion);
                                            }

                                        } else if (pracice_pos < current_task_data.getPractice_dataArrayList().size() - 1) {
                                            // The user moves on only after a finished practice
                                            // (iCount not 0). The target is the next practice when
                                            // one exists after pracice_pos, otherwise the first
                                            // incomplete one f. A roleplay with roles left stays
                                            // on its role list.
                                            if (iCount != 0) {
                                                pracice_pos++;
                                                moveToNextPrac();
                                            }
                                        } else if (f != -1) {
                                            if (iCount != 0) {
                                                // Before jumping back to f, the on-screen state is
                                                // saved, unless the role list is up (groupPos -1).
                                                if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1) {
                                                    removeAddTaskData();
                                                }
                                                pracice_pos = f;
                                                moveToNextPrac();
                                            }
                                        }
                                    }
                                } else {
                                    // In the walk, a successful submit marks the practice done and
                                    // writes it back at the walk's cursors. It then calls
                                    // submitAll, which finds the practice submitted and steps past
                                    // it through submitAllSkip.
                                    practice_data.setIs_submit(true);
                                    practice_data.setIs_complete(true);
                                    topic_dataArrayList.get(submitAllAns).getTask_dataArrayList().get(0).getPractice_dataArrayList().set(submitpractisepos, practice_data);
                                    submitAll();
                                }
                            } else {
                                // A speaking practice with items still queued is sent again for
                                // the next item after a new network check. Without a network, the
                                // error dialog stops the chain.
                                if (connectionDetector.isNetworkAvailable())
                                    submit_answer(tid, taskid, practice_data, submitorNo);
                                else
                                    connectionDetector.error_Dialog();
                            }
                        } else {
                            // The refusal message is read as in getData: an object shows its first
                            // key's first string, and text is shown as it is.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject jsonObject1 = response.getJSONObject("message");
                                Toast.makeText(this, jsonObject1.getJSONArray(jsonObject1.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // A refusal during the walk does not stop it; submitAllSkip moves past
                            // this practice.
                            if (submitorNo == 1) {
                                // Recordings still queued for the refused practice are dropped.
                                posList = null;
                                submitAllSkip();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }, error -> {
                // A network error during the walk also skips to the next practice, so one failed
                // request does not stop the others. A single submit only shows the retry hint.
                if (submitorNo != 1)
                    progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                if (submitorNo == 1) {
                    posList = null;
                    submitAllSkip();
                }
            });
            AppController.getInstance().addToRequestQueue(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the assessment. A speaking assessment, or a call with submitorNo 2, shows the success
     * dialog. Any other assessment first posts the add request through submitSpeakingRequest,
     * whose success calls back here with 2. Returns at once if the activity is already finishing
     * or destroyed.
     */
    private void backToHome(int submitorNo) {
        if (isDestroyed() || isFinishing())
            return;
        if (timedialog != null && timedialog.isShowing())
            timedialog.dismiss();
        if (submitorNo == 2) {
            openSubmitDialog();
        } else {
            if (assessmentType.equalsIgnoreCase("speaking")) {
                openSubmitDialog();
            } else {
                submitSpeakingRequest();
            }
        }
    }

    /**
     * Shows the practice at pracice_pos in the current task. The letter strip is rebuilt and
     * scrolled to that letter.
     */
    private void moveToNextPrac() {
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
        practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        checkGroupOrSingle();

        if (practice_lst.size() > 1)
            abcd_recycler.setVisibility(View.VISIBLE);
        else
            abcd_recycler.setVisibility(View.GONE);
        abcd_recycler.setAdapter(new Practice_number_adapter(this, practice_lst, pracice_pos));
        abcd_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        abcd_recycler.smoothScrollToPosition(pracice_pos);
    }

    /**
     * For the speaking types listed, walks the queue posList, where sendquegpos picks the inner
     * list and sendque the item. While the item at sendque does not equal the inner list's last
     * item, sendque advances and false is returned. On reaching it, the cursors reset, posList
     * becomes null and true is returned. An empty inner list also resets and returns true; an
     * empty posList returns true without resetting; any other type returns true at once.
     */
    private boolean checkSpeaking(Practice_Data practice_data) {
        switch (practice_data.getQuestiontype().toLowerCase()) {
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
                if (posList.size() != 0)
                    if (posList.get(sendquegpos).size() != 0) {
                        // With the inner list 4, 7, 9 and sendque 0, three calls return false,
                        // false, true, so the practice is sent three times.
                        if (posList.get(sendquegpos).get(sendque).equals(posList.get(sendquegpos).get(posList.get(sendquegpos).size() - 1))) {
                            sendquegpos = 0;
                            sendque = 0;
                            posList.clear();
                            posList = null;
                            return true;
                        } else {
                            sendque++;
                            return false;
                        }
                    } else {
                        sendquegpos = 0;
                        sendque = 0;
                        posList.clear();
                        posList = null;
                    }
        }
        return true;
    }

    /**
     * One step of the walk started by openTimeIsUpDialog. It looks at the practice at
     * submitpractisepos in the first task of topic submitAllAns. It sends that practice with
     * submitorNo 1 unless it is already submitted, and otherwise steps on through submitAllSkip.
     * The success and error handlers in submit_answer call back into submitAll or submitAllSkip,
     * so the walk sends one request at a time. An empty topic list ends the walk with nothing
     * shown.
     */
    public void submitAll() {
        if (topic_dataArrayList.size() != 0) {
            Topic_Data topic_data = topic_dataArrayList.get(submitAllAns);
            if (topic_data.getTask_dataArrayList().size() != 0) {
                Task_Data task_data = topic_data.getTask_dataArrayList().get(0);
                if (task_data.getPractice_dataArrayList().size() != 0) {
                    Practice_Data practice_data = task_data.getPractice_dataArrayList().get(submitpractisepos);
                    if (practice_data.isIs_submit())
                        submitAllSkip();
                    else
                        submit_answer(topic_data.getTid(), task_data.getTaskid(), practice_data, 1);

                } else
                    submitAllSkip();
            } else
                submitAllSkip();
        }
    }

    /**
     * Moves the submitAll cursor past the current practice, or past the current topic when it has
     * no further practice, and continues the walk. After the last topic, backToHome(1) runs.
     */
    private void submitAllSkip() {
        // With three practices in the current topic, submitpractisepos goes 0, 1, 2, and then the
        // next topic starts at 0. A topic without tasks is passed over because the first test
        // fails.
        Topic_Data topic_data = topic_dataArrayList.get(submitAllAns);
        if (topic_data.getTask_dataArrayList().size() != 0 &&
                submitpractisepos < topic_data.getTask_dataArrayList().get(0).getPractice_dataArrayList().size() - 1) {
            submitpractisepos++;
            submitAll();
        } else if (submitAllAns < topic_dataArrayList.size() - 1) {
            submitAllAns++;
            submitpractisepos = 0;
            submitAll();
        } else
            backToHome(1);
    }

    /**
     * Opens topic pos: its first task becomes current_task_data, the view caches for pos are
     * selected, and pracice_pos is restored from the position saved on the task, which is 0 on a
     * first visit. The practice letters are rebuilt, one per practice.
     */
    private void Set_Task(int pos) {
        backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = topic_dataArrayList.get(pos).getTask_dataArrayList().get(0);
        curViewList = viewList.get(pos);
        cur_practise_all_view = praticeAllviewList.get(pos);
        this.pracice_pos = current_task_data.getPracise_pos();

        current_practice_data = null;
        practice_lst = new ArrayList<>();
        // A task with no practices hides the practice area, and current_practice_data stays null.
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            for (int p = 0; p <= current_task_data.getPractice_dataArrayList().size() - 1; p++)
                practice_lst.add(abc.get(p));

            current_practice_data = current_task_data.getPractice_dataArrayList().get(this.pracice_pos);
            practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
            checkGroupOrSingle();
            frmlayout1.setVisibility(View.VISIBLE);
        } else {
            frmlayout1.setVisibility(View.GONE);
        }
        abcd_recycler.setAdapter(new Practice_number_adapter(this, practice_lst, pracice_pos));
        abcd_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Draws current_practice_data into the right container, with all view changes on the UI
     * thread. It first resets to the simple layout and empties every container. For a dependent
     * practice whose type passes checkDependency, it then switches to the dependent layout and
     * prepares the parent's read-only view. Finally it shows the role list of a roleplay, or the
     * practice view, reusing a cached view where allowed.
     */
    private void checkGroupOrSingle() {
        groupPos = 0;
        underlinecolor = "";
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();

        vsdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        runOnUiThread(() -> {
            if (depView != null) {
                depView.removeAllViewsInLayout();
                depView = null;
            }
            if (groupDepview != null) {
                groupDepview.removeAllViewsInLayout();
                groupDepview = null;
            }
            // dependentFlag -1 means no parent view is prepared. getDependetView sets 1 when the
            // parent's view was found or the parent is a roleplay, and 2 when the parent's cached
            // view is still null.
            dependentFlag = -1;
            simpleLay.setVisibility(View.VISIBLE);
            dependentLay.setVisibility(View.GONE);
            assessmentPractise_containerSimple.removeAllViewsInLayout();
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            dependent_practise_container.setVisibility(View.VISIBLE);
            practise_container_dependent.removeAllViewsInLayout();
            assessmentPractise_container = assessmentPractise_containerSimple;

            backToGroup = backToGroupSimple;
            groupSelTxt = groupSelTxtSimple;

            if (current_practice_data.isIs_dependent()) {
                // getDependency runs first because the lines after it read dependent_task_pos and
                // dependent_practise_pos. When the parent is in the topic on screen, the live
                // current_task_data object is used instead of the entry in topic_dataArrayList.
                getDependency(current_practice_data.getDependent_practise_id());

                if (dependent_task_pos == task_postion)
                    dependent_task_data = current_task_data;
                else
                    dependent_task_data = topic_dataArrayList.get(dependent_task_pos).getTask_dataArrayList().get(0);

                dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);

                if (checkDependency(current_practice_data.getDependency_type())) {
                    simpleLay.setVisibility(View.GONE);
                    dependentLay.setVisibility(View.VISIBLE);
                    nestedscrollview.fullScroll(View.FOCUS_UP);

                    backToGroup = backToGroupDependent;
                    groupSelTxt = groupSelTxtDependent;

                    // For a double dependency, the view shown belongs to the practice the parent
                    // itself depends on. The parent's dependent id is split on _, and its third
                    // and fourth parts are 1-based topic and practice positions: parts 3 and 2
                    // give tPos 2 and pPos 1.
                    if (current_practice_data.getDependency_type().contains("double")) {
                        String[] splitId = dependent_practice_data.getDependent_practise_id().trim().split("_");
                        int tPos = (Integer.valueOf(splitId[2])) - 1;
                        int pPos = (Integer.valueOf(splitId[3])) - 1;
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                        getDependetView(tPos, pPos, parent_dependent_practice_data);
                    } else
                        getDependetView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);

                    // speaking_multiple_up never shows the dependent container. For
                    // set_full_view_hide_show, the parent view is added but starts hidden, with
                    // the Show View toggle made visible.
                    if (groupQtype.equals("speaking_multiple_up")) {
                        dependent_practise_container.setVisibility(View.GONE);
                    } else {
                        if (depView != null)
                            if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                dependent_practise_container.addView(depView);
                                hideShowDependency(1);
                                hideshowDependency.setVisibility(View.VISIBLE);
                            }
                    }

                    assessmentPractise_container = practise_container_dependent;
                }
            }
            // The shared listener is set on every redraw because backToGroup may now point at the
            // other layout's card.
            backToGroup.setOnClickListener(groupBackClickListener);
            assessmentPractise_container.removeAllViews();
            curRawViewList = curViewList.get(pracice_pos);
            cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
            if (current_practice_data.isIs_roleplay()) {
                // groupPos -1 marks that the role list, not a role, is on screen; callers test for
                // it before they save state with removeAddTaskData.
                groupPos = -1;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                // Picking a role in the group view calls loadGroupItemView with that role's index.
                ViewType v = getGroupView(current_practice_data.getGroupArray(), current_practice_data.getPractice_raw_dataList(),
                        "testing", depView, (position, total, mGroupArray) -> loadGroupItemView(position, groupQtype));
                assessmentPractise_container.addView(v.getView());
                addSubmitListener();
            } else {
                groupPos = 0;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                backToGroup.setVisibility(View.GONE);
                current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
                // The view is rebuilt rather than reused in these cases: speaking_multiple_up; any
                // clock type; an empty slot; or a dependent practice whose parent view was not
                // prepared or not found (flag -1 or 2) and whose dependency type contains withdep
                // or lacks parentextra. practice_all_view is stored in the slot beside the rebuilt
                // view.
                if (groupQtype.equals("speaking_multiple_up") || groupQtype.contains("clock") || (curRawViewList.get(groupPos)) == null ||
                        (current_practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) &&
                        (current_practice_data.getDependency_type().contains("withdep") || !current_practice_data.getDependency_type().contains("parentextra")))) {
                    curRawViewList.remove(groupPos);
                    cur_practise_raw_all_view.remove(groupPos);
                    curRawViewList.add(groupPos, getView("testing", 0, current_practice_data, current_practise_raw_data,
                            current_task_data, depView, dependentFlag, dependent_practice_data, current_practice_data.getQuestiontype().toLowerCase(),
                            (version, total, mGroupArray) -> {
                            }, "assessment"));
                    cur_practise_raw_all_view.add(groupPos, practice_all_view);
                    assessmentPractise_container.addView(curRawViewList.get(groupPos).getView());
                } else {
                    // A reused view keeps its input state, and its Practice_All_View is pointed at
                    // the current data objects so it works on them rather than on older ones.
                    assessmentPractise_container.addView(curRawViewList.get(groupPos).getView());
                    practice_all_view = cur_practise_raw_all_view.get(groupPos);
                    practice_all_view.setCureentPracticeData(current_practice_data);
                    practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                    practice_all_view.setCureentTaskData(current_task_data);
                }
                addSubmitListener();
            }
        });
    }

    /**
     * Opens role mGroupArray of the current roleplay. When the parent is prepared (flag 1) and is
     * itself a roleplay, the parent's view for the same role index is shown read-only; if that
     * cached view is null or empty, flag 2 is set instead. The role's own view is always rebuilt
     * with getView and replaces the slot at the new groupPos.
     */
    private void loadGroupItemView(int mGroupArray, String qtype) {
        backToGroup.setVisibility(View.VISIBLE);
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            ViewType viewType = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(mGroupArray);
            if (viewType != null && ((ViewGroup) viewType.getView()).getChildCount() != 0) {
                viewType.setSubViewVisibleGone(0);
                // Each disableEnableSubmit call gets a code chosen by the parent's question type
                // or the dependency type, always with View.GONE. removeDependentView later applies
                // the same codes with View.VISIBLE.
                viewType.setView(disableEnableSubmit(0, viewType, View.GONE));
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    viewType.setView(disableEnableSubmit(4, viewType, View.GONE));

                if (dependent_practice_data.getPractice_raw_dataList().get(mGroupArray).getQuestion().contains("#%") &&
                        !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color"))
                    viewType.setView(disableEnableSubmit(3, viewType, View.GONE));

                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") ||
                        current_practice_data.getDependency_type().contains("set_full_view_remove_zero"))
                    viewType.setView(disableEnableSubmit(1, viewType, View.GONE));

                if (dependent_practice_data.getQuestiontype().contains("reading_no_blanks") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero"))
                    viewType.setView(disableEnableSubmit(2, viewType, View.GONE));

                // manageDependencyLay is passed 1 here and 0 in removeDependentView.
                manageDependencyLay(1, mGroupArray, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);

                groupDepview = new RelativeLayout(this);
                groupDepview.addView(viewType.getView(), vsdparams);
                // The overlay is added 100 ms later because a view's measured size is zero until
                // it has been laid out. Draw types get no overlay.
                if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    // lay a clickable overlay over the dependent view so it cannot be edited
                    new Handler().postDelayed(() -> {
                        groupDepview.removeAllViews();
                        View v = viewType.getView();
                        groupDepview.addView(v, vsdparams);
                        RelativeLayout tRelativeLayout = new RelativeLayout(this);
                        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
                                v.getMeasuredWidth(), v.getMeasuredHeight());
                        tRelativeLayout.setClickable(true);
                        tRelativeLayout.setLayoutParams(tParams);
                        groupDepview.addView(tRelativeLayout);
                    }, 100);
                }
                if (groupDepview != null) {
                    dependent_practise_container.addView(groupDepview);
                    if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                        hideShowDependency(1);
                        hideshowDependency.setVisibility(View.VISIBLE);
                    }
                }

                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers"))
                    dependentFlag = -1;
            } else
                dependentFlag = 2;
        }
        // Quotes are stripped from the role name before it becomes the title, so "A" shows as A.
        String s = current_practice_data.getGroupArray().get(mGroupArray);
        if (s.contains("\"")) {
            s = s.replaceAll("\"", "");
        }
        groupSelTxt.setText(s);
        this.groupPos = mGroupArray;
        groupQtype = qtype.toLowerCase();
        current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(mGroupArray);
        assessmentPractise_container.removeAllViewsInLayout();
        curRawViewList.remove(this.groupPos);
        cur_practise_raw_all_view.remove(this.groupPos);
        curRawViewList.add(this.groupPos, getView("testing", mGroupArray, current_practice_data, current_practise_raw_data,
                current_task_data, depView, dependentFlag, dependent_practice_data, qtype.toLowerCase(), (position, total, mGroupArray1) -> {
                }, "assessment"));
        cur_practise_raw_all_view.add(this.groupPos, practice_all_view);

        assessmentPractise_container.addView(curRawViewList.get(this.groupPos).getView());
        addSubmitListener();
    }

    /**
     * 0 shows the dependent container with a Hide View label on a blue card. Any other value hides
     * it with a Show View label on a black card. hideShowC records the current state.
     */
    @SuppressWarnings("deprecation")
    private void hideShowDependency(long visibility) {
        if (visibility == 0) {
            dependent_practise_container.setVisibility(View.VISIBLE);
            hideShowC = 1;
            hideshowdepTxt.setText("Hide View");
            hideshowDependency.setCardBackgroundColor(getResources().getColor(R.color.Read_blue));
        } else {
            dependent_practise_container.setVisibility(View.GONE);
            hideShowC = 0;
            hideshowdepTxt.setText("Show View");
            hideshowDependency.setCardBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Prepares the parent's cached view at groupPos as a read-only block inside depView. groupPos
     * is 0 here because checkGroupOrSingle reset it before calling. The changed view is removed
     * and re-inserted at the same index, so the cache keeps its order.
     */
    private void getDependetView(int tPos, int pPos, Practice_Data tPractice_data) {
        ViewType viewType;
        if (!tPractice_data.isIs_roleplay()) {
            viewType = viewList.get(tPos).get(pPos).get(groupPos);
            if (viewType != null) {
                dependentFlag = 1;
                viewList.get(tPos).get(pPos).remove(groupPos);
                viewType.setSubViewVisibleGone(0);
                viewType.setView(disableEnableSubmit(0, viewType, View.GONE));
                if (tPractice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    viewType.setView(disableEnableSubmit(4, viewType, View.GONE));

                if (tPractice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") &&
                        !tPractice_data.getQuestiontype().toLowerCase().contains("multi_color"))
                    viewType.setView(disableEnableSubmit(3, viewType, View.GONE));

                if (tPractice_data.getQuestiontype().contains("reading_total_blanks_edit") ||
                        current_practice_data.getDependency_type().contains("set_full_view_remove_zero"))
                    viewType.setView(disableEnableSubmit(1, viewType, View.GONE));

                if (tPractice_data.getQuestiontype().contains("reading_no_blanks") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero"))
                    viewType.setView(disableEnableSubmit(2, viewType, View.GONE));

                viewList.get(tPos).get(pPos).add(groupPos, viewType);

                manageDependencyLay(1, groupPos, praticeAllviewList, tPos, pPos, tPractice_data);

                depView = new RelativeLayout(this);
                depView.addView(viewType.getView(), vsdparams);
                // Inside the delayed task the view is read again from viewList, which holds the
                // same changed ViewType that was just re-inserted.
                if (!tPractice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    // lay a clickable overlay over the dependent view so it cannot be edited
                    new Handler().postDelayed(() -> {
                        depView.removeAllViews();
                        View v = viewList.get(tPos).get(pPos).get(groupPos).getView();
                        depView.addView(v, vsdparams);
                        RelativeLayout tRelativeLayout = new RelativeLayout(this);
                        RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
                                v.getMeasuredWidth(), v.getMeasuredHeight());
                        tRelativeLayout.setClickable(true);
                        tRelativeLayout.setLayoutParams(tParams);
                        depView.addView(tRelativeLayout);
                    }, 100);
                }

                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers"))
                    dependentFlag = -1;
            } else
                dependentFlag = 2;
        } else {
            // A roleplay parent sets flag 1 without a view; loadGroupItemView picks the parent's
            // view once a role is chosen.
            dependentFlag = 1;
        }
    }

    /**
     * Acts only when cardSubmit is set. A submitted practice gets setAlphaToSubmitBtn with alpha
     * 0.5 and flag false; any other gets alpha 1 and flag true. A tap submits the role on screen
     * with submitorNo 0 after a network check.
     */
    private void addSubmitListener() {
        if (cardSubmit != null) {
            ViewType viewType = curRawViewList.get(groupPos);
            if (current_practice_data.isIs_submit())
                viewType.setView(setAlphaToSubmitBtn(viewType, 0.5f, false));
            else
                viewType.setView(setAlphaToSubmitBtn(viewType, 1f, true));
            curRawViewList.set(groupPos, viewType);

            cardSubmit.setOnClickListener(view1 -> {
                if (connectionDetector.isNetworkAvailable())
                    submit_answer(topic_dataArrayList.get(task_postion).getTid(), current_task_data.getTaskid(), current_practice_data, 0);
                else
                    connectionDetector.error_Dialog();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 needs at least three results, with the first three granted. Anything less
        // asks again through allowPermission, and data is only fetched after a full grant.
        if (requestCode == 100) {
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                permission = true;
                callApi();
            } else
                allowPermission();
        }
    }

    /**
     * Switches to practice pos in the current task after saving the one on screen. The save is
     * skipped while the role list is up (groupPos -1) or when the task has no practices.
     */
    @Override
    public void position(int pos) {
        if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1) {
            removeAddTaskData();
        }
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        this.pracice_pos = pos;
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            frmlayout1.setVisibility(View.VISIBLE);
            current_practice_data = current_task_data.getPractice_dataArrayList().get(this.pracice_pos);
            practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
            checkGroupOrSingle();
        } else {
            frmlayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Each unit of time counts as one minute: time 30 gives 1800 seconds, which is also the
     * progress bar maximum. Every tick, 500 ms apart, sets progress to the elapsed seconds and
     * shows the remaining time as hh:mm:ss, so 3725000 ms left shows 01:02:05.
     */
    private void startTimer(int time) {
        int hrs = time * 60;
        assement_progressbar.setMax(hrs);
        countDownTimer = new CountDownTimer(hrs * 1000, 500) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millUntilFinished) {
                long time = millUntilFinished / 1000;
                assement_progressbar.setProgress((int) (hrs - time));
                String ms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millUntilFinished)));
                progressTxt.setText(ms);
            }

            // Also reached directly from the quit dialog. It saves the on-screen practice, stores
            // the practice position on the task, writes the task back into its topic, and opens
            // the time-up dialog, which starts the submit walk.
            @Override
            public void onFinish() {
                if (isDestroyed() || isFinishing())
                    return;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
                    removeAddTaskData();
                clearData(0);
                current_task_data.setPracise_pos(pracice_pos);
                topic_dataArrayList.get(task_postion).getTask_dataArrayList().remove(0);
                topic_dataArrayList.get(task_postion).getTask_dataArrayList().add(0, current_task_data);
                openTimeIsUpDialog();
            }
        }.start();
    }

    private void openTimeIsUpDialog() {
        // The dialog cannot be cancelled and stays until backToHome dismisses it. The walk starts
        // even when the dialog is not shown because the activity is finishing.
        timedialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        timedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timedialog.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.timeisupdialog, null, false);
        TextView timeIsUptxt = view.findViewById(R.id.timeIsUptxt);

        if (isQuitted)
            timeIsUptxt.setText("Quit Assessment !!!");

        timedialog.setContentView(view);
        timedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!(isDestroyed() || isFinishing()))
            timedialog.show();
        // The submit walk restarts at the first practice of the first topic, each practice with
        // its first role.
        submitAllAns = 0;
        submitpractisepos = 0;
        groupPos = 0;
        submitAll();
    }

    /**
     * Back never leaves the screen directly; it opens the quit confirmation.
     */
    @Override
    public void onBackPressed() {
        openAlertDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from firing after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Quit confirmation. Yes before the timer exists simply finishes the activity. Otherwise the
     * timer is cancelled and onFinish is called directly, so quitting submits everything the way a
     * time-out does, with the quit text in the dialog.
     */
    private void openAlertDialog() {
        dialog = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("Quit Assessment")
                .setMessage("Are you sure you want to quit this assessment in between?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    isQuitted = true;
                    if (countDownTimer == null) {
                        finish();
                        return;
                    }
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .create();
        if (!(isDestroyed() || isFinishing()))
            dialog.show();
    }

    /**
     * Final dialog; its button returns RESULT_OK (-1) with the launching intent and finishes the
     * activity.
     */
    private void openSubmitDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.success_dialog);

        CardView done = dialog.findViewById(R.id.done);

        done.setOnClickListener(v -> {
            dialog.dismiss();
            setResult(-1, asIntent);
            finish();
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!(isDestroyed() || isFinishing()))
            dialog.show();
    }

    /**
     * Switches topic. It saves the on-screen practice, stores pracice_pos on the task, writes the
     * task and both view caches back at task_postion, and then opens topic pos. An exception is
     * only logged, leaving the screen in whatever state it had reached.
     */
    @Override
    public void click_position(int pos) {
        try {
            if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1) {
                removeAddTaskData();
            }
            current_task_data.setPracise_pos(pracice_pos);
            topic_dataArrayList.get(this.task_postion).getTask_dataArrayList().remove(0);
            topic_dataArrayList.get(this.task_postion).getTask_dataArrayList().add(0, current_task_data);

            // Removing and then adding at the same index replaces the entry and keeps the other
            // topics in place.
            viewList.remove(task_postion);
            viewList.add(task_postion, curViewList);

            praticeAllviewList.remove(task_postion);
            praticeAllviewList.add(task_postion, cur_practise_all_view);
            this.task_postion = pos;

            clearData(0);
            Set_Task(task_postion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the practice on screen into the model and the caches before a switch. The practice is
     * taken out of the task list, its role's raw data is replaced by getPractiseRawData, and it is
     * put back at the same index. The cache slot at groupPos gets the first child of the active
     * container. Callers skip this while the role list is up, when groupPos is -1.
     */
    private void removeAddTaskData() {
        backToGroup.setVisibility(View.GONE);
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);

        Practice_Data pD = getCurrent_practice_data();

        // A dependent practice first hands the parent's view back to the parent through
        // removeDependentView, using the same double rule as checkGroupOrSingle.
        if (pD.isIs_dependent()) {
            if (pD.getDependency_type().contains("set_full_view") && pD.getDependency_type().contains("double")) {
                String[] splitId = dependent_practice_data.getDependent_practise_id().trim().split("_");
                int tPos = (Integer.valueOf(splitId[2])) - 1;
                int pPos = (Integer.valueOf(splitId[3])) - 1;
                parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                removeDependentView(tPos, pPos, parent_dependent_practice_data);
            } else
                removeDependentView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
        }
        pD.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        current_task_data.getPractice_dataArrayList().add(pracice_pos, pD);

        ViewType viewType = curRawViewList.get(groupPos);
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        viewType.setView(checkPractiseContainer().getChildAt(0));

        // A null slot is stored when the parent view was missing (flag 2) or the view's sub-view
        // state is 2, so the next visit rebuilds the view.
        if (dependentFlag == 2 || viewType.getSubViewVisibleGone() == 2)
            curRawViewList.add(groupPos, null);
        else
            curRawViewList.add(groupPos, viewType);

        cur_practise_raw_all_view.add(groupPos, practice_all_view);

        curViewList.set(pracice_pos, curRawViewList);
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        Utils.hideKeyboard(this);
    }

    /**
     * Undoes getDependetView on the parent's cached view at groupPos. When its sub-view state is 0
     * or 2, the state is set to 1, the same disableEnableSubmit codes are applied with
     * View.VISIBLE, and the view goes back to its index. Nothing happens when the slot is null or
     * already in state 1.
     */
    private void removeDependentView(int tPos, int pPos, Practice_Data tPractice_data) {
        if ((viewList.get(tPos).get(pPos).get(groupPos)) != null) {
            ViewType viewType = viewList.get(tPos).get(pPos).get(groupPos);
            if ((viewType.getSubViewVisibleGone() == 0) || (viewType.getSubViewVisibleGone() == 2)) {
                viewList.get(tPos).get(pPos).remove(groupPos);
                viewType.setSubViewVisibleGone(1);
                viewType.setView(disableEnableSubmit(0, viewType, View.VISIBLE));
                if (tPractice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    viewType.setView(disableEnableSubmit(4, viewType, View.VISIBLE));

                if (tPractice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") &&
                        !tPractice_data.getQuestiontype().toLowerCase().contains("multi_color"))
                    viewType.setView(disableEnableSubmit(3, viewType, View.VISIBLE));

                if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero") ||
                        tPractice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    viewType.setView(disableEnableSubmit(1, viewType, View.VISIBLE));

                if (tPractice_data.getQuestiontype().contains("reading_no_blanks") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero"))
                    viewType.setView(disableEnableSubmit(2, viewType, View.VISIBLE));

                viewList.get(tPos).get(pPos).add(groupPos, viewType);
                manageDependencyLay(0, groupPos, praticeAllviewList, tPos, pPos, tPractice_data);
            }
        }
    }

    /**
     * Returns the container that holds the current practice view. It is the dependent container
     * only when the practice is dependent and checkDependency accepts its type, the same test
     * checkGroupOrSingle uses.
     */
    private ViewGroup checkPractiseContainer() {
        if (current_practice_data.isIs_dependent() && checkDependency(current_practice_data.getDependency_type())) {
            return practise_container_dependent;
        } else
            return assessmentPractise_containerSimple;
    }

    /**
     * Posts a speaking request for this course, level and student to ADD_REQUEST. Success calls
     * backToHome(2), which shows the final dialog. A refusal or a network error only shows a
     * toast, and the time-up dialog has already been dismissed by then.
     */
    private void submitSpeakingRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("course_id", cid);
            jsonObject.accumulate("level_id", lid);
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("request_type", "speaking");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progDialog.ProgressDialogStart();
        Json json = new Json(API.ADD_REQUEST, preferences.getSessionPost(jsonObject), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                if (response.getBoolean("success")) {
                    backToHome(2);
                } else {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Start dialog for assessments that are not speaking. It cannot be cancelled, and the timer
     * and the first task start only when its button is tapped.
     */
    private void openAssessmentSubmitInfo() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.assessment_submit_info_dialog);

        CardView done = dialog.findViewById(R.id.CVStart);

        done.setOnClickListener(v -> {
            dialog.dismiss();
            settaskData();
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!(isDestroyed() || isFinishing()))
            dialog.show();
    }
}
