package com.melsaro.ui.practise_perform.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.Practice_SubData;
import com.melsaro.model.SummaryModel;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.DownloadImage;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.utils.Practice_All_View;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PractisePerform extends BaseActivity implements Practice_number_adapter.PassPosition, Task_Dialogs.sendReview {

    CardView backToGroup;
    CardView backToGroupDependentSM;
    CardView backToGroupSM;
    CardView backToGroupSimpleSM;
    String cid;
    private LinearLayout classAnsLin;
    ConnectionDetector connectionDetector;
    ArrayList<ViewType> curRawViewList;
    ArrayList<ViewType> curRawViewListSM;
    JSONArray curSelPractaskArray;
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_view;
    ArrayList<Practice_All_View> cur_practise_raw_all_viewSM;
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
    View.OnClickListener groupBackClickListener;
    View.OnClickListener groupBackClickListenerSM;
    ArrayList<String> groupNames;
    ArrayList<String> groupNamesSM;
    int groupPosSM;
    TextView groupSelTxt;
    TextView groupSelTxtDependentSM;
    TextView groupSelTxtSM;
    TextView groupSelTxtSimpleSM;
    ViewType groupdpvtype;
    LinearLayout hideCourse;
    CardView hideshowDependencySM;
    TextView hideshowdepTxtSM;
    ImageView ivShareCourseBook, ivSharePractise, imgPlus, ivClose, ivReset;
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
    JSONObject objfeedback;
    ArrayList<ArrayList<ViewType>> praciseViewList;
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;
    ArrayList<ViewType> practiceRawViewList;
    ArrayList<ViewType> practiceRawViewListSM;
    ArrayList<ArrayList<Practice_All_View>> practice_all_views;
    ArrayList<ArrayList<Practice_All_View>> practice_all_viewsSM;
    ArrayList<Practice_Data> practice_dataArrayList;
    ArrayList<Practice_Data> practice_dataArrayListSM;
    ArrayList<String> practice_lst;
    ArrayList<Practice_All_View> practice_raw_all_views;
    ArrayList<Practice_All_View> practice_raw_all_viewsSM;
    LinearLayout practise_container;
    LinearLayout practise_containerSM;
    LinearLayout practise_container_dependentSM;
    LinearLayout practise_container_simpleSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;
    Preferences preferences;
    LinearLayout prevLin;
    LinearLayout prevMainLin;
    ProgDialog progDialog;
    RealmResults<r_skills> rSkills;
    RealmResults<r_topics> rTopics;
    r_topics rtopic;
    RecyclerView rvTask, rvPractise;
    LinearLayout simpleLaySM;
    ArrayList<String> skills;
    ArrayList<String> skillsNotes;
    ArrayList<String> skillsids;
    ArrayList<String> skillsidsNotes;
    LinearLayout.LayoutParams tableLayparams;
    ArrayList<Task_Data> task_dataArrayListSM;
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
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewListSM;
    RelativeLayout.LayoutParams vsdparams;
    RelativeLayout.LayoutParams vsdparamsSM;
    long m_DownTime = 0L;
    long MAX_TOUCH_DURATION = 100L;
    RelativeLayout depView = null;
    RelativeLayout groupDepview = null;
    int hideShowC = 0;
    boolean isReset = false;
    private boolean backpressed = true;
    int hideShowCSM = 0;
    RelativeLayout depViewSM = null;
    RelativeLayout groupDepviewSM = null;
    private String courseTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise_perform);

        // findIds must run first. init copies cvBackToGroupSimple and tvSelGroupTxtSimple into
        // backToGroup and groupSelTxt, and setListeners attaches to the views found here.
        findIds();
        init();
        setListeners();
        classMarkinginit();

    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> {
            // The close button is disabled for 300 ms, so a quick double tap cannot call
            // onBackPressed twice.
            ivClose.setClickable(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> ivClose.setClickable(true), 300);
            onBackPressed();
        });
        AnimationUtils.loadAnimation(this, R.anim.button_rotate);
        AnimationUtils.loadAnimation(this, R.anim.rotate_backward);

        cvHideShowDependency.setOnClickListener(view -> {
            hideShowDependency(hideShowC);
        });

        cvAdd.setOnClickListener(v -> {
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
                // The reset branches on groupPos. A value of 0 or more resets only that group's
                // answers. A negative value resets every group, but only for a role play; for
                // other practices with a negative groupPos the confirmation does nothing.
                customDialog.openAlertInfoExitDialog("Reset Answers", current_practice_data.isIs_roleplay() ? getString(R.string.reset_answer_role_play) : getString(R.string.reset_answer),
                        confirmed -> {
                            if (groupPos >= 0) {
                                current_practise_raw_data.setAnswerArray(new JSONArray());
                                current_practise_raw_data.setUseranswerArray(new JSONArray());
                                current_practise_raw_data.setUser_answer("");
                                // The audio file is read before the sub-data is replaced, so it
                                // survives the reset while every other sub-data field starts
                                // empty.
                                String audio_file = current_practise_raw_data.getPracticeSubData().getAudio_file();
                                current_practise_raw_data.setPracticeSubData(new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file));
                                practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                                // Removing and then re-adding at the same index keeps the group in
                                // its original slot, so positions held elsewhere stay valid.
                                current_practice_data.getPractice_raw_dataList().remove(groupPos);
                                current_practice_data.getPractice_raw_dataList().add(groupPos, current_practise_raw_data);
                                practice_all_view.setCureentPracticeData(current_practice_data);
                                clearData(0);
                                isReset = true;
                                if (current_practice_data.isIs_roleplay()) {
                                    // position() can change groupPos. For a role play the current
                                    // group is saved here and restored afterwards, so the rebuilt
                                    // view stays on the same group.
                                    int tempGroupPos=this.groupPos;
                                    position(pracice_pos);
                                    this.groupPos=tempGroupPos;
                                }
                                else {
                                    position(pracice_pos);
                                }
                                // The stored practice is cleared only when cardSave exists.
                                // Otherwise the reset stays local to the view.
                                if (cardSave != null) {
                                    ClearPractice(current_practice_data.getPractiseid());
                                }

                            } else {
                                if (current_practice_data.isIs_roleplay()) {
                                    if (current_practice_data.getPractice_raw_dataList().size() > 0) {
                                        ArrayList<Practice_Raw_Data> rawDataArrayList = new ArrayList<>();
                                        // Each raw entry's answers are emptied in place, keeping
                                        // its audio file. The list is then cleared and refilled
                                        // with the same objects in the same order.
                                        for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                            Practice_Raw_Data practiceRawData = current_practice_data.getPractice_raw_dataList().get(i);
                                            practiceRawData.setAnswerArray(new JSONArray());
                                            practiceRawData.setUseranswerArray(new JSONArray());
                                            practiceRawData.setUser_answer("");
                                            String audio_file = practiceRawData.getPracticeSubData().getAudio_file();
                                            practiceRawData.setPracticeSubData(new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audio_file));
                                            rawDataArrayList.add(practiceRawData);
                                        }
                                        current_practice_data.getPractice_raw_dataList().clear();
                                        current_practice_data.getPractice_raw_dataList().addAll(rawDataArrayList);
                                        practice_all_view.setCureentPracticeData(current_practice_data);
                                        clearData(0);
                                        isReset = true;
                                        position(pracice_pos);
                                        // ClearPractice runs once per group, with groupPos
                                        // stepping through every index. Afterwards groupPos is set
                                        // back to -1, the value that selects this reset-all
                                        // branch.
                                        for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                            this.groupPos = i;
                                            if (cardSave != null) {
                                                ClearPractice(current_practice_data.getPractiseid());
                                            }
                                        }
                                        this.groupPos = -1;
                                    }

                                }
                            }
                        });
            } catch (Exception e) {
                // Any exception raised while building the reset dialog only attaches the practice
                // id as a Crashlytics key; nothing is rethrown or shown.
                FirebaseCrashlytics.getInstance().setCustomKey("practice_id", current_practice_data.getPractiseid());
            }
        });

        /*
         * Show Note Dialog
         * */
        tvAdNotes.setOnClickListener(v -> {
            cvMenu.setVisibility(View.GONE);
            imgPlus.animate().rotation(0f).start();
            // The course title is read again from Realm on each tap. This assumes a course row
            // with id cid exists, because get(0) is taken without a size check.
            final RealmResults<r_course> realmCourse = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
            String courseTitle = realmCourse.get(0).getTitle();
            // A null or empty title becomes "" so that toUpperCase below cannot fail on null.
            if (courseTitle == null || courseTitle.isEmpty())
                courseTitle = "";
            // The note dialog gets only the current topic, loaded from tid in init.
            customDialog.setTopics(topicNm, topicIds);
            // Add_Note receives only the second, third, fifth, sixth and seventh dialog values
            // plus the dialog itself; the first and fourth are dropped.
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
            customDialog.show_SummeryDialog(model, false, this::Add_Summary);
        });
        /*
         * Show Vocabulary Dialog
         * */
        tvAdVocab.setOnClickListener(v -> {
            cvMenu.setVisibility(View.GONE);
            imgPlus.animate().rotation(0f).start();
            // The vocabulary dialog opens only when at least one topic name is loaded. With none,
            // a toast sends the user to the dashboard instead.
            if (topicnames.size() > 0) {
                customDialog.setTopics(topicnames, topicids);
                customDialog.show_VocabDialog(null, new RefreshData() {
                    @Override
                    public void refresh_Data() {

                    }
                });
            } else {
                Toast.makeText(this, "Oops! You haven't added a topic yet. Please go to the dashboard, select vocabulary & then add a topic.", Toast.LENGTH_SHORT).show();
            }

        });

        // Leaving a group removes added task data first, then clears the views, and only then
        // decides between the group list and a single practice.
        groupBackClickListener = v -> {
            removeAddTaskData();
            clearData(0);
            checkGroupOrSingle();
        };

        ivShareCourseBook.setOnClickListener(v -> {
            if (linPractiseMain.getVisibility() == View.VISIBLE) {
                linPractiseMain.setVisibility(View.GONE);
                // The arrow of the side that is collapsing is rotated 180 degrees; both arrows
                // return to 0 when the split view is restored.
                ivShareCourseBook.setRotation(180f);
                ivSharePractise.setRotation(0f);
                // Course and practice share a total weight of 9.5 (6 + 3.5). Giving the visible
                // side the whole 9.5 lets it fill the row while the other side is gone.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.5f);
                linCourseMain.setLayoutParams(params);
            } else {
                ivShareCourseBook.setRotation(0f);
                ivSharePractise.setRotation(0f);
                float scale   = getResources().getDisplayMetrics().density;
                // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3.6
                // becomes 4.1 and is cast to 4.
                int marigin = (int) (getResources().getDimension(R.dimen._2sdp) * scale + 0.5f);
                linPractiseMain.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams courseParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                // The margin goes on the inner edge of each pane, which puts a gap of twice the
                // margin between course and practice.
                courseParam.setMargins(0, 0, marigin, 0);
                linCourseMain.setLayoutParams(courseParam);
                LinearLayout.LayoutParams practiceParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.5f);
                practiceParam.setMargins(marigin, 0, 0, 0);
                linPractiseMain.setLayoutParams(practiceParam);
            }
        });

        ivSharePractise.setOnClickListener(v -> {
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

        // Refresh reloads only getData. The topic list and summary are fetched just once, in
        // callApis.
        cvRefresh.setOnClickListener(v -> {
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
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        downloadImage = new DownloadImage(this);
        customDialog = new CustomDialog(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        practice_all_view = new Practice_All_View(this);
        topic_list = new ArrayList<>();
        // The simple-layout back card and group label are the defaults until other code reassigns
        // them.
        backToGroup = cvBackToGroupSimple;
        groupSelTxt = tvSelGroupTxtSimple;
        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        task_postion = getIntent().getIntExtra("task_position", 0);
        topicPosition = getIntent().getIntExtra("topicPosition", 0);
        final RealmResults<r_course> realmCourse = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
        // get(0) assumes the course for cid is already in Realm. The title then decides which
        // certificate flag applies.
        courseTitle = realmCourse.get(0).getTitle();

        // The title "GES", in any case, reads ges_certificate_status; every other course reads
        // aes_certificate_status.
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

        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int i = 0; i < rSkills.size(); i++) {
                skills.add(rSkills.get(i).getTitle());
                skillsids.add(rSkills.get(i).getId());
                skillsNotes.add(rSkills.get(i).getTitle());
                skillsidsNotes.add(rSkills.get(i).getId());

            }
        }
        // The notes dialog gets the skill lists as they are now. "All" is added afterwards, and
        // only to the separate skills and skillsids lists, so the notes lists never hold it.
        customDialog.setSkills(skillsNotes, skillsidsNotes);
        // "All" is paired with an empty id at index 0, keeping skills and skillsids aligned one to
        // one.
        skills.add(0, "All");
        skillsids.add(0, "");
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", tid);
        // requireNonNull throws if the first topic result for tid is null. topicNm and topicIds
        // always hold exactly this one entry.
        topicNm.add(Objects.requireNonNull(rTopics.get(0)).getTitle());
        topicIds.add(Objects.requireNonNull(rTopics.get(0)).getId());
        allowPermission();
        // Data loading starts only when allowPermission has left permission set to true.
        if (permission) {
            callApis();
        }
    }

    private void callApis() {
        if (connectionDetector.isNetworkAvailable()) {
            getData();
        } else {
            connectionDetector.error_Dialog();
        }
        final Thread thread;
        thread = new Thread(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                get_topic_list();
                getSummaryData();
            } else {
                connectionDetector.error_Dialog();
            }
        });
        // run() executes the body on the calling thread, not a new one. The topic list and summary
        // are therefore fetched in order, after getData, before callApis returns.
        thread.run();
    }
}
