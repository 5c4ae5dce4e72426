/*
 * Shows a student's work record. getFeedList downloads the student's submitted practices and
 * feedback and groups them per task under two courses, found in the local Realm data by the titles
 * "AES" and "GES". While grouping, it counts completed tasks and topics for the overview screen.
 * setData points the cur* fields at one course's maps, and setFilterData runs them through a fixed
 * chain of filters into the RecyclerView adapter. Tapping an entry calls openPreviewDialog, which
 * fetches that practice and every practice it depends on, caching each by task and practice
 * position. Only after the last dependency has arrived does Set_Task build the preview, with
 * checkGroupOrSingle, setDepView and loadGroupItemView placing the practice, its dependency and
 * its per-group views.
 */
package com.melsaro.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Feedback;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_gk;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_stringint_map_model;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.realm_db.r_topicwisetask;
import com.melsaro.realm_db.r_total;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.ui.work_record.view.Work_record_adapter;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * The activity also receives the adapter's Get_data_after_update callback. Get_feedback_data
 * answers it with a full reload, and the end of that reload reopens whichever screen curCourse
 * names, so the user stays on the same course.
 */
public class Work_record extends BaseActivity implements Work_record_adapter.Get_data_after_update {
    Preferences preferences;
    ConnectionDetector connectionDetector;

    RelativeLayout work_record_rel, aes_rel, ges_rel;
    RelativeLayout green_work_record_rel, gray_work_record_rel;
    RelativeLayout green_aes_rel, gray_aes_rel;
    RelativeLayout green_ges_rel, gray_ges_rel;
    LinearLayout aes_ges_lin, work_record_lin;
    CardView view_aes_work_record_card, view_ges_work_record_card;
    RecyclerView work_record_recycler;
    RelativeLayout relFilters;
    LinearLayout topic_spinner_lin, task_spinner_lin, myreview_spinner_lin, subject_spinner_lin, teacher_spinner_lin, prevMainLin, prevLin;
    TextView myreview_txt, teacher_review_txt, subject_txt, task_txt, topic_txt;
    ImageView teacher_emoji, my_emoji;
    /**
     * Completed-topic counters per course. getFeedList zeroes them before each load,
     * getFilteredList raises them one answer at a time, and setOverView shows them against the
     * Realm totals.
     */
    int gesTopicCompletedCount = 0, aesTopicCompletedCount = 0;
    /**
     * Completed-task counters per course. A task counts once, on the answer that brings its number
     * of submitted practices to exactly the total_practise value stored for it in Realm.
     */
    int gesTaskCompletedCount = 0, aesTaskCompletedCount = 0;
    ArrayList<String> groupNames;
    /**
     * tempTaskids holds the task ids that survive the latest filter stage, one per key of
     * tempTaskMap. aestempTasksids and gestempTasksids list each course's task ids in the order
     * their first answer arrived, and they fix the order in which the filters walk the maps.
     */
    ArrayList<String> tempTaskids, gestempTasksids, aestempTasksids, aesTopics, gesTopics, skills;
    ArrayList<String> curTopics, taskList;
    ArrayList<String> skillsids;
    ArrayList<String> curtaskids;
    /**
     * Maps each task id of the topic picked in the topic dialog to its label, "Task N" or "GP".
     * The task dialog lists these labels and passes the chosen one with this map to
     * Utils.getKeyByValue to get current_task_id.
     */
    HashMap<String, String> taskIdsMap;
    /**
     * Each map goes from task id to one aggregate Feedback holding the summed marks, the list of
     * practice submissions and the attached teacher feedback. curtaskMap points at one course's
     * map, and tempTaskMap holds the output of the latest filter stage.
     */
    HashMap<String, Feedback> tempTaskMap, aestaskMap, gestaskMap, curtaskMap;
    /**
     * Maps each topic id to a map of task id to task label, built once per topic by
     * getAllTaskNameUsingTopicid. The size of a topic's inner map is the number of completed tasks
     * that topic needs before it counts as completed.
     */
    HashMap<String, HashMap<String, String>> topicWiseTasks;
    /**
     * Maps each topic id to how many of its tasks have been counted complete so far.
     * getFilteredList compares this count with the size of the topic's entry in topicWiseTasks.
     */
    HashMap<String, Integer> gesCompletedTaskTopicWise, aesCompletedTaskTopicWise;
    /**
     * Maps each label "Topic <sorting>" to its topic id, one map per course. Each also gets a
     * "Topic 0" entry with an empty id after loading. curTopicidsMap points at the map of the open
     * course.
     */
    HashMap<String, String> aesTopicsidsMap, gesTopicsidsMap, curTopicidsMap;
    /**
     * Preview views cached by task position, then practice position, then group position.
     * openPreviewDialog sizes the two outer levels with null slots, and the render methods fill
     * and replace entries in the innermost lists.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ViewType>> praciseViewList, curViewList;
    ArrayList<ViewType> curRawViewList;
    ArrayList<ArrayList<Practice_All_View>> practice_all_views, cur_practise_all_view;
    ArrayList<Practice_All_View> practice_raw_all_views, cur_practise_raw_all_view;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    /**
     * The entry being previewed, as [task id, practice id, task position, practice position], with
     * both positions zero-based. Only a user-started preview request sets it, so the dependency
     * requests that follow do not replace it.
     */
    JSONArray curSelPractaskArray;
    /**
     * Active filter values, where an empty string makes that stage pass everything.
     * current_skill_id holds the chosen skill title from skills, not its id from skillsids.
     */
    String current_topic_id = "", current_task_id = "", current_skill_id = "";
    String currPracticeTeacherImg = "";
    /**
     * Emoji filter values, each the string form of the position picked in the review dialog, such
     * as "2". They are empty when no emoji is chosen and are compared with the emoji strings
     * stored in each Feedback.
     */
    String cur_teacher_emoji = "", cur_my_emoji = "";
    Practice_All_View practice_all_view2;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    RealmResults<r_total> rTotal;
    ProgressBar ges_progress, aes_progress;
    TextView ges_progress_txt, aes_progress_txt;
    TextView topics_completed_ges, topics_pending_ges, tasks_completed_ges, tasks_pending_ges;
    TextView topics_completed_aes, topics_pending_aes, tasks_completed_aes, tasks_pending_aes;

    Feedback currTaskFeedback;
    ProgDialog progDialog;
    CustomDialog customDialog;
    /**
     * Parses Feedback.getUpdatedAt() when the filtered list is sorted newest first. A value in
     * another format makes parse throw, and the comparator then treats the two entries as equal.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    r_course aesRcourse, gesRcourse;
    RealmResults<r_course> rCourse;
    RealmResults<r_tasks> rTasks;
    RealmResults<r_topics> rTopics;
    RealmResults<r_topicwisetask> r_topicwisetasks;
    RealmResults<r_skills> rSkills;
    /**
     * Wrappers for a dependency view. depView wraps the view of a single practice and groupDepview
     * the view of one roleplay group. checkGroupOrSingle empties both and sets them to null before
     * each render, so an old dependency is never shown again.
     */
    RelativeLayout depView = null, groupDepview = null;
    NestedScrollView dependent_practise_container, nestedscrollview;
    ViewType groupdpvtype;
    r_topics rtopic;
    r_tasks rtask;
    RelativeLayout.LayoutParams vsdparams;
    LinearLayout.LayoutParams deptableLayparams;
    /**
     * Position of the previewed practice inside its task, read from curSelPractaskArray[3]. It
     * indexes curViewList, cur_practise_all_view and the task's practice list.
     */
    int pracice_pos = 0;
    /**
     * 0 while the dependency panel is hidden and 1 while it is shown. hideShowDependency keeps it
     * in step, and the toggle button passes the current value in, so each press flips the state.
     */
    int hideShowC = 0;
    /**
     * Index of the roleplay group on screen. It is -1 while the group list itself is shown and 0
     * for a practice with no groups. setAnswers reads the group at this index.
     */
    int groupPos;
    LinearLayout.LayoutParams tableLayparams;
    CardView backToGroup, hideshowDependency;
    TextView groupSelTxt, hideshowdepTxt;
    LinearLayout practise_container, practise_container_dependent, practise_container_simple, dependentLay, simpleLay;
    CardView backToGroupDependent, backToGroupSimple;
    TextView groupSelTxtSimple, groupSelTxtDependent;
    /**
     * Shared back-to-groups action created by Set_Task. checkGroupOrSingle attaches it to
     * whichever back button, simple or dependent, is current at the time.
     */
    View.OnClickListener groupBackClickListener;
    /**
     * Reset to false for each answer in getFeedList. getFilteredList sets it true only on the
     * answer that completes its task, and only then is the task added to its topic's count.
     */
    boolean isVerifiedTask;
    RadioGroup rdG;
    RadioButton all, pending, completed;
    /**
     * The course to redraw after a reload: "AES", "GES", or "" for the overview. The course tabs
     * and cards set it, and the overview tab clears it.
     */
    String curCourse = "";

