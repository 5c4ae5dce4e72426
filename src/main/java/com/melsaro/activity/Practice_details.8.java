package com.melsaro.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Builds, caches and swaps practice views for the current task and submits marks. The nested view
 * lists are indexed as [task][practice][raw item].
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {
    CardView hideshowDependencySM, backToGroupSM;
    TextView groupSelTxtSM;
    FrameLayout frm_dialog;
    RelativeLayout main;
    int groupPosSM;
    /**
     * Gates the real back navigation after the confirm dialog. It is set back to true whenever the
     * mark-submission server replies, whether or not the reply reports success, but not on a
     * network error.
     */
    private boolean backpressed = true;
    /**
     * viewListSM mirrors the shape of viewList, but each slot starts as null (see setViewlistSM).
     * A null slot means that view has not been built yet.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList, viewListSM;
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ViewType> curRawViewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<Practice_All_View> cur_practise_raw_all_viewSM;
    Task_Data current_task_dataSM;
    Practice_Data current_practice_dataSM;
    Practice_Raw_Data current_practise_raw_dataSM;

    RelativeLayout.LayoutParams vsdparams;
    RelativeLayout depViewSM = null;
    RelativeLayout groupDepviewSM = null;
    LinearLayout.LayoutParams tableLayparams, deptableLayparams;
    LinearLayout practise_containerSM;
    NestedScrollView dependent_practise_containerSM;
    private LinearLayout prevLin;

    ViewType groupdpvtype;

    private LinearLayout prevMainLin;

    Preferences preferences;
    ProgDialog progDialog;
    Context context;

    /**
     * Runs on the UI thread because it builds views and writes the shared dependentFlag.
     * dependentFlag is reset to -1 first so a value from a previous call never carries over.
     */
    private void getOView(Task_Data current_task_data, Practice_Data practice_data, int t, int p, LinearLayout sub_sub_goal_contains, TextView txt_practise_live_dependency, int pos) {
        runOnUiThread(() -> {
            dependentFlag = -1;
            int l, m;
            if (practice_data.isIs_dependent()) {
                // The third and fourth "_" parts of the id are 1-based task and practice
                // positions. For example, "a_b_3_2" gives l = 2 and m = 1. Ids with fewer than
                // four parts throw here.
                String[] dep_id = practice_data.getDependent_practise_id().trim().split("_");
                l = Integer.valueOf(dep_id[2]) - 1;
                m = Integer.valueOf(dep_id[3]) - 1;
                if (checkDependency(practice_data.getDependency_type())) {
                    dependentFlag = 1;
                    // For these three dependency types the flag drops back to -1 when a cached
                    // view already exists at pos. This sends them through the rebuild branch
                    // below.
                    if (viewList.get(l) != null)
                        if (viewList.get(l).get(m).get(pos) != null)
                            if (practice_data.getDependency_type().equals("set_full_view_get_ans")
                                    || practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                                    || practice_data.getDependency_type().equals("set_full_view_gen_que_double")) {
                                dependentFlag = -1;
                            }
                }
            } else {
                // A practice without a dependency uses the first practice of the first task as its
                // dependent data.
                l = m = 0;
            }

            Practice_Data dependent_data;
            // Falls back to the practice itself when the target task has no practices or the entry
            // is null.
            if (task_dataArrayList.get(l) != null
                    && task_dataArrayList.get(l).getPractice_dataArrayList().size() != 0
                    && task_dataArrayList.get(l).getPractice_dataArrayList().get(m) != null) {
                dependent_data = task_dataArrayList.get(l).getPractice_dataArrayList().get(m);
            } else {
                dependent_data = practice_data;
            }

            if (practice_data.isIs_roleplay()) {
                // Roleplay builds the raw item at pos. The other branch always builds raw item 0
                // but stores it at pos.
                viewListSM.get(t).get(p).set(pos,
                        (getView("checking", pos, practice_data, practice_data.getPractice_raw_dataList().get(pos), current_task_data, null, dependentFlag, dependent_data,
                                practice_data.getQuestiontype().toLowerCase(), (position, value, type) -> {
                                }, "practise")));
                // Stored next to the view produced by the getView call above. Keep the two writes
                // together so both lists stay index-aligned.
                praticeAllviewList.get(t).get(p).set(pos, practice_all_view);
            } else if (practice_data.getQuestiontype().equals("speaking_multiple_up") || practice_data.getQuestiontype().contains("clock") || viewListSM.get(t).get(p).get(pos) == null
                    || practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2)) {
                if (practice_data.isIs_dependent() && dependent_data == null) return;
                viewListSM.get(t).get(p).set(pos,
                        (getView("checking", 0, practice_data, practice_data.getPractice_raw_dataList().get(0), current_task_data, null, dependentFlag,
                                dependent_data, practice_data.getQuestiontype().toLowerCase(), (position, value, type) -> {
                                }, "practise")));
                praticeAllviewList.get(t).get(p).set(pos, practice_all_view);
            }
            setDepView(sub_sub_goal_contains, txt_practise_live_dependency, t, p, practice_data, pos);
        });
    }

    /**
     * Shows group item finalI and, when the current practice depends on a roleplay practice, shows
     * that practice's matching item above it as well.
     */
    private void loadGroupItemView(int finalI, String groupType, LinearLayout sub_sub_goal_contains, TextView txt_practise_live_dependency) {
        backToGroupSM.setVisibility(View.VISIBLE);

        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_containerSM.removeAllViewsInLayout();
            dependent_practise_containerSM.requestLayout();
            groupdpvtype = viewListSM.get(dependent_task_pos).get(dependent_practise_pos).get(finalI);
            // Reuses the cached dependent view unless it is missing or empty. The cast assumes
            // that view is a ViewGroup.
            if ((groupdpvtype == null || ((ViewGroup) groupdpvtype.getView()).getChildCount() == 0)) {

                groupdpvtype = (getView("checking", finalI, dependent_practice_data,
                        dependent_practice_data.getPractice_raw_dataList().get(finalI), dependent_task_data, depViewSM, dependentFlag,
                        dependent_practice_data, dependent_practice_data.getQuestiontype().toLowerCase(), (position, value, type)
                                -> {
                        },
                        "practise"));
                praticeAllviewList.get(dependent_task_pos).get(dependent_practise_pos).set(finalI, practice_all_view);

            }
            groupdpvtype.setSubViewVisibleGone(View.VISIBLE);

            // For "remove_zero" dependency types the submit control of the dependent view is
            // hidden.
            if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                groupdpvtype.setView(disableEnableSubmit(1, groupdpvtype, View.GONE));
            }

            groupDepviewSM = new RelativeLayout(this);
            groupDepviewSM.addView(groupdpvtype.getView(), vsdparams);

            manageDependencyLay(1, finalI, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);

            // re-add the view after layout and cover it with a clickable overlay of the same size
            if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw"))
                new Handler().postDelayed(() -> {
                    groupDepviewSM.removeAllViews();
                    final View groupdepview = groupdpvtype.getView();
                    groupDepviewSM.addView(groupdepview, vsdparams);
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams lmparams = new RelativeLayout.LayoutParams(groupdepview.getMeasuredWidth(), groupdepview.getMeasuredHeight());

                    relativeLayout.setClickable(true);
                    relativeLayout.setLayoutParams(lmparams);

                    groupDepviewSM.addView(relativeLayout);
                }, 100);
            if (groupDepviewSM != null) {
                dependent_practise_containerSM.addView(groupDepviewSM);
                dependent_practise_containerSM.setLayoutParams(deptableLayparams);
                dependent_practise_containerSM.requestLayout();
                if (current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                    hideShowDependencySM(1);
                    hideshowDependencySM.setVisibility(View.VISIBLE);
                }

            }

            // Resetting to -1 for these types means the group view built below is created without
            // the dependency flag.
            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                dependentFlag = -1;
            }
        }
        practise_containerSM.removeAllViews();
        // Double quotes are stripped from the group name before it is shown.
        String temp_name=current_practice_dataSM.getGroupArray().get(finalI);
        if(temp_name.contains("\"")){
            temp_name=temp_name.replaceAll("\"","");
        }

        groupSelTxtSM.setText(temp_name);
        groupPosSM = finalI;
        current_practise_raw_dataSM = current_practice_dataSM.getPractice_raw_dataList().get(finalI);
        practise_containerSM.removeAllViews();

        // Removing and then adding at the same index replaces the slot. groupPosSM must already be
        // a valid index, or remove throws.
        curRawViewListSM.remove(groupPosSM);
        cur_practise_raw_all_viewSM.remove(groupPosSM);
        curRawViewListSM.add(groupPosSM, getView("checking", finalI, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM
                , depViewSM, dependentFlag, dependent_practice_data, groupType.toLowerCase(),
                (position, value, type) -> {
                }, "practise"));
        cur_practise_raw_all_viewSM.add(groupPosSM, practice_all_view);
        // Writes the updated group list back into the slot of the current practice.
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_viewSM);
        practise_containerSM.addView(curRawViewListSM.get(groupPosSM).getView());
        practise_containerSM.setLayoutParams(tableLayparams);
        practise_containerSM.requestLayout();
    }


    /**
     * Fills the correct-answer text. The listed types take the answer from corrAns. Every other
     * type reads the raw item at groupPos.
     */
    private void setAnswers(TextView correct_answer_txt, Practice_Data practise_data) {
        String correct_answer = "";
        // The empty lines separate groups only. Every listed case falls through to the shared
        // single_tick branch.
        switch (groupQtype.toLowerCase().trim()) {
            case "match_answer":
            case "match_answer_writing":
            case "match_answer_image":
            case "match_answer_listening":
            case "match_answer_listening_image":
            case "match_answer_listening_speaking_image":
            case "match_answer_speaking":
            case "match_answer_speaking_image":

            case "true_false":
            case "true_false_listening":
            case "true_false_simple":
            case "true_false_listening_simple":
            case "true_false_listening_symbol":
            case "true_false_left_align":
            case "true_false_simple_left_align":
            case "true_false_listening_left_align":
            case "true_false_listening_simple_left_align":

            case "true_false_radio":
            case "true_false_a_g":
            case "true_false_correct_incorrect":
            case "true_false_symbol":
            case "true_false_symbol_reading":
            case "true_false_simple_left_align_listening":
            case "true_false_writing_at_end":
            case "true_false_writing_at_end_simple":
            case "true_false_writing_at_end_left_align":
            case "true_false_writing_at_end_simple_left_align":
            case "true_false_writing_at_end_listening":
            case "true_false_writing_at_end_select_option":
            case "true_false_writing_at_end_listening_simple":
            case "true_false_writing_at_end_listening_left_align":
            case "true_false_writing_at_end_listening_simple_left_align":
            case "true_false_writing_at_end_select_option_simple":
            case "true_false_writing_at_end_select_option_left_align":
            case "true_false_writing_at_end_select_option_simple_left_align":

            case "true_false_symbol_speaking":
            case "true_false_speaking":
            case "true_false_speaking_simple":
            case "true_false_speaking_left_align":
            case "true_false_speaking_simple_left_align":
            case "true_false_speaking_up":
            case "true_false_speaking_up_simple":
            case "true_false_speaking_up_left_align":
            case "true_false_speaking_up_simple_left_align":

            case "true_false_speaking_writing":
            case "true_false_speaking_writing_simple":
            case "true_false_speaking_writing_left_align":
            case "true_false_speaking_writing_simple_left_align":
            case "true_false_speaking_up_writing":
            case "true_false_speaking_up_writing_simple":
            case "true_false_speaking_up_writing_left_align":
            case "true_false_speaking_up_writing_simple_left_align":

            case "set_in_order_vertical":
            case "set_in_order_vertical_listening":
            case "single_tick_listening":
            case "single_tick": {
                correct_answer = corrAns;
                break;
            }
            default: {
                // A blank answer leaves the text empty.
                if (!practise_data.getPractice_raw_dataList().get(groupPos).getCorrect_answer().trim().isEmpty()) {
                    correct_answer = practise_data.getPractice_raw_dataList().get(groupPos).getCorrect_answer();
                    if (groupQtype.contains("table"))
                        if (practise_data.getMarkingmethod().equals("automated")) {
                            // "/" is removed only for table types with automated marking.
                            if (correct_answer.contains("/")) {
                                correct_answer = correct_answer.replaceAll("/", "");
                            }
                        }
                    // Parts separated by ";" are joined with a spaced comma. For example, "a;b;c"
                    // becomes "a   ,   b   ,   c".
                    String[] array = correct_answer.split(";");
                    correct_answer = "";
                    for (int i = 0; i < array.length; i++) {
                        String end_string = i == array.length - 1 ? "" : "   ,   ";
                        correct_answer += array[i] + end_string;
                    }
                }
                break;
            }
        }
        // Newlines are turned into <br> because Html.fromHtml collapses raw line breaks.
        correct_answer_txt.setText(Html.fromHtml(correct_answer.replace("\n", "<br>")));
    }


    /**
     * Rebuilds viewListSM as a null-filled copy of viewList's shape. Null or empty tasks are
     * skipped, which shifts later task indices. Null or empty practices become empty lists.
     */
    private void setViewlistSM() {
        viewListSM = new ArrayList<>();
        if (viewList != null && viewList.size() > 0)
            for (int i = 0; i < viewList.size(); i++) {
                if (viewList.get(i) != null && viewList.get(i).size() > 0) {
                    ArrayList<ArrayList<ViewType>> first = new ArrayList<>();
                    for (int j = 0; j < viewList.get(i).size(); j++) {
                        ArrayList<ViewType> list = new ArrayList<ViewType>();
                        if (viewList.get(i).get(j) != null && viewList.get(i).get(j).size() > 0) {
                            for (int k = 0; k < viewList.get(i).get(j).size(); k++) {
                                list.add(null);
                            }
                        }
                        first.add(list);
                    }
                    viewListSM.add(first);
                }
            }
    }

    private void submitMarks(String marks_gained, String practice_id, int loadNext, int pracice_pos) {
        // Runs clearData(0) before the request is built.
        clearData(0);
        JSONObject object = new JSONObject();
        try {
            object.accumulate("student_id", preferences.getStringData("student_id"));
            object.accumulate("practise_id", practice_id);
            object.accumulate("marks_gained", marks_gained);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progDialog.ProgressDialogStart();
        Json m_studentFilterJson;
        m_studentFilterJson = new Json(API.SUBMIT_MARK, preferences.getSessionPost(object), object1 -> {
            progDialog.ProgressDialogStop();
            Timber.d(object1.toString());
            try {
                backpressed = true;
                if (object1.getBoolean("success")) {
                    prevLin.removeAllViewsInLayout();
                    prevMainLin.setVisibility(View.GONE);
                    Toast.makeText(this, object1.getString("message"), Toast.LENGTH_SHORT).show();
                    // Runs only after a successful reply, once the previous views have been
                    // cleared.
                    processAfterSubmitClassMarks(loadNext, pracice_pos);
                } else {
                    // A failure message can be a JSON object of field errors. Only the first array
                    // entry of its first key is shown.
                    if (object1.getString("message").startsWith("{")) {
                        JSONObject json = object1.getJSONObject("message");
                        Toast.makeText(this, json.getJSONArray(json.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, object1.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(m_studentFilterJson);
    }

    @Override
    public void onBackPressed() {
        // Even after "Yes", the activity stays open while backpressed is false.
        new MaterialAlertDialogBuilder(context)
                .setTitle("IEUK Student")
                .setCancelable(false)
                .setMessage("Are you sure you want to go back?\nPlease save or submit your answers first.")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    if (backpressed) super.onBackPressed();
                }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    /**
     * confirm 1 stores the current task state and opens the task dialog. 2 moves to the next
     * practice. 3 jumps to pracice_pos. Any other value does nothing.
     */
    private void processAfterSubmitClassMarks(int confirm, int pracice_pos) {
        switch (confirm) {
            case 1:
                // This records the field this.pracice_pos, not the parameter.
                current_task_data.setPracise_pos(this.pracice_pos);
                // Remove followed by add at task_postion replaces the task, its views and its
                // all-view entries in place.
                task_dataArrayList.remove(task_postion);
                task_dataArrayList.add(task_postion, current_task_data);
                viewList.remove(task_postion);
                viewList.add(task_postion, curViewList);
                praticeAllviewList.remove(task_postion);
                praticeAllviewList.add(task_postion, cur_practise_all_view);

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment f = fragmentManager.findFragmentByTag("task_dialogs");
                // Any existing "task_dialogs" fragment is removed first, so only one is ever
                // attached under that tag.
                if (f != null) {
                    fragmentManager.beginTransaction().remove(f).commit();
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.frm_dialog, new Task_Dialogs(this, obj), "task_dialogs");
                ft.commit();
                frm_dialog.setVisibility(View.VISIBLE);
                // Controls under main stay disabled while the dialog is shown.
                disableEnableControls(false, main);
                break;
            case 2:
                this.pracice_pos++;
                moveToNextPrac();
                break;
            case 3:
                this.pracice_pos = pracice_pos;
                moveToNextPrac();
                break;
        }
    }
}
