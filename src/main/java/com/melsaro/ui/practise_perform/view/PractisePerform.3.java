package com.melsaro.ui.practise_perform.view;

import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.CustomDialog;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;

import java.util.ArrayList;

public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {
    TextView groupSelTxt, tvSelGroupTxtSimple,tvSelGroupTxtDependent;
    TextView tvPractiseQuestion;

    LinearLayout practise_container;

    LinearLayout linCourseMain;
    LinearLayout linCourseWeb;
    LinearLayout linPractiseMain;
    LinearLayout hideCourse;
    LinearLayout linPractiseLay;
    LinearLayout linGkLay;
    LinearLayout linSimpleLay,linDependentLay;
    LinearLayout linPractiseView;
    LinearLayout linPractiseContainerSimple,linPractiseContainerDependent;

    NestedScrollView nsDependentPractiseContainer;

    CardView cvPractiseBook;
    ImageView ivShareCourseBook,ivSharePractise;

    CardView backToGroup;

    View.OnClickListener groupBackClickListener;
    CardView cvBackToGroupSimple,cvBackToGroupDependent;

    CardView cvHideShowDependency;

    ArrayList<String> practice_lst;

    ArrayList<ViewType> curRawViewList;

    /**
     * Indexed [practice][group] for the current task. viewList is [task][practice][group] and
     * holds every task's views. The all-view lists follow the same shape.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;

    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;

    RecyclerView rvPractise;

    RelativeLayout.LayoutParams vsdparams;

    /**
     * A touch counts as a tap only if it lifts within MAX_TOUCH_DURATION (100 ms of event time) of
     * the last ACTION_DOWN.
     */
    long m_DownTime = 0,MAX_TOUCH_DURATION = 100;

    CustomDialog customDialog;

    /**
     * These hold the read-only parent views. They are emptied and nulled each time a practice is
     * loaded.
     */
    RelativeLayout depView = null;
    RelativeLayout groupDepview = null;

    /**
     * Shows the task at pos. It resets the group selection and points the current view lists at
     * that task's entries. The pane layout is chosen from the lowercased task title.
     */
    private void Set_Task(int pos) {
        backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = task_dataArrayList.get(pos);
        curViewList = viewList.get(pos);
        cur_practise_all_view = praticeAllviewList.get(pos);
        pracice_pos = current_task_data.getPracise_pos();
        current_practice_data = null;
        practice_lst = new ArrayList<>();

        // setLayout first hides every pane. For titled tasks the call below replaces this default
        // practice layout, while other tasks keep it.
        setLayout("practice");

        if (current_task_data.getTtitle().toLowerCase().equals("grammar practice") || current_task_data.getTtitle().toLowerCase().equals("assessment") ) {
            setLayout(current_task_data.getTtitle().toLowerCase());
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int pra = 0; pra <= current_task_data.getPractice_dataArrayList().size() - 1; pra++) {
                    practice_lst.add("Task " + (pra + 1));
                }
                // pracice_pos comes from the task data and must be a valid index into its practice
                // list. It is read only when that list is not empty.
                current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
                tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                linPractiseView.setVisibility(View.VISIBLE);
            } else {
                linPractiseView.setVisibility(View.GONE);
            }
            // The selector strip appears only with two or more practices. Its adapter is set
            // anyway, with pracice_pos as the selected item.
            if (practice_lst.size() > 1) {
                rvPractise.setVisibility(View.VISIBLE);
            } else {
                rvPractise.setVisibility(View.GONE);
            }
            rvPractise.setAdapter(new Practice_number_adapter(PractisePerform.this, practice_lst, pracice_pos));
            rvPractise.setLayoutManager(new LinearLayoutManager(PractisePerform.this, LinearLayoutManager.HORIZONTAL, false));
        } else if (current_task_data.getTtitle().toLowerCase().equals("grammar key")) {
            setLayout(current_task_data.getTtitle().toLowerCase());
            WebView web_course_book = new WebView(this);
            web_course_book.setVerticalScrollBarEnabled(false);
            web_course_book.setHorizontalScrollBarEnabled(false);
            web_course_book.getSettings().setBuiltInZoomControls(true);
            web_course_book.getSettings().setDisplayZoomControls(false);
            web_course_book.getSettings().setJavaScriptEnabled(true);
            // Backslashes are stripped from the description before it is loaded as HTML, with
            // empty base and history URLs.
            web_course_book.loadDataWithBaseURL("", current_task_data.getDescription().replace("\\", ""), "text/html", "utf-8", "");
            linGkLay.removeAllViewsInLayout();
            linGkLay.addView(web_course_book);
        } else {
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int pra = 0; pra <= current_task_data.getPractice_dataArrayList().size() - 1; pra++) {
                    // Labels come from alphabets, so there must be at least as many entries in
                    // alphabets as there are practices.
                    practice_lst.add(alphabets[pra]);
                }
                current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
                tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                linPractiseView.setVisibility(View.VISIBLE);
            } else {
                linPractiseView.setVisibility(View.GONE);
            }
            if (practice_lst.size() > 1) {
                rvPractise.setVisibility(View.VISIBLE);
            } else {
                rvPractise.setVisibility(View.GONE);
            }
            rvPractise.setAdapter(new Practice_number_adapter(PractisePerform.this, practice_lst, pracice_pos));
            rvPractise.setLayoutManager(new LinearLayoutManager(PractisePerform.this, LinearLayoutManager.HORIZONTAL, false));

            WebView web_course_book = new WebView(this);
            web_course_book.setVerticalScrollBarEnabled(false);
            web_course_book.setHorizontalScrollBarEnabled(false);
            web_course_book.getSettings().setBuiltInZoomControls(true);
            web_course_book.getSettings().setDisplayZoomControls(false);
            web_course_book.getSettings().setJavaScriptEnabled(true);
            web_course_book.loadDataWithBaseURL("", current_task_data.getDescription().replace("\\", ""), "text/html", "utf-8", "");
            linCourseWeb.removeAllViewsInLayout();
            // The course book is hidden only when the current practice asks for that. A task with
            // no practices always shows it.
            if (current_practice_data != null){
                    if(!current_practice_data.isHide_coursebook()){
                        linCourseWeb.addView(web_course_book);
                    }
            }else {
                linCourseWeb.addView(web_course_book);
            }
            // A short tap on an image in the course book opens it in a dialog
            web_course_book.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_DownTime = event.getEventTime();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Only short taps on an image with a non-blank, valid URL open the dialog.
                    if (event.getEventTime() - m_DownTime <= MAX_TOUCH_DURATION) {
                        WebView.HitTestResult hr = web_course_book.getHitTestResult();
                        if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            if (hr.getExtra() != null) {
                                String tempUrl = hr.getExtra();
                                if (!tempUrl.trim().isEmpty())
                                    if (URLUtil.isValidUrl(tempUrl)) {
                                        customDialog.showImage(tempUrl, null, 0, 0);
                                    }
                            }
                        }
                    }
                }
                // Returning false lets the WebView still scroll and zoom on the same events.
                return false;
            });
        }
    }

    /**
     * Hides every pane, then shows those for the given type. An unknown type leaves them all
     * hidden, apart from the practice share icon.
     */
    private void setLayout(String type) {
        linCourseMain.setVisibility(View.GONE);
        linPractiseMain.setVisibility(View.GONE);
        linPractiseLay.setVisibility(View.GONE);
        linGkLay.removeAllViewsInLayout();
        linGkLay.setVisibility(View.GONE);
        ivSharePractise.setVisibility(View.VISIBLE);
        cvPractiseBook.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        int pos;
        switch (type) {
            case "grammar practice":
                pos = 1;
                break;
            case "practice":
                pos = 0;
                break;
            case "grammar key":
                pos = 3;
                break;
            case "assessment":
                pos = 2;
                break;
            default:
                pos = -1;
                break;
        }
        switch (pos) {
            case 0: //practice
                ivSharePractise.setVisibility(View.VISIBLE);
                linPractiseMain.setVisibility(View.VISIBLE);
                linPractiseLay.setVisibility(View.VISIBLE);
                cvPractiseBook.setVisibility(View.VISIBLE);
                // In this branch params is never applied. The weights below set the widths: course
                // 6 and practice 3.5 out of 9.5, so the course book takes about 63% of the row.
                params.weight = 6f;
                linPractiseMain.setVisibility(View.VISIBLE);
                ivShareCourseBook.setRotation(0);
                ivSharePractise.setRotation(0);
                float scale = getResources().getDisplayMetrics().density;
                int dpMargin = (int) ((getResources().getDimension(R.dimen._2sdp) * scale) + 0.5f);

                params.weight = 6f;
                linCourseMain.setVisibility(View.VISIBLE);
                linPractiseMain.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams paramsCourse = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                paramsCourse.setMargins(0, 0, dpMargin, 0);
                linCourseMain.setLayoutParams(paramsCourse);

                LinearLayout.LayoutParams paramsPractise = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
                paramsPractise.setMargins(dpMargin, 0, 0, 0);
                linPractiseMain.setLayoutParams(paramsPractise);
                break;
            // Grammar practice falls through to assessment, so both use the same layout.
            case 1:
                //for grammar practice
            case 2:
                //for assessment
                linPractiseMain.setVisibility(View.VISIBLE);
                linPractiseLay.setVisibility(View.VISIBLE);
                ivSharePractise.setVisibility(View.INVISIBLE);
                // Width 0 with weight 9.5 makes the practice pane alone fill the row. This equals
                // the 6 + 3.5 split used for practice tasks.
                params.weight = 9.5f;
                linPractiseMain.setLayoutParams(params);
                break;
            case 3: //grammar key
                linPractiseMain.setVisibility(View.VISIBLE);
                linGkLay.setVisibility(View.VISIBLE);
                ivSharePractise.setVisibility(View.INVISIBLE);
                params.weight = 9.5f;
                linPractiseMain.setLayoutParams(params);
                break;
        }
    }

    /**
     * Loads the current practice into the simple layout. If it depends on another practice and
     * checkDependency allows it, the dependent layout is used instead, with the parent's view
     * shown read-only above. Either way the container, back button and group label are chosen
     * before the practice view is added.
     */
    private void checkGroupOrSingle() {
        groupPos = 0;
        underlinecolor = "";
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();
        // This is shared by every read-only parent view added to depView and groupDepview.
        vsdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        runOnUiThread(() -> {

            if(depView != null){
                depView.removeAllViewsInLayout();
                depView = null;
            }

            if(groupDepview != null){
                groupDepview.removeAllViewsInLayout();
                groupDepview = null;
            }

            // dependentFlag is -1 while no parent view is in use. getDependetView and
            // loadGroupItemView later set it to 1 when a parent view was attached or the parent is
            // a roleplay, and to 2 when no cached parent view exists.
            dependentFlag = -1;

            linSimpleLay.setVisibility(View.VISIBLE);
            linDependentLay.setVisibility(View.GONE);

            linPractiseContainerSimple.removeAllViewsInLayout();

            nsDependentPractiseContainer.removeAllViewsInLayout();
            nsDependentPractiseContainer.requestLayout();
            nsDependentPractiseContainer.setVisibility(View.VISIBLE);
            linPractiseContainerDependent.removeAllViewsInLayout();

            practise_container = linPractiseContainerSimple;
            backToGroup = cvBackToGroupSimple;

            groupSelTxt = tvSelGroupTxtSimple; // Default view for simple

            if (current_practice_data.isIs_dependent()) {
                getDependency(current_practice_data.getDependent_practise_id());
                // A parent practice in the same task reuses the loaded task data.
                if (dependent_task_pos == task_postion) {
                    dependent_task_data = current_task_data;
                } else {
                    dependent_task_data = task_dataArrayList.get(dependent_task_pos);
                }
                dependent_practice_data = (Practice_Data) dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                if (checkDependency(current_practice_data.getDependency_type())) {

                    linSimpleLay.setVisibility(View.GONE);
                    linDependentLay.setVisibility(View.VISIBLE);

                    backToGroup = cvBackToGroupDependent;
                    groupSelTxt = tvSelGroupTxtDependent;

                    // For a "double" dependency the parent itself depends on another practice.
                    // That practice is found from the parent's dependent id, split on "_". Fields
                    // three and four are 1-based and become 0-based indexes into viewList. For
                    // example, "a_b_3_2" selects viewList.get(2).get(1). The id must have at least
                    // four fields, and those two must be numeric.
                    if (current_practice_data.getDependency_type().contains("double")) {
                        String dep_Id = dependent_practice_data.getDependent_practise_id();
                        String dep_ids[] = dep_Id.trim().split("_");
                        int dep_group = Integer.valueOf(dep_ids[2]);
                        dep_group = dep_group - 1;
                        int dep_grpslq = Integer.valueOf(dep_ids[3]);
                        dep_grpslq = dep_grpslq - 1;
                        parent_dependent_practice_data = ((Practice_Raw_Data) dependent_practice_data.getPractice_raw_dataList().get(groupPos)).getPracticeSubData().getDependent_practice_data();
                        getDependetView(dep_group, dep_grpslq, parent_dependent_practice_data);
                    } else {
                        getDependetView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                    }

                    // For speaking_multiple_up the parent view is never shown.
                    if(groupQtype.equals("speaking_multiple_up")){
                        nsDependentPractiseContainer.setVisibility(View.GONE);
                    }else {
                        if (depView != null) {
                            nsDependentPractiseContainer.addView(depView);
                            if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                hideShowDependency(1);
                                cvHideShowDependency.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // This container is switched only when the dependency check passed. Otherwise
                    // the simple container from above stays in use.
                    practise_container = linPractiseContainerDependent;
                }
            }
            backToGroup.setOnClickListener(groupBackClickListener);
            if(current_practice_data.isHide_coursebook()){
                hideCourse.setVisibility(View.VISIBLE);
            }else {
                hideCourse.setVisibility(View.GONE);
            }
            practise_container.removeAllViews();
            curRawViewList = curViewList.get(pracice_pos);
            cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
            // For a roleplay practice, groupPos is -1 while the group list is shown. board_game
            // builds a single view, and other roleplays get a group picker whose selection opens
            // that group.
            if (current_practice_data.isIs_roleplay()) {
                groupPos = -1;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                ViewType boardGameView = null;
                if (groupQtype.equals("board_game"))
                        boardGameView = getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (nextPractice, qname, groupPosition) -> loadGroupItemView(nextPractice, qname), "practise");
                else
                    boardGameView = getGroupView(current_practice_data.getGroupArray(), current_practice_data.getPractice_raw_dataList(), "testing", depView, (pos, qname, clickPos) -> loadGroupItemView(pos, groupQtype));

                practise_container.addView(boardGameView.getView());
                addSubmitListener();
            } else {
                groupPos = 0;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                backToGroup.setVisibility(View.GONE);
                current_practise_raw_data = (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(groupPos);
                ViewType temp_gv;


                // The cached view is reused only if it exists, the type is neither
                // speaking_multiple_up nor a clock type, and the practice does not need a freshly
                // built view to pair with its parent. Otherwise the view is rebuilt.
                if (!groupQtype.equals("speaking_multiple_up") &&
                        !groupQtype.contains("clock") &&
                        curRawViewList.get(groupPos) != null &&
                        !(current_practice_data.isIs_dependent() &&
                                (dependentFlag == -1 || dependentFlag == 2) &&
                                (current_practice_data.getDependency_type().contains("withdep") ||
                                        !current_practice_data.getDependency_type().contains("parentextra")))) {
                    practice_all_view = cur_practise_raw_all_view.get(groupPos);
                    practise_container.addView(curRawViewList.get(groupPos).getView());

                    practice_all_view.setCureentPracticeData(current_practice_data);
                    practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                    practice_all_view.setCureentTaskData(current_task_data);
                } else {
                    // The old entry is removed and the new one is inserted at the same index in
                    // both lists. This keeps list sizes and group indexes aligned, so
                    // curRawViewList.get(groupPos) and cur_practise_raw_all_view.get(groupPos)
                    // still describe the same group.
                    curRawViewList.remove(groupPos);
                    cur_practise_raw_all_view.remove(groupPos);

                    temp_gv = getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (nextPractice, qname, groupPosition) -> {
                    }, "practise");
                    curRawViewList.add(groupPos, temp_gv);
                    cur_practise_raw_all_view.add(groupPos, practice_all_view);
                    practise_container.addView(curRawViewList.get(groupPos).getView());
                }
                addSubmitListener();
            }
        });
    }

    /**
     * Takes the parent practice's cached view for the current group and hides its submit controls
     * and other parts. It stores the view back at the same index and wraps it in depView, so the
     * parent's answers appear above this practice. A roleplay parent gets no view here; the flag
     * is just set to 1, and the view is attached per group in loadGroupItemView.
     */
    private void getDependetView(int current_task_pos, int current_practise_pos, Practice_Data practice_data) {
        if (!(practice_data.isIs_roleplay())) {
            ViewType dependentView = viewList.get(current_task_pos).get(current_practise_pos).get(groupPos);
            if (dependentView != null) {
                dependentFlag = 1;
                // The view is removed here and re-inserted at the same index after its parts are
                // hidden, so the cached list keeps its size and order.
                viewList.get(current_task_pos).get(current_practise_pos).remove(groupPos);

                dependentView.setSubViewVisibleGone(0);
                dependentView.setView(disableEnableSubmit(0, dependentView, View.GONE));

                if(practice_data.getQuestiontype().contains("reading_total_blanks_edit")){
                    dependentView.setView(disableEnableSubmit(4, dependentView, View.GONE));
                }

                if(((Practice_Raw_Data) practice_data.getPractice_raw_dataList().get(groupPos)).getQuestion().contains("#%") && !practice_data.getQuestiontype().toLowerCase().contains("multi_color")){
                    dependentView.setView(disableEnableSubmit(3, dependentView, View.GONE));
                }

                if(practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")){
                    dependentView.setView(disableEnableSubmit(1, dependentView, View.GONE));
                }

                if(practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")){
                    dependentView.setView(disableEnableSubmit(2, dependentView, View.GONE));
                }

                viewList.get(current_task_pos).get(current_practise_pos).add(groupPos, dependentView);
                manageDependencyLay(1, groupPos, praticeAllviewList, current_task_pos, current_practise_pos, practice_data);
                depView = new RelativeLayout(PractisePerform.this);
                depView.addView(dependentView.getView(), vsdparams);
                if (!(practice_data.getQuestiontype().toLowerCase().trim().contains("draw"))) {
                    // Re-add the measured view and cover it with a clickable layer so it cannot be edited
                    new Handler().postDelayed(() -> {
                        depView.removeAllViews();
                        View view = viewList.get(current_task_pos).get(current_practise_pos).get(groupPos).getView();
                        view.forceLayout();
                        view.requestLayout();

                        depView.addView(view, vsdparams);

                        RelativeLayout relativeLayout = new RelativeLayout(PractisePerform.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                        relativeLayout.setClickable(true);
                        relativeLayout.setLayoutParams(layoutParams);
                        depView.addView(relativeLayout);

                    }, 100);
                }
                // For these dependency types the flag returns to -1, even though depView is still
                // built and shown.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")
                ) {
                    dependentFlag = -1;
                }
            } else {
                dependentFlag = 2;
            }
        } else {
            dependentFlag = 1;
        }
    }

    /**
     * Runs when a group is picked from a roleplay practice. If the parent practice is also a
     * roleplay and was attached, its view for the same group is shown read-only above. The group's
     * own view is then rebuilt and cached.
     */
    private void loadGroupItemView(int groupPosition, String qtype) {

        backToGroup.setVisibility(View.VISIBLE);
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            nsDependentPractiseContainer.removeAllViewsInLayout();
            nsDependentPractiseContainer.requestLayout();
            ViewType temp_dgv = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPosition);
            // A missing or empty parent view for this group means there is nothing to show, so the
            // flag becomes 2 and the read-only block is skipped.
            if (temp_dgv == null || ((ViewGroup) temp_dgv.getView()).getChildCount() == 0) {
                dependentFlag = 2;
            } else {

                temp_dgv.setSubViewVisibleGone(0);
                temp_dgv.setView(disableEnableSubmit(0, temp_dgv, View.GONE));

                if(dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")){
                    temp_dgv.setView(disableEnableSubmit(4, temp_dgv, View.GONE));
                }

                if(((Practice_Raw_Data) dependent_practice_data.getPractice_raw_dataList().get(groupPosition)).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")){
                    temp_dgv.setView(disableEnableSubmit(3, temp_dgv, View.GONE));
                }

                if(dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")){
                    temp_dgv.setView(disableEnableSubmit(1, temp_dgv, View.GONE));
                }

                if(dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")){
                    temp_dgv.setView(disableEnableSubmit(2, temp_dgv, View.GONE));
                }

                manageDependencyLay(1, groupPosition, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                groupDepview = new RelativeLayout(PractisePerform.this);
                groupDepview.addView(temp_dgv.getView(), vsdparams);
                if (!(dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw"))) {
                    new Handler().postDelayed(() -> {
                                groupDepview.removeAllViews();
                                View view = temp_dgv.getView();
                                groupDepview.addView(view, vsdparams);

                                RelativeLayout relativeLayout = new RelativeLayout(PractisePerform.this);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        view.getMeasuredWidth(), view.getMeasuredHeight());
                                relativeLayout.setLayoutParams(layoutParams);
                                relativeLayout.setClickable(true);

                                groupDepview.addView(relativeLayout);
                            }, 100
                    );
                }

                // groupDepview was just assigned, so this block always runs here.
                if (groupDepview != null) {
                    nsDependentPractiseContainer.addView(groupDepview);
                    if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                        hideShowDependency(1);
                        cvHideShowDependency.setVisibility(View.VISIBLE);
                    }
                }
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")
                ) {
                    dependentFlag = -1;
                }
            }
        }
        // Surrounding quotes in group names are stripped for display. For example, "Group A" with
        // its quotes becomes Group A.
        String groupName = (String) current_practice_data.getGroupArray().get(groupPosition);
        if(groupName.contains("\"")){
            groupName = groupName.replaceAll("\"", "");
        }
        groupSelTxt.setText(groupName);

        groupPos = groupPosition;
        groupQtype = qtype.toLowerCase();
        current_practise_raw_data = (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(groupPos);

        practise_container.removeAllViewsInLayout();

        // The group's view is rebuilt on every selection. It replaces the cached entry at the same
        // index in both lists.
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);

        ViewType viewType = getView(getFromValue("testing", current_practise_raw_data), groupPosition, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, qtype.toLowerCase(), (pos, qname, clickPos) -> {
        }, "practise");

        curRawViewList.add(groupPos, viewType);
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        addSubmitListener();
    }

}
