package com.melsaro.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.VocabularyInterface;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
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
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Screen for the practice tasks of one topic. The intent supplies the course, level and topic ids,
 * plus the task and topic positions. It also receives callbacks from the practice-number adapter,
 * the task adapter and the task dialogs.
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    RecyclerView abcd_recycler;
    LinearLayout add_note, add_summary, add_vocabulary;
    ArrayList<String> topic_list;
    CustomDialog customDialog;
    SummaryModel model;
    RelativeLayout depView = null, groupDepview = null, practiseTitle;
    long m_DownTime = 0, MAX_TOUCH_DURATION = 100;
    /**
     * hideShowC holds the next action of the dependency toggle. With 0 the next tap shows the
     * dependent view; with 1 it hides it.
     */
    int hideShowC = 0, hideShowCSM = 0;
    ArrayList<String> topicnames;
    ArrayList<String> topicids;
    private LinearLayout prevLin;
    private LinearLayout prevMainLin;

    RelativeLayout depViewSM = null, groupDepviewSM = null;
    ImageView imgfloat, imgicon;
    LinearLayout clicklayout, emptylayout, headerlayout;
    TextView task_nm;
    LinearLayout simpleLay, dependentLay, simpleLaySM, dependentLaySM;
    LinearLayout practise_container_simple, practise_container_dependent, practise_container_simpleSM, practise_container_dependentSM, floatbox;
    LinearLayout practise_container, practise_containerSM;
    RelativeLayout main;
    NestedScrollView dependent_practise_container, dependent_practise_containerSM;
    CardView hideshowDependency, hideshowDependencySM, backToGroupSimple, backToGroupDependent, backToGroupSimpleSM, backToGroupDependentSM;
    TextView hideshowdepTxt, hideshowdepTxtSM, groupSelTxtSimple, groupSelTxtDependent, groupSelTxtSimpleSM, groupSelTxtDependentSM;
    CardView backToGroup, backToGroupSM;
    TextView groupSelTxt, groupSelTxtSM;
    ArrayList<String> groupNames, groupNamesSM;

    TextView practiceQtxt;

    FrameLayout frm_dialog;

    private LinearLayout classAnsLin;

    ArrayList<String> practice_lst;
    JSONArray curSelPractaskArray;

    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    Practice_Data current_practice_dataSM;
    Practice_Raw_Data current_practise_raw_dataSM;
    Task_Data current_task_dataSM;
    ArrayList<ArrayList<Practice_All_View>> practice_all_views, practice_all_viewsSM;
    ArrayList<Practice_All_View> practice_raw_all_views, practice_raw_all_viewsSM;
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;

    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    RelativeLayout.LayoutParams vsdparams, vsdparamsSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_view, cur_practise_raw_all_viewSM;
    ArrayList<ArrayList<ViewType>> praciseViewList;
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    ViewType groupdpvtype;
    ArrayList<ViewType> practiceRawViewList;
    ArrayList<ViewType> practiceRawViewListSM;
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ViewType> curRawViewList;
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ViewType> curRawViewListSM;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList, viewListSM;
    ArrayList<Practice_Data> practice_dataArrayList, practice_dataArrayListSM;
    ArrayList<Task_Data> task_dataArrayListSM;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;
    LinearLayout.LayoutParams tableLayparams, deptableLayparams;

    LinearLayout cource1;

    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    Preferences preferences;
    Context context;
    String cid, lid, tid;
    NestedScrollView nestedscrollview;

    DownloadImage downloadImage;
    GifImageView scrollImg;

    RecyclerView taskRecycle;
    LinearLayout hideCourse;
    RelativeLayout practiseBack, mainCourse, gkLayout, gkRel, taskLayout, plusbtn;
    private RelativeLayout resetBtn;
    r_topics rtopic;
    RealmResults<r_skills> rSkills;
    RealmResults<r_topics> rTopics;
    ArrayList<String> skills, skillsNotes;
    ArrayList<String> topicNm, topicIds, skillsidsNotes, skillsids;

    private boolean backpressed = true;

    ArrayList<String> topic_list_array;

    View.OnClickListener scrollImgeClickListener, groupBackClickListenerSM, groupBackClickListener;
    int groupPosSM;

    LinearLayout frmlayout1;

    boolean isReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practices);

        // This forces left-to-right layout through an English locale, so the screen keeps the same
        // orientation whatever the device language is.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        downloadImage = new DownloadImage(this);
        context = Practice_details.this;
        customDialog = new CustomDialog(this);
        practice_all_view = new Practice_All_View(Practice_details.this);
        imgicon = (ImageView) findViewById(R.id.imgicon);
        practiceQtxt = findViewById(R.id.practiceQtxt);

        add_note = (LinearLayout) findViewById(R.id.add_note);
        add_summary = (LinearLayout) findViewById(R.id.add_summary);
        add_vocabulary = (LinearLayout) findViewById(R.id.add_vocabulary);

        topic_list_array = new ArrayList<String>();

        imgfloat = (ImageView) findViewById(R.id.imgfloat);
        floatbox = findViewById(R.id.floatbox);
        frm_dialog = findViewById(R.id.frm_dialog);
        main = findViewById(R.id.main);
        abcd_recycler = findViewById(R.id.abcd_recycler);
        scrollImg = findViewById(R.id.arrowGif);
        clicklayout = findViewById(R.id.clicklayout);
        emptylayout = findViewById(R.id.emptylayout);
        headerlayout = findViewById(R.id.headerlayout);
        resetBtn = findViewById(R.id.resetBtn);
        task_nm = findViewById(R.id.task_name);

        practise_container_simple = findViewById(R.id.practise_container);
        practise_container_dependent = (LinearLayout) findViewById(R.id.container);
        dependent_practise_container = (NestedScrollView) findViewById(R.id.dependent_practise_container);

        hideshowDependency = findViewById(R.id.hideshowDependency);
        hideshowdepTxt = findViewById(R.id.hideshowDependencyTxt);
        backToGroupSimple = findViewById(R.id.backTogroupSimple);
        groupSelTxtSimple = findViewById(R.id.groupSelTxtSimple);
        backToGroupDependent = findViewById(R.id.backTogroupDependent);
        groupSelTxtDependent = findViewById(R.id.groupSelTxtDependent);
        classMarkinginit();

        simpleLay = findViewById(R.id.simpleLay);
        dependentLay = findViewById(R.id.dependentLay);

        backToGroup = backToGroupSimple;
        groupSelTxt = groupSelTxtSimple;

        topic_list = new ArrayList<>();
        connectionDetector = new ConnectionDetector(Practice_details.this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        cust_dialog = new CustomDialog(this);

        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");

        tid = getIntent().getStringExtra("tid");
        // Both positions fall back to 0 when the extra is missing, which selects the first task
        // and topic.
        task_postion = getIntent().getIntExtra("task_position", 0);
        topicPosition = getIntent().getIntExtra("topicPosition", 0);
        taskRecycle = findViewById(R.id.taskRecycle);

        cource1 = findViewById(R.id.cource1);
        hideCourse = findViewById(R.id.hideCourse);
        mainCourse = findViewById(R.id.mainCourse);
        practiseBack = findViewById(R.id.practiseBack);
        practiseTitle = findViewById(R.id.practisetitle);
        plusbtn = findViewById(R.id.plusbtn);

        gkLayout = findViewById(R.id.gkLayout);
        gkRel = findViewById(R.id.gkRel);

        taskLayout = findViewById(R.id.taskLayout);

        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        skillsNotes = new ArrayList<>();
        skillsidsNotes = new ArrayList<>();

        topicNm = new ArrayList<>();
        topicIds = new ArrayList<>();

        // Two copies of the skill list are built from the same rows. The notes dialog gets its
        // copy before "All" is inserted, so its indices match the stored skills directly.
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0){
            for (int j = 0; j < rSkills.size(); j++) {
                skills.add(rSkills.get(j).getTitle());
                skillsids.add(rSkills.get(j).getId());

                skillsNotes.add(rSkills.get(j).getTitle());
                skillsidsNotes.add(rSkills.get(j).getId());
            }
        }

        customDialog.setSkills(skillsNotes, skillsidsNotes);
        // "All" with an empty id goes at index 0 of skills only. From here on, skills and
        // skillsids are offset by one from rSkills: stored skill j sits at index j + 1.
        skills.add(0, "All");
        skillsids.add(0, "");

        // This requires a stored topic whose id equals tid. The topic name list, the summary model
        // and the summary label all read the first match.
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", tid);
        topicNm.add(Objects.requireNonNull(rTopics.get(0)).getTitle());
        topicIds.add(Objects.requireNonNull(rTopics.get(0)).getId());

        clicklayout.setOnClickListener(v -> {
            if (emptylayout.isShown()) {
                imgicon.setImageResource(R.drawable.dounup);
                emptylayout.setVisibility(View.GONE);
                headerlayout.setVisibility(View.GONE);
            } else {
                imgicon.setImageResource(R.drawable.doun);
                emptylayout.setVisibility(View.VISIBLE);
                headerlayout.setVisibility(View.VISIBLE);
            }
        });

        // The APIs are called only if permission is already granted when onCreate runs.
        allowPermission();
        if (permission) {
            callApis();
        }

        hideshowDependency.setOnClickListener(v -> {
            hideShowDependency((long) hideShowC);
        });

        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.button_rotate); //rotateanimation
        Animation myAnim2 = AnimationUtils.loadAnimation(context, R.anim.rotate_backward); //rotateanimation
        Animation myAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down); //boxanimation
        Animation myAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);    //boxanimation


        // Closing animation: the box is hidden only when the slide finishes, so it stays visible
        // while it animates out.
        myAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                floatbox.setVisibility(View.GONE);
                floatbox.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Opening animation: the box is made visible as soon as the slide starts, so the slide-in
        // can be seen.
        myAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                floatbox.setVisibility(View.VISIBLE);
                floatbox.clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reset button is shown only while the floating box is closed. Opening the box hides
        // it and closing the box shows it again.
        imgfloat.setOnClickListener(v -> {

            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
                resetBtn.setVisibility(View.GONE);
            } else {
                // Starting the backward rotation replaces the forward rotation begun just above,
                // so closing always ends with the backward turn.
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
                resetBtn.setVisibility(View.VISIBLE);
            }
        });

        // The reset empties both the answer array and the user-answer array of the current group.
        // It then clears the views and rebuilds the current task.
        resetBtn.setOnClickListener(v -> new MaterialAlertDialogBuilder(context)
                .setTitle("Reset Answers")
                .setCancelable(false)
                .setMessage("Are you sure you want to reset your answers ?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    current_practice_data.getPractice_raw_dataList().get(groupPos).setAnswerArray(new JSONArray());
                    current_practice_data.getPractice_raw_dataList().get(groupPos).setUseranswerArray(new JSONArray());

                    curRawViewList.add(groupPos, null);

                    clearData(0);
                    // The flag is set before Set_Task runs, so the rebuild happens with isReset
                    // already true.
                    isReset = true;
                    Set_Task(task_postion);
                }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        }).create().show());

        add_note.setOnClickListener(v -> {
            // This requires a stored course whose id equals cid. A null or empty title becomes "",
            // so toUpperCase below always has a string.
            RealmResults<r_course> course = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
            String circle = course.get(0).getTitle();
            if (circle == null || circle.isEmpty()) {
                circle = "";
            }
            customDialog.setTopics(topicNm, topicIds);
            customDialog.show_NoteDialog("Add_Note", null, (dialogView, text_title, text_description, button, topicTxt, grpnm,  grpid,dialog) -> {
                Add_Note(text_title, text_description, topicTxt, grpnm, grpid,dialog);
            }, circle.toUpperCase(), R.color.task_purple);
            // Every floating-box action closes or opens the box with the same animation pair as
            // the imgfloat button, keeping the box state and the reset button consistent.
            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
            } else {
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
            }
        });

        add_summary.setOnClickListener(v -> {
            customDialog.show_SummeryDialog(model, false, view -> {
                Add_Summary(view);
            });
            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
            } else {
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
            }
        });
        add_vocabulary.setOnClickListener(v -> {
            // With no vocabulary topics, a toast explains the situation instead of opening the
            // dialog. The floating box is still toggled afterwards.
            if (topicnames.size() > 0) {
                customDialog.setTopics(topicnames, topicids);
                customDialog.show_VocabDialog(null, new VocabularyInterface() {
                    @Override
                    public void onSubmit(TextView dialogView, TextView text_title, AppCompatButton btn_cancel, AppCompatButton btn_save, EditText question, EditText answer, EditText meaning, EditText synonyms, EditText antonyms, String topicName, String topicId, Dialog dialog) {
                    }
                });
            } else {
                Toast.makeText(Practice_details.this, "Oops! You haven't added a topic yet. Please go to the dashboard, select vocabulary & then add a topic.", Toast.LENGTH_SHORT).show();
            }

            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
            } else {
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
            }
        });

        frmlayout1 = findViewById(R.id.frmlayout1);

        // Order matters here: the added task data is removed and the views are cleared before
        // checkGroupOrSingle decides what to show again.
        groupBackClickListener = view -> {
            removeAddTaskData();
            clearData(0);
            checkGroupOrSingle();
        };

        scrollImgeClickListener = view -> {
            scrollImg.setVisibility(View.GONE);

            // This scrolls to the last item of abcd_recycler. It relies on an adapter already
            // being set on it.
            abcd_recycler.smoothScrollToPosition(abcd_recycler.getAdapter().getItemCount() - 1);
        };

    }

    /**
     * value is the current state of hideShowC. 0 shows the dependent container and stores 1; any
     * other value hides it and stores 0. The label and colour describe the next action.
     */
    private void hideShowDependency(long value) {
        if (value == 0) {
            dependent_practise_container.setVisibility(View.VISIBLE);
            hideShowC = 1;
            hideshowdepTxt.setText("Hide View");
            hideshowDependency.setCardBackgroundColor(getResources().getColor(R.color.Read_blue));
        } else {
            dependent_practise_container.setVisibility(View.GONE);
            hideShowC = 0;
            hideshowdepTxt.setText("Show View");
            hideshowDependency.setCardBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The practice data, topic list and summary each check the network on their own. Without a
     * connection, the error dialog can be shown twice.
     */
    private void callApis() {

        if (connectionDetector.isNetworkAvailable()) {
            getData();
        } else {
            connectionDetector.error_Dialog();
        }

        new Thread(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                get_topic_list();
                getSummaryData();
            } else {
                connectionDetector.error_Dialog();
            }

        }).run();
    }

    private void getSummaryData() {
        // The model is filled with empty summaries up front, so the summary dialog always has a
        // model, even if the request fails or returns no rows. The label joins "Topic " with the
        // topic's sorting value, for example sorting 3 gives "Topic 3".
        model = new SummaryModel("", preferences.getStringData("student_id"), tid, rTopics.get(0).getTitle(), "Topic " + rTopics.get(0).getSorting(), "", "", "", "", "", "", "", "");
        // The session string from preferences is appended directly after topic_id, so it must
        // begin with its own separator.
        Json json = new Json(API.SUMMARY_LIST + "?student_id=" + preferences.getStringData("student_id") + "&topic_id=" + tid + preferences.getSessionGet(),
                response -> {
                    try {
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            // Only the first result row is read. An empty result leaves the blank
                            // model in place.
                            if (jsonArray.length() != 0) {
                                JSONObject obj = jsonArray.getJSONObject(0);
                                // getString throws when a key is missing. Fields set before the
                                // missing key are kept, and the fields after it stay blank.
                                String listening_summary = obj.getString("listening_summary");
                                model.setListening_summary(listening_summary);
                                String reading_summary = obj.getString("reading_summary");
                                model.setReading_summary(reading_summary);
                                String writing_summary = obj.getString("writing_summary");
                                model.setWriting_summary(writing_summary);
                                String speaking_summary = obj.getString("speaking_summary");
                                model.setSpeaking_summary(speaking_summary);
                                String grammar_summary = obj.getString("grammar_summary");
                                model.setGrammar_summary(grammar_summary);
                                String vocabulary_summary = obj.getString("vocabulary_summary");
                                model.setVocabulary_summary(vocabulary_summary);
                                String updated_at = obj.getString("updated_at");
                                model.setUpdated_at(updated_at);
                                String created_at = obj.getString("created_at");
                                model.setCreated_at(created_at);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

        });
        AppController.getInstance().addToRequestQueue(json);
    }

}
