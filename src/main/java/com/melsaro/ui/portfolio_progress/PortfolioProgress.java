/*
 * Shows a student's learning-outcome progress for one of two courses, GES or AES, chosen by
 * tapping one of two cards. onCreate runs init, findViewBYID and setUpUi in that order, because
 * setUpUi clicks a card from code and onClick needs the preferences, dialogs and click listeners
 * that the first two create. A card click stores the course and level ids in cid and ilid and
 * calls getLearnignOutcomeData. That method fetches outcomes from the server, turns each one into
 * a main model with its sub-outcomes and hands them to a new PortfolioProgressAdapter.
 * Swipe-to-refresh repeats the fetch with the stored ids, and a separate path builds per-topic
 * task labels from local Realm data.
 */
package com.melsaro.ui.portfolio_progress;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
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
import com.melsaro.ui.portfolio_progress.data.LearningObjectiveProgressMainModel;
import com.melsaro.ui.portfolio_progress.data.LearningObjectiveProgressSubOutcomeModel;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PortfolioProgress extends Activity implements View.OnClickListener {
    private CardView cvGes, cvAes;
    private TextView tvGes, tvAes, tv_Back;
    /**
     * Topics held locally for the level ids saved in preferences under aes_level_id and
     * ges_level_id; filled in init.
     */
    RealmResults<r_topics> rTopicsAes;
    RealmResults<r_topics> rTopicsGes;
    /**
     * Course id and level id of the card last selected with a non-expired course; swipe-to-refresh
     * reuses them.
     */
    String cid, ilid;
    private Preferences preferences;
    private ProgDialog progDialog;
    private ArrayList<LearningObjectiveProgressMainModel> listLO;
    private RecyclerView rvLearingOutcome;
    private PortfolioProgressAdapter adapter;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Holds the selected course; set to GES or AES in setUpUi and again in onClick after a
     * successful selection.
     */
    private String Course = "GES", levelid = "";
    private LinearLayout noCommentsLay;
    private ConnectionDetector connectionDetector;
    private CustomDialog customDialog;
    /**
     * Maps a topic id to a map from task id to display label; getAllTaskNameUsingTopicid builds it
     * and getTaskname reads it.
     */
    private HashMap<String, HashMap<String, String>> topicWiseTasks;
    private r_tasks rtask;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    protected RealmResults<r_tasks> rTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_portfolio_progress);
        init();
        findViewBYID();
        setUpUi();
    }

    private void setUpUi() {
        // Forces left-to-right layout direction by applying an English locale to the resources
        // configuration, whatever the device language.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("en");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // An extra named Screen equal to AES, ignoring case, selects the AES card; any other
        // value, or no extras at all, selects GES. performClick goes through onClick, so the
        // expiry check and the data load happen there.
        if (getIntent().getExtras() != null) {
            String mSubjectName = getIntent().getExtras().getString("Screen");
            if (mSubjectName.equalsIgnoreCase("AES")) {
                Course = "AES";
                cvAes.performClick();
            } else {
                Course = "GES";
                cvGes.performClick();
            }
        } else {
            Course = "GES";
            cvGes.performClick();
        }
    }

    private void init() {
        preferences = new Preferences(PortfolioProgress.this);
        progDialog = new ProgDialog(PortfolioProgress.this);
        connectionDetector = new ConnectionDetector(this);
        customDialog = new CustomDialog(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);

        // Realm lookup of topics whose level_id equals each course's stored level id.
        rTopicsAes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("aes_level_id"));
        rTopicsGes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("ges_level_id"));

        // Placeholder adapter with an empty list; getLearnignOutcomeData replaces it each time a
        // response arrives.
        adapter = new PortfolioProgressAdapter(PortfolioProgress.this, new ArrayList<>());
    }

    private void findViewBYID() {
        cvGes = findViewById(R.id.cv_GES);
        cvAes = findViewById(R.id.cv_AES);

        cvGes.setOnClickListener(this);
        cvAes.setOnClickListener(this);

        tvGes = findViewById(R.id.tv_GES);
        tvAes = findViewById(R.id.tv_AES);
        tv_Back = findViewById(R.id.tv_Back);

        tv_Back.setOnClickListener(v -> onBackPressed());

        noCommentsLay = findViewById(R.id.noCommentsLay);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);

        // The user must pull 400 pixels before a refresh starts.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.blue);

        rvLearingOutcome = findViewById(R.id.rvLearingOutcome);
        rvLearingOutcome.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Refreshes with the last stored cid and ilid rather than reading preferences again. The
        // spinner stops at once, so the progress dialog shown by getLearnignOutcomeData is the
        // only loading indicator.
        swipeToRefresh.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                getLearnignOutcomeData(cid, ilid);
            } else {
                connectionDetector.error_Dialog();
            }
            swipeToRefresh.setRefreshing(false);
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_GES:
                // If the course is marked expired, only an alert is shown, and the current
                // highlighting, ids and list stay as they were.
                if (!preferences.getBooleanData("ges_course_expire")) {
                    // Highlights GES and dims AES; the AES branch below swaps the same colours.
                    cvGes.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                    tvGes.setTextColor(getResources().getColor(R.color.white));

                    cvAes.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                    tvAes.setTextColor(getResources().getColor(R.color.more_light_jambli));
                    // Ids are read from preferences on each click, so they follow any change made
                    // since the activity started.
                    cid = preferences.getStringData("ges_id");
                    ilid = preferences.getStringData("ges_level_id");

                    getLearnignOutcomeData(cid, ilid);

                    Course = "GES";
                } else {
                    customDialog.showAlert(getString(R.string.not_registerd_ges));
                }
                break;
            case R.id.cv_AES:

                if (!preferences.getBooleanData("aes_course_expire")) {
                    cvGes.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                    tvGes.setTextColor(getResources().getColor(R.color.more_light_jambli));

                    cvAes.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                    tvAes.setTextColor(getResources().getColor(R.color.white));

                    cid = preferences.getStringData("aes_id");
                    ilid = preferences.getStringData("aes_level_id");

                    getLearnignOutcomeData(cid, ilid);

                    Course = "AES";
                } else {
                    customDialog.showAlert(getString(R.string.not_registerd_aes));
                }

                break;
            default:
                break;
        }
    }

    private void getLearnignOutcomeData(String course_id, String level_id) {
        // Without a network, only the error dialog appears and no request is sent.
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();

            swipeToRefresh.setRefreshing(false);

            // GET query with student id, course id and level id. The session string from
            // preferences is appended directly after level_id, and no separator is added here.
            String url = API.GET_STUDENT_OUTCOME_PROGRESS + "?student_id=" + preferences.getStringData("student_id") + "&course_id=" + course_id + "&level_id=" + level_id + "" + preferences.getSessionGet();
            Json jsonObjReq = new Json(url, response -> {
                progDialog.ProgressDialogStop();
                // A fresh list is built for each response, so results never mix between courses or
                // refreshes.
                listLO = new ArrayList<LearningObjectiveProgressMainModel>();
                try {
                    // When success is false, nothing on screen changes and the old adapter and
                    // list remain.
                    if (response.getBoolean("success")) {
                        JSONArray result = response.getJSONArray("result");

                        if (result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject mainObject = result.getJSONObject(i);

                                ArrayList<LearningObjectiveProgressSubOutcomeModel> listSuboutcome = new ArrayList<>();
                                // Each sub_outcome entry becomes a sub model holding its name,
                                // marks percentage, result text, gained marks and original marks.
                                // A missing key throws JSONException, which skips the rest of the
                                // parsing and the adapter update below, so the previous list stays
                                // on screen.
                                if (mainObject.getJSONArray("sub_outcome").length() > 0) {
                                    for (int j = 0; j < mainObject.getJSONArray("sub_outcome").length(); j++) {
                                        JSONObject jsonObject = mainObject.getJSONArray("sub_outcome").getJSONObject(j);
                                        LearningObjectiveProgressSubOutcomeModel subOutcome = new LearningObjectiveProgressSubOutcomeModel();
                                        subOutcome.setId(jsonObject.getString("suboutcome_id"));
                                        subOutcome.setSuboutcomeName(jsonObject.getString("suboutcome_name"));
                                        subOutcome.setId(jsonObject.getString("suboutcome_id"));
                                        subOutcome.setAchivementPercentage(jsonObject.getString("marks"));
                                        subOutcome.setStatus(jsonObject.getString("result"));
                                        subOutcome.setMark_gained(jsonObject.getString("mark_gained"));
                                        subOutcome.setOrignal_marks(jsonObject.getString("orignal_marks"));
                                        listSuboutcome.add(subOutcome);
                                    }
                                }

                                LearningObjectiveProgressMainModel learningObjectiveProgressMainModel = new LearningObjectiveProgressMainModel();
                                learningObjectiveProgressMainModel.setId(mainObject.getString("id"));
                                learningObjectiveProgressMainModel.setOutcomeName(mainObject.getString("main_outcome"));
                                learningObjectiveProgressMainModel.setAchivementPercentage(mainObject.getString("marks"));
                                learningObjectiveProgressMainModel.setMark_gained(mainObject.getString("mark_gained"));
                                learningObjectiveProgressMainModel.setOrignal_marks(mainObject.getString("orignal_marks"));

                                learningObjectiveProgressMainModel.setStatus(mainObject.getString("result"));
                                // Every outcome starts collapsed; the adapter flips this flag when
                                // a row is tapped.
                                learningObjectiveProgressMainModel.setExpanded(false);
                                learningObjectiveProgressMainModel.setListSuboutcome(listSuboutcome);
                                listLO.add(learningObjectiveProgressMainModel);
                            }
                        }

                        // A new adapter is built for each response. An empty result detaches the
                        // adapter and shows the empty-state layout instead.
                        if (listLO.size() > 0) {
                            adapter = new PortfolioProgressAdapter(PortfolioProgress.this, listLO);
                            rvLearingOutcome.setAdapter(adapter);
                            noCommentsLay.setVisibility(View.GONE);
                        } else {
                            rvLearingOutcome.setAdapter(null);
                            noCommentsLay.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                // On a network or server error, the dialog is closed and a short toast asks the
                // user to retry.
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            // Queued on the app-wide request queue; the callbacks above run later, when the
            // response arrives.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Builds labels for the tasks of one topic from Realm. Tasks are sorted by their numeric
     * sorting field, and a non-numeric value throws NumberFormatException. Tasks titled grammar
     * key, ignoring case and surrounding spaces, get no entry, and each one lowers the number of
     * every later task by one; grammar practice is labelled GP. Example: sorting 1, 2 (grammar
     * key), 3, 4 gives Task 1, nothing, Task 2, Task 3.
     */
    private void getAllTaskNameUsingTopicid(String topicId) {
        // The map is replaced on each call, so it only ever holds the most recent topic.
        topicWiseTasks = new HashMap<>();
        HashMap<String, String> data;

        if (!topicWiseTasks.containsKey(topicId)) {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", topicId);
            List<r_tasks> tasks = new ArrayList<>();
            tasks.addAll(rTasks);
            Collections.sort(tasks, (lhs, rhs) -> {
                return Integer.parseInt(lhs.getSorting()) - Integer.parseInt(rhs.getSorting());
            });

            data = new HashMap<>();
            // "Grammar key" tasks get no name and shift the numbering of later tasks
            int grammarCount = 0;
            if (tasks.size() != 0) {
                String taskName = "";
                for (int i = 0; i < tasks.size(); i++) {
                    rtask = tasks.get(i);
                    if (!rtask.getTitle().trim().toLowerCase().equals("grammar key")) {
                        taskName = "Task " + (Integer.parseInt(rtask.getSorting()) - grammarCount);
                        if (rtask.getTitle().trim().toLowerCase().equals("grammar practice")) {
                            taskName = "GP";
                        }
                        data.put(rtask.getId(), taskName);
                    } else {
                        grammarCount++;
                    }
                }
            }
            topicWiseTasks.put(topicId, data);
        }
    }

    /**
     * Reads the label built by getAllTaskNameUsingTopicid, so the task's topic must have been
     * handled by the latest such call. A grammar key task has no entry and yields null.
     */
    private String getTaskname(r_tasks task) {
        String taskName = "";
        taskName = topicWiseTasks.get(task.getTopic_id()).get(task.getId());
        return taskName;
    }
}
