package com.melsaro.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;

import java.util.ArrayList;

/**
 * Shows one task's practices. It keeps the views of each practice and group so answers survive
 * switching, and it can show a parent practice's view read-only above a dependent practice.
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {
    RecyclerView abcd_recycler;
    CardView backToGroup, backToGroupDependent, backToGroupSimple;
    TextView groupSelTxt, groupSelTxtDependent, groupSelTxtSimple, practiceQtxt;
    /**
     * Views are cached per task, then per practice, then per group.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ConnectionDetector connectionDetector;
    Context context;
    /**
     * curViewList holds the current task's cached views as practice, then group. curRawViewList
     * holds the groups of the open practice.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ViewType> curRawViewList;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    NestedScrollView dependent_practise_container;
    LinearLayout practise_container, practise_container_simple, practise_container_dependent, frmlayout1, dependentLay, simpleLay;
    CardView hideshowDependency;
    LinearLayout hideCourse;
    View.OnClickListener groupBackClickListener;
    RelativeLayout depView = null;
    RelativeLayout groupDepview = null;
    RelativeLayout.LayoutParams vsdparams;

    @Override
    public void position(int pracice_pos) {
        // The list scrolls one item past the tapped number so the next one stays in sight. The
        // last item has nothing after it to scroll to.
        if (pracice_pos < abcd_recycler.getAdapter().getItemCount() - 1)
            abcd_recycler.smoothScrollToPosition(pracice_pos + 1);
        // groupPos -1 means a roleplay group list is showing and no single raw item is open, so
        // there is nothing to store back.
        if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
            removeAddTaskData();
        backToGroup.setVisibility(View.GONE);
        // clearData runs before pracice_pos changes. removeAddTaskData has already used the old
        // position.
        clearData(0);
        this.pracice_pos = pracice_pos;
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            frmlayout1.setVisibility(View.VISIBLE);
            current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(this.pracice_pos);
            practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
            checkGroupOrSingle();
        } else {
            frmlayout1.setVisibility(View.GONE);
        }
    }

    private void checkGroupOrSingle() {
        groupPos = 0;
        underlinecolor = "";
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All view changes below run on the UI thread.
        Practice_details.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (depView != null) {
                    depView.removeAllViewsInLayout();
                    depView = null;
                }
                if (groupDepview != null) {
                    groupDepview.removeAllViewsInLayout();
                    groupDepview = null;
                }
                dependentFlag = -1;
                simpleLay.setVisibility(View.VISIBLE);
                dependentLay.setVisibility(View.GONE);
                practise_container_simple.removeAllViewsInLayout();
                dependent_practise_container.removeAllViewsInLayout();
                dependent_practise_container.requestLayout();
                dependent_practise_container.setVisibility(View.VISIBLE);
                practise_container_dependent.removeAllViewsInLayout();
                // The simple layout is the default, and it is swapped for the dependent layout
                // only when checkDependency passes.
                practise_container = practise_container_simple;
                backToGroup = backToGroupSimple;
                groupSelTxt = groupSelTxtSimple;
                // dependentFlag ends as -1 when no parent view is used. It is 1 when the parent
                // view is shown or the parent is a roleplay, and 2 when the parent view is
                // missing.
                if (current_practice_data.isIs_dependent()) {
                    getDependency(current_practice_data.getDependent_practise_id());
                    if (dependent_task_pos == task_postion) {
                        dependent_task_data = current_task_data;
                    } else {
                        dependent_task_data = task_dataArrayList.get(dependent_task_pos);
                    }
                    dependent_practice_data = (Practice_Data) dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                    if (checkDependency(current_practice_data.getDependency_type())) {
                        simpleLay.setVisibility(View.GONE);
                        dependentLay.setVisibility(View.VISIBLE);
                        backToGroup = backToGroupDependent;
                        groupSelTxt = groupSelTxtDependent;
                        if (current_practice_data.getDependency_type().contains("double")) {
                            String[] parent = dependent_practice_data.getDependent_practise_id().trim().split("_");
                            // The parent id is split on "_", and its third and fourth parts are
                            // read as 1-based task and practice numbers. For example, parts "3"
                            // and "5" give dep_task_pos 2 and dep_prac_pos 4. An id with fewer
                            // than four parts throws ArrayIndexOutOfBoundsException, and a
                            // non-numeric part throws NumberFormatException.
                            int dep_task_pos = Integer.valueOf(parent[2]) - 1;
                            int dep_prac_pos = Integer.valueOf(parent[3]) - 1;
                            // groupPos is always 0 at this point because it is reset at the start
                            // of checkGroupOrSingle.
                            parent_dependent_practice_data = ((Practice_Raw_Data) dependent_practice_data.getPractice_raw_dataList().get(groupPos)).getPracticeSubData().getDependent_practice_data();
                            getDependetView(dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
                        } else {
                            getDependetView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                        }
                        // For speaking_multiple_up the parent's view is not shown, and the
                        // container is hidden.
                        if (groupQtype.equals("speaking_multiple_up")) {
                            dependent_practise_container.setVisibility(View.GONE);
                        } else {
                            if (depView != null) {
                                dependent_practise_container.addView(depView);
                                if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                    hideShowDependency(1);
                                    hideshowDependency.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        practise_container = practise_container_dependent;
                    }
                }
                // backToGroup may now point to a different card, so the listener is set again on
                // every load.
                backToGroup.setOnClickListener(groupBackClickListener);
                if (current_practice_data.isHide_coursebook()) {
                    hideCourse.setVisibility(View.VISIBLE);
                } else {
                    hideCourse.setVisibility(View.GONE);
                }
                practise_container.removeAllViews();
                // These are the inner lists of curViewList and cur_practise_all_view. Changes made
                // through them update the per-practice cache directly.
                curRawViewList = curViewList.get(pracice_pos);
                cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
                if (!current_practice_data.isIs_roleplay()) {
                    groupPos = 0;
                    groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                    backToGroup.setVisibility(View.GONE);
                    current_practise_raw_data = (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(groupPos);
                    // The cached view is rebuilt rather than reused for these cases:
                    // speaking_multiple_up or clock types, an empty cache slot, or a dependent
                    // practice whose parent view was not kept (flag -1 or 2) under a withdep or
                    // non-parentextra dependency type.
                    if (groupQtype.equals("speaking_multiple_up") || groupQtype.contains("clock") || (curRawViewList.get(groupPos) == null) || (current_practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) && (current_practice_data.getDependency_type().contains("withdep") || !current_practice_data.getDependency_type().contains("parentextra")))) {
                        curRawViewList.remove(groupPos);
                        cur_practise_raw_all_view.remove(groupPos);
                        curRawViewList.add(groupPos, getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (marks, txt, qtype) -> {

                        }, "practise"));
                        cur_practise_raw_all_view.add(groupPos, practice_all_view);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                    } else {
                        practice_all_view = cur_practise_raw_all_view.get(groupPos);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practice_all_view.setCureentPracticeData(current_practice_data);
                        practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                        practice_all_view.setCureentTaskData(current_task_data);
                    }
                    addSubmitListener();
                } else {
                    // groupPos -1 marks that the roleplay group list is showing and no group is
                    // open.
                    groupPos = -1;
                    groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                    ViewType view = null;
                    if (groupQtype.equals("board_game")) {
                        view = getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (marks, txt, qtype) -> loadGroupItemView(marks, txt), "practise");
                    } else {
                        view = getGroupView(current_practice_data.getGroupArray(), current_practice_data.getPractice_raw_dataList(), "testing", depView, (marks, txt, qtype) -> loadGroupItemView(marks, groupQtype));
                    }
                    practise_container.addView(view.getView());
                    addSubmitListener();
                }
            }
        });
    }

    private void getDependetView(int dep_task_pos, int dep_prac_pos, Practice_Data parent_dependent_practice_data) {
        if (!parent_dependent_practice_data.isIs_roleplay()) {
            ViewType view = viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos);
            if (view != null) {
                dependentFlag = 1;
                // The view is removed and re-added at the same index instead of set in place, so
                // the list keeps its size and the other groups keep their indexes.
                viewList.get(dep_task_pos).get(dep_prac_pos).remove(groupPos);
                view.setSubViewVisibleGone(0);
                // Each disableEnableSubmit call here with GONE has a matching call with VISIBLE in
                // removeDependentView under the same condition. The two lists of conditions must
                // stay in step, or part of the parent's view stays hidden.
                view.setView(disableEnableSubmit(0, view, View.GONE));
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    view.setView(disableEnableSubmit(4, view, View.GONE));
                }
                if (((Practice_Raw_Data) parent_dependent_practice_data.getPractice_raw_dataList().get(groupPos)).getQuestion().contains("#%") && !parent_dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
                    view.setView(disableEnableSubmit(3, view, View.GONE));
                }
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                    view.setView(disableEnableSubmit(1, view, View.GONE));
                }
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")) {
                    view.setView(disableEnableSubmit(2, view, View.GONE));
                }
                viewList.get(dep_task_pos).get(dep_prac_pos).add(groupPos, view);
                manageDependencyLay(1, groupPos, praticeAllviewList, dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
                depView = new RelativeLayout(this);
                depView.addView(view.getView(), vsdparams);
                if (!parent_dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    // The overlay needs the view's measured width and height, which exist only
                    // after a layout pass, so it is added 100 ms later. The clickable empty layout
                    // sits over the parent's view and takes its touches. Draw types get no
                    // overlay.
                    new Handler().postDelayed(() -> {
                        depView.removeAllViews();
                        View vv = viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos).getView();
                        depView.addView(vv, vsdparams);
                        RelativeLayout depViewSub = new RelativeLayout(this);
                        RelativeLayout.LayoutParams vsubparsm = new RelativeLayout.LayoutParams(vv.getMeasuredWidth(), vv.getMeasuredHeight());
                        depViewSub.setClickable(true);
                        depViewSub.setLayoutParams(vsubparsm);
                        depView.addView(depViewSub);
                    }, 100);
                }
                // For these dependency types the flag goes back to -1 even though the parent view
                // was placed. This lets the current practice's own view be rebuilt as if no parent
                // view were kept.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                    dependentFlag = -1;
                }
            } else {
                dependentFlag = 2;
            }
        } else {
            dependentFlag = 1;
        }
    }

    private void loadGroupItemView(int pos, String txt) {
        backToGroup.setVisibility(View.VISIBLE);
        // A roleplay parent has one view per group, so its view for the chosen group is placed
        // here and not in getDependetView.
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            ViewType viewdep = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(pos);
            // A view with no children is treated the same as a missing one and sets the flag to 2.
            if (viewdep != null && ((ViewGroup) viewdep.getView()).getChildCount() != 0) {
                viewdep.setSubViewVisibleGone(0);
                viewdep.setView(disableEnableSubmit(0, viewdep, View.GONE));
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    viewdep.setView(disableEnableSubmit(4, viewdep, View.GONE));
                }
                if (((Practice_Raw_Data) dependent_practice_data.getPractice_raw_dataList().get(pos)).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
                    viewdep.setView(disableEnableSubmit(3, viewdep, View.GONE));
                }
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                    viewdep.setView(disableEnableSubmit(1, viewdep, View.GONE));
                }
                if (dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")) {
                    viewdep.setView(disableEnableSubmit(2, viewdep, View.GONE));
                }
                manageDependencyLay(1, pos, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                groupDepview = new RelativeLayout(this);
                groupDepview.addView(viewdep.getView(), vsdparams);
                if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    new Handler().postDelayed(() -> {
                        groupDepview.removeAllViews();
                        View vv = viewdep.getView();
                        groupDepview.addView(vv, vsdparams);
                        RelativeLayout depViewSub = new RelativeLayout(this);
                        RelativeLayout.LayoutParams vsubparsm = new RelativeLayout.LayoutParams(vv.getMeasuredWidth(), vv.getMeasuredHeight());
                        depViewSub.setClickable(true);
                        depViewSub.setLayoutParams(vsubparsm);
                        groupDepview.addView(depViewSub);
                    }, 100);
                }
                if (groupDepview != null) {
                    dependent_practise_container.addView(groupDepview);
                    if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                        hideShowDependency(1);
                        hideshowDependency.setVisibility(View.VISIBLE);
                    }
                }
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                    dependentFlag = -1;
                }
            } else {
                dependentFlag = 2;
            }
        }
        // Double quotes are removed from the group title before it is shown.
        String ss = (String) current_practice_data.getGroupArray().get(pos);
        if (ss.contains("\"")) {
            ss = ss.replaceAll("\"", "");
        }
        groupSelTxt.setText(ss);
        groupPos = pos;
        groupQtype = txt.toLowerCase();
        current_practise_raw_data = (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(pos);
        practise_container.removeAllViewsInLayout();
        // The cached view and its Practice_All_View are replaced at the same index, so the two
        // lists stay aligned by group.
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        curRawViewList.add(groupPos, getView(getFromValue("testing", current_practise_raw_data), pos, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, txt.toLowerCase(), (marks, txt1, qtype) -> {

        }, "practise"));
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        addSubmitListener();
    }

    private void addSubmitListener() {
        if (cardSubmit != null) {
            cardSubmit.setOnClickListener(v -> {
                // While a roleplay group list is showing, submit and save only report completion
                // and make no network call.
                if (current_practice_data.isIs_roleplay() && groupPos == -1) {
                    submitCallBack("All Answer Submitted...", 1, 0, "Submit");
                } else if (connectionDetector.isNetworkAvailable()) {
                    submit_answer(0, "Submit");
                } else {
                    connectionDetector.error_Dialog();
                }
            });
        }
        if (cardSave != null) {
            cardSave.setOnClickListener(v -> {
                if (current_practice_data.isIs_roleplay() && groupPos == -1) {
                    Toast.makeText(context, "All Answer Submitted...", Toast.LENGTH_SHORT).show();
                } else if (connectionDetector.isNetworkAvailable()) {
                    submit_answer(0, "Save");
                } else {
                    connectionDetector.error_Dialog();
                }
            });
        }
    }

    @Override
    public void change_task(int task_postion, Task_Data task_data) {
        try {
            // Before switching tasks, the open group's state is stored, then the current task's
            // lists are written back at the old task index. task_postion changes only after that.
            if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
                removeAddTaskData();
            current_task_data.setPracise_pos(pracice_pos);
            task_dataArrayList.remove(this.task_postion);
            task_dataArrayList.add(this.task_postion, current_task_data);
            viewList.remove(this.task_postion);
            viewList.add(this.task_postion, curViewList);
            praticeAllviewList.remove(this.task_postion);
            praticeAllviewList.add(this.task_postion, cur_practise_all_view);
            this.task_postion = task_postion;
            clearData(0);
            Set_Task(task_postion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Remove and add current task data to array
    private void removeAddTaskData() {
        backToGroup.setVisibility(View.GONE);
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        Practice_Data sub_data = getCurrent_practice_data();
        // If getCurrent_practice_data returns null, the cached Practice_All_View for this group is
        // pointed at the current task, practice and raw data, and the call is tried again.
        if (sub_data == null) {
            practice_all_view = cur_practise_raw_all_view.get(groupPos);
            practice_all_view.setCureentPracticeData(current_practice_data);
            practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
            practice_all_view.setCureentTaskData(current_task_data);
            sub_data = getCurrent_practice_data();
        }
        if (sub_data.isIs_dependent()) {
            if (sub_data.getDependency_type().contains("set_full_view") && sub_data.getDependency_type().contains("double")) {
                String[] parent = dependent_practice_data.getDependent_practise_id().trim().split("_");
                int dep_task_pos = Integer.valueOf(parent[2]) - 1;
                int dep_prac_pos = Integer.valueOf(parent[3]) - 1;
                parent_dependent_practice_data = ((Practice_Raw_Data) dependent_practice_data.getPractice_raw_dataList().get(groupPos)).getPracticeSubData().getDependent_practice_data();
                removeDependentView(dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
            } else {
                removeDependentView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
        sub_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        current_task_data.getPractice_dataArrayList().add(pracice_pos, sub_data);
        ViewType viewType = curRawViewList.get(groupPos);
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        // The cached ViewType takes the view now on screen, so the next visit shows what the
        // student left in it.
        viewType.setView(checkPractiseContainer().getChildAt(0));
        // Storing null here makes the next checkGroupOrSingle rebuild this group's view instead of
        // reusing it, because the rebuild test checks for a null entry.
        if (dependentFlag == 2 || viewType.getSubViewVisibleGone() == 2) {
            curRawViewList.add(groupPos, null);
        } else {
            curRawViewList.add(groupPos, viewType);
        }
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        curViewList.set(pracice_pos, curRawViewList);
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        Utils.hideKeyboard(Practice_details.this);
    }

    /**
     * Brings back the parts of the parent's cached view that were hidden while the parent was
     * shown as a dependency.
     */
    private void removeDependentView(int dep_task_pos, int dep_prac_pos, Practice_Data parent_dependent_practice_data) {
        if (viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos) != null) {
            ViewType viewType = viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos);
            // State 1 means the parent view was already restored, so a second call does nothing.
            if (viewType.getSubViewVisibleGone() == 0 || viewType.getSubViewVisibleGone() == 2) {
                viewList.get(dep_task_pos).get(dep_prac_pos).remove(groupPos);
                // Marking the view as 1 records that it is visible again. This undoes the 0 set in
                // getDependetView and loadGroupItemView.
                viewType.setSubViewVisibleGone(1);
                viewType.setView(disableEnableSubmit(0, viewType, View.VISIBLE));
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    viewType.setView(disableEnableSubmit(4, viewType, View.VISIBLE));
                }
                if (((Practice_Raw_Data) parent_dependent_practice_data.getPractice_raw_dataList().get(groupPos)).getQuestion().contains("#%") && !parent_dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
                    viewType.setView(disableEnableSubmit(3, viewType, View.VISIBLE));
                }
                if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero") || parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    viewType.setView(disableEnableSubmit(1, viewType, View.VISIBLE));
                }
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")) {
                    viewType.setView(disableEnableSubmit(2, viewType, View.VISIBLE));
                }
                viewList.get(dep_task_pos).get(dep_prac_pos).add(groupPos, viewType);
                manageDependencyLay(0, groupPos, praticeAllviewList, dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
            }
        }
    }

}
