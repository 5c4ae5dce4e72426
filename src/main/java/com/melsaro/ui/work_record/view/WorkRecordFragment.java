/*
 * Shows a student's feedback work records for one of two courses, with topic, task, skill,
 * review-emoji and marked/pending filters, and opens a read-only preview of a chosen practice. The
 * feed list requested in onCreate reaches setOverView, which fills the per-course collections and
 * calls setData. setData resets every filter and rebuilds the topic list; each filter change then
 * reruns setFilterData, which chains seven filter passes and rebuilds the list adapter. Picking a
 * record calls openPreviewDialog, which fetches the practice and any practices it depends on,
 * caching them in nested lists shared with BaseActivity; Set_Task and checkGroupOrSingle then
 * inflate the preview.
 */
package com.melsaro.ui.work_record.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.model.Feedback;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.ui.base.BaseFragment;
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
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * Handles the click of every filter control and is also the adapter's update callback. Its fields
 * carry filter state and view caches from the list pass to the preview pass.
 */
public class WorkRecordFragment extends BaseFragment implements View.OnClickListener, Work_record_adapter.Get_data_after_update {

    View root;
    TextView tvBack;
    TextView tvGes;
    TextView tvAes;
    TextView tvAll;
    TextView tvPending;
    TextView tvMarked;
    TextView tv_topic_filter;
    TextView tv_task_filter;
    TextView tv_skill_filter;
    View viewAll;
    View viewMarked;
    View viewPending;
    EditText edtSearch;
    RecyclerView rvWorkRecord;
    RecyclerView rvTopicFilter;
    RecyclerView rvTaskFilter;
    RecyclerView rvSkillFilter;
    private SwipeRefreshLayout swipeToRefresh;
    RelativeLayout relFilter;
    LinearLayout linTeacherReview;
    LinearLayout linMyReview;
    ImageView ivCloseFilter;
    ImageView iv_topic_filter;
    ImageView iv_task_filter;
    ImageView iv_skill_filter;
    ImageView iv_teacher_review_filter;
    ImageView iv_my_review_filter;
    ImageView iv_close_topic_filter;
    ImageView iv_close_task_filter;
    ImageView iv_close_skill_filter;
    ImageView iv_close_teacher_review_filter;
    ImageView iv_close_my_review_filter;
    ImageView iv_teacher_review_filter_emoji;
    ImageView iv_my_review_filter_emoji;
    ImageView iv_tr_bad_1;
    ImageView iv_tr_av_2;
    ImageView iv_tr_gd_3;
    ImageView iv_tr_vgd_4;
    ImageView iv_mr_bad_1;
    ImageView iv_mr_av_2;
    ImageView iv_mr_gd_3;
    ImageView iv_mr_vgd_4;
    AppCompatCheckBox cb_tr_all;
    AppCompatCheckBox cb_tr_bad_1;
    AppCompatCheckBox cb_tr_av_2;
    AppCompatCheckBox cb_tr_gd_3;
    AppCompatCheckBox cb_tr_vgd_4;
    AppCompatCheckBox cb_mr_all;
    AppCompatCheckBox cb_mr_bad_1;
    AppCompatCheckBox cb_mr_av_2;
    AppCompatCheckBox cb_mr_gd_3;
    AppCompatCheckBox cb_mr_vgd_4;
    CardView cv_my_review_filter;

    CardView cv_teacher_review_filter;
    CardView cv_skill_filter;
    CardView cv_task_filter;
    CardView cv_topic_filter;
    CardView cvGes;
    CardView cvAes;
    CardView cvFilter;
    CardView crd_topic_filter;
    CardView crd_task_filter;
    CardView crd_skill_filter;
    CardView crd_teacher_review_filter;
    CardView crd_my_review_filter;
    BaseActivity activity;
    /**
     * Values of the active topic, task and skill filters; an empty string means no filter, and the
     * matching pass in getFilteredWorkRecordList then lets every record through. The skill value
     * holds the skill title rather than an id, because init passes the title to setSkillFilter.
     */
    String current_topic_id = "";
    String current_task_id = "";
    String current_skill_id = "";
    /**
     * Selected tab: 1 is all, 2 is pending (unmarked) and 3 is marked. The pending and completed
     * passes narrow the list only when their own tab is active.
     */
    int curTab;
    /**
     * Teacher image URL of the chosen record, set by the adapter callback. When it is non-blank,
     * checkGroupOrSingle shows this image in place of the practice view.
     */
    String currPracticeTeacherImg = "";
    /**
     * Review-emoji filter values as stored on feedback: "" means all, otherwise "1" to "4".
     * Checkbox selection 1 stores "4" and selection 4 stores "1".
     */
    String cur_teacher_emoji = "";
    String cur_my_emoji = "";
    /**
     * Records of the course on screen, keyed by task id, with curtaskids giving the order in which
     * those keys are walked. The filter passes index the map through the id list, so both must
     * hold the same keys.
     */
    HashMap<String, Feedback> curtaskMap;
    /**
     * Output of the most recent filter pass. Every pass replaces tempTaskids, so it always lists
     * the keys of tempTaskMap in step.
     */
    HashMap<String, Feedback> tempTaskMap;
    /**
     * Topic title to topic id for the current course. taskIdsMap maps task id to task name for the
     * selected topic, and taskList holds those names sorted, with "All" first.
     */
    HashMap<String, String> curTopicidsMap;
    HashMap<String, String> taskIdsMap;
    ArrayList<String> taskList;
    ArrayList<String> curtaskids;
    ArrayList<String> tempTaskids;
    ArrayList<String> curTopics;
    /**
     * Per-course collections unpacked from the feed result by setOverView. setData points the cur*
     * fields at one course's set without copying it.
     */
    protected ArrayList<String> aesTopics;
    protected ArrayList<String> gesTopics;
    protected HashMap<String, Feedback> aestaskMap;
    protected HashMap<String, Feedback> gestaskMap;
    protected HashMap<String, String> aesTopicsidsMap;
    protected HashMap<String, String> gesTopicsidsMap;
    protected ArrayList<String> aestempTasksids;
    protected ArrayList<String> gestempTasksids;
    /**
     * Parses feedback updatedAt values for newest-first sorting. A value in another format makes
     * the comparator return 0 for that pair.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Work_record_adapter workRecordAdapter;
    /**
     * Feedback of the record most recently reported by the adapter callback. Set_Task reads its
     * teacher comment, emoji and audio.
     */
    Feedback currTaskFeedback;
    int gesTaskCompletedCount = 0, aesTaskCompletedCount = 0, gesTopicCompletedCount = 0, aesTopicCompletedCount = 0;
    protected HashMap<String, Integer> aesCompletedTaskTopicWise;
    protected HashMap<String, Integer> gesCompletedTaskTopicWise;
    /**
     * Topic id to a map of task id to task name. The task filter list and getTaskname both read
     * from it.
     */
    protected HashMap<String, HashMap<String, String>> topicWiseTasks;
    protected RealmResults<r_skills> rSkills;
    protected ArrayList<String> skills;
    protected ArrayList<String> skillsids;
    int curCourse = 0;
    RelativeLayout depView = null, groupDepview = null;
    CardView backToGroup, backToGroupSimple, backToGroupDependent;
    LinearLayout practise_container, practise_container_simple, practise_container_dependent, simpleLay, dependentLay;
    NestedScrollView dependent_practise_container, nestedscrollview;
    CardView hideshowDependency;
    TextView hideshowdepTxt, groupSelTxtSimple, groupSelTxtDependent, groupSelTxt;
    /**
     * Position of the practice inside its task, and of the group inside a roleplay practice.
     * groupPos is -1 while a roleplay group list is showing instead of a single group.
     */
    int pracice_pos = 0, groupPos;
    LinearLayout.LayoutParams deptableLayparams, tableLayparams;
    RelativeLayout.LayoutParams vsdparams;
    Practice_All_View practice_all_view2;
    ViewType groupdpvtype;
    LinearLayout prevLin, prevMainLin;

    /**
     * Argument given to hideShowDependency on the next tap of the hide/show button: 1 hides the
     * dependency view and 0 shows it. Each call flips the value.
     */
    int hideShowC = 0;
    ArrayList<String> groupNames;

    r_tasks rtask;
    r_topics rtopic;
    RealmResults<r_tasks> rTasks;
    RealmResults<r_topics> rTopics;
    /**
     * curViewList caches the built views of the selected task. praciseViewList caches those of the
     * task that openPreviewDialog is filling. Both are indexed by practice, then by group.
     */
    ArrayList<ArrayList<ViewType>> curViewList, praciseViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<ViewType> curRawViewList;
    ArrayList<Practice_All_View> cur_practise_raw_all_view, practice_raw_all_views;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    ArrayList<ArrayList<Practice_All_View>> practice_all_views;
    /**
     * Array of the selected record, in the order task id, practice id, task position and practice
     * position, as read by openPreviewDialog and Set_Task.
     */
    JSONArray curSelPractaskArray;