    /**
     * Looks up all views, loads the course rows, totals and skills from Realm, starts the feedback
     * download and wires the filter and tab listeners. Every listener relies on state that exists
     * only once the download has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_record);

        // FORCE SCREEN TO BE IN LEFT-TO-RIGHT MODE
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Helpers that take this activity as their context. get_cource_level_topic_task serves
        // every Realm query in this class, and practice_all_view2 builds the teacher-audio view in
        // Set_Task.
        practice_all_view2 = new Practice_All_View(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(Work_record.this);
        customDialog = new CustomDialog(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        connectionDetector = new ConnectionDetector(this);
        work_record_recycler = findViewById(R.id.word_record_recycler);
        gray_aes_rel = findViewById(R.id.aes_gray_rel);
        green_aes_rel = findViewById(R.id.aes_green_rel);
        teacher_spinner_lin = findViewById(R.id.teacher_spinner_lin);
        myreview_spinner_lin = findViewById(R.id.myreview_spinner_lin);
        teacher_review_txt = findViewById(R.id.teacher_review_txt);
        myreview_txt = findViewById(R.id.myreview_txt);
        teacher_emoji = findViewById(R.id.teacher_emoji);
        my_emoji = findViewById(R.id.my_emoji);
        gray_ges_rel = findViewById(R.id.ges_gray_rel);
        green_ges_rel = findViewById(R.id.ges_green_rel);
        gray_work_record_rel = findViewById(R.id.gray_work_record);
        green_work_record_rel = findViewById(R.id.green_work_record);
        aes_rel = findViewById(R.id.aes_rel);
        ges_rel = findViewById(R.id.ges_rel);
        work_record_rel = findViewById(R.id.work_record_rel);
        relFilters = findViewById(R.id.relFilters);
        view_aes_work_record_card = findViewById(R.id.view_aes_work_record_card);
        view_ges_work_record_card = findViewById(R.id.view_ges_work_record_card);
        aes_ges_lin = findViewById(R.id.ges_aes_lin);
        work_record_lin = findViewById(R.id.work_record_lin);
        topic_spinner_lin = findViewById(R.id.topic_spinner_lin);
        task_spinner_lin = findViewById(R.id.task_spinner_lin);
        subject_spinner_lin = findViewById(R.id.subject_spinner_lin);
        topic_txt = findViewById(R.id.topic_txt);
        task_txt = findViewById(R.id.task_txt);
        subject_txt = findViewById(R.id.subject_txt);
        topic_txt.setSelected(true);
        task_txt.setSelected(true);
        subject_txt.setSelected(true);
        rdG = findViewById(R.id.rdG);
        all = findViewById(R.id.all_btn);
        pending = findViewById(R.id.pending_btn);
        completed = findViewById(R.id.complete_task_btn);

        topics_completed_ges = findViewById(R.id.topics_completed_ges);
        topics_pending_ges = findViewById(R.id.topics_pending_ges);
        tasks_completed_ges = findViewById(R.id.tasks_completed_ges);
        tasks_pending_ges = findViewById(R.id.tasks_pending_ges);

        topics_completed_aes = findViewById(R.id.topics_completed_aes);
        topics_pending_aes = findViewById(R.id.topics_pending_aes);
        tasks_completed_aes = findViewById(R.id.tasks_completed_aes);
        tasks_pending_aes = findViewById(R.id.tasks_pending_aes);
        ges_progress = findViewById(R.id.ges_progress);
        aes_progress = findViewById(R.id.aes_progress);
        ges_progress_txt = findViewById(R.id.ges_progress_txt);
        aes_progress_txt = findViewById(R.id.aes_progress_txt);
        prevMainLin = findViewById(R.id.prevmainLin);
        prevLin = findViewById(R.id.prevLin);


        // The screen opens on the overview tab. The work record panel is highlighted in green and
        // visible, both course panels are gray, and the per-course list with its filters stays
        // hidden.
        green_aes_rel.setVisibility(View.GONE);
        gray_aes_rel.setVisibility(View.VISIBLE);
        gray_ges_rel.setVisibility(View.VISIBLE);
        green_ges_rel.setVisibility(View.GONE);
        gray_work_record_rel.setVisibility(View.GONE);
        green_work_record_rel.setVisibility(View.VISIBLE);
        aes_ges_lin.setVisibility(View.GONE);
        work_record_lin.setVisibility(View.VISIBLE);

        // Course rows are told apart only by their title. A row whose title matches neither string
        // is ignored, and aesRcourse or gesRcourse stays null when no row carries its title.
        // getFeedList compares each answer's course id with aesRcourse.
        rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
        Timber.tag("COURSE").e("" + get_cource_level_topic_task.getDatafromDb(r_course.class));
        if (rCourse.size() != 0) {
            for (int i = 0; i < rCourse.size(); i++) {
                if (rCourse.get(i).getTitle().equals("AES")) {
                    aesRcourse = rCourse.get(i);
                } else if (rCourse.get(i).getTitle().equals("GES")) {
                    gesRcourse = rCourse.get(i);
                }
            }
        }
        // Level-wise totals that setOverView reads later. Only the first row of the result is
        // used.
        rTotal = get_cource_level_topic_task.getDatafromDb(r_total.class);

        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int i = 0; i < rSkills.size(); i++) {
                skills.add(rSkills.get(i).getTitle());
                skillsids.add(rSkills.get(i).getId());
            }
        }
        // Index 0 of both lists is the All choice, with an empty id. This keeps the positions of
        // the skill dialog in line with the list, and position 0 clears the skill filter.
        skills.add(0, "All");
        skillsids.add(0, "");

        // The request is asynchronous. The counters, maps and topic lists used by the listeners
        // below exist only after its response has arrived.
        getFeedList();

        // Any change of the radio buttons reruns the whole filter chain from stage 0. The pending
        // and completed stages read the radio buttons directly rather than any stored value.
        rdG.setOnCheckedChangeListener((group, checkedId) -> setFilterData(0));

        // Topic picker. Position 0 is All and clears the topic. Any other position turns the label
        // into a topic id through curTopicidsMap, takes that topic's task labels from
        // topicWiseTasks, and sorts them for the task picker.
        topic_spinner_lin.setOnClickListener(view -> {
            if (curTopics != null && curTopics.size() != 0) {
                customDialog.openListDialog("SELECT TOPIC", curTopics, topic_txt, R.color.work_record_green, position -> {
                    int docpos = position;
                    taskList = new ArrayList<>();
                    taskIdsMap = new HashMap<>();
                    if (docpos != 0) {
                        current_topic_id = curTopicidsMap.get(curTopics.get(docpos));
                        Timber.tag("SELECTED_TOPIC_ID").e(current_topic_id);

                        taskIdsMap = topicWiseTasks.get(current_topic_id);
                        taskList = new ArrayList<>(taskIdsMap.values());
                        if (taskList.contains("GP")) {
                            taskList.remove("GP");
                            // Labels are compared by the number after the space, so "Task 10"
                            // comes after "Task 9". "GP" has no number, so it is taken out before
                            // sorting and added back at the end. Example: {Task 3, GP, Task 1}
                            // becomes [All, Task 1, Task 3, GP].
                            Collections.sort(taskList, (item1, item2) ->
                                    Integer.valueOf(item1.split(" ")[1]) - Integer.valueOf(item2.split(" ")[1]));
                            taskList.add("GP");
                        } else {
                            Collections.sort(taskList, (item1, item2) ->
                                    Integer.valueOf(item1.split(" ")[1]) - Integer.valueOf(item2.split(" ")[1]));
                        }
                        taskList.add(0, "All");
                        // Picking a topic resets the task label to All but keeps current_task_id.
                        // The task stage still passes everything, because it also treats the label
                        // All as no filter.
                        task_txt.setText("All");
                    } else {
                        // With All chosen, the task list holds only All and current_topic_id is
                        // empty. The task picker then refuses to open and asks for a topic first.
                        taskList.add(0, "All");
                        taskIdsMap.put("Topic 0", "");
                        current_topic_id = "";
                        task_txt.setText("All");
                    }
                    setFilterData(0);
                });
            } else {
                Toast.makeText(this, "Topics not available", Toast.LENGTH_SHORT).show();
            }
        });

        // Task picker, usable only once a topic is chosen. Position 0 clears the task filter. Any
        // other label goes with taskIdsMap to Utils.getKeyByValue, and the result becomes the id
        // the task stage compares with Feedback.getTaskid().
        task_spinner_lin.setOnClickListener(view -> {
            if (!current_topic_id.equals("")) {
                if (taskList.size() != 0) {
                    customDialog.openListDialog("SELECT TASK", taskList, task_txt, R.color.work_record_green, position -> {
                        int docpos = position;
                        if (docpos != 0) {
                            current_task_id = Utils.getKeyByValue(taskIdsMap, taskList.get(docpos));
                        } else {
                            current_task_id = "";
                        }
                        setFilterData(0);
                    });
                } else {
                    Toast.makeText(this, "Tasks not available...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "First select the topic...", Toast.LENGTH_SHORT).show();
            }
        });
        // Skill picker. The stored value is the skill title at the chosen position. The skill
        // stage keeps entries whose task name contains that title as a substring.
        subject_spinner_lin.setOnClickListener(view -> {
            if (skills != null && skills.size() != 0) {
                customDialog.openListDialog("SELECT SKILL", skills, subject_txt, R.color.work_record_green, position -> {
                    int docpos = position;
                    if (docpos != 0) {
                        current_skill_id = skills.get(docpos);
                    } else {
                        current_skill_id = "";
                    }

                    setFilterData(0);
                });
            } else {
                Toast.makeText(this, "Skills not available", Toast.LENGTH_SHORT).show();
            }
        });

        teacher_spinner_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review pickers. A position above 0 hides the text label, shows the emoji image
                // and makes the string of that position the filter value. Position 0 restores the
                // label and clears the filter. The emoji stages also require the ImageView to be
                // visible before they filter.
                customDialog.showReviewDialog(teacher_emoji, "TEACHER REVIEW", new Click_listener() {
                    @Override
                    public void click_position(int pos) {
                        if (pos > 0) {
                            teacher_review_txt.setVisibility(View.GONE);
                            teacher_emoji.setVisibility(View.VISIBLE);
                            cur_teacher_emoji = String.valueOf(pos);
                        } else {
                            teacher_review_txt.setVisibility(View.VISIBLE);
                            teacher_emoji.setVisibility(View.GONE);
                            cur_teacher_emoji = "";
                        }
                        setFilterData(0);
                    }
                });
            }
        });
        myreview_spinner_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the teacher review, but the value is matched against each entry's
                // own task emoji instead of the teacher's.
                customDialog.showReviewDialog(my_emoji, "MY REVIEW", new Click_listener() {
                    @Override
                    public void click_position(int pos) {
                        if (pos > 0) {
                            myreview_txt.setVisibility(View.GONE);
                            my_emoji.setVisibility(View.VISIBLE);
                            cur_my_emoji = String.valueOf(pos);
                        } else {
                            myreview_txt.setVisibility(View.VISIBLE);
                            my_emoji.setVisibility(View.GONE);
                            cur_my_emoji = "";
                        }
                        setFilterData(0);
                    }
                });
            }
        });
        // The course cards and the course tabs show the same panels and the filter row. The cards
        // also set curCourse before calling setData, which sets it again itself.
        view_aes_work_record_card.setOnClickListener(view -> {
            green_aes_rel.setVisibility(View.VISIBLE);
            gray_aes_rel.setVisibility(View.GONE);
            gray_ges_rel.setVisibility(View.VISIBLE);
            green_ges_rel.setVisibility(View.GONE);
            gray_work_record_rel.setVisibility(View.VISIBLE);
            green_work_record_rel.setVisibility(View.GONE);
            aes_ges_lin.setVisibility(View.VISIBLE);
            work_record_lin.setVisibility(View.GONE);
            relFilters.setVisibility(View.VISIBLE);
            curCourse = "AES";
            setData("AES");
        });
        view_ges_work_record_card.setOnClickListener(view -> {
            green_aes_rel.setVisibility(View.GONE);
            gray_aes_rel.setVisibility(View.VISIBLE);
            gray_ges_rel.setVisibility(View.GONE);
            green_ges_rel.setVisibility(View.VISIBLE);
            gray_work_record_rel.setVisibility(View.VISIBLE);
            green_work_record_rel.setVisibility(View.GONE);
            aes_ges_lin.setVisibility(View.VISIBLE);
            work_record_lin.setVisibility(View.GONE);
            relFilters.setVisibility(View.VISIBLE);
            curCourse = "GES";
            setData("GES");
        });
        aes_rel.setOnClickListener(view -> {
            green_aes_rel.setVisibility(View.VISIBLE);
            gray_aes_rel.setVisibility(View.GONE);
            gray_ges_rel.setVisibility(View.VISIBLE);
            green_ges_rel.setVisibility(View.GONE);
            gray_work_record_rel.setVisibility(View.VISIBLE);
            green_work_record_rel.setVisibility(View.GONE);
            aes_ges_lin.setVisibility(View.VISIBLE);
            work_record_lin.setVisibility(View.GONE);
            relFilters.setVisibility(View.VISIBLE);
            setData("AES");
        });
        ges_rel.setOnClickListener(view -> {
            green_aes_rel.setVisibility(View.GONE);
            gray_aes_rel.setVisibility(View.VISIBLE);
            gray_ges_rel.setVisibility(View.GONE);
            green_ges_rel.setVisibility(View.VISIBLE);
            gray_work_record_rel.setVisibility(View.VISIBLE);
            green_work_record_rel.setVisibility(View.GONE);
            aes_ges_lin.setVisibility(View.VISIBLE);
            work_record_lin.setVisibility(View.GONE);
            relFilters.setVisibility(View.VISIBLE);
            setData("GES");
        });
        // Back to the overview. Clearing curCourse makes a later reload through Get_feedback_data
        // return here, and setOverView redraws the figures from the current counters.
        work_record_rel.setOnClickListener(view -> {
            green_aes_rel.setVisibility(View.GONE);
            gray_aes_rel.setVisibility(View.VISIBLE);
            gray_ges_rel.setVisibility(View.VISIBLE);
            green_ges_rel.setVisibility(View.GONE);
            gray_work_record_rel.setVisibility(View.GONE);
            green_work_record_rel.setVisibility(View.VISIBLE);
            aes_ges_lin.setVisibility(View.GONE);
            work_record_lin.setVisibility(View.VISIBLE);
            relFilters.setVisibility(View.GONE);
            curCourse = "";
            setOverView();
        });
    }

    /**
     * Shows the dependency panel when given 0 and hides it otherwise, keeping hideShowC, the
     * button text and the button colour in step. The toggle passes hideShowC, so each press flips
     * the panel. The render methods pass 1 to start the panel collapsed.
     */
    private void hideShowDependency(long i) {
        if (i == 0) {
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
     * Runs the filter stages in a fixed order by calling itself with the next stage number: topic,
     * task, skill, teacher emoji, own emoji, pending, completed, and display at 7. Each stage
     * reads tempTaskMap and tempTaskids as written by the stage before it, and stage 0 starts from
     * the whole course in curtaskMap and curtaskids. Starting at any other stage would reuse the
     * results of the previous run.
     */
    private void setFilterData(int pos) {
        switch (pos) {
            case 0:
                tempTaskMap = getFilteredNotes("topic", curtaskMap, curtaskids);
                setFilterData(1);
                break;
            case 1:
                tempTaskMap = getFilteredNotes("task", tempTaskMap, tempTaskids);
                setFilterData(2);
                break;
            case 2:
                tempTaskMap = getFilteredNotes("skill", tempTaskMap, tempTaskids);
                setFilterData(3);
                break;

            case 3:
                tempTaskMap = getFilteredNotes("teacher", tempTaskMap, tempTaskids);
                setFilterData(4);
                break;
            case 4:
                tempTaskMap = getFilteredNotes("my", tempTaskMap, tempTaskids);
                setFilterData(5);
                break;
            case 5:
                tempTaskMap = getFilteredNotes("pending", tempTaskMap, tempTaskids);
                setFilterData(6);
                break;
            case 6:
                tempTaskMap = getFilteredNotes("completed", tempTaskMap, tempTaskids);
                setFilterData(7);
                break;
            case 7:
                // Stage 7 orders entries by update time, newest first, because the comparator
                // compares the second entry's time with the first's. When either time fails to
                // parse, the pair compares as equal, and the stable Collections.sort leaves those
                // two in their current order.
                ArrayList<Feedback> feedbacklist = new ArrayList<>(tempTaskMap.values());
                Collections.sort(feedbacklist, (feedback, t1) -> {
                    try {
                        return dateFormat.parse(t1.getUpdatedAt()).compareTo(dateFormat.parse(feedback.getUpdatedAt()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                });
                work_record_recycler.setVisibility(View.VISIBLE);
                // The first callback receives an array that openPreviewDialog reads as [task id,
                // practice id, task position, practice position]. The second and third store a
                // Feedback and an image string, which Set_Task and checkGroupOrSingle read when
                // the preview is built.
                Work_record_adapter adapter = new Work_record_adapter(this, feedbacklist, attempted_array -> {
                    openPreviewDialog(true, attempted_array);
                    try {
                        // Marks the entry as read in three places. The first is the Feedback
                        // instance in the shown list, found with indexOf on the curtaskMap entry.
                        // The second is both course maps, through setFeedbackFlagTrue, and the
                        // third is the server, through getSetFlag. notifyDataSetChanged redraws
                        // the rows with the new flag.
                        Feedback qPos = feedbacklist.get(feedbacklist.indexOf(curtaskMap.get(attempted_array.getString(0))));
                        qPos.getFeedbackObj().setIs_read(true);
                        setFeedbackFlagTrue(attempted_array.getString(0));
                        Objects.requireNonNull(work_record_recycler.getAdapter()).notifyDataSetChanged();
                        getSetFlag(curtaskMap.get(attempted_array.getString(0)).getFeedbackObj().getFid());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, taskFeed -> currTaskFeedback = taskFeed, img -> currPracticeTeacherImg = img, null);

                work_record_recycler.setAdapter(adapter);
                work_record_recycler.setLayoutManager(new LinearLayoutManager(this));
                break;
        }
    }

    /**
     * Fetches one practice, parses it and stores it in the task and practice caches. It then
     * either follows that practice's dependency with another call (isnew false) or builds the
     * preview with Set_Task. data is [task id, practice id, task position, practice position],
     * with zero-based positions. Only the first call, with isnew true, shows the progress dialog,
     * resets the caches and records curSelPractaskArray.
     */
    private void openPreviewDialog(boolean isnew, JSONArray data) {
        if (connectionDetector.isNetworkAvailable()) {
            if (isnew) {
                curSelPractaskArray = data;
                progDialog.ProgressDialogStart();
            }
            Json jsonReq = null;
            try {
                // The query string is built by hand from the stored student id, the task id, the
                // practice id and whatever preferences.getSessionGet() appends.
                jsonReq = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") + "&taskid=" + data.getString(0) + "&practiseid=" + data.getString(1) + preferences.getSessionGet(), response -> {
                    if (isnew) {
                        progDialog.ProgressDialogStop();
                    }
                    Timber.tag("RESPONSE_PREVIEW").e(response.toString());
                    try {
                        if (response.getBoolean("success")) {
                            // Starts as null so the code below can tell whether it reused the
                            // practice list of a task that is already cached.
                            practice_dataArrayList = null;

                            if (isnew) {
                                task_dataArrayList = new ArrayList<>();
                                viewList = new ArrayList<>();
                                praticeAllviewList = new ArrayList<>();

                                // Gives each of the three caches taskPosition + 1 slots, so the
                                // set calls at the end are in range. For data[2] = "2", each list
                                // gets three nulls.
                                for (int i = 0; i < Integer.parseInt(data.getString(2)) + 1; i++) {
                                    task_dataArrayList.add(null);
                                    viewList.add(null);
                                    praticeAllviewList.add(null);
                                }
                            } else {
                                // A dependency request reuses the practice list of a task that is
                                // already cached and pads it with nulls up to practicePosition +
                                // 1. With size 1 and data[3] = "3", x is 3, so slots 1 to 3 are
                                // added to the practice, view and Practice_All_View lists alike.
                                if (task_dataArrayList.get(Integer.parseInt(data.getString(2))) != null) {

                                    practice_dataArrayList = task_dataArrayList.get(Integer.parseInt(data.getString(2))).getPractice_dataArrayList();

                                    praciseViewList = viewList.get(Integer.parseInt(data.getString(2)));
                                    practice_all_views = praticeAllviewList.get(Integer.parseInt(data.getString(2)));
                                    //noinspection ConstantConditions
                                    if (practice_dataArrayList != null) {
                                        int size = practice_dataArrayList.size();
                                        if (size < Integer.parseInt(data.getString(3)) + 1) {
                                            int x = (Integer.parseInt(data.getString(3)) + 1) - (size);
                                            for (int j = size; j < (size + x); j++) {
                                                practice_dataArrayList.add(j, null);
                                                praciseViewList.add(j, null);
                                                practice_all_views.add(j, null);
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached on the first call, and whenever the task slot was still
                            // empty. Each of the three per-task lists gets practicePosition + 1
                            // nulls, so index data[3] can be set below.
                            if (practice_dataArrayList == null) {
                                practice_dataArrayList = new ArrayList<>();
                                praciseViewList = new ArrayList<>();
                                practice_all_views = new ArrayList<>();
                                for (int i = 0; i < Integer.parseInt(data.getString(3)) + 1; i++) {
                                    practice_dataArrayList.add(null);
                                    praciseViewList.add(null);
                                    practice_all_views.add(null);
                                }
                            }
                            // Per-group raw data and view slots for this one practice. Each group
                            // added below gets a matching null view and null Practice_All_View
                            // slot, so the three lists keep the same length.
                            practiceRawDataArrayList = new ArrayList<>();
                            curRawViewList = new ArrayList<>();
                            practice_raw_all_views = new ArrayList<>();

                            // Required keys are read with getString or getBoolean, and a missing
                            // one throws into the catch at the end, leaving the preview unbuilt.
                            // Optional keys fall back to the defaults set here, such as mark "0",
                            // markingmethod "manual" and all flags false.
                            JSONObject practice_data = response.getJSONObject("result");
                            String id = practice_data.getString("id");
                            String Type = practice_data.getString("type");
                            String Title = practice_data.getString("title");
                            JSONArray questionArray = new JSONArray();
                            JSONArray question_2Array = new JSONArray();
                            JSONArray question_3Array = new JSONArray();
                            JSONArray user_answerArray = new JSONArray();
                            JSONArray correct_answerArray = new JSONArray();
                            JSONArray optionsArray = new JSONArray();
                            String mark = "0";
                            if (practice_data.has("mark")) {
                                mark = practice_data.getString("mark");
                            }
                            String marks_gained = "";
                            if (practice_data.has("marks_gained")) {
                                marks_gained = practice_data.getString("marks_gained");
                            }
                            String Hours = practice_data.getString("hours");
                            Boolean is_complete = false;
                            if (practice_data.has("is_complete")) {
                                is_complete = practice_data.getBoolean("is_complete");
                            }
                            Boolean hide_coursebook = false;
                            if (practice_data.has("hide_coursebook")) {
                                hide_coursebook = practice_data.getBoolean("hide_coursebook");
                            }
                            boolean is_roleplay = false;
                            if (practice_data.has("is_roleplay")) {
                                is_roleplay = practice_data.getBoolean("is_roleplay");
                            }
                            boolean is_dependent = false;
                            if (practice_data.has("is_dependent")) {
                                is_dependent = practice_data.getBoolean("is_dependent");
                            }
                            String dependingPractiseId = "";
                            if (practice_data.has("dependingpractiseid")) {
                                dependingPractiseId = practice_data.getString("dependingpractiseid");
                            }
                            String typeofdependingpractice = "";
                            if (practice_data.has("typeofdependingpractice")) {
                                typeofdependingpractice = practice_data.getString("typeofdependingpractice");
                            }
                            String markingmethod = "manual";
                            if (practice_data.has("markingmethod")) {
                                markingmethod = practice_data.getString("markingmethod");
                            }
                            // question, question_2 and question_3 follow one scheme. A missing key
                            // gives a one-element array holding "". A practice that is not
                            // roleplay gets null and keeps only the raw JSON or string. A roleplay
                            // practice has its value split with getSplittedData.
                            String[] question;
                            String question_title = "";
                            String TempQuestion = "";
                            int isRole = 0;
                            boolean hasRole = true;

                            if (practice_data.has("question")) {
                                // An array value sets isRole to 1, which later changes where group
                                // names and group questions are read from. When the serialized
                                // array contains "{}", that text is removed before splitting.
                                // Three types split on commas, and the rest on a quoted "##"
                                // element between commas.
                                if (practice_data.get("question") instanceof JSONArray) {
                                    questionArray = practice_data.getJSONArray("question");
                                    if (is_roleplay) {
                                        boolean ans_in_dep = questionArray.toString().contains("{}");
                                        if (ans_in_dep) {
                                            question = getSplittedData(questionArray.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                        } else {
                                            if (Type.equals("speaking_multiple_single_image") || Type.equals("drag_drop") || Type.equals("drag_drop_speaking_up")) {
                                                question = getSplittedData(questionArray.toString().trim(), ",", ",");
                                            } else {
                                                question = getSplittedData(questionArray.toString().trim(), "##", ",\\\"##\\\",");
                                            }
                                        }
                                        question_title = "";
                                        isRole = 1;
                                    } else {
                                        question = null;
                                    }
                                } else {
                                    TempQuestion = practice_data.getString("question");
                                    if (is_roleplay) {
                                        if (Type.equals("board_game")) {
                                            // For a roleplay board_game, the question string holds
                                            // a title before "#!" and the body after it. Only the
                                            // body is split into groups, and the title goes into
                                            // the Practice_Raw_Data and Practice_Data.
                                            question_title = TempQuestion.trim().split("#!")[0];
                                            TempQuestion = TempQuestion.trim().split("#!")[1];
                                        }
                                        question = getSplittedData(TempQuestion, "##", "##");
                                    } else {
                                        question = null;
                                    }
                                }
                            } else {
                                question = new String[]{""};
                            }
                            String que2 = "";
                            String[] question_2 = null;
                            if (practice_data.has("question_2")) {
                                if (practice_data.get("question_2") instanceof JSONArray) {
                                    question_2Array = practice_data.getJSONArray("question_2");
                                    // hasRole ends false when question_2 or question_3 contained
                                    // "{}". The roleplay step below then swaps which of question
                                    // and question_2 supplies the group names.
                                    if (is_roleplay) {
                                        hasRole = true;
                                        boolean ans_in_dep = question_2Array.toString().contains("{}");
                                        if (ans_in_dep) {
                                            hasRole = false;
                                            question_2 = getSplittedData(question_2Array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                        } else {
                                            question_2 = getSplittedData(question_2Array.toString().trim(), "##", ",\\\"##\\\",");
                                        }

                                    } else {
                                        question_2 = null;
                                    }
                                } else {
                                    que2 = practice_data.getString("question_2");
                                    question_2 = null;
                                    if (is_roleplay) {
                                        question_2 = getSplittedData(que2, "##", "##");
                                    }
                                }
                            } else {
                                question_2 = new String[]{""};
                                hasRole = true;
                            }
                            String[] question_3 = null;
                            String que3 = "";
                            if (practice_data.has("question_3")) {
                                if (practice_data.get("question_3") instanceof JSONArray) {
                                    question_3Array = practice_data.getJSONArray("question_3");
                                    if (is_roleplay) {
                                        boolean ans_in_dep = question_3Array.toString().contains("{}");
                                        if (ans_in_dep) {
                                            question_3 = getSplittedData(question_3Array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            hasRole = false;
                                        } else {
                                            question_3 = getSplittedData(question_3Array.toString().trim(), "##", ",\\\"##\\\",");
                                        }
                                    }
                                } else {
                                    que3 = practice_data.getString("question_3");
                                    if (is_roleplay) {
                                        question_3 = getSplittedData(que3, "##", "##");
                                    }
                                }
                            } else {
                                question_3 = new String[]{""};
                            }

                            //#### ANSWER ####
                            String[] user_answer = null;
                            // Student and correct answers follow the same scheme as the questions.
                            // For a practice that is not roleplay, the raw string and array are
                            // kept in answer, Tempanswer, user_answerArray and correct_answerArray
                            // for its single group.
                            String answer = "";
                            if (practice_data.has("user_answer")) {
                                if (practice_data.get("user_answer") instanceof JSONArray) {
                                    user_answerArray = practice_data.getJSONArray("user_answer");
                                    if (is_roleplay) {
                                        user_answer = getSplittedData(user_answerArray.toString(), "##", ",\\\"##\\\",");
                                    }
                                } else {
                                    answer = practice_data.getString("user_answer");
                                    if (is_roleplay) {
                                        user_answer = getSplittedData(answer, "##", "##");
                                    } else {
                                        user_answer = null;
                                    }
                                }
                            } else {
                                user_answer = new String[]{""};
                            }

                            String[] correct_answer = null;
                            String Tempanswer = "";
                            if (practice_data.has("correct_answer")) {
                                if (practice_data.get("correct_answer") instanceof JSONArray) {
                                    correct_answerArray = practice_data.getJSONArray("correct_answer");
                                    if (is_roleplay) {
                                        correct_answer = getSplittedData(correct_answerArray.toString(), "##", ",\\\"##\\\",");
                                    }
                                } else {
                                    Tempanswer = practice_data.getString("correct_answer");
                                    if (is_roleplay) {
                                        correct_answer = getSplittedData(Tempanswer, "##", "##");
                                    } else {
                                        correct_answer = null;
                                    }

                                }
                            } else {
                                correct_answer = new String[]{""};
                            }

                            String question_table = "";
                            if (practice_data.has("question_table")) {
                                question_table = practice_data.getString("question_table");
                            } else {
                                question_table = "";
                            }

                            // With no options key, the fallback is a one-element array holding
                            // "[]", the text of the still-empty optionsArray. With the key,
                            // practices that are not roleplay get null, and roleplay ones are
                            // split on a bracketed "##" element.
                            String[] options = new String[0];
                            if (practice_data.has("options")) {
                                optionsArray = practice_data.getJSONArray("options");
                                if (is_roleplay) {
                                    options = getSplittedData(optionsArray.toString(), "##", ",\\[\\\"##\\\"\\],");
                                } else {
                                    options = null;
                                }
                            } else {
                                options = new String[]{optionsArray.toString()};
                            }

                            String audio_file = "";
                            if (practice_data.has("audio_file")) {
                                audio_file = practice_data.getString("audio_file");
                            }

                            // A roleplay practice becomes one Practice_Raw_Data per group. The
                            // group names come from the first element of main_array, split on
                            // "@@", and group i takes the i-th piece of the other arrays through
                            // getPositionalData and getPositionalDataJSON.
                            if (is_roleplay) {
                                String[] array_to_apball, main_array;
                                if (hasRole) {
                                    array_to_apball = question_2;
                                    main_array = question;
                                } else {
                                    array_to_apball = question;
                                    main_array = question_2;
                                }
                                // When question arrived as an array, its first element still
                                // carries the JSON brackets, so they are stripped before the
                                // element is split into group names.
                                if (isRole == 1) {
                                    String in1 = Objects.requireNonNull(Objects.requireNonNull(main_array[0]).replace("[", "").trim()).replace("]", "").trim();
                                    groupNames = new ArrayList<>(Arrays.asList(getSplittedData(in1, "@@", "@@")));
                                } else {
                                    groupNames = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(main_array)[0], "@@", "@@")));
                                }
                                if (groupNames.size() != 0) {
                                    for (int i = 0; i < groupNames.size(); i++) {
                                        Practice_Raw_Data practice_raw_data;
                                        if (isRole == 1) {
                                            //noinspection ConstantConditions
                                            if (main_array.length == 2) {
                                                // For array-based questions, a main_array of exactly
                                                // two elements gives every group the second element,
                                                // wrapped again in a leading "[", as its question
                                                // array. Otherwise group i takes element i + 1,
                                                // since element 0 holds the group names.
                                                practice_raw_data = new Practice_Raw_Data(question_title, question_table, que2, que3, new JSONArray("[" + main_array[1]), getPositionalDataJSON(i, array_to_apball), getPositionalDataJSON(i, question_3), getPositionalDataJSON(i, options), new JSONArray(), getPositionalData(i, user_answer, 0), getPositionalData(i, correct_answer, 0), getPositionalDataJSON(i, user_answer), getPositionalDataJSON(i, correct_answer), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                            } else {
                                                practice_raw_data = new Practice_Raw_Data(question_title, question_table, que2, que3, getPositionalDataJSON(i + 1, main_array), getPositionalDataJSON(i, array_to_apball), getPositionalDataJSON(i, question_3), getPositionalDataJSON(i, options), new JSONArray(), getPositionalData(i, user_answer, 0), getPositionalData(i, correct_answer, 0), getPositionalDataJSON(i, user_answer), getPositionalDataJSON(i, correct_answer), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                            }
                                        } else {
                                            //noinspection ConstantConditions
                                            switch (main_array.length) {
                                                // For string-based roleplay, the group title is the
                                                // group name when main_array has one element and
                                                // main_array[1] for every group when it has two.
                                                // Otherwise it is element i + 1.
                                                case 1:
                                                    practice_raw_data = new Practice_Raw_Data(groupNames.get(i), question_table, getPositionalData(i, array_to_apball, 0), getPositionalData(i, question_3, 0), questionArray, question_2Array, question_3Array, getPositionalDataJSON(i, options), new JSONArray(), getPositionalData(i, user_answer, 0), getPositionalData(i, correct_answer, 0), getPositionalDataJSON(i, user_answer), getPositionalDataJSON(i, correct_answer), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                                    break;
                                                case 2:
                                                    practice_raw_data = new Practice_Raw_Data(main_array[1], question_table, getPositionalData(i, array_to_apball, 0), getPositionalData(i, question_3, 0), questionArray, question_2Array, question_3Array, getPositionalDataJSON(i, options), new JSONArray(), getPositionalData(i, user_answer, 0), getPositionalData(i, correct_answer, 0), getPositionalDataJSON(i, user_answer), getPositionalDataJSON(i, correct_answer), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                                    break;
                                                default:
                                                    practice_raw_data = new Practice_Raw_Data(getPositionalData(i + 1, main_array, 1), question_table, getPositionalData(i, array_to_apball, 0), getPositionalData(i, question_3, 0), questionArray, question_2Array, question_3Array, getPositionalDataJSON(i, options), new JSONArray(), getPositionalData(i, user_answer, 0), getPositionalData(i, correct_answer, 0), getPositionalDataJSON(i, user_answer), getPositionalDataJSON(i, correct_answer), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                                    break;
                                            }
                                        }
                                        practiceRawDataArrayList.add(practice_raw_data);
                                        curRawViewList.add(null);
                                        practice_raw_all_views.add(null);
                                    }
                                }

                            } else {
                                // A practice that is not roleplay is one group holding the full
                                // strings and arrays as received.
                                Practice_Raw_Data practice_raw_data = new Practice_Raw_Data(TempQuestion, question_table, que2, que3, questionArray, question_2Array, question_3Array, optionsArray, new JSONArray(), answer, Tempanswer, user_answerArray, correct_answerArray, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), false);
                                practiceRawDataArrayList.add(practice_raw_data);
                                curRawViewList.add(null);
                                practice_raw_all_views.add(null);
                            }
                            // The parsed practice goes in at its practice position, and the
                            // per-practice lists go in at its task position. The render methods
                            // later find the practice and its views with those same two indexes.
                            Practice_Data practice_data1 = new Practice_Data(id, Type, Title, mark, Hours, is_complete, false, hide_coursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent, dependingPractiseId, typeofdependingpractice, marks_gained, markingmethod, question_title);
                            practice_dataArrayList.set(Integer.parseInt(data.getString(3)), practice_data1);

                            praciseViewList.set(Integer.parseInt(data.getString(3)), curRawViewList);
                            practice_all_views.set(Integer.parseInt(data.getString(3)), practice_raw_all_views);
                            viewList.set(Integer.parseInt(data.getString(2)), praciseViewList);
                            praticeAllviewList.set(Integer.parseInt(data.getString(2)), practice_all_views);

                            // The Task_Data wrapper is rebuilt on every request with empty text
                            // fields. Only the task id, the practice list and the two positions
                            // are filled in.
                            Task_Data task_data = new Task_Data(data.getString(0), "", "", "", "", "", "", practice_dataArrayList, Integer.parseInt(data.getString(3)), "", false, Integer.parseInt(data.getString(2)));
                            task_dataArrayList.set(Integer.parseInt(data.getString(2)), task_data);
                            // dependingpractiseid is split on "_" into a task id, a practice id
                            // and two one-based positions, which are made zero-based for the next
                            // request. For "a_b_3_2" the next request gets [a, b, 2, 1]. Chains
                            // are followed until a practice without a dependency is reached, and
                            // only then is Set_Task called, once.
                            String[] dup = dependingPractiseId.split("_");

                            if (is_dependent) {
                                if (connectionDetector.isNetworkAvailable()) {
                                    openPreviewDialog(false, new JSONArray().put(dup[0]).put(dup[1]).put(Integer.parseInt(dup[2]) - 1).put(Integer.parseInt(dup[3]) - 1));
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            } else {
                                Set_Task();
                            }
                        } else {
                            // The message is either plain text or, when it starts with "{", an
                            // object whose first key maps to an array. The first string of that
                            // array is shown.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject mess_obj = response.getJSONObject("message");
                                Toast.makeText(Work_record.this, mess_obj.getJSONArray(mess_obj.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Work_record.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // Stops the progress dialog on every failure, including a failed dependency
                    // request.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(Work_record.this, "Please try again", Toast.LENGTH_SHORT).show();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(jsonReq);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Builds the preview panel for curSelPractaskArray from the caches filled by openPreviewDialog
     * and from currTaskFeedback, then puts it into prevLin. The teacher comment, emoji and audio
     * appear only for a marked entry, and each only when its text is not blank.
     */
    private void Set_Task() {
        View view = LayoutInflater.from(this).inflate(R.layout.preview_layout, null);
        ImageView des_backimg = view.findViewById(R.id.close_dialog_img);
        // Closing first clears the cached view state with clearData(0), then removes the panel and
        // hides its container.
        des_backimg.setOnClickListener(v -> {
            clearData(0);
            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
        });
        TextView answersTxt, marks_gained, marks_total;
        EditText teacher_comment;
        LinearLayout answerLay;
        ImageView oneImage_tea, twoImage_tea, threeImage_tea, fourImage_tea;
        LinearLayout teacher_footer, teacher_header, audioCommentLay;
        CardView markingLay;
        TextView q_title_txt = view.findViewById(R.id.qtitle_txt);
        answerLay = view.findViewById(R.id.answers_lin);
        answersTxt = view.findViewById(R.id.answersTxt);
        marks_gained = view.findViewById(R.id.marks_gained);
        marks_total = view.findViewById(R.id.marks_total);
        teacher_comment = view.findViewById(R.id.teacher_comment_edt);
        teacher_header = view.findViewById(R.id.teacher_header);
        teacher_footer = view.findViewById(R.id.teacher_footer);
        oneImage_tea = view.findViewById(R.id.one_img_tea);
        twoImage_tea = view.findViewById(R.id.two_img_tea);
        threeImage_tea = view.findViewById(R.id.three_img_tea);
        fourImage_tea = view.findViewById(R.id.four_img_tea);
        markingLay = view.findViewById(R.id.marking_lay);
        audioCommentLay = view.findViewById(R.id.linAudioComment);

        if (currTaskFeedback.isFisMarked()) {
            if (!currTaskFeedback.getFeedbackObj().getFteacher_comment().trim().isEmpty()) {
                teacher_footer.setVisibility(View.VISIBLE);
                teacher_comment.setText(currTaskFeedback.getFeedbackObj().getFteacher_comment());
            }
            if (!currTaskFeedback.getFeedbackObj().getFteacher_emoji().trim().isEmpty()) {
                teacher_header.setVisibility(View.VISIBLE);
                setDialogEmojies(currTaskFeedback.getFeedbackObj().getFteacher_emoji(), oneImage_tea, twoImage_tea, threeImage_tea, fourImage_tea);
            }
            if (!currTaskFeedback.getFeedbackObj().getTeacher_audio().trim().isEmpty()) {
                audioCommentLay.setVisibility(View.VISIBLE);
                // The audio block is a heading followed by the listening view that
                // practice_all_view2 builds from the teacher audio string.
                AppCompatTextView t = new AppCompatTextView(this);
                t.setText("Teacher's audio comment : ");
                t.setTextColor(ContextCompat.getColor(this, R.color.work_record_green));
                t.setTextSize(20f);
                audioCommentLay.addView(t);
                audioCommentLay.addView(practice_all_view2.getListeningView(currTaskFeedback.getFeedbackObj().getTeacher_audio()));
            }
        } else {
            teacher_footer.setVisibility(View.GONE);
            teacher_header.setVisibility(View.GONE);
            audioCommentLay.setVisibility(View.GONE);
        }
        try {
            // Looks up the Realm task for the previewed task id, and then its topic. When no row
            // is found, a new empty r_tasks or r_topics object is used, so the getters below run
            // on an empty row instead of failing.
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", curSelPractaskArray.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rtask = rTasks == null || rTasks.size() == 0 ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e(rTasks + "");
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e(rTopics + "");
        rtopic = rTopics == null || rTopics.size() == 0 ? new r_topics() : rTopics.get(0);
        try {
            String alpha = alphabets[Integer.parseInt(curSelPractaskArray.getString(3))];
            String title = rtopic.getSorting() + rtask.getSorting() + alpha;
            Timber.d(rtopic.getTitle() + rtask.getTitle() + alpha);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // OPEN PREVIEW DIALOG
        practise_container_simple = view.findViewById(R.id.practise_container);
        practise_container_dependent = view.findViewById(R.id.container);

        dependent_practise_container = view.findViewById(R.id.dependent_practise_container);

        backToGroupSimple = view.findViewById(R.id.backTogroupSimple);
        groupSelTxtSimple = view.findViewById(R.id.groupSelTxtSimple);
        backToGroupDependent = view.findViewById(R.id.backTogroupDependent);
        groupSelTxtDependent = view.findViewById(R.id.groupSelTxtDependent);
        simpleLay = view.findViewById(R.id.simpleLay);
        dependentLay = view.findViewById(R.id.dependentLay);
        nestedscrollview = view.findViewById(R.id.nestedscrollview);
        hideshowDependency = view.findViewById(R.id.hideshowDependency);
        hideshowdepTxt = view.findViewById(R.id.hideshowDependencyTxt);
        // Starts with the simple back button and label. checkGroupOrSingle may switch both to the
        // dependent ones when a dependency view is shown.
        backToGroup = backToGroupSimple;
        groupSelTxt = groupSelTxtSimple;
        try {
            // task_postion and pracice_pos select the cached task and practice. The lookups below
            // rely on openPreviewDialog having filled those slots.
            task_postion = Integer.parseInt(curSelPractaskArray.getString(2));
            pracice_pos = Integer.parseInt(curSelPractaskArray.getString(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = task_dataArrayList.get(task_postion);
        curViewList = viewList.get(task_postion);
        cur_practise_all_view = praticeAllviewList.get(task_postion);
        current_practice_data = null;
        current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
        marks_gained.setText(current_practice_data.getMarkObtained());
        marks_total.setText(current_practice_data.getMark());
        q_title_txt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        markingLay.setVisibility(View.VISIBLE);
        // The marking card is shown unless the practice's marking method is no_marking.
        switch (current_practice_data.getMarkingmethod()) {
            case "no_marking":
                markingLay.setVisibility(View.GONE);
                break;
        }

        // Going back from a group clears the cached view state, hides the button and redraws the
        // practice starting from its group list.
        groupBackClickListener = v -> {
            clearData(0);
            backToGroup.setVisibility(View.GONE);
            checkGroupOrSingle(answerLay, answersTxt);
        };
        checkGroupOrSingle(answerLay, answersTxt);
        hideshowDependency.setOnClickListener(v -> hideShowDependency(hideShowC));

        // The preview replaces whatever was in prevLin before, so only one preview is on screen at
        // a time.
        prevLin.removeAllViewsInLayout();
        prevLin.addView(view);
        prevMainLin.setVisibility(View.VISIBLE);
    }

    /**
     * Fills in the correct-answer text. For the listed matching, true/false, ordering and tick
     * types, the text is corrAns as it stands. For all other types, the group at groupPos is split
     * on ";" and its parts joined with "   ,   ", so "a;b;c" shows as "a   ,   b   ,   c". For
     * automated table types every "/" is removed first.
     */
    private void setAnswers(TextView answersTxt, Practice_Data current_practice_data) {
        String answer_txt = "";
        switch (groupQtype.toLowerCase().trim()) {
            case "match_answer":
            case "match_answer_listening":
            case "match_answer_speaking":
            case "match_answer_image":
            case "match_answer_listening_image":
            case "match_answer_speaking_image":
            case "match_answer_listening_speaking_image":
            case "match_answer_writing":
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
            case "true_false":
            case "true_false_listening":
            case "true_false_writing_at_end":
            case "true_false_writing_at_end_select_option":
            case "true_false_writing_at_end_listening":
            case "true_false_simple":
            case "true_false_listening_simple":
            case "true_false_writing_at_end_simple":
            case "true_false_writing_at_end_listening_simple":
            case "true_false_writing_at_end_select_option_simple":
            case "true_false_left_align":
            case "true_false_listening_left_align":
            case "true_false_writing_at_end_left_align":
            case "true_false_writing_at_end_listening_left_align":
            case "true_false_writing_at_end_select_option_left_align":
            case "true_false_simple_left_align":
            case "true_false_listening_simple_left_align":
            case "true_false_writing_at_end_simple_left_align":
            case "true_false_writing_at_end_listening_simple_left_align":
            case "true_false_writing_at_end_select_option_simple_left_align":
            case "true_false_radio":
            case "true_false_a_g":
            case "true_false_correct_incorrect":
            case "true_false_listening_symbol":
            case "true_false_symbol":
            case "true_false_symbol_reading":
            case "true_false_simple_left_align_listening":
            case "set_in_order_vertical_listening":
            case "set_in_order_vertical":
            case "single_tick_listening":
            case "single_tick":
                answer_txt = corrAns;
                break;
            default:
                Practice_Raw_Data practice_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
                if (!practice_raw_data.getCorrect_answer().trim().isEmpty()) {
                    String responseTxt = practice_raw_data.getCorrect_answer();
                    if (groupQtype.contains("table") && current_practice_data.getMarkingmethod().equals("automated")) {
                        if (responseTxt.contains("/")) {
                            responseTxt = responseTxt.replaceAll("/", "");
                        }
                    }

                    String[] correctText = responseTxt.split(";");
                    for (int y = 0; y < correctText.length; y++) {
                        String ans = correctText[y];
                        if (correctText.length - 1 == y) {
                            answer_txt = answer_txt + ans;
                        } else {
                            String space = "   ,   ";
                            answer_txt = answer_txt + ans + space;
                        }
                    }
                }
                break;
        }
        // Newlines become <br>, because the text is rendered with Html.fromHtml, which would
        // otherwise fold them into spaces.
        answersTxt.setText(Html.fromHtml(answer_txt.replace("\n", "<br>")));
    }

    /**
     * Renders the current practice into the preview. A teacher image URL, when set, replaces the
     * practice entirely. Otherwise it resets the dependency views, picks the dependent or simple
     * layout and builds or reuses the practice view. For a practice with a single group, it also
     * shows the correct answer. A roleplay practice shows its group list, and clicks on it go to
     * loadGroupItemView.
     */
    private void checkGroupOrSingle(LinearLayout answerLay, TextView answersTxt) {
        groupPos = 0;
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        //DISPLAY TEACHER IMAGE INSTEAD OF PRACTICE
        if (currPracticeTeacherImg != null && !currPracticeTeacherImg.trim().isEmpty()) {
            View view2 = LayoutInflater.from(this).inflate(R.layout.image_layout, null);
            // The image is loaded from the URL with MemoryPolicy.NO_CACHE, so Picasso skips its
            // memory-cache lookup and a changed image at the same address is fetched again.
            GifImageView comment_image_gif = view2.findViewById(R.id.comment_iamge);
            // load image from url
            Picasso.get().load(currPracticeTeacherImg).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.loading_gif).into(comment_image_gif);
            practise_container_simple.removeAllViews();
            practise_container_simple.addView(view2);

        } else {
            // The render runs through runOnUiThread, which on the main thread runs the Runnable at
            // once.
            runOnUiThread(() -> {
                // Old dependency wrappers are emptied and dropped, and dependentFlag returns to
                // -1, so a previous preview's dependency does not carry over into this one.
                if (depView != null) {
                    depView.removeAllViewsInLayout();
                    depView = null;
                }
                if (groupDepview != null) {
                    groupDepview.removeAllViewsInLayout();
                    groupDepview = null;
                }
                dependentFlag = -1;
                simpleLay.setVisibility(View.VISIBLE);
                dependentLay.setVisibility(View.GONE);
                practise_container_simple.removeAllViews();
                dependent_practise_container.removeAllViewsInLayout();
                dependent_practise_container.requestLayout();
                dependent_practise_container.setVisibility(View.VISIBLE);
                practise_container_dependent.removeAllViewsInLayout();
                practise_container = practise_container_simple;
                backToGroup = backToGroupSimple;
                groupSelTxt = groupSelTxtSimple;

                // For a dependent practice, getDependency sets dependent_task_pos and
                // dependent_practise_pos. The practice depended on comes from the current task
                // when both share a task position, and from the cache otherwise.
                if (current_practice_data.isIs_dependent()) {
                    getDependency(current_practice_data.getDependent_practise_id());
                    if (dependent_task_pos == task_postion) {
                        dependent_task_data = current_task_data;
                    } else {
                        //noinspection ConstantConditions
                        dependent_task_data = task_dataArrayList.get(dependent_task_pos);
                    }
                    //noinspection ConstantConditions
                    dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);

                    // checkDependency decides from the dependency type whether the dependency is
                    // shown. Only then does the layout switch to the dependent containers and the
                    // back button and label switch with it.
                    if (checkDependency(current_practice_data.getDependency_type())) {
                        simpleLay.setVisibility(View.GONE);
                        dependentLay.setVisibility(View.VISIBLE);
                        nestedscrollview.fullScroll(View.FOCUS_UP);
                        backToGroup = backToGroupDependent;
                        groupSelTxt = groupSelTxtDependent;
                        // Types containing "double" show the dependency's own parent. Its
                        // positions come from that practice's dependingpractiseid, made
                        // zero-based. The parent data comes from the group's sub-data, or from
                        // getpreviewparentofparentdata when that is null.
                        if (current_practice_data.getDependency_type().contains("double")) {
                            String[] dup = dependent_practice_data.getDependent_practise_id().trim().split("_");
                            int subcatgory_pos = Integer.valueOf(dup[2]) - 1;
                            int practice_pos = Integer.valueOf(dup[3]) - 1;
                            parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                            if (parent_dependent_practice_data == null) {
                                parent_dependent_practice_data = getpreviewparentofparentdata(dependent_practice_data, task_dataArrayList);
                            }
                            setDepView(answerLay, answersTxt, subcatgory_pos, practice_pos, parent_dependent_practice_data, groupPos);
                        } else {
                            setDepView(answerLay, answersTxt, dependent_task_pos, dependent_practise_pos, dependent_practice_data, groupPos);
                        }
                        // speaking_multiple_up hides the dependency panel entirely.
                        // set_full_view_hide_show adds it collapsed and shows the toggle button.
                        if (groupQtype.equals("speaking_multiple_up")) {
                            dependent_practise_container.setVisibility(View.GONE);
                        } else if (depView != null) {
                            dependent_practise_container.addView(depView);
                            dependent_practise_container.setLayoutParams(deptableLayparams);
                            dependent_practise_container.requestLayout();
                            if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                hideShowDependency(1);
                                hideshowDependency.setVisibility(View.VISIBLE);
                            }
                        }
                        practise_container = practise_container_dependent;
                    }
                }
                backToGroup.setOnClickListener(groupBackClickListener);


                practise_container.removeAllViews();
                // Wrap-content by default. Recording, upload, writing, table, option, sequence and
                // multiple-choice types get the full width.
                tableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (groupQtype.equals("record_video") ||
                        groupQtype.equals("upload_ppt") ||
                        groupQtype.equals("writing") ||
                        groupQtype.contains("table") ||
                        groupQtype.contains("option") ||
                        groupQtype.contains("set_in_sequence") ||
                        groupQtype.contains("multi_choice_question")) {
                    tableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // The per-group views and Practice_All_View objects of this practice, from the
                // slots that openPreviewDialog filled with nulls.
                curRawViewList = curViewList.get(pracice_pos);
                cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);


                // For roleplay, groupPos -1 marks that the group list, not a group, is on screen.
                // board_game builds its list with getView and passes the clicked group name to
                // loadGroupItemView. Other types use getGroupView and pass groupQtype instead.
                if (current_practice_data.isIs_roleplay()) {
                    int check = -1;
                    groupPos = check;
                    ViewType vt;
                    if (groupQtype.equals("board_game")) {
                        vt = getView("checking", 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (grPos, groupName, count) -> {
                            loadGroupItemView(grPos, groupName, answerLay, answersTxt);
                        }, "practise");

                    } else {
                        vt = getGroupView(current_practice_data.getGroupArray(), current_practice_data.getPractice_raw_dataList(), "checking", depView, (grPos, groupName, count) -> {
                            loadGroupItemView(grPos, groupQtype, answerLay, answersTxt);
                        });
                    }
                    practise_container.addView(vt.getView());
                    practise_container.setLayoutParams(tableLayparams);
                    practise_container.requestLayout();
                } else {
                    groupPos = 0;
                    backToGroup.setVisibility(View.GONE);
                    current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
                    // The view is rebuilt for speaking_multiple_up, for clock types, for an empty
                    // cache slot, or for a dependent practice whose dependentFlag is -1 or 2 and
                    // whose dependency type contains withdep or lacks parentextra. Otherwise the
                    // cached view is reused and its Practice_All_View is pointed at the current
                    // data objects.
                    if (groupQtype.equals("speaking_multiple_up") || groupQtype.contains("clock") ||
                            curRawViewList.get(groupPos) == null
                            || (current_practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) && (current_practice_data.getDependency_type().contains("withdep") || !current_practice_data.getDependency_type().contains("parentextra")))) {
                        // Removing and then adding at groupPos keeps both lists the same length.
                        // The new view is cached for the next render, and practice_all_view is
                        // cached beside it.
                        curRawViewList.remove(groupPos);
                        cur_practise_raw_all_view.remove(groupPos);
                        curRawViewList.add(groupPos, getView("checking", 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (grPos, groupName, count) -> {
                        }, "practise"));
                        cur_practise_raw_all_view.add(groupPos, practice_all_view);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practise_container.setLayoutParams(tableLayparams);
                        practise_container.requestLayout();
                    } else {
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practise_container.setLayoutParams(tableLayparams);
                        practise_container.requestLayout();
                        practice_all_view = cur_practise_raw_all_view.get(groupPos);
                        practice_all_view.setCureentPracticeData(current_practice_data);
                        practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                        practice_all_view.setCureentTaskData(current_task_data);
                    }

                    // The answer block appears only when a correct answer exists, either as text
                    // or as a non-empty array.
                    if (!current_practise_raw_data.getCorrect_answer().trim().isEmpty() || (current_practise_raw_data.getCorrectAanswerArray() != null && current_practise_raw_data.getCorrectAanswerArray().length() != 0)) {
                        answerLay.setVisibility(View.VISIBLE);
                        setAnswers(answersTxt, current_practice_data);
                    }
                }
            });
        }
    }

    /**
     * Shows the roleplay group at grPos. If a dependency view is active (dependentFlag 1) and the
     * practice depended on is also roleplay, the matching group of that practice is shown in the
     * dependency panel. The group's own view is always rebuilt and cached at groupPos, and its
     * correct answer is shown when present.
     */
    private void loadGroupItemView(int grPos, String groupName, LinearLayout answerLay, TextView answersTxt) {
        backToGroup.setVisibility(View.VISIBLE);

        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            groupdpvtype = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(grPos);
            //noinspection ConstantConditions
            if (groupdpvtype == null || ((ViewGroup) groupdpvtype.getView()).getChildCount() == 0) {
                // A cached dependency group view is rebuilt when it is missing or has no children,
                // and the new Practice_All_View is cached at the same group index.
                groupdpvtype = getView("checking", grPos, dependent_practice_data, dependent_practice_data.getPractice_raw_dataList().get(grPos), dependent_task_data, depView, dependentFlag, dependent_practice_data, dependent_practice_data.getQuestiontype().toLowerCase(), (grPos1, groupName1, count) -> {
                }, "practise");
                praticeAllviewList.get(dependent_task_pos).get(dependent_practise_pos).set(grPos, practice_all_view);
            }
            groupdpvtype.setSubViewVisibleGone(0);
            if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                groupdpvtype.setView(disableEnableSubmit(1, groupdpvtype, 8));
            }
            groupDepview = new RelativeLayout(this);
            groupDepview.addView(groupdpvtype.getView(), vsdparams);
            manageDependencyLay(1, grPos, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                // After 100 ms, the view is added again and covered by a clickable RelativeLayout
                // with the view's measured width and height. A clickable view on top takes the
                // touches, so the dependency can be seen but not used. Drawing types get no cover.
                new Handler().postDelayed(() -> {
                    groupDepview.removeAllViews();
                    View view = groupdpvtype.getView();

                    groupDepview.addView(view, vsdparams);
                    RelativeLayout relativeLayout2 = new RelativeLayout(this);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    relativeLayout2.setClickable(true);
                    relativeLayout2.setLayoutParams(param1);
                    groupDepview.addView(relativeLayout2);
                }, 100);

            }

            if (groupDepview != null) {
                dependent_practise_container.addView(groupDepview);
                dependent_practise_container.setLayoutParams(deptableLayparams);
                dependent_practise_container.requestLayout();
                if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                    hideShowDependency(1);
                    hideshowDependency.setVisibility(View.VISIBLE);
                }

            }
            // For these four dependency types, dependentFlag returns to -1 once the dependency
            // view is in place.
            if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                dependentFlag = -1;
            }
        }
        practise_container.removeAllViews();
        // Quote marks are stripped from the group title before it is shown in the back-button
        // label.
        String txt = current_practice_data.getGroupArray().get(grPos);
        if (txt.contains("\""))
            txt = txt.replaceAll("\"", "");

        groupSelTxt.setText(txt);
        groupPos = grPos;
        current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
        practise_container.removeAllViews();
        // The group's view is replaced in place. Removing and adding at groupPos keeps the list
        // length, so the cached views of the other groups keep their positions.
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        curRawViewList.add(groupPos, getView("checking", grPos, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupName.toLowerCase(), (grPos1, groupName1, count) -> {
        }, "practise"));
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        practise_container.setLayoutParams(tableLayparams);
        practise_container.requestLayout();
        if (!current_practise_raw_data.getCorrect_answer().trim().isEmpty() || (current_practise_raw_data.getCorrectAanswerArray() != null && current_practise_raw_data.getCorrectAanswerArray().length() != 0)) {
            answerLay.setVisibility(View.VISIBLE);
            setAnswers(answersTxt, current_practice_data);
        }
    }

    /**
     * Puts the view of practice cpd (at subcatgory_pos and practice_pos, group groupIndex) into
     * depView. A cached view is reused with its sub-views hidden and dependentFlag set to 1. With
     * no cached view, getOView builds one and calls back here. For a roleplay cpd only
     * dependentFlag is set, and loadGroupItemView supplies the group view later.
     */
    private void setDepView(LinearLayout answerLay, TextView answersTxt, int subcatgory_pos, int practice_pos, Practice_Data cpd, int groupIndex) {
        // Wrap-content, widened to full width when the practice depended on is a table or option
        // type. Each placement of the dependency panel applies these parameters.
        deptableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (cpd.getQuestiontype().contains("table") ||
                cpd.getQuestiontype().contains("option")) {
            deptableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }


        if (!cpd.isIs_roleplay()) {
            ViewType vt = viewList.get(subcatgory_pos).get(practice_pos).get(groupIndex);
            if (vt != null) {
                dependentFlag = 1;
                // Removing and re-adding at groupIndex keeps the cache size while storing the view
                // as changed by setSubViewVisibleGone and, for remove_zero types,
                // disableEnableSubmit.
                viewList.get(subcatgory_pos).get(practice_pos).remove(groupIndex);
                vt.setSubViewVisibleGone(0);
                if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                    vt.setView(disableEnableSubmit(1, vt, 8));
                }
                viewList.get(subcatgory_pos).get(practice_pos).add(groupIndex, vt);
                manageDependencyLay(1, groupIndex, praticeAllviewList, subcatgory_pos, practice_pos, cpd);
                depView = new RelativeLayout(this);
                depView.addView(vt.getView(), vsdparams);
                if (!cpd.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    // After 100 ms, the cached view is re-read and added again with a clickable
                    // cover of its measured size on top, so the dependency takes no touches.
                    // Drawing types skip this step.
                    new Handler().postDelayed(() -> {
                        depView.removeAllViews();
                        View view = viewList.get(subcatgory_pos).get(practice_pos).get(groupIndex).getView();
                        // When a record_video practice is shown as the dependency of a
                        // five_blank_table, the last child of the first nested LinearLayout is
                        // hidden. This happens only if the children have the LinearLayout and
                        // TextView types checked here.
                        if (cpd.getQuestiontype().toLowerCase().equalsIgnoreCase("record_video") && current_practice_data.getQuestiontype().toLowerCase().equalsIgnoreCase("five_blank_table")) {
                            ViewGroup group = (ViewGroup) view;
                            if (group.getChildAt(0) instanceof LinearLayout) {
                                LinearLayout child = (LinearLayout) group.getChildAt(0);

                                if (child.getChildAt(0) instanceof LinearLayout) {
                                    child = ((LinearLayout) (child.getChildAt(0)));
                                    if (child.getChildAt(child.getChildCount() - 1) instanceof TextView) {
                                        child.getChildAt(child.getChildCount() - 1).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        depView.addView(view, vsdparams);
                        RelativeLayout relativeLayout2 = new RelativeLayout(Work_record.this);
                        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                        relativeLayout2.setClickable(true);
                        relativeLayout2.setLayoutParams(param1);
                        depView.addView(relativeLayout2);

                    }, 100);
                }
                // For these three dependency types, dependentFlag returns to -1 once the view is
                // placed.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_data.getDependency_type().equals("set_full_view_gen_que_double")) {
                    dependentFlag = -1;
                }

            } else {
                getOView(dependent_task_data, cpd, subcatgory_pos, practice_pos, answerLay, answersTxt, groupIndex);
            }
        } else {
            dependentFlag = 1;
        }
    }

    /**
     * Builds the missing view for cpd and then calls setDepView again. task and prct are the
     * positions of cpd's own dependency, or 0 and 0 when cpd is not dependent. The practice cached
     * there, or cpd itself when that slot is empty, is passed to getView as the practice depended
     * on.
     */
    private void getOView(Task_Data cTaskData, Practice_Data cpd, int subcatgory_pos, int practice_pos, LinearLayout answerLay, TextView answersTxt, int groupIndex) {
        runOnUiThread(() -> {
            int task = 0, prct = 0;
            dependentFlag = -1;
            if (cpd.isIs_dependent()) {
                String[] dup = cpd.getDependent_practise_id().trim().split("_");
                task = Integer.valueOf(dup[2]) - 1;
                prct = Integer.valueOf(dup[3]) - 1;
                // dependentFlag becomes 1 when checkDependency accepts cpd's dependency type. It
                // goes back to -1 for three full-view types once that dependency's view is already
                // cached.
                if (checkDependency(cpd.getDependency_type())) {
                    dependentFlag = 1;
                    if (viewList.get(task) != null && viewList.get(task).get(prct).get(groupIndex) != null) {
                        if (cpd.getDependency_type().equals("set_full_view_get_ans") || cpd.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || cpd.getDependency_type().equals("set_full_view_gen_que_double")) {
                            dependentFlag = -1;
                        }
                    }
                }
            }
            Practice_Data practice_data2;
            if (task_dataArrayList.get(task) != null && task_dataArrayList.get(task).getPractice_dataArrayList().size() != 0 && task_dataArrayList.get(task).getPractice_dataArrayList().get(prct) != null) {
                practice_data2 = task_dataArrayList.get(task).getPractice_dataArrayList().get(prct);
            } else {
                practice_data2 = cpd;
            }
            //noinspection ConstantConditions
            if (cpd.isIs_roleplay()) {
                viewList.get(subcatgory_pos).get(practice_pos).set(groupIndex, getView("checking", groupIndex, cpd, cpd.getPractice_raw_dataList().get(groupIndex), cTaskData, null, dependentFlag, practice_data2, cpd.getQuestiontype().toLowerCase(), (grPos1, groupName1, count) -> {
                }, "practise"));
                praticeAllviewList.get(subcatgory_pos).get(practice_pos).set(groupIndex, practice_all_view);
            } else if (cpd.getQuestiontype().equals("speaking_multiple_up") || cpd.getQuestiontype().contains("clock") || viewList.get(subcatgory_pos).get(practice_pos).get(groupIndex) == null || ((cpd.isIs_dependent()) && (dependentFlag == -1 || dependentFlag == 2))) {
                //noinspection ConstantConditions
                if (cpd.isIs_dependent() && practice_data2 == null) {
                    // A dependent cpd with no data for its dependency returns without building, so
                    // setDepView is not called again for it.
                    return;
                } else {
                    viewList.get(subcatgory_pos).get(practice_pos).set(groupIndex, getView("checking", 0, cpd, cpd.getPractice_raw_dataList().get(0), cTaskData, null, dependentFlag, practice_data2, cpd.getQuestiontype().toLowerCase(), (grPos1, groupName1, count) -> {
                    }, "practise"));
                    praticeAllviewList.get(subcatgory_pos).get(practice_pos).set(groupIndex, practice_all_view);
                }
            }
            setDepView(answerLay, answersTxt, subcatgory_pos, practice_pos, cpd, groupIndex);
        });
    }

    /**
     * One filter stage, with three possible outcomes. An empty input gives a new empty map. An
     * inactive filter returns the input map itself and gives the input ids to tempTaskids. An
     * active one walks the ids in order and copies matching entries into a new map and id list.
     * Example: ids [t1, t2] with only t2 in the chosen topic give {t2} and [t2].
     */
    private HashMap<String, Feedback> getFilteredNotes(String which, HashMap<String, Feedback> curtaskMap, ArrayList<String> curtaskids) {
        HashMap<String, Feedback> tTaskmap = new HashMap<>();
        // Reset before the switch, so an empty input leaves the next stage an empty id list as
        // well.
        tempTaskids = new ArrayList<>();
        switch (which) {
            case "topic":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (current_topic_id.equals("")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                } else if (topic_txt.getText().equals("All")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;

                } else {
                    // The loop reads curtaskids by position up to the map's size, so the id list
                    // must hold exactly the map's keys, one each.
                    for (int i = 0; i < curtaskMap.size(); i++) {
                        if (curtaskMap.get(curtaskids.get(i)).getTopicid().equals(current_topic_id)) {
                            tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                            tempTaskids.add(curtaskids.get(i));
                        }
                    }
                    return tTaskmap;
                }


            case "task":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (current_task_id.equals("")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                } else if (task_txt.getText().equals("All")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;

                } else {
                    for (int i = 0; i < curtaskMap.size(); i++) {
                        if (curtaskMap.get(curtaskids.get(i)).getTaskid().equals(current_task_id)) {
                            tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                            tempTaskids.add(curtaskids.get(i));
                        }
                    }
                    return tTaskmap;
                }

            case "skill":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (current_skill_id.equals("")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                } else if (subject_txt.getText().equals("All")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;

                } else {
                    for (int i = 0; i < curtaskMap.size(); i++) {
                        // Substring match of the stored skill text against each entry's task name.
                        if (curtaskMap.get(curtaskids.get(i)).getTaskname().contains(current_skill_id)) {
                            tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                            tempTaskids.add(curtaskids.get(i));
                        }
                    }
                    return tTaskmap;
                }
            case "pending":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (pending.isChecked()) {

                    for (int i = 0; i < curtaskMap.size(); i++) {
                        if (!curtaskMap.get(curtaskids.get(i)).isFisMarked()) {
                            tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                            tempTaskids.add(curtaskids.get(i));
                        }
                    }
                    return tTaskmap;
                } else {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                }
            case "completed":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (completed.isChecked()) {
                    for (int i = 0; i < curtaskMap.size(); i++) {
                        if (curtaskMap.get(curtaskids.get(i)).isFisMarked()) {
                            tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                            tempTaskids.add(curtaskids.get(i));
                        }
                    }
                    return tTaskmap;
                } else {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                }
            case "teacher":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (cur_teacher_emoji.equals("")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                } else if (teacher_emoji.getVisibility() == View.VISIBLE) {

                    for (int i = 0; i < curtaskMap.size(); i++) {
                        // While an emoji filter is active, entries with a null or empty emoji are
                        // dropped.
                        if (curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFteacher_emoji() != null &&
                                !curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFteacher_emoji().isEmpty()) {
                            if (curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFteacher_emoji().equals(cur_teacher_emoji)) {
                                tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                                tempTaskids.add(curtaskids.get(i));
                            }
                        }
                    }
                    return tTaskmap;
                } else {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                }
            case "my":
                if (curtaskMap == null || curtaskMap.size() == 0) {
                    return tTaskmap;
                } else if (cur_my_emoji.equals("")) {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                } else if (my_emoji.getVisibility() == View.VISIBLE) {

                    for (int i = 0; i < curtaskMap.size(); i++) {
                        if (curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFtask_emoji() != null &&
                                !curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFtask_emoji().isEmpty()) {
                            if (curtaskMap.get(curtaskids.get(i)).getFeedbackObj().getFtask_emoji().equals(cur_my_emoji)) {
                                tTaskmap.put(curtaskids.get(i), curtaskMap.get(curtaskids.get(i)));
                                tempTaskids.add(curtaskids.get(i));
                            }
                        }
                    }
                    return tTaskmap;
                } else {
                    tempTaskids = curtaskids;
                    return curtaskMap;
                }
        }
        return tTaskmap;
    }

    //Get feedback list from api
    private void getFeedList() {
        // Rebuilds every per-course map, list and counter from scratch on each call. It then fills
        // them from the answers array and attaches the feedbacks array. The list stays hidden
        // until setData or setOverView runs at the end.
        progDialog.ProgressDialogStart();
        work_record_recycler.setVisibility(View.GONE);
        Json jr = new Json(API.FEEDBACK_LIST + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                aesTopics = new ArrayList<>();
                gesTopics = new ArrayList<>();
                aestaskMap = new HashMap<>();
                aesTopicsidsMap = new HashMap<>();
                gesTopicsidsMap = new HashMap<>();
                aestempTasksids = new ArrayList<>();
                gestaskMap = new HashMap<>();
                gestempTasksids = new ArrayList<>();
                aesCompletedTaskTopicWise = new HashMap<>();
                gesCompletedTaskTopicWise = new HashMap<>();
                topicWiseTasks = new HashMap<>();
                gesTopicCompletedCount = 0;
                aesTopicCompletedCount = 0;
                gesTaskCompletedCount = 0;
                aesTaskCompletedCount = 0;
                if (response.getBoolean("success")) {
                    JSONObject resultObj = response.getJSONObject("result");
                    JSONArray answerArray = resultObj.getJSONArray("answers");
                    if (answerArray.length() != 0) {
                        for (int i = 0; i < answerArray.length(); i++) {
                            // Cleared for each answer, so a task completed by an earlier answer is
                            // not counted toward its topic again.
                            isVerifiedTask = false; //Mark weather task is varified or not

                            JSONObject taskInfoObj = answerArray.getJSONObject(i);
                            String cource_id = taskInfoObj.getString("cource_id");
                            String level_id = taskInfoObj.getString("level_id");
                            String topic_id = taskInfoObj.getString("topic_id");
                            String task_id = taskInfoObj.getString("task_id");
                            String practise_id = taskInfoObj.getString("practise_id");
                            String original_marks = taskInfoObj.getString("original_marks");
                            String updated_at = taskInfoObj.getString("updated_at");
                            String sorting = "0";
                            if (taskInfoObj.has("sorting")) {
                                sorting = taskInfoObj.getString("sorting");
                            }
                            String comment_image = "";
                            if (taskInfoObj.has("comment_image")) {
                                comment_image = taskInfoObj.getString("comment_image");
                            }
                            boolean is_marked = false;
                            if (taskInfoObj.has("is_marked")) {
                                is_marked = taskInfoObj.getBoolean("is_marked");
                            }
                            boolean is_extra = false;
                            if (taskInfoObj.has("is_extra")) {
                                is_extra = taskInfoObj.getBoolean("is_extra");
                            }
                            String marks_gained = "";
                            if (taskInfoObj.has("marks_gained")) {
                                marks_gained = taskInfoObj.getString("marks_gained");
                            }
                            // For entries marked with no_marking, both mark fields become empty,
                            // which validateStringToInt later reads as 0.
                            if (taskInfoObj.has("is_marked_by")) {
                                String inputMarkedBy = taskInfoObj.getString("is_marked_by");
                                if (inputMarkedBy.equals("no_marking")) {
                                    original_marks = "";
                                    marks_gained = "";
                                }
                            }


                            // Must run before getFilteredList, which reads this topic's task
                            // labels from topicWiseTasks for the task name and the topic's
                            // completion check.
                            getAllTaskNameUsingTopicid(topic_id);
                            rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", topic_id);

                            r_topicwisetasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topicwisetask.class, "tid", topic_id);
                            r_topics rtopics_Data = rTopics == null || rTopics.size() == 0 ? new r_topics() : rTopics.get(0);
                            rtopic = rtopics_Data;

                            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", task_id);
                            r_tasks rTasks_Data = rTasks == null || rTasks.size() == 0 ? new r_tasks() : rTasks.get(0);

                            rtask = rTasks_Data;

                            // Answers whose course id matches the AES row go to index 0. Every
                            // other course id, not only GES, goes to index 1.
                            if (cource_id.equals(aesRcourse.getId())) {
                                getFilteredList(0, cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, rtopic, rtask, sorting);
                            } else {
                                getFilteredList(1, cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, rtopic, rtask, sorting);
                            }

                        }
                    }

                    JSONArray feedbackArray = resultObj.getJSONArray("feedbacks");
                    if (feedbackArray.length() != 0) {
                        for (int i = 0; i < feedbackArray.length(); i++) {
                            JSONObject f_data = feedbackArray.getJSONObject(i);
                            String feedbackId = f_data.getString("id");
                            String f_task_emoji = f_data.getString("student_task_emoji");
                            String f_task_emoji_toshow = f_data.getString("task_emoji");
                            String f_task_level = f_data.getString("task_level");
                            String f_task_comment = f_data.getString("student_task_comment");
                            String f_task_comment_toshow = f_data.getString("task_comment");
                            String f_teacher_emoji = f_data.getString("teacher_emoji");
                            String f_teacher_comment = f_data.getString("teacher_comment");
                            boolean f_is_read = true;
                            if (f_data.has("is_read")) {
                                f_is_read = f_data.getBoolean("is_read");
                            }

                            String topicIdKey = f_data.getString("topic_id");
                            String taskIdKey = f_data.getString("task_id");
                            String teacherAudio = "";
                            if (f_data.has("teacher_audio")) {
                                teacherAudio = f_data.getString("teacher_audio");
                            }

                            // The Feedback uses the task_emoji and task_comment fields and is
                            // attached to the task entry with the same task_id. setFeedbackInTask
                            // drops feedback for a task that has no answer in either course.
                            Feedback feedback = new Feedback(feedbackId, f_task_emoji_toshow, f_task_level, f_task_comment_toshow, f_teacher_emoji, f_teacher_comment, teacherAudio, f_is_read);
                            setFeedbackInTask(feedback, taskIdKey);
                        }
                    }
                } else {
                    Toast.makeText(this, "Feedback data not found", Toast.LENGTH_SHORT).show();
                }
                // Topic labels sort by the number after "Topic ", so "Topic 10" comes after "Topic
                // 2". All is then put first, and each id map gets a "Topic 0" entry with an empty
                // id.
                Collections.sort(aesTopics, (item1, item2) -> Integer.valueOf(item1.split(" ")[1]) - Integer.valueOf(item2.split(" ")[1]));
                Collections.sort(gesTopics, (item1, item2) -> Integer.valueOf(item1.split(" ")[1]) - Integer.valueOf(item2.split(" ")[1]));
                aesTopics.add(0, "All"); //For All
                aesTopicsidsMap.put("Topic 0", ""); //For All
                gesTopicsidsMap.put("Topic 0", ""); //For All

                gesTopics.add(0, "All"); //For All


                // Redraws whichever screen was open, so a reload started from the adapter keeps
                // the user on the same course.
                if (curCourse.equalsIgnoreCase("GES"))
                    setData("GES");
                else if (curCourse.equalsIgnoreCase("AES"))
                    setData("AES");
                else setOverView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jr);

    }

    //Prepare topicwise task data of task by category wise
    private void getAllTaskNameUsingTopicid(String topicId) {
        HashMap<String, String> taskIds;
        // Built once per topic id, and later answers for the same topic reuse the map. Tasks are
        // sorted by their sorting field, which must parse as an integer or the sort throws.
        if (!topicWiseTasks.containsKey(topicId)) {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", topicId);
            ArrayList<r_tasks> list = new ArrayList<>();
            //noinspection CollectionAddAllCanBeReplacedWithConstructor
            list.addAll(rTasks);
            Collections.sort(list, (r_tasks, t1) -> Integer.parseInt(r_tasks.getSorting()) - Integer.parseInt(t1.getSorting()));
            int gp = 0;
            taskIds = new HashMap<>();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    rtask = list.get(i);
                    if (!rtask.getTitle().trim().toLowerCase().equals("grammar key")) { //Grammar key tasks are skipped and not counted in task numbering
                        // Each grammar key task skipped so far lowers the numbers that follow by
                        // one. Example: sortings 1 Intro, 2 Grammar key, 3 Reading and 4 Grammar
                        // practice give Task 1, no entry, Task 2 and GP.
                        String taskName = "Task " + (Integer.parseInt(rtask.getSorting()) - gp);
                        if (rtask.getTitle().trim().toLowerCase().equals("grammar practice")) {
                            taskName = "GP";
                        }
                        taskIds.put(rtask.getId(), taskName);
                    } else {
                        gp++;
                    }
                }
            }
            topicWiseTasks.put(topicId, taskIds);
        }
    }

    //validate String
    private int validateStringToInt(String marks) {
        // Blank marks count as 0. Other text is parsed with Integer.parseInt, so a value that is
        // not a number throws.
        if (marks.trim().equals("")) {
            return 0;
        } else return Integer.parseInt(marks);

    }

    /**
     * Fills the overview from the first r_total row and the completion counters. Task totals are
     * stored under "<level id>task" and reduced by the number of grammar key rows for that level.
     * Topic totals are stored under the level id alone. The level ids come from stored
     * preferences.
     */
    private void setOverView() {

        //SET TOTAL DATA
        if (rTotal.size() != 0) {
            for (int i = 0; i < rTotal.get(0).getLevelWiseTask().size(); i++) {

                r_stringint_map_model asm = rTotal.get(0).getLevelWiseTask().get(i);
                if (asm.getKey().equals(preferences.getStringData("ges_level_id") + "task")) {
                    int totalTaskGepGp = getgramerkeycount(preferences.getStringData("ges_level_id"));
                    ges_progress.setMax(asm.getTotal() - totalTaskGepGp);
                    ges_progress.setProgress(gesTaskCompletedCount);
                    // Integer division rounds the percentage down. Example: a total of 40 with 4
                    // grammar key rows gives a maximum of 36, and 10 completed tasks give 1000 /
                    // 36 = 27% with 26 pending.
                    int progress = (gesTaskCompletedCount * 100) / (asm.getTotal() - totalTaskGepGp);
                    ges_progress_txt.setText(progress + "%");
                    tasks_completed_ges.setText(String.valueOf(gesTaskCompletedCount));
                    tasks_pending_ges.setText(String.valueOf((asm.getTotal() - totalTaskGepGp) - gesTaskCompletedCount));
                } else if (asm.getKey().equals(preferences.getStringData("aes_level_id") + "task")) {
                    int totalTaskGepGp = getgramerkeycount(preferences.getStringData("aes_level_id"));
                    aes_progress.setMax(asm.getTotal() - totalTaskGepGp);
                    aes_progress.setProgress(aesTaskCompletedCount);
                    int progress = (aesTaskCompletedCount * 100) / (asm.getTotal() - totalTaskGepGp);
                    aes_progress_txt.setText(progress + "%");
                    tasks_completed_aes.setText(String.valueOf(aesTaskCompletedCount));
                    tasks_pending_aes.setText(String.valueOf((asm.getTotal() - totalTaskGepGp) - aesTaskCompletedCount));
                }
            }
            for (int i = 0; i < rTotal.get(0).getLevelWiseTopic().size(); i++) {
                r_stringint_map_model asm = rTotal.get(0).getLevelWiseTopic().get(i);
                if (asm.getKey().equals(preferences.getStringData("ges_level_id"))) {
                    topics_completed_ges.setText(String.valueOf(gesTopicCompletedCount));
                    topics_pending_ges.setText(String.valueOf(asm.getTotal() - gesTopicCompletedCount));
                } else if (asm.getKey().equals(preferences.getStringData("aes_level_id"))) {
                    topics_completed_aes.setText(String.valueOf(aesTopicCompletedCount));
                    topics_pending_aes.setText(String.valueOf(asm.getTotal() - aesTopicCompletedCount));
                }
            }
        }

    }

    //Set feecback in corresponding aestask and gestask
    private void setFeedbackInTask(Feedback feedback, String taskId) {
        // The AES map is checked first, so a task id present in both maps gets the feedback only
        // in the AES map.
        if (aestaskMap.size() != 0 && aestaskMap.containsKey(taskId)) {
            Feedback aesFeedback = aestaskMap.get(taskId);
            aesFeedback.setFeedbackObj(feedback);
            aestaskMap.put(taskId, aesFeedback);
        } else if (gestaskMap.size() != 0 && gestaskMap.containsKey(taskId)) {
            Feedback gesFeedback = gestaskMap.get(taskId);
            gesFeedback.setFeedbackObj(feedback);
            gestaskMap.put(taskId, gesFeedback);
        }
    }

    /**
     * Opens one course. It clears every filter value and label, points the cur* fields at that
     * course's maps and runs the filter chain. Any name other than GES selects AES. When that
     * course has no tasks, the cur* collections stay new and empty, so the topic picker reports
     * that no topics are available.
     */
    private void setData(String courseName) {
        current_topic_id = "";
        current_task_id = "";
        current_skill_id = "";
        cur_teacher_emoji = "";
        cur_my_emoji = "";
        curCourse = courseName;
        topic_txt.setText("Topic");
        task_txt.setText("Task");
        subject_txt.setText("Skill");
        curtaskMap = new HashMap<>();
        curTopics = new ArrayList<>();
        curtaskids = new ArrayList<>();
        teacher_emoji.setVisibility(View.GONE);
        teacher_review_txt.setVisibility(View.VISIBLE);
        my_emoji.setVisibility(View.GONE);
        myreview_txt.setVisibility(View.VISIBLE);
        if (courseName.equals("GES")) {
            if (gestaskMap.size() != 0) {
                curtaskMap = gestaskMap;
                curTopics = gesTopics;
                curTopicidsMap = gesTopicsidsMap;
                curtaskids = gestempTasksids;
            }
        } else {
            if (aestaskMap.size() != 0) {
                curtaskMap = aestaskMap;
                curTopics = aesTopics;
                curTopicidsMap = aesTopicsidsMap;
                curtaskids = aestempTasksids;
            }
        }
        setFilterData(0);
    }

    //Manage do all task related updation
    private void getFilteredList(int position, String cource_id, String level_id, String topic_id, String task_id, String practise_id,
                                      String original_marks, String updated_at, String comment_image, boolean is_marked, boolean is_extra,
                                      String marks_gained, r_topics rtopic, r_tasks rtask, String sorting) {
        // Works on local copies of one course's counters and on references to its collections,
        // chosen by position (0 AES, 1 GES). setDataIntoAESGESMAP writes them back at the end. The
        // ints must be written back because the locals are copies.
        String tottaskmarks;
        String gaintaskmarks;

        int taskCummalativMarks;
        int taskGoanedCummatiatvMarks;

        int filterTaskCount;
        int filterTopicCount;
        HashMap<String, Feedback> filterTaskMap;
        ArrayList<String> take_idslist;
        HashMap<String, Integer> taskcompeltedCount;
        HashMap<String, String> topicidlist;
        ArrayList<String> topicnamelist;

        // An empty feedback, marked as read, that each new task entry starts with until
        // setFeedbackInTask replaces it.
        Feedback feedbackData = new Feedback("", "", "", "", "", "", "", true);

        if (position == 0) {
            filterTaskCount = aesTaskCompletedCount;
            filterTopicCount = aesTopicCompletedCount;
            filterTaskMap = aestaskMap;
            take_idslist = aestempTasksids;
            taskcompeltedCount = aesCompletedTaskTopicWise;
            topicidlist = aesTopicsidsMap;
            topicnamelist = aesTopics;
        } else {
            filterTaskCount = gesTaskCompletedCount;
            filterTopicCount = gesTopicCompletedCount;
            filterTaskMap = gestaskMap;
            take_idslist = gestempTasksids;
            taskcompeltedCount = gesCompletedTaskTopicWise;
            topicidlist = gesTopicsidsMap;
            topicnamelist = gesTopics;
        }

        // Known task: adds this practice's marks to the running totals and appends the practice to
        // the list. The task counts as complete only on the answer that brings the list size to
        // exactly total_practise. Example: with total_practise 3, the third answer raises the
        // count.
        if (filterTaskMap.size() != 0 && filterTaskMap.containsKey(task_id)) {
            Feedback feedback = filterTaskMap.get(task_id);

            tottaskmarks = feedback.getTasktotalmarks();
            gaintaskmarks = feedback.getTaskgainedmarked();

            taskCummalativMarks = validateStringToInt(tottaskmarks);
            taskGoanedCummatiatvMarks = validateStringToInt(gaintaskmarks);

            taskCummalativMarks = taskCummalativMarks + validateStringToInt(original_marks);
            taskGoanedCummatiatvMarks = taskGoanedCummatiatvMarks + validateStringToInt(marks_gained);

            feedback.setTasktotalmarks(String.valueOf(taskCummalativMarks));
            feedback.setTaskgainedmarked(String.valueOf(taskGoanedCummatiatvMarks));

            ArrayList<Feedback> plist = feedback.getPractiseList();
            plist.add(new Feedback(cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, sorting));
            feedback.setPractiseList(plist);
            filterTaskMap.put(task_id, feedback);
            if (filterTaskMap.get(task_id).getPractiseList().size() ==
                    Integer.valueOf(rtask.getTotal_practise())) {
                filterTaskCount++;
                isVerifiedTask = true;
            } else {
                Timber.d("task_id %s", task_id);
            }
        } else {
            // First answer for the task. Its id is appended to the ordered id list, and a new
            // entry is created with the label "Topic <sorting>", the task name from topicWiseTasks
            // and this answer's marks and time. A one-practice task is complete at once.
            take_idslist.add(task_id);
            ArrayList<Feedback> practiseList = new ArrayList<>();
            practiseList.add(new Feedback(cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, sorting));
            filterTaskMap.put(task_id, new Feedback(topic_id, "Topic " + rtopic.getSorting(), task_id, getTaskname(rtask), original_marks, marks_gained, practiseList, updated_at, is_marked, feedbackData));
            if (1 == Integer.valueOf(rtask.getTotal_practise())) {
                isVerifiedTask = true;
                filterTaskCount++;
            }
        }

        // Known topic: only an answer that completed a task raises the topic's count. The topic is
        // complete when that count equals the number of labelled tasks in topicWiseTasks, which
        // excludes grammar key tasks but includes GP.
        if (topicidlist.size() != 0 && topicidlist.containsValue(rtopic.getId())) {
            if (isVerifiedTask) {
                int totalStudentAttemp = taskcompeltedCount.get(topic_id) + 1;
                taskcompeltedCount.put(topic_id, totalStudentAttemp);

                HashMap<String, String> taskcount = topicWiseTasks.get(topic_id);
                if (taskcount.size() == totalStudentAttemp) {
                    filterTopicCount++;
                } else {
                    Timber.d("Not compleated Id %s", topic_id);

                }

            } else {
                Timber.d("VarifiedFalse topic_id %s", topic_id);
            }
        } else {
            // New topic: its label and id are registered, and its count starts at 1 if this answer
            // completed a task, 0 otherwise. A topic with a single labelled task can therefore be
            // complete on its first answer.
            topicnamelist.add("Topic " + rtopic.getSorting());
            topicidlist.put("Topic " + rtopic.getSorting(), rtopic.getId());
            taskcompeltedCount.put(topic_id, 0);
            if (isVerifiedTask) {
                taskcompeltedCount.put(topic_id, 1);
            } else {
                Timber.d("Topicid %s", topic_id);

            }
            try {

                HashMap<String, String> taskcount = topicWiseTasks.get(topic_id);

                int botalcount = taskcompeltedCount.get(topic_id);
                if (taskcount.size() == botalcount) {
                    filterTopicCount++;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        setDataIntoAESGESMAP(position, take_idslist, filterTaskMap, filterTaskCount, filterTopicCount, topicidlist, topicnamelist, taskcompeltedCount);

    }


    /**
     * Returns the label that getAllTaskNameUsingTopicid gave this task within its topic. It is
     * null for a task without a label, such as a grammar key task.
     */
    private String getTaskname(r_tasks rtask) {
        HashMap<String, String> categaremap = topicWiseTasks.get(rtask.getTopic_id());
        return categaremap.get(rtask.getId());
    }

    /**
     * Copies getFilteredList's locals back into the AES fields for position 0 and into the GES
     * fields otherwise.
     */
    private void setDataIntoAESGESMAP(int position, ArrayList<String> take_idslist, HashMap<String, Feedback> filterTaskMap, int filterTaskCount, int filterTopicCount, HashMap<String, String> topicidlist, ArrayList<String> topicnamelist, HashMap<String, Integer> taskcompeltedCount) {
        if (position == 0) {

            this.aestempTasksids = take_idslist;
            this.aestaskMap = filterTaskMap;
            this.aesTaskCompletedCount = filterTaskCount;
            this.aesTopicCompletedCount = filterTopicCount;
            this.aesTopicsidsMap = topicidlist;
            this.aesTopics = topicnamelist;
            this.aesCompletedTaskTopicWise = taskcompeltedCount;

        } else {
            this.gestempTasksids = take_idslist;
            this.gestaskMap = filterTaskMap;
            this.gesTaskCompletedCount = filterTaskCount;
            this.gesTopicCompletedCount = filterTopicCount;
            this.gesTopicsidsMap = topicidlist;
            this.gesTopics = topicnamelist;
            this.gesCompletedTaskTopicWise = taskcompeltedCount;
        }
    }

    /**
     * Called by the adapter through the implemented interface. It reloads everything from the
     * server, and getFeedList redraws the screen that was open.
     */
    @Override
    public void Get_feedback_data() {
        getFeedList();
    }


    /**
     * Highlights the one emoji matching "1" to "4" and leaves the other ImageViews as they were.
     * An empty value or the text "null" resets all four to their unselected images, and any other
     * value changes nothing.
     */
    private void setDialogEmojies(String f_task_emoji, ImageView oneImage, ImageView twoImage, ImageView threeImage, ImageView fourImage) {
        if (!f_task_emoji.equals("") && !f_task_emoji.equals("null")) {
            switch (f_task_emoji) {
                case "1":
                    oneImage.setImageResource(R.drawable.emoji_sel_one);
                    break;
                case "2":
                    twoImage.setImageResource(R.drawable.emoji_sel_two);
                    break;
                case "3":
                    threeImage.setImageResource(R.drawable.emoji_sel_three);
                    break;
                case "4":
                    fourImage.setImageResource(R.drawable.emoji_sel_four);
                    break;
            }
        } else {
            oneImage.setImageResource(R.drawable.emoji_un_one);
            twoImage.setImageResource(R.drawable.emoji_un_two);
            threeImage.setImageResource(R.drawable.emoji_un_three);
            fourImage.setImageResource(R.drawable.emoji_un_four);
        }
    }

    /**
     * Number of grammar key rows stored for a level, which setOverView subtracts from that level's
     * task total. Any exception from the query gives 0.
     */
    public int getgramerkeycount(String levelid) {
        int count = 0;
        try {
            count = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_gk.class, "level_id", levelid).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Tells the server that feedback fid has been read. The local read flags are set before this
     * call, and a failure only shows a toast without undoing them.
     */
    private void getSetFlag(String fid) {
        JSONObject object = new JSONObject();
        try {
            object.accumulate("student_id", preferences.getStringData("student_id"));
            object.accumulate("feedbackid", fid);
            object.accumulate("is_read", true);
        } catch (Exception e) {
            // ignored
        }

        Json jr = new Json(API.FEEDBACK_READ, preferences.getSessionPost(object), response -> {
            Timber.d(response.toString());
            try {
                response.getBoolean("success");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jr);

    }

    /**
     * Sets the read flag on the task's feedback in both course maps, unlike setFeedbackInTask,
     * which stops at the first match. A null or empty id is ignored.
     */
    private void setFeedbackFlagTrue(String taskid) {
        if (taskid != null && !taskid.equalsIgnoreCase("")) {
            if (gestaskMap != null && gestaskMap.size() > 0 && gestaskMap.containsKey(taskid)) {
                Objects.requireNonNull(gestaskMap.get(taskid)).getFeedbackObj().setIs_read(true);
            }
            if (aestaskMap != null && aestaskMap.size() > 0 && aestaskMap.containsKey(taskid)) {
                Objects.requireNonNull(aestaskMap.get(taskid)).getFeedbackObj().setIs_read(true);
            }
        }
    }


}
