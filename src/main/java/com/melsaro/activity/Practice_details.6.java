package com.melsaro.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Practice screen for a task. It reacts to the number strip (PassPosition), task switching
 * (ChangeTask) and the review dialog (sendReview).
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    LinearLayout practise_container_simple, practise_container_dependent;
    TextView practiceQtxt;
    RecyclerView abcd_recycler, taskRecycle;
    CardView backToGroup;
    Context context;
    ArrayList<String> practice_lst;
    ProgDialog progDialog;
    CustomDialog customDialog;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    String cid, lid, tid;
    ArrayList<ViewType> curRawViewList;
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    FrameLayout frm_dialog;
    RelativeLayout main;

    /**
     * Handles the result of saving a practice. It updates completion flags, writes the practice
     * and its cached views back, then submits, previews, asks for a review or moves on. The
     * decision depends on completion, marking method and whether click is "Submit".
     */
    private void submitCallBack(String message, int is_submit_all, int is_close, String click) {
        int rawgroupPos = current_practice_data.getPractice_raw_dataList().size();
        int practiceSubmittedPos = -1;
        int taskSubmittedPos = 0;
        boolean is_all_complete = false;

        if (current_practice_data.isIs_roleplay()) {
            int roleplay_submit_pos = 0;
            is_all_complete = true;
            // The loop below always leaves rawgroupPos equal to the list size: an incomplete
            // practice lowers it on each earlier index, but the last index resets it. With 3
            // entries it ends at 3 either way.
            rawgroupPos = current_practice_data.getPractice_raw_dataList().size();

            for (int rp_i = 0; rp_i < current_practice_data.getPractice_raw_dataList().size(); rp_i++) {
                if (current_practice_data.getPractice_raw_dataList().get(rp_i).isIs_submitted()) {
                    roleplay_submit_pos++;
                }
                if (!(current_practice_data.isIs_complete())) {
                    is_all_complete = false;
                    if (rp_i != current_practice_data.getPractice_raw_dataList().size() - 1) {
                        rawgroupPos--;
                    } else {
                        rawgroupPos = current_practice_data.getPractice_raw_dataList().size();
                    }
                }
            }
            // The check passes only when every raw entry is submitted and the practice is not yet
            // submitted. For example, with 4 entries all submitted, submit-all is forced.
            if (roleplay_submit_pos == rawgroupPos && !current_practice_data.isIs_submit()) {
                is_all_complete = true;
                is_submit_all = 1;

            }
        } else {
            is_all_complete = true;
        }

        // The practice is flagged complete and submitted before submit_answer runs. The early
        // return skips every list update below.
        if (is_all_complete) {
            current_practice_data.setIs_complete(true);
            current_practice_data.setIs_submit(true);
            if (is_submit_all == 1 && rawgroupPos != 0) {
                submit_answer(1, click);
                return;
            }
        } else {

            // A submit-all with no raw entries only shows a toast. Nothing is marked or sent.
            if (is_submit_all == 1) {
                if (rawgroupPos != 0) {
                    submit_answer(1, click);
                    return;
                } else {
                    Toast.makeText(context, "No Answer Submitted...", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Closing marks the practice complete and submitted even when not every part was
            // answered.
            if (is_close == 1) {
                current_practice_data.setIs_complete(true);
                current_practice_data.setIs_submit(true);
                is_all_complete = true;
            }
        }

        // Removing and then re-adding at the same index replaces the practice in place. The raw
        // data at groupPos is swapped in between, only for a plain save.
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);

        if (is_submit_all != 1 && is_close != 1) {
            current_practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        }

        current_task_data.getPractice_dataArrayList().add(pracice_pos, current_practice_data);

        // The view caches are rebuilt only for a plain save. The first child of the active
        // container is stored back at groupPos, so curRawViewList and cur_practise_raw_all_view
        // stay index-aligned with the raw data list.
        if (is_submit_all != 1 && is_close != 1) {
            ViewType old_view = curRawViewList.get(groupPos);
            // Remove comes before add, so both lists keep their size and every later index stays
            // valid.
            curRawViewList.remove(groupPos);
            cur_practise_raw_all_view.remove(groupPos);
            ViewGroup container = checkPractiseContainer();
            View childView = container.getChildAt(0);
            old_view.setView(childView);
            curRawViewList.add(groupPos, old_view);
            curViewList.set(pracice_pos, curRawViewList);
            cur_practise_raw_all_view.add(groupPos, practice_all_view);
            cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        }

        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            // count completed practices and remember the first incomplete one
            for (int i = 0; i < current_task_data.getPractice_dataArrayList().size(); i++) {
                if (current_task_data.getPractice_dataArrayList().get(i).isIs_complete()) {
                    taskSubmittedPos++;
                } else {
                    if (practiceSubmittedPos == -1) {
                        practiceSubmittedPos = i;
                    }
                }
            }

            // Every practice in the task is complete, so the task itself is finished.
            if (taskSubmittedPos == current_task_data.getPractice_dataArrayList().size()) {

                JSONObject reviewObject = new JSONObject();
                // If building the review object fails, the dialog still opens with whatever keys
                // were added before the exception.
                try {
                    reviewObject.accumulate("d_title", "Review the Task");
                    reviewObject.accumulate("t_title", current_task_data.getTtitle());
                    reviewObject.accumulate("t_text", "How easy did you find this task?");
                    reviewObject.accumulate("t_image", current_task_data.getTimage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                    if (click.equalsIgnoreCase("Submit")) {
                        JSONArray previewArray = new JSONArray();
                        // The preview array always holds task id, practice id, task index and
                        // practice index, in that order. The third argument tells the three call
                        // sites apart: 1 means the task is finished, 2 means more practices
                        // follow, 3 means the last practice with earlier ones incomplete.
                        previewArray.put(current_task_data.getTaskid());
                        previewArray.put(current_practice_data.getPractiseid());
                        previewArray.put(task_postion);
                        previewArray.put(pracice_pos);
                        openPreviewDialog(true, previewArray, 1, pracice_pos);
                    } else {
                        // The current task and its view caches are written back at task_postion
                        // before moving on, so all three lists stay aligned by task index.
                        current_task_data.setPracise_pos(pracice_pos);
                        task_dataArrayList.remove(task_postion);
                        task_dataArrayList.add(task_postion, current_task_data);
                        viewList.remove(task_postion);
                        viewList.add(task_postion, curViewList);
                        praticeAllviewList.remove(task_postion);
                        praticeAllviewList.add(task_postion, cur_practise_all_view);
                        moveToNextTask();
                    }
                } else {

                    current_task_data.setPracise_pos(pracice_pos);
                    task_dataArrayList.remove(task_postion);
                    task_dataArrayList.add(task_postion, current_task_data);
                    viewList.remove(task_postion);
                    viewList.add(task_postion, curViewList);
                    praticeAllviewList.remove(task_postion);
                    praticeAllviewList.add(task_postion, cur_practise_all_view);

                    if (click.equalsIgnoreCase("Submit")) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Any earlier review dialog is removed first, so at most one fragment
                        // tagged "task_dialogs" exists.
                        Fragment previous = fragmentManager.findFragmentByTag("task_dialogs");
                        if (previous != null) {
                            fragmentManager.beginTransaction().remove(previous).commit();
                        }

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Task_Dialogs dialog = new Task_Dialogs(this, reviewObject);
                        ft.add(R.id.frm_dialog, dialog, "task_dialogs");
                        ft.commit();
                        // Controls under main stay disabled until the dialog answers through
                        // send_review, which ends in moveToNextTask and enables them again.
                        frm_dialog.setVisibility(View.VISIBLE);
                        disableEnableControls(false, main);
                    } else {
                        moveToNextTask();
                    }
                }
            } else {
                // Before the last practice, the user advances only when the current practice is
                // complete; otherwise the screen stays where it is.
                if (pracice_pos < (current_task_data.getPractice_dataArrayList().size() - 1)) {
                    if (is_all_complete) {
                        if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                            if (click.equalsIgnoreCase("Submit")) {
                                JSONArray previewArray = new JSONArray();
                                previewArray.put(current_task_data.getTaskid());
                                previewArray.put(current_practice_data.getPractiseid());
                                previewArray.put(task_postion);
                                previewArray.put(pracice_pos);
                                openPreviewDialog(true, previewArray, 2, pracice_pos);
                            } else {
                                pracice_pos++;
                                moveToNextPrac();
                            }
                        } else {
                            pracice_pos++;
                            moveToNextPrac();
                        }
                    }
                } else {
                    // This branch is reached only when some practice is incomplete, so
                    // practiceSubmittedPos already holds the first incomplete index here.
                    if (practiceSubmittedPos == -1 && click.equalsIgnoreCase("Submit")) {
                        openFeedbackDialog();
                    } else {
                        if (is_all_complete) {
                            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                                // groupPos of -1 skips removeAddTaskData.
                                if (groupPos != -1) {
                                    removeAddTaskData();
                                }
                            }
                            if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                                if (click.equalsIgnoreCase("Submit")) {
                                    JSONArray previewArray = new JSONArray();
                                    previewArray.put(current_task_data.getTaskid());
                                    previewArray.put(current_practice_data.getPractiseid());
                                    previewArray.put(task_postion);
                                    previewArray.put(pracice_pos);
                                    openPreviewDialog(true, previewArray, 3, practiceSubmittedPos);
                                } else {
                                    // This jumps back to the first incomplete practice. For
                                    // example, with practices 0 to 3, if only 1 is incomplete and
                                    // the user finishes 3, the user returns to 1.
                                    pracice_pos = practiceSubmittedPos;
                                    moveToNextPrac();
                                }


                            } else {
                                pracice_pos = practiceSubmittedPos;
                                moveToNextPrac();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * clearData runs before the next practice is loaded, so nothing from the previous practice is
     * left on screen.
     */
    private void moveToNextPrac() {
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
        practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        checkGroupOrSingle();
        // The number strip shows only when there is more than one entry.
        if (practice_lst.size() > 1) {
            abcd_recycler.setVisibility(View.VISIBLE);
        } else {
            abcd_recycler.setVisibility(View.GONE);
        }
        Practice_number_adapter abcd_adapter = new Practice_number_adapter(this, practice_lst, pracice_pos);
        abcd_recycler.setAdapter(abcd_adapter);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        abcd_recycler.setLayoutManager(mLayoutManager2);
        abcd_recycler.smoothScrollToPosition(pracice_pos);
    }

    private void openFeedbackDialog() {

        // Feedback forms exist only for these topic positions. Any other position does nothing,
        // and the switch in checkFeedbackIsSubmited must list the same values.
        if (topicPosition == 3 || topicPosition == 4 || topicPosition == 13 || topicPosition == 14 || topicPosition == 28 || topicPosition == 29) {
            checkFeedbackIsSubmited();
        }
    }

    private void checkFeedbackIsSubmited() {
        progDialog.ProgressDialogStart();
        Json jsonPost = new Json(API.GET_COURSE_FEEDBACK + "?student_id=" + preferences.getStringData("student_id") + "&course_id=" + cid
                + "&level_id=" + lid + "&topic_id=" + tid + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    JSONArray jsonObject = response.getJSONArray("result");
                    // An empty result means no feedback is stored yet for this student, course,
                    // level and topic. Only then is a form shown.
                    if (jsonObject.length() == 0) {
                        switch (topicPosition) {
                            case 3:
                            case 13:
                            case 28:

                                customDialog.showFeedbackForm("facilities_feedback", "FACILITIES FEEDBACK FORM", "Please select an option to answer each question", "Additional Comments:", cid, lid, tid, "add", "", "", "", null, null, new FacilitiesFeedbackCallback(this));
                                break;
                            case 4:
                                customDialog.showFeedbackForm("init", "ELT INITIAL-COURSE FEEDBACK FORM", "Please tick a box (\uf0fc) to answer each question:", "What are you enjoying the most about the course?", cid, lid, tid, "add", "What are you not enjoying about the course?", "Other comments and ideas for improvements:", "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant", null, null, new InitialFeedbackCallback(this));

                                break;
                            case 14:
                                customDialog.showFeedbackForm("mid", "ELT MID-COURSE FEEDBACK FORM", "Please tick a box (\uf0fc) to answer each question:", "What are you enjoying the most about the course?", cid, lid, tid, "add", "What are you not enjoying about the course?", "Other comments and ideas for improvements:", "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant", null, null, new MidFeedbackCallback(this));
                                break;
                            case 29:
                                customDialog.showFeedbackForm("end", "ELT END-OF-TERM FEEDBACK FORM", "Please tick a box (\uf0fc) to answer each question:", "What are you enjoying the most about the course?", cid, lid, tid, "add", "What are you not enjoying about the course?", "Other comments and ideas for improvements:", "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant", null, null, new EndFeedbackCallback(this));
                                break;
                        }

                    }

                } else {
                    // The message can be an object mapping field names to arrays of messages. Only
                    // the first message of the first key is shown.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject error = response.getJSONObject("message");
                        Iterator<String> iter = error.keys();
                        String key = iter.next();
                        JSONArray jsonArrayMessage = error.getJSONArray(key);
                        Toast.makeText(this, jsonArrayMessage.getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }, error -> {
            progDialog.ProgressDialogStop();
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonPost);
    }


    private ViewGroup checkPractiseContainer() {
        ViewGroup container;
        // The dependent container is used only when the practice is dependent and checkDependency
        // accepts its type. Every other case uses the simple container.
        if (current_practice_data.isIs_dependent()) {
            if (checkDependency(current_practice_data.getDependency_type())) {
                container = practise_container_dependent;
            } else {
                container = practise_container_simple;
            }
        } else {
            container = practise_container_simple;
        }
        return container;
    }

    /**
     * For speaking question types, returns false while later entries remain in the current posList
     * group, advancing sendque each call. It returns true at the group's last entry. All other
     * types always return true.
     */
    private boolean checkSpeaking() {
        boolean b = true;
        switch (groupQtype) {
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
                if (posList.size() != 0) {
                    if (posList.get(sendquegpos).size() != 0) {
                        // Entries are compared by value, not by index. An earlier entry equal to
                        // the last one also ends the sequence and resets the counters.
                        if (posList.get(sendquegpos).get(sendque).equals(posList.get(sendquegpos).get(posList.get(sendquegpos).size() - 1))) {
                            sendquegpos = 0;
                            sendque = 0;
                            posList.clear();
                            // After this reset posList is null, so it must be assigned again
                            // before the next call for a speaking type.
                            posList = null;
                            b = true;
                        } else {
                            sendque++;
                            b = false;
                        }
                    } else {
                        // An empty group resets the counters, and b stays true.
                        sendquegpos = 0;
                        sendque = 0;
                        posList.clear();
                        posList = null;
                    }
                } else {
                    b = true;
                }
                break;
            default:
                break;
        }
        return b;
    }

    @Override
    public void send_review(String flag, int student_emoji, String student_commnet, int task_emoji1, int task_emoji2, String task_comment) {
        // Any flag other than "done" skips the review and moves on.
        if (flag.equals("done")) {
            sendReView(student_emoji, student_commnet, task_emoji1, task_emoji2, task_comment);
        } else {
            moveToNextTask();
        }
    }

    private void sendReView(int student_emoji, String student_commnet, int task_emoji1, int task_emoji2, String task_comment) {

        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            try {
                JSONObject postObject = new JSONObject();
                postObject.accumulate("student_id", preferences.getStringData("student_id"));
                postObject.accumulate("topicid", tid);
                postObject.accumulate("taskid", task_dataArrayList.get(task_postion).getTaskid());
                postObject.accumulate("student_task_emoji", student_emoji);
                postObject.accumulate("student_task_comment", student_commnet);
                postObject.accumulate("task_emoji", task_emoji1);
                postObject.accumulate("task_level", task_emoji2);
                postObject.accumulate("task_comment", task_comment);

                Json jsonPost = new Json(API.ADD_FEEDBACK, preferences.getSessionPost(postObject), response -> {
                    progDialog.ProgressDialogStop();
                    try {
                        if (response.getBoolean("success")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            // Only a successful save moves to the next task. A failure leaves the
                            // user here with a toast.
                            moveToNextTask();

                        } else {
                            if (response.getString("message").startsWith("{")) {
                                JSONObject error = response.getJSONObject("message");
                                Iterator<String> iter = error.keys();
                                String key = iter.next();
                                JSONArray jsonArrayMessage = error.getJSONArray(key);
                                Toast.makeText(this, jsonArrayMessage.getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    progDialog.ProgressDialogStop();
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(jsonPost);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
            moveToNextTask();
        }

    }

    private void moveToNextTask() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment previous = fragmentManager.findFragmentByTag("task_dialogs");
        if (previous != null) {
            fragmentManager.beginTransaction().remove(previous).commit();
        }
        frm_dialog.setVisibility(View.GONE);
        disableEnableControls(true, main);

        // An empty task list does nothing further. After the last task, the topic feedback check
        // runs instead of advancing.
        if (task_dataArrayList.size() != 0) {
            if (task_postion < (task_dataArrayList.size() - 1)) {
                clearData(0);
                task_postion++;
                Set_Task(task_postion);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                taskRecycle.setLayoutManager(layoutManager);
                TaskAdapter taskAdapter = new TaskAdapter(this, task_dataArrayList, task_postion, "task", null);
                taskRecycle.setAdapter(taskAdapter);
            } else {
                openFeedbackDialog();
            }
        }

    }

    /**
     * Only the descendants of vg change state, not vg itself. Nested groups are walked
     * recursively.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // Request 100 must have asked for at least three permissions. All three must be
                // granted before the APIs are called; otherwise permission is asked again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    permission = true;
                    callApis();
                } else {
                    allowPermission();
                }
            }
        }

    }

    @Override
    public void onLowMemory() {
        Timber.d("TAG_MEMORY, Memory is Low");
        super.onLowMemory();
    }


}