    /**
     * View caches for the whole preview, indexed by task position, then practice position, then
     * group position. praticeAllviewList runs in parallel and holds the matching Practice_All_View
     * helpers. Slots start null and are filled as views get built.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewList;

    /**
     * Returns from a roleplay group's view to the group list; assigned in Set_Task.
     */
    View.OnClickListener groupBackClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the feed list once for each creation of the fragment, and helper.getFeedList
        // hands its result to setOverView. Without network only the error dialog shows, and the
        // list stays empty until a refresh.
        if (connectionDetector.isNetworkAvailable()) {
            helper.getFeedList(this::setOverView);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Unpacks the feed result. Its values are Java collections stored inside a JSONObject, so
     * plain casts recover them. A missing key makes get throw JSONException; the catch then skips
     * setData and leaves the earlier display. setData touches the views, so onCreateView must have
     * run first.
     */
    private void setOverView(Object object) {
        JSONObject dashObj = (JSONObject) object;
        try {
            aesTopics = (ArrayList<String>) dashObj.get("aesTopics");
            gesTopics = (ArrayList<String>) dashObj.get("gesTopics");
            aestaskMap = (HashMap<String, Feedback>) dashObj.get("aestaskMap");
            gestaskMap = (HashMap<String, Feedback>) dashObj.get("gestaskMap");
            aesTopicsidsMap = (HashMap<String, String>) dashObj.get("aesTopicsidsMap");
            gesTopicsidsMap = (HashMap<String, String>) dashObj.get("gesTopicsidsMap");
            aestempTasksids = (ArrayList<String>) dashObj.get("aestempTasksids");
            gestempTasksids = (ArrayList<String>) dashObj.get("gestempTasksids");
            aesCompletedTaskTopicWise = (HashMap<String, Integer>) dashObj.get("aesCompletedTaskTopicWise");
            gesCompletedTaskTopicWise = (HashMap<String, Integer>) dashObj.get("gesCompletedTaskTopicWise");
            topicWiseTasks = (HashMap<String, HashMap<String, String>>) dashObj.get("topicWiseTasks");
            gesTaskCompletedCount = dashObj.getInt("gesTaskCompletedCount");
            aesTaskCompletedCount = dashObj.getInt("aesTaskCompletedCount");
            gesTopicCompletedCount = dashObj.getInt("gesTopicCompletedCount");
            aesTopicCompletedCount = dashObj.getInt("aesTopicCompletedCount");
            // Re-renders with the course the user last picked, so a refresh keeps the chosen
            // course but resets every filter.
            setData(curCourse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept root preserves the inflated view and its listeners when the view is
        // created again, so findIds, setListeners and init run only once for each fragment
        // instance.
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_work_record, container, false);
        // The cast is needed because the preview code reads and writes shared state fields on
        // BaseActivity.
        activity = (BaseActivity) getActivity();
        findIds(root);
        setListeners();
        init();
        return root;
    }

    private void init() {
        // practice_all_view2 is used only for the teacher audio player in Set_Task. The activity's
        // helper is read after each getView call and stored into the view caches.
        practice_all_view2 = new Practice_All_View(context);
        activity.practice_all_view = new Practice_All_View(context);
        relFilter.setVisibility(View.GONE);
        edtSearch.getText().clear();
        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        // Skill titles and ids come from the local database. Index 0 of both lists is then taken
        // by "All" with an empty id, so an adapter position addresses the same skill in both
        // lists.
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int j = 0; j < rSkills.size(); j++) {
                skills.add(rSkills.get(j).getTitle());
                skillsids.add(rSkills.get(j).getId());
            }
        }
        skills.add(0, "All");
        skillsids.add(0, "");
        // Position 0 clears the skill filter. Any other position stores the skill title itself as
        // the filter value, and the skill pass matches that title against task names.
        rvSkillFilter.setAdapter(new WorkRecordFilterListAdapter(context, skills, 0, pos -> {
            if (pos == 0) {
                setSkillFilter("", View.GONE, "");
            } else {
                setSkillFilter(skills.get(pos), View.VISIBLE, skills.get(pos));
            }
        }));
        rvSkillFilter.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Routes every filter and tab control to onClick, and wires the search box to the adapter.
     */
    private void setListeners() {
        tvBack.setOnClickListener(this);
        cvGes.setOnClickListener(this);
        cvAes.setOnClickListener(this);
        cvFilter.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvMarked.setOnClickListener(this);
        tvPending.setOnClickListener(this);
        ivCloseFilter.setOnClickListener(this);
        iv_close_topic_filter.setOnClickListener(this);
        iv_close_task_filter.setOnClickListener(this);
        iv_close_skill_filter.setOnClickListener(this);
        iv_close_teacher_review_filter.setOnClickListener(this);
        iv_close_my_review_filter.setOnClickListener(this);
        iv_topic_filter.setOnClickListener(this);
        iv_task_filter.setOnClickListener(this);
        iv_skill_filter.setOnClickListener(this);
        iv_teacher_review_filter.setOnClickListener(this);
        iv_my_review_filter.setOnClickListener(this);
        cb_tr_all.setOnClickListener(this);
        cb_tr_bad_1.setOnClickListener(this);
        cb_tr_av_2.setOnClickListener(this);
        cb_tr_gd_3.setOnClickListener(this);
        cb_tr_vgd_4.setOnClickListener(this);
        cb_mr_all.setOnClickListener(this);
        cb_mr_bad_1.setOnClickListener(this);
        cb_mr_av_2.setOnClickListener(this);
        cb_mr_gd_3.setOnClickListener(this);
        cb_mr_vgd_4.setOnClickListener(this);
        crd_my_review_filter.setOnClickListener(this);
        crd_teacher_review_filter.setOnClickListener(this);
        crd_skill_filter.setOnClickListener(this);
        crd_task_filter.setOnClickListener(this);
        crd_topic_filter.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Search goes through the adapter's own Filter, on top of the chained filters that
                // built the adapter. Before the first adapter exists, typing has no effect.
                if (workRecordAdapter != null) {
                    workRecordAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds the views and sets up pull-to-refresh. It must run before setListeners and init,
     * because both use the fields it assigns.
     */
    private void findIds(View view) {
        tvBack = view.findViewById(R.id.tvBack);
        tvGes = view.findViewById(R.id.tv_ges);
        tvAes = view.findViewById(R.id.tv_aes);
        tvAll = view.findViewById(R.id.tvAll);
        tvPending = view.findViewById(R.id.tvPending);
        tvMarked = view.findViewById(R.id.tvMarked);
        tv_topic_filter = view.findViewById(R.id.tv_topic_filter);
        tv_task_filter = view.findViewById(R.id.tv_task_filter);
        tv_skill_filter = view.findViewById(R.id.tv_skill_filter);
        cvGes = view.findViewById(R.id.cv_ges);
        cvAes = view.findViewById(R.id.cv_aes);
        cvFilter = view.findViewById(R.id.cv_filter);
        cv_topic_filter = view.findViewById(R.id.cv_topic_filter);
        cv_task_filter = view.findViewById(R.id.cv_task_filter);
        cv_skill_filter = view.findViewById(R.id.cv_skill_filter);
        cv_teacher_review_filter = view.findViewById(R.id.cv_teacher_review_filter);
        cv_my_review_filter = view.findViewById(R.id.cv_my_review_filter);
        viewAll = view.findViewById(R.id.viewAll);
        viewMarked = view.findViewById(R.id.viewMarked);
        viewPending = view.findViewById(R.id.viewPending);
        edtSearch = view.findViewById(R.id.edtSearch);
        rvWorkRecord = view.findViewById(R.id.rvWorkRecord);
        rvTopicFilter = view.findViewById(R.id.rvTopicFilter);
        rvTaskFilter = view.findViewById(R.id.rvTaskFilter);
        rvSkillFilter = view.findViewById(R.id.rvSkillFilter);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        relFilter = view.findViewById(R.id.relFilter);
        linTeacherReview = view.findViewById(R.id.linTeacherReview);
        linMyReview = view.findViewById(R.id.linMyReview);
        ivCloseFilter = view.findViewById(R.id.ivCloseFilter);
        iv_topic_filter = view.findViewById(R.id.iv_topic_filter);
        iv_task_filter = view.findViewById(R.id.iv_task_filter);
        iv_skill_filter = view.findViewById(R.id.iv_skill_filter);
        iv_teacher_review_filter = view.findViewById(R.id.iv_teacher_review_filter);
        iv_my_review_filter = view.findViewById(R.id.iv_my_review_filter);
        iv_close_topic_filter = view.findViewById(R.id.iv_close_topic_filter);
        iv_close_task_filter = view.findViewById(R.id.iv_close_task_filter);
        iv_close_skill_filter = view.findViewById(R.id.iv_close_skill_filter);
        iv_close_teacher_review_filter = view.findViewById(R.id.iv_close_teacher_review_filter);
        iv_close_my_review_filter = view.findViewById(R.id.iv_close_my_review_filter);
        iv_teacher_review_filter_emoji = view.findViewById(R.id.iv_teacher_review_filter_emoji);
        iv_my_review_filter_emoji = view.findViewById(R.id.iv_my_review_filter_emoji);
        cb_tr_all = view.findViewById(R.id.cb_tr_all);
        cb_tr_bad_1 = view.findViewById(R.id.cb_tr_bad_1);
        cb_tr_av_2 = view.findViewById(R.id.cb_tr_av_2);
        cb_tr_gd_3 = view.findViewById(R.id.cb_tr_gd_3);
        cb_tr_vgd_4 = view.findViewById(R.id.cb_tr_vgd_4);
        cb_mr_all = view.findViewById(R.id.cb_mr_all);
        cb_mr_bad_1 = view.findViewById(R.id.cb_mr_bad_1);
        cb_mr_av_2 = view.findViewById(R.id.cb_mr_av_2);
        cb_mr_gd_3 = view.findViewById(R.id.cb_mr_gd_3);
        cb_mr_vgd_4 = view.findViewById(R.id.cb_mr_vgd_4);
        iv_tr_bad_1 = view.findViewById(R.id.iv_tr_bad_1);
        iv_tr_av_2 = view.findViewById(R.id.iv_tr_av_2);
        iv_tr_gd_3 = view.findViewById(R.id.iv_tr_gd_3);
        iv_tr_vgd_4 = view.findViewById(R.id.iv_tr_vgd_4);
        iv_mr_bad_1 = view.findViewById(R.id.iv_mr_bad_1);
        iv_mr_av_2 = view.findViewById(R.id.iv_mr_av_2);
        iv_mr_gd_3 = view.findViewById(R.id.iv_mr_gd_3);
        iv_mr_vgd_4 = view.findViewById(R.id.iv_mr_vgd_4);
        crd_topic_filter = view.findViewById(R.id.crd_topic_filter);
        crd_task_filter = view.findViewById(R.id.crd_task_filter);
        crd_skill_filter = view.findViewById(R.id.crd_skill_filter);
        crd_teacher_review_filter = view.findViewById(R.id.crd_teacher_review_filter);
        crd_my_review_filter = view.findViewById(R.id.crd_my_review_filter);
        prevMainLin = view.findViewById(R.id.prevmainLin);
        prevLin = view.findViewById(R.id.prevLin);

        // The user must pull 400 pixels before a refresh is triggered.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.dark_blue);
        // A refresh refetches the feed. The spinner is cleared at once rather than when the
        // response arrives, and setOverView redraws whenever the response lands.
        swipeToRefresh.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                helper.getFeedList(this::setOverView);
            } else {
                connectionDetector.error_Dialog();
            }
            swipeToRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onClick(View v) {
        // All filter, tab and course controls share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.tvBack:
                ((Activity) context).onBackPressed();
                break;

            // The filter panel slides in. ivCloseFilter slides it out again and collapses every
            // open list, but keeps the chosen filters.
            case R.id.cv_filter:
                Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
                relFilter.startAnimation(bottomUp);
                relFilter.setVisibility(View.VISIBLE);
                break;

            case R.id.ivCloseFilter:
                Animation bottomDown = AnimationUtils.loadAnimation(context, R.anim.out_from_right);
                relFilter.startAnimation(bottomDown);
                relFilter.setVisibility(View.GONE);
                closeFilter();
                break;

            case R.id.crd_topic_filter:
                // The topic list opens only when the current course has topics, and a second tap
                // collapses it.
                if (rvTopicFilter.getVisibility() == View.VISIBLE) {
                    rvTopicFilter.setVisibility(View.GONE);
                } else if (curTopics != null && curTopics.size() != 0) {
                    rvTopicFilter.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "Topics not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.crd_task_filter:
                // Task choices come from the selected topic: taskList is built only when a topic
                // row is picked. Without a topic the user is prompted to pick one first.
                if (rvTaskFilter.getVisibility() == View.VISIBLE) {
                    rvTaskFilter.setVisibility(View.GONE);
                } else if (!current_topic_id.equals("")) {
                    if (taskList.size() != 0) {
                        rvTaskFilter.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "Tasks not available...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "First select the topic...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.crd_skill_filter:
                // The skill list always holds at least "All" once init has run, so the toast shows
                // only if init has not run.
                if (skills == null || skills.size() == 0) {
                    Toast.makeText(context, "Skills not available", Toast.LENGTH_SHORT).show();
                } else {
                    if (rvSkillFilter.getVisibility() == View.VISIBLE) {
                        rvSkillFilter.setVisibility(View.GONE);
                    } else {
                        rvSkillFilter.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.crd_teacher_review_filter:
                if (linTeacherReview.getVisibility() == View.VISIBLE) {
                    linTeacherReview.setVisibility(View.GONE);
                } else {
                    linTeacherReview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.crd_my_review_filter:
                if (linMyReview.getVisibility() == View.VISIBLE) {
                    linMyReview.setVisibility(View.GONE);
                } else {
                    linMyReview.setVisibility(View.VISIBLE);
                }
                break;

            // The course buttons store 0 or 1 and reload; setData clears every filter when the
            // course changes.
            case R.id.cv_ges:
                curCourse = 0;
                setData(curCourse);
                break;

            case R.id.cv_aes:
                curCourse = 1;
                setData(curCourse);
                break;

            case R.id.iv_close_topic_filter:
                // Closing the topic chip also closes the task chip through its own click handler,
                // because the task choices came from that topic. clearPosition resets the
                // highlighted row of the adapter.
                setTopicFilter("", View.GONE, "");
                ((WorkRecordFilterListAdapter) rvTopicFilter.getAdapter()).clearPosition();
                rvTopicFilter.setVisibility(View.GONE);
                if (cv_task_filter.getVisibility() == View.VISIBLE) {
                    iv_close_task_filter.performClick();
                }
                break;

            case R.id.iv_close_task_filter:
                setTaskFilter("", View.GONE, "");
                ((WorkRecordFilterListAdapter) rvTaskFilter.getAdapter()).clearPosition();
                rvTaskFilter.setVisibility(View.GONE);
                break;

            case R.id.iv_close_skill_filter:
                setSkillFilter("", View.GONE, "");
                ((WorkRecordFilterListAdapter) rvSkillFilter.getAdapter()).clearPosition();
                rvSkillFilter.setVisibility(View.GONE);
                break;

            // Closing a review chip has the same effect as picking All (selection 0), which also
            // hides the chip.
            case R.id.iv_close_teacher_review_filter:
                setTeacherReviewFilter(0);
                linTeacherReview.setVisibility(View.GONE);
                break;

            case R.id.iv_close_my_review_filter:
                setMyReviewFilter(0);
                linMyReview.setVisibility(View.GONE);
                break;
            case R.id.cb_tr_all:
                // The checkbox rows map to selections 0 to 4. The setter unchecks all five and
                // checks only the chosen one, so they behave like radio buttons.
                setTeacherReviewFilter(0);
                break;
            case R.id.cb_tr_bad_1:
                setTeacherReviewFilter(1);
                break;
            case R.id.cb_tr_av_2:
                setTeacherReviewFilter(2);
                break;
            case R.id.cb_tr_gd_3:
                setTeacherReviewFilter(3);
                break;
            case R.id.cb_tr_vgd_4:
                setTeacherReviewFilter(4);
                break;
            case R.id.cb_mr_all:
                setMyReviewFilter(0);
                break;
            case R.id.cb_mr_bad_1:
                setMyReviewFilter(1);
                break;
            case R.id.cb_mr_av_2:
                setMyReviewFilter(2);
                break;
            case R.id.cb_mr_gd_3:
                setMyReviewFilter(3);
                break;
            case R.id.cb_mr_vgd_4:
                setMyReviewFilter(4);
                break;

            case R.id.tvAll:
                // The tabs map to curTab values: 1 is all, 2 is pending and 3 is marked.
                setFilter(1);
                break;

            case R.id.tvPending:
                setFilter(2);
                break;

            case R.id.tvMarked:
                setFilter(3);
                break;
        }
    }

    /**
     * Each chip setter stores its value, shows or hides its chip, and reruns the whole filter
     * chain from step 0. Filters therefore combine instead of replacing one another.
     */
    private void setTopicFilter(String current_topic_id, int visibility, String tv_topic_filter) {
        this.current_topic_id = current_topic_id;
        cv_topic_filter.setVisibility(visibility);
        this.tv_topic_filter.setText(tv_topic_filter);
        setFilterData(0);
    }

    /**
     * Stores the task id resolved in setTaskList, or "" for All, and reruns the chain.
     */
    private void setTaskFilter(String current_task_id, int visibility, String tv_task_filter) {
        this.current_task_id = current_task_id;
        cv_task_filter.setVisibility(visibility);
        this.tv_task_filter.setText(tv_task_filter);
        setFilterData(0);
    }

    /**
     * The parameter names repeat those of setTopicFilter, but the value goes into
     * current_skill_id.
     */
    private void setSkillFilter(String current_topic_id, int visibility, String tv_topic_filter) {
        this.current_skill_id = current_topic_id;
        cv_skill_filter.setVisibility(visibility);
        this.tv_skill_filter.setText(tv_topic_filter);
        setFilterData(0);
    }

    /**
     * Resets all five checkboxes and icons to unselected first, so only one selection ever shows.
     * Selection 0 clears the value and hides the chip. Selections 1 to 4 store "4" down to "1":
     * for example, cb_tr_vgd_4 (selection 4) stores "1", and setDialogEmojies lights
     * emoji_sel_vgd_four for "1", so both use the same scale.
     */
    private void setTeacherReviewFilter(int selection) {
        cv_teacher_review_filter.setVisibility(View.VISIBLE);
        cb_tr_all.setChecked(false);
        cb_tr_bad_1.setChecked(false);
        cb_tr_av_2.setChecked(false);
        cb_tr_gd_3.setChecked(false);
        cb_tr_vgd_4.setChecked(false);
        iv_tr_bad_1.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_bad_one));
        iv_tr_av_2.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_av_two));
        iv_tr_gd_3.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_gd_three));
        iv_tr_vgd_4.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_vgd_four));
        switch (selection) {
            case 0:
                cb_tr_all.setChecked(true);
                cur_teacher_emoji = "";
                iv_teacher_review_filter_emoji.setImageDrawable(null);
                // For All the chip stays hidden, undoing the VISIBLE set at the start.
                cv_teacher_review_filter.setVisibility(View.GONE);
                break;
            case 1:
                cb_tr_bad_1.setChecked(true);
                iv_tr_bad_1.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_bad_one));
                iv_teacher_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_bad_one));
                cur_teacher_emoji = "4";
                break;
            case 2:
                cb_tr_av_2.setChecked(true);
                iv_tr_av_2.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_av_two));
                iv_teacher_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_av_two));
                cur_teacher_emoji = "3";
                break;
            case 3:
                cb_tr_gd_3.setChecked(true);
                iv_tr_gd_3.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_gd_three));
                iv_teacher_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_gd_three));
                cur_teacher_emoji = "2";
                break;
            case 4:
                cb_tr_vgd_4.setChecked(true);
                iv_tr_vgd_4.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_vgd_four));
                iv_teacher_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_vgd_four));
                cur_teacher_emoji = "1";
                break;
        }
        setFilterData(0);
    }

    /**
     * Same scheme as setTeacherReviewFilter, applied to the student's own emoji, which the "my"
     * pass compares with getFtask_emoji.
     */
    private void setMyReviewFilter(int selection) {
        cv_my_review_filter.setVisibility(View.VISIBLE);
        cb_mr_all.setChecked(false);
        cb_mr_bad_1.setChecked(false);
        cb_mr_av_2.setChecked(false);
        cb_mr_gd_3.setChecked(false);
        cb_mr_vgd_4.setChecked(false);
        iv_mr_bad_1.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_bad_one));
        iv_mr_av_2.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_av_two));
        iv_mr_gd_3.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_gd_three));
        iv_mr_vgd_4.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_vgd_four));
        switch (selection) {
            case 0:
                cb_mr_all.setChecked(true);
                cur_my_emoji = "";
                iv_my_review_filter_emoji.setImageDrawable(null);
                cv_my_review_filter.setVisibility(View.GONE);
                break;
            case 1:
                cb_mr_bad_1.setChecked(true);
                iv_mr_bad_1.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_bad_one));
                iv_my_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_bad_one));
                cur_my_emoji = "4";
                break;
            case 2:
                cb_mr_av_2.setChecked(true);
                iv_mr_av_2.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_av_two));
                iv_my_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_av_two));
                cur_my_emoji = "3";
                break;
            case 3:
                cb_mr_gd_3.setChecked(true);
                iv_mr_gd_3.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_gd_three));
                iv_my_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_gd_three));
                cur_my_emoji = "2";
                break;
            case 4:
                cb_mr_vgd_4.setChecked(true);
                iv_mr_vgd_4.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_vgd_four));
                iv_my_review_filter_emoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sel_vgd_four));
                cur_my_emoji = "1";
                break;
        }
        setFilterData(0);
    }

    /**
     * Only collapses the expanded lists; the chosen filter values and their chips stay as they
     * are.
     */
    private void closeFilter() {
        rvTopicFilter.setVisibility(View.GONE);
        rvTaskFilter.setVisibility(View.GONE);
        rvSkillFilter.setVisibility(View.GONE);
        linTeacherReview.setVisibility(View.GONE);
        linMyReview.setVisibility(View.GONE);
    }

    /**
     * Switches the displayed course. It clears the filters, and if that course has records it
     * points the cur* fields at the course's collections, highlights its button and rebuilds the
     * topic list. A course with no records leaves the cur* fields empty, so setFilterData returns
     * at once and the list stays hidden by setFilter.
     */
    private void setData(int curCourse) {
        curtaskMap = new HashMap<>();
        curTopics = new ArrayList<>();
        curtaskids = new ArrayList<>();
        // Runs while curtaskMap is still the new empty map, so the five filter reruns it triggers
        // return straight away.
        clearFilters();
        cvGes.setCardBackgroundColor(context.getResources().getColor(R.color.light_white));
        tvGes.setTextColor(context.getResources().getColor(R.color.light_blue));
        cvAes.setCardBackgroundColor(context.getResources().getColor(R.color.light_white));
        tvAes.setTextColor(context.getResources().getColor(R.color.light_blue));
        if (curCourse == 0) {
            if (gestaskMap != null && gestaskMap.size() != 0) {
                curtaskMap = gestaskMap;
                curTopics = gesTopics;
                curTopicidsMap = gesTopicsidsMap;
                curtaskids = gestempTasksids;
            }
            cvGes.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
            tvGes.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            if (aestaskMap != null && aestaskMap.size() != 0) {
                curtaskMap = aestaskMap;
                curTopics = aesTopics;
                curTopicidsMap = aesTopicsidsMap;
                curtaskids = aestempTasksids;
            }
            cvAes.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
            tvAes.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Position 0 of the topic list means All. Picking a topic also rebuilds taskList and
        // taskIdsMap from topicWiseTasks for that topic's id.
        rvTopicFilter.setAdapter(new WorkRecordFilterListAdapter(context, curTopics, 0, pos -> {
            if (pos == 0) {
                setTopicFilter("", View.GONE, "");
                if (cv_task_filter.getVisibility() == View.VISIBLE) {
                    iv_close_task_filter.performClick();
                }
            } else {
                setTopicFilter(curTopicidsMap.get(curTopics.get(pos)), View.VISIBLE, curTopics.get(pos));
            }

            taskList = new ArrayList<>();
            taskIdsMap = new HashMap<>();

            if (pos != 0) {
                taskIdsMap = topicWiseTasks.get(curTopicidsMap.get(curTopics.get(pos)));
                taskList = new ArrayList<>(taskIdsMap.values());
                // Task names are sorted by the number after the first space. "GP" has no number,
                // so it is taken out and added back last. For example, "Task 10", "GP", "Task 2"
                // becomes "Task 2", "Task 10", "GP", and "All" is then put at index 0.
                if (taskList.contains("GP")) {
                    taskList.remove("GP");
                    Collections.sort(taskList, (lhs, rhs) -> Integer.valueOf(lhs.split(" ")[1]) - Integer.valueOf(rhs.split(" ")[1]));
                    taskList.add("GP");
                } else {
                    Collections.sort(taskList, (lhs, rhs) -> Integer.valueOf(lhs.split(" ")[1]) - Integer.valueOf(rhs.split(" ")[1]));
                }
                taskList.add(0, "All");
            } else {
                // Without a topic only "All" remains, and setTaskList builds no adapter because
                // current_topic_id is empty.
                taskList.add(0, "All");
                taskIdsMap.put("Topic 0", "");
            }
            setTaskList();
            setFilterData(0);
        }));
        rvTopicFilter.setLayoutManager(new LinearLayoutManager(context));
        // Always lands on the All tab after a course switch or a refresh.
        setFilter(1);
    }

    private void setTaskList() {
        // Builds the task adapter only once a topic is selected. A task pick turns the chosen name
        // back into its task id by a reverse lookup in taskIdsMap; if two tasks shared a name, the
        // lookup result decides which one is used.
        if (!current_topic_id.equals("") && taskList.size() != 0) {
            rvTaskFilter.setAdapter(new WorkRecordFilterListAdapter(context, taskList, 0, pos -> {
                if (pos == 0) {
                    setTaskFilter("", View.GONE, "");
                } else {
                    setTaskFilter(Utils.getKeyByValue(taskIdsMap, taskList.get(pos)), View.VISIBLE, taskList.get(pos));
                }
                setFilterData(0);
            }));
            rvTaskFilter.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void clearFilters() {
        // Resets the topic, task, skill and both review filters, then collapses every list.
        setTopicFilter("", View.GONE, "");
        setTaskFilter("", View.GONE, "");
        setSkillFilter("", View.GONE, "");
        setTeacherReviewFilter(0);
        setMyReviewFilter(0);
        closeFilter();
    }

    private void setFilter(int pos) {
        // Highlights the chosen tab, hides the list and reruns the chain. The list becomes visible
        // again only if step 7 finds records.
        curTab = pos;
        resetFilters();
        switch (pos) {
            case 1:
                tvAll.setTextColor(context.getResources().getColor(R.color.dark_blue));
                viewAll.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvPending.setTextColor(context.getResources().getColor(R.color.dark_blue));
                viewPending.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvMarked.setTextColor(context.getResources().getColor(R.color.dark_blue));
                viewMarked.setVisibility(View.VISIBLE);
                break;
        }
        rvWorkRecord.setVisibility(View.GONE);
        setFilterData(0);
    }

    /**
     * Greys out all three tabs and hides their underlines before setFilter highlights one.
     */
    private void resetFilters() {
        tvAll.setTextColor(context.getResources().getColor(R.color.light_blue));
        tvPending.setTextColor(context.getResources().getColor(R.color.light_blue));
        tvMarked.setTextColor(context.getResources().getColor(R.color.light_blue));
        viewAll.setVisibility(View.GONE);
        viewPending.setVisibility(View.GONE);
        viewMarked.setVisibility(View.GONE);
    }

    /**
     * Runs the filter passes in a fixed order by recursion. Step 0 filters the course data by
     * topic; task, skill, teacher emoji, own emoji, pending and completed then each filter the
     * previous output; step 7 shows the result. Example on tab 2 with only a topic set: step 0
     * keeps that topic's records, steps 1 to 4 let them through, step 5 drops the marked ones and
     * step 6 lets the rest through.
     */
    private void setFilterData(int step) {
        // Without course data nothing is shown, and the list keeps whatever visibility it had.
        if (curtaskMap.size() == 0) {
            return;
        }
        switch (step) {
            case 0:
                // Step 0 starts from the full course keys. Every later step passes in the
                // tempTaskids field that the previous pass replaced.
                tempTaskMap = getFilteredWorkRecordList("topic", curtaskMap, curtaskids);
                setFilterData(1);
                break;
            case 1:
                tempTaskMap = getFilteredWorkRecordList("task", tempTaskMap, tempTaskids);
                setFilterData(2);
                break;
            case 2:
                tempTaskMap = getFilteredWorkRecordList("skill", tempTaskMap, tempTaskids);
                setFilterData(3);
                break;
            case 3:
                tempTaskMap = getFilteredWorkRecordList("teacher", tempTaskMap, tempTaskids);
                setFilterData(4);
                break;
            case 4:
                tempTaskMap = getFilteredWorkRecordList("my", tempTaskMap, tempTaskids);
                setFilterData(5);
                break;
            case 5:
                tempTaskMap = getFilteredWorkRecordList("pending", tempTaskMap, tempTaskids);
                setFilterData(6);
                break;
            case 6:
                tempTaskMap = getFilteredWorkRecordList("completed", tempTaskMap, tempTaskids);
                setFilterData(7);
                break;
            case 7:
                // An empty result hides the list but keeps the previous adapter.
                if (tempTaskMap.size() == 0)
                    rvWorkRecord.setVisibility(View.GONE);
                else {
                    ArrayList<Feedback> list = new ArrayList<>(tempTaskMap.values());
                    // Newest update first: the comparator parses both updatedAt strings and
                    // compares the second against the first, and a pair that fails to parse counts
                    // as equal.
                    Collections.sort(list, (feedback, feedback1) -> {
                        try {
                            return dateFormat.parse(feedback1.getUpdatedAt()).compareTo(dateFormat.parse(feedback.getUpdatedAt()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    });

                    rvWorkRecord.setVisibility(View.VISIBLE);
                    // A new adapter is built on every rerun. The first callback opens the preview
                    // for the selected array and marks the record read in the shown list, in both
                    // course maps and on the server. The next two callbacks keep currTaskFeedback
                    // and currPracticeTeacherImg for the preview, and this fragment receives
                    // Get_feedback_data.
                    workRecordAdapter = new Work_record_adapter(context, list, selected -> {
                        openPreviewDialog(true, selected);
                        try {
                            // The filter passes copy references, so the sorted list holds the same
                            // Feedback objects as curtaskMap, and indexOf finds the entry to mark
                            // read.
                            list.get(list.indexOf(curtaskMap.get(selected.getString(0)))).getFeedbackObj().setIs_read(true);
                            setFeedbackFlagTrue(selected.getString(0));
                            Objects.requireNonNull(rvWorkRecord.getAdapter()).notifyDataSetChanged();
                            // Sends the read flag with the feedback's own id, which may differ
                            // from the task id used as the map key.
                            getSetFlag(curtaskMap.get(selected.getString(0)).getFeedbackObj().getFid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, currTaskFeedback -> this.currTaskFeedback = currTaskFeedback, currPracticeTeacherImg -> this.currPracticeTeacherImg = currPracticeTeacherImg, this);
                    rvWorkRecord.setAdapter(workRecordAdapter);
                    rvWorkRecord.setLayoutManager(new LinearLayoutManager(context));
                }
                break;
        }
    }

    /**
     * Fetches one practice for preview and stores it in the shared caches. taskinfo holds task id,
     * practice id, task position and practice position. With showDialog true (a user pick) every
     * cache restarts; with false (following a dependency) the existing task entry is reused. When
     * the practice depends on another, this method calls itself for that one, so Set_Task runs
     * only once the end of the dependency chain is loaded.
     */
    private void openPreviewDialog(boolean showDialog, JSONArray taskinfo) {
        if (connectionDetector.isNetworkAvailable()) {
            if (showDialog) {
                // Kept so that Set_Task renders the practice originally picked, not the last
                // dependency fetched.
                curSelPractaskArray = taskinfo;
                progDialog.ProgressDialogStart();
            }
            Json json = null;
            try {
                // The GET query carries the student id, the task id, the practice id and the
                // session suffix from preferences.
                json = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") + "&taskid=" + taskinfo.getString(0) + "&practiseid=" + taskinfo.getString(1) + preferences.getSessionGet(), response -> {
                    // Only the first fetch shows the progress dialog, so only it stops the dialog
                    // here; the error path stops it in every case.
                    if (showDialog) {
                        progDialog.ProgressDialogStop();
                    }
                    Timber.tag("RESPONSE_PREVIEW").e(response.toString());
                    try {
                        if (response.getBoolean("success")) {
                            practice_dataArrayList = null;
                            if (showDialog) {
                                // Fresh caches with one null slot for each task up to the picked
                                // position. For example, task position "2" gives three slots, so
                                // the set calls at index 2 below succeed.
                                activity.task_dataArrayList = new ArrayList<>();
                                viewList = new ArrayList<>();
                                praticeAllviewList = new ArrayList<>();
                                for (int i = 0; i < Integer.parseInt(taskinfo.getString(2)) + 1; i++) {
                                    activity.task_dataArrayList.add(null);
                                    viewList.add(null);
                                    praticeAllviewList.add(null);
                                }
                            } else {
                                // A dependency in a task that is already loaded reuses that task's
                                // practice and view lists, padding them with nulls up to the
                                // needed practice position. For example, a size of 1 and practice
                                // position 2 add slots 1 and 2.
                                if (activity.task_dataArrayList.get(Integer.parseInt(taskinfo.getString(2))) != null) {
                                    practice_dataArrayList = activity.task_dataArrayList.get(Integer.parseInt(taskinfo.getString(2))).getPractice_dataArrayList();
                                    praciseViewList = viewList.get(Integer.parseInt(taskinfo.getString(2)));
                                    practice_all_views = praticeAllviewList.get(Integer.parseInt(taskinfo.getString(2)));
                                    if (practice_dataArrayList != null) {
                                        int size = practice_dataArrayList.size();
                                        if (size < Integer.parseInt(taskinfo.getString(3)) + 1) {
                                            int df = Integer.parseInt(taskinfo.getString(3)) + 1 - size;
                                            for (int i = size; i < size + df; i++) {
                                                practice_dataArrayList.add(i, null);
                                                praciseViewList.add(i, null);
                                                practice_all_views.add(i, null);
                                            }
                                        }
                                    }
                                }
                            }
                            // For a first fetch, or a task not loaded yet, new practice and view
                            // lists are made with practice position + 1 null slots.
                            if (practice_dataArrayList == null) {
                                practice_dataArrayList = new ArrayList<>();
                                praciseViewList = new ArrayList<>();
                                practice_all_views = new ArrayList<>();
                                for (int i = 0; i < Integer.parseInt(taskinfo.getString(3)) + 1; i++) {
                                    practice_dataArrayList.add(null);
                                    praciseViewList.add(null);
                                    practice_all_views.add(null);
                                }
                            }

                            // One raw-data entry for each group, or a single one for a
                            // non-roleplay practice. Each entry gets null view slots, kept index
                            // for index in the two view lists.
                            practiceRawDataArrayList = new ArrayList<>();
                            curRawViewList = new ArrayList<>();
                            practice_raw_all_views = new ArrayList<>();
                            JSONObject result = response.getJSONObject("result");
                            String id = result.getString("id");
                            String type = result.getString("type");
                            String title = result.getString("title");
                            JSONArray options = new JSONArray();
                            JSONArray question = new JSONArray();
                            JSONArray question2Array = new JSONArray();
                            JSONArray question3Array = new JSONArray();
                            JSONArray userAnswerArray = new JSONArray();
                            JSONArray correctAnswerArray = new JSONArray();
                            String audioFile, question_table;
                            // Optional fields fall back to defaults: mark is "0", marks_gained is
                            // "", the flags are false and markingmethod is "manual". id, type,
                            // title and hours are read without a check, so a missing one throws
                            // into the outer catch and no preview appears.
                            String mark = "0";
                            if (result.has("mark")) {
                                mark = result.getString("mark");
                            }
                            String marks_gained = "";
                            if (result.has("marks_gained")) {
                                marks_gained = result.getString("marks_gained");
                            }
                            String hours = result.getString("hours");
                            boolean is_complete = false;
                            if (result.has("is_complete")) {
                                is_complete = result.getBoolean("is_complete");
                            }
                            boolean hide_coursebook = false;
                            if (result.has("hide_coursebook")) {
                                hide_coursebook = result.getBoolean("hide_coursebook");
                            }
                            boolean is_roleplay = false;
                            if (result.has("is_roleplay")) {
                                is_roleplay = result.getBoolean("is_roleplay");
                            }
                            boolean is_dependent = false;
                            if (result.has("is_dependent")) {
                                is_dependent = result.getBoolean("is_dependent");
                            }
                            String dependent_practise_id = "";
                            if (result.has("dependingpractiseid")) {
                                dependent_practise_id = result.getString("dependingpractiseid");
                            }
                            String dependency_type = "";
                            if (result.has("typeofdependingpractice")) {
                                dependency_type = result.getString("typeofdependingpractice");
                            }
                            String markingmethod = "manual";
                            if (result.has("markingmethod")) {
                                markingmethod = result.getString("markingmethod");
                            }
                            // Each groupArray holds one field split into per-group parts for
                            // roleplay practices. It is null for non-roleplay ones and a single
                            // empty string when the field is absent.
                            String[] groupArray2;
                            String[] groupArray4;
                            String[] groupArray5;
                            String[] groupArray6;
                            String[] groupArray7;
                            String[] groupArray9;
                            String question1 = "";
                            String question2 = "";
                            String question3 = "";
                            String boardGameP = "";
                            String userAnswer = "";
                            String correctAnswer = "";

                            // group: the question is a grouped array; question2Group: question_2 holds the group parts
                            int group = 0, question2Group = 1;
                            // For roleplay, the text of the question array is split on "##"
                            // markers, with "{}" removed first. Three question types split on
                            // commas instead. group = 1 records that the question came as an
                            // array.
                            if (result.has("question")) {
                                if (result.get("question") instanceof JSONArray) {
                                    question = result.getJSONArray("question");
                                    if (is_roleplay) {
                                        if (question.toString().contains("{}")) {
                                            groupArray2 = BaseActivity.getSplittedData(question.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                        } else {
                                            if (type.equals("speaking_multiple_single_image") || type.equals("drag_drop") || type.equals("drag_drop_speaking_up")) {
                                                groupArray2 = BaseActivity.getSplittedData(question.toString().trim(), ",", ",");
                                            } else {
                                                groupArray2 = BaseActivity.getSplittedData(question.toString().trim(), "##", ",\\\"##\\\",");
                                            }
                                        }
                                        group = 1;
                                    } else {
                                        groupArray2 = null;
                                    }
                                } else {
                                    // For board_game, the question string is a prefix and the
                                    // question joined by "#!". The part before "#!" becomes
                                    // boardGameP, and the part after it is used as the question.
                                    question1 = result.getString("question");
                                    if (is_roleplay) {
                                        if (type.equals("board_game")) {
                                            boardGameP = question1.trim().split("#!")[0];
                                            question1 = question1.trim().split("#!")[1];
                                        }
                                        groupArray2 = BaseActivity.getSplittedData(question1, "##", "##");
                                    } else {
                                        groupArray2 = null;
                                    }
                                }
                            } else {
                                groupArray2 = new String[]{""};
                            }
                            // question_2 and question_3 are split the same way. A "{}" in either
                            // array sets question2Group to 0, and the roleplay assembly below then
                            // takes group names from question_2's parts.
                            if (result.has("question_2")) {
                                if (result.get("question_2") instanceof JSONArray) {
                                    question2Array = result.getJSONArray("question_2");
                                    if (is_roleplay) {
                                        if (question2Array.toString().contains("{}")) {
                                            groupArray4 = BaseActivity.getSplittedData(question2Array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            question2Group = 0;
                                        } else {
                                            groupArray4 = BaseActivity.getSplittedData(question2Array.toString().trim(), "##", ",\\\"##\\\",");
                                        }
                                    } else {
                                        groupArray4 = null;
                                    }
                                } else {
                                    question2 = result.getString("question_2");
                                    if (is_roleplay)
                                        groupArray4 = BaseActivity.getSplittedData(question2, "##", "##");
                                    else
                                        groupArray4 = null;
                                }
                            } else {
                                groupArray4 = new String[]{""};
                            }
                            if (result.has("question_3")) {
                                if (result.get("question_3") instanceof JSONArray) {
                                    question3Array = result.getJSONArray("question_3");
                                    if (is_roleplay) {
                                        if (question3Array.toString().contains("{}")) {
                                            groupArray5 = BaseActivity.getSplittedData(question3Array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            question2Group = 0;
                                        } else {
                                            groupArray5 = BaseActivity.getSplittedData(question3Array.toString().trim(), "##", ",\\\"##\\\",");
                                        }
                                    } else {
                                        groupArray5 = null;
                                    }
                                } else {
                                    question3 = result.getString("question_3");
                                    if (is_roleplay)
                                        groupArray5 = BaseActivity.getSplittedData(question3, "##", "##");
                                    else
                                        groupArray5 = null;
                                }
                            } else {
                                groupArray5 = new String[]{""};
                            }
                            // User and correct answers are split into per-group parts. An array is
                            // split on its quoted "##" elements and a plain string on "##".
                            if (result.has("user_answer")) {
                                if (result.get("user_answer") instanceof JSONArray) {
                                    userAnswerArray = result.getJSONArray("user_answer");
                                    if (is_roleplay) {
                                        groupArray6 = BaseActivity.getSplittedData(userAnswerArray.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        groupArray6 = null;
                                    }
                                } else {
                                    userAnswer = result.getString("user_answer");
                                    if (is_roleplay) {
                                        groupArray6 = BaseActivity.getSplittedData(userAnswer, "##", "##");
                                    } else {
                                        groupArray6 = null;
                                    }
                                }
                            } else {
                                groupArray6 = new String[]{""};
                            }
                            if (result.has("correct_answer")) {
                                if (result.get("correct_answer") instanceof JSONArray) {
                                    correctAnswerArray = result.getJSONArray("correct_answer");
                                    if (is_roleplay) {
                                        groupArray7 = BaseActivity.getSplittedData(correctAnswerArray.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        groupArray7 = null;
                                    }
                                } else {
                                    correctAnswer = result.getString("correct_answer");
                                    if (is_roleplay) {
                                        groupArray7 = BaseActivity.getSplittedData(correctAnswer, "##", "##");
                                    } else {
                                        groupArray7 = null;
                                    }
                                }
                            } else {
                                groupArray7 = new String[]{""};
                            }
                            if (result.has("question_table")) {
                                question_table = result.getString("question_table");
                            } else {
                                question_table = "";
                            }
                            // Options use a marker pattern where "##" sits in its own array
                            // element. With no options, the single part is the text of an empty
                            // array.
                            if (result.has("options")) {
                                options = result.getJSONArray("options");
                                if (is_roleplay) {
                                    groupArray9 = BaseActivity.getSplittedData(options.toString(), "##", ",\\[\\\"##\\\"\\],");
                                } else {
                                    groupArray9 = null;
                                }
                            } else {
                                groupArray9 = new String[]{options.toString()};
                            }

                            if (result.has("audio_file")) {
                                audioFile = result.getString("audio_file");
                            } else {
                                audioFile = "";
                            }

                            // Roleplay assembly: temp supplies the per-group question_2 parts.
                            // When question2Group is 0 the roles swap: temp takes the question
                            // parts, and the question_2 parts provide the group names and titles.
                            if (is_roleplay) {
                                String[] temp;
                                if (question2Group != 0) {
                                    temp = groupArray4;
                                } else {
                                    temp = groupArray2;
                                    groupArray2 = groupArray4;
                                }
                                if (group != 0) {
                                    // Group names are the "@@"-separated values in the first part;
                                    // for an array question the JSON brackets are stripped first.
                                    // For example, a first part "A@@B" yields groups A and B, and
                                    // so two raw-data entries.
                                    groupNames = new ArrayList<>(Arrays.asList(BaseActivity.getSplittedData(Objects.requireNonNull(groupArray2[0]).replace("[", "").trim().replace("]", "").trim(), "@@", "@@")));
                                } else {
                                    groupNames = new ArrayList<>(Arrays.asList(BaseActivity.getSplittedData(Objects.requireNonNull(groupArray2)[0], "@@", "@@")));
                                }
                                if (groupNames.size() != 0) {
                                    for (int i = 0; i < groupNames.size(); i++) {
                                        Practice_Raw_Data pdr;
                                        if (group != 0) {
                                            // For an array question with exactly two parts, every
                                            // group shares the second part, rebuilt as a JSON
                                            // array. Otherwise group i takes part i + 1, since
                                            // part 0 held the names.
                                            if (Objects.requireNonNull(groupArray2).length == 2) {
                                                pdr = new Practice_Raw_Data(question1, question_table, question2, question3, new JSONArray("[" + groupArray2[1]), BaseActivity.getPositionalDataJSON(i, temp), BaseActivity.getPositionalDataJSON(i, groupArray5), BaseActivity.getPositionalDataJSON(i, groupArray9), new JSONArray(), BaseActivity.getPositionalData(i, groupArray6, 0), BaseActivity.getPositionalData(i, groupArray7, 0), BaseActivity.getPositionalDataJSON(i, groupArray6), BaseActivity.getPositionalDataJSON(i, groupArray7), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                            } else {
                                                pdr = new Practice_Raw_Data(question1, question_table, question2, question3, BaseActivity.getPositionalDataJSON(i + 1, groupArray2), BaseActivity.getPositionalDataJSON(i, temp), BaseActivity.getPositionalDataJSON(i, groupArray5), BaseActivity.getPositionalDataJSON(i, groupArray9), new JSONArray(), BaseActivity.getPositionalData(i, groupArray6, 0), BaseActivity.getPositionalData(i, groupArray7, 0), BaseActivity.getPositionalDataJSON(i, groupArray6), BaseActivity.getPositionalDataJSON(i, groupArray7), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                            }
                                        } else {
                                            // For a string question, the group title is the group
                                            // name when there is one part, the shared second part
                                            // when there are two, and part i + 1 otherwise.
                                            switch (Objects.requireNonNull(groupArray2).length) {
                                                case 1:
                                                    pdr = new Practice_Raw_Data(groupNames.get(i), question_table, BaseActivity.getPositionalData(i, temp, 0), BaseActivity.getPositionalData(i, groupArray5, 0), question, question2Array, question3Array, BaseActivity.getPositionalDataJSON(i, groupArray9), new JSONArray(), BaseActivity.getPositionalData(i, groupArray6, 0), BaseActivity.getPositionalData(i, groupArray7, 0), BaseActivity.getPositionalDataJSON(i, groupArray6), BaseActivity.getPositionalDataJSON(i, groupArray7), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    break;
                                                case 2:
                                                    pdr = new Practice_Raw_Data(groupArray2[1], question_table, BaseActivity.getPositionalData(i, temp, 0), BaseActivity.getPositionalData(i, groupArray5, 0), question, question2Array, question3Array, BaseActivity.getPositionalDataJSON(i, groupArray9), new JSONArray(), BaseActivity.getPositionalData(i, groupArray6, 0), BaseActivity.getPositionalData(i, groupArray7, 0), BaseActivity.getPositionalDataJSON(i, groupArray6), BaseActivity.getPositionalDataJSON(i, groupArray7), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    break;
                                                default:
                                                    pdr = new Practice_Raw_Data(BaseActivity.getPositionalData(i + 1, groupArray2, 1), question_table, BaseActivity.getPositionalData(i, temp, 0), BaseActivity.getPositionalData(i, groupArray5, 0), question, question2Array, question3Array, BaseActivity.getPositionalDataJSON(i, groupArray9), new JSONArray(), BaseActivity.getPositionalData(i, groupArray6, 0), BaseActivity.getPositionalData(i, groupArray7, 0), BaseActivity.getPositionalDataJSON(i, groupArray6), BaseActivity.getPositionalDataJSON(i, groupArray7), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    break;
                                            }
                                        }
                                        practiceRawDataArrayList.add(pdr);
                                        curRawViewList.add(null);
                                        practice_raw_all_views.add(null);
                                    }
                                }
                            } else {
                                // A non-roleplay practice keeps every field whole in a single
                                // raw-data entry.
                                Practice_Raw_Data pdr = new Practice_Raw_Data(question1, question_table, question2, question3, question, question2Array, question3Array, options, new JSONArray(), userAnswer, correctAnswer, userAnswerArray, correctAnswerArray, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                practiceRawDataArrayList.add(pdr);
                                curRawViewList.add(null);
                                practice_raw_all_views.add(null);
                            }

                            Practice_Data practice_data = new Practice_Data(id, type, title, mark, hours, is_complete, false, hide_coursebook, is_roleplay, practiceRawDataArrayList,
                                    groupNames, is_dependent, dependent_practise_id, dependency_type, marks_gained, markingmethod, boardGameP);
                            // The practice goes in at its practice position, and its view and
                            // helper lists at the task position. The Task_Data wrapper is rebuilt
                            // with blank text fields on every fetch.
                            practice_dataArrayList.set(Integer.parseInt(taskinfo.getString(3)), practice_data);
                            praciseViewList.set(Integer.parseInt(taskinfo.getString(3)), curRawViewList);
                            practice_all_views.set(Integer.parseInt(taskinfo.getString(3)), practice_raw_all_views);
                            viewList.set(Integer.parseInt(taskinfo.getString(2)), praciseViewList);
                            praticeAllviewList.set(Integer.parseInt(taskinfo.getString(2)), practice_all_views);
                            Task_Data task_data = new Task_Data(taskinfo.getString(0), "", "", "", "", "", "", practice_dataArrayList, Integer.parseInt(taskinfo.getString(3)), "", false, Integer.parseInt(taskinfo.getString(2)));
                            activity.task_dataArrayList.set(Integer.parseInt(taskinfo.getString(2)), task_data);
                            // dependingpractiseid holds the task id, practice id, task number and
                            // practice number joined by "_". The numbers are one-based and are
                            // turned into zero-based positions for the next fetch; for example,
                            // trailing "_2_3" becomes task position 1 and practice position 2.
                            String[] dp = dependent_practise_id.split("_");
                            if (is_dependent) {
                                if (connectionDetector.isNetworkAvailable()) {
                                    JSONArray taskInfo = new JSONArray();
                                    taskInfo.put(dp[0]).put(dp[1]).put((Integer.parseInt(dp[2]) - 1)).put((Integer.parseInt(dp[3]) - 1));
                                    openPreviewDialog(false, taskInfo);
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            } else {
                                // End of the chain: render the practice that was picked.
                                Set_Task();
                            }
                        } else {
                            // The message may be an object mapping a field to an array of
                            // messages. In that case only the first entry of the first key's array
                            // is shown.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject msg = response.getJSONObject("message");
                                Iterator x = msg.keys();
                                String jsonKey = (String) x.next();
                                JSONArray values = msg.getJSONArray(jsonKey);
                                Toast.makeText(context, values.getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // On a network failure the dialog stops and the user is asked to retry; the
                    // caches keep whatever earlier fetches in the chain stored.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(json);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Inflates the preview card for curSelPractaskArray into prevLin. Teacher feedback comes from
     * currTaskFeedback, the topic and task labels from the local database, and marks and title
     * from the cached practice; checkGroupOrSingle then adds the practice view. It needs
     * openPreviewDialog to have filled task_dataArrayList, viewList and praticeAllviewList at the
     * selected positions.
     */
    private void Set_Task() {
        View vsheetView = LayoutInflater.from(context).inflate(R.layout.preview_layout, null);

        ImageView close_dialog_img = vsheetView.findViewById(R.id.close_dialog_img);
        // Closing broadcasts a clear with flag 0, removes the card and hides the preview
        // container.
        close_dialog_img.setOnClickListener(view -> {
            clearData(0);
            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
        });

        TextView qtitle_txt = vsheetView.findViewById(R.id.qtitle_txt);
        LinearLayout answers_lin = vsheetView.findViewById(R.id.answers_lin);
        TextView answersTxt = vsheetView.findViewById(R.id.answersTxt);
        TextView marksGained = vsheetView.findViewById(R.id.marks_gained);
        TextView marksTotal = vsheetView.findViewById(R.id.marks_total);
        TextView topic_name = vsheetView.findViewById(R.id.topic_name);
        TextView task_name = vsheetView.findViewById(R.id.task_name);
        TextView prac_name = vsheetView.findViewById(R.id.prac_name);
        EditText teacherCommentEdt = vsheetView.findViewById(R.id.teacher_comment_edt);
        LinearLayout teacherHeader = vsheetView.findViewById(R.id.teacher_header);
        LinearLayout teacherFooter = vsheetView.findViewById(R.id.teacher_footer);
        ImageView one_img_tea = vsheetView.findViewById(R.id.one_img_tea);
        ImageView two_img_tea = vsheetView.findViewById(R.id.two_img_tea);
        ImageView three_img_tea = vsheetView.findViewById(R.id.three_img_tea);
        ImageView four_img_tea = vsheetView.findViewById(R.id.four_img_tea);
        LinearLayout linAudioComment = vsheetView.findViewById(R.id.linAudioComment);
        CardView marking_lay = vsheetView.findViewById(R.id.marking_lay);

        // The teacher comment, emoji and audio show only for marked feedback, and each only when
        // it is non-blank.
        if (currTaskFeedback.isFisMarked()) {
            if (!currTaskFeedback.getFeedbackObj().getFteacher_comment().trim().isEmpty()) {
                teacherFooter.setVisibility(View.VISIBLE);
                teacherCommentEdt.setText(currTaskFeedback.getFeedbackObj().getFteacher_comment());
            }
            if (!currTaskFeedback.getFeedbackObj().getFteacher_emoji().trim().isEmpty()) {
                teacherHeader.setVisibility(View.VISIBLE);
                setDialogEmojies(currTaskFeedback.getFeedbackObj().getFteacher_emoji(), one_img_tea, two_img_tea, three_img_tea, four_img_tea);
            }
            if (!currTaskFeedback.getFeedbackObj().getTeacher_audio().trim().isEmpty()) {
                linAudioComment.setVisibility(View.VISIBLE);
                linAudioComment.addView(practice_all_view2.getListeningView(currTaskFeedback.getFeedbackObj().getTeacher_audio()));
            }
        } else {
            teacherFooter.setVisibility(View.GONE);
            teacherHeader.setVisibility(View.GONE);
            linAudioComment.setVisibility(View.GONE);
        }

        try {
            // Looks the task up by id; a null result falls back to a blank r_tasks. The topic is
            // then looked up by that task's topic id, with the same fallback.
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", curSelPractaskArray.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rtask = rTasks == null ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e(rTasks + "");
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e(rTopics + "");
        rtopic = rTopics == null ? new r_topics() : rTopics.get(0);
        try {
            // The practice label is the entry of BaseActivity.alphabets at the practice position.
            String practise_name = BaseActivity.alphabets[Integer.parseInt(curSelPractaskArray.getString(3))];
            topic_name.setText("Topic " + rtopic.getSorting());
            try {
                // The task name comes from topicWiseTasks. Any failure, such as the topic being
                // missing there, falls back to "Task " plus the task's sorting value.
                task_name.setText(getTaskname(rtask));
            } catch (Exception e) {
                task_name.setText("Task " + rtask.getSorting());
            }
            prac_name.setText(practise_name);
            Timber.d(rtopic.getTitle() + rtask.getTitle() + practise_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        practise_container_simple = vsheetView.findViewById(R.id.practise_container);
        practise_container_dependent = vsheetView.findViewById(R.id.container);
        dependent_practise_container = vsheetView.findViewById(R.id.dependent_practise_container);
        backToGroupSimple = vsheetView.findViewById(R.id.backTogroupSimple);
        groupSelTxtSimple = vsheetView.findViewById(R.id.groupSelTxtSimple);
        backToGroupDependent = vsheetView.findViewById(R.id.backTogroupDependent);
        groupSelTxtDependent = vsheetView.findViewById(R.id.groupSelTxtDependent);
        simpleLay = vsheetView.findViewById(R.id.simpleLay);
        dependentLay = vsheetView.findViewById(R.id.dependentLay);
        nestedscrollview = vsheetView.findViewById(R.id.nestedscrollview);
        hideshowDependency = vsheetView.findViewById(R.id.hideshowDependency);
        hideshowdepTxt = vsheetView.findViewById(R.id.hideshowDependencyTxt);

        // The simple layout's controls are the default; checkGroupOrSingle switches to the
        // dependent layout's controls when it shows a dependency view.
        backToGroup = backToGroupSimple;
        groupSelTxt = groupSelTxtSimple;

        try {
            activity.task_postion = Integer.parseInt(curSelPractaskArray.getString(2));
            pracice_pos = Integer.parseInt(curSelPractaskArray.getString(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backToGroup.setVisibility(View.GONE);
        groupPos = 0;

        // Picks the cached task and its view caches by task position, then the practice by
        // practice position.
        activity.current_task_data = activity.task_dataArrayList.get(activity.task_postion);
        curViewList = viewList.get(activity.task_postion);
        cur_practise_all_view = praticeAllviewList.get(activity.task_postion);

        activity.current_practice_data = null;
        activity.current_practice_data = activity.current_task_data.getPractice_dataArrayList().get(pracice_pos);

        marksGained.setText(activity.current_practice_data.getMarkObtained());
        marksTotal.setText(activity.current_practice_data.getMark());
        qtitle_txt.setText(Html.fromHtml(activity.current_practice_data.getQuestiontitle()));

        marking_lay.setVisibility(View.VISIBLE);
        // The marks card is hidden for practices whose marking method is no_marking.
        if ("no_marking".equals(activity.current_practice_data.getMarkingmethod())) marking_lay.setVisibility(View.GONE);

        // Going back from a group broadcasts a clear and rebuilds the whole group list.
        groupBackClickListener = view -> {
            clearData(0);
            backToGroup.setVisibility(View.GONE);
            checkGroupOrSingle(answers_lin, answersTxt);
        };
        checkGroupOrSingle(answers_lin, answersTxt);
        // Reads hideShowC when tapped, so each tap flips the dependency view.
        hideshowDependency.setOnClickListener(view -> hideShowDependency(hideShowC));
        prevLin.removeAllViewsInLayout();
        prevLin.addView(vsheetView);
        prevMainLin.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the current practice into the simple or the dependent container. A teacher image
     * replaces the practice entirely. Otherwise it resets the dependency state and, when
     * activity.checkDependency allows, shows a view of the practice this one depends on. It then
     * shows either a roleplay group list, whose item taps go to loadGroupItemView, or the single
     * view of group 0, reusing the cached view when the rules allow, and fills the answers box.
     */
    private void checkGroupOrSingle(LinearLayout answers_lin, TextView answersTxt) {
        groupPos = 0;
        activity.groupQtype = activity.current_practice_data.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Picasso skips the memory cache on lookup, so a changed image at the same URL is loaded
        // again, with a loading gif shown meanwhile.
        if (currPracticeTeacherImg != null && !currPracticeTeacherImg.trim().isEmpty()) {
            View v = LayoutInflater.from(context).inflate(R.layout.image_layout, null);
            GifImageView commentIamge = v.findViewById(R.id.comment_iamge);
            Picasso.get().load(currPracticeTeacherImg).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.loading_gif)
                    .into(commentIamge);
            practise_container_simple.removeAllViews();
            practise_container_simple.addView(v);
        } else {
            ((Activity) context).runOnUiThread(() -> {
                if (depView != null) {
                    depView.removeAllViewsInLayout();
                    depView = null;
                }
                if (groupDepview != null) {
                    groupDepview.removeAllViewsInLayout();
                    groupDepview = null;
                }
                // -1 means no dependency view is shown. setDepView and loadGroupItemView set it to
                // 1 when they show one, and some dependency types put it back to -1.
                activity.dependentFlag = -1;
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
                if (activity.current_practice_data.isIs_dependent()) {
                    // activity.getDependency resolves the dependency id into dependent_task_pos
                    // and dependent_practise_pos. A dependency in the same task reuses
                    // current_task_data.
                    activity.getDependency(activity.current_practice_data.getDependent_practise_id());
                    if (activity.dependent_task_pos == activity.task_postion) {
                        activity.dependent_task_data = activity.current_task_data;
                    } else {
                        activity.dependent_task_data = activity.task_dataArrayList.get(activity.dependent_task_pos);
                    }
                    activity.dependent_practice_data = activity.dependent_task_data.getPractice_dataArrayList().get(activity.dependent_practise_pos);
                    if (activity.checkDependency(activity.current_practice_data.getDependency_type())) {
                        simpleLay.setVisibility(View.GONE);
                        dependentLay.setVisibility(View.VISIBLE);
                        nestedscrollview.fullScroll(View.FOCUS_UP);
                        backToGroup = backToGroupDependent;
                        groupSelTxt = groupSelTxtDependent;
                        int dep_task_pos, dep_practise_pos;
                        // Types containing "double" show the dependency's own dependency. Its
                        // positions come from the dependency's id, turned from one-based to
                        // zero-based, and its data comes from the group's sub data or, when that
                        // is null, from getpreviewparentofparentdata.
                        if (activity.current_practice_data.getDependency_type().contains("double")) {
                            String dp[] = activity.dependent_practice_data.getDependent_practise_id().trim().split("_");
                            dep_task_pos = Integer.valueOf(dp[2]) - 1;
                            dep_practise_pos = Integer.valueOf(dp[3]) - 1;
                            activity.parent_dependent_practice_data = activity.dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                            if (activity.parent_dependent_practice_data == null) {
                                activity.parent_dependent_practice_data = activity.getpreviewparentofparentdata(activity.dependent_practice_data, activity.task_dataArrayList);
                            }
                            setDepView(answers_lin, answersTxt, dep_task_pos, dep_practise_pos, activity.parent_dependent_practice_data, groupPos);
                        } else {
                            setDepView(answers_lin, answersTxt, activity.dependent_task_pos, activity.dependent_practise_pos, activity.dependent_practice_data, groupPos);
                        }
                        // speaking_multiple_up hides the dependency container even when a view was
                        // built.
                        if (activity.groupQtype.equals("speaking_multiple_up")) {
                            dependent_practise_container.setVisibility(View.GONE);
                        } else if (depView != null) {
                            dependent_practise_container.addView(depView);
                            dependent_practise_container.setLayoutParams(deptableLayparams);
                            dependent_practise_container.requestLayout();

                            if (activity.current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                hideShowDependency(1);
                                hideshowDependency.setVisibility(View.VISIBLE);
                            }
                        }
                        practise_container = practise_container_dependent;
                    }
                }
                backToGroup.setOnClickListener(groupBackClickListener);

                practise_container.removeAllViews();
                tableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These question types get full-width layout params; every other type wraps its
                // content.
                if (activity.groupQtype.equals("record_video") ||
                        activity.groupQtype.equals("upload_ppt") || activity.groupQtype.equals("writing") || activity.groupQtype.contains("table")
                        || activity.groupQtype.contains("option") || activity.groupQtype.contains("set_in_sequence")
                        || activity.groupQtype.contains("multi_choice_question")) {
                    tableLayparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                curRawViewList = curViewList.get(pracice_pos);
                cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
                // Roleplay: groupPos -1 records that the group list, not one group, is showing.
                // board_game builds a single view through getView and the other types build a
                // group view; tapping a group calls loadGroupItemView.
                if (activity.current_practice_data.isIs_roleplay()) {
                    groupPos = -1;
                    ViewType vtype;
                    if (activity.groupQtype.equals("board_game")) {
                        vtype = activity.getView("checking", 0, activity.current_practice_data, activity.current_practise_raw_data, activity.current_task_data, depView, activity.dependentFlag, activity.dependent_practice_data, activity.groupQtype, (view, groupQtype, flag) -> loadGroupItemView(view, groupQtype, answers_lin, answersTxt), "practise");
                    } else {
                        vtype = activity.getGroupView(activity.current_practice_data.getGroupArray(), activity.current_practice_data.getPractice_raw_dataList(), "checking", depView, (view, groupQtype, flag) -> loadGroupItemView(view, activity.groupQtype, answers_lin, answersTxt));
                    }
                    practise_container.addView(vtype.getView());
                    practise_container.setLayoutParams(tableLayparams);
                    practise_container.requestLayout();
                } else {
                    groupPos = 0;
                    backToGroup.setVisibility(View.GONE);
                    activity.current_practise_raw_data = activity.current_practice_data.getPractice_raw_dataList().get(groupPos);
                    // The view is rebuilt for speaking_multiple_up and clock types, when nothing
                    // is cached, or for a dependent practice with no shown dependency (flag -1 or
                    // 2) whose type contains withdep or lacks parentextra. Otherwise the cached
                    // view is reattached, and the activity helper is pointed at the current data.
                    if (activity.groupQtype.equals("speaking_multiple_up") ||
                            activity.groupQtype.contains("clock") ||
                            curRawViewList.get(groupPos) == null
                            || (activity.current_practice_data.isIs_dependent() && (activity.dependentFlag == -1 || activity.dependentFlag == 2)
                            && (activity.current_practice_data.getDependency_type().contains("withdep") || !activity.current_practice_data.getDependency_type().contains("parentextra")))) {
                        // Removing and then adding at the same index keeps both cache lists
                        // aligned with the raw-data list.
                        curRawViewList.remove(groupPos);
                        cur_practise_raw_all_view.remove(groupPos);
                        curRawViewList.add(groupPos, activity.getView("checking", 0, activity.current_practice_data, activity.current_practise_raw_data, activity.current_task_data, depView, activity.dependentFlag, activity.dependent_practice_data, activity.groupQtype, (view, groupQtype, flag) -> {
                        }, "practise"));
                        cur_practise_raw_all_view.add(groupPos, activity.practice_all_view);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practise_container.setLayoutParams(tableLayparams);
                        practise_container.requestLayout();
                    } else {
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practise_container.setLayoutParams(tableLayparams);
                        practise_container.requestLayout();
                        activity.practice_all_view = cur_practise_raw_all_view.get(groupPos);
                        activity.practice_all_view.setCureentPracticeData(activity.current_practice_data);
                        activity.practice_all_view.setCureentPracticeRawData(activity.current_practise_raw_data);
                        activity.practice_all_view.setCureentTaskData(activity.current_task_data);
                    }
                    // The answers box shows when there is a non-blank correct answer string or a
                    // non-empty correct answer array.
                    if (!activity.current_practise_raw_data.getCorrect_answer().trim().isEmpty() || (activity.current_practise_raw_data.getCorrectAanswerArray() != null && activity.current_practise_raw_data.getCorrectAanswerArray().length() != 0)) {
                        answers_lin.setVisibility(View.VISIBLE);
                        setAnswers(answersTxt, activity.current_practice_data);
                    }
                }
            });
        }
    }

    /**
     * Builds depView, a read-only copy of the dependency's view for group groupPos. When the cache
     * holds the view, it is adjusted (sub-view hidden, submit disabled for remove_zero types), put
     * back in the cache and wrapped. When it does not, getOView builds the view and calls this
     * method again. A roleplay dependency only sets the flag, because its group views are built on
     * tap.
     */
    private void setDepView(LinearLayout answers_lin, TextView answersTxt, int dep_task_pos, int dep_practise_pos, Practice_Data dependent_practice_data, int groupPos) {
        deptableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if ((dependent_practice_data.getQuestiontype().contains("table")) || (dependent_practice_data.getQuestiontype().contains("option"))) {
            deptableLayparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewType vtype;
        if (!dependent_practice_data.isIs_roleplay()) {
            // The dependency's view is taken from the shared cache at the given task, practice and
            // group positions.
            vtype = viewList.get(dep_task_pos).get(dep_practise_pos).get(groupPos);
            if (vtype != null) {
                activity.dependentFlag = 1;
                viewList.get(dep_task_pos).get(dep_practise_pos).remove(groupPos);
                vtype.setSubViewVisibleGone(0);
                if (activity.current_practice_data.getDependency_type().contains("set_full_view_remove_zero"))
                    vtype.setView(activity.disableEnableSubmit(1, vtype, View.GONE));
                viewList.get(dep_task_pos).get(dep_practise_pos).add(groupPos, vtype);
                // Lets the activity adjust the dependency's helper and layout for display in group
                // groupPos.
                activity.manageDependencyLay(1, groupPos, praticeAllviewList, dep_task_pos, dep_practise_pos, dependent_practice_data);
                depView = new RelativeLayout(context);
                depView.addView(vtype.getView(), vsdparams);
                // For non-draw types, after 100 ms the view is added again with a clickable
                // overlay of the view's measured size on top. The overlay takes the taps, so the
                // dependency cannot be edited. The size is read after the delay rather than at
                // once, by which time the view has had the chance to be measured.
                if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    new Handler().postDelayed(() -> {
                        depView.removeAllViews();
                        View view = viewList.get(dep_task_pos).get(dep_practise_pos).get(groupPos).getView();
                        // For a record_video dependency shown inside a five_blank_table practice,
                        // the last TextView in the view's first nested row is hidden.
                        if (dependent_practice_data.getQuestiontype().toLowerCase().equalsIgnoreCase("record_video") && activity.current_practice_data.getQuestiontype().toLowerCase().equalsIgnoreCase("five_blank_table")) {
                            if (((ViewGroup) view).getChildAt(0) instanceof LinearLayout) {
                                LinearLayout lin1 = (LinearLayout) ((ViewGroup) view).getChildAt(0);
                                if (lin1.getChildAt(0) instanceof LinearLayout) {
                                    LinearLayout lin2 = (LinearLayout) lin1.getChildAt(0);
                                    if (lin2.getChildAt(lin2.getChildCount() - 1) instanceof TextView) {
                                        TextView t = (TextView) lin2.getChildAt(lin2.getChildCount() - 1);
                                        t.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        depView.addView(view, vsdparams);
                        RelativeLayout clickView = new RelativeLayout(context);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                        clickView.setClickable(true);
                        clickView.setLayoutParams(params);
                        depView.addView(clickView);
                    }, 100);
                }
                // These three dependency types reset the flag to -1 for the getView call that
                // follows.
                if (activity.current_practice_data.getDependency_type().equals("set_full_view_get_ans") || activity.current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || activity.current_practice_data.getDependency_type().equals("set_full_view_gen_que_double")) {
                    activity.dependentFlag = -1;
                }
            } else {
                getOView(activity.dependent_task_data, dependent_practice_data, dep_task_pos, dep_practise_pos, answers_lin, answersTxt, groupPos);
            }
        } else {
            activity.dependentFlag = 1;
        }
    }

    /**
     * Builds and caches the dependency's view, then reruns setDepView, which finds it cached this
     * time. When the dependency itself depends on another practice, that practice's positions are
     * parsed from the id, and flag 1 is set if checkDependency allows; that practice's data, when
     * loaded, is passed to getView. Without such a dependency both positions stay 0.
     */
    private void getOView(Task_Data dependent_task_data, Practice_Data dependent_practice_data, int dep_task_pos, int dep_practise_pos, LinearLayout answers_lin, TextView answersTxt, int groupPos) {
        ((Activity) context).runOnUiThread(() -> {
            int d_task_pos = 0, d_practise_pos = 0;
            activity.dependentFlag = -1;
            if (dependent_practice_data.isIs_dependent()) {
                String dp[] = dependent_practice_data.getDependent_practise_id().trim().split("_");
                d_task_pos = Integer.valueOf(dp[2]) - 1;
                d_practise_pos = Integer.valueOf(dp[3]) - 1;
                if (activity.checkDependency(dependent_practice_data.getDependency_type())) {
                    activity.dependentFlag = 1;
                    if (viewList.get(d_task_pos) != null && viewList.get(d_task_pos).get(d_practise_pos).get(groupPos) != null) {
                        if (dependent_practice_data.getDependency_type().equals("set_full_view_get_ans") || dependent_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || dependent_practice_data.getDependency_type().equals("set_full_view_gen_que_double")) {
                            activity.dependentFlag = -1;
                        }
                    }
                }
            }
            // Falls back to the dependency itself when the practice it depends on is not loaded.
            Practice_Data dependent_practice_data2 = dependent_practice_data;
            if (activity.task_dataArrayList.get(d_task_pos) != null && activity.task_dataArrayList.get(d_task_pos).getPractice_dataArrayList().size() != 0) {
                if (activity.task_dataArrayList.get(d_task_pos).getPractice_dataArrayList().get(d_practise_pos) != null) {
                    dependent_practice_data2 = activity.task_dataArrayList.get(d_task_pos).getPractice_dataArrayList().get(d_practise_pos);
                }
            }
            if (dependent_practice_data.isIs_roleplay()) {
                viewList.get(dep_task_pos).get(dep_practise_pos).set(groupPos, activity.getView("checking", groupPos, dependent_practice_data, dependent_practice_data.getPractice_raw_dataList().get(groupPos), dependent_task_data, null, activity.dependentFlag, dependent_practice_data2, dependent_practice_data.getQuestiontype().toLowerCase(), (view, groupQtype, flag) -> {
                }, "practise"));
                praticeAllviewList.get(dep_task_pos).get(dep_practise_pos).set(groupPos, activity.practice_all_view);
            } else {
                if (dependent_practice_data.getQuestiontype().equals("speaking_multiple_up") ||
                        dependent_practice_data.getQuestiontype().contains("clock") || (viewList.get(dep_task_pos).get(dep_practise_pos).get(groupPos) == null)
                        || (dependent_practice_data.isIs_dependent() && (activity.dependentFlag == -1 || activity.dependentFlag == 2))) {

                    // Returns without building a view or rerunning setDepView when there is no
                    // data to build from.
                    if (dependent_practice_data.isIs_dependent() && dependent_practice_data2 == null) {
                        return;
                    }
                    viewList.get(dep_task_pos).get(dep_practise_pos).set(groupPos, activity.getView("checking", 0, dependent_practice_data, dependent_practice_data.getPractice_raw_dataList().get(0), dependent_task_data,
                            null, activity.dependentFlag, dependent_practice_data2, dependent_practice_data.getQuestiontype().toLowerCase(), (view, groupQtype, flag) -> {
                            }, "practise"));
                    praticeAllviewList.get(dep_task_pos).get(dep_practise_pos).set(groupPos, activity.practice_all_view);
                }
            }
            setDepView(answers_lin, answersTxt, dep_task_pos, dep_practise_pos, dependent_practice_data, groupPos);
        });
    }

    /**
     * Handles a tap on a roleplay group at position. It shows the back button and, when a roleplay
     * dependency is shown, rebuilds that dependency's group view at the same position. It then
     * always builds a fresh view of the tapped group, stores it at that position in the caches,
     * sets the group title and shows the answers.
     */
    private void loadGroupItemView(int position, String groupQtype, LinearLayout answers_lin, TextView answersTxt) {
        backToGroup.setVisibility(View.VISIBLE);
        ViewType groupVtype = null;
        if (activity.dependentFlag == 1 && activity.dependent_practice_data.isIs_roleplay()) {
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            groupVtype = viewList.get(activity.dependent_task_pos).get(activity.dependent_practise_pos).get(position);
            groupdpvtype = groupVtype;
            // A cached view with no children is rebuilt as well, and its helper is stored in the
            // dependency's slot.
            if (groupVtype == null || ((ViewGroup) groupVtype.getView()).getChildCount() == 0) {
                groupdpvtype = activity.getView("checking", position, activity.dependent_practice_data, activity.dependent_practice_data.getPractice_raw_dataList().get(position), activity.dependent_task_data, depView, activity.dependentFlag, activity.dependent_practice_data, activity.dependent_practice_data.getQuestiontype().toLowerCase(), (view, groupQtype1, flag) -> {

                }, "practise");
                praticeAllviewList.get(activity.dependent_task_pos).get(activity.dependent_practise_pos).set(position, activity.practice_all_view);
            }
            groupdpvtype.setSubViewVisibleGone(0);
            if (activity.current_practice_data.getDependency_type().contains("set_full_view_remove_zero"))
                groupdpvtype.setView(activity.disableEnableSubmit(1, groupdpvtype, View.GONE));
            groupDepview = new RelativeLayout(context);
            groupDepview.addView(groupdpvtype.getView(), vsdparams);
            activity.manageDependencyLay(1, position, praticeAllviewList, activity.dependent_task_pos, activity.dependent_practise_pos, activity.dependent_practice_data);
            if (!activity.dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                // Same delayed overlay as in setDepView: it blocks taps on the dependency group's
                // view once the view has a measured size.
                new Handler().postDelayed(() -> {
                    groupDepview.removeAllViews();
                    View view = groupdpvtype.getView();
                    groupDepview.addView(view, vsdparams);
                    RelativeLayout clickView = new RelativeLayout(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    clickView.setClickable(true);
                    clickView.setLayoutParams(params);
                    groupDepview.addView(clickView);
                }, 100);
            }
            if (groupDepview != null) {
                dependent_practise_container.addView(groupDepview);
                dependent_practise_container.setLayoutParams(deptableLayparams);
                dependent_practise_container.requestLayout();
                if (activity.current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                    hideShowDependency(1);
                    hideshowDependency.setVisibility(View.VISIBLE);
                }
            }
            // Compared with setDepView, the remove_zero_parentextra type also resets the flag
            // here.
            if (activity.current_practice_data.getDependency_type().equals("set_full_view_get_ans") || activity.current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                    || activity.current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") || activity.current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                activity.dependentFlag = -1;
            }
        }

        practise_container.removeAllViews();
        String group = activity.current_practice_data.getGroupArray().get(position);
        // Group names may carry JSON quotes, which are removed for the title.
        if (group.contains("\"")) {
            group = group.replaceAll("\"", "");
        }
        groupSelTxt.setText(group);
        groupPos = position;
        activity.current_practise_raw_data = activity.current_practice_data.getPractice_raw_dataList().get(groupPos);

        practise_container.removeAllViews();
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        curRawViewList.add(groupPos, activity.getView("checking", position, activity.current_practice_data, activity.current_practise_raw_data, activity.current_task_data, depView, activity.dependentFlag, activity.dependent_practice_data, groupQtype.toLowerCase(), (view, groupQtype1, flag) -> {
        }, "practise"));
        cur_practise_raw_all_view.add(groupPos, activity.practice_all_view);
        // Writes the updated helper list back to the practice's slot in the task cache.
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        practise_container.setLayoutParams(tableLayparams);
        practise_container.requestLayout();
        if (!activity.current_practise_raw_data.getCorrect_answer().trim().isEmpty() || (activity.current_practise_raw_data.getCorrectAanswerArray() != null && activity.current_practise_raw_data.getCorrectAanswerArray().length() != 0)) {
            answers_lin.setVisibility(View.VISIBLE);
            setAnswers(answersTxt, activity.current_practice_data);
        }
    }

    /**
     * Fills the answers text. For the listed match, true/false, vertical set-in-order and
     * single-tick types it uses activity.corrAns. For other types it splits the group's
     * correct_answer on ";" and joins the parts with "   ,   "; for example, "a;b;c" gives "a   ,
     * b   ,   c". Newlines become <br> because the text goes through Html.fromHtml.
     */
    private void setAnswers(TextView answersTxt, Practice_Data practice_data) {
        String answer = "";
        switch (activity.groupQtype.toLowerCase().trim()) {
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
                answer = activity.corrAns;
                break;
            default:
                // Reads the entry at groupPos, so for a roleplay practice this must run after the
                // tapped group's position was set.
                Practice_Raw_Data curPracticeRawData = practice_data.getPractice_raw_dataList().get(groupPos);
                if (!curPracticeRawData.getCorrect_answer().trim().isEmpty()) {
                    String s = curPracticeRawData.getCorrect_answer();
                    // Automated marking of a table type drops every "/" from the answer before it
                    // is split.
                    if (activity.groupQtype.contains("table") && practice_data.getMarkingmethod().equals("automated") && s.contains("/")) {
                        s = s.replaceAll("/", "");
                    }
                    String correct_answerArray[] = s.split(";");
                    for (int i = 0; i < correct_answerArray.length; i++) {
                        String jsonArray[] = correct_answerArray;
                        answer = answer + correct_answerArray[i] + (i == jsonArray.length - 1 ? "" : "   ,   ");
                    }
                }
                break;
        }
        answersTxt.setText(Html.fromHtml(answer.replace("\n", "<br>")));
    }

    /**
     * One filter pass. It returns the records of tempTaskMap that match the current value for
     * type, and sets the tempTaskids field to their keys in the same order. An inactive filter
     * returns the input map and keys unchanged; a null or empty input returns an empty map and an
     * empty key list. The loop walks the key list up to the map's size, so the keys passed in must
     * be exactly the map's keys.
     */
    private HashMap<String, Feedback> getFilteredWorkRecordList(String type, HashMap<String, Feedback> tempTaskMap, ArrayList<String> tempTaskids) {
        HashMap<String, Feedback> temp = new HashMap<>();
        // Reset first, so every way out leaves the field matching the map returned.
        this.tempTaskids = new ArrayList<>();
        switch (type) {
            case "topic":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (!current_topic_id.equals("")) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            // Keeps records whose topic id equals the selected one, adding each
                            // key in its input order.
                            if (tempTaskMap.get(tempTaskids.get(i)).getTopicid().equals(current_topic_id)) {
                                temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                this.tempTaskids.add(tempTaskids.get(i));
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "task":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (!current_task_id.equals("")) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            if (tempTaskMap.get(tempTaskids.get(i)).getTaskid().equals(current_task_id)) {
                                temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                this.tempTaskids.add(tempTaskids.get(i));
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "skill":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (!current_skill_id.equals("")) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            // Skill match is a case-insensitive substring test of the skill title
                            // against the task name. For example, skill "Listening" keeps a task
                            // named "Unit listening 2".
                            if (tempTaskMap.get(tempTaskids.get(i)).getTaskname().toLowerCase().contains(current_skill_id.toLowerCase())) {
                                temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                this.tempTaskids.add(tempTaskids.get(i));
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "teacher":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (!cur_teacher_emoji.equals("")) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            // Records with a null or empty teacher emoji never match an active
                            // emoji filter.
                            if (tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFteacher_emoji() != null) {
                                if (!tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFteacher_emoji().isEmpty()) {
                                    if (tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFteacher_emoji().equals(cur_teacher_emoji)) {
                                        temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                        this.tempTaskids.add(tempTaskids.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "my":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (!cur_my_emoji.equals("")) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            if (tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFtask_emoji() != null) {
                                if (!tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFtask_emoji().isEmpty()) {
                                    if (tempTaskMap.get(tempTaskids.get(i)).getFeedbackObj().getFtask_emoji().equals(cur_my_emoji)) {
                                        temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                        this.tempTaskids.add(tempTaskids.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "pending":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    // pending keeps only unmarked records, and only on tab 2; completed keeps only
                    // marked ones, on tab 3. On tab 1 both passes let everything through.
                    if (curTab == 2) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            if (!tempTaskMap.get(tempTaskids.get(i)).isFisMarked()) {
                                temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                this.tempTaskids.add(tempTaskids.get(i));
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
            case "completed":
                if (tempTaskMap != null && tempTaskMap.size() != 0) {
                    if (curTab == 3) {
                        for (int i = 0; i < tempTaskMap.size(); i++) {
                            if (tempTaskMap.get(tempTaskids.get(i)).isFisMarked()) {
                                temp.put(tempTaskids.get(i), tempTaskMap.get(tempTaskids.get(i)));
                                this.tempTaskids.add(tempTaskids.get(i));
                            }
                        }
                    } else {
                        this.tempTaskids = tempTaskids;
                        return tempTaskMap;
                    }
                }
                break;
        }
        return temp;
    }

    //------------------------------------------Close Dialog-----------------------------------------

    public void clearData(int flag) {
        // Broadcasts a local "clear_data" intent carrying the flag; receivers registered elsewhere
        // act on it.
        Intent intent = new Intent("clear_data");
        intent.putExtra("flag", flag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void Get_feedback_data() {
        // Adapter callback after an update: refetches the feed, which re-renders through
        // setOverView and resets the filters.
        if (connectionDetector.isNetworkAvailable()) {
            helper.getFeedList(this::setOverView);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * 0 shows the dependency container and sets up the next tap to hide it; any other value hides
     * it and sets up the next tap to show it.
     */
    private void hideShowDependency(long intentFlag) {
        if (intentFlag == 0) {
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
     * Posts the read flag for one feedback id together with the student id, through the session
     * POST wrapper. The response is only logged, and a failure shows a retry toast.
     */
    private void getSetFlag(String is) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObj.accumulate("feedbackid", is);
            jsonObj.accumulate("is_read", true);
        } catch (Exception ignored) { }

        Json json = new Json(API.FEEDBACK_READ, preferences.getSessionPost(jsonObj), response -> {
            Timber.d(response.toString());
            try {
                response.getBoolean("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Marks the task's feedback read in both course maps, since the caller does not track which
     * course holds the id. A null or empty id is ignored.
     */
    private void setFeedbackFlagTrue(String taskId) {
        if (taskId != null && !taskId.equalsIgnoreCase("")) {
            if (gestaskMap != null && gestaskMap.size() > 0) {
                if (gestaskMap.containsKey(taskId)) {
                    Objects.requireNonNull(gestaskMap.get(taskId)).getFeedbackObj().setIs_read(true);
                }
            }

            if (aestaskMap != null && aestaskMap.size() > 0) {
                if (aestaskMap.containsKey(taskId)) {
                    Objects.requireNonNull(aestaskMap.get(taskId)).getFeedbackObj().setIs_read(true);
                }
            }
        }
    }

    /**
     * Resets the four preview emoji images, then highlights one by its stored value: "1" lights
     * the first image and "4" the last. "", the text "null" and any other value leave all four
     * unselected.
     */
    private void setDialogEmojies(String value, ImageView one_img_tea, ImageView two_img, ImageView three_img, ImageView four_img) {
        one_img_tea.setImageResource(R.drawable.emoji_vgd_four);
        two_img.setImageResource(R.drawable.emoji_gd_three);
        three_img.setImageResource(R.drawable.emoji_av_two);
        four_img.setImageResource(R.drawable.emoji_bad_one);
        if (value.equals("") || value.equals("null")) {
            return;
        }
        switch (value) {
            case "1":
                one_img_tea.setImageResource(R.drawable.emoji_sel_vgd_four);
                break;
            case "2":
                two_img.setImageResource(R.drawable.emoji_sel_gd_three);
                break;
            case "3":
                three_img.setImageResource(R.drawable.emoji_sel_av_two);
                break;
            case "4":
                four_img.setImageResource(R.drawable.emoji_sel_bad_one);
                break;
        }
    }

    /**
     * Looks the task's name up by topic id, then by task id. A topic missing from topicWiseTasks
     * throws NullPointerException, which Set_Task catches.
     */
    private String getTaskname(r_tasks task) {
        return topicWiseTasks.get(task.getTopic_id()).get(task.getId());
    }
}
