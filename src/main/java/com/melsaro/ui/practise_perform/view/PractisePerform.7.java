package com.melsaro.ui.practise_perform.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;

import java.util.ArrayList;

/**
 * This part of the activity builds the "checking" views for the current practice. When the
 * practice depends on another one, it also shows that practice's view above it, taken from the
 * cached per-task, per-practice, per-group ViewType lists.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    int groupPosSM;
    int hideShowCSM = 0;
    ViewType groupdpvtype;
    RelativeLayout depViewSM = null, groupDepviewSM = null;
    View.OnClickListener groupBackClickListenerSM;
    TextView groupSelTxtSM, groupSelTxtDependentSM, groupSelTxtSimpleSM, hideshowdepTxtSM;
    NestedScrollView nestedscrollview, dependent_practise_containerSM;
    private LinearLayout classAnsLin;
    LinearLayout simpleLaySM, dependentLaySM, practise_containerSM, practise_container_simpleSM, practise_container_dependentSM;
    CardView backToGroupSM, backToGroupDependentSM, backToGroupSimpleSM, hideshowDependencySM;
    LinearLayout.LayoutParams tableLayparams, deptableLayparams;
    RelativeLayout.LayoutParams vsdparams;
    Practice_Raw_Data current_practise_raw_dataSM;
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<ViewType> curRawViewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM, cur_practise_all_view;
    Practice_Data current_practice_dataSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_viewSM;
    Task_Data current_task_dataSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM, viewList;
    ArrayList<ArrayList<ViewType>> curViewListSM;

    private void checkGroupOrSingle(LinearLayout layout, TextView view) {
        this.groupPosSM = 0;
        groupQtype = this.current_practice_dataSM.getQuestiontype().toLowerCase();
        this.vsdparams = new RelativeLayout.LayoutParams(-1, -2);
        // All view changes run on the UI thread. groupPosSM, groupQtype and vsdparams are set
        // beforehand so the posted block sees them.
        PractisePerform.this.runOnUiThread(() -> {
            // Cached ViewType views are added again into new wrappers later. Their old wrapper
            // must drop them first, because a child that still has a parent cannot be added to
            // another ViewGroup.
            if (PractisePerform.this.depViewSM != null) {
                PractisePerform.this.depViewSM.removeAllViewsInLayout();
                PractisePerform.this.depViewSM = null;
            }
            if (PractisePerform.this.groupDepviewSM != null) {
                PractisePerform.this.groupDepviewSM.removeAllViewsInLayout();
                PractisePerform.this.groupDepviewSM = null;
            }
            dependentFlag = -1;
            PractisePerform.this.simpleLaySM.setVisibility(View.VISIBLE);
            PractisePerform.this.dependentLaySM.setVisibility(View.GONE);
            PractisePerform.this.practise_container_simpleSM.removeAllViews();
            PractisePerform.this.dependent_practise_containerSM.removeAllViewsInLayout();
            PractisePerform.this.dependent_practise_containerSM.requestLayout();
            PractisePerform.this.dependent_practise_containerSM.setVisibility(View.VISIBLE);
            PractisePerform.this.practise_container_dependentSM.removeAllViewsInLayout();
            // The simple layout's container, back card and label are the default. They are
            // switched to the dependent ones only when checkDependency passes.
            PractisePerform.this.practise_containerSM = PractisePerform.this.practise_container_simpleSM;
            PractisePerform.this.backToGroupSM = PractisePerform.this.backToGroupSimpleSM;
            PractisePerform.this.groupSelTxtSM = PractisePerform.this.groupSelTxtSimpleSM;
            if (PractisePerform.this.current_practice_dataSM.isIs_dependent()) {
                PractisePerform.this.getDependency(PractisePerform.this.current_practice_dataSM.getDependent_practise_id());
                // A dependency inside the same task uses the current task data instead of looking
                // the task up in the list.
                if (dependent_task_pos == task_postion) {
                    dependent_task_data = PractisePerform.this.current_task_dataSM;
                } else {
                    dependent_task_data = PractisePerform.this.task_dataArrayListSM.get(dependent_task_pos);
                }
                dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                if (PractisePerform.this.checkDependency(PractisePerform.this.current_practice_dataSM.getDependency_type())) {
                    PractisePerform.this.simpleLaySM.setVisibility(View.GONE);
                    PractisePerform.this.dependentLaySM.setVisibility(View.VISIBLE);
                    // 33 is View.FOCUS_UP, so the scroll jumps to the top.
                    PractisePerform.this.nestedscrollview.fullScroll(33);
                    PractisePerform.this.backToGroupSM = PractisePerform.this.backToGroupDependentSM;
                    PractisePerform.this.groupSelTxtSM = PractisePerform.this.groupSelTxtDependentSM;
                    if (!PractisePerform.this.current_practice_dataSM.getDependency_type().contains("double")) {
                        PractisePerform.this.setDepView(layout, view, dependent_task_pos, dependent_practise_pos, dependent_practice_data, PractisePerform.this.groupPosSM);
                    } else {
                        String[] split = dependent_practice_data.getDependent_practise_id().trim().split("_");
                        // The dependent id is split on "_", and parts 2 and 3 are 1-based task and
                        // practise numbers. For example "a_b_3_2" gives depTaskPos 2 and
                        // depPractisePos 1. An id with fewer than four parts throws
                        // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                        // NumberFormatException.
                        int depTaskPos = Integer.valueOf(split[2]) - 1;
                        int depPractisePos = Integer.valueOf(split[3]) - 1;
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(PractisePerform.this.groupPosSM).getPracticeSubData().getDependent_practice_data();
                        if (parent_dependent_practice_data == null) {
                            parent_dependent_practice_data = PractisePerform.this.getpreviewparentofparentdata(dependent_practice_data, PractisePerform.this.task_dataArrayListSM);
                        }
                        PractisePerform.this.setDepView(layout, view, depTaskPos, depPractisePos, parent_dependent_practice_data, PractisePerform.this.groupPosSM);
                    }
                    // For speaking_multiple_up the dependent container is hidden entirely instead
                    // of showing depViewSM.
                    if (groupQtype.equals("speaking_multiple_up")) {
                        PractisePerform.this.dependent_practise_containerSM.setVisibility(View.GONE);
                    } else if (PractisePerform.this.depViewSM != null) {
                        PractisePerform.this.dependent_practise_containerSM.addView(PractisePerform.this.depViewSM);
                        PractisePerform.this.dependent_practise_containerSM.setLayoutParams(PractisePerform.this.deptableLayparams);
                        PractisePerform.this.dependent_practise_containerSM.requestLayout();
                        if (PractisePerform.this.current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                            // Passing 1 starts the dependent view collapsed, with the card
                            // labelled "Show View".
                            PractisePerform.this.hideShowDependencySM(1);
                            PractisePerform.this.hideshowDependencySM.setVisibility(View.VISIBLE);
                        }
                    }
                    // The practice's own view goes into the dependent layout's container only
                    // after the dependency view has been placed.
                    PractisePerform.this.practise_containerSM = PractisePerform.this.practise_container_dependentSM;
                }
            }
            PractisePerform.this.backToGroupSM.setOnClickListener(PractisePerform.this.groupBackClickListenerSM);
            PractisePerform.this.practise_containerSM.removeAllViews();
            // -2/-2 means wrap width and height. The listed question types get match-parent width
            // (-1) instead.
            PractisePerform.this.tableLayparams = new LinearLayout.LayoutParams(-2, -2);
            if (groupQtype.equals("record_video") || groupQtype.equals("upload_ppt") || groupQtype.equals("writing") || groupQtype.contains("table") || groupQtype.contains("option") || groupQtype.contains("set_in_sequence") || groupQtype.contains("multi_choice_question")) {
                PractisePerform.this.tableLayparams = new LinearLayout.LayoutParams(-1, -2);
            }
            // These are the same list objects held in curViewListSM and cur_practise_all_viewSM,
            // so the remove/add below also changes those outer lists.
            PractisePerform.this.curRawViewListSM = PractisePerform.this.curViewListSM.get(pracice_pos);
            PractisePerform.this.cur_practise_raw_all_viewSM = PractisePerform.this.cur_practise_all_viewSM.get(pracice_pos);
            if (PractisePerform.this.current_practice_dataSM.isIs_roleplay()) {
                // -1 means no group is selected yet. The group list is shown, and picking an item
                // calls loadGroupItemView.
                PractisePerform.this.groupPosSM = -1;
                ViewType viewTypeGet = PractisePerform.this.groupQtype.equals("board_game") ? PractisePerform.this.getView("checking", 0, PractisePerform.this.current_practice_dataSM, PractisePerform.this.current_practise_raw_dataSM, PractisePerform.this.current_task_dataSM, PractisePerform.this.depViewSM, dependentFlag, dependent_practice_data, groupQtype, (groupPos, qType, progressLay) -> PractisePerform.this.loadGroupItemView(groupPos, qType, layout, view), "practise") : PractisePerform.this.getGroupView(PractisePerform.this.current_practice_dataSM.getGroupArray(), PractisePerform.this.current_practice_dataSM.getPractice_raw_dataList(), "checking", PractisePerform.this.depViewSM, (groupPos, qType, progressLay) -> PractisePerform.this.loadGroupItemView(groupPos, PractisePerform.this.groupQtype, layout, view));
                PractisePerform.this.practise_containerSM.addView(viewTypeGet.getView());
                PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                PractisePerform.this.practise_containerSM.requestLayout();
            } else {
                // A non-roleplay practice always uses raw data and views at index 0.
                PractisePerform.this.groupPosSM = 0;
                PractisePerform.this.backToGroupSM.setVisibility(View.GONE);
                PractisePerform.this.current_practise_raw_dataSM = PractisePerform.this.current_practice_dataSM.getPractice_raw_dataList().get(PractisePerform.this.groupPosSM);
                // The view is rebuilt instead of reusing the cached one when it is missing, for
                // these question types, or for dependent practices whose dependency is not yet
                // resolved (flag -1 or 2).
                if (PractisePerform.this.groupQtype.equals("speaking_multiple_up") || PractisePerform.this.groupQtype.contains("clock") || PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM) == null || (PractisePerform.this.current_practice_dataSM.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) && (PractisePerform.this.current_practice_dataSM.getDependency_type().contains("withdep") || !PractisePerform.this.current_practice_dataSM.getDependency_type().contains("parentextra")))) {
                    // The old entry is removed and the rebuilt one inserted at the same index, so
                    // list size and the positions of other groups are unchanged. Both lists must
                    // change together to stay aligned at groupPosSM.
                    PractisePerform.this.curRawViewListSM.remove(PractisePerform.this.groupPosSM);
                    PractisePerform.this.cur_practise_raw_all_viewSM.remove(PractisePerform.this.groupPosSM);
                    PractisePerform.this.curRawViewListSM.add(PractisePerform.this.groupPosSM, PractisePerform.this.getView("checking", 0, PractisePerform.this.current_practice_dataSM, PractisePerform.this.current_practise_raw_dataSM, PractisePerform.this.current_task_dataSM, PractisePerform.this.depViewSM, dependentFlag, dependent_practice_data, groupQtype, (groupPos, qType, progressLay) -> {
                    }, "practise"));
                    // This must come after the getView call above so that the value stored pairs
                    // with the view just inserted.
                    PractisePerform.this.cur_practise_raw_all_viewSM.add(PractisePerform.this.groupPosSM, practice_all_view);
                    PractisePerform.this.practise_containerSM.addView(PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM).getView());
                    PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                    PractisePerform.this.practise_containerSM.requestLayout();
                } else {
                    PractisePerform.this.practise_containerSM.addView(PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM).getView());
                    PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                    PractisePerform.this.practise_containerSM.requestLayout();
                    practice_all_view = PractisePerform.this.cur_practise_raw_all_viewSM.get(PractisePerform.this.groupPosSM);
                    practice_all_view.setCureentPracticeData(PractisePerform.this.current_practice_dataSM);
                    practice_all_view.setCureentPracticeRawData(PractisePerform.this.current_practise_raw_dataSM);
                    practice_all_view.setCureentTaskData(PractisePerform.this.current_task_dataSM);
                }
            }
            WebView webView = new WebView(PractisePerform.this);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            // Backslashes are stripped from the answer key before it is loaded as HTML.
            webView.loadDataWithBaseURL("", current_practice_data.getAnswer_key().replace("\\", ""), "text/html", "utf-8", "");
            PractisePerform.this.classAnsLin.removeAllViewsInLayout();
            PractisePerform.this.classAnsLin.addView(webView);
        });
    }


    /**
     * 0 shows the dependent view. Any other value hides it. hideShowCSM records the result as 1
     * for visible and 0 for hidden.
     */
    private void hideShowDependencySM(long j) {
        if (j == 0) {
            this.dependent_practise_containerSM.setVisibility(View.VISIBLE);
            this.hideShowCSM = 1;
            this.hideshowdepTxtSM.setText("Hide View");
            this.hideshowDependencySM.setCardBackgroundColor(getResources().getColor(R.color.Read_blue));
            return;
        }
        this.dependent_practise_containerSM.setVisibility(View.GONE);
        this.hideShowCSM = 0;
        this.hideshowdepTxtSM.setText("Show View");
        this.hideshowDependencySM.setCardBackgroundColor(getResources().getColor(R.color.black));
    }

    private void setDepView(LinearLayout layout, TextView view, int depTaskPos, int depPractisePos, Practice_Data practiceDataVar, int groupPos) {
        // Wrap width is the default. Table and option question types get full width.
        this.deptableLayparams = new LinearLayout.LayoutParams(-2, -2);
        if (practiceDataVar.getQuestiontype().contains("table") || practiceDataVar.getQuestiontype().contains("option")) {
            this.deptableLayparams = new LinearLayout.LayoutParams(-1, -2);
        }
        // A roleplay dependency is only flagged here. Its group view is built later in
        // loadGroupItemView.
        if (practiceDataVar.isIs_roleplay()) {
            dependentFlag = 1;
            return;
        }
        ViewType singleViewType = viewListSM.get(depTaskPos).get(depPractisePos).get(groupPos);
        if (singleViewType != null) {
            dependentFlag = 1;
            viewListSM.get(depTaskPos).get(depPractisePos).remove(groupPos);
            singleViewType.setSubViewVisibleGone(View.VISIBLE);
            if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                // This may replace the view inside singleViewType before it is put back into the
                // list.
                singleViewType.setView(disableEnableSubmit(1, singleViewType, View.GONE));
            }
            viewListSM.get(depTaskPos).get(depPractisePos).add(groupPos, singleViewType);
            manageDependencyLay(1, groupPos, praticeAllviewList, depTaskPos, depPractisePos, practiceDataVar);

            // The view is wrapped in a new RelativeLayout so the overlay below can be stacked over
            // it.
            this.depViewSM = new RelativeLayout(this);
            depViewSM.addView(singleViewType.getView(), this.vsdparams);
            if (!practiceDataVar.getQuestiontype().toLowerCase().trim().contains("draw")) {
                // Lay a clickable overlay over the dependent view once it has been measured
                new Handler().postDelayed(() -> {
                    this.depViewSM.removeAllViews();
                    // The view is re-read from viewListSM rather than taken from singleViewType,
                    // so a replacement stored in that slot during the delay is the one shown.
                    View sView = viewListSM.get(depTaskPos).get(depPractisePos).get(groupPos).getView();
                    this.depViewSM.addView(sView, this.vsdparams);
                    RelativeLayout nestedScrollView = new RelativeLayout(this);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sView.getMeasuredWidth(), sView.getMeasuredHeight());
                    nestedScrollView.setClickable(true);
                    nestedScrollView.setLayoutParams(param);
                    this.depViewSM.addView(nestedScrollView);
                }, 100);
            }

            // For these dependency types the flag returns to -1 once the dependent view is built.
            // Later getView calls then receive -1 instead of 1.
            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")) {
                dependentFlag = -1;
            }
        } else {
            // When no view is cached, getOView may fill this slot and then calls setDepView again
            // on the UI thread.
            getOView(dependent_task_data, practiceDataVar, depTaskPos, depPractisePos, layout, view, groupPos);
        }
    }

    private void getOView(Task_Data dependentTaskDataVar, Practice_Data dependentPracticeDataVar, int task_pos, int practise_pos, LinearLayout layout, TextView view, int groupPos) {
        PractisePerform.this.runOnUiThread(() -> {
            // When the practice is not dependent, both stay 0, so par_data is looked up at task 0,
            // practise 0.
            int depTaskPos = 0, depPractisePos = 0;
            dependentFlag = -1;
            if (dependentPracticeDataVar.isIs_dependent()) {
                String[] split = dependentPracticeDataVar.getDependent_practise_id().trim().split("_");
                depTaskPos = Integer.valueOf(split[2]) - 1;
                depPractisePos = Integer.valueOf(split[3]) - 1;
                if (checkDependency(dependentPracticeDataVar.getDependency_type())) {
                    dependentFlag = 1;
                    if (viewList.get(depTaskPos) != null) {
                        if (viewList.get(depTaskPos).get(depPractisePos).get(groupPos) != null) {
                            if (dependentPracticeDataVar.getDependency_type().equals("set_full_view_get_ans") || dependentPracticeDataVar.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || dependentPracticeDataVar.getDependency_type().equals("set_full_view_gen_que_double")) {
                                dependentFlag = -1;
                            }
                        }
                    }
                }
            }

            Practice_Data par_data = null;
            if (task_dataArrayList.get(depTaskPos) != null) {
                if (task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().size() != 0) {
                    if (task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().get(depPractisePos) != null) {
                        par_data = task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().get(depPractisePos);
                    }
                }
            }

            // This falls back to the practice itself when no parent entry is found, so par_data is
            // never null past this point.
            if (par_data == null) {
                par_data = dependentPracticeDataVar;
            }
            if (dependentPracticeDataVar.isIs_roleplay()) {
                ViewType mview = getView("checking", groupPos, dependentPracticeDataVar, dependentPracticeDataVar.getPractice_raw_dataList().get(groupPos), dependentTaskDataVar, null, dependentFlag, par_data, dependentPracticeDataVar.getQuestiontype().toLowerCase(), (groupPos1, qType, progresslay) -> {
                }, "practise");
                // set() overwrites in place, so the slot at groupPos must already exist in both
                // nested lists.
                viewListSM.get(task_pos).get(practise_pos).set(groupPos, mview);
                praticeAllviewList.get(task_pos).get(practise_pos).set(groupPos, practice_all_view);
            } else if (dependentPracticeDataVar.getQuestiontype().equals("speaking_multiple_up") || dependentPracticeDataVar.getQuestiontype().contains("clock") || viewListSM.get(task_pos).get(practise_pos).get(groupPos) == null || (dependentPracticeDataVar.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2))) {
                if (dependentPracticeDataVar.isIs_dependent()) {
                    if (par_data == null) {
                        return;
                    }
                }
                // A non-roleplay view is always built from raw data 0 but stored at groupPos.
                ViewType mview = getView("checking", 0, dependentPracticeDataVar, dependentPracticeDataVar.getPractice_raw_dataList().get(0), dependentTaskDataVar, null, dependentFlag, par_data, dependentPracticeDataVar.getQuestiontype().toLowerCase(), (groupPos1, qType, progresslay) -> {
                }, "practise");
                viewListSM.get(task_pos).get(practise_pos).set(groupPos, mview);
                praticeAllviewList.get(task_pos).get(practise_pos).set(groupPos, practice_all_view);
            }

            setDepView(layout, view, task_pos, practise_pos, dependentPracticeDataVar, groupPos);
        });
    }

    private void loadGroupItemView(int groupPos, String qType, LinearLayout layout, TextView view) {
        this.backToGroupSM.setVisibility(View.VISIBLE);
        // The dependent view is rebuilt per group only when the dependency is active and is itself
        // roleplay.
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            this.dependent_practise_containerSM.removeAllViewsInLayout();
            this.dependent_practise_containerSM.requestLayout();
            this.groupdpvtype = viewListSM.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos);
            // The dependent group view is rebuilt when the slot is empty or its root has no
            // children. The cast requires the stored view to be a ViewGroup.
            if (groupdpvtype == null || ((ViewGroup) groupdpvtype.getView()).getChildCount() == 0) {
                this.groupdpvtype = getView("checking", groupPos, dependent_practice_data, dependent_practice_data.getPractice_raw_dataList().get(groupPos), dependent_task_data, this.depViewSM, dependentFlag, dependent_practice_data, dependent_practice_data.getQuestiontype().toLowerCase(), (groupPos1, qType1, progressLay) -> {
                }, "practise");
                praticeAllviewList.get(dependent_task_pos).get(dependent_practise_pos).set(groupPos, practice_all_view);
            }
            groupdpvtype.setSubViewVisibleGone(View.VISIBLE);
            if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                groupdpvtype.setView(disableEnableSubmit(1, groupdpvtype, View.GONE));
            }
            this.groupDepviewSM = new RelativeLayout(this);
            groupDepviewSM.addView(groupdpvtype.getView(), this.vsdparams);
            manageDependencyLay(1, groupPos, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            if (!dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
                // Lay a clickable overlay over the dependent view once it has been measured
                new Handler().postDelayed(() -> {
                    this.groupDepviewSM.removeAllViews();
                    View sView = groupdpvtype.getView();
                    this.groupDepviewSM.addView(sView, this.vsdparams);
                    RelativeLayout nestedScrollView = new RelativeLayout(this);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sView.getMeasuredWidth(), sView.getMeasuredHeight());
                    nestedScrollView.setClickable(true);
                    nestedScrollView.setLayoutParams(param);
                    this.groupDepviewSM.addView(nestedScrollView);
                }, 100);
            }
            if (this.groupDepviewSM != null) {
                this.dependent_practise_containerSM.addView(this.groupDepviewSM);
                this.dependent_practise_containerSM.setLayoutParams(this.deptableLayparams);
                this.dependent_practise_containerSM.requestLayout();
                if (current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                    hideShowDependencySM(1);
                    hideshowDependencySM.setVisibility(View.VISIBLE);
                }
            }

            // This is the same reset as in setDepView, plus the parentextra questions-and-answers
            // type.
            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                dependentFlag = -1;
            }
        }
        this.practise_containerSM.removeAllViews();
        String group_option = current_practice_dataSM.getGroupArray().get(groupPos);
        // Double quotes are removed from the group label before it is shown.
        if (group_option.contains("\"")) {
            group_option = group_option.replaceAll("\"", "");
        }
        this.groupSelTxtSM.setText(group_option);

        // groupPosSM is updated before it is used as the index for the remove/add below.
        this.groupPosSM = groupPos;
        this.current_practise_raw_dataSM = current_practice_dataSM.getPractice_raw_dataList().get(groupPos);
        this.practise_containerSM.removeAllViews();

        this.curRawViewListSM.remove(this.groupPosSM);
        this.cur_practise_raw_all_viewSM.remove(this.groupPosSM);

        this.curRawViewListSM.add(this.groupPosSM,
                getView("checking", groupPos, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM, this.depViewSM, dependentFlag, dependent_practice_data, qType.toLowerCase(), (groupPos1, qType1, progresslay) -> {
                }, "practise"));
        this.cur_practise_raw_all_viewSM.add(groupPosSM, practice_all_view);
        // The updated inner list is written back so that cur_practise_all_view holds it at
        // pracice_pos.
        this.cur_practise_all_view.set(pracice_pos, this.cur_practise_raw_all_viewSM);

        this.practise_containerSM.addView(this.curRawViewListSM.get(this.groupPosSM).getView());
        this.practise_containerSM.setLayoutParams(this.tableLayparams);
        this.practise_containerSM.requestLayout();

    }
}
