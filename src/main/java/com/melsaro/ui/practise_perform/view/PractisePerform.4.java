package com.melsaro.ui.practise_perform.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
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
 * Screen for performing one practice of a task. Cached views are kept per task, per practice and
 * per group, and are swapped in place so their indexes stay aligned with the practice data lists.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    CardView cvHideShowDependency,backToGroup;
    TextView tvHideShowDependency;
    ImageView ivReset;
    LinearLayout linPractiseContainerSimple,linPractiseContainerDependent;
    NestedScrollView nsDependentPractiseContainer;

    int hideShowC = 0;
    boolean isReset = false;
    String cid,lid,tid;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ViewType> curRawViewList;
    JSONObject objfeedback;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    boolean isSaveSubmitDisable;

    /**
     * A dependencyId of 0 shows the dependent container and sets hideShowC to 1. Any other value
     * hides it and sets hideShowC to 0. The label always names the action the next tap would take.
     */
    private void hideShowDependency(long dependencyId) {
        if (dependencyId == 0) {
            nsDependentPractiseContainer.setVisibility(View.VISIBLE);
            hideShowC = 1;
            tvHideShowDependency.setText("Hide View");
            cvHideShowDependency.setCardBackgroundColor(getResources().getColor(R.color.Read_blue));
        } else {
            nsDependentPractiseContainer.setVisibility(View.GONE);
            hideShowC = 0;
            tvHideShowDependency.setText("Show View");
            cvHideShowDependency.setCardBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Swaps the practice at pracice_pos for its updated copy and re-caches the current group's
     * view. The remove is paired with an add at the same index, so the task's practice order never
     * shifts.
     */
    private void removeAddTaskData() {
        backToGroup.setVisibility(View.GONE);
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        Practice_Data practice_data = getCurrent_practice_data();
        // With no current practice data, it is rebuilt from the cached view of the selected group
        // before continuing.
        if (practice_data == null) {
            practice_all_view = cur_practise_raw_all_view.get(groupPos);
            practice_all_view.setCureentPracticeData(current_practice_data);
            practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
            practice_all_view.setCureentTaskData(current_task_data);
            practice_data = getCurrent_practice_data();
        }
        if (practice_data.isIs_dependent()) {
            if (practice_data.getDependency_type().contains("set_full_view") && practice_data.getDependency_type().contains("double")) {
                // Parts 2 and 3 of the dependent id are 1-based task and practise positions. For
                // example, parts "3" and "2" give task index 2 and practise index 1. An id with
                // fewer than four parts, or non-numeric ones, throws here.
                String[] tids = dependent_practice_data.getDependent_practise_id().trim().split("_");
                int dependent_task_pos = Integer.valueOf(tids[2]) - 1;
                int dependent_practise_pos = Integer.valueOf(tids[3]) - 1;
                parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                removeDependentView(dependent_task_pos, dependent_practise_pos, parent_dependent_practice_data);
            } else {
                // These positions are the fields of the same name, not the values parsed in the
                // branch above.
                removeDependentView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
        practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        current_task_data.getPractice_dataArrayList().add(pracice_pos, practice_data);
        ViewType curView = curRawViewList.get(groupPos);
        if (curView != null) {
            curRawViewList.remove(groupPos);
            cur_practise_raw_all_view.remove(groupPos);
            curView.setView(checkPractiseContainer().getChildAt(0));
            // A null slot drops the cached view for this group, so it is not reused. This happens
            // after a reset, when dependentFlag is 2, or when the view's sub-view state is 2.
            if (isReset || dependentFlag == 2 || curView.getSubViewVisibleGone() == 2)
                curRawViewList.add(groupPos, null);
            else
                curRawViewList.add(groupPos, curView);
            // The reset flag is consumed by a single refresh.
            if (isReset)
                isReset = false;
            cur_practise_raw_all_view.add(groupPos, practice_all_view);
            curViewList.set(pracice_pos, curRawViewList);
            cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
            Utils.hideKeyboard(this);
        }
    }

    /**
     * Acts only on a cached dependent view whose sub-view state is 0 or 2. It sets the state to 1,
     * so repeating the call on the same view does nothing.
     */
    private void removeDependentView(int dependent_task_pos, int dependent_practise_pos, Practice_Data dependent_practice_data) {
        if (viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos) != null) {
            ViewType curView = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos);
            if (curView.getSubViewVisibleGone() == 0 || curView.getSubViewVisibleGone() == 2) {
                viewList.get(dependent_task_pos).get(dependent_practise_pos).remove(groupPos);
                curView.setSubViewVisibleGone(1);
                // Modes 0 to 4 of disableEnableSubmit are applied in this order, and each call
                // replaces the stored view with its result. The dependency type is read from the
                // current practice, while the question type comes from the dependent one.
                curView.setView(disableEnableSubmit(0, curView, 0));
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    curView.setView(disableEnableSubmit(4, curView, 0));
                if (dependent_practice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color"))
                    curView.setView(disableEnableSubmit(3, curView, 0));
                if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero") || dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    curView.setView(disableEnableSubmit(1, curView, 0));
                if (dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero"))
                    curView.setView(disableEnableSubmit(2, curView, 0));
                // Re-inserted at groupPos so the group indexes of the dependent practice stay
                // unchanged.
                viewList.get(dependent_task_pos).get(dependent_practise_pos).add(groupPos, curView);
                manageDependencyLay(0, groupPos, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
    }

    /**
     * The dependent container is used only when the practice is dependent and checkDependency
     * accepts its dependency type.
     */
    private ViewGroup checkPractiseContainer() {
        if (current_practice_data.isIs_dependent() && checkDependency(current_practice_data.getDependency_type())) {
            return linPractiseContainerDependent;
        } else {
            return linPractiseContainerSimple;
        }
    }

    private void addSubmitListener() {
        if (!isSaveSubmitDisable) {
            if(cardSubmit != null) {
                cardSave.setEnabled(true);
                cardSave.setAlpha(1);
            }
            if(cardSubmit != null) {
                cardSubmit.setEnabled(true);
                cardSubmit.setAlpha(1);
            }
            ivReset.setEnabled(true);
            if(cardSubmit != null) {
                cardSubmit.setOnClickListener(view -> {
                    // In a roleplay with no group selected (groupPos -1), Submit skips the request
                    // and goes straight to the final-submit path with type 1.
                    if (current_practice_data.isIs_roleplay() && groupPos == -1) {
                        submitCallBack("All Answer Submitted...", 1, 0, "Submit");
                    } else {
                        if (connectionDetector.isNetworkAvailable())
                            submit_answer(0, "Submit");
                        else
                            connectionDetector.error_Dialog();
                    }
                });
            }
            if(cardSave != null) {
                cardSave.setOnClickListener(view -> {
                    if (current_practice_data.isIs_roleplay() && groupPos == -1) {
                        Toast.makeText(PractisePerform.this, "All Answer Submitted...", Toast.LENGTH_SHORT).show();
                    } else {
                        if (connectionDetector.isNetworkAvailable())
                            submit_answer(0, "Save");
                        else
                            connectionDetector.error_Dialog();
                    }
                });
            }
        } else {
            ivReset.setEnabled(false);
            ivReset.setAlpha(0.5f);
            if(cardSubmit != null) {
                cardSave.setEnabled(false);
                cardSave.setAlpha(0.5f);
            }
            if(cardSubmit != null) {
                cardSubmit.setEnabled(false);
                cardSubmit.setAlpha(0.5f);
            }
        }
    }

    /**
     * type 0 sends the built answer. Any other type sends an empty answer flagged as the final
     * roleplay submit. If getSubmitObject returns null, nothing is sent.
     */
    public void submit_answer(int type, String btnType) {
        clearData(0);
        boolean isSave = btnType.equalsIgnoreCase("Save");
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("student_id", preferences.getStringData("student_id"));
            obj.accumulate("cource_id", cid);
            obj.accumulate("level_id", lid);
            obj.accumulate("topic_id", tid);
            obj.accumulate("task_id", task_dataArrayList.get(task_postion).getTaskid());
            obj.accumulate("practise_id", current_practice_data.getPractiseid());
            // save_for_later is always true. is_save is true for Submit and false for Save.
            obj.accumulate("save_for_later", true);
            obj.accumulate("is_save", !btnType.equalsIgnoreCase("Save"));
            if (type == 0) {
                JSONArray mainanswer = new JSONArray();
                if (current_practice_data.isIs_roleplay()) {
                    switch (groupQtype) {
                        case "match_answer_speaking":
                        case "match_answer_single_image_speaking_up":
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
                            obj = getSubmitObject(obj, current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, isSave);
                            if (obj == null)
                                return;
                            break;
                        default:
                            obj = getSubmitObject(obj, current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, isSave);
                            if (obj == null)
                                return;
                            // The answer from getSubmitObject is either an array or a string, and
                            // it decides which form is posted below.
                            JSONArray obj2 = null;
                            String obj3 = "";
                            if (obj.get("user_answer") instanceof JSONArray) {
                                obj2 = obj.getJSONArray("user_answer");
                            } else {
                                obj3 = obj.getString("user_answer");
                            }
                            // Only the current group's slot carries the answer; the others stay blank, separated by "##"
                            String ansString = "";
                            // With three groups, groupPos 1 and answer A, the posted array is ["",
                            // "##", A, "##", ""]. There is no trailing separator, and an array
                            // answer is nested as a single element.
                            for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                if (current_practice_data.getQuestiontype().equals("board_game") || obj2 != null || current_practice_data.isIs_roleplay()) {
                                    if (i == groupPos) {
                                        if (obj2 != null)
                                            mainanswer.put(obj2);
                                        else
                                            mainanswer.put(obj3);
                                    } else
                                        mainanswer.put("");
                                    if (i < current_practice_data.getPractice_raw_dataList().size() - 1)
                                        mainanswer.put("##");
                                } else {
                                    if (i == groupPos)
                                        ansString += obj3;
                                    else
                                        ansString += " ";
                                    ansString += " ## ";
                                }
                            }
                            if (current_practice_data.getQuestiontype().equals("board_game") || obj2 != null || current_practice_data.isIs_roleplay())
                                obj.put("user_answer", mainanswer);
                            else
                                obj.put("user_answer", ansString);
                            break;
                    }
                    // Set after the switch, so both speaking and non-speaking roleplay groups
                    // carry the flag.
                    obj.put("is_roleplay", true);
                } else {
                    obj = getSubmitObject(obj, current_practise_raw_data, current_practice_data, groupQtype, 0, isSave);
                    if (obj == null)
                        return;
                }
            } else {
                obj.put("user_answer", "");
                obj.put("is_roleplay", true);
                obj.put("is_roleplay_submit", true);
            }
            progDialog.ProgressDialogStart();
            Json jsonObjRequest = new Json(API.PRACTISE_SUBMIT, preferences.getSessionPost(obj),
                    response -> {
                        // The progress dialog is stopped on both success and error, so it never
                        // stays open after a reply.
                        progDialog.ProgressDialogStop();
                        if (response.length() != 0) {
                            try {
                                if (response.getBoolean("success")) {
                                    // A type 1 reply does not mark the raw data as submitted,
                                    // because no single group was answered.
                                    if ((type == 1) || checkSpeaking()) {
                                        if (type != 1 && current_practise_raw_data != null) {
                                            current_practise_raw_data.setIs_submitted(true);
                                        }
                                        // A type 1 reply re-enters submitCallBack with type 0 and
                                        // filter 1. That second pass marks the practice done
                                        // without re-storing group data or views.
                                        if (!btnType.equalsIgnoreCase("Save"))
                                            submitCallBack(response.getString("message"), 0, type, btnType);
                                        else if (btnType.equalsIgnoreCase("Save"))
                                            Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                    } else {
                                        // Otherwise the same button's answer is sent again as a
                                        // type 0 request, provided the network is available.
                                        if (connectionDetector.isNetworkAvailable())
                                            submit_answer(0, btnType);
                                        else
                                            connectionDetector.error_Dialog();
                                    }
                                } else {
                                    // An object message maps field names to arrays of texts. Only
                                    // the first text of the first key is shown.
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject errorObject = response.getJSONObject("message");
                                        Iterator keys = errorObject.keys();
                                        String errorKey = (String) keys.next();
                                        Toast.makeText(PractisePerform.this, errorObject.getJSONArray(errorKey).getString(0), Toast.LENGTH_SHORT).show();
                                        Timber.tag("Practice error " + errorObject.getJSONArray(errorKey).getString(0));
                                    } else {
                                        Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        Timber.tag("Practice error " + response.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * type 1 asks for the final roleplay submit, and filter 1 marks a reply to that submit. The
     * outcome picks one of the filter modes 0, 1 or 2, or a preview or feedback dialog.
     */
    private void submitCallBack(String message, int type, int filter, String btnType) {
        int falseCount = current_practice_data.getPractice_raw_dataList().size();
        boolean practice_complete = true;
        if (current_practice_data.isIs_roleplay()) {
            int trueCount = 0;
            for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                if (current_practice_data.getPractice_raw_dataList().get(i).isIs_submitted())
                    trueCount++;
                // The last index resets falseCount to the list size. So whenever the list is
                // non-empty, the loop leaves falseCount equal to the size, and practice_complete
                // is false if the practice was not already complete.
                if (!current_practice_data.isIs_complete()) {
                    if (i != (current_practice_data.getPractice_raw_dataList().size() - 1))
                        falseCount--;
                    else
                        falseCount = current_practice_data.getPractice_raw_dataList().size();
                    practice_complete = false;
                }
            }
            // Every role submitted but the practice itself not yet: send the final roleplay submit
            if (trueCount == falseCount && !current_practice_data.isIs_submit()) {
                type = 1;
                practice_complete = true;
            }
        }
        if (practice_complete) {
            current_practice_data.setIs_complete(true);
            current_practice_data.setIs_submit(true);
            // falseCount is 0 only when the practice has no groups, and then no final submit is
            // sent.
            if (type == 1 && falseCount != 0) {
                submit_answer(1, btnType);
                return;
            }
        } else {
            if (type == 1) {
                if (falseCount != 0) {
                    submit_answer(1, btnType);
                    return;
                } else {
                    // Reached only for a type 1 call on a practice with no groups.
                    Toast.makeText(PractisePerform.this, "No Answer Submitted...", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (filter == 1) {
                current_practice_data.setIs_complete(true);
                current_practice_data.setIs_submit(true);
                practice_complete = true;
            }
        }
        // Removed and re-added at the same index so the updated practice replaces the old one in
        // place.
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        if (type != 1 && filter != 1)
            current_practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());

        current_task_data.getPractice_dataArrayList().add(pracice_pos, current_practice_data);
        // Group data and the view are cached only for a single-group answer, not for the
        // final-submit call or its reply.
        if (type != 1 && filter != 1) {
            ViewType curView = curRawViewList.get(groupPos);
            curRawViewList.remove(groupPos);
            cur_practise_raw_all_view.remove(groupPos);
            curView.setView(checkPractiseContainer().getChildAt(0));
            curRawViewList.add(groupPos, curView);
            curViewList.set(pracice_pos, curRawViewList);
            cur_practise_raw_all_view.add(groupPos, practice_all_view);
            cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        }
        // An empty practice list ends here without showing the message.
        if (current_task_data.getPractice_dataArrayList().size() == 0)
            return;
        else
            Toast.makeText(PractisePerform.this, message, Toast.LENGTH_SHORT).show();
        // Counts completed practices and records the first incomplete index, which stays -1 when
        // all are complete.
        int completeView = 0;
        int incompletepos = -1;
        for (int a = 0; a < current_task_data.getPractice_dataArrayList().size(); a++) {
            if (current_task_data.getPractice_dataArrayList().get(a).isIs_complete()) {
                completeView++;
            } else {
                if (incompletepos == -1) {
                    incompletepos = a;
                }
            }
        }
        // Every practice is complete: prepare the task review prompt and finish with mode 0.
        if (completeView == current_task_data.getPractice_dataArrayList().size()) {
            objfeedback = new JSONObject();
            try {
                objfeedback.accumulate("d_title", "Review the Task");
                objfeedback.accumulate("t_title", current_task_data.getTtitle());
                objfeedback.accumulate("t_text", "How easy did you find this task?");
                objfeedback.accumulate("t_image", current_task_data.getTimage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                if (btnType.equalsIgnoreCase("Submit")) {
                    // The preview payload is task id, practise id, task position and practice
                    // position. The third argument repeats the mode that the non-preview path
                    // would use.
                    openPreviewDialog(true, new JSONArray().put(current_task_data.getTaskid()).put(current_practice_data.getPractiseid()).put(task_postion).put(pracice_pos), 0, 0);
                } else {
                    submitCallBackFilter(0, false, 0);
                }
            } else {
                submitCallBackFilter(0, btnType.equalsIgnoreCase("Submit"), 0);
            }
        } else if (pracice_pos < current_task_data.getPractice_dataArrayList().size() - 1 && practice_complete) {
            if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                if (btnType.equalsIgnoreCase("Submit")) {
                    openPreviewDialog(true, new JSONArray().put(current_task_data.getTaskid()).put(current_practice_data.getPractiseid()).put(task_postion).put(pracice_pos), 1, 0);
                } else {
                    submitCallBackFilter(1, false, 0);
                }
            } else {
                submitCallBackFilter(1, false, 0);
            }
        } else if (incompletepos == -1 && btnType.equalsIgnoreCase("Submit")) {
            openFeedbackDialog();
        } else if (practice_complete) {
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                // The view is refreshed only when a group is selected.
                if (groupPos != -1 && current_task_data.getPractice_dataArrayList().size() != 0)
                    removeAddTaskData();
            }
            if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                if (btnType.equalsIgnoreCase("Submit")) {
                    openPreviewDialog(true, new JSONArray().put(current_task_data.getTaskid()).put(current_practice_data.getPractiseid()).put(task_postion).put(pracice_pos), 2, incompletepos);
                } else {
                    submitCallBackFilter(2, false, incompletepos);
                }
            } else {
                submitCallBackFilter(2, false, incompletepos);
            }
        }
    }
}
