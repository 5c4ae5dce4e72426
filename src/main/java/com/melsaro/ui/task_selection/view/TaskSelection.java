/*
 * Shows one topic's tasks and lets the user open practice on the selected task. It rebuilds the
 * topic from JSON in the launching intent, then fills the title, header image and task list.
 * Tapping a list row renders that row's HTML description into a fresh WebView and records which
 * task is selected. The next button later sends that selection, plus the cid, lid and topic id, to
 * PractisePerform.
 */
package com.melsaro.ui.task_selection.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.R;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.helper.Preferences;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.ui.practise_perform.view.PractisePerform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TaskSelection extends BaseActivity {
    TextView tvBack, tvTopicTitle, tvCb;
    ImageView ivTopicImg, ivNextToPractise;
    RecyclerView rvTask;
    LinearLayout linCourseWeb;
    Preferences preferences;
    /**
     * Task index passed to practice. List row 0 is the "AIMS" page, so real tasks start at row 1.
     * Row 3 maps to task 2, and rows 0 and 1 both map to task 0.
     */
    int taskselPos = 0;
    String cid, lid;
    ArrayList<Task_Data> task_dataArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_selection);
        findIds();
        init();
    }

    private void findIds() {
        tvBack = findViewById(R.id.tvBack);
        tvTopicTitle = findViewById(R.id.tvTopicTitle);
        ivTopicImg = findViewById(R.id.ivTopicImg);
        rvTask = findViewById(R.id.rvTask);
        tvCb = findViewById(R.id.tvCb);
        linCourseWeb = findViewById(R.id.linCourseWeb);
        ivNextToPractise = findViewById(R.id.ivNextToPractise);
    }

    private void init() {
        preferences = new Preferences(TaskSelection.this);
        // The "topic_data" extra must hold a Topic_Data JSON string with a non-empty task list,
        // because the first task is read below.
        Topic_Data topic_data = new Gson().fromJson(getIntent().getStringExtra("topic_data"), Topic_Data.class);
        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");
        topicPosition = getIntent().getIntExtra("topic_position", 0);
        tvBack.setOnClickListener(view -> onBackPressed());
        tvTopicTitle.setText(topic_data.getTitle());
        // The header image comes from the first task's timage. It is skipped when that field is
        // empty or is the literal text "null".
        if (!topic_data.getTask_dataArrayList().get(0).getTimage().equals("") && !topic_data.getTask_dataArrayList().get(0).getTimage().equals("null"))
            Picasso.get().load(topic_data.getTask_dataArrayList().get(0).getTimage()).into(ivTopicImg);

        ivNextToPractise.setOnClickListener(v -> {
            // The button is disabled for 200 ms before navigating, so rapid repeat taps cannot
            // start several practice screens.
            ivNextToPractise.setEnabled(false);
            new Handler().postDelayed(() -> {
                ivNextToPractise.setEnabled(true);
                // The selected task index and topic id are saved to preferences as well as sent as
                // extras.
                preferences.setIntData("current_task", taskselPos);
                preferences.setStringData("current_task_ID", topic_data.getTid());
                startActivity(new Intent(TaskSelection.this, PractisePerform.class)
                        .putExtra("cid", cid)
                        .putExtra("lid", lid)
                        .putExtra("tid", topic_data.getTid())
                        .putExtra("task_position", taskselPos)
                        .putExtra("topicPosition", topicPosition));
            }, 200);
        });


        task_dataArrayList = topic_data.getTask_dataArrayList();
        // The adapter's click callback passes the row position straight to setWebView.
        rvTask.setAdapter(new TaskAdapter(TaskSelection.this, task_dataArrayList, position -> setWebView(position), "topic"));
        rvTask.setLayoutManager(new LinearLayoutManager(TaskSelection.this));
        // Shows row 0 at start, which resets taskselPos to 0 and labels the header "AIMS".
        setWebView(0);
    }

    private void setWebView(int position) {
        tvCb.setText(getString(R.string.course_book));
        // Row 0 replaces the course-book label with "AIMS". Every other row keeps the label and
        // shifts the index down by one.
        if (position == 0) {
            tvCb.setText("AIMS");
            taskselPos = 0;
        } else taskselPos = position - 1;
        WebView webView = new WebView(TaskSelection.this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Backslashes are stripped from the stored HTML before it is loaded with UTF-8 encoding
        // and JavaScript enabled.
        webView.loadDataWithBaseURL("", task_dataArrayList.get(position).getDescription().replace("\\", ""), "text/html", "utf-8", "");
        // The previous WebView is removed before the new one is added, so the container only ever
        // holds one description.
        linCourseWeb.removeAllViewsInLayout();
        linCourseWeb.addView(webView);
    }
}
