package com.melsaro.activity;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;

import io.realm.RealmResults;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The fields ending in SM belong to the self-marking preview that Set_TaskClassMark inflates into
 * prevLin.
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {
    Task_Data current_task_dataSM;
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_viewSM;
    Practice_Raw_Data current_practise_raw_dataSM;
    Practice_Data current_practice_dataSM;
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    LinearLayout practise_containerSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    View.OnClickListener groupBackClickListenerSM;
    LinearLayout.LayoutParams tableLayparams;
    r_topics rtopic;
    ArrayList<ViewType> curRawViewListSM;
    int groupPosSM;
    TextView groupSelTxtSM;
    RealmResults<r_topics> rTopics;
    NestedScrollView nestedscrollview;
    /**
     * Holds the value the next tap on the dependency toggle passes to the hide/show method.
     */
    int hideShowCSM = 0;
    LinearLayout simpleLay;
    LinearLayout dependentLay;
    LinearLayout simpleLaySM;
    LinearLayout dependentLaySM;
    CardView hideshowDependency;
    TextView hideshowdepTxtSM;
    CardView hideshowDependencySM;
    NestedScrollView dependent_practise_containerSM;
    TextView groupSelTxtSimple;
    TextView groupSelTxtDependent;
    TextView groupSelTxtDependentSM;
    TextView groupSelTxtSimpleSM;
    CardView backToGroupSM;
    CardView backToGroupSimpleSM;
    CardView backToGroupDependentSM;
    LinearLayout.LayoutParams deptableLayparams;
    RelativeLayout.LayoutParams vsdparams;
    LinearLayout practise_container_simpleSM;
    RelativeLayout depViewSM = null, groupDepviewSM = null;
    LinearLayout practise_container_dependentSM;
    LinearLayout practise_container;
    private LinearLayout classAnsLin;
    NestedScrollView dependent_practise_container;
    /**
     * True while no preview is open.
     */
    private boolean backpressed = true;
    private LinearLayout prevMainLin;
    private LinearLayout prevLin;

    /**
     * Builds the self-marking preview for the practice at task_postion and pracice_pos, shows it,
     * and sets backpressed to false. The close button undoes each of these steps.
     */
    private void Set_TaskClassMark(int taskPosition, int practicePosition) {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.preview_student_self_marking_layout, null);
        ImageView snback = customLayout.findViewById(R.id.close_dialog_img);
        snback.setOnClickListener(v -> {
            clearData(0);
            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
            backpressed = true;
        });
        TextView snmqtitle = customLayout.findViewById(R.id.qtitle_txt);
        LinearLayout answerslay = customLayout.findViewById(R.id.answers_lin);
        TextView answerstxt = customLayout.findViewById(R.id.answersTxt);
        EditText edtMarks = customLayout.findViewById(R.id.edtMarks);
        TextView marks_total = customLayout.findViewById(R.id.marks_total);
        LinearLayout mark_lay = customLayout.findViewById(R.id.marking_lay);
        try {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", task_dataArrayList.get(task_postion).getTaskid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null query result falls back to a new r_tasks so the topic lookup still has an object
        // to read.
        rtask = (rTasks == null) ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e("" + rTasks);
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e("" + rTopics);
        rtopic = (rTopics == null) ? new r_topics() : rTopics.get(0);
        // This block only logs, so a bad alphabet index is printed and the preview still opens.
        try {
            String letters = alphabets[pracice_pos];
            rtopic.getSorting();
            rtask.getSorting();
            Timber.d(rtopic.getTitle() + rtask.getTitle() + letters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        practise_container_simpleSM = customLayout.findViewById(R.id.practise_container);
        practise_container_dependentSM = customLayout.findViewById(R.id.container);
        dependent_practise_containerSM = customLayout.findViewById(R.id.dependent_practise_container);
        backToGroupSimpleSM = customLayout.findViewById(R.id.backTogroupSimple);
        groupSelTxtSimpleSM = customLayout.findViewById(R.id.groupSelTxtSimple);
        backToGroupDependentSM = customLayout.findViewById(R.id.backTogroupDependent);
        groupSelTxtDependentSM = customLayout.findViewById(R.id.groupSelTxtDependent);
        simpleLaySM = customLayout.findViewById(R.id.simpleLay);
        dependentLaySM = customLayout.findViewById(R.id.dependentLay);
        nestedscrollview = customLayout.findViewById(R.id.nestedscrollview);
        hideshowDependencySM = customLayout.findViewById(R.id.hideshowDependency);
        hideshowdepTxtSM = customLayout.findViewById(R.id.hideshowDependencyTxt);
        // Start with the simple layout's controls. checkGroupOrSingle swaps in the dependent ones
        // when a dependency applies.
        backToGroupSM = backToGroupSimpleSM;
        groupSelTxtSM = groupSelTxtSimpleSM;
        backToGroupSM.setVisibility(View.GONE);
        groupPosSM = 0;
        // The same task_postion indexes all three lists, so they must line up per task.
        current_task_dataSM = task_dataArrayListSM.get(task_postion);
        curViewListSM = viewListSM.get(task_postion);
        cur_practise_all_viewSM = praticeAllviewListSM.get(task_postion);
        current_practice_dataSM = current_task_dataSM.getPractice_dataArrayList().get(pracice_pos);
        /**set marks**/
        marks_total.setText(current_practice_dataSM.getMark());
        snmqtitle.setText(Html.fromHtml(current_practice_dataSM.getQuestiontitle()));
        if (current_practice_dataSM.isIs_roleplay()) {
            snback.setVisibility(View.VISIBLE);
        } else {
            snback.setVisibility(View.GONE);
        }
        /**set marks**/
        mark_lay.setVisibility(View.VISIBLE);
        // The marking area is shown by default, and only "no_marking" hides it. A switch on a null
        // String throws NullPointerException.
        switch (current_practice_dataSM.getMarkingmethod()) {
            case "no_marking":
                mark_lay.setVisibility(View.GONE);
                break;
        }
        edtMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An entry above the practice's total mark is cleared and the hint becomes "00".
                // With a mark of "10", typing "12" clears the field. Both sides go through
                // Integer.parseInt, so non-numeric or out-of-int-range text here or in getMark()
                // throws.
                if (!s.toString().isEmpty() && (Integer.parseInt(s.toString()) > Integer.parseInt(current_practice_dataSM.getMark()))) {
                    // Clearing calls this watcher again with empty text, and the isEmpty check
                    // lets that pass without parsing.
                    edtMarks.getText().clear();
                    edtMarks.setHint("00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        groupBackClickListenerSM = v -> {
            clearData(0);
            backToGroupSM.setVisibility(View.GONE);
            checkGroupOrSingle(answerslay, answerstxt);
        };
        checkGroupOrSingle(answerslay, answerstxt);
        hideshowDependencySM.setOnClickListener(v -> {
            hideShowDependency(hideShowCSM);
        });
        // The preview is attached only after every view and listener is set up.
        prevLin.removeAllViewsInLayout();
        prevLin.addView(customLayout);
        prevMainLin.setVisibility(View.VISIBLE);
        backpressed = false;
    }

    /**
     * Must run before Set_TaskClassMark, which uses prevLin and prevMainLin.
     */
    private void classMarkinginit() {
        prevMainLin = findViewById(R.id.prevmainLin);
        prevLin = findViewById(R.id.prevLin);
    }

    /**
     * Resets to group 0 and rebuilds the preview on the UI thread. groupQtype is lowercased, so
     * the type checks below compare against lowercase literals.
     */
    private void checkGroupOrSingle(LinearLayout answerslay, TextView answerstxt) {
        groupPosSM = 0;
        groupQtype = current_practice_dataSM.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        runOnUiThread(() -> {
            // A view can have only one parent. Detaching the old dependency holders frees their
            // children so setDepView can add the same cached views to a new RelativeLayout.
            if (depViewSM != null) {
                depViewSM.removeAllViewsInLayout();
                depViewSM = null;
            }
            if (groupDepviewSM != null) {
                groupDepviewSM.removeAllViewsInLayout();
                groupDepviewSM = null;
            }
            // -1 means no dependency view is attached yet, and setDepView sets 1 when it attaches
            // one.
            dependentFlag = -1;
            simpleLaySM.setVisibility(View.VISIBLE);
            dependentLaySM.setVisibility(View.GONE);
            practise_container_simpleSM.removeAllViews();
            dependent_practise_containerSM.removeAllViewsInLayout();
            dependent_practise_containerSM.requestLayout();
            dependent_practise_containerSM.setVisibility(View.VISIBLE);
            practise_container_dependentSM.removeAllViewsInLayout();
            practise_containerSM = practise_container_simpleSM;
            backToGroupSM = backToGroupSimpleSM;
            groupSelTxtSM = groupSelTxtSimpleSM;
            if (current_practice_dataSM.isIs_dependent()) {
                getDependency
                        (
                                current_practice_dataSM.getDependent_practise_id()
                        );
                // A dependency in the same task reuses the already selected task data instead of
                // looking it up again.
                dependent_task_data = (dependent_task_pos == task_postion) ? current_task_dataSM : task_dataArrayListSM.get(dependent_task_pos);
                dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                if (checkDependency(current_practice_dataSM.getDependency_type())) {
                    simpleLaySM.setVisibility(View.GONE);
                    dependentLaySM.setVisibility(View.VISIBLE);
                    nestedscrollview.fullScroll(View.FOCUS_UP);
                    backToGroupSM = backToGroupDependentSM;
                    groupSelTxtSM = groupSelTxtDependentSM;
                    /***
                     * **Is it Double Dependency
                     */
                    if (current_practice_dataSM.getDependency_type().contains("double")) {
                        // The id is split on "_". Parts 2 and 3 are 1-based task and practice
                        // positions, so "a_b_3_2" gives tpos 2 and ppos 1. An id with fewer than
                        // four parts, or a non-numeric part there, throws.
                        String ids[] = dependent_practice_data.getDependent_practise_id().trim().split("_");
                        int tpos = Integer.valueOf(ids[2]);
                        tpos--;
                        int ppos = Integer.valueOf(ids[3]);
                        ppos--;
                        // The parent-of-parent data comes from the current group's sub data, and
                        // getpreviewparentofparentdata is the fallback when that is null.
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPosSM).getPracticeSubData().getDependent_practice_data();
                        if (parent_dependent_practice_data == null) {
                            parent_dependent_practice_data = getpreviewparentofparentdata(dependent_practice_data, task_dataArrayList);
                        }
                        setDepView(answerslay, answerstxt, tpos, ppos, parent_dependent_practice_data, groupPosSM);
                    } else {
                        setDepView(answerslay, answerstxt, dependent_task_pos, dependent_practise_pos, dependent_practice_data, groupPosSM);
                    }
                    if (groupQtype.equals("speaking_multiple_up")) {
                        dependent_practise_containerSM.setVisibility(View.GONE);
                    } else {
                        // depViewSM is still null when setDepView took the roleplay or getOView
                        // path, so nothing is added.
                        if (depViewSM != null) {
                            dependent_practise_containerSM.addView(depViewSM);
                            dependent_practise_containerSM.setLayoutParams(deptableLayparams);
                            dependent_practise_containerSM.requestLayout();
                            // Starting with 1 makes this type open collapsed, so the first tap on
                            // the toggle passes 0 and shows it.
                            if (current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                                hideShowDependencySM(1);
                                hideshowDependencySM.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    practise_containerSM = practise_container_dependentSM;
                }
            }
            backToGroupSM.setOnClickListener(groupBackClickListenerSM);
            practise_containerSM.removeAllViews();
            // Views are sized to their content by default. The listed question types take the full
            // width.
            tableLayparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (groupQtype.equals("record_video") ||
                    groupQtype.equals("upload_ppt") ||
                    groupQtype.equals("writing") ||
                    groupQtype.contains("table") ||
                    groupQtype.contains("option") ||
                    groupQtype.contains("set_in_sequence")
                    ||
                    groupQtype.contains("multi_choice_question")
            ) {
                tableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            curRawViewListSM = curViewListSM.get(pracice_pos);
            cur_practise_raw_all_viewSM = cur_practise_all_view.get(pracice_pos);
            if (current_practice_dataSM.isIs_roleplay()) {
                // For roleplay, -1 marks that the group chooser is shown rather than a single
                // group.
                groupPosSM = -1;
                // board_game builds one checking view. Other roleplays build a group list whose
                // taps load the chosen group.
                ViewType viewType = ((groupQtype.equals("board_game")) ?
                        getView("checking", 0, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM, depViewSM, dependentFlag, dependent_practice_data, groupQtype,
                                (groupPos, groupTitle, QType) -> {
                                    loadGroupItemView(groupPos, groupTitle, answerslay, answerstxt);
                                }, "practise")
                        : getGroupView(current_practice_dataSM.getGroupArray(), current_practice_dataSM.getPractice_raw_dataList(), "checking", depViewSM, (groupPos, groupTitle, q_type) -> {
                    loadGroupItemView(groupPos, groupQtype, answerslay, answerstxt);
                }));
                practise_containerSM.addView(viewType.getView());
                practise_containerSM.setLayoutParams(tableLayparams);
                practise_containerSM.requestLayout();
            } else {
                groupPosSM = 0;
                backToGroupSM.setVisibility(View.GONE);
                current_practise_raw_dataSM = current_practice_dataSM.getPractice_raw_dataList().get(groupPosSM);
                // The cached view is rebuilt when the type needs a fresh one, when no view is
                // cached, or when a dependent practice has no attached dependency (flag -1 or 2)
                // and its type has "withdep" or lacks "parentextra".
                if (groupQtype.equals("speaking_multiple_up") ||
                        groupQtype.contains("clock") ||
                        (curRawViewListSM.get(groupPosSM) == null) ||
                        (current_practice_dataSM.isIs_dependent() && ((dependentFlag == -1) || (dependentFlag == 2)) &&
                                ((current_practice_dataSM.getDependency_type().contains("withdep")) ||
                                        (!current_practice_dataSM.getDependency_type().contains("parentextra")))
                        )
                ) {
                    // Removing and re-adding at groupPosSM keeps both lists the same length, so
                    // each index still matches its group.
                    curRawViewListSM.remove(groupPosSM);
                    cur_practise_raw_all_viewSM.remove(groupPosSM);
                    curRawViewListSM.add(groupPosSM, getView("checking", 0, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM, depViewSM, dependentFlag, dependent_practice_data, groupQtype, (groupPos, groupTitle, q_type) -> {
                    }, "practise"));
                    cur_practise_raw_all_viewSM.add(groupPosSM, practice_all_view);
                    practise_containerSM.addView(curRawViewListSM.get(groupPosSM).getView());
                    practise_containerSM.setLayoutParams(tableLayparams);
                    practise_containerSM.requestLayout();
                } else {
                    practise_containerSM.addView(curRawViewListSM.get(groupPosSM).getView());
                    practise_containerSM.setLayoutParams(tableLayparams);
                    practise_containerSM.requestLayout();
                    // A reused view is rebound to the current practice, raw data and task before
                    // it is used again.
                    practice_all_view = cur_practise_raw_all_viewSM.get(groupPosSM);
                    practice_all_view.setCureentPracticeData(current_practice_dataSM);
                    practice_all_view.setCureentPracticeRawData(current_practise_raw_dataSM);
                    practice_all_view.setCureentTaskData(current_task_dataSM);
                }
            }
            // A new WebView shows the answer key each time, replacing the previous one in
            // classAnsLin. Backslashes are stripped from the key before loading.
            WebView wv = new WebView(this);
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setDisplayZoomControls(false);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadDataWithBaseURL("", getHtmlStringForFileImage(current_practice_data.getAnswer_key().replace("\\", "")), "text/html", "utf-8", "");
            classAnsLin.removeAllViewsInLayout();
            classAnsLin.addView(wv);
        });
    }

    /**
     * 0 shows the dependency view and anything else hides it. hideShowCSM stores the value the
     * next tap passes: at 0 the view shows and 1 is stored, and the next tap passes 1 and hides
     * it.
     */
    private void hideShowDependencySM(long dependentFlag) {
        if (dependentFlag == 0L) {
            dependent_practise_containerSM.setVisibility(View.VISIBLE);
            hideShowCSM = 1;
            hideshowdepTxtSM.setText("Hide View");
            hideshowDependencySM.setCardBackgroundColor(getResources().getColor(R.color.Read_blue));
        } else {
            dependent_practise_containerSM.setVisibility(View.GONE);
            hideShowCSM = 0;
            hideshowdepTxtSM.setText("Show View");
            hideshowDependencySM.setCardBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    private void setDepView(LinearLayout answerslay, TextView answerstxt, int tpos, int ppos, Practice_Data depdata, int groupPos) {
        deptableLayparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (depdata.getQuestiontype().contains("table") ||
                depdata.getQuestiontype().contains("option")) {
            deptableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // A roleplay dependency only sets the flag and builds no view, so depViewSM stays null and
        // the caller adds nothing.
        if (!depdata.isIs_roleplay()) {
            ViewType curViewType = viewListSM.get(tpos).get(ppos).get(groupPos);
            if (curViewType != null) {
                dependentFlag = 1;
                // The edited view goes back in at the same index so later lookups by groupPos
                // still find it.
                viewListSM.get(tpos).get(ppos).remove(groupPos);
                curViewType.setSubViewVisibleGone(0);
                if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                    curViewType.setView(disableEnableSubmit(1, curViewType, View.GONE));
                }
                viewListSM.get(tpos).get(ppos).add(groupPos, curViewType);
                manageDependencyLay(1, groupPos, praticeAllviewList, tpos, ppos, depdata);
                depViewSM = new RelativeLayout(this);
                depViewSM.addView(curViewType.getView(), vsdparams);
                // Draw questions are left without the overlay, so they still get taps.
                if (!depdata.getQuestiontype().toLowerCase().trim().contains("draw")) {
                    // Re-attach the view once measured and cover it with a click-absorbing layer
                    new Handler().postDelayed(() -> {
                        depViewSM.removeAllViews();
                        View mm = viewListSM.get(tpos).get(ppos).get(groupPos).getView();
                        depViewSM.addView(mm, vsdparams);
                        RelativeLayout imgLay = new RelativeLayout(this);
                        RelativeLayout.LayoutParams imgLayparams = new RelativeLayout.LayoutParams(mm.getMeasuredWidth(), mm.getMeasuredHeight());
                        imgLay.setClickable(true);
                        imgLay.setLayoutParams(imgLayparams);
                        depViewSM.addView(imgLay);
                    }, 100);
                }
                // These types go back to -1 after the view is attached, so the caller's rebuild
                // check treats them like a practice with no dependent view.
                if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans")
                        || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                        || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")) {
                    dependentFlag = -1;
                }
            } else {
                // With no cached view at this position, the view is built through getOView.
                getOView(dependent_task_data, depdata, tpos, ppos, answerslay, answerstxt, groupPos);
            }
        } else {
            dependentFlag = 1;
        }
    }

}
