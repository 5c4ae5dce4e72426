/*
 * Shows a home screen with two course cards (ges and aes), their progress figures, a horizontal
 * topic list for the selected course, and a pick-up shortcut to the last task. onResume drives the
 * screen: once cid and ilid are set, it asks helper for a feed list, which setOverView turns into
 * progress bars and counts using Realm rows, and for an access status, which setStatus turns into
 * expiry and certificate flags, and then calls setUpUI for the course saved in preferences.
 * setUpUI styles the chosen card and shows topics from the courseTopicList cache, or fetches them
 * through getTopics, which parses the response into Topic_Data and Task_Data lists and caches them
 * by course id. isValidate gates every move to TaskSelection or PractisePerform on those expiry
 * flags. Preferences hold the shared state: selected_course, current_topic, current_task,
 * current_task_ID and the ges/aes course and level ids.
 */
package com.melsaro.ui.home.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.R;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;
import com.melsaro.realm_db.r_gk;
import com.melsaro.realm_db.r_levels;
import com.melsaro.realm_db.r_stringint_map_model;
import com.melsaro.realm_db.r_total;
import com.melsaro.ui.base.Base;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.management.data.ManagemntViewModel;
import com.melsaro.ui.practise_perform.view.PractisePerform;
import com.melsaro.ui.task_selection.view.TaskSelection;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so onCreateView returns the same view tree each time the fragment's
     * view is recreated.
     */
    View root;
    ConstraintLayout const_gen_eng, const_aec_eng, const_pick_up;
    TextView tv_gen_eng, tv_aec_eng, tv_gen_topic, tv_aec_topic, tv_ges_task_completed, tv_aes_task_completed,
            tv_ges_progress, tv_aes_progress, tv_pick_up, tv_ges_level, tv_aes_level;
    ProgressBar gesProgressbar, aesProgressbar;
    protected RealmResults<r_total> rTotal;
    /**
     * Cache of parsed topics keyed by course id; setUpUI reads it first and only calls getTopics
     * when the current cid has no entry yet.
     */
    HashMap<String, ArrayList<Topic_Data>> courseTopicList;
    RecyclerView rvTopics;
    CardView iv_next_rv_item, iv_previous_rv_item;
    /**
     * Filled by setStatus from the access-status response and read by isValidate; both stay false
     * until a status response has been parsed.
     */
    boolean ges_course_expire, aes_course_expire;
    boolean ges_certificate_status, aes_certificate_status;
    String ges_course_expire_message, aes_course_expire_message;
    ImageView iv_logout;
    ImageView ivmenu;
    /**
     * Zero-based positions copied from preferences in setUpUI; current_task_id may be empty, in
     * which case the pick-up click falls back to the id of the current topic.
     */
    int current_topic = 0, current_task = 0;
    /**
     * cid and ilid are the course and level ids of the selected course; they start null, so
     * onResume does nothing until setCourseIdLevelid or an earlier setUpUI has set them.
     */
    String current_task_id = "", cid, ilid;
    boolean is_subscription_activation;
    ArrayList<Topic_Data> topic_dataArrayList;
    ArrayList<Task_Data> task_dataArrayList;
    ArrayList<Practice_Data> practice_dataArrayList;
    /**
     * 0 means the ges course and 1 the aes course; getTopics also reads it to pick the cache key.
     */
    int Selectedcourse = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ManagemntViewModel dashboardViewModel =
                ViewModelProviders.of(this).get(ManagemntViewModel.class);
        // Setup runs only on the first inflation, so the Realm query, preference reads and
        // listener wiring are not repeated when the view is recreated.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_home, container, false);
            courseTopicList = new HashMap<>();
            // Loaded once here and used by setOverView; only its first row is read there.
            rTotal = get_cource_level_topic_task.getDatafromDb(r_total.class);
            is_subscription_activation = preferences.getBooleanData("is_subscription_activation");
            Selectedcourse = preferences.getIntData("selected_course");
            findIds(root);
            setListeners();
            return root;
        } else {
            return root;
        }

    }

    private void setListeners() {
        const_gen_eng.setOnClickListener(this);
        const_aec_eng.setOnClickListener(this);
        const_pick_up.setOnClickListener(this);
        iv_next_rv_item.setOnClickListener(this);
        iv_previous_rv_item.setOnClickListener(this);
        iv_logout.setOnClickListener(this);
        ivmenu.setOnClickListener(this);
    }

    private void setUpUI(int coursePosition) {
        // Re-read on every call so the pick-up label reflects progress saved by other screens.
        current_topic = preferences.getIntData("current_topic");
        current_task = preferences.getIntData("current_task");
        current_task_id = preferences.getStringData("current_task_ID");
        // Stored positions are zero-based, so current_topic 2 and current_task 0 display as "Topic
        // 3 / Task 1".
        tv_pick_up.setText("Topic " + (current_topic + 1) + " / Task " + (current_task + 1));

        // Any value other than 0 goes down the aes branch.
        if (coursePosition == 0) {
            // Passing true makes isValidate show the expiry alert when the course has expired; the
            // card is highlighted and cid/ilid switched only when it has not.
            if (!isValidate(true, 0)) {
                const_gen_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_line_pink));
                tv_gen_eng.setTextColor(getResources().getColor(R.color.dark_blue));
                gesProgressbar.setAlpha(1f);

                const_aec_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
                tv_aec_eng.setTextColor(getResources().getColor(R.color.light_blue));
                aesProgressbar.setAlpha(0.4f);
                cid = preferences.getStringData("ges_id");
                ilid = preferences.getStringData("ges_level_id");
                Selectedcourse = 0;
                preferences.setIntData("selected_course", 0);
            }
            // Set even when the course has expired, so the check below and the pick-up click still
            // refer to the card the user tapped, while selected_course in preferences keeps the
            // last valid choice.
            Selectedcourse = 0;
            // Passing false checks expiry without a second dialog; an expired course is dimmed
            // instead.
            if (isValidate(false, 0)) {
                deselectboth(0);
            }
        } else {
            if (!isValidate(true, 1)) {
                const_gen_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
                const_aec_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_line_pink));
                tv_gen_eng.setTextColor(getResources().getColor(R.color.light_blue));
                tv_aec_eng.setTextColor(getResources().getColor(R.color.dark_blue));

                cid = preferences.getStringData("aes_id");
                ilid = preferences.getStringData("aes_level_id");
                aesProgressbar.setAlpha(1f);
                gesProgressbar.setAlpha(0.4f);
                Selectedcourse = 1;
                preferences.setIntData("selected_course", 1);
            }
            Selectedcourse = 1;
            if (isValidate(false, 1)) {
                deselectboth(1);
            }
        }

        // Topics are shown or fetched only for a course that has not expired; an expired course
        // leaves whatever list was there before.
        if (!isValidate(false, Selectedcourse)) {
            if (courseTopicList.containsKey(cid)) {
                rvTopics.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                // The click handler re-checks expiry against the course saved in preferences, so
                // an expired course never opens TaskSelection, and the chosen position is saved as
                // current_topic before the topic is passed on as Gson JSON.
                rvTopics.setAdapter(new TopicsAdapter(getContext(), courseTopicList.get(cid), position -> {
                    if (!isValidate(true, preferences.getIntData("selected_course"))) {

                        preferences.setIntData("current_topic", position);

                        Topic_Data topicData = courseTopicList.get(cid).get(position);
                        context.startActivity(new Intent(context, TaskSelection.class).putExtra("topic_data", new Gson().toJson(topicData))
                                .putExtra("cid", cid).putExtra("lid", ilid).putExtra("topic_position", position));
                    }
                }));
            } else {
                // Without a connection only the error dialog is shown and no request is made.
                if (connectionDetector.isNetworkAvailable()) {
                    // A fetch is started when either id is non-empty; when both are empty, the
                    // screen retries with the ges course after half a second.
                    if (!ilid.equalsIgnoreCase("") || !cid.equalsIgnoreCase("")) {
                        getTopics(cid, ilid);
                    } else {
                        // Re-runs setUpUI for course 0 and then onResume, which reloads the
                        // overview and status if the ids have been filled by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpUI(0);
                                onResume();
                            }
                        }, 500L);
                    }
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        }
        // Replaced on every setUpUI call, so it always reads the cid, ilid and positions of the
        // latest call.
        tv_pick_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the label for 300 ms keeps a quick double tap from starting
                // PractisePerform twice.
                tv_pick_up.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_pick_up.setClickable(true);
                    }
                }, 300);
                // With no saved task id, the id of the topic at current_topic in the cached list
                // is used; if this course has no cached list yet, the tap is ignored.
                if (current_task_id.equalsIgnoreCase("")) {
                    ArrayList<Topic_Data> topics = courseTopicList.get(cid);
                    if (topics == null) return;
                    current_task_id = topics.get(current_topic).getTid();
                }
                // True here shows the expiry alert instead of opening the practice screen when the
                // course has expired.
                if (!isValidate(true, Selectedcourse)) {
                    Intent intent = new Intent(getActivity(), PractisePerform.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("lid", ilid);
                    intent.putExtra("tid", current_task_id);
                    intent.putExtra("task_position", current_task);
                    intent.putExtra("topicPosition", current_topic);
                    startActivity(intent);
                }
            }
        });

        // Level titles are looked up only when both ids are set; any failure, such as an empty
        // Realm result making get(0) throw, is caught so the labels keep their old text.
        try {
            if (!ilid.equalsIgnoreCase("") && !cid.equalsIgnoreCase("")) {
                // The ges and aes titles are both read from their own preference ids, whichever
                // course is selected.
                RealmResults<r_levels> r_levels = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", preferences.getStringData("ges_level_id"));
                tv_ges_level.setText(r_levels.get(0).getTitle());

                RealmResults<r_levels> aes_levels = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", preferences.getStringData("aes_level_id"));
                tv_aes_level.setText(aes_levels.get(0).getTitle());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, the error dialog appears on every resume and no data is requested.
        if (connectionDetector.isNetworkAvailable()) {
            // Both ids must be non-empty; before they are set, resuming does nothing.
            if (cid != null && !cid.isEmpty()) {
                if (ilid != null && !ilid.isEmpty()) {
                    // The two requests report back through setOverView and setStatus; setStatus
                    // can change the card styling and click the aes card.
                    helper.getFeedList(response -> setOverView(response));
                    helper.getAccessStatus(response -> setStatus(response), cid, ilid);
                    // Uses the course saved in preferences rather than Selectedcourse, so the card
                    // last confirmed as valid is restored.
                    setUpUI(preferences.getIntData("selected_course"));
                }
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    private void findIds(View root) {
        const_gen_eng = root.findViewById(R.id.const_gen);
        const_aec_eng = root.findViewById(R.id.const_aec);
        const_pick_up = root.findViewById(R.id.const_pick_up);
        tv_gen_eng = root.findViewById(R.id.tv_gen_eng);
        tv_aec_eng = root.findViewById(R.id.tv_aec_eng);
        tv_gen_topic = root.findViewById(R.id.tv_gen_topic);
        tv_aec_topic = root.findViewById(R.id.tv_aec_topic);
        tv_ges_task_completed = root.findViewById(R.id.tv_ges_task_completed);
        tv_aes_task_completed = root.findViewById(R.id.tv_aes_task_completed);
        tv_ges_progress = root.findViewById(R.id.tv_ges_progress);
        tv_aes_progress = root.findViewById(R.id.tv_aes_progress);
        tv_pick_up = root.findViewById(R.id.tv_pick_up);
        tv_ges_level = root.findViewById(R.id.tv_ges_level);
        tv_aes_level = root.findViewById(R.id.tv_aes_level);
        gesProgressbar = root.findViewById(R.id.ges_progress);
        aesProgressbar = root.findViewById(R.id.aes_progress);
        rvTopics = root.findViewById(R.id.rv_topics);
        iv_next_rv_item = root.findViewById(R.id.iv_next_rv_item);
        iv_previous_rv_item = root.findViewById(R.id.iv_previous_rv_item);
        iv_logout = root.findViewById(R.id.iv_logout);
        ivmenu = root.findViewById(R.id.ivmenu);
    }

    @Override
    public void onClick(View v) {
        // Card taps rebuild the screen for that course; the arrow cards page the topic list; the
        // icons open the logout dialog or the activity drawer.
        switch (v.getId()) {
            case R.id.const_gen:
                setUpUI(0);
                break;
            case R.id.const_aec:
                setUpUI(1);
                break;
            case R.id.const_pick_up:
                // With an active subscription the pick-up card does nothing.
                if (is_subscription_activation) {
                    break;
                }
                // Without an active subscription, falls through to scroll the topics forward
            case R.id.iv_next_rv_item:
                // Nothing to scroll until getTopics or the cache has set an adapter with items.
                if (rvTopics.getAdapter() == null || rvTopics.getAdapter().getItemCount() <= 0)
                    return;

                int totalItemCount = rvTopics.getAdapter().getItemCount();
                // The cast holds because every adapter set in this class comes with a
                // LinearLayoutManager; the method returns -1 when nothing is laid out.
                int lastVisibleItem = ((LinearLayoutManager) rvTopics.getLayoutManager()).findLastVisibleItemPosition();
                // Positions run from 0 to count - 1, so a position at or past the count means
                // there is nothing further.
                if (lastVisibleItem >= totalItemCount) return;

                // Moves four items past the last visible one, capped at the final index: with 10
                // items and item 3 last visible it scrolls to 7; with item 8 last visible, 12 is
                // capped to 9.
                int nextPos = lastVisibleItem + 4;
                int scrollTo = nextPos >= totalItemCount ? totalItemCount - 1 : nextPos;

                rvTopics.getLayoutManager().smoothScrollToPosition(rvTopics, null, scrollTo);
                break;
            case R.id.iv_previous_rv_item:
                if (rvTopics.getAdapter() == null || rvTopics.getAdapter().getItemCount() <= 0)
                    return;
                totalItemCount = rvTopics.getAdapter().getItemCount();
                // Also measured from the last visible item, so going back has to jump further than
                // the four used going forward.
                lastVisibleItem = ((LinearLayoutManager) rvTopics.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItem <= 0) return;

                // In practice the target is seven before the last visible item: with item 9 last
                // visible it scrolls to 2.
                int prevPos = lastVisibleItem - 4;
                int scrollTo2 = prevPos >= totalItemCount ? totalItemCount + 1 : lastVisibleItem - 7;
                // Clamped so a target before the start scrolls to 0; with item 5 last visible, -2
                // becomes 0.
                scrollTo2 = scrollTo2 > 0 ? scrollTo2 : 0;

                rvTopics.getLayoutManager().smoothScrollToPosition(rvTopics, null, scrollTo2);
                break;
            case R.id.iv_logout:
                // Re-enabled after 300 ms on the main looper so a double tap cannot stack two
                // logout dialogs.
                iv_logout.setClickable(false);
                new Handler(Looper.getMainLooper()).postDelayed(() -> iv_logout.setClickable(true), 300);
                openLogoutDialog();
                break;
            case R.id.ivmenu:
                ((Base) getActivity()).openDrawer();
                break;
            default:
                break;
        }
    }

    private void getTopics(String cid, String ilid) {
        progDialog.ProgressDialogStart();
        // The query holds course_id, level_id and student_id, with the string from
        // preferences.getSessionGet() appended directly after student_id.
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + ilid + "&student_id=" +
                preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                // On failure the else branch shows the server message; on success an empty result
                // array leaves the cache and adapter untouched.
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    topic_dataArrayList = new ArrayList<>();
                    // Each topic object must have id, title, total, hours, image and aim; a
                    // missing key throws and the catch below drops the whole response.
                    if (result.length() != 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String tid = object.getString("id");
                            String title = object.getString("title");
                            String total = object.getString("total");
                            String hours = object.getString("hours");
                            String image = object.getString("image");
                            String aim = object.getString("aim");
                            // Fresh lists per topic, so each Topic_Data owns its own tasks; the
                            // fields are overwritten on every pass.
                            task_dataArrayList = new ArrayList<>();
                            practice_dataArrayList = new ArrayList<>();

                            // A first entry holding the topic's aim and image with blank ids and
                            // an empty practice list, placed before the real tasks.
                            task_dataArrayList.add(new Task_Data(
                                    "", aim, "", "", "",
                                    "", "", practice_dataArrayList, 0,
                                    image, false, 0
                            ));

                            // total_count grows by 100 per task and task_completed_count sums the
                            // progress_count values, so their ratio gives an average progress.
                            int total_count = 0, task_completed_count = 0, task_count = 0;
                            JSONArray elements;
                            int count = 0;
                            if (object.has("tasks")){
                                elements = object.getJSONArray("tasks");
                                if (elements.length() != 0){
                                    for (int j = 0; j < elements.length(); j++) {
                                        JSONObject practiceObj = elements.getJSONObject(j);
                                        String taskId = practiceObj.getString("id");
                                        String taskTitle = practiceObj.getString("name");
                                        String taskImage = practiceObj.getString("image");
                                        String taskDesc = practiceObj.getString("description");

                                        // count runs over the tasks so far whose lowercased name
                                        // contains none of the three phrases, and each Task_Data
                                        // gets the running value: names "Reading", "Grammar Key
                                        // 1", "Listening" get 1, 1 and 2.
                                        if (!taskTitle.toLowerCase().contains("grammar practice")) {
                                            if (!taskTitle.toLowerCase().contains("grammar key")) {
                                                if (!taskTitle.toLowerCase().contains("assessment")) {
                                                    count++;
                                                }
                                            }
                                        }

                                        // A task without progress_count adds 100 to the total but
                                        // nothing to the completed sum, and keeps "0" as its
                                        // progress.
                                        String progress = "0";
                                        total_count += 100;
                                        if (practiceObj.has("progress_count")) {
                                            progress = practiceObj.getString("progress_count");
                                            task_completed_count += Integer.parseInt(progress);
                                        }

                                        // A missing is_complete key counts as not complete instead
                                        // of throwing.
                                        boolean isCompleted = practiceObj.has("is_complete") && practiceObj.getBoolean("is_complete");
                                        task_dataArrayList.add(new Task_Data(
                                                taskId, taskImage, taskTitle, progress, isCompleted,
                                                count, taskDesc
                                        ));
                                    }
                                }
                            }

                            // Takes 100 off the total for each r_gk row whose topic_id is this
                            // topic.
                            total_count = total_count - (getGrammerkeycountTopic(tid) * 100);
                            // Average task progress in whole numbers: with five tasks at 100, 100,
                            // 50, 0 and 0 and one r_gk row, 250 / (400 / 100) gives 62; a zero
                            // total gives 0.
                            task_count = total_count != 0 ? (task_completed_count / (total_count / 100)) : 0;

                            Topic_Data topic_data = new Topic_Data(
                                    tid, title, total, hours,
                                    aim, task_dataArrayList, task_count
                            );
                            topic_dataArrayList.add(topic_data);
                        }
                        // The first result for a course id is stored under that id; otherwise the
                        // list replaces the entry of the ges or aes id, chosen by Selectedcourse.
                        if (!courseTopicList.containsKey(cid)) {
                            courseTopicList.put(cid, topic_dataArrayList);
                        } else {
                            // Selectedcourse here is whatever it is when the response arrives,
                            // which may differ from the course that made the request.
                            if (Selectedcourse == 0) {
                                courseTopicList.put(preferences.getStringData("ges_id"), topic_dataArrayList);
                            } else {
                                courseTopicList.put(preferences.getStringData("aes_id"), topic_dataArrayList);
                            }
                        }
                        rvTopics.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        // cid and ilid here are the method parameters, so the adapter and its
                        // click handler keep the ids this request was made for, whatever the
                        // fields hold later.
                        rvTopics.setAdapter(new TopicsAdapter(getContext(), courseTopicList.get(cid), position -> {
                            if (!isValidate(true, preferences.getIntData("selected_course"))) {
                                // Expiry is checked before the 300 ms delay; the topic position is
                                // saved and TaskSelection started only when the delay ends.
                                new Handler().postDelayed(() -> {
                                    Topic_Data topicData = courseTopicList.get(cid).get(position);
                                    preferences.setIntData("current_topic", position);
                                    context.startActivity(new Intent(context, TaskSelection.class).putExtra("topic_data", new Gson().toJson(topicData))
                                            .putExtra("cid", cid).putExtra("lid", ilid).putExtra("topic_position", position));
                                }, 300);
                            }
                        }));
                    }
                } else {
                    // A message beginning with "{" is read as an object of arrays, and the first
                    // string of its first key is shown: {"course_id":["required"]} shows
                    // "required".
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObject = response.getJSONObject("message");
                        Iterator<String> temp = jsonObject.keys();
                        Toast.makeText(context, jsonObject.getJSONArray(temp.next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // Network or request errors only close the progress dialog and show a retry toast; the
            // cache and list stay as they were.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void setOverView(Object obj) {
        // The callback hands over an Object, so the response must be a JSONObject or this cast
        // throws.
        JSONObject response = (JSONObject) obj;
        int gesTaskCompletedCount = 0, aesTaskCompletedCount = 0, gesTopicCompletedCount = 0, aesTopicCompletedCount = 0;
        // Counts are read in order and any that fail stay 0, so a missing key also leaves every
        // later count at 0.
        try {
            gesTaskCompletedCount = response.getInt("gesTaskCompletedCount");
            aesTaskCompletedCount = response.getInt("aesTaskCompletedCount");
            gesTopicCompletedCount = response.getInt("gesTopicCompletedCount");
            aesTopicCompletedCount = response.getInt("aesTopicCompletedCount");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing is drawn until Realm holds an r_total row; only the first row's level maps are
        // used.
        if (rTotal.size() != 0) {
            for (int x = 0; x < Objects.requireNonNull(rTotal.get(0)).getLevelWiseTask().size(); x++) {
                r_stringint_map_model levelWiseTask = rTotal.get(0).getLevelWiseTask().get(x);
                // Task totals are stored under the level id with "task" appended, while topic
                // totals below use the bare level id.
                if (Objects.requireNonNull(levelWiseTask).getKey().equals(preferences.getStringData("ges_level_id") + "task")) {
                    int gramar_keycount = getgramerkeycount(preferences.getStringData("ges_level_id"));
                    // The maximum is the level's task total less the number of r_gk rows for that
                    // level, so those rows count toward neither the bar nor the percent.
                    gesProgressbar.setMax(levelWiseTask.getTotal() - gramar_keycount);
                    gesProgressbar.setProgress(gesTaskCompletedCount);
                    // Integer percent of the reduced total: 9 done of 40 with 4 r_gk rows gives
                    // 900 / 36 = 25%. Counts are zero-padded, so 9 of 36 shows "09" and "36".
                    tv_ges_progress.setText((gesTaskCompletedCount * 100) / (levelWiseTask.getTotal() - gramar_keycount) + "%");
                    tv_ges_task_completed.setText(getResources().getString(R.string.task_competed, String.format("%02d", gesTaskCompletedCount),
                            String.format("%02d", levelWiseTask.getTotal() - gramar_keycount)));

                } else {
                    if (levelWiseTask.getKey().equals(preferences.getStringData("aes_level_id") + "task")) {
                        int gramar_keycount = getgramerkeycount(preferences.getStringData("aes_level_id"));
                        aesProgressbar.setMax(levelWiseTask.getTotal() - gramar_keycount);
                        aesProgressbar.setProgress(aesTaskCompletedCount);
                        tv_aes_progress.setText((aesTaskCompletedCount * 100) / (levelWiseTask.getTotal() - gramar_keycount ) + "%");
                        tv_aes_task_completed.setText(getResources().getString(R.string.task_competed, String.format("%02d", aesTaskCompletedCount),
                                String.format("%02d", levelWiseTask.getTotal() - gramar_keycount)));
                    }
                }
            }

            // Topic counts come from the response and totals from Realm; only entries whose key
            // equals one of the two level ids update a label.
            for (int x = 0; x < Objects.requireNonNull(rTotal.get(0)).getLevelWiseTopic().size(); x++) {
                r_stringint_map_model levelWiseTopic = rTotal.get(0).getLevelWiseTopic().get(x);
                if (Objects.requireNonNull(levelWiseTopic).getKey().equals(preferences.getStringData("ges_level_id"))) {
                    tv_gen_topic.setText(getResources().getString(R.string.topic_competed, String.format("%02d", gesTopicCompletedCount),
                            String.format("%02d", levelWiseTopic.getTotal())));
                } else {
                    if (levelWiseTopic.getKey().equals(preferences.getStringData("aes_level_id"))) {
                        tv_aec_topic.setText(getResources().getString(R.string.topic_competed, String.format("%02d", aesTopicCompletedCount),
                                String.format("%02d", levelWiseTopic.getTotal())));
                    }
                }
            }
        }
    }

    /**
     * Number of r_gk rows stored for a level; a failing query counts as 0.
     */
    public int getgramerkeycount(String level_id) {
        try {
            RealmResults<r_gk> result = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_gk.class, "level_id", level_id);
            return result.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same count as getgramerkeycount but matched on topic_id; getTopics multiplies it by 100 to
     * shrink a topic's total.
     */
    public int getGrammerkeycountTopic(String topic_id) {
        try {
            RealmResults<r_gk> result = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_gk.class, "topic_id", topic_id);
            return result.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void openLogoutDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        // Not cancelable by back press or outside touch, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_delete_item);
        CardView btnOK = dialog.findViewById(R.id.crdSave);
        CardView btnCancel = dialog.findViewById(R.id.crdCancel);
        dialog.show();

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtMessage.setText("Are you sure you want to logout?");
        txtTitle.setText("Logout");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Logging out is left to preferences.logout with the "dashboard" argument; the
                // dialog is dismissed first.
                preferences.logout("dashboard");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void setStatus(Object obj) {
        try {
            // Any missing key throws JSONException: flags read before it are already set and
            // saved, later ones keep their old values.
            JSONObject jsonObject = ((JSONObject) obj).getJSONObject("result");
            ges_course_expire = jsonObject.getBoolean("ges_course_expire");
            aes_course_expire = jsonObject.getBoolean("aes_course_expire");
            ges_certificate_status = jsonObject.getBoolean("ges_certificate_status");
            aes_certificate_status = jsonObject.getBoolean("aes_certificate_status");
            preferences.setBooleanData("ges_certificate_status", ges_certificate_status);
            preferences.setBooleanData("aes_certificate_status", aes_certificate_status);
            ges_course_expire_message = jsonObject.getString("ges_course_expire_message");
            aes_course_expire_message = jsonObject.getString("aes_course_expire_message");
            preferences.setBooleanData("ges_course_expire", ges_course_expire);
            preferences.setBooleanData("aes_course_expire", aes_course_expire);
            // Both expired dims both cards; only ges expired dims it and clicks the aes card,
            // which goes through onClick into setUpUI(1); only aes expired changes nothing here.
            if (ges_course_expire && aes_course_expire) {
                deselectboth(2);
            } else if (ges_course_expire) {
                deselectboth(0);
                const_aec_eng.performClick();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims cards without selecting another: 0 dims ges, 1 dims aes, 2 dims both; any other value
     * does nothing.
     */
    private void deselectboth(int position) {
        if (position == 0) {
            const_gen_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
            tv_gen_eng.setTextColor(getResources().getColor(R.color.light_blue));
            gesProgressbar.setAlpha(0.4f);
        } else if (position == 1) {
            const_aec_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
            tv_aec_eng.setTextColor(getResources().getColor(R.color.light_blue));
            aesProgressbar.setAlpha(0.4f);
        } else if (position == 2) {
            const_gen_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
            const_aec_eng.setBackground(getResources().getDrawable(R.drawable.rounded_corner_solid_light_white));
            tv_gen_eng.setTextColor(getResources().getColor(R.color.light_blue));
            tv_aec_eng.setTextColor(getResources().getColor(R.color.light_blue));
            aesProgressbar.setAlpha(0.4f);
            gesProgressbar.setAlpha(0.4f);
        }
    }

    /**
     * Returns the expiry flag of course 0 or 1 and, when isSubscriptionAvailable is true and the
     * course has expired, also shows that course's expiry message.
     */
    private boolean isValidate(boolean isSubscriptionAvailable, int course) {
        if (course == 0) {
            if (ges_course_expire && isSubscriptionAvailable)
                openAlertDialog(ges_course_expire_message);
            return ges_course_expire;
        } else if (course == 1) {
            if (aes_course_expire && isSubscriptionAvailable)
                openAlertDialog(aes_course_expire_message);
            return aes_course_expire;
        }

        // Any other course number is treated as blocked, with no dialog.
        return true;
    }

    private void openAlertDialog(String message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable; the message is shown as the title, the body text is hidden, and only an
        // OK button remains.
        dialog.setContentView(R.layout.dialog_alert_main_item);
        CardView btnOK = dialog.findViewById(R.id.crdSave);
        CardView btnCancel = dialog.findViewById(R.id.crdCancel);

        dialog.show();

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtSave = dialog.findViewById(R.id.txtSave);
        txtMessage.setText(message);
        txtMessage.setVisibility(View.GONE);
        txtTitle.setText(message);
        txtSave.setText(getString(R.string.ok));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Hiding the cancel card leaves OK as the only way to close the dialog.
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * Public way to point the screen at the ges course and level saved in preferences and then run
     * the onResume loading, which does nothing while these ids are empty.
     */
    public void setCourseIdLevelid() {
        this.cid = preferences.getStringData("ges_id");
        this.ilid = preferences.getStringData("ges_level_id");
        onResume();
    }
}
