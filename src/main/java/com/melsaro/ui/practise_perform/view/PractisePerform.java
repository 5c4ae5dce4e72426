/*
 * Drives one topic's study screen: it downloads the topic's tasks and practices, parses each
 * practice's question, answer and option fields into Practice_Data and Practice_Raw_Data, and
 * keeps three lists aligned by task index (task data, cached ViewType lists and cached
 * Practice_All_View lists), each nested per practice and per group. Set_Task, checkGroupOrSingle
 * and loadGroupItemView choose what to show, reusing or rebuilding cached views, and a dependent
 * practice shows another practice's locked view above its own. removeAddTaskData has to run before
 * the shown task, practice or group changes, so the live view and answers are written back at
 * task_postion, pracice_pos and groupPos. Submits go through submit_answer and submitCallBack,
 * which move on to the next practice, the next task, a feedback form or a self-marking overlay
 * that openPreviewDialog and Set_TaskClassMark build from separate SM-suffixed lists.
 */
package com.melsaro.ui.practise_perform.view;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import com.google.android.material.transition.MaterialContainerTransform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.SummaryModel;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.DownloadImage;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen for one topic's tasks. It keeps three lists aligned by task index: task_dataArrayList,
 * viewList and praticeAllviewList. It also takes callbacks from the practice number adapter and
 * the task dialogs.
 * <p>
 * Screen for performing one practice of a task. Cached views are kept per task, per practice and
 * per group, and are swapped in place so their indexes stay aligned with the practice data lists.
 * <p>
 * Activity where a student works through practices, marks their own answers in an overlay panel
 * (prevMainLin/prevLin), sends marks and task feedback, and receives the review result through
 * send_review.
 * <p>
 * This part of the activity builds the "checking" views for the current practice. When the
 * practice depends on another one, it also shows that practice's view above it, taken from the
 * cached per-task, per-practice, per-group ViewType lists.
 * <p>
 * Activity that fetches practice previews from the server and rebuilds the nested task, practice
 * and view lists from each response. It also receives the number-adapter position callback and the
 * review-dialog callback.
 */
