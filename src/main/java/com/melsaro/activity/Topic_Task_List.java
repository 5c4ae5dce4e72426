/*
 * Shows the topics of one course level in a vertical discrete picker, with a two-column grid of
 * the selected topic's tasks beneath it. onCreate reads the level name, course id and level id
 * from the launching intent, configures the picker and, when a network is available, calls
 * getTopics. getTopics turns every topic into a Topic_Data whose task list starts with an entry
 * holding the topic's aim and image. It then fills the picker with one numbered item per topic and
 * shows topic 0. Whenever a scroll settles, onScrollEnd swaps the image and grid for the new
 * position, and a tapped task opens Practice_details through openPractice.
 */
package com.melsaro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.adapter.TopicListAdapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.MyData;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class Topic_Task_List extends AppCompatActivity implements DiscreteScrollView.ScrollStateChangeListener<TopicListAdapter.MyViewHolder>,
        DiscreteScrollView.OnItemChangedListener<TopicListAdapter.MyViewHolder> {
    private DiscreteScrollView topicPicker;
    RecyclerView taskRecycle;

    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    Preferences preferences;

    ImageView btnhome, topicImg;
    TextView levelName, TopicName;

    /**
     * Reassigned for each topic while parsing, so after getTopics it refers to the last topic's
     * list; the grid reads task lists through topic_dataArrayList instead.
     */
    ArrayList<Task_Data> task_dataArrayList;
    ArrayList<Practice_Data> practice_dataArrayList;
    /**
     * Filled by getTopics in response order; picker position i maps to index i here.
     */
    ArrayList<Topic_Data> topic_dataArrayList;
    TopicListAdapter listAdapter;

    /**
     * Holds one MyData per topic, numbered from 1; this list is what the picker adapter receives.
     */
    ArrayList<MyData> forecasts;
    /**
     * Filled from the intent extras level_nm, cid and lid. cid and ilid go into the topic request
     * and are passed on to Practice_details.
     */
    String lnm, cid, ilid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_task_list);
        // Forces a left-to-right layout direction whatever the device language.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        lnm = getIntent().getStringExtra("level_nm");
        cid = getIntent().getStringExtra("cid");
        ilid = getIntent().getStringExtra("lid");
        Timber.d("course_id " + cid);
        Timber.d("level_id " + ilid);

        topicPicker = findViewById(R.id.picker);
        btnhome = findViewById(R.id.btnhome);
        levelName = findViewById(R.id.levelnm);
        levelName.setText(lnm);
        TopicName = findViewById(R.id.topictitle);
        topicImg = findViewById(R.id.topicimg);
        taskRecycle = findViewById(R.id.taskRecycle);

        // The listeners are registered before any adapter exists; a scroll can only settle once
        // getTopics has set the adapter, and by then topic_dataArrayList is filled.
        topicPicker.addOnItemChangedListener(this);
        topicPicker.addScrollStateChangeListener(this);
        // Items scale up to 1.05 at the centre and down to 0.7 away from it, pivoting on their
        // middle.
        topicPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.7f)
                .setPivotX(Pivot.X.CENTER) // CENTER is a default one
                .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                .build());
        // Home opens Dashboard without finishing this screen.
        btnhome.setOnClickListener(view -> startActivity(new Intent(Topic_Task_List.this, Dashboard.class)));

        // Without a network nothing is fetched, and the picker and grid stay empty.
        if (connectionDetector.isNetworkAvailable()) {
            getTopics();
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Requests the topics for the course, level and student. The progress dialog is closed at the
     * top of both callbacks.
     */
    private void getTopics() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + ilid + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response_array -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(response_array.toString());
                    try {
                        if (response_array.getBoolean("success")) {
                            JSONArray jarray = response_array.getJSONArray("result");
                            // Both lists are replaced only when success is true, so a failed
                            // response leaves the earlier lists in place.
                            topic_dataArrayList = new ArrayList<>();
                            forecasts = new ArrayList<>();

                            if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jobj = jarray.getJSONObject(i);
                                    String top_id = jobj.getString("id");
                                    String title = jobj.getString("title");
                                    String total = jobj.getString("total");
                                    String hours = jobj.getString("hours");
                                    String timage = jobj.getString("image");
                                    String aim = jobj.getString("aim");

                                    // Each topic gets fresh lists so topics never share task
                                    // entries. Index 0 is the aim entry, which openPractice maps
                                    // onto the first task.
                                    task_dataArrayList = new ArrayList<>();
                                    practice_dataArrayList = new ArrayList<>();
                                    // First entry of each topic carries the topic's aim and image
                                    task_dataArrayList.add(new Task_Data("", aim, "", "", "", "", "", practice_dataArrayList, 0, timage, false, 0));

                                    // A topic without a tasks key, or with an empty tasks array,
                                    // ends up holding only the aim entry.
                                    if (jobj.has("tasks")) {
                                        JSONArray array_task = jobj.getJSONArray("tasks");
                                        if (array_task.length() != 0) {
                                            // countIndex numbers only tasks whose lowercased name
                                            // contains none of grammar practice, grammar key or
                                            // assessment; an excluded task repeats the number
                                            // before it. For Reading, Grammar Practice 1, Writing
                                            // the numbers are 1, 1, 2, and an excluded first task
                                            // gets 0.
                                            int countIndex = 0;
                                            for (int k = 0; k < array_task.length(); k++) {
                                                JSONObject object = array_task.getJSONObject(k);
                                                String task_id = object.getString("id");
                                                String task_name = object.getString("name");
                                                String task_image = object.getString("image");
                                                if (!task_name.toLowerCase().contains("grammar practice")
                                                        && !task_name.toLowerCase().contains("grammar key")
                                                        && !task_name.toLowerCase().contains("assessment")) {
                                                    countIndex++;
                                                }
                                                // When the server omits them, progress_count
                                                // defaults to the text 10 and is_complete to false.
                                                String count = "10";
                                                if (object.has("progress_count")) {
                                                    count = object.getString("progress_count");
                                                }
                                                boolean is_complete = false;
                                                if (object.has("is_complete")) {
                                                    is_complete = object.getBoolean("is_complete");
                                                }
                                                task_dataArrayList.add(new Task_Data(
                                                        task_id,
                                                        task_image,
                                                        task_name,
                                                        count,
                                                        is_complete,
                                                        countIndex,
                                                        "")
                                                );
                                            }
                                        }
                                    }
                                    // The aim is kept on the topic itself as well as in its aim
                                    // entry.
                                    topic_dataArrayList.add(new Topic_Data(top_id, title, total, hours, aim, task_dataArrayList, 0));
                                    // Picker labels start at 1, so topic index i shows as i + 1.
                                    forecasts.add(new MyData(i + 1, false));
                                }

                                // Index 0 of every task list is the aim entry, so this reads the
                                // first topic's image. Empty text and the text null, which
                                // getString returns for a JSON null, both skip loading and keep
                                // the current image.
                                if (!topic_dataArrayList.get(0).getTask_dataArrayList().get(0).getTimage().equals("") &&
                                        !topic_dataArrayList.get(0).getTask_dataArrayList().get(0).getTimage().equals("null")) {
                                    Picasso.get().load(topic_dataArrayList.get(0).getTask_dataArrayList().get(0).getTimage()).into(topicImg);
                                }

                                // The picker is configured only once data exists. With an empty
                                // result array none of this runs, and the screen stays blank
                                // without a message.
                                topicPicker.setOrientation(DSVOrientation.VERTICAL);
                                // As many offscreen items are kept as there are topics, so every
                                // topic stays laid out.
                                topicPicker.setOffscreenItems(forecasts.size());
                                topicPicker.setOverScrollEnabled(true);
                                topicPicker.setSlideOnFling(true);
                                topicPicker.setItemTransitionTimeMillis(250);
                                listAdapter = new TopicListAdapter(this, forecasts);
                                topicPicker.setAdapter(listAdapter);
                                // The grid is filled for topic 0 directly below, since otherwise
                                // only a settled scroll updates it.
                                topicPicker.smoothScrollToPosition(0);
                                taskRecycle.setLayoutManager(new GridLayoutManager(Topic_Task_List.this, 2));
                                taskRecycle.setAdapter(new TaskAdapter(Topic_Task_List.this, topic_dataArrayList.get(0).getTask_dataArrayList(), 1, "topic", position -> openPractice(0, position)));
                            }
                        } else {
                            // A message object yields the first text of its first key's array;
                            // plain text is shown as it is.
                            if (response_array.getString("message").startsWith("{")) {
                                JSONObject object = response_array.getJSONObject("message");
                                String keys = object.keys().next();
                                JSONArray errorarray = object.getJSONArray(keys);
                                Toast.makeText(this, errorarray.getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response_array.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // A missing field ends parsing here before the picker is set up, so
                        // nothing new is shown.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The dialog is closed here too, so a failed request does not leave it
                    // spinning.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                }
        );
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Shows the image and task grid of the topic at pos. pos must index topic_dataArrayList, which
     * holds because the picker was built from the same response.
     */
    private void setTopicList(int pos) {
        Timber.tag("POSITION").e(pos + "   ***   ");

        if (!topic_dataArrayList.get(pos).getTask_dataArrayList().get(0).getTimage().equals("") &&
                !topic_dataArrayList.get(pos).getTask_dataArrayList().get(0).getTimage().equals("null")) {
            Picasso.get().load(topic_dataArrayList.get(pos).getTask_dataArrayList().get(0).getTimage()).into(topicImg);
        }

        // A new layout manager and adapter are made on every settle. The click lambda captures
        // pos, so taps map to this topic.
        taskRecycle.setLayoutManager(new GridLayoutManager(Topic_Task_List.this, 2));
        taskRecycle.setAdapter(new TaskAdapter(Topic_Task_List.this, topic_dataArrayList.get(pos).getTask_dataArrayList(), 1, "topic", position -> openPractice(pos, position)));
    }

    /**
     * Opens the practice screen on the tapped task of the topic. Row 0 is the aim entry, so row n
     * is the topic's task n - 1; the aim opens the first task.
     */
    private void openPractice(int topicPos, int position) {
        // tid identifies the topic, while topicPosition and task_position let the receiver find
        // the topic and the task within it; tapping row 3 sends task_position 2.
        startActivity(new Intent(Topic_Task_List.this, Practice_details.class)
                .putExtra("cid", cid)
                .putExtra("lid", ilid)
                .putExtra("tid", topic_dataArrayList.get(topicPos).getTid())
                .putExtra("task_position", Math.max(position - 1, 0))
                .putExtra("topicPosition", topicPos));
    }

    @Override
    public void onScrollStart(TopicListAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
        // Runs on the item being left as a scroll begins. Paired with showRed in onScrollEnd, only
        // the settled item ends up with it.
        currentItemHolder.hideRed();
    }

    @Override
    public void onScrollEnd(TopicListAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
        // The image and grid follow only the settled position, not the positions passed while
        // scrolling.
        setTopicList(adapterPosition);
        currentItemHolder.showRed();
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, TopicListAdapter.MyViewHolder currentHolder, TopicListAdapter.MyViewHolder newCurrent) {
    }

    @Override
    public void onCurrentItemChanged(TopicListAdapter.MyViewHolder viewHolder, int adapterPosition) {
    }

}
