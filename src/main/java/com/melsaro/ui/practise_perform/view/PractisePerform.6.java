package com.melsaro.ui.practise_perform.view;

import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.Transition;
import com.google.android.material.transition.MaterialContainerTransform;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Activity where a student works through practices, marks their own answers in an overlay panel
 * (prevMainLin/prevLin), sends marks and task feedback, and receives the review result through
 * send_review.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview{

    NestedScrollView dependent_practise_containerSM;
    TextView tvPractiseQuestion;
    LinearLayout prevMainLin, prevLin, linPractiseView;
    LinearLayout practise_container;
    private LinearLayout classAnsLin;
    int hideShowCSM = 0, groupPosSM;
    CardView hideshowDependencySM;
    TextView hideshowdepTxtSM, groupSelTxtSM, groupSelTxtSimpleSM, groupSelTxtDependentSM;
    View.OnClickListener groupBackClickListenerSM;
    CustomDialog customDialog;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    ProgDialog progDialog;
    CardView backToGroupDependentSM, backToGroupSimpleSM, backToGroupSM;
    LinearLayout simpleLaySM, dependentLaySM, practise_container_simpleSM, practise_container_dependentSM;
    NestedScrollView nestedscrollview;
    RealmResults<r_topics> rTopics;
    r_topics rtopic;
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    Task_Data current_task_dataSM;
    Practice_Data current_practice_dataSM;
    String tid;
    private boolean backpressed = true;

    /**
     * Builds the older self-marking panel. It borrows the practice view at child index 1 of
     * linPractiseView and shows it inside the panel. Cancel, or a successful submit, puts it back
     * at index 1. This relies on index 1 holding the practice view each time the panel opens.
     */
    private void openClassMarkDialog(int taskPos, boolean markFlag, int practicePos) {

        String alphbet;

        View outerlay = LayoutInflater.from(this).inflate(R.layout.preview_student_self_marking_layout, null);

        TextView tvTopic = (TextView) outerlay.findViewById(R.id.tvTopicTxt);
        TextView tvTask = (TextView) outerlay.findViewById(R.id.tvTaskTxt);
        TextView tvPractise = (TextView) outerlay.findViewById(R.id.tvPractiseTxt);
        TextView tvQuestion = (TextView) outerlay.findViewById(R.id.tvPractiseQuestion);
        TextView tvMarksTotal = (TextView) outerlay.findViewById(R.id.tvMarksTotal);
        LinearLayout linAnsKey = (LinearLayout) outerlay.findViewById(R.id.linAnsKey);
        LinearLayout linMarks = (LinearLayout) outerlay.findViewById(R.id.linMarks);
        RelativeLayout relPreviewPractise = (RelativeLayout) outerlay.findViewById(R.id.relPreviewPractiseLay);

        RelativeLayout relSubmit = (RelativeLayout) outerlay.findViewById(R.id.relSubmit);

        EditText edtMarks = (EditText) outerlay.findViewById(R.id.edtMarks);
        CardView cvCancel = (CardView) outerlay.findViewById(R.id.cvCancel);

        // A View can have only one parent. The borrowed view is taken out of relPreviewPractise
        // before it is re-added, otherwise addView throws IllegalStateException.
        cvCancel.setOnClickListener(v -> {
            View practiseview = relPreviewPractise.getChildAt(0);
            relPreviewPractise.removeAllViews();

            linPractiseView.addView(practiseview, 1);

            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
        });

        try {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class,
                    "id", task_dataArrayList.get(task_postion).getTaskid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a null query result is replaced by an empty r_tasks. A non-null result is read at
        // index 0, so it needs at least one row.
        rtask = rTasks == null ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e("" + rTasks);

        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,
                "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e("" + rTopics);

        rtopic = rTopics == null ? new r_topics() : rTopics.get(0);

        // Any exception here, such as an index outside alphabets, is caught and printed. The
        // topic, task and practice labels may then be left unset, but the panel is still built.
        try {
            alphbet = alphabets[pracice_pos];
            tvTopic.setText("Topic " + rtopic.getSorting());
            tvTask.setText("Task " + rtask.getSorting());
            tvPractise.setText(alphbet);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvMarksTotal.setText(current_practice_data.getMark());
        tvQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));

        linMarks.setVisibility(View.VISIBLE);
        // The marks row is shown by default and hidden only when the marking method is exactly
        // "no_marking".
        if ("no_marking".equals(current_practice_data.getMarkingmethod())) {
            linMarks.setVisibility(View.GONE);
        }

        edtMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The typed value is capped at the practice's total mark. For example, with a
                // total of "10", typing "12" clears the field and shows the hint "00". Clearing
                // the text fires this watcher again with empty text, and the isEmpty check lets
                // that pass.
                if (!s.toString().isEmpty() &&
                        Integer.parseInt(s.toString()) > Integer.parseInt(current_practice_data.getMark())) {
                    edtMarks.getText().clear();
                    edtMarks.setHint("00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Submitting needs a non-empty mark and a network connection. The panel closes only in the
        // success callback, so after a failed request it stays open with the entered mark.
        relSubmit.setOnClickListener(view -> {

            if (edtMarks.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter your marks.", Toast.LENGTH_SHORT).show();
            } else {
                if (connectionDetector.isNetworkAvailable()) {
                    submitMarks(edtMarks.getText().toString(), current_practice_data.getPractiseid(),
                            result -> {
                                View practiseview = relPreviewPractise.getChildAt(0);
                                relPreviewPractise.removeAllViews();

                                linPractiseView.addView(practiseview, 1);

                                prevLin.removeAllViewsInLayout();
                                prevMainLin.setVisibility(View.GONE);

                                submitCallBackFilter(taskPos, markFlag, practicePos);
                            });
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });

        // The answer key is rendered as HTML with JavaScript enabled. Every backslash is removed
        // first, so a stored value like <p class=\"a\"> loads as <p class="a">.
        WebView web = new WebView(this);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
        web.getSettings().setJavaScriptEnabled(true);
        String html = current_practice_data.getAnswer_key().replace("\\", "");
        web.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        linAnsKey.removeAllViewsInLayout();
        linAnsKey.addView(web);

        /*Practise View*/
        View practise_view = linPractiseView.getChildAt(1);
        linPractiseView.removeViewAt(1);

        relPreviewPractise.addView(practise_view, 0);

        prevLin.removeAllViewsInLayout();
        prevLin.addView(outerlay);
        prevMainLin.setVisibility(View.VISIBLE);

    }

    /**
     * Posts student_id, practise_id and marks_gained, with the mark sent as the typed string. The
     * listener runs only when the response has success set to true. The progress dialog is started
     * before queueing and stopped in both the response and error callbacks.
     */
    private void submitMarks(String Mark, String practiseid, OnFinishListener listener) {
        JSONObject send_data = new JSONObject();

        try {
            send_data.accumulate("student_id", preferences.getStringData("student_id"));
            send_data.accumulate("practise_id", practiseid);
            send_data.accumulate("marks_gained", Mark);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        progDialog.ProgressDialogStart();

        Json jsonReq = new Json(API.SUBMIT_MARK, preferences.getSessionPost(send_data),
                response -> {

                    progDialog.ProgressDialogStop();
                    Timber.d(response.toString());

                    try {
                        if (response.getBoolean("success")) {
                            Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            listener.onFinish("");
                        } else {
                            // A message starting with "{" is treated as an object of arrays. Only
                            // the first entry of the first key's array is shown. For example,
                            // {"marks_gained":["x","y"]} shows "x".
                            if (response.getString("message").startsWith("{")) {
                                JSONObject object = response.getJSONObject("message");
                                Iterator keys = object.keys();
                                Toast.makeText(this, object.getJSONArray((String) keys.next()).getString(0), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    progDialog.ProgressDialogStop();

                    Timber.d(error.toString());
                    Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
                });

        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Leaving the screen needs confirmation. super.onBackPressed runs only from the dialog's
     * confirm callback.
     */
    @Override
    public void onBackPressed() {
        customDialog.openAlertInfoExitDialog("Exit", "Are you sure you want to go back?\nPlease save or submit your answers first.",
                result -> super.onBackPressed());
    }

    /**
     * Container transform with a transparent scrim, a 300 ms duration, fast-out-slow-in easing and
     * fade-in mode.
     */
    private Transition buildContainerTransformation() {
        MaterialContainerTransform containerTransform = new MaterialContainerTransform();

        containerTransform.setScrimColor(getResources().getColor(android.R.color.transparent));
        containerTransform.setDuration(300);
        containerTransform.setInterpolator(new FastOutSlowInInterpolator());
        containerTransform.setFadeMode(MaterialContainerTransform.FADE_MODE_IN);

        return containerTransform;
    }

    /**
     * Only the exact value "done" sends feedback. Any other value moves to the next task without
     * sending anything.
     */
    @Override
    public void send_review(String done_later, int s_emoji, String s_comment, int t_emoji, int t_level, String t_comment) {
        if (done_later.equals("done")) {
            sendReView(s_emoji, s_comment, t_emoji, t_level, t_comment);
        } else {
            moveToNextTask();
        }
    }

    /**
     * Sends the student's and the task's emoji, level and comments for the current task. On
     * success it moves to the next task. A server-side failure or a request error keeps the
     * student on the current task. With no network, the error dialog is shown and the feedback is
     * skipped while still moving on.
     */
    private void sendReView(int s_emoji, String s_comment, int t_emoji, int t_level, String t_comment) {

        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();

            try {
                JSONObject send_data = new JSONObject();
                send_data.accumulate("student_id", preferences.getStringData("student_id"));
                send_data.accumulate("topicid", tid);
                send_data.accumulate("taskid", task_dataArrayList.get(task_postion).getTaskid());
                send_data.accumulate("student_task_emoji", s_emoji);
                send_data.accumulate("student_task_comment", s_comment);
                send_data.accumulate("task_emoji", t_emoji);
                send_data.accumulate("task_level", t_level);
                send_data.accumulate("task_comment", t_comment);

                Json jsonReq = new Json(API.ADD_FEEDBACK, preferences.getSessionPost(send_data),
                        response -> {
                            progDialog.ProgressDialogStop();

                            try {
                                if (response.getBoolean("success")) {
                                    Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                                    moveToNextTask();
                                } else {
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject object = response.getJSONObject("message");
                                        Iterator keys = object.keys();
                                        Toast.makeText(PractisePerform.this, object.getJSONArray((String) keys.next()).getString(0), Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            progDialog.ProgressDialogStop();
                            progDialog.ProgressDialogStop();

                            Timber.d(error.toString());
                            Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
                        });

                AppController.getInstance().addToRequestQueue(jsonReq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
            moveToNextTask(); //Move to next task if error .
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 100 needs the first three results to be granted. An empty or shorter
        // grantResults array throws ArrayIndexOutOfBoundsException, which is caught and handled
        // the same way as a denial, through allowPermission.
        if (requestCode == 100) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    permission = true;

                    callApis();
                } else {
                    allowPermission();
                }
            } catch (Exception e) {
                Timber.d(e);
                allowPermission();
            }
        }
    }

    /**
     * Builds the newer self-marking panel. It does not borrow the practice view. Instead it fills
     * its own containers through checkGroupOrSingle. backpressed is false while the panel is open
     * and is set back to true on cancel or successful submit.
     */
    private void Set_TaskClassMark(int taskPos, int practicePos) {

        View outerlay = LayoutInflater.from(this).inflate(R.layout.preview_student_self_marking_layout_new, null);

        CardView cvCancel = (CardView) outerlay.findViewById(R.id.cvCancel);

        cvCancel.setOnClickListener(v -> {
            clearData(0);
            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
            backpressed = true;
        });

        TextView qtitle_txt = (TextView) outerlay.findViewById(R.id.qtitle_txt);
        LinearLayout answers_lin = (LinearLayout) outerlay.findViewById(R.id.answers_lin);
        TextView answersTxt = (TextView) outerlay.findViewById(R.id.answersTxt);
        EditText edtMarks = (EditText) outerlay.findViewById(R.id.edtMarks);

        TextView tvMarksTotal = (TextView) outerlay.findViewById(R.id.tvMarksTotal);
        RelativeLayout relSubmit = (RelativeLayout) outerlay.findViewById(R.id.relSubmit);

        TextView tvTopic = (TextView) outerlay.findViewById(R.id.tvTopicTxt);
        TextView tvTask = (TextView) outerlay.findViewById(R.id.tvTaskTxt);
        TextView tvPractise = (TextView) outerlay.findViewById(R.id.tvPractiseTxt);

        try {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class,
                    "id", task_dataArrayList.get(task_postion).getTaskid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        rtask = rTasks == null ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e("" + rTasks);

        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,
                "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e("" + rTopics);

        rtopic = rTopics == null ? new r_topics() : rTopics.get(0);

        try {

            String alphbet = alphabets[pracice_pos];
            rtopic.getSorting();
            rtask.getSorting();
            Timber.d(rtopic.getTitle() + rtask.getTitle() + alphbet);
            try {
                tvTopic.setText("Topic " + rtopic.getSorting());
                tvTask.setText("Task " + rtask.getSorting());
                tvPractise.setText(alphbet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SM view fields are reassigned to views of this panel on every call. References kept
        // from an earlier open point at a layout that is no longer attached.
        practise_container_simpleSM = (LinearLayout) outerlay.findViewById(R.id.practise_container);
        practise_container_dependentSM = (LinearLayout) outerlay.findViewById(R.id.container);
        dependent_practise_containerSM = (NestedScrollView) outerlay.findViewById(R.id.dependent_practise_container);

        backToGroupSimpleSM = (CardView) outerlay.findViewById(R.id.backTogroupSimple);
        groupSelTxtSimpleSM = (TextView) outerlay.findViewById(R.id.groupSelTxtSimple);
        backToGroupDependentSM = (CardView) outerlay.findViewById(R.id.backTogroupDependent);
        groupSelTxtDependentSM = (TextView) outerlay.findViewById(R.id.groupSelTxtDependent);

        simpleLaySM = (LinearLayout) outerlay.findViewById(R.id.simpleLay);
        dependentLaySM = (LinearLayout) outerlay.findViewById(R.id.dependentLay);
        nestedscrollview = (NestedScrollView) outerlay.findViewById(R.id.nestedscrollview);

        classAnsLin = (LinearLayout) outerlay.findViewById(R.id.linAnsKey);

        /*groupPractise*/
        hideshowDependencySM = (CardView) outerlay.findViewById(R.id.hideshowDependency);
        hideshowdepTxtSM = (TextView) outerlay.findViewById(R.id.hideshowDependencyTxt);

        // The panel always starts on the simple container, with group position 0 and the
        // back-to-group button hidden.
        backToGroupSM = backToGroupSimpleSM;
        groupSelTxtSM = groupSelTxtSimpleSM;
        backToGroupSM.setVisibility(View.GONE);
        groupPosSM = 0;

        // Replaces the field with a new list holding the same Task_Data references.
        task_dataArrayListSM = new ArrayList<>(task_dataArrayListSM);
        current_task_dataSM = task_dataArrayListSM.get(task_postion);

        // viewListSM and praticeAllviewListSM are indexed by the same task position as the task
        // list, so all three must stay aligned.
        curViewListSM = viewListSM.get(task_postion);
        cur_practise_all_viewSM = praticeAllviewListSM.get(task_postion);

        current_practice_dataSM = null;
        current_practice_dataSM = current_task_dataSM.getPractice_dataArrayList().get(pracice_pos);

        tvMarksTotal.setText(current_practice_dataSM.getMark());

        qtitle_txt.setText(Html.fromHtml(current_practice_dataSM.getQuestiontitle()));

        edtMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().isEmpty() &&
                        Integer.parseInt(s.toString()) > Integer.parseInt(current_practice_dataSM.getMark())) {
                    edtMarks.getText().clear();
                    edtMarks.setHint("00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        relSubmit.setOnClickListener(view -> {

            if (edtMarks.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter your marks.", Toast.LENGTH_SHORT).show();
            } else {
                if (connectionDetector.isNetworkAvailable()) {
                    submitMarks(edtMarks.getText().toString(), current_practice_data.getPractiseid(), result -> {
                        clearData(0);
                        prevLin.removeAllViewsInLayout();
                        prevMainLin.setVisibility(View.GONE);
                        backpressed = true;

                        // markFlag is always true here, while openClassMarkDialog passes its
                        // caller's flag through.
                        submitCallBackFilter(taskPos, true, practicePos);
                    });
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });

        // Going back from a group clears the shown data, hides the back button and rebuilds the
        // group or single view into the same answer containers.
        groupBackClickListenerSM = v -> {
            clearData(0);
            backToGroupSM.setVisibility(View.GONE);
            checkGroupOrSingle(answers_lin, answersTxt);
        };

        checkGroupOrSingle(answers_lin, answersTxt);

        // hideShowCSM is read when the click happens, not when the listener is set.
        hideshowDependencySM.setOnClickListener(v -> hideShowDependency(hideShowCSM));

        prevLin.removeAllViewsInLayout();
        prevLin.addView(outerlay);
        prevMainLin.setVisibility(View.VISIBLE);
        backpressed = false;
    }

}
