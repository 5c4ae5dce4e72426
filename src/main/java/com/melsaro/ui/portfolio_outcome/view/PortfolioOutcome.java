/*
 * Shows a student's portfolio results for one of two courses, GES or AES, as rows of sub-outcome,
 * topic, task, marks and result. Tapping a course card reads that course's ids from Preferences
 * and fetches the list over the network. The response is flattened into LearningObjectiveModel
 * rows, with topic and task labels looked up in the local Realm tables. listLO keeps every fetched
 * row, while two filters narrow what is shown: the topic filter stores its choice in levelid and
 * applies it through the adapter's Filter, and the outcome filter builds a new adapter in
 * setFilterLo and then re-applies levelid. init must run before findViewBYID and setUpUi, because
 * the click handlers use the preferences, Realm results and adapter it creates.
 */
package com.melsaro.ui.portfolio_outcome.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.portfolio_outcome.data.LearningObjectiveModel;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PortfolioOutcome extends Activity implements View.OnClickListener {
    private TextView tv_Back;
    private CardView cvGes, cvAes;
    private TextView tvGes, tvAes;
    private RecyclerView rvLearingOutcome;
    private LinearLayout noCommentsLay;
    private ConnectionDetector connectionDetector;
    private ProgDialog progDialog;
    private Preferences preferences;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Selected course, "GES" or "AES"; the topic filter uses it to pick its topic list, and
     * onClick sets it only when the course is not expired.
     */
    private String Course = "GES";
    /**
     * Course and level ids of the selected course, kept so pull-to-refresh can repeat the same
     * request.
     */
    String cid, ilid;
    /**
     * Every row from the last response, unfiltered; setFilterLo always filters from this list.
     */
    private ArrayList<LearningObjectiveModel> listLO;

    private PortfolioOutcomeAdapter adapter;
    private LinearLayout levelFilter, LOFilter;
    private TextView level_txt, lo_txt;
    private CustomDialog customDialog;
    /**
     * Sub-outcome id to name, one entry per id however many rows share it; its names fill the
     * outcome filter dialog.
     */
    private HashMap<String, String> LoMaplist = new HashMap<>();
    /**
     * Topic id chosen in the topic filter, empty for all topics; setFilterLo re-applies it to each
     * new adapter so both filters stay in effect together.
     */
    private String levelid = "";
    /**
     * Topics of each course's level, queried once in init with the level ids stored in
     * preferences.
     */
    RealmResults<r_topics> rTopicsGes;
    RealmResults<r_topics> rTopicsAes;
    protected RealmResults<r_tasks> rTasks;


    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    /**
     * Topic id to a map of task id to display label; getAllTaskNameUsingTopicid fills it and
     * getTaskname reads it.
     */
    private HashMap<String, HashMap<String, String>> topicWiseTasks;
    private r_tasks rtask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_portfolio_assessment_outcome);
        // init comes first because findViewBYID and setUpUi use the helpers, topic lists and
        // adapter it creates.
        init();
        findViewBYID();
        setUpUi();
    }

    private void setUpUi() {
        // Sets an English locale as the layout direction and writes the configuration back, so
        // this screen lays out left to right.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        Resources resources = getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Without extras, or when the Screen extra is not "AES", GES is chosen; performClick runs
        // onClick, so the first load takes the same path as a tap, including the expiry check and
        // the fetch.
        if (getIntent().getExtras()==null || !getIntent().getExtras().getString("Screen").equalsIgnoreCase("AES")) {
            Course = "GES";
            cvGes.performClick();
        } else {
            Course = "AES";
            cvAes.performClick();
        }
    }

    private void init() {
        preferences = new Preferences(this);
        progDialog = new ProgDialog(this);
        connectionDetector = new ConnectionDetector(this);
        customDialog = new CustomDialog(this);

        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(PortfolioOutcome.this);
        rTopicsAes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("aes_level_id"));
        rTopicsGes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("ges_level_id"));

        adapter = new PortfolioOutcomeAdapter(PortfolioOutcome.this, new ArrayList<>());

    }

    private void findViewBYID() {
        cvGes = (CardView) findViewById(R.id.cv_GES);
        cvAes = (CardView) findViewById(R.id.cv_AES);
        cvGes.setOnClickListener(this);
        cvAes.setOnClickListener(this);
        tvGes = (TextView) findViewById(R.id.tv_GES);
        tvAes = (TextView) findViewById(R.id.tv_AES);
        tv_Back = (TextView) findViewById(R.id.tv_Back);
        level_txt = (TextView) findViewById(R.id.level_txt);
        tv_Back.setOnClickListener(v -> onBackPressed());


        levelFilter = (LinearLayout) findViewById(R.id.levelFilter);
        lo_txt = (TextView) findViewById(R.id.lo_txt);
        LOFilter = (LinearLayout) findViewById(R.id.LOFilter);
        noCommentsLay = (LinearLayout) findViewById(R.id.noCommentsLay);
        swipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // A long pull of 400 pixels is needed before a refresh starts.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.blue);
        rvLearingOutcome = (RecyclerView) findViewById(R.id.rvLearingOutcome);
        rvLearingOutcome.setLayoutManager(new LinearLayoutManager(PortfolioOutcome.this, RecyclerView.VERTICAL, false));

        swipeToRefresh.setOnRefreshListener(() ->

        {
            // Refreshes the course held in cid and ilid; the spinner is stopped at once because
            // the request shows its own progress dialog.
            if (connectionDetector.isNetworkAvailable())
                getLearnignOutcomeData(cid, ilid);
            else
                connectionDetector.error_Dialog();
            swipeToRefresh.setRefreshing(false);
        });

        levelFilter.setOnClickListener(view -> {
            ArrayList<String> mainList = new ArrayList<>();
            HashMap<String, String> levelList = new HashMap<>();
            // The topic list follows the selected course; a failed sort is caught and logged so
            // the dialog still opens.
            RealmResults<r_topics> topics = Course.equalsIgnoreCase("GES") ? rTopicsGes : rTopicsAes;
            try {
                Collections.sort(topics, (t1, t2) -> ((Integer.valueOf(t1.getSorting()).compareTo((Integer.valueOf(t2.getSorting()))))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < topics.size(); i++) {
                // Each label is "Topic " plus the sorting value, so sorting "3" gives "Topic 3"
                // mapped to that topic's id; two topics with the same sorting share a label and
                // the later id wins.
                mainList.add("Topic " + topics.get(i).getSorting());
                levelList.put("Topic " + topics.get(i).getSorting(), topics.get(i).getId());
            }
            try {
                // Sorts labels by the number after the space, so "Topic 2" comes before "Topic
                // 10", which plain string order would reverse.
                Collections.sort(mainList, (t1, t2) -> ((Integer.valueOf(t1.split(" ")[1]).compareTo((Integer.valueOf(t2.split(" ")[1]))))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "ALL" is inserted after sorting, so position 0 always means no topic filter and any
            // other position maps straight to mainList.
            mainList.add(0, "ALL");
            customDialog.openListDialog(getString(R.string.select_topic), mainList, level_txt, R.color.work_record_green, position -> {
                if (position == 0) {
                    // If no outcome filter is active (label is ALL or still the prompt), the full
                    // list is rebuilt; otherwise the current adapter already holds the outcome
                    // subset, and clearing its filter restores that subset.
                    if (lo_txt.getText().toString().equalsIgnoreCase("ALL") || lo_txt.getText().toString().equalsIgnoreCase(getString(R.string.select_learning_outcome))) {
                        levelid = "";
                        setFilterLo("");
                    } else {
                        levelid = "";
                        adapter.getFilter().filter("");
                    }
                } else {
                    // Stores the topic id so a later outcome filter re-applies it, then filters
                    // the current adapter by it.
                    levelid = levelList.get(mainList.get(position));
                    adapter.getFilter().filter(levelList.get(mainList.get(position)));
                }
            });
        });
        LOFilter.setOnClickListener(view -> {
            // Outcome names sorted by plain string order; two ids with the same name both appear,
            // and choosing either shows rows of both, since setFilterLo matches by name.
            ArrayList<String> mainList = new ArrayList<>(LoMaplist.values());
            Collections.sort(mainList, (t1, t2) -> ((String.valueOf(t1)).compareTo((String.valueOf(t2)))));
            mainList.add(0, "ALL");
            customDialog.openListDialog(getString(R.string.select_learning_outcome), mainList, lo_txt, R.color.work_record_green, position -> {
                // Position 0 ("ALL") passes an empty string, which shows the whole list.
                lo_txt.setText(mainList.get(position));
                if (position == 0) {
                    setFilterLo("");
                } else {
                    setFilterLo(mainList.get(position));
                }
            });
        });
    }

    private void openLink(String link) {
        // Opens only strings URLUtil accepts as URLs, handing them to any app that handles
        // ACTION_VIEW.
        if (URLUtil.isValidUrl(link)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_AES:
                // An expired course only shows an alert; the current course, ids and rows stay as
                // they were.
                if (!preferences.getBooleanData("aes_course_expire")) {
                    cvGes.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                    tvGes.setTextColor(getResources().getColor(R.color.more_light_jambli));
                    cvAes.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                    tvAes.setTextColor(getResources().getColor(R.color.white));
                    cid = preferences.getStringData("aes_id");
                    ilid = preferences.getStringData("aes_level_id");
                    // The fetch is asynchronous, so Course is already updated when the response
                    // arrives.
                    getLearnignOutcomeData(cid, ilid);
                    Course = "AES";
                } else {
                    customDialog.showAlert(getString(R.string.not_registerd_aes));
                }
                break;
            case R.id.cv_GES:
                if (!preferences.getBooleanData("ges_course_expire")) {
                    cvGes.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                    tvGes.setTextColor(getResources().getColor(R.color.white));
                    cvAes.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                    tvAes.setTextColor(getResources().getColor(R.color.more_light_jambli));
                    cid = preferences.getStringData("ges_id");
                    ilid = preferences.getStringData("ges_level_id");
                    getLearnignOutcomeData(cid, ilid);
                    Course = "GES";
                } else {
                    customDialog.showAlert(getString(R.string.not_registerd_ges));
                }
                break;
        }
    }


    private void getLearnignOutcomeData(String courseid, String ilid) {
        // Offline, an error dialog shows and the current rows stay.
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            swipeToRefresh.setRefreshing(false);
            // Query carries student, course and level ids, then whatever preferences.getSessionGet
            // returns is appended.
            Json taskListJson = new Json(API.GET_STUDENT_PORTFOLIO_LIST + "?student_id=" + preferences.getStringData("student_id")
                    + "&course_id=" + courseid + "&level_id=" + ilid
                    + preferences.getSessionGet(), luResponse -> {
                progDialog.ProgressDialogStop();
                // Both collections are replaced before success is checked, so a failed response
                // leaves them empty while the adapter keeps its rows.
                listLO = new ArrayList<>();
                LoMaplist = new HashMap<>();
                try {
                    if (luResponse.getBoolean("success")) {
                        JSONArray jsonArray = luResponse.getJSONArray("result");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject taskobjects = jsonArray.getJSONObject(i);
                                // Each result entry is one sub-outcome; each of its tasks becomes
                                // a row, and an entry with no tasks still gets one row of " - "
                                // fields so the outcome is listed.
                                if (taskobjects.getJSONArray("task").length() > 0) {
                                    for (int j = 0; j < taskobjects.getJSONArray("task").length(); j++) {
                                        JSONObject taskdata = taskobjects.getJSONArray("task").getJSONObject(j);
                                        // Must come before getTaskname, which reads the label map
                                        // this call builds for the task's topic.
                                        getAllTaskNameUsingTopicid(taskdata.getString("topic_id"));
                                        // The topic must exist locally, as .get(0) takes the first
                                        // match; the label uses its sorting, e.g. "Topic 4".
                                        String topicname = "Topic " + get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", taskdata.getString("topic_id")).get(0).getSorting();
                                        String taskname = getTaskname(get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", taskdata.getString("task_id")).get(0));
                                        // A task with no label, such as a "grammar key" task left
                                        // out of the numbering, is shown as "GK".
                                        if (taskname == null) taskname = "GK";

                                        LearningObjectiveModel dto = new LearningObjectiveModel();
                                        dto.setId(taskobjects.getString("suboutcome_id"));
                                        dto.setSuboutcomeName(taskobjects.getString("suboutcome_name"));
                                        dto.setTaskSubmission(taskname);
                                        // For example marks_gained 8, original_marks 10 and marks
                                        // 80 give "8/10 (80%)".
                                        dto.setTaskMarks(taskdata.getString("marks_gained") + "/" + taskdata.getString("original_marks") + " (" + taskdata.getString("marks") + "%)");
                                        dto.setResult(taskdata.getString("result"));
                                        dto.setTopic(topicname);
                                        dto.setTopicid(taskdata.getString("topic_id"));
                                        dto.setTask(taskname);
                                        dto.setTaskid(taskdata.getString("task_id"));
                                        listLO.add(dto);
                                        LoMaplist.put(taskobjects.getString("suboutcome_id"), taskobjects.getString("suboutcome_name"));
                                    }
                                } else {
                                    LearningObjectiveModel dto = new LearningObjectiveModel();
                                    dto.setId(taskobjects.getString("suboutcome_id"));
                                    dto.setSuboutcomeName(taskobjects.getString("suboutcome_name"));
                                    dto.setTaskSubmission(" - ");
                                    dto.setTaskMarks(" - ");
                                    dto.setResult(" - ");
                                    dto.setTopic(" - ");
                                    dto.setTopicid(" - ");
                                    dto.setTask(" - ");
                                    dto.setTaskid(" - ");
                                    listLO.add(dto);
                                    LoMaplist.put(taskobjects.getString("suboutcome_id"), taskobjects.getString("suboutcome_name"));
                                }

                            }

                        }

                        // Filter labels go back to their prompts; the topic filter treats the
                        // outcome prompt the same as "ALL".
                        level_txt.setText(getString(R.string.select_topic));
                        lo_txt.setText(getString(R.string.select_learning_outcome));

                        // An empty result only shows the empty layout; the previous adapter is not
                        // replaced.
                        if (listLO.size() > 0) {
                            adapter = new PortfolioOutcomeAdapter(PortfolioOutcome.this, listLO);
                            rvLearingOutcome.setAdapter(adapter);
                            noCommentsLay.setVisibility(View.GONE);
                        } else {
                            noCommentsLay.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the progress dialog was already stopped.
                    e.printStackTrace();
                }
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(taskListJson);
        } else {
            connectionDetector.error_Dialog();
        }
    }


    /**
     * Blanks SuboutcomeName on every row after the first with the same id, writing into the same
     * model objects that were passed in.
     */
    private ArrayList<LearningObjectiveModel> getList(ArrayList<LearningObjectiveModel> listData) {
        ArrayList<LearningObjectiveModel> list = new ArrayList<>();
        for (LearningObjectiveModel model : new ArrayList<>(listData)) {
            model.setSuboutcomeName(checkContainsOutcome(list, model.getId()) ? "" : model.getSuboutcomeName());
            list.add(model);
        }
        return list;
    }

    /**
     * True when any row in listLO has this id, ignoring case.
     */
    private boolean checkHasoutcome(String id) {
        boolean hasOutcome = false;
        if (listLO != null && listLO.size() > 0) {
            for (LearningObjectiveModel model : listLO) {
                if (model.getId().equalsIgnoreCase(id)) {
                    hasOutcome = true;
                }
            }
        }
        return hasOutcome;
    }

    /**
     * The argument is a sub-outcome name, compared with each row's name ignoring case; a new
     * adapter is built over the matches and the stored topic filter is applied on top.
     */
    private void setFilterLo(String id) {
        if (!id.isEmpty()) {
            ArrayList<LearningObjectiveModel> list = new ArrayList<>();
            if (listLO != null && listLO.size() > 0) {
                for (LearningObjectiveModel model : listLO) {
                    if (model.getSuboutcomeName().equalsIgnoreCase(id)) {
                        list.add(model);
                    }
                }
                if (list.size() > 0) {
                    adapter = new PortfolioOutcomeAdapter(PortfolioOutcome.this, list);
                    rvLearingOutcome.setAdapter(adapter);
                    noCommentsLay.setVisibility(View.GONE);
                    if (!levelid.isEmpty()) {
                        adapter.getFilter().filter(levelid);
                    }
                } else {
                    // When nothing matches, only the empty layout shows and the old adapter stays.
                    noCommentsLay.setVisibility(View.VISIBLE);
                }
            }
        } else {

            if (listLO != null && listLO.size() > 0) {
                // An empty argument rebuilds the adapter from a copy of the whole list, then
                // re-applies the topic filter.
                adapter = new PortfolioOutcomeAdapter(PortfolioOutcome.this, new ArrayList<>(listLO));
                rvLearingOutcome.setAdapter(adapter);
                noCommentsLay.setVisibility(View.GONE);
                if (!levelid.isEmpty()) {
                    adapter.getFilter().filter(levelid);
                }
            } else {
                noCommentsLay.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Case-insensitive id search over the rows added so far.
     */
    private boolean checkContainsOutcome(ArrayList<LearningObjectiveModel> list, String id) {

        for (LearningObjectiveModel model : list) {
            if (model.getId().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    // Builds task id -> display label ("Task n" or "GP") for a topic; "grammar key" tasks are left out of the numbering
    private void getAllTaskNameUsingTopicid(String topicid) {
        // The map is reset on each call, so it only ever holds the topic just requested;
        // getTaskname works only for tasks of that topic.
        topicWiseTasks = new HashMap<>();
        if (!topicWiseTasks.containsKey(topicid)) {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class,
                    "topic_id", topicid);
            ArrayList<r_tasks> list = new ArrayList<>();
            list.addAll(rTasks);
            // Sorts by sorting parsed as an integer; a non-numeric value throws here.
            Collections.sort(list, (r_tasks1, t1) -> (Integer.parseInt(r_tasks1.getSorting()) - Integer.parseInt(t1.getSorting())));
            HashMap<String, String> tasks = new HashMap<>();
            if (list.size() != 0) {
                int gk = 0;
                for (int j = 0; j < list.size(); j++) {
                    rtask = list.get(j);
                    if (!rtask.getTitle().trim().toLowerCase().equals("grammar key")) {

                        // Numbers skip grammar key tasks: sortings 1, 2, 3, 4 with 2 a grammar key
                        // give Task 1, (none), Task 2, Task 3; a grammar practice task becomes
                        // "GP" but still uses up its number.
                        String taskname = "Task " + (Integer.parseInt(rtask.getSorting()) - gk);
                        if (rtask.getTitle().trim().toLowerCase().equals("grammar practice")) {
                            taskname = "GP";
                        }
                        tasks.put(rtask.getId(), taskname);
                    } else {
                        gk++;
                    }
                }
            }
            topicWiseTasks.put(topicid, tasks);

        }
    }

    private String getTaskname(r_tasks viewobject) {
        // Returns null when the task id has no label in its topic's map.
        return topicWiseTasks.get(viewobject.getTopic_id()).get(viewobject.getId());
    }
}