public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    /**
     * The back-to-group card in use right now. init and checkGroupOrSingle point it at
     * cvBackToGroupSimple, and a dependent layout switches it to cvBackToGroupDependent, so
     * visibility calls elsewhere reach whichever card is on screen.
     */
    CardView backToGroup;
    CardView backToGroupDependentSM;
    CardView backToGroupSM;
    CardView backToGroupSimpleSM;
    /**
     * Course, level and topic ids read from the launching intent in init. Every server request
     * here carries them.
     */
    String cid;
    private LinearLayout classAnsLin;
    ConnectionDetector connectionDetector;
    /**
     * Cached views of the current practice, one slot per group. checkGroupOrSingle fetches this
     * list from curViewList at pracice_pos, and removeAddTaskData writes it back there.
     */
    ArrayList<ViewType> curRawViewList;
    /**
     * Set only when openPreviewDialog starts a fresh preview (show_dialog true). It holds the
     * four-item array of task id, practice id, task index and practice index.
     */
    JSONArray curSelPractaskArray;
    /**
     * The overlay's counterpart of curViewList. Set_TaskClassMark takes it from viewListSM at
     * task_postion, and it is indexed [practice][group].
     */
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_viewSM;
    /**
     * Practice, raw group data and task that the marking overlay is rendering. They are kept apart
     * from current_practice_data and friends so the overlay does not disturb the working screen.
     */
    Practice_Data current_practice_dataSM;
    Practice_Raw_Data current_practise_raw_dataSM;
    Task_Data current_task_dataSM;
    CustomDialog customDialog;
    CardView cvAdd, cvMenu;
    CardView cvBackToGroupDependent;
    CardView cvBackToGroupSimple;
    CardView cvHideShowDependency, cvRefresh;
    CardView cvPractiseBook;
    LinearLayout dependentLaySM;
    NestedScrollView dependent_practise_containerSM;
    LinearLayout.LayoutParams deptableLayparams;
    DownloadImage downloadImage;
    FrameLayout frm_dialog;
    /**
     * Bound to whichever back-to-group card is active. It stores the open group's state and then
     * redraws the group list.
     */
    View.OnClickListener groupBackClickListener;
    /**
     * The overlay's back-to-group handler, made in Set_TaskClassMark. It redraws the overlay's
     * group list through checkGroupOrSingle(answers_lin, answersTxt).
     */
    View.OnClickListener groupBackClickListenerSM;
    /**
     * Group names of the roleplay practice parsed most recently in getData. Each Practice_Data
     * built in the same loop gets this reference.
     */
    ArrayList<String> groupNames;
    ArrayList<String> groupNamesSM;
    /**
     * Group index open in the marking overlay. It is 0 for a single practice and -1 while a
     * roleplay practice's group list shows, like groupPos on the main screen.
     */
    int groupPosSM;
    TextView groupSelTxt;
    TextView groupSelTxtDependentSM;
    TextView groupSelTxtSM;
    TextView groupSelTxtSimpleSM;
    /**
     * View of the dependent practice's group that the overlay's loadGroupItemView shows above the
     * current group. The delayed overlay runnable reads it back.
     */
    ViewType groupdpvtype;
    LinearLayout hideCourse;
    CardView hideshowDependencySM;
    TextView hideshowdepTxtSM;
    ImageView ivShareCourseBook, ivSharePractise, imgPlus, ivClose, ivReset;
    /**
     * While true, addSubmitListener greys out and disables reset, save and submit. init reads it
     * from preferences: the ges flag when the course title equals GES, ignoring case, and the aes
     * flag for any other title.
     */
    boolean isSaveSubmitDisable;
    String lid;
    LinearLayout linCourseMain;
    LinearLayout linCourseWeb;
    LinearLayout linDependentLay;
    LinearLayout linGkLay;
    LinearLayout linPractiseContainerDependent;
    LinearLayout linPractiseContainerSimple;
    LinearLayout linPractiseLay;
    LinearLayout linPractiseMain;
    LinearLayout linPractiseView;
    LinearLayout linPractiseViewAll;
    LinearLayout linSimpleLay;
    SummaryModel model;
    NestedScrollView nestedscrollview;
    NestedScrollView nsDependentLay;
    NestedScrollView nsDependentPractiseContainer;
    /**
     * Texts and image for the end-of-task dialog, filled in submitCallBack once every practice of
     * the task is complete. submitCallBackFilter hands it to Task_Dialogs.
     */
    JSONObject objfeedback;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    ArrayList<ViewType> practiceRawViewListSM;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Data> practice_dataArrayListSM;
    ArrayList<String> practice_lst;
    LinearLayout practise_container;
    LinearLayout practise_containerSM;
    LinearLayout practise_container_dependentSM;
    LinearLayout practise_container_simpleSM;
    Preferences preferences;
    /**
     * prevMainLin is the overlay wrapper, and prevLin is the container the marking layouts are
     * inflated into. They are shown by setting prevMainLin visible and closed by emptying prevLin
     * and hiding prevMainLin.
     */
    LinearLayout prevLin;
    LinearLayout prevMainLin;
    ProgDialog progDialog;
    RealmResults<r_skills> rSkills;
    RealmResults<r_topics> rTopics;
    r_topics rtopic;
    /**
     * rvTask lists the topic's tasks through TaskAdapter. rvPractise is the horizontal strip of
     * practice labels through Practice_number_adapter.
     */
    RecyclerView rvTask, rvPractise;
    LinearLayout simpleLaySM;
    /**
     * skills and skillsids start with an "All" entry and an empty id. The Notes copies have no
     * such entry and go to customDialog.setSkills.
     */
    ArrayList<String> skills;
    ArrayList<String> skillsNotes;
    ArrayList<String> skillsids;
    ArrayList<String> skillsidsNotes;
    /**
     * Overlay layout params: wrap_content by default, widened to match_parent for table-like
     * question types in the overlay's checkGroupOrSingle.
     */
    LinearLayout.LayoutParams tableLayparams;
    String tid;
    ArrayList<String> topicIds;
    ArrayList<String> topicNm;
    ArrayList<String> topic_list;
    ArrayList<String> topic_list_array;
    ArrayList<String> topicids;
    ArrayList<String> topicnames;
    TextView tvAdNotes;
    TextView tvAdSum;
    TextView tvAdVocab;
    TextView tvHideShowDependency;
    TextView tvPractiseQuestion;
    TextView tvSelGroupTxtDependent;
    TextView tvSelGroupTxtSimple;
    /**
     * match_parent by wrap_content params that every dependent view is added with inside its
     * RelativeLayout wrapper. checkGroupOrSingle rebuilds them on each pass.
     */
    RelativeLayout.LayoutParams vsdparams;
    RelativeLayout.LayoutParams vsdparamsSM;
    /**
     * Value the hide/show button passes to hideShowDependency next. 0 shows the dependent
     * container and stores 1; any other value hides it and stores 0, so taps alternate.
     */
    int hideShowC = 0;
    /**
     * Set by the reset action so the next removeAddTaskData stores null for the group's cached
     * view and the next display rebuilds it empty. removeAddTaskData clears it after use.
     */
    boolean isReset = false;
    /**
     * Set false while Set_TaskClassMark's overlay is open and back to true when it closes by
     * cancel or by a marks submit.
     */
    private boolean backpressed = true;
    int hideShowCSM = 0;
    /**
     * RelativeLayout wrappers around the dependent view in the overlay: depViewSM for the practice
     * and groupDepviewSM for a single roleplay group. Each checkGroupOrSingle pass empties them
     * and sets them to null.
     */
    RelativeLayout depViewSM = null;
    RelativeLayout groupDepviewSM = null;
    private String courseTitle = "";
    /**
     * Working lists for one task while getData parses it: viewList is [task][practice][group],
     * praciseViewList is [practice][group] and practiceRawViewList is [group]. The all-view lists
     * have the same shape, and null entries are placeholders until a view is built.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ViewType>> praciseViewList;
    ArrayList<ViewType> practiceRawViewList;
    ArrayList<ArrayList<Practice_All_View>> practice_all_views;
    ArrayList<Practice_All_View> practice_raw_all_views;

    /**
     * These hold the view lists of the task being shown. changeTask writes them back at
     * task_postion before switching.
     * Indexed [practice][group] for the current task. viewList is [task][practice][group] and
     * holds every task's views. The all-view lists follow the same shape.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;

    /**
     * Event time of the last ACTION_DOWN on the course book WebView. A release within
     * MAX_TOUCH_DURATION milliseconds (100) of it counts as a tap.
     */
    long m_DownTime = 0L;
    long MAX_TOUCH_DURATION = 100L;

    /**
     * Wrappers that hold the locked dependent view on the main screen. depView is for a whole
     * practice and groupDepview for one roleplay group; checkGroupOrSingle empties them and sets
     * them to null before building again.
     */
    RelativeLayout depView = null;
    RelativeLayout groupDepview = null;

    /**
     * Mirror of task_dataArrayList, viewList and praticeAllviewList for the marking overlay.
     * openPreviewDialog fills only the slots it fetches and leaves the other indexes null.
     */
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    ArrayList<ArrayList<Practice_All_View>> practice_all_viewsSM;
    ArrayList<ViewType> curRawViewListSM;
    ArrayList<Practice_All_View> practice_raw_all_viewsSM;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;




    /**
     * findIds must run before init, because init copies cvBackToGroupSimple and
     * tvSelGroupTxtSimple into backToGroup and groupSelTxt. setListeners attaches to the views
     * both steps prepare, and init can already queue the network loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise_perform);

        findIds();
        init();
        setListeners();
        classMarkinginit();

    }

    /**
     * Wires the toolbar, the floating add menu, the reset action, the note, summary and vocabulary
     * dialogs, the panel-split buttons and refresh. The handlers read shared state such as
     * groupPos, pracice_pos and current_practice_data when they run, not when they are attached.
     */
    private void setListeners() {
        ivClose.setOnClickListener(v -> {
            // The close button is unclickable for 300 ms after a tap, so a quick double tap cannot
            // open the exit confirmation twice.
            ivClose.setClickable(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> ivClose.setClickable(true), 300);
            onBackPressed();
        });
        AnimationUtils.loadAnimation(this, R.anim.button_rotate);
        AnimationUtils.loadAnimation(this, R.anim.rotate_backward);

        // hideShowC alternates between 0 and 1 inside hideShowDependency, so one button both shows
        // and hides the dependent practice container.
        cvHideShowDependency.setOnClickListener(view -> {
            hideShowDependency(hideShowC);
        });

        cvAdd.setOnClickListener(v -> {
            // The menu card toggles, and the plus icon rotates 45 degrees while the menu is open
            // and back to 0 when it closes.
            if (cvMenu.getVisibility() == View.VISIBLE) {
                cvMenu.setVisibility(View.GONE);
                imgPlus.animate().rotation(0f).start();
            } else {
                cvMenu.setVisibility(View.VISIBLE);
                imgPlus.animate().rotation(45f).start();
            }
        });
        ivReset.setOnClickListener(view -> {
            try {
                // The reset text depends on whether the practice is a roleplay. The callback runs
                // only after the user confirms.
                customDialog.openAlertInfoExitDialog("Reset Answers", current_practice_data.isIs_roleplay() ? getString(R.string.reset_answer_role_play) : getString(R.string.reset_answer),
                        confirmed -> {
                            // groupPos >= 0 means one group, or a single non-roleplay practice, is
                            // open, so only that group's answers are cleared. A negative groupPos
                            // means a roleplay group list shows and every group is cleared below.
                            if (groupPos >= 0) {
                                current_practise_raw_data.setAnswerArray(new JSONArray());
                                current_practise_raw_data.setUseranswerArray(new JSONArray());
                                current_practise_raw_data.setUser_answer("");
                                String audio_file = current_practise_raw_data.getPracticeSubData().getAudio_file();
                                // The sub data is rebuilt with empty lists and an empty string,
                                // but the audio_file path is carried over so the practice keeps
                                // its recording source.
                                current_practise_raw_data.setPracticeSubData(new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file));
                                practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                                // Remove followed by add at the same index swaps the cleared raw
                                // data in without shifting the other groups. Example: groups [g0,
                                // g1, g2] with groupPos 1 become [g0, g1', g2].
                                current_practice_data.getPractice_raw_dataList().remove(groupPos);
                                current_practice_data.getPractice_raw_dataList().add(groupPos, current_practise_raw_data);
                                practice_all_view.setCureentPracticeData(current_practice_data);
                                clearData(0);
                                // isReset makes removeAddTaskData, which position() calls, store
                                // null for this group's cached view. checkGroupOrSingle then
                                // builds a fresh, empty view rather than showing the answered one.
                                isReset = true;
                                if (current_practice_data.isIs_roleplay()) {
                                    // position() runs checkGroupOrSingle, which sets groupPos, and
                                    // for a roleplay it sets -1. The open group's index is saved
                                    // and put back afterwards.
                                    int tempGroupPos=this.groupPos;
                                    position(pracice_pos);
                                    this.groupPos=tempGroupPos;
                                }
                                else {
                                    position(pracice_pos);
                                }
                                // The clear request for the practice id goes to the server only
                                // when cardSave is not null.
                                if (cardSave != null) {
                                    ClearPractice(current_practice_data.getPractiseid());
                                }

                            } else {
                                if (current_practice_data.isIs_roleplay()) {
                                    if (current_practice_data.getPractice_raw_dataList().size() > 0) {
                                        // Each group's raw data is cleared like the single-group
                                        // branch above, keeping its audio_file, and gathered into
                                        // a new list.
                                        ArrayList<Practice_Raw_Data> rawDataArrayList = new ArrayList<>();
                                        for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                            Practice_Raw_Data practiceRawData = current_practice_data.getPractice_raw_dataList().get(i);
                                            practiceRawData.setAnswerArray(new JSONArray());
                                            practiceRawData.setUseranswerArray(new JSONArray());
                                            practiceRawData.setUser_answer("");
                                            String audio_file = practiceRawData.getPracticeSubData().getAudio_file();
                                            practiceRawData.setPracticeSubData(new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file));
                                            rawDataArrayList.add(practiceRawData);
                                        }
                                        // clear plus addAll keeps the same list object inside
                                        // current_practice_data while replacing its contents with
                                        // the cleared entries.
                                        current_practice_data.getPractice_raw_dataList().clear();
                                        current_practice_data.getPractice_raw_dataList().addAll(rawDataArrayList);
                                        practice_all_view.setCureentPracticeData(current_practice_data);
                                        clearData(0);
                                        isReset = true;
                                        position(pracice_pos);
                                        // groupPos steps through every group index while the clear
                                        // request is sent, so a practice with 3 groups sends 3
                                        // requests with the same practice id.
                                        for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                            this.groupPos = i;
                                            if (cardSave != null) {
                                                ClearPractice(current_practice_data.getPractiseid());
                                            }
                                        }
                                        // -1 puts the screen back into the roleplay group-list
                                        // state that this branch started from.
                                        this.groupPos = -1;
                                    }

                                }
                            }
                        });
            } catch (Exception e) {
                // Any failure while opening or running the reset is swallowed. Only the practice
                // id, if known, is stored as a Crashlytics custom key.
                if (current_practice_data != null)
                    FirebaseCrashlytics.getInstance().setCustomKey("practice_id", current_practice_data.getPractiseid());
            }
        });

        /*
         * Show Note Dialog
         * */
        tvAdNotes.setOnClickListener(v -> {
            // Closing the menu and turning the plus icon back first keeps the menu state in step
            // with the dialog that opens.
            cvMenu.setVisibility(View.GONE);
            imgPlus.animate().rotation(0f).start();
            // The course title comes from Realm by cid. get(0) assumes the course row exists, and
            // a null or empty title falls back to an empty string before it is uppercased as the
            // dialog header.
            final RealmResults<r_course> realmCourse = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
            String courseTitle = realmCourse.get(0).getTitle();
            if (courseTitle == null || courseTitle.isEmpty())
                courseTitle = "";
            // The note dialog offers only the current topic (topicNm and topicIds from init).
            customDialog.setTopics(topicNm, topicIds);
            // The dialog's eight-argument callback is narrowed to Add_Note, which takes the
            // second, third, fifth, sixth and seventh values and the dialog in that order. The
            // first and fourth values are not passed on.
            customDialog.show_NoteDialog("Add_Note", null,
                    (first, second, third, fourth, fifth, sixth, seventh, dialog) -> Add_Note(second, third, fifth, sixth, seventh, dialog),
                    courseTitle.toUpperCase(), R.color.task_purple);
        });
        /*
         * Show Summary Dialog
         * */
        tvAdSum.setOnClickListener(v -> {
            cvMenu.setVisibility(View.GONE);
            imgPlus.animate().rotation(0f).start();
            // model comes from getSummaryData. It is created before the request, so the dialog
            // opens with topic defaults even if the server sent nothing.
            customDialog.show_SummeryDialog(model, false, this::Add_Summary);
        });
        /*
         * Show Vocabulary Dialog
         * */
        tvAdVocab.setOnClickListener(v -> {
            cvMenu.setVisibility(View.GONE);
            imgPlus.animate().rotation(0f).start();
            // topicnames stays null until get_topic_list's response arrives, and it is empty when
            // the student has no vocabulary topics. In both cases only the toast is shown.
            if (topicnames != null && topicnames.size() > 0) {
                customDialog.setTopics(topicnames, topicids);
                customDialog.show_VocabDialog(null, new PractisePerformVocabListener(this));
            } else {
                Toast.makeText(this, "Oops! You haven't added a topic yet. Please go to the dashboard, select vocabulary & then add a topic.", Toast.LENGTH_SHORT).show();
            }

        });

        groupBackClickListener = v -> {
            // The open group's view and answers are stored first, so going back to the list and
            // reopening the group finds the saved state in the caches.
            removeAddTaskData();
            clearData(0);
            checkGroupOrSingle();
        };

        ivShareCourseBook.setOnClickListener(v -> {
            // The course book button toggles between a full-width course panel (weight 9.5,
            // practice panel gone) and the 6 to 3.5 split with a small gap between the panels.
            if (linPractiseMain.getVisibility() == View.VISIBLE) {
                linPractiseMain.setVisibility(View.GONE);
                ivShareCourseBook.setRotation(180f);
                ivSharePractise.setRotation(0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.5f);
                linCourseMain.setLayoutParams(params);
            } else {
                ivShareCourseBook.setRotation(0f);
                ivSharePractise.setRotation(0f);
                // The gap is the _2sdp dimension times screen density, rounded by adding 0.5
                // before the int cast. For example 4.0 × 2.0 + 0.5 = 8.5 gives 8 px of margin on
                // each inner edge.
                float scale   = getResources().getDisplayMetrics().density;
                int marigin = (int) (getResources().getDimension(R.dimen._2sdp) * scale + 0.5f);
                linPractiseMain.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams courseParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                courseParam.setMargins(0, 0, marigin, 0);
                linCourseMain.setLayoutParams(courseParam);
                LinearLayout.LayoutParams practiceParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
                practiceParam.setMargins(marigin, 0, 0, 0);
                linPractiseMain.setLayoutParams(practiceParam);
            }
        });

        ivSharePractise.setOnClickListener(v -> {
            // Mirror of the course book button: the practice panel takes weight 9.5 alone, or both
            // panels go back to the 6 to 3.5 split.
            if (linCourseMain.getVisibility() == View.VISIBLE) {
                ivShareCourseBook.setRotation(0f);
                ivSharePractise.setRotation(180f);
                linCourseMain.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.5f);
                linPractiseMain.setLayoutParams(params);
            } else {
                linCourseMain.setVisibility(View.VISIBLE);
                ivShareCourseBook.setRotation(0f);
                ivSharePractise.setRotation(0f);
                float scale   = getResources().getDisplayMetrics().density;
                int marigin = (int) (getResources().getDimension(R.dimen._2sdp) * scale + 0.5f);
                linPractiseMain.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams courseParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                courseParam.setMargins(0, 0, marigin, 0);
                linCourseMain.setLayoutParams(courseParam);
                LinearLayout.LayoutParams practiceParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
                practiceParam.setMargins(marigin, 0, 0, 0);
                linPractiseMain.setLayoutParams(practiceParam);
            }
        });

        cvRefresh.setOnClickListener(v -> {
            // A refresh runs getData again, which replaces the task, view and all-view lists.
            // Views cached in memory and answers not yet saved are dropped.
            if (connectionDetector.isNetworkAvailable()) {
                getData();
            } else {
                connectionDetector.error_Dialog();
            }
        });
    }

    private void findIds() {
        ivClose = findViewById(R.id.ivClose);
        ivShareCourseBook = findViewById(R.id.ivShareCourseBook);
        ivReset = findViewById(R.id.ivReset);
        cvRefresh = findViewById(R.id.cvRefresh);
        ivSharePractise = findViewById(R.id.ivSharePractise);
        linCourseWeb = findViewById(R.id.linCourseWeb);
        linSimpleLay = findViewById(R.id.linSimpleLay);
        // linPractiseContainerSimple is bound to R.id.linPractiseContainer and
        // linPractiseContainerDependent to R.id.linContainer. The field names and layout ids
        // differ, so change both together.
        linPractiseContainerSimple = findViewById(R.id.linPractiseContainer);
        linDependentLay = findViewById(R.id.linDependentLay);
        linPractiseContainerDependent = findViewById(R.id.linContainer);
        linCourseMain = findViewById(R.id.linCourseMain);
        linPractiseMain = findViewById(R.id.linPractiseMain);
        linPractiseLay = findViewById(R.id.linPractiseLay);
        linGkLay = findViewById(R.id.linGkLay);
        linPractiseView = findViewById(R.id.linPractiseView);
        linPractiseViewAll = findViewById(R.id.linPractiseViewAll);
        prevMainLin = findViewById(R.id.prevmainLin);
        prevLin = findViewById(R.id.prevLin);
        rvTask = findViewById(R.id.rvTask);
        rvPractise = findViewById(R.id.rvPractise);
        cvAdd = findViewById(R.id.cvAdd);
        cvMenu = findViewById(R.id.cvMenu);
        cvBackToGroupSimple = findViewById(R.id.cvBackToGroupSimple);
        cvHideShowDependency = findViewById(R.id.cvHideShowDependency);
        cvBackToGroupDependent = findViewById(R.id.cvBackToGroupDependent);
        cvPractiseBook = findViewById(R.id.cvPractiseBook);
        tvPractiseQuestion = findViewById(R.id.tvPractiseQuestion);
        tvSelGroupTxtSimple = findViewById(R.id.tvSelGroupTxtSimple);
        tvHideShowDependency = findViewById(R.id.tvHideShowDependency);
        tvSelGroupTxtDependent = findViewById(R.id.tvSelGroupTxtDependent);
        tvAdNotes = findViewById(R.id.tvAdNote);
        tvAdVocab = findViewById(R.id.tvAdVocab);
        tvAdSum = findViewById(R.id.tvAdSum);
        nsDependentLay = findViewById(R.id.nsDependentLay);
        nsDependentPractiseContainer = findViewById(R.id.nsDependentPractiseContainer);
        frm_dialog = findViewById(R.id.frm_dialog);

        imgPlus = findViewById(R.id.imgPlus);
        hideCourse = findViewById(R.id.hideCourse);

    }

    private void init() {
        // Helpers are created before any intent data is read, because the Realm lookups below go
        // through get_cource_level_topic_task.
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        downloadImage = new DownloadImage(this);
        customDialog = new CustomDialog(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        practice_all_view = new Practice_All_View(this);
        topic_list = new ArrayList<>();
        // Until checkGroupOrSingle runs, the simple layout's back card and group title are the
        // active ones.
        backToGroup = cvBackToGroupSimple;
        groupSelTxt = tvSelGroupTxtSimple;
        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        // task_position picks which task Set_Task opens first, and topicPosition decides in
        // openFeedbackDialog whether a feedback form can be offered. Both default to 0 when
        // missing from the intent.
        task_postion = getIntent().getIntExtra("task_position", 0);
        topicPosition = getIntent().getIntExtra("topicPosition", 0);
        // realmCourse.get(0) assumes the course with id cid is in Realm, since an empty result
        // throws here. The title also chooses the certificate flag below.
        final RealmResults<r_course> realmCourse = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
        courseTitle = realmCourse.get(0).getTitle();

        // The ignore-case comparison with GES picks the ges certificate flag; every other course
        // title reads the aes flag.
        if(courseTitle.equalsIgnoreCase("GES")){
            isSaveSubmitDisable=preferences.getBooleanData("ges_certificate_status");
        }else {
            isSaveSubmitDisable=preferences.getBooleanData("aes_certificate_status");
        }

        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        skillsNotes = new ArrayList<>();
        skillsidsNotes = new ArrayList<>();
        topicNm = new ArrayList<>();
        topicIds = new ArrayList<>();

        // Each Realm skill adds its title and id to both list pairs, so the two pairs hold the
        // same entries until "All" is inserted.
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int i = 0; i < rSkills.size(); i++) {
                skills.add(rSkills.get(i).getTitle());
                skillsids.add(rSkills.get(i).getId());
                skillsNotes.add(rSkills.get(i).getTitle());
                skillsidsNotes.add(rSkills.get(i).getId());

            }
        }
        // The Notes copies go to the dialog before "All" is added, and they never receive it. Only
        // skills and skillsids get index 0 as "All" with an empty id, which moves each real skill
        // to index 1 and up.
        customDialog.setSkills(skillsNotes, skillsidsNotes);
        skills.add(0, "All");
        skillsids.add(0, "");
        // rTopics.get(0) assumes the topic tid exists in Realm. The topic's title and id are the
        // only choices the note dialog offers.
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", tid);
        topicNm.add(Objects.requireNonNull(rTopics.get(0)).getTitle());
        topicIds.add(Objects.requireNonNull(rTopics.get(0)).getId());
        // Data loads only when permission is already true. Otherwise onRequestPermissionsResult
        // calls callApis once request 100 is granted all three permissions.
        allowPermission();
        if (permission) {
            callApis();
        }
    }

    private void callApis() {
        // getData is queued with AppController's request queue, so it does not block, and its
        // response later builds the task screen.
        if (connectionDetector.isNetworkAvailable()) {
            getData();
        } else {
            connectionDetector.error_Dialog();
        }
        final Thread thread;
        // The topic list and summary requests run only when the network check passes at this
        // point.
        thread = new Thread(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                get_topic_list();
                getSummaryData();
            } else {
                connectionDetector.error_Dialog();
            }
        });
        // Calling run() rather than start() runs the body straight away on the calling thread, so
        // the two extra requests are queued right after getData.
        thread.run();
    }

    // Loads the topic's tasks and their practises, then shows the task list.
    private void getData() {
        // The progress dialog stays up until either the response or the error callback stops it.
        progDialog.ProgressDialogStart();
        // The request is a GET whose query holds course, level, topic and student ids, with the
        // session part from preferences appended last.
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + lid + "&topic_id=" + tid + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), object -> {
            progDialog.ProgressDialogStop();
            Timber.tag("RESPONSE_TOPIC_LIST").e(object.toString());
            try {

                // Only the first entry of result is read. An empty result or a false success
                // leaves the previous lists untouched.
                if (object.getBoolean("success")) {
                    JSONArray jsonArray = object.getJSONArray("result");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String id = jsonObject.getString("id");
                        // The three task-level lists are replaced together so that index t in each
                        // one always belongs to the same task.
                        task_dataArrayList = new ArrayList<>();
                        viewList = new ArrayList<>();
                        praticeAllviewList = new ArrayList<>();
                        if (jsonObject.has("tasks")) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("tasks");
                            if (jsonArray1.length() != 0) {
                                // Counts the tasks seen so far whose name does not contain grammar
                                // practice, grammar key or assessment, ignoring case. Example:
                                // tasks named Reading, Grammar Key, Writing are stored with 1, 1
                                // and 2.
                                int real_task_count = 0;
                                for (int b = 0; b < jsonArray1.length(); b++) {
                                    JSONObject andObjects = jsonArray1.getJSONObject(b);
                                    String task_id = andObjects.getString("id"), task_name = andObjects.getString("name"), task_img = andObjects.getString("image"), task_desc = andObjects.getString("description"),
                                            totalhours = andObjects.getString("totalhours"), totalcoursehours = andObjects.getString("totalcoursehours"),
                                            taskcategory = andObjects.getString("taskcategory"), totalpracticehours = andObjects.getString("totalpracticehours");
                                    boolean task_is_complete = false;
                                    if (andObjects.has("is_complete")) {
                                        task_is_complete = andObjects.getBoolean("is_complete");
                                    }

                                    if (!task_name.toLowerCase().contains("grammar practice") && !task_name.toLowerCase().contains("grammar key") && !task_name.toLowerCase().contains("assessment")) {
                                        real_task_count++;
                                    }

                                    // Each task gets fresh practice-level lists. Reusing the
                                    // previous objects would make two tasks share one list.
                                    practice_dataArrayList = new ArrayList<>();
                                    praciseViewList = new ArrayList<>();
                                    practice_all_views = new ArrayList<>();

                                    if (andObjects.has("practise")) {
                                        JSONArray practise_Array = andObjects.getJSONArray("practise");
                                        if (practise_Array.length() != 0) {
                                            // Adding practice data...
                                            for (int d = 0; d < practise_Array.length(); d++) {
                                                // Per-practice lists; they gain one entry per group,
                                                // or a single entry for a practice that is not a
                                                // roleplay.
                                                practiceRawDataArrayList = new ArrayList<>();
                                                practiceRawViewList = new ArrayList<>();
                                                practice_raw_all_views = new ArrayList<>();

                                                JSONObject jsonObject1 = practise_Array.getJSONObject(d);
                                                // id, type, title and hours are required keys, and a
                                                // missing one throws into the outer catch, which
                                                // stops parsing. markingmethod and answer_key go
                                                // through Utils.checkStringValueInJsonObject.
                                                String practise_id = jsonObject1.getString("id"), prac_type = jsonObject1.getString("type"), title = jsonObject1.getString("title"),
                                                        markingMethod = Utils.checkStringValueInJsonObject(jsonObject1, "markingmethod"),
                                                        answerKey = Utils.checkStringValueInJsonObject(jsonObject1, "answer_key");

                                                // Keys such as mark, is_complete, hide_coursebook,
                                                // is_roleplay and is_dependent are optional and
                                                // default to "0" or false when missing.
                                                String mark = "0";
                                                if (jsonObject1.has("mark")) {
                                                    mark = jsonObject1.getString("mark");
                                                }

                                                JSONArray question_array = new JSONArray(), question_2_array = new JSONArray(), question_3_array = new JSONArray(), options_array = new JSONArray(), user_ans_array = new JSONArray(), cor_ans_array = new JSONArray();
                                                String hours = jsonObject1.getString("hours");

                                                boolean is_complete = false;
                                                if (jsonObject1.has("is_complete")) {
                                                    is_complete = jsonObject1.getBoolean("is_complete");
                                                }

                                                boolean hide_coursebook = false;
                                                if (jsonObject1.has("hide_coursebook")) {
                                                    hide_coursebook = jsonObject1.getBoolean("hide_coursebook");
                                                }

                                                boolean is_roleplay = false;
                                                if (jsonObject1.has("is_roleplay")) {
                                                    is_roleplay = jsonObject1.getBoolean("is_roleplay");
                                                }

                                                boolean is_dependent = false;
                                                if (jsonObject1.has("is_dependent")) {
                                                    is_dependent = jsonObject1.getBoolean("is_dependent");
                                                }

                                                // The depending practice id and dependency type stay
                                                // empty unless the practice sends them. They are
                                                // only used when is_dependent is true.
                                                String dependingpractiseid = "", typeofdependingpractice = "";
                                                if (jsonObject1.has("dependingpractiseid")) {
                                                    dependingpractiseid = jsonObject1.getString("dependingpractiseid");
                                                }
                                                if (jsonObject1.has("typeofdependingpractice")) {
                                                    typeofdependingpractice = jsonObject1.getString("typeofdependingpractice");
                                                }

                                                String[] data_question = null, data_question_2 = null, data_question_3 = null, data_cor_ans = null, data_user_ans = null, optionData = null;

                                                String question = "", question_1 = "", question_2 = "", question_3 = "", question_table, user_ans = "", cor_ans = "";
                                                boolean ques_static = false, q2_static = true, uans_static = false;
                                                // question comes either as a JSON array (ques_static
                                                // true) or as a string. It is split into per-group
                                                // parts only for roleplay practices; other practices
                                                // keep the raw array or string.
                                                if (jsonObject1.has("question")) {
                                                    if (jsonObject1.get("question") instanceof JSONArray) {
                                                        question_array = jsonObject1.getJSONArray("question");
                                                        if (is_roleplay) {
                                                            // Empty objects "{}" are removed from the array text
                                                            // before it goes to getSplittedData. The
                                                            // speaking_multiple_single_image and drag_drop types
                                                            // use a comma separator, and the rest use the "##"
                                                            // forms.
                                                            if (question_array.toString().contains("{}")) {
                                                                data_question = getSplittedData(question_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                            } else if (prac_type.equals("speaking_multiple_single_image") || prac_type.equals("drag_drop") || prac_type.equals("drag_drop_speaking_up")) {
                                                                data_question = getSplittedData(question_array.toString().trim(), ",", ",");
                                                            } else {
                                                                data_question = getSplittedData(question_array.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                            ques_static = true;
                                                        }
                                                    } else {
                                                        question = jsonObject1.getString("question");

                                                        if (is_roleplay) {
                                                            if (prac_type.equals("board_game")) {
                                                                // A board_game question has the form first#!rest:
                                                                // the part before "#!" goes to question_1, which
                                                                // Practice_Data later receives, and the rest is
                                                                // split into groups. Example: "4#!a##b" gives
                                                                // question_1 "4" and question "a##b".
                                                                question_1 = question.trim().split("#!")[0];
                                                                question = question.trim().split("#!")[1];
                                                            }

                                                            data_question = getSplittedData(question, "##", "##");
                                                            ques_static = false;
                                                        }
                                                    }
                                                } else {
                                                    // A missing question becomes a one-element array
                                                    // holding an empty string, so index 0 can still be
                                                    // read later.
                                                    data_question = new String[]{""};
                                                }

                                                if (jsonObject1.has("question_2")) {
                                                    if (jsonObject1.get("question_2") instanceof JSONArray) {
                                                        question_2_array = jsonObject1.getJSONArray("question_2");
                                                        // q2_static starts true and is cleared only when
                                                        // question_2 is an array containing "{}". That
                                                        // choice decides below whether question or
                                                        // question_2 supplies the group names.
                                                        if (is_roleplay) {
                                                            if (question_2_array.toString().contains("{}")) {
                                                                data_question_2 = getSplittedData(question_2_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                q2_static = false;
                                                            } else {
                                                                data_question_2 = getSplittedData(question_2_array.toString().trim(), "##", ",\\\"##\\\",");
                                                                q2_static = true;
                                                            }
                                                        }
                                                    } else {
                                                        question_2 = jsonObject1.getString("question_2");
                                                        if (is_roleplay) {
                                                            data_question_2 = getSplittedData(question_2, "##", "##");
                                                            q2_static = true;
                                                        }
                                                    }
                                                } else {
                                                    data_question_2 = new String[]{""};
                                                }

                                                if (jsonObject1.has("question_3")) {

                                                    if (jsonObject1.get("question_3") instanceof JSONArray) {
                                                        question_3_array = jsonObject1.getJSONArray("question_3");
                                                        if (is_roleplay) {
                                                            if (question_3_array.toString().contains("{}")) {
                                                                data_question_3 = getSplittedData(question_3_array.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                // For question_3 the same "{}" check also clears
                                                                // q2_static, so a "{}" in either array swaps the
                                                                // roles of question and question_2.
                                                                q2_static = false;
                                                            } else {
                                                                data_question_3 = getSplittedData(question_3_array.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        }
                                                    } else {
                                                        question_3 = jsonObject1.getString("question_3");
                                                        if (is_roleplay) {
                                                            data_question_3 = getSplittedData(question_3, "##", "##");
                                                        }
                                                    }
                                                } else {
                                                    data_question_3 = new String[]{""};
                                                }

                                                // uans_static records whether the saved answer came
                                                // as an array, for every practice and not only
                                                // roleplay. setUansIsArray stores it on each raw
                                                // data entry.
                                                if (jsonObject1.has("user_answer")) {
                                                    if (jsonObject1.get("user_answer") instanceof JSONArray) {

                                                        user_ans_array = jsonObject1.getJSONArray("user_answer");
                                                        if (is_roleplay) {
                                                            data_user_ans = getSplittedData(user_ans_array.toString(), "##", ",\\\"##\\\",");
                                                        }
                                                        uans_static = true;
                                                    } else {
                                                        user_ans = jsonObject1.getString("user_answer");

                                                        if (is_roleplay) {
                                                            data_user_ans = getSplittedData(user_ans, "##", "##");
                                                            uans_static = false;
                                                        }
                                                    }
                                                } else {
                                                    data_user_ans = new String[]{""};
                                                }

                                                if (jsonObject1.has("correct_answer11")) {
                                                    if (jsonObject1.get("correct_answer") instanceof JSONArray) {

                                                        cor_ans_array = jsonObject1.getJSONArray("correct_answer");
                                                        if (is_roleplay) {
                                                            data_cor_ans = getSplittedData(cor_ans_array.toString(), "##", ",\\\"##\\\",");
                                                        }
                                                    } else {
                                                        cor_ans = jsonObject1.getString("correct_answer");

                                                        if (is_roleplay) {
                                                            data_cor_ans = getSplittedData(cor_ans, "##", "##");
                                                        }
                                                    }
                                                } else {
                                                    data_cor_ans = new String[]{""};
                                                }


                                                // question_table is passed through as a plain string
                                                // and is never split by group.
                                                question_table = "";
                                                if (jsonObject1.has("question_table")) {
                                                    question_table = jsonObject1.getString("question_table");
                                                }

                                                // options must be a JSON array when present. Without
                                                // it, optionData is a single entry holding the empty
                                                // array's text "[]".
                                                if (jsonObject1.has("options")) {
                                                    options_array = jsonObject1.getJSONArray("options");
                                                    if (is_roleplay) {
                                                        optionData = getSplittedData(options_array.toString().trim(), "##", ",\\[\\\"##\\\"\\],");
                                                    }
                                                } else {
                                                    optionData = new String[]{options_array.toString()};
                                                }

                                                // The audio file path is kept on each group's
                                                // Practice_SubData so a later reset can keep it.
                                                String audio_file = "";
                                                if (jsonObject1.has("audio_file")) {
                                                    audio_file = jsonObject1.getString("audio_file");
                                                }


                                                if (is_roleplay) {
                                                    // Without static question_2 data, the question data serves as the sub questions
                                                    // and question_2 supplies the group names.
                                                    String[] sub_question_data;
                                                    if (q2_static) {
                                                        sub_question_data = data_question_2;
                                                    } else {
                                                        sub_question_data = data_question;
                                                        data_question = data_question_2;
                                                    }


                                                    // Group names come from element 0 of the question
                                                    // parts, split by getSplittedData on "@@". With an
                                                    // array question, element 0 first has its square
                                                    // brackets removed.
                                                    if (ques_static) {
                                                        String string = Objects.requireNonNull(Objects.requireNonNull(data_question)[0].replace("[", "").trim()).replace("]", "").trim();
                                                        groupNames = new ArrayList<>(Arrays.asList((getSplittedData(string, "@@", "@@"))));
                                                    } else {
                                                        groupNames = new ArrayList<>(Arrays.asList((getSplittedData(Objects.requireNonNull(data_question)[0], "@@", "@@"))));
                                                    }


                                                    // One Practice_Raw_Data is made per group name, so
                                                    // the number of "@@" parts decides how many groups
                                                    // the roleplay has.
                                                    if (groupNames.size() != 0) {
                                                        for (int j = 0; j < groupNames.size(); j++) {
                                                            String uans = "";
                                                            if (uans_static) {
                                                                // An array answer uses the group's JSON slice
                                                                // flattened with getReplacedStringFromArray; a
                                                                // string answer uses the group's positional part. An
                                                                // empty result means the group is not answered yet.
                                                                if (getPositionalDataJSON(j, data_user_ans) != null && getPositionalDataJSON(j, data_user_ans).length() != 0) {
                                                                    uans = getReplacedStringFromArray(Objects.requireNonNull(getPositionalDataJSON(j, data_user_ans)).toString(), "", "", "", "").trim();
                                                                }
                                                            } else {
                                                                uans = getPositionalData(j, data_user_ans, 0).trim();
                                                            }

                                                            boolean is_answered = false;
                                                            if (!uans.isEmpty()) {
                                                                is_answered = true;
                                                            }
                                                            Practice_Raw_Data rawData;
                                                            // Question parts are picked by position: element 0
                                                            // holds the group names, so group j normally reads
                                                            // element j + 1. Example: parts [names, q1, q2] give
                                                            // group 0 q1 and group 1 q2.
                                                            if (ques_static) {
                                                                // When the array question has exactly two parts,
                                                                // every group shares part 1, which is parsed as a
                                                                // JSON array after "[" is put in front.
                                                                if (Objects.requireNonNull(data_question).length == 2)
                                                                    rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, new JSONArray("[" + data_question[1]), getPositionalDataJSON(j, sub_question_data), getPositionalDataJSON(j, data_question_3), getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                else {
                                                                    rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, getPositionalDataJSON(j + 1, data_question), getPositionalDataJSON(j, sub_question_data), getPositionalDataJSON(j, data_question_3), getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                }
                                                            } else {
                                                                // For a string question, one part means each group's
                                                                // own name is its question text, two parts means all
                                                                // groups share part 1, and more parts give group j
                                                                // part j + 1.
                                                                if (Objects.requireNonNull(data_question).length == 1) {
                                                                    rawData = new Practice_Raw_Data(groupNames.get(j), question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                } else if (Objects.requireNonNull(data_question).length == 2) {
                                                                    rawData = new Practice_Raw_Data(data_question[1], question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                } else {
                                                                    rawData = new Practice_Raw_Data(getPositionalData(j + 1, data_question, 1), question_table, getPositionalData(j, sub_question_data, 0), getPositionalData(j, data_question_3, 0), question_array, question_2_array, question_3_array, getPositionalDataJSON(j, optionData), new JSONArray(), getPositionalData(j, data_user_ans, 0), getPositionalData(j, data_cor_ans, 0), getPositionalDataJSON(j, data_user_ans), getPositionalDataJSON(j, data_cor_ans), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_answered);
                                                                }
                                                            }

                                                            // Every raw data entry gets matching null slots in
                                                            // both view lists, so the group lists stay the same
                                                            // length and checkGroupOrSingle can index them by
                                                            // groupPos before any view exists.
                                                            rawData.setUansIsArray(uans_static);
                                                            practiceRawDataArrayList.add(rawData);
                                                            // Placeholders for the view lists.
                                                            practiceRawViewList.add(null);
                                                            practice_raw_all_views.add(null);
                                                        }
                                                    }
                                                } else {
                                                    // A practice that is not a roleplay has exactly one
                                                    // raw data entry, with the unsplit fields, and its
                                                    // answered state is the practice's is_complete flag.
                                                    Practice_Raw_Data rawData = new Practice_Raw_Data(question, question_table, question_2, question_3, question_array, question_2_array, question_3_array, options_array, new JSONArray(), user_ans, cor_ans, user_ans_array, cor_ans_array, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file), is_complete);
                                                    rawData.setUansIsArray(uans_static);
                                                    practiceRawDataArrayList.add(rawData);
                                                    // Placeholders for the view lists.
                                                    practiceRawViewList.add(null);
                                                    practice_raw_all_views.add(null);
                                                }

                                                // The practice and its two per-group view lists are
                                                // appended at the same index d, which keeps
                                                // [practice] aligned across the three lists.
                                                practice_dataArrayList.add(new Practice_Data(practise_id, prac_type, title, mark, hours, is_complete, false, hide_coursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent, dependingpractiseid, typeofdependingpractice, question_1, markingMethod, answerKey, ""));
                                                praciseViewList.add(practiceRawViewList);
                                                practice_all_views.add(practice_raw_all_views);
                                            }
                                        }
                                    }

                                    // Task-level appends happen once per task, even with no
                                    // practices, so viewList and praticeAllviewList stay aligned
                                    // with task_dataArrayList.
                                    viewList.add(praciseViewList);
                                    praticeAllviewList.add(practice_all_views);

                                    // The practice position starts at 0, and changeTask and
                                    // submitCallBackFilter later store the last open position
                                    // here.
                                    task_dataArrayList.add(new Task_Data(task_id, task_desc, task_name, totalhours, totalcoursehours, taskcategory, totalpracticehours, practice_dataArrayList, 0, task_img, task_is_complete, real_task_count));

                                }
                            }
                        }
                        // Shared view state is cleared before the task at task_postion (from the
                        // intent) is shown, and the task list adapter sends clicks to changeTask.
                        clearData(0);
                        Set_Task(task_postion);
                        rvTask.setLayoutManager(new LinearLayoutManager(this));
                        rvTask.setAdapter(new TaskAdapter(this, task_dataArrayList, task_postion, "task", this::changeTask));
                    }
                } else {
                    // An error message that starts with "{" is read as an object of arrays, and
                    // the toast shows the first item of the first key's array. Example:
                    // {"field":["Required"]} shows Required.
                    if (object.getString("message").startsWith("{")) {
                        JSONObject jsonObject = object.getJSONObject("message");
                        Toast.makeText(this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {
            // A network failure just stops the progress dialog and asks the user to try again; the
            // previous screen stays as it was.
            progDialog.ProgressDialogStop();
            Timber.d(e.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void changeTask(int i) {
        // Before switching, the open group's view is saved, the practice position is stored on the
        // task, and the working lists are written back at task_postion. This keeps the three
        // task-indexed lists consistent.
        try {
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                // groupPos -1 means a roleplay group list shows with no group open, so there is no
                // single view to save.
                if (groupPos != -1) {
                    removeAddTaskData();
                }
            }
            // Set_Task reads this value back when the task is shown again, so the user comes back
            // to the same practice.
            current_task_data.setPracise_pos(pracice_pos);
            // Remove followed by add at task_postion replaces the entry without shifting the other
            // tasks.
            task_dataArrayList.remove(task_postion);
            task_dataArrayList.add(task_postion, current_task_data);
            viewList.remove(task_postion);
            viewList.add(task_postion, curViewList);
            praticeAllviewList.remove(task_postion);
            praticeAllviewList.add(task_postion, cur_practise_all_view);
            task_postion = i;
            clearData(0);
            // The new task index and the topic id tid are kept in preferences.
            preferences.setIntData("current_task", task_postion);
            preferences.setStringData("current_task_ID", tid);
            Set_Task(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Set_Task(int pos) {
        // Opening a task starts at its first group (groupPos 0) with the back card hidden, and
        // current_practice_data is cleared until a practice is chosen.
        backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = task_dataArrayList.get(pos);
        // The task's cached views become the working lists, and changes to them stay visible
        // through viewList because the same list objects are shared.
        curViewList = viewList.get(pos);
        cur_practise_all_view = praticeAllviewList.get(pos);
        // The practice position comes from the task data, so a task left halfway reopens on that
        // practice.
        pracice_pos = current_task_data.getPracise_pos();
        current_practice_data = null;
        practice_lst = new ArrayList<>();

        // The layout starts in practice mode and is switched again below for grammar practice,
        // assessment and grammar key tasks.
        setLayout("practice");

        // The exact lowercase titles grammar practice and assessment use a full-width practice
        // panel with labels Task 1, Task 2 and so on.
        if (current_task_data.getTtitle().toLowerCase().equals("grammar practice") || current_task_data.getTtitle().toLowerCase().equals("assessment") ) {
            setLayout(current_task_data.getTtitle().toLowerCase());
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int pra = 0; pra <= current_task_data.getPractice_dataArrayList().size() - 1; pra++) {
                    practice_lst.add("Task " + (pra + 1));
                }
                current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
                tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                linPractiseView.setVisibility(View.VISIBLE);
            } else {
                linPractiseView.setVisibility(View.GONE);
            }
            // The practice label strip shows only when the task has more than one practice.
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
            // Backslashes are removed from the description before it loads as HTML, with an empty
            // base URL.
            web_course_book.loadDataWithBaseURL("", current_task_data.getDescription().replace("\\", ""), "text/html", "utf-8", "");
            linGkLay.removeAllViewsInLayout();
            linGkLay.addView(web_course_book);
        } else {
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int pra = 0; pra <= current_task_data.getPractice_dataArrayList().size() - 1; pra++) {
                    // Normal tasks label practices with alphabets[index], which needs as many
                    // labels as the task has practices.
                    practice_lst.add(alphabets[pra]);
                }
                current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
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

            // The course book WebView shows the task description next to the practices.
            WebView web_course_book = new WebView(this);
            web_course_book.setVerticalScrollBarEnabled(false);
            web_course_book.setHorizontalScrollBarEnabled(false);
            web_course_book.getSettings().setBuiltInZoomControls(true);
            web_course_book.getSettings().setDisplayZoomControls(false);
            web_course_book.getSettings().setJavaScriptEnabled(true);
            web_course_book.loadDataWithBaseURL("", current_task_data.getDescription().replace("\\", ""), "text/html", "utf-8", "");
            linCourseWeb.removeAllViewsInLayout();
            // The course book is hidden only when the current practice asks for it through
            // hide_coursebook. A task with no practices always shows it.
            if (current_practice_data != null){
                    if(!current_practice_data.isHide_coursebook()){
                        linCourseWeb.addView(web_course_book);
                    }
            }else {
                linCourseWeb.addView(web_course_book);
            }
            // A short tap on an image in the course book opens it in a dialog
            web_course_book.setOnTouchListener((v, event) -> {
                // Example: a down event at 5000 ms and an up event at 5080 ms are 80 ms apart,
                // within MAX_TOUCH_DURATION, so the hit test runs. A longer press or scroll is
                // ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_DownTime = event.getEventTime();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getEventTime() - m_DownTime <= MAX_TOUCH_DURATION) {
                        WebView.HitTestResult hr = web_course_book.getHitTestResult();
                        // Only image hits whose extra is a non-blank, valid URL open the image
                        // dialog.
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
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // zooms.
                return false;
            });
        }
    }

    private void setLayout(String type) {
        // Every panel is hidden first, and the chosen mode then turns its own panels back on, so
        // no earlier mode's panel stays visible.
        linCourseMain.setVisibility(View.GONE);
        linPractiseMain.setVisibility(View.GONE);
        linPractiseLay.setVisibility(View.GONE);
        linGkLay.removeAllViewsInLayout();
        linGkLay.setVisibility(View.GONE);
        ivSharePractise.setVisibility(View.VISIBLE);
        cvPractiseBook.setVisibility(View.GONE);

        // Zero width plus a weight lets the parent LinearLayout share space by weight. The
        // full-width modes apply weight 9.5 to the practice panel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        int pos;
        // Task type names map to layout modes: practice 0, grammar practice 1, assessment 2,
        // grammar key 3. Any other string gives -1, which leaves the panels hidden.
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
                params.weight = 6f;
                linPractiseMain.setVisibility(View.VISIBLE);
                ivShareCourseBook.setRotation(0);
                ivSharePractise.setRotation(0);
                // The same margin sum as the split buttons: the _2sdp dimension times density,
                // plus 0.5, truncated to whole pixels.
                float scale = getResources().getDisplayMetrics().density;
                int dpMargin = (int) ((getResources().getDimension(R.dimen._2sdp) * scale) + 0.5f);

                params.weight = 6f;
                linCourseMain.setVisibility(View.VISIBLE);
                linPractiseMain.setVisibility(View.VISIBLE);

                // Practice mode shows the course book at weight 6 and the practice panel at weight
                // 3.5, with the margin on their inner edges.
                LinearLayout.LayoutParams paramsCourse = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                paramsCourse.setMargins(0, 0, dpMargin, 0);
                linCourseMain.setLayoutParams(paramsCourse);

                LinearLayout.LayoutParams paramsPractise = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
                paramsPractise.setMargins(dpMargin, 0, 0, 0);
                linPractiseMain.setLayoutParams(paramsPractise);
                break;
            // Grammar practice falls through into the assessment case, so both modes use the same
            // full-width practice panel and hide the practice share button.
            case 1:
                //for grammar practice
            case 2:
                //for assessment
                linPractiseMain.setVisibility(View.VISIBLE);
                linPractiseLay.setVisibility(View.VISIBLE);
                ivSharePractise.setVisibility(View.INVISIBLE);
                params.weight = 9.5f;
                linPractiseMain.setLayoutParams(params);
                break;
            // Grammar key shows only the linGkLay WebView inside the full-width practice panel.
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
     * Rebuilds the practice area for current_practice_data. It resets the dependency state, picks
     * the simple or dependent layout, and then shows either a roleplay group list or the view of
     * group 0, reusing the cached view when allowed.
     */
    private void checkGroupOrSingle() {
        groupPos = 0;
        underlinecolor = "";
        // groupQtype is the lowercase question type, and the submit and speaking checks later
        // branch on it.
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rebuild runs inside runOnUiThread because it detaches and adds views.
        runOnUiThread(() -> {

            // The wrappers of the last dependent view are emptied and dropped, so the cached
            // dependent view can be attached to a new parent.
            if(depView != null){
                depView.removeAllViewsInLayout();
                depView = null;
            }

            if(groupDepview != null){
                groupDepview.removeAllViewsInLayout();
                groupDepview = null;
            }

            // dependentFlag -1 means no dependent view yet. getDependetView sets 1 when one is
            // shown and 2 when the dependent practice has no cached view, and the cache test below
            // reads it.
            dependentFlag = -1;

            linSimpleLay.setVisibility(View.VISIBLE);
            linDependentLay.setVisibility(View.GONE);

            linPractiseContainerSimple.removeAllViewsInLayout();

            nsDependentPractiseContainer.removeAllViewsInLayout();
            nsDependentPractiseContainer.requestLayout();
            nsDependentPractiseContainer.setVisibility(View.VISIBLE);
            linPractiseContainerDependent.removeAllViewsInLayout();

            // Without a dependency the simple container, back card and group title are used; the
            // dependent branch overrides all three.
            practise_container = linPractiseContainerSimple;
            backToGroup = cvBackToGroupSimple;

            groupSelTxt = tvSelGroupTxtSimple; // Default view for simple

            if (current_practice_data.isIs_dependent()) {
                // After getDependency, dependent_task_pos and dependent_practise_pos say where the
                // depending practice sits, and the depending task's data is read from there.
                getDependency(current_practice_data.getDependent_practise_id());
                if (dependent_task_pos == task_postion) {
                    dependent_task_data = current_task_data;
                } else {
                    dependent_task_data = task_dataArrayList.get(dependent_task_pos);
                }
                dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                // checkDependency decides from the dependency type whether the dependent layout is
                // used at all. Without it the practice shows in the simple layout even though it
                // is dependent.
                if (checkDependency(current_practice_data.getDependency_type())) {

                    linSimpleLay.setVisibility(View.GONE);
                    linDependentLay.setVisibility(View.VISIBLE);

                    backToGroup = cvBackToGroupDependent;
                    groupSelTxt = tvSelGroupTxtDependent;

                    // For double dependencies the depending practice's own id is split on "_".
                    // Parts 2 and 3 are 1-based task and practice numbers, so "x_y_3_2" gives task
                    // index 2 and practice index 1.
                    if (current_practice_data.getDependency_type().contains("double")) {
                        String dep_Id = dependent_practice_data.getDependent_practise_id();
                        String dep_ids[] = dep_Id.trim().split("_");
                        int dep_group = Integer.valueOf(dep_ids[2]);
                        dep_group = dep_group - 1;
                        int dep_grpslq = Integer.valueOf(dep_ids[3]);
                        dep_grpslq = dep_grpslq - 1;
                        // The view shown is that of the practice two levels up, which comes from
                        // the sub data of the depending practice's raw data at groupPos.
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                        getDependetView(dep_group, dep_grpslq, parent_dependent_practice_data);
                    } else {
                        getDependetView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                    }

                    // For speaking_multiple_up the dependent container is hidden and depView is
                    // not attached.
                    if(groupQtype.equals("speaking_multiple_up")){
                        nsDependentPractiseContainer.setVisibility(View.GONE);
                    }else {
                        if (depView != null) {
                            nsDependentPractiseContainer.addView(depView);
                            // set_full_view_hide_show starts with the dependent view hidden
                            // (hideShowC becomes 0) and shows the toggle button, so the next tap
                            // reveals it.
                            if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                hideShowDependency(1);
                                cvHideShowDependency.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    practise_container = linPractiseContainerDependent;
                }
            }
            // The back handler is attached to whichever card the layout choice above made active.
            backToGroup.setOnClickListener(groupBackClickListener);
            if(current_practice_data.isHide_coursebook()){
                hideCourse.setVisibility(View.VISIBLE);
            }else {
                hideCourse.setVisibility(View.GONE);
            }
            // The chosen container is emptied before a cached or new view goes in; a view can only
            // have one parent.
            practise_container.removeAllViews();
            // The inner lists for the open practice are taken by pracice_pos, and every index
            // below is a group slot in them.
            curRawViewList = curViewList.get(pracice_pos);
            cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
            if (current_practice_data.isIs_roleplay()) {
                // groupPos -1 marks the group-list state. Save and submit treat it as the whole
                // roleplay and not a single group.
                groupPos = -1;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                ViewType boardGameView = null;
                // A board game is one combined view, and other roleplays show a list of groups.
                // Picking an item calls loadGroupItemView with that group's index.
                if (groupQtype.equals("board_game"))
                        boardGameView = getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (nextPractice, qname, groupPosition) -> loadGroupItemView(nextPractice, qname), "practise");
                else
                    boardGameView = getGroupView(current_practice_data.getGroupArray(), current_practice_data.getPractice_raw_dataList(), "testing", depView, (pos, qname, clickPos) -> loadGroupItemView(pos, groupQtype));

                practise_container.addView(boardGameView.getView());
                addSubmitListener();
            } else {
                // A practice that is not a roleplay has exactly one raw data entry, at group 0.
                groupPos = 0;
                groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                backToGroup.setVisibility(View.GONE);
                current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
                ViewType temp_gv;


                // The cached view is reused unless the type is speaking_multiple_up or contains
                // clock, nothing is cached, or the practice is dependent with flag -1 or 2 and a
                // type that contains withdep or lacks parentextra. Example: a dependent
                // set_full_view practice with flag -1 is rebuilt.
                if (!groupQtype.equals("speaking_multiple_up") &&
                        !groupQtype.contains("clock") &&
                        curRawViewList.get(groupPos) != null &&
                        !(current_practice_data.isIs_dependent() &&
                                (dependentFlag == -1 || dependentFlag == 2) &&
                                (current_practice_data.getDependency_type().contains("withdep") ||
                                        !current_practice_data.getDependency_type().contains("parentextra")))) {
                    // The cached Practice_All_View is handed the current practice, raw data and
                    // task objects, so later reads go to the live data.
                    practice_all_view = cur_practise_raw_all_view.get(groupPos);
                    practise_container.addView(curRawViewList.get(groupPos).getView());

                    practice_all_view.setCureentPracticeData(current_practice_data);
                    practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                    practice_all_view.setCureentTaskData(current_task_data);
                } else {
                    // Remove and add at the same index swap in the new view and helper while
                    // keeping group slots aligned. practice_all_view is stored as getView left it.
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

    private void getDependetView(int current_task_pos, int current_practise_pos, Practice_Data practice_data) {
        // Only dependencies that are not roleplays get a view here; a roleplay one waits for
        // loadGroupItemView and only sets dependentFlag to 1.
        if (!(practice_data.isIs_roleplay())) {
            // The depending practice's cached view for the same group index is reused and locked,
            // not built again.
            ViewType dependentView = viewList.get(current_task_pos).get(current_practise_pos).get(groupPos);
            if (dependentView != null) {
                dependentFlag = 1;
                // The view is taken out, changed, and put back at the same index, so the cache
                // keeps its shape and a later removeDependentView finds the view.
                viewList.get(current_task_pos).get(current_practise_pos).remove(groupPos);

                // Sub-view state 0 marks the view as changed for display as a dependency.
                // removeDependentView acts only on states 0 and 2 and sets 1 after restoring.
                dependentView.setSubViewVisibleGone(0);
                // disableEnableSubmit is called with codes picked from the question type and
                // dependency type, each with View.GONE; removeDependentView repeats the same codes
                // with View.VISIBLE.
                dependentView.setView(disableEnableSubmit(0, dependentView, View.GONE));

                if(practice_data.getQuestiontype().contains("reading_total_blanks_edit")){
                    dependentView.setView(disableEnableSubmit(4, dependentView, View.GONE));
                }

                if(practice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") && !practice_data.getQuestiontype().toLowerCase().contains("multi_color")){
                    dependentView.setView(disableEnableSubmit(3, dependentView, View.GONE));
                }

                if(practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")){
                    dependentView.setView(disableEnableSubmit(1, dependentView, View.GONE));
                }

                if(practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")){
                    dependentView.setView(disableEnableSubmit(2, dependentView, View.GONE));
                }

                viewList.get(current_task_pos).get(current_practise_pos).add(groupPos, dependentView);
                // manageDependencyLay with 1 goes with this display; removeDependentView calls it
                // with 0 for the same positions.
                manageDependencyLay(1, groupPos, praticeAllviewList, current_task_pos, current_practise_pos, practice_data);
                // The dependent view is wrapped in a RelativeLayout so a clickable cover can be
                // stacked on it.
                depView = new RelativeLayout(PractisePerform.this);
                depView.addView(dependentView.getView(), vsdparams);
                // Draw-type questions get no cover, so their view stays touchable.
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
                // For these dependency types the flag goes back to -1, which makes the cache test
                // in checkGroupOrSingle build the current practice's view again instead of reusing
                // it.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")
                ) {
                    dependentFlag = -1;
                }
            } else {
                // Flag 2 means the depending practice has no cached view for this group.
                // removeAddTaskData then stores null so the current view is built again next time.
                dependentFlag = 2;
            }
        } else {
            dependentFlag = 1;
        }
    }

    private void loadGroupItemView(int groupPosition, String qtype) {

        // Opening a group shows the back card so the user can return to the group list.
        backToGroup.setVisibility(View.VISIBLE);
        // When the depending practice is also a roleplay, its view for the same group index is
        // shown locked above this group.
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            nsDependentPractiseContainer.removeAllViewsInLayout();
            nsDependentPractiseContainer.requestLayout();
            ViewType temp_dgv = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPosition);
            // A missing or empty cached view for that group gives flag 2 and no dependent view.
            if (temp_dgv == null || ((ViewGroup) temp_dgv.getView()).getChildCount() == 0) {
                dependentFlag = 2;
            } else {

                // The same lock steps as getDependetView, driven by the depending practice's
                // question type and the current dependency type.
                temp_dgv.setSubViewVisibleGone(0);
                temp_dgv.setView(disableEnableSubmit(0, temp_dgv, View.GONE));

                if(dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")){
                    temp_dgv.setView(disableEnableSubmit(4, temp_dgv, View.GONE));
                }

                if(dependent_practice_data.getPractice_raw_dataList().get(groupPosition).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")){
                    temp_dgv.setView(disableEnableSubmit(3, temp_dgv, View.GONE));
                }

                if(dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")){
                    temp_dgv.setView(disableEnableSubmit(1, temp_dgv, View.GONE));
                }

                if(dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")){
                    temp_dgv.setView(disableEnableSubmit(2, temp_dgv, View.GONE));
                }

                manageDependencyLay(1, groupPosition, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                // Each opened group gets a new wrapper, and the old one was dropped by clearing
                // nsDependentPractiseContainer above.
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

                // set_full_view_hide_show starts hidden with the toggle visible, as in
                // checkGroupOrSingle.
                if (groupDepview != null) {
                    nsDependentPractiseContainer.addView(groupDepview);
                    if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                        hideShowDependency(1);
                        cvHideShowDependency.setVisibility(View.VISIBLE);
                    }
                }
                // These dependency types reset the flag to -1 after display, as in
                // getDependetView.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") ||
                        current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") ||
                        current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")
                ) {
                    dependentFlag = -1;
                }
            }
        }
        // Quote characters are removed from the group name for its title. Example: "\"Group A\""
        // shows as Group A.
        String groupName = current_practice_data.getGroupArray().get(groupPosition);
        if(groupName.contains("\"")){
            groupName = groupName.replaceAll("\"", "");
        }
        groupSelTxt.setText(groupName);

        // groupPos and current_practise_raw_data must point at the opened group before getView
        // runs, since the view is built from them.
        groupPos = groupPosition;
        groupQtype = qtype.toLowerCase();
        current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);

        // Unlike checkGroupOrSingle, this path always builds the group's view again, and the slot
        // is replaced by remove and add at the same index.
        practise_container.removeAllViewsInLayout();

        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);

        ViewType viewType = getView(getFromValue("testing", current_practise_raw_data), groupPosition, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, qtype.toLowerCase(), (pos, qname, clickPos) -> {
        }, "practise");

        curRawViewList.add(groupPos, viewType);
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        // Save and submit are wired again, because the cards' listeners read groupPos and the
        // current practice.
        addSubmitListener();
    }

    private void hideShowDependency(long dependencyId) {
        // 0 shows the container and stores 1; any other value hides it and stores 0, so hideShowC
        // always holds the value for the next tap.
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

    private void removeAddTaskData() {
        // Writes the open group's answers and view back into the task lists. Callers run it before
        // changing task, practice or group, or the work done in the open view is not kept in the
        // caches.
        backToGroup.setVisibility(View.GONE);
        // The practice is taken out at pracice_pos and added back at the same index below, after
        // its raw data has been updated.
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        Practice_Data practice_data = getCurrent_practice_data();
        // When getCurrent_practice_data gives null, practice_all_view is taken from the cache at
        // groupPos, given the current objects, and asked again.
        if (practice_data == null) {
            practice_all_view = cur_practise_raw_all_view.get(groupPos);
            practice_all_view.setCureentPracticeData(current_practice_data);
            practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
            practice_all_view.setCureentTaskData(current_task_data);
            practice_data = getCurrent_practice_data();
        }
        // A dependent practice first undoes the locking done on its depending view. Double
        // dependencies use the grandparent positions from parts 2 and 3 of the depending
        // practice's id, minus 1.
        if (practice_data.isIs_dependent()) {
            if (practice_data.getDependency_type().contains("set_full_view") && practice_data.getDependency_type().contains("double")) {
                String[] tids = dependent_practice_data.getDependent_practise_id().trim().split("_");
                int dependent_task_pos = Integer.valueOf(tids[2]) - 1;
                int dependent_practise_pos = Integer.valueOf(tids[3]) - 1;
                parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                removeDependentView(dependent_task_pos, dependent_practise_pos, parent_dependent_practice_data);
            } else {
                removeDependentView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
        // The group's raw data is replaced with the answers getPractiseRawData reads, so a save, a
        // submit or a later visit sees them.
        practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        current_task_data.getPractice_dataArrayList().add(pracice_pos, practice_data);
        // A cached view is updated with the live child of the active container, the view the user
        // has been editing.
        ViewType curView = curRawViewList.get(groupPos);
        if (curView != null) {
            curRawViewList.remove(groupPos);
            cur_practise_raw_all_view.remove(groupPos);
            curView.setView(checkPractiseContainer().getChildAt(0));
            // null is stored when a reset happened, when the dependent view was missing (flag 2)
            // or when the sub-view state is 2. Each of these makes the next display build the view
            // again.
            if (isReset || dependentFlag == 2 || curView.getSubViewVisibleGone() == 2)
                curRawViewList.add(groupPos, null);
            else
                curRawViewList.add(groupPos, curView);
            // isReset applies to one save only and is cleared here.
            if (isReset)
                isReset = false;
            cur_practise_raw_all_view.add(groupPos, practice_all_view);
            // The updated group list is written back into curViewList at pracice_pos, which is the
            // same list viewList holds for this task.
            curViewList.set(pracice_pos, curRawViewList);
            cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
            // The keyboard is closed once the view is stored.
            Utils.hideKeyboard(this);
        }
    }

    private void removeDependentView(int dependent_task_pos, int dependent_practise_pos, Practice_Data dependent_practice_data) {
        // Restores a depending view that getDependetView or loadGroupItemView locked for the same
        // group index; an empty slot is skipped.
        if (viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos) != null) {
            ViewType curView = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos);
            // Only sub-view states 0 and 2 are undone. State 1 means the view is already restored,
            // so a second call makes no change.
            if (curView.getSubViewVisibleGone() == 0 || curView.getSubViewVisibleGone() == 2) {
                viewList.get(dependent_task_pos).get(dependent_practise_pos).remove(groupPos);
                curView.setSubViewVisibleGone(1);
                // 0 is View.VISIBLE, so each disableEnableSubmit code used when locking is called
                // again to show those parts.
                curView.setView(disableEnableSubmit(0, curView, 0));
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    curView.setView(disableEnableSubmit(4, curView, 0));
                if (dependent_practice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color"))
                    curView.setView(disableEnableSubmit(3, curView, 0));
                if (current_practice_data.getDependency_type().contains("set_full_view_remove_zero") || dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit"))
                    curView.setView(disableEnableSubmit(1, curView, 0));
                if (dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero"))
                    curView.setView(disableEnableSubmit(2, curView, 0));
                viewList.get(dependent_task_pos).get(dependent_practise_pos).add(groupPos, curView);
                // manageDependencyLay with 0 is the counterpart of the call with 1 made when the
                // view was locked.
                manageDependencyLay(0, groupPos, praticeAllviewList, dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
    }

    private ViewGroup checkPractiseContainer() {
        // The same test as checkGroupOrSingle uses to pick the layout, so the live view is read
        // from the container it was added to.
        if (current_practice_data.isIs_dependent() && checkDependency(current_practice_data.getDependency_type())) {
            return linPractiseContainerDependent;
        } else {
            return linPractiseContainerSimple;
        }
    }

    private void addSubmitListener() {
        // When the certificate flag is set, the buttons are dimmed to half opacity and disabled,
        // and no click handlers are attached.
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
                    // With a roleplay group list open (groupPos -1), submit goes straight to
                    // submitCallBack with type 1, which decides whether the final roleplay submit
                    // can be sent.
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
                    // Save with the group list open sends nothing and only shows the toast.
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

    public void submit_answer(int type, String btnType) {
        // Sends one answer or a final roleplay submit. type 0 sends the open group's or practice's
        // answer; type 1 sends an empty answer flagged is_roleplay_submit.
        clearData(0);
        // isSave goes to getSubmitObject, and btnType is passed on so the response handler can
        // choose between a toast and submitCallBack.
        boolean isSave = btnType.equalsIgnoreCase("Save");
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("student_id", preferences.getStringData("student_id"));
            obj.accumulate("cource_id", cid);
            obj.accumulate("level_id", lid);
            obj.accumulate("topic_id", tid);
            obj.accumulate("task_id", task_dataArrayList.get(task_postion).getTaskid());
            obj.accumulate("practise_id", current_practice_data.getPractiseid());
            // save_for_later is always true. is_save is true for every button other than Save, so
            // a Submit sends is_save true and a Save sends false.
            obj.accumulate("save_for_later", true);
            obj.accumulate("is_save", !btnType.equalsIgnoreCase("Save"));
            if (type == 0) {
                JSONArray mainanswer = new JSONArray();
                // Roleplay answers depend on the question type. The listed speaking types send the
                // object from getSubmitObject unchanged, and every other type is wrapped into an
                // all-groups answer below.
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
                            // A null object from getSubmitObject stops the submit here, before the
                            // progress dialog or any request.
                            if (obj == null)
                                return;
                            break;
                        default:
                            // Example with 3 groups and groupPos 1: an array answer A becomes ["",
                            // "##", A, "##", ""], and a string answer x becomes ["", "##", "x",
                            // "##", ""]. Groups other than the open one are sent empty.
                            obj = getSubmitObject(obj, current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, isSave);
                            if (obj == null)
                                return;
                            JSONArray obj2 = null;
                            String obj3 = "";
                            if (obj.get("user_answer") instanceof JSONArray) {
                                obj2 = obj.getJSONArray("user_answer");
                            } else {
                                obj3 = obj.getString("user_answer");
                            }
                            // Only the current group's slot carries the answer; the others stay blank, separated by "##"
                            String ansString = "";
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
                    // Every roleplay answer submit is marked with is_roleplay.
                    obj.put("is_roleplay", true);
                } else {
                    // A practice that is not a roleplay sends the open raw data as it stands.
                    obj = getSubmitObject(obj, current_practise_raw_data, current_practice_data, groupQtype, 0, isSave);
                    if (obj == null)
                        return;
                }
            } else {
                obj.put("user_answer", "");
                obj.put("is_roleplay", true);
                obj.put("is_roleplay_submit", true);
            }
            // The body is the submit object wrapped by preferences.getSessionPost, posted to
            // API.PRACTISE_SUBMIT.
            progDialog.ProgressDialogStart();
            Json jsonObjRequest = new Json(API.PRACTISE_SUBMIT, preferences.getSessionPost(obj),
                    response -> {
                        progDialog.ProgressDialogStop();
                        // An empty response object is ignored; neither a toast nor the callback
                        // runs.
                        if (response.length() != 0) {
                            try {
                                if (response.getBoolean("success")) {
                                    // For speaking types checkSpeaking returns false until the
                                    // last queued position is reached. Each false response sends
                                    // submit_answer again with the same button, so one tap can
                                    // produce several requests in a row.
                                    if ((type == 1) || checkSpeaking()) {
                                        // The open group is marked submitted only for answer
                                        // submits; the final roleplay submit (type 1) leaves group
                                        // flags as they are.
                                        if (type != 1 && current_practise_raw_data != null) {
                                            current_practise_raw_data.setIs_submitted(true);
                                        }
                                        // Submit goes on to submitCallBack, passing type as its
                                        // filter argument; Save only shows the server message.
                                        if (!btnType.equalsIgnoreCase("Save"))
                                            submitCallBack(response.getString("message"), 0, type, btnType);
                                        else if (btnType.equalsIgnoreCase("Save"))
                                            Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                    } else {
                                        if (connectionDetector.isNetworkAvailable())
                                            submit_answer(0, btnType);
                                        else
                                            connectionDetector.error_Dialog();
                                    }
                                } else {
                                    // An error message that starts with "{" is read as an object
                                    // of arrays, and the toast and log show the first item of the
                                    // first key.
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject errorObject = response.getJSONObject("message");
                                        Iterator keys = errorObject.keys();
                                        String errorKey = (String) keys.next();
                                        Toast.makeText(PractisePerform.this, errorObject.getJSONArray(errorKey).getString(0), Toast.LENGTH_SHORT).show();
                                        Timber.tag("Practice error").e(errorObject.getJSONArray(errorKey).getString(0));
                                    } else {
                                        Toast.makeText(PractisePerform.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        Timber.tag("Practice error").e(response.getString("message"));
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
     * Runs after a successful submit and decides where to go next: a final roleplay submit, the
     * next practice, the first open practice, the end-of-task dialog or the self-marking overlay.
     * filter 1 means the call came from a successful final roleplay submit.
     */
    private void submitCallBack(String message, int type, int filter, String btnType) {
        // falseCount starts as the group count. In the loop it counts down and is then set back to
        // the group count on the last group, so with 3 groups and an incomplete practice it goes
        // 2, 1, 3.
        int falseCount = current_practice_data.getPractice_raw_dataList().size();
        // practice_complete becomes false when a roleplay practice is not yet complete. A practice
        // that is not a roleplay stays complete here.
        boolean practice_complete = true;
        if (current_practice_data.isIs_roleplay()) {
            int trueCount = 0;
            // trueCount is the number of groups already flagged submitted.
            for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                if (current_practice_data.getPractice_raw_dataList().get(i).isIs_submitted())
                    trueCount++;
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
            // With every group submitted, the final roleplay submit is sent and this call ends.
            // That submit's response calls back here with filter 1.
            if (type == 1 && falseCount != 0) {
                submit_answer(1, btnType);
                return;
            }
        } else {
            // type 1 comes from the Submit button with the group list open: the final submit is
            // sent if the practice has groups, and a toast is shown if it has none.
            if (type == 1) {
                if (falseCount != 0) {
                    submit_answer(1, btnType);
                    return;
                } else {
                    Toast.makeText(PractisePerform.this, "No Answer Submitted...", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (filter == 1) {
                // filter 1 marks the practice done after the final roleplay submit succeeded.
                current_practice_data.setIs_complete(true);
                current_practice_data.setIs_submit(true);
                practice_complete = true;
            }
        }
        // The practice is taken out and put back at pracice_pos so the task list holds the updated
        // object. Raw data is refreshed only for a plain answer submit.
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        if (type != 1 && filter != 1)
            current_practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());

        current_task_data.getPractice_dataArrayList().add(pracice_pos, current_practice_data);
        // For a plain answer submit the live view goes back into the group cache. Unlike
        // removeAddTaskData, it is always stored and never replaced by null.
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
        // A task with no practices ends here without a toast.
        if (current_task_data.getPractice_dataArrayList().size() == 0)
            return;
        else
            Toast.makeText(PractisePerform.this, message, Toast.LENGTH_SHORT).show();
        // Counts complete practices and remembers the first incomplete one. Example: [done, open,
        // done] gives completeView 2 and incompletepos 1.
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
        // With every practice complete, objfeedback is filled for the end-of-task dialog.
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
            // For student_self_marking practices a Submit opens the marking overlay with result 0.
            // A Save skips the overlay and moves straight to the next task.
            if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                if (btnType.equalsIgnoreCase("Submit")) {
                    openPreviewDialog(true, new JSONArray().put(current_task_data.getTaskid()).put(current_practice_data.getPractiseid()).put(task_postion).put(pracice_pos), 0, 0);
                } else {
                    submitCallBackFilter(0, false, 0);
                }
            } else {
                // For other marking methods a Submit shows the end-of-task dialog and a Save moves
                // to the next task.
                submitCallBackFilter(0, btnType.equalsIgnoreCase("Submit"), 0);
            }
        } else if (pracice_pos < current_task_data.getPractice_dataArrayList().size() - 1 && practice_complete) {
            // Not the last practice and this one complete: result 1 moves to pracice_pos + 1,
            // through the marking overlay first when self-marking is submitted.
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
            // On the last practice with an earlier one still open, the view is stored and result 2
            // jumps to incompletepos. Example: 3 practices, on index 2 with index 0 open, moves to
            // 0.
            if (current_task_data.getPractice_dataArrayList().size() != 0) {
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

    private void submitCallBackFilter(int result, boolean issubmit, int resOrData) {
        // result 0 ends the task, 1 steps to the next practice, and 2 jumps to the practice index
        // given in resOrData.
        switch (result) {
            case 0:
                // The task's state is written back at task_postion before any dialog or task
                // change, as changeTask does.
                current_task_data.setPracise_pos(pracice_pos);
                task_dataArrayList.remove(task_postion);
                task_dataArrayList.add(task_postion, current_task_data);

                viewList.remove(task_postion);
                viewList.add(task_postion, curViewList);

                praticeAllviewList.remove(task_postion);
                praticeAllviewList.add(task_postion, cur_practise_all_view);
                if (issubmit) {
                    // Any existing task_dialogs fragment is removed before a new one is added
                    // under the same tag, so only one sits in frm_dialog.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment dialoge = fragmentManager.findFragmentByTag("task_dialogs");
                    if (dialoge != null) {
                        fragmentManager.beginTransaction().remove(dialoge).commit();
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.frm_dialog, new Task_Dialogs(this, objfeedback), "task_dialogs");
                    fragmentTransaction.commit();
                    frm_dialog.setVisibility(View.VISIBLE);
                } else {
                    // Without issubmit, the dialog is skipped and the next task opens at once.
                    moveToNextTask();
                }
                break;
            case 1:
                // moveToNextPrac reads pracice_pos, so it is moved first.
                pracice_pos++;
                moveToNextPrac();
                break;

            case 2:
                pracice_pos = resOrData;
                moveToNextPrac();
                break;
        }
    }

    private boolean checkSpeaking() {
        // Returns true when the submit is finished and false when another position is queued.
        // Types not listed always return true.
        switch (groupQtype) {
            //For match_the answer speaking Or mathc_the answer speaking image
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

            //For option in table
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



                // With no queued positions (posList null or empty) the submit counts as finished.
                if (posList != null && posList.size() != 0) {
                    if (posList.get(sendquegpos).size() != 0) {
                        // Compares the entry at sendque with the last entry of the list at
                        // sendquegpos, using equals. Example: [2, 5, 7] returns false twice, with
                        // sendque moving 0 to 1 to 2, then true at 7, and the counters and posList
                        // are reset.
                        if (posList.get(sendquegpos).get(sendque).equals(posList.get(sendquegpos).get(posList.get(sendquegpos).size() - 1))) {

                            sendquegpos = 0;
                            sendque = 0;
                            posList.clear();
                            posList = null;
                            return true;
                        } else {
                            sendque += 1;
                            return false;
                        }
                    } else {
                        // An empty list at sendquegpos resets the counters and posList, and then
                        // falls through to the default case, which returns true.
                        sendquegpos = 0;
                        sendque = 0;
                        posList.clear();
                        posList = null;
                    }

                } else {
                    return true;
                }


            default:
                return true;
        }

    }

    private void moveToNextTask() {
        // Any open end-of-task dialog is removed and its frame hidden before the next task shows.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dialoge = fragmentManager.findFragmentByTag("task_dialogs");
        if (dialoge != null) {
            fragmentManager.beginTransaction().remove(dialoge).commit();
        }
        frm_dialog.setVisibility(View.GONE);

        if (task_dataArrayList.size() != 0) {

            // If this is not the last task, the next one opens and the task adapter is rebuilt so
            // its highlight moves to the new index.
            if (task_postion < task_dataArrayList.size() - 1) {

                clearData(0);
                task_postion++;
                Set_Task(task_postion);

                rvTask.setLayoutManager(new LinearLayoutManager(this));
                //Task Adapter Set
                rvTask.setAdapter(new TaskAdapter(this, task_dataArrayList, task_postion, "task", position -> changeTask(position)));
            } else {

                // After the last task, the topic feedback check runs.
                openFeedbackDialog();

            }
        }
    }

    private void openFeedbackDialog() {
        // Only topicPosition values 3, 4, 13, 14, 28 and 29 can show a feedback form; every other
        // topic ends without one.
        if (topicPosition == 3 || topicPosition == 4 || topicPosition == 13 || topicPosition == 14 || topicPosition == 28 || topicPosition == 29) {
            checkFeedbackIsSubmited();
        }
    }


    private void checkFeedbackIsSubmited() {
        // Asks the server whether feedback for this course, level and topic already exists. A form
        // is offered only when the result list is empty.
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_COURSE_FEEDBACK +
                "?student_id=" + preferences.getStringData("student_id") +
                "&course_id=" + cid +
                "&level_id=" + lid +
                "&topic_id=" + tid +
                preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    try {
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() == 0) {
                                // Topics 3, 13 and 28 show the facilities form, 4 the initial
                                // form, 14 the mid form and 29 the end form. Each form has its own
                                // callback object.
                                switch (topicPosition) {
                                    case 3:
                                    case 13:
                                    case 28:

                                        customDialog.showFeedbackForm("facilities_feedback",
                                                "FACILITIES FEEDBACK FORM",
                                                "Please select an option to answer each question",
                                                "Additional Comments:",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "",
                                                "",
                                                "",
                                                null,
                                                null,
                                                new FacilitiesFeedbackCallback(this));
                                        break;
                                    case 4:
                                        customDialog.showFeedbackForm("init",
                                                "ELT INITIAL-COURSE FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                new InitialFeedbackCallback(this));
                                        break;
                                    case 14:
                                        customDialog.showFeedbackForm("mid",
                                                "ELT MID-COURSE FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                new MidFeedbackCallback(this));
                                        break;
                                    case 29:
                                        customDialog.showFeedbackForm("end",
                                                "ELT END-OF-TERM FEEDBACK FORM",
                                                "Please tick a box (\uf0fc) to answer each question:",
                                                "What are you enjoying the most about the course?",
                                                cid, lid,
                                                tid,
                                                "add",
                                                "What are you not enjoying about the course?",
                                                "Other comments and ideas for improvements:",
                                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                                null,
                                                null,
                                                new EndFeedbackCallback(this));
                                        break;
                                }
                            }
                        } else {
                            if (response.getString("message").startsWith("{")) {
                                JSONObject jsonResponse = response.getJSONObject("message");
                                Toast.makeText(this, jsonResponse.getJSONArray(jsonResponse.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },

                error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void moveToNextPrac() {
        // pracice_pos has already been set by the caller. This shows that practice, redraws the
        // label strip and scrolls it into view.
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
        tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        checkGroupOrSingle();

        // The label strip shows only when the task has more than one practice.
        if (practice_lst.size() > 1) {
            rvPractise.setVisibility(View.VISIBLE);
        } else {
            rvPractise.setVisibility(View.GONE);
        }

        rvPractise.setAdapter(new Practice_number_adapter(this, practice_lst, pracice_pos));
        rvPractise.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvPractise.smoothScrollToPosition(pracice_pos);
    }


    private void getSummaryData() {
        // The model is seeded with the topic title and "Topic " plus its sorting value before the
        // request, so the summary dialog works even if the request fails.
        model = new SummaryModel("", preferences.getStringData("student_id"), tid, rTopics.get(0).getTitle(), "Topic " + rTopics.get(0).getSorting(), "", "", "", "", "", "", "", "");
        Json json = new Json(API.SUMMARY_LIST +
                "?student_id=" + preferences.getStringData("student_id") +
                "&topic_id=" + tid +
                preferences.getSessionGet(),
                response -> {
                    try {
                        // Only the first result entry is read; each summary field and both
                        // timestamps are copied onto the existing model.
                        if (response.getBoolean("success")) {

                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String listening_summary = jsonObject.getString("listening_summary");
                                model.setListening_summary(listening_summary);
                                String reading_summary = jsonObject.getString("reading_summary");
                                model.setReading_summary(reading_summary);
                                String writing_summary = jsonObject.getString("writing_summary");
                                model.setWriting_summary(writing_summary);
                                String speaking_summary = jsonObject.getString("speaking_summary");
                                model.setSpeaking_summary(speaking_summary);
                                String grammar_summary = jsonObject.getString("grammar_summary");
                                model.setGrammar_summary(grammar_summary);
                                String vocabulary_summary = jsonObject.getString("vocabulary_summary");
                                model.setVocabulary_summary(vocabulary_summary);
                                String updated_at = jsonObject.getString("updated_at");
                                model.setUpdated_at(updated_at);
                                String created_at = jsonObject.getString("created_at");
                                model.setCreated_at(created_at);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void Add_Summary(SummaryModel modell) {
        // Posts the six summaries for the topic. Any response stops the progress dialog and shows
        // the added-successfully toast.
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("topic_id", modell.getTopic_id());
                jsonObject.accumulate("listening_summary", modell.getListening_summary());
                jsonObject.accumulate("reading_summary", modell.getReading_summary());
                jsonObject.accumulate("writing_summary", modell.getWriting_summary());
                jsonObject.accumulate("speaking_summary", modell.getSpeaking_summary());
                jsonObject.accumulate("grammar_summary", modell.getGrammar_summary());
                jsonObject.accumulate("vocabulary_summary", modell.getVocabulary_summary());


                Json json = new Json(API.ADD_SUMMARY, preferences
                        .getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Summary added successfully...", Toast.LENGTH_SHORT).show();
                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            connectionDetector.error_Dialog();
        }
    }


    final void Add_word(String wordget, String wordtypeget, String copythewordget, String phonetictranscriptionget, String translationmeaningget, String sentence1get, String sentence2get, String sentence3get, String sentence4get, String topicidget, String studentidget, Dialog addword) {

        // The dialog closes before the request is queued.
        addword.dismiss();
        progDialog.ProgressDialogStart();
        // The word fields are URL-encoded with Uri.encode; topicidget and the session part are
        // appended as they are.
        String url = API.ADD_WORD +
                "?student_id=" + preferences.getStringData("student_id") +
                "&word=" + Uri.encode(wordget) +
                "&wordtype=" + Uri.encode(wordtypeget) +
                "&copytheword=" + Uri.encode(copythewordget) +
                "&phonetictranscription=" + Uri.encode(phonetictranscriptionget) +
                "&translationmeaning=" + Uri.encode(translationmeaningget) +
                "&sentence1=" + Uri.encode(sentence1get) +
                "&sentence2=" + Uri.encode(sentence2get) +
                "&sentence3=" + Uri.encode(sentence3get) +
                "&sentence4=" + Uri.encode(sentence4get) +
                "&topicid=" + topicidget +
                preferences.getSessionGet();

        // Any remaining spaces are rewritten as %20. The session suffix goes through the same replacement.
        if (url.contains(" ")) {
            url = url.replaceAll(" ", "%20");
        }

        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("%s", response);
            try {
                // success false shows the server's message in the toast.
                if (response.getBoolean("success")) {
                    Toast.makeText(this, "Word added successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    final void Add_topic(String name, Dialog dialogx) {
        // The name goes into the query string without encoding.
        dialogx.dismiss();
        progDialog.ProgressDialogStart();
        String url = API.ADD_TOPIC +
                "?student_id=" + preferences.getStringData("student_id") +
                "&name=" + name +
                preferences.getSessionGet();
        Json json = new Json(url,
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d("%s", response);
                    // The vocabulary topic list is fetched again so the new topic shows in the
                    // vocabulary dialog.
                    get_topic_list();
                    Toast.makeText(this, "Topic added successfully", Toast.LENGTH_SHORT).show();
                }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }


    private void get_topic_list() {

        // Loads the student's vocabulary topics for the vocabulary dialog.
        Json json = new Json(API.TOPIC_LIST_VOCABULARY +
                "?student_id=" + preferences.getStringData("student_id") +
                preferences.getSessionGet(),
                response -> {
                    Timber.d("" + response);
                    try {
                        // Both lists are replaced at the start of every response. A failed or
                        // empty result leaves them empty, so the vocabulary button shows its
                        // toast.
                        topicids = new ArrayList<>();
                        topicnames = new ArrayList<>();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    topicids.add(id);
                                    topicnames.add(name);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {
                    Timber.d(error);
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void Add_Note(String descriptionget, String titleget, String skillidget, String topicidget, String taskidget, Dialog notedilog) {
        // The dialog closes before the network check, so an offline attempt discards the note
        // text.
        notedilog.dismiss();
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("skillid", skillidget);
                jsonObject.accumulate("topicid", topicidget);
                jsonObject.accumulate("taskid", taskidget);
                jsonObject.accumulate("title", titleget);
                jsonObject.accumulate("description", descriptionget);


                Json json = new Json(API.ADD_NOTE, preferences
                        .getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Note added successfully", Toast.LENGTH_SHORT).show();
                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(PractisePerform.this, "Please try again", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }

    }

    @Override
    public void position(int position) {
        // The label strip scrolls one past the chosen label so the following label comes into
        // view; the last label does not scroll.
        if (position < rvPractise.getAdapter().getItemCount() - 1)
            rvPractise.smoothScrollToPosition(position + 1);
        // The open view is stored first. It is skipped when the task has no practices or when a
        // roleplay group list is open (groupPos -1).
        if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
            removeAddTaskData();

        backToGroup.setVisibility(View.GONE);
        clearData(0);
        // pracice_pos changes only after removeAddTaskData has written the old practice back at
        // the old index.
        pracice_pos = position;
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            linPractiseView.setVisibility(View.VISIBLE);
            current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
            tvPractiseQuestion.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));

            checkGroupOrSingle();
        } else {
            // A task with no practices hides the practice area.
            linPractiseView.setVisibility(View.GONE);
        }


    }

    private void openClassMarkDialog(int taskPos, boolean markFlag, int practicePos) {

        String alphbet;

        // Moves the live practice view into a marking panel that also holds the answer key and a
        // marks field, and calls submitCallBackFilter once marks are submitted.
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

        // Cancel puts the practice view back as child 1 of linPractiseView, where it was taken
        // from, and closes the overlay.
        cvCancel.setOnClickListener(v -> {
            View practiseview = relPreviewPractise.getChildAt(0);
            relPreviewPractise.removeAllViews();

            linPractiseView.addView(practiseview, 1);

            prevLin.removeAllViewsInLayout();
            prevMainLin.setVisibility(View.GONE);
        });

        // A Realm lookup that throws leaves rTasks as it was; only a null result falls back to an
        // empty r_tasks.
        try {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class,
                    "id", task_dataArrayList.get(task_postion).getTaskid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rtask = rTasks == null ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e("" + rTasks);

        // The topic is found from the task's topic_id, and a null result falls back to an empty
        // r_topics.
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,
                "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e("" + rTopics);

        rtopic = rTopics == null ? new r_topics() : rTopics.get(0);

        // Header labels are set inside a try, so a missing alphabet label or Realm row only skips
        // them.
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
        // Practices with markingmethod no_marking hide the marks row.
        if ("no_marking".equals(current_practice_data.getMarkingmethod())) {
            linMarks.setVisibility(View.GONE);
        }

        edtMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Marks above the practice total are cleared. Example: total "10" with "12" typed
                // clears the field and shows the hint 00. Values are read with Integer.parseInt.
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

        relSubmit.setOnClickListener(view -> {

            // Empty marks stop with a toast; otherwise the marks are sent, and only a successful
            // response runs the callback.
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

                                // taskPos and practicePos are passed as submitCallBackFilter's
                                // result and resOrData, and markFlag as issubmit.
                                submitCallBackFilter(taskPos, markFlag, practicePos);
                            });
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });

        // The answer key HTML, with backslashes removed, loads into a new WebView in linAnsKey.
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
        // Child 1 of linPractiseView is taken as the practice view and moved into the panel. The
        // cancel and submit handlers put it back at index 1.
        linPractiseView.removeViewAt(1);

        relPreviewPractise.addView(practise_view, 0);

        // prevLin holds only this layout while the overlay is open.
        prevLin.removeAllViewsInLayout();
        prevLin.addView(outerlay);
        prevMainLin.setVisibility(View.VISIBLE);

    }

    private void submitMarks(String Mark, String practiseid, OnFinishListener listener) {
        // Posts the marks gained for a practice. listener.onFinish runs only when success is true.
        JSONObject send_data = new JSONObject();

        try {
            send_data.accumulate("student_id", preferences.getStringData("student_id"));
            send_data.accumulate("practise_id", practiseid);
            send_data.accumulate("marks_gained", Mark);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress dialog stops in both callbacks.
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
                            // Field errors arrive as an object whose first key's first array item
                            // is shown.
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

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; super.onBackPressed runs only if the user confirms.
        customDialog.openAlertInfoExitDialog("Exit", "Are you sure you want to go back?\nPlease save or submit your answers first.",
                result -> super.onBackPressed());
    }

    private Transition buildContainerTransformation() {
        // A 300 ms container transform with a transparent scrim, fast-out-slow-in easing and
        // fade-in mode.
        MaterialContainerTransform containerTransform = new MaterialContainerTransform();

        containerTransform.setScrimColor(getResources().getColor(android.R.color.transparent));
        containerTransform.setDuration(300);
        containerTransform.setInterpolator(new FastOutSlowInInterpolator());
        containerTransform.setFadeMode(MaterialContainerTransform.FADE_MODE_IN);

        return containerTransform;
    }

    @Override
    public void send_review(String done_later, int s_emoji, String s_comment, int t_emoji, int t_level, String t_comment) {
        // Called by Task_Dialogs. "done" posts the two emoji ratings, level and comments, and any
        // other value moves on to the next task without sending them.
        if (done_later.equals("done")) {
            sendReView(s_emoji, s_comment, t_emoji, t_level, t_comment);
        } else {
            moveToNextTask();
        }
    }

    private void sendReView(int s_emoji, String s_comment, int t_emoji, int t_level, String t_comment) {

        // The feedback is posted for the current topic and for the task at task_postion. A
        // successful response moves to the next task.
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
        // Request code 100 needs all three results granted before callApis runs; any other result
        // asks again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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
                // Fewer than three results throw on the index read and are caught here, so the
                // permission request runs again.
                Timber.d(e);
                allowPermission();
            }
        }
    }

    /**
     * Builds the marking overlay for the practice at pracice_pos from the SM lists that
     * openPreviewDialog filled. The practice is rendered in checking mode with its answer key, and
     * a marks submit calls submitCallBackFilter.
     */
    private void Set_TaskClassMark(int taskPos, int practicePos) {

        View outerlay = LayoutInflater.from(this).inflate(R.layout.preview_student_self_marking_layout_new, null);

        CardView cvCancel = (CardView) outerlay.findViewById(R.id.cvCancel);

        // Cancel clears the shared view state and closes the overlay without sending marks.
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

        // The task and topic headers fall back to empty Realm objects when the lookups return
        // null.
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

        // Every overlay field is bound from the inflated layout, not from the activity, so the
        // overlay has its own simple and dependent containers.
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

        // Like the main screen, the overlay starts in the simple layout at group 0 with its back
        // card hidden.
        backToGroupSM = backToGroupSimpleSM;
        groupSelTxtSM = groupSelTxtSimpleSM;
        backToGroupSM.setVisibility(View.GONE);
        groupPosSM = 0;

        // A new ArrayList with the same task entries replaces task_dataArrayListSM. It copies
        // references, so the task objects inside are shared.
        task_dataArrayListSM = new ArrayList<>(task_dataArrayListSM);
        // task_postion must match the task index openPreviewDialog filled, since the other slots
        // can be null.
        current_task_dataSM = task_dataArrayListSM.get(task_postion);

        curViewListSM = viewListSM.get(task_postion);
        cur_practise_all_viewSM = praticeAllviewListSM.get(task_postion);

        current_practice_dataSM = null;
        // pracice_pos picks the practice that openPreviewDialog stored at that index in the
        // overlay task.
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
                    // The marks are sent for current_practice_data's id, the same practice the
                    // main screen submitted. Success closes the overlay and passes taskPos as
                    // submitCallBackFilter's result with issubmit true.
                    submitMarks(edtMarks.getText().toString(), current_practice_data.getPractiseid(), result -> {
                        clearData(0);
                        prevLin.removeAllViewsInLayout();
                        prevMainLin.setVisibility(View.GONE);
                        backpressed = true;

                        submitCallBackFilter(taskPos, true, practicePos);
                    });
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });

        // Going back from a group redraws the overlay's group list with the same answer views.
        groupBackClickListenerSM = v -> {
            clearData(0);
            backToGroupSM.setVisibility(View.GONE);
            checkGroupOrSingle(answers_lin, answersTxt);
        };

        checkGroupOrSingle(answers_lin, answersTxt);

        hideshowDependencySM.setOnClickListener(v -> hideShowDependencySM(hideShowCSM));

        // The overlay replaces whatever prevLin held, and backpressed stays false until it closes.
        prevLin.removeAllViewsInLayout();
        prevLin.addView(outerlay);
        prevMainLin.setVisibility(View.VISIBLE);
        backpressed = false;
    }

    private void checkGroupOrSingle(LinearLayout layout, TextView view) {
        // The overlay's version of checkGroupOrSingle. It renders in checking mode, uses the SM
        // fields and caches, and finally loads the answer key into classAnsLin.
        this.groupPosSM = 0;
        groupQtype = this.current_practice_dataSM.getQuestiontype().toLowerCase();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. This overwrites the main screen's
        // vsdparams, which the overlay also uses.
        this.vsdparams = new RelativeLayout.LayoutParams(-1, -2);
        PractisePerform.this.runOnUiThread(() -> {
            if (PractisePerform.this.depViewSM != null) {
                PractisePerform.this.depViewSM.removeAllViewsInLayout();
                PractisePerform.this.depViewSM = null;
            }
            if (PractisePerform.this.groupDepviewSM != null) {
                PractisePerform.this.groupDepviewSM.removeAllViewsInLayout();
                PractisePerform.this.groupDepviewSM = null;
            }
            // The shared dependentFlag starts at -1 for the overlay too, and setDepView sets it to
            // 1 when a dependent view is shown.
            dependentFlag = -1;
            PractisePerform.this.simpleLaySM.setVisibility(View.VISIBLE);
            PractisePerform.this.dependentLaySM.setVisibility(View.GONE);
            PractisePerform.this.practise_container_simpleSM.removeAllViews();
            PractisePerform.this.dependent_practise_containerSM.removeAllViewsInLayout();
            PractisePerform.this.dependent_practise_containerSM.requestLayout();
            PractisePerform.this.dependent_practise_containerSM.setVisibility(View.VISIBLE);
            PractisePerform.this.practise_container_dependentSM.removeAllViewsInLayout();
            PractisePerform.this.practise_containerSM = PractisePerform.this.practise_container_simpleSM;
            PractisePerform.this.backToGroupSM = PractisePerform.this.backToGroupSimpleSM;
            PractisePerform.this.groupSelTxtSM = PractisePerform.this.groupSelTxtSimpleSM;
            if (PractisePerform.this.current_practice_dataSM.isIs_dependent()) {
                PractisePerform.this.getDependency(PractisePerform.this.current_practice_dataSM.getDependent_practise_id());
                // When the depending task is the current one, the overlay's task object is used;
                // otherwise the SM list entry at dependent_task_pos, which openPreviewDialog fills
                // when it follows the dependency.
                if (dependent_task_pos == task_postion) {
                    dependent_task_data = PractisePerform.this.current_task_dataSM;
                } else {
                    dependent_task_data = PractisePerform.this.task_dataArrayListSM.get(dependent_task_pos);
                }
                dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                if (PractisePerform.this.checkDependency(PractisePerform.this.current_practice_dataSM.getDependency_type())) {
                    PractisePerform.this.simpleLaySM.setVisibility(View.GONE);
                    PractisePerform.this.dependentLaySM.setVisibility(View.VISIBLE);
                    // 33 is View.FOCUS_UP, so the overlay's scroll view goes back to the top when
                    // the dependent layout appears.
                    PractisePerform.this.nestedscrollview.fullScroll(33);
                    PractisePerform.this.backToGroupSM = PractisePerform.this.backToGroupDependentSM;
                    PractisePerform.this.groupSelTxtSM = PractisePerform.this.groupSelTxtDependentSM;
                    // Single dependencies render the depending practice. Double ones render the
                    // practice two levels up, found from parts 2 and 3 of the depending practice's
                    // id minus 1.
                    if (!PractisePerform.this.current_practice_dataSM.getDependency_type().contains("double")) {
                        PractisePerform.this.setDepView(layout, view, dependent_task_pos, dependent_practise_pos, dependent_practice_data, PractisePerform.this.groupPosSM);
                    } else {
                        String[] split = dependent_practice_data.getDependent_practise_id().trim().split("_");
                        int depTaskPos = Integer.valueOf(split[2]) - 1;
                        int depPractisePos = Integer.valueOf(split[3]) - 1;
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(PractisePerform.this.groupPosSM).getPracticeSubData().getDependent_practice_data();
                        // When the raw data has no parent data, getpreviewparentofparentdata
                        // supplies it from the overlay task list.
                        if (parent_dependent_practice_data == null) {
                            parent_dependent_practice_data = PractisePerform.this.getpreviewparentofparentdata(dependent_practice_data, PractisePerform.this.task_dataArrayListSM);
                        }
                        PractisePerform.this.setDepView(layout, view, depTaskPos, depPractisePos, parent_dependent_practice_data, PractisePerform.this.groupPosSM);
                    }
                    if (groupQtype.equals("speaking_multiple_up")) {
                        PractisePerform.this.dependent_practise_containerSM.setVisibility(View.GONE);
                    } else if (PractisePerform.this.depViewSM != null) {
                        PractisePerform.this.dependent_practise_containerSM.addView(PractisePerform.this.depViewSM);
                        // deptableLayparams, set in setDepView, widens the container for table and
                        // option types.
                        PractisePerform.this.dependent_practise_containerSM.setLayoutParams(PractisePerform.this.deptableLayparams);
                        PractisePerform.this.dependent_practise_containerSM.requestLayout();
                        if (PractisePerform.this.current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                            PractisePerform.this.hideShowDependencySM(1);
                            PractisePerform.this.hideshowDependencySM.setVisibility(View.VISIBLE);
                        }
                    }
                    PractisePerform.this.practise_containerSM = PractisePerform.this.practise_container_dependentSM;
                }
            }
            PractisePerform.this.backToGroupSM.setOnClickListener(PractisePerform.this.groupBackClickListenerSM);
            PractisePerform.this.practise_containerSM.removeAllViews();
            PractisePerform.this.tableLayparams = new LinearLayout.LayoutParams(-2, -2);
            // Record video, PPT upload, writing and every type containing table, option,
            // set_in_sequence or multi_choice_question fill the width; others wrap their content.
            if (groupQtype.equals("record_video") || groupQtype.equals("upload_ppt") || groupQtype.equals("writing") || groupQtype.contains("table") || groupQtype.contains("option") || groupQtype.contains("set_in_sequence") || groupQtype.contains("multi_choice_question")) {
                PractisePerform.this.tableLayparams = new LinearLayout.LayoutParams(-1, -2);
            }
            // The inner lists for pracice_pos in the overlay caches hold one slot per group.
            PractisePerform.this.curRawViewListSM = PractisePerform.this.curViewListSM.get(pracice_pos);
            PractisePerform.this.cur_practise_raw_all_viewSM = PractisePerform.this.cur_practise_all_viewSM.get(pracice_pos);
            if (PractisePerform.this.current_practice_dataSM.isIs_roleplay()) {
                // groupPosSM -1 marks the overlay's group-list state. Picking a group calls the
                // overlay's loadGroupItemView with the container and text views.
                PractisePerform.this.groupPosSM = -1;
                ViewType viewTypeGet = PractisePerform.this.groupQtype.equals("board_game") ? PractisePerform.this.getView("checking", 0, PractisePerform.this.current_practice_dataSM, PractisePerform.this.current_practise_raw_dataSM, PractisePerform.this.current_task_dataSM, PractisePerform.this.depViewSM, dependentFlag, dependent_practice_data, groupQtype, (groupPos, qType, progressLay) -> PractisePerform.this.loadGroupItemView(groupPos, qType, layout, view), "practise") : PractisePerform.this.getGroupView(PractisePerform.this.current_practice_dataSM.getGroupArray(), PractisePerform.this.current_practice_dataSM.getPractice_raw_dataList(), "checking", PractisePerform.this.depViewSM, (groupPos, qType, progressLay) -> PractisePerform.this.loadGroupItemView(groupPos, PractisePerform.this.groupQtype, layout, view));
                PractisePerform.this.practise_containerSM.addView(viewTypeGet.getView());
                PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                PractisePerform.this.practise_containerSM.requestLayout();
            } else {
                PractisePerform.this.groupPosSM = 0;
                PractisePerform.this.backToGroupSM.setVisibility(View.GONE);
                PractisePerform.this.current_practise_raw_dataSM = PractisePerform.this.current_practice_dataSM.getPractice_raw_dataList().get(PractisePerform.this.groupPosSM);
                // The same rebuild rule as the main checkGroupOrSingle, applied to the overlay
                // caches, and new views are built in checking mode.
                if (PractisePerform.this.groupQtype.equals("speaking_multiple_up") || PractisePerform.this.groupQtype.contains("clock") || PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM) == null || (PractisePerform.this.current_practice_dataSM.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) && (PractisePerform.this.current_practice_dataSM.getDependency_type().contains("withdep") || !PractisePerform.this.current_practice_dataSM.getDependency_type().contains("parentextra")))) {
                    PractisePerform.this.curRawViewListSM.remove(PractisePerform.this.groupPosSM);
                    PractisePerform.this.cur_practise_raw_all_viewSM.remove(PractisePerform.this.groupPosSM);
                    PractisePerform.this.curRawViewListSM.add(PractisePerform.this.groupPosSM, PractisePerform.this.getView("checking", 0, PractisePerform.this.current_practice_dataSM, PractisePerform.this.current_practise_raw_dataSM, PractisePerform.this.current_task_dataSM, PractisePerform.this.depViewSM, dependentFlag, dependent_practice_data, groupQtype, (groupPos, qType, progressLay) -> {
                    }, "practise"));
                    PractisePerform.this.cur_practise_raw_all_viewSM.add(PractisePerform.this.groupPosSM, practice_all_view);
                    PractisePerform.this.practise_containerSM.addView(PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM).getView());
                    PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                    PractisePerform.this.practise_containerSM.requestLayout();
                } else {
                    PractisePerform.this.practise_containerSM.addView(PractisePerform.this.curRawViewListSM.get(PractisePerform.this.groupPosSM).getView());
                    PractisePerform.this.practise_containerSM.setLayoutParams(PractisePerform.this.tableLayparams);
                    PractisePerform.this.practise_containerSM.requestLayout();
                    // A reused overlay view has its Practice_All_View given the overlay's
                    // practice, raw data and task.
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
            // The answer key comes from current_practice_data, the main screen's practice, with
            // backslashes removed.
            webView.loadDataWithBaseURL("", current_practice_data.getAnswer_key().replace("\\", ""), "text/html", "utf-8", "");
            PractisePerform.this.classAnsLin.removeAllViewsInLayout();
            PractisePerform.this.classAnsLin.addView(webView);
        });
    }


    private void hideShowDependencySM(long j) {
        // Same toggle rule as hideShowDependency, using hideShowCSM and the overlay's container
        // and button.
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
        // The dependent container wraps its content, or fills the width when the depending type
        // contains table or option.
        this.deptableLayparams = new LinearLayout.LayoutParams(-2, -2);
        if (practiceDataVar.getQuestiontype().contains("table") || practiceDataVar.getQuestiontype().contains("option")) {
            this.deptableLayparams = new LinearLayout.LayoutParams(-1, -2);
        }
        // A roleplay dependency is left for the overlay's loadGroupItemView; only the flag is set
        // here.
        if (practiceDataVar.isIs_roleplay()) {
            dependentFlag = 1;
            return;
        }
        // A cached view is reused and locked. A missing one is built by getOView, which then calls
        // this method again.
        ViewType singleViewType = viewListSM.get(depTaskPos).get(depPractisePos).get(groupPos);
        if (singleViewType != null) {
            dependentFlag = 1;
            viewListSM.get(depTaskPos).get(depPractisePos).remove(groupPos);
            // View.VISIBLE is 0, the same sub-view state the main screen uses for a locked
            // dependent view.
            singleViewType.setSubViewVisibleGone(View.VISIBLE);
            // The overlay applies only disableEnableSubmit code 1, and only for
            // set_full_view_remove_zero dependencies.
            if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                singleViewType.setView(disableEnableSubmit(1, singleViewType, View.GONE));
            }
            viewListSM.get(depTaskPos).get(depPractisePos).add(groupPos, singleViewType);
            // manageDependencyLay receives praticeAllviewList, the main screen's list, with
            // positions taken from the overlay.
            manageDependencyLay(1, groupPos, praticeAllviewList, depTaskPos, depPractisePos, practiceDataVar);

            // The wrapper is what the overlay's checkGroupOrSingle adds to its dependent container
            // once this returns.
            this.depViewSM = new RelativeLayout(this);
            depViewSM.addView(singleViewType.getView(), this.vsdparams);
            if (!practiceDataVar.getQuestiontype().toLowerCase().trim().contains("draw")) {
                // Lay a clickable overlay over the dependent view once it has been measured
                new Handler().postDelayed(() -> {
                    this.depViewSM.removeAllViews();
                    View sView = viewListSM.get(depTaskPos).get(depPractisePos).get(groupPos).getView();
                    this.depViewSM.addView(sView, this.vsdparams);
                    RelativeLayout nestedScrollView = new RelativeLayout(this);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sView.getMeasuredWidth(), sView.getMeasuredHeight());
                    nestedScrollView.setClickable(true);
                    nestedScrollView.setLayoutParams(param);
                    this.depViewSM.addView(nestedScrollView);
                }, 100);
            }

            // These three types reset the flag to -1 so the current practice's overlay view is
            // built again.
            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")) {
                dependentFlag = -1;
            }
        } else {
            // dependent_task_data is the task the overlay's checkGroupOrSingle resolved for the
            // dependency.
            getOView(dependent_task_data, practiceDataVar, depTaskPos, depPractisePos, layout, view, groupPos);
        }
    }

    private void getOView(Task_Data dependentTaskDataVar, Practice_Data dependentPracticeDataVar, int task_pos, int practise_pos, LinearLayout layout, TextView view, int groupPos) {
        // Builds and caches a checking-mode view for a depending practice that had none, then
        // calls setDepView again to display it.
        PractisePerform.this.runOnUiThread(() -> {
            int depTaskPos = 0, depPractisePos = 0;
            dependentFlag = -1;
            // If the depending practice is itself dependent, its own parent's positions come from
            // parts 2 and 3 of its id minus 1, and the flag follows that parent's dependency type.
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

            // The parent practice is looked up in task_dataArrayList, the main list, at the
            // computed positions. When none is found, the depending practice itself is used.
            Practice_Data par_data = null;
            if (task_dataArrayList.get(depTaskPos) != null) {
                if (task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().size() != 0) {
                    if (task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().get(depPractisePos) != null) {
                        par_data = task_dataArrayList.get(depTaskPos).getPractice_dataArrayList().get(depPractisePos);
                    }
                }
            }

            if (par_data == null) {
                par_data = dependentPracticeDataVar;
            }
            // A roleplay dependency builds the view for the requested group index.
            if (dependentPracticeDataVar.isIs_roleplay()) {
                ViewType mview = getView("checking", groupPos, dependentPracticeDataVar, dependentPracticeDataVar.getPractice_raw_dataList().get(groupPos), dependentTaskDataVar, null, dependentFlag, par_data, dependentPracticeDataVar.getQuestiontype().toLowerCase(), (groupPos1, qType, progresslay) -> {
                }, "practise");
                viewListSM.get(task_pos).get(practise_pos).set(groupPos, mview);
                praticeAllviewListSM.get(task_pos).get(practise_pos).set(groupPos, practice_all_view);
            } else if (dependentPracticeDataVar.getQuestiontype().equals("speaking_multiple_up") || dependentPracticeDataVar.getQuestiontype().contains("clock") || viewListSM.get(task_pos).get(practise_pos).get(groupPos) == null || (dependentPracticeDataVar.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2))) {
                if (dependentPracticeDataVar.isIs_dependent()) {
                    if (par_data == null) {
                        return;
                    }
                }
                ViewType mview = getView("checking", 0, dependentPracticeDataVar, dependentPracticeDataVar.getPractice_raw_dataList().get(0), dependentTaskDataVar, null, dependentFlag, par_data, dependentPracticeDataVar.getQuestiontype().toLowerCase(), (groupPos1, qType, progresslay) -> {
                }, "practise");
                viewListSM.get(task_pos).get(practise_pos).set(groupPos, mview);
                praticeAllviewListSM.get(task_pos).get(practise_pos).set(groupPos, practice_all_view);
            }

            // Called again after the slot is filled, so setDepView now finds a cached view and
            // shows it.
            setDepView(layout, view, task_pos, practise_pos, dependentPracticeDataVar, groupPos);
        });
    }

    private void loadGroupItemView(int groupPos, String qType, LinearLayout layout, TextView view) {
        // The overlay's version of loadGroupItemView: it shows the chosen group's checking view,
        // with the depending roleplay group's view above it when there is one.
        this.backToGroupSM.setVisibility(View.VISIBLE);
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            this.dependent_practise_containerSM.removeAllViewsInLayout();
            this.dependent_practise_containerSM.requestLayout();
            // The depending group's cached overlay view is reused, and a missing or empty one is
            // built in checking mode.
            this.groupdpvtype = viewListSM.get(dependent_task_pos).get(dependent_practise_pos).get(groupPos);
            if (groupdpvtype == null || ((ViewGroup) groupdpvtype.getView()).getChildCount() == 0) {
                this.groupdpvtype = getView("checking", groupPos, dependent_practice_data, dependent_practice_data.getPractice_raw_dataList().get(groupPos), dependent_task_data, this.depViewSM, dependentFlag, dependent_practice_data, dependent_practice_data.getQuestiontype().toLowerCase(), (groupPos1, qType1, progressLay) -> {
                }, "practise");
                praticeAllviewList.get(dependent_task_pos).get(dependent_practise_pos).set(groupPos, practice_all_view);
            }
            // The overlay locks only with code 1, for set_full_view_remove_zero dependencies.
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
            // set_full_view_hide_show starts hidden with its toggle visible, as on the main
            // screen.
            if (this.groupDepviewSM != null) {
                this.dependent_practise_containerSM.addView(this.groupDepviewSM);
                this.dependent_practise_containerSM.setLayoutParams(this.deptableLayparams);
                this.dependent_practise_containerSM.requestLayout();
                if (current_practice_dataSM.getDependency_type().equals("set_full_view_hide_show")) {
                    hideShowDependencySM(1);
                    hideshowDependencySM.setVisibility(View.VISIBLE);
                }
            }

            // These types reset the flag to -1 after display, as on the main screen.
            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                dependentFlag = -1;
            }
        }
        this.practise_containerSM.removeAllViews();
        // Quote characters are removed from the group title shown in the overlay.
        String group_option = current_practice_dataSM.getGroupArray().get(groupPos);
        if (group_option.contains("\"")) {
            group_option = group_option.replaceAll("\"", "");
        }
        this.groupSelTxtSM.setText(group_option);

        // groupPosSM and the raw data must point at the chosen group before getView runs.
        this.groupPosSM = groupPos;
        this.current_practise_raw_dataSM = current_practice_dataSM.getPractice_raw_dataList().get(groupPos);
        this.practise_containerSM.removeAllViews();

        // The group's overlay view is always built again and swapped in at the same index.
        this.curRawViewListSM.remove(this.groupPosSM);
        this.cur_practise_raw_all_viewSM.remove(this.groupPosSM);

        this.curRawViewListSM.add(this.groupPosSM,
                getView("checking", groupPos, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM, this.depViewSM, dependentFlag, dependent_practice_data, qType.toLowerCase(), (groupPos1, qType1, progresslay) -> {
                }, "practise"));
        this.cur_practise_raw_all_viewSM.add(groupPosSM, practice_all_view);
        // The updated inner list is written back so that cur_practise_all_viewSM holds it at
        // pracice_pos.
        this.cur_practise_all_viewSM.set(pracice_pos, this.cur_practise_raw_all_viewSM);

        this.practise_containerSM.addView(this.curRawViewListSM.get(this.groupPosSM).getView());
        this.practise_containerSM.setLayoutParams(this.tableLayparams);
        this.practise_containerSM.requestLayout();

    }
    private void openPreviewDialog(boolean show_dialog, JSONArray myPracTaskArray, int task_position, int practice_position) {
        // Fetches one practice's preview and stores it at its task and practice index in the SM
        // lists. It follows a dependent practice's chain with further calls, then opens the
        // marking overlay. myPracTaskArray holds task id, practice id, task index and practice
        // index.
        if (connectionDetector.isNetworkAvailable()) {
            Json myjson = null;
            // Only the first call (show_dialog true) stores the array, shows progress and clears
            // the overlay practice. The follow-up calls for dependencies do none of these.
            if (show_dialog) {
                curSelPractaskArray = myPracTaskArray;
                progDialog.ProgressDialogStart();
                current_practice_dataSM = null;
            }
            try {
                // The preview GET carries the student id, task id and practice id from the array,
                // plus the session part.
                myjson = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") +
                        "&taskid=" + myPracTaskArray.getString(0) + "&practiseid=" + myPracTaskArray.getString(1) + preferences.getSessionGet(),
                        response -> {
                            if (show_dialog) {
                                progDialog.ProgressDialogStop();
                            }
                            Timber.tag("RESPONSE_PREVIEW").e(response.toString());
                            try {
                                if (response.getBoolean("success")) {

                                    // The practice list is looked up again on every response and
                                    // stays null unless an existing task slot supplies one.
                                    practice_dataArrayListSM = null;
                                    // A first call replaces the SM task-level lists with null
                                    // slots up to the task index. Example: task index 2 gives
                                    // three null slots, 0 to 2.
                                    if (show_dialog) {
                                        task_dataArrayListSM = new ArrayList<>();
                                        viewListSM = new ArrayList<>();
                                        praticeAllviewListSM = new ArrayList<>();
                                        for (int x = 0; x < Integer.parseInt(myPracTaskArray.getString(2)) + 1; x++) {
                                            task_dataArrayListSM.add(null);
                                            viewListSM.add(null);
                                            praticeAllviewListSM.add(null);
                                        }
                                    } else {
                                        // A follow-up call for a task slot that already exists
                                        // reuses its lists and pads them with nulls up to the
                                        // practice index. Example: size 1 and index 3 gives plus
                                        // 3, adding slots 1, 2 and 3.
                                        if (task_dataArrayListSM.get(Integer.parseInt(myPracTaskArray.getString(2))) != null) {
                                            practice_dataArrayListSM = task_dataArrayListSM.get(Integer.parseInt(myPracTaskArray.getString(2))).getPractice_dataArrayList();
                                            praciseViewListSM = viewListSM.get(Integer.parseInt(myPracTaskArray.getString(2)));
                                            practice_all_viewsSM = praticeAllviewListSM.get(Integer.parseInt(myPracTaskArray.getString(2)));
                                            if (practice_dataArrayListSM != null) {
                                                int cc = practice_dataArrayListSM.size();
                                                if (cc < Integer.parseInt(myPracTaskArray.getString(3)) + 1) {
                                                    int plus = Integer.parseInt(myPracTaskArray.getString(3)) + 1 - cc;
                                                    for (int z = cc; z < cc + plus; z++) {
                                                        practice_dataArrayListSM.add(z, null);
                                                        praciseViewListSM.add(z, null);
                                                        practice_all_viewsSM.add(z, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A new task slot gets practice lists of index + 1 nulls.
                                    if (practice_dataArrayListSM == null) {
                                        practice_dataArrayListSM = new ArrayList<>();
                                        praciseViewListSM = new ArrayList<>();
                                        practice_all_viewsSM = new ArrayList<>();
                                        for (int aa = 0; aa < Integer.parseInt(myPracTaskArray.getString(3)) + 1; aa++) {
                                            practice_dataArrayListSM.add(null);
                                            praciseViewListSM.add(null);
                                            practice_all_viewsSM.add(null);
                                        }
                                    }

                                    // This practice's per-group lists start empty and gain one
                                    // entry per group below.
                                    practiceRawDataArrayListSM = new ArrayList<>();
                                    curRawViewListSM = new ArrayList<>();
                                    practice_raw_all_viewsSM = new ArrayList<>();
                                    JSONObject myResult = response.getJSONObject("result");
                                    String practice_id = myResult.getString("id");
                                    String type = myResult.getString("type");
                                    String title = myResult.getString("title");

                                    // Defaults: mark "0", marks_gained "", is_complete,
                                    // hide_coursebook, is_roleplay and is_dependent false, no
                                    // dependency, markingmethod manual.
                                    String tot_mark = "0";
                                    String marks_gained;
                                    String hours;
                                    boolean is_complete;
                                    boolean hide_coursebook;
                                    boolean is_roleplay;
                                    boolean is_dependent;
                                    String dependingpractiseid = "";
                                    String typeofdependingpractice = "";
                                    String markingmethod = "manual";
                                    JSONArray myquestion = new JSONArray(),
                                            myquestion_2 = new JSONArray(),
                                            myquestion_3 = new JSONArray(),
                                            myoptions = new JSONArray(),
                                            myuser_answer = new JSONArray(),
                                            mycorrect_answer = new JSONArray();
                                    String question, question2,
                                            question3, user_answer = "",
                                            correct_answer = "";
                                    String[] question_arr, question2_arr,
                                            question3_arr, user_answer_arr = null, correct_answer_arr = null;

                                    if (myResult.has("mark")) {
                                        tot_mark = myResult.getString("mark");
                                    }
                                    marks_gained = myResult.has("marks_gained") ? myResult.getString("marks_gained") : "";
                                    hours = myResult.getString("hours");
                                    if (myResult.has("is_complete")) {
                                        is_complete = myResult.getBoolean("is_complete");
                                    } else {
                                        is_complete = false;
                                    }
                                    if (myResult.has("hide_coursebook")) {
                                        hide_coursebook = myResult.getBoolean("hide_coursebook");
                                    } else {
                                        hide_coursebook = false;
                                    }
                                    if (myResult.has("is_roleplay")) {
                                        is_roleplay = myResult.getBoolean("is_roleplay");
                                    } else {
                                        is_roleplay = false;
                                    }
                                    if (myResult.has("is_dependent")) {
                                        is_dependent = myResult.getBoolean("is_dependent");
                                    } else {
                                        is_dependent = false;
                                    }
                                    if (myResult.has("dependingpractiseid")) {
                                        dependingpractiseid = myResult.getString("dependingpractiseid");
                                    } else {
                                        dependingpractiseid = "";
                                    }
                                    if (myResult.has("typeofdependingpractice")) {
                                        typeofdependingpractice = myResult.getString("typeofdependingpractice");
                                    } else {
                                        typeofdependingpractice = "";
                                    }
                                    if (myResult.has("markingmethod")) {
                                        markingmethod = myResult.getString("markingmethod");
                                    } else {
                                        markingmethod = "manual";
                                    }
                                    // playBoard is set when the roleplay question came as an
                                    // array, and it chooses how group names and question parts are
                                    // read.
                                    boolean playBoard = false;
                                    // set when the group names come from the second question array
                                    boolean groupsInSecondQuestion = false;
                                    String cnt = "";
                                    // Same parsing rules as getData. Here the raw array or string
                                    // is kept for practices that are not roleplays, and their
                                    // split array stays null.
                                    if (myResult.has("question")) {
                                        if (myResult.get("question") instanceof JSONArray) {
                                            myquestion = myResult.getJSONArray("question");
                                            if (is_roleplay) {
                                                if (myquestion.toString().contains("{}")) {
                                                    question_arr = getSplittedData(myquestion.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                } else {
                                                    if (type.equals("speaking_multiple_single_image") || type.equals("drag_drop") || type.equals("drag_drop_speaking_up")) {
                                                        question_arr = getSplittedData(myquestion.toString().trim(), ",", ",");
                                                    } else {
                                                        question_arr = getSplittedData(myquestion.toString().trim(), "##", ",\\\"##\\\",");
                                                    }
                                                }
                                                question = "";
                                                playBoard = true;
                                            } else {
                                                question = "";
                                                question_arr = null;
                                            }
                                        } else {
                                            question = myResult.getString("question");
                                            if (is_roleplay) {
                                                if (type.equals("board_game")) {
                                                    // Board game questions are split at "#!". The first
                                                    // part becomes cnt, passed last to Practice_Data,
                                                    // and the rest is split by group.
                                                    cnt = question.trim().split("#!")[0];
                                                    question = question.trim().split("#!")[1];
                                                }
                                                question_arr = getSplittedData(question, "##", "##");
                                            } else {
                                                question_arr = null;
                                            }
                                        }
                                    } else {
                                        question = "";
                                        question_arr = new String[]{""};
                                    }

                                    if (myResult.has("question_2")) {
                                        if (myResult.get("question_2") instanceof JSONArray) {
                                            myquestion_2 = myResult.getJSONArray("question_2");
                                            if (is_roleplay) {
                                                // question_2 without "{}" splits normally; with "{}"
                                                // it has them removed and groupsInSecondQuestion is
                                                // set.
                                                if (!myquestion_2.toString().contains("{}")) {
                                                    question2_arr = getSplittedData(myquestion_2.toString().trim(), "##", ",\\\"##\\\",");
                                                } else {
                                                    question2_arr = getSplittedData(myquestion_2.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                    groupsInSecondQuestion = true;
                                                }
                                            } else {
                                                question2_arr = null;
                                            }
                                            question2 = "";
                                        } else {
                                            question2 = myResult.getString("question_2");
                                            if (is_roleplay) {
                                                question2_arr = getSplittedData(question2, "##", "##");
                                            } else {
                                                question2_arr = null;
                                            }
                                        }
                                    } else {
                                        question2 = "";
                                        question2_arr = new String[]{""};
                                    }

                                    if (myResult.has("question_3")) {
                                        if (myResult.get("question_3") instanceof JSONArray) {
                                            myquestion_3 = myResult.getJSONArray("question_3");
                                            if (is_roleplay) {
                                                if (myquestion_3.toString().contains("{}")) {
                                                    question3_arr = getSplittedData(myquestion_3.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                    groupsInSecondQuestion = true;
                                                } else {
                                                    question3_arr = getSplittedData(myquestion_3.toString().trim(), "##", ",\\\"##\\\",");
                                                }
                                            } else {
                                                question3_arr = null;
                                            }
                                            question3 = "";
                                        } else {
                                            question3 = myResult.getString("question_3");
                                            if (is_roleplay) {
                                                question3_arr = getSplittedData(question3, "##", "##");
                                            } else {
                                                question3_arr = null;
                                            }
                                        }
                                    } else {
                                        question3 = "";
                                        question3_arr = new String[]{""};
                                    }

                                    // The saved answer and correct answer are split by group only
                                    // for roleplay practices. A missing key becomes a one-element
                                    // empty string array.
                                    if (myResult.has("user_answer")) {
                                        if (myResult.get("user_answer") instanceof JSONArray) {
                                            myuser_answer = myResult.getJSONArray("user_answer");
                                            if (is_roleplay) {
                                                user_answer_arr = getSplittedData(myuser_answer.toString(), "##", ",\\\"##\\\",");
                                            } else {
                                                user_answer_arr = null;
                                            }
                                        } else {
                                            user_answer = myResult.getString("user_answer");
                                            if (is_roleplay) {
                                                user_answer_arr = getSplittedData(user_answer, "##", "##");
                                            } else {
                                                user_answer_arr = null;
                                            }
                                        }
                                    } else {
                                        user_answer = "";
                                        user_answer_arr = new String[]{""};
                                    }

                                    if (myResult.has("correct_answer")) {
                                        if (myResult.get("correct_answer") instanceof JSONArray) {
                                            mycorrect_answer = myResult.getJSONArray("correct_answer");
                                            if (is_roleplay) {
                                                correct_answer_arr = getSplittedData(mycorrect_answer.toString(), "##", ",\\\"##\\\",");
                                            } else {
                                                correct_answer_arr = null;
                                            }
                                        } else {
                                            correct_answer = myResult.getString("correct_answer");
                                            if (is_roleplay) {
                                                correct_answer_arr = getSplittedData(correct_answer, "##", "##");
                                            } else {
                                                correct_answer_arr = null;
                                            }
                                        }
                                    } else {
                                        correct_answer = "";
                                        correct_answer_arr = new String[]{""};
                                    }

                                    String question_table = "";

                                    if (myResult.has("question_table")) {
                                        question_table = myResult.getString("question_table");
                                    } else {
                                        question_table = "";
                                    }

                                    // options must be a JSON array when present. Without it, the
                                    // single entry is the empty array's text "[]".
                                    String[] options_arr = null;
                                    if (myResult.has("options")) {
                                        myoptions = myResult.getJSONArray("options");
                                        if (is_roleplay) {
                                            options_arr = getSplittedData(myoptions.toString(), "##", ",\\[\\\"##\\\"\\],");
                                        } else {
                                            options_arr = null;
                                        }
                                    } else {
                                        options_arr = new String[]{myoptions.toString()};
                                    }
                                    String audioFile = "";
                                    if (myResult.has("audio_file")) {
                                        audioFile = myResult.getString("audio_file");
                                    } else {
                                        audioFile = "";
                                    }
                                    Practice_Raw_Data practice_raw_data;
                                    if (is_roleplay) {
                                        String[] question_arr_2k;
                                        // groupsInSecondQuestion swaps the roles: question_2's
                                        // parts then supply group names and question's parts the
                                        // per-group questions.
                                        if (groupsInSecondQuestion) {
                                            question_arr_2k = question2_arr;
                                            question2_arr = question_arr;
                                        } else {
                                            question_arr_2k = question_arr;
                                        }

                                        // Group names are split on "@@" from element 0, with
                                        // square brackets removed for array questions.
                                        if (playBoard) {
                                            String finalValue = Objects.requireNonNull(Objects.requireNonNull(question_arr_2k[0]).replace("[", "").trim()).replace("]", "").trim();
                                            groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(finalValue, "@@", "@@")));
                                        } else {
                                            groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(question_arr_2k)[0], "@@", "@@")));
                                        }

                                        if (groupNamesSM.size() != 0) {
                                            for (int x = 0; x < groupNamesSM.size(); x++) {
                                                // As in getData, element 0 holds the names, so group
                                                // x reads element x + 1, and an array question with
                                                // two parts shares part 1 as a JSON array.
                                                if (playBoard) {
                                                    if (Objects.requireNonNull(question_arr_2k).length == 2) {
                                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, new JSONArray("[" + question_arr_2k[1]),
                                                                getPositionalDataJSON(x, question2_arr), getPositionalDataJSON(x, question3_arr), getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    } else {
                                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, getPositionalDataJSON(x+1, question_arr_2k),
                                                                getPositionalDataJSON(x, question2_arr), getPositionalDataJSON(x, question3_arr), getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr),  new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    }
                                                } else {
                                                    // For string questions, one part uses the group
                                                    // name, two parts share part 1, and more parts give
                                                    // group x part x + 1.
                                                    if (Objects.requireNonNull(question_arr_2k).length == 1) {
                                                        practice_raw_data = new Practice_Raw_Data(groupNamesSM.get(x), question_table, getPositionalData(x, question2_arr, 0),
                                                                getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                    } else {
                                                        if (Objects.requireNonNull(question_arr_2k).length == 2) {
                                                            practice_raw_data = new Practice_Raw_Data(question_arr_2k[1], question_table, getPositionalData(x, question2_arr, 0),
                                                                    getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                    getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                        } else {
                                                            practice_raw_data = new Practice_Raw_Data(getPositionalData(x + 1, question_arr_2k, 1), question_table, getPositionalData(x, question2_arr, 0),
                                                                    getPositionalData(x, question3_arr, 0), myquestion, myquestion_2, myquestion_3, getPositionalDataJSON(x, options_arr), new JSONArray(), getPositionalData(x, user_answer_arr, 0),
                                                                    getPositionalData(x, correct_answer_arr, 0), getPositionalDataJSON(x, user_answer_arr), getPositionalDataJSON(x, correct_answer_arr), new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                                        }
                                                    }
                                                }

                                                // Each group gets matching null view slots so
                                                // indexes line up when checkGroupOrSingle and
                                                // loadGroupItemView fill them.
                                                practiceRawDataArrayListSM.add(practice_raw_data);
                                                curRawViewListSM.add(null);
                                                practice_raw_all_viewsSM.add(null);
                                            }
                                        }

                                    } else {
                                        // A practice that is not a roleplay has one raw data entry
                                        // with the unsplit fields.
                                        practice_raw_data = new Practice_Raw_Data(question, question_table, question2, question3, myquestion, myquestion_2, myquestion_3, myoptions, new JSONArray(), user_answer, correct_answer, myuser_answer, mycorrect_answer, new Practice_SubData(new ArrayList<String>(), new ArrayList<>(), "", new ArrayList<>(), audioFile), false);
                                        practiceRawDataArrayListSM.add(practice_raw_data);
                                        curRawViewListSM.add(null);
                                        practice_raw_all_viewsSM.add(null);
                                    }

                                    // The practice and its view lists are stored at the practice
                                    // index from the array. The padding above makes sure that
                                    // index exists.
                                    practice_dataArrayListSM.set(Integer.parseInt(myPracTaskArray.getString(3)), new Practice_Data(practice_id, type, title, tot_mark, hours, is_complete, false,
                                            hide_coursebook, is_roleplay, practiceRawDataArrayListSM, groupNamesSM, is_dependent, dependingpractiseid, typeofdependingpractice, marks_gained, markingmethod, cnt));
                                    praciseViewListSM.set(Integer.parseInt(myPracTaskArray.getString(3)), curRawViewListSM);
                                    practice_all_viewsSM.set(Integer.parseInt(myPracTaskArray.getString(3)), practice_raw_all_viewsSM);

                                    // The practice-level lists go into the task index from the
                                    // array, which the padding above made room for.
                                    viewListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), praciseViewListSM);
                                    praticeAllviewListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), practice_all_viewsSM);

                                    // The overlay task holds only the task id, the practice list
                                    // and the practice index; its other fields are empty strings
                                    // or false.
                                    task_dataArrayListSM.set(Integer.parseInt(myPracTaskArray.getString(2)), new Task_Data(myPracTaskArray.getString(0), "", "", "", "", "",
                                            "", practice_dataArrayListSM, Integer.parseInt(myPracTaskArray.getString(3)), "",
                                            false, Integer.parseInt(myPracTaskArray.getString(2))));

                                    // The dependency id is split on "_" into task id, practice id,
                                    // and 1-based task and practice numbers.
                                    String[] dependencyArray = dependingpractiseid.split("_");

                                    if (is_dependent) {
                                        if(connectionDetector.isNetworkAvailable())
                                        {
                                            // A dependent practice fetches its depending practice
                                            // next, at the 0-based positions from parts 2 and 3.
                                            // task_position and practice_position are passed on
                                            // unchanged, so the last call still has the original
                                            // result code and index.
                                            openPreviewDialog(false, new JSONArray().put(dependencyArray[0]).put(dependencyArray[1]).put(Integer.parseInt(dependencyArray[2]) - 1).put(Integer.parseInt(dependencyArray[3]) - 1), task_position, practice_position);
                                        }
                                        else
                                        {
                                            connectionDetector.error_Dialog();
                                        }

                                    } else {
                                        // The chain ends at a practice that is not dependent, and
                                        // only then is the overlay built.
                                        Set_TaskClassMark(task_position, practice_position);
                                    }


                                } else {
                                    // An error message that starts with "{" is read as an object
                                    // of arrays, and its first item is shown.
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject errMsg = response.getJSONObject("message");
                                        Toast.makeText(this, errMsg.getJSONArray(errMsg.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(myjson);
        }
        else
        {
            connectionDetector.error_Dialog();
        }
    }

    private void classMarkinginit() {
        // Binds the overlay wrapper and container that openClassMarkDialog and Set_TaskClassMark
        // fill.
        prevMainLin = (LinearLayout) findViewById(R.id.prevmainLin);
        prevLin = (LinearLayout) findViewById(R.id.prevLin);
    }

    private void ClearPractice(String practiseId) {
        // Sends a request to the practice delete endpoint with the student id and practice id in
        // its query string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("practise_id", practiseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progDialog.ProgressDialogStart();
        Json myjson = new Json(API.DELETE_PRACTICE + "?student_id=" + preferences.getStringData("student_id") + "&practise_id=" + practiseId,
                response -> {
                    // The response content is not read; any response only stops the progress
                    // dialog.
                    try {
                        progDialog.ProgressDialogStop();


                    } catch (Exception e) {
                        progDialog.ProgressDialogStop();
                        e.printStackTrace();
                        Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(PractisePerform.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(myjson);
    }
}
