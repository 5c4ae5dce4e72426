/*
 * Runs the practice screen for one topic. getData loads the topic's tasks and practices and turns
 * each practice into a Practice_Data holding one Practice_Raw_Data per group. Alongside the data
 * it fills two caches with matching shapes, viewList and praticeAllviewList, whose slots start as
 * null. Set_Task and checkGroupOrSingle show a task's current practice and build or reuse the view
 * of its open group. removeAddTaskData and change_task write edited data and views back into these
 * caches before anything switches. submit_answer and submitCallBack post answers and then move to
 * the next practice or task, show the review dialog, or, for self-marked practices, fetch a
 * preview through openPreviewDialog that Set_TaskClassMark renders; side requests add notes,
 * words, topics and summaries.
 */
package com.melsaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * Screen for the practice tasks of one topic. The intent supplies the course, level and topic ids,
 * plus the task and topic positions. It also receives callbacks from the practice-number adapter,
 * the task adapter and the task dialogs.
 * <p>
 * Screen that adds topics, words and summaries and reloads the topic list. Each call runs through
 * the shared request queue and reports back in callbacks.
 * <p>
 * Shows the tasks and practices of one topic. It also receives task selection, practice-number and
 * review callbacks from its adapters and dialog.
 * <p>
 * Shows one task's practices. It keeps the views of each practice and group so answers survive
 * switching, and it can show a parent practice's view read-only above a dependent practice.
 * <p>
 * Practice screen for a task. It reacts to the number strip (PassPosition), task switching
 * (ChangeTask) and the review dialog (sendReview).
 * <p>
 * The fields ending in SM belong to the self-marking preview that Set_TaskClassMark inflates into
 * prevLin.
 * <p>
 * Builds, caches and swaps practice views for the current task and submits marks. The nested view
 * lists are indexed as [task][practice][raw item].
 */
public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    /**
     * Horizontal strip of practice labels: letters for ordinary tasks, "Task n" for grammar
     * practice and assessment tasks. Its adapter reports taps through position().
     */
    RecyclerView abcd_recycler;
    /**
     * Entries of the floating menu held in floatbox. Each one opens its dialog and then toggles
     * the menu the same way a tap on imgfloat does.
     */
    LinearLayout add_note, add_summary, add_vocabulary;
    ArrayList<String> topic_list;
    /**
     * Dialog helper for this screen. onCreate hands it the skill lists for the note dialog, and it
     * also shows the summary, vocabulary and feedback dialogs.
     */
    CustomDialog customDialog;
    /**
     * Summary of this topic. getSummaryData creates it with empty texts and fills in the skill
     * summaries from the first server result; the summary dialog then edits it. It stays null
     * until getSummaryData has run.
     */
    SummaryModel model;
    /**
     * depView holds a read-only copy of the parent practice's view above a dependent practice, and
     * groupDepview does the same for one group of a roleplay parent. checkGroupOrSingle empties
     * both and sets them to null before each build.
     */
    RelativeLayout depView = null, groupDepview = null, practiseTitle;
    /**
     * m_DownTime stores the time, in milliseconds, when a finger touches the course-book WebView.
     * MAX_TOUCH_DURATION is the longest press that still counts as a tap. Example: down at 5000
     * and up at 5080 gives 80 ≤ 100, so it counts as a tap.
     */
    long m_DownTime = 0, MAX_TOUCH_DURATION = 100;
    /**
     * hideShowC holds the next action of the dependency toggle. With 0 the next tap shows the
     * dependent view; with 1 it hides it.
     *
     * Holds the value the next tap on the dependency toggle passes to the hide/show method.
     */
    int hideShowC = 0, hideShowCSM = 0;
    /**
     * Names of the student's vocabulary topics, parallel to topicids and rebuilt by every
     * get_topic_list reply. The list is null until the first reply arrives, which is why the
     * vocabulary button checks it before opening the dialog.
     */
    ArrayList<String> topicnames;
    ArrayList<String> topicids;
    /**
     * Holder that the self-marking preview layout is inflated into. prevMainLin, its outer
     * container, is visible only while a preview is open.
     */
    private LinearLayout prevLin;
    private LinearLayout prevMainLin;

    /**
     * Preview counterparts of depView and groupDepview, used inside the self-marking layout.
     */
    RelativeLayout depViewSM = null, groupDepviewSM = null;
    /**
     * imgfloat opens and closes the floating menu. imgicon is the arrow of the collapsible header
     * and flips with it.
     */
    ImageView imgfloat, imgicon;
    /**
     * clicklayout is the tappable header row. emptylayout and headerlayout are the two parts it
     * hides or shows together.
     */
    LinearLayout clicklayout, emptylayout, headerlayout;
    TextView task_nm;
    /**
     * simpleLay shows a practice on its own. dependentLay shows a parent view above the practice.
     * Only one of them is visible at a time.
     */
    LinearLayout simpleLay, dependentLay, simpleLaySM, dependentLaySM;
    /**
     * Inner containers of the two layouts and of their preview copies. floatbox holds the floating
     * menu entries.
     */
    LinearLayout practise_container_simple, practise_container_dependent, practise_container_simpleSM, practise_container_dependentSM, floatbox;
    /**
     * Points at the inner container currently in use, simple or dependent. checkPractiseContainer
     * re-derives the same choice later.
     */
    LinearLayout practise_container, practise_containerSM;
    RelativeLayout main;
    /**
     * Scrollable areas that hold the parent practice's view, on the live screen and in the
     * preview.
     */
    NestedScrollView dependent_practise_container, dependent_practise_containerSM;
    /**
     * Cards for showing or hiding the parent view and for going back to the group list, each in
     * the live layout and the preview layout.
     */
    CardView hideshowDependency, hideshowDependencySM, backToGroupSimple, backToGroupDependent, backToGroupSimpleSM, backToGroupDependentSM;
    TextView hideshowdepTxt, hideshowdepTxtSM, groupSelTxtSimple, groupSelTxtDependent, groupSelTxtSimpleSM, groupSelTxtDependentSM;
    /**
     * Points at the back-to-group card of whichever layout is active. checkGroupOrSingle reassigns
     * it before attaching groupBackClickListener, so the listener lands on the card that is shown.
     */
    CardView backToGroup, backToGroupSM;
    TextView groupSelTxt, groupSelTxtSM;
    /**
     * Group titles of a roleplay practice as parsed by getData; groupNamesSM is the preview copy.
     * The field is reassigned only while a roleplay practice is parsed, and every Practice_Data
     * built in getData receives its value at that moment.
     */
    ArrayList<String> groupNames, groupNamesSM;

    /**
     * Shows the current practice's title, rendered from HTML.
     */
    TextView practiceQtxt;

    /**
     * Container for the Task_Dialogs review fragment. While the review is shown it is visible and
     * every control under main is disabled.
     */
    FrameLayout frm_dialog;

    /**
     * Answer-key area of the preview layout. The preview build loads the practice's answer key
     * HTML into a WebView placed here.
     */
    private LinearLayout classAnsLin;

    /**
     * One label per practice of the current task, rebuilt by Set_Task and handed to each new
     * Practice_number_adapter.
     */
    ArrayList<String> practice_lst;
    /**
     * Set when a preview opens, to the array [task id, practice id, task position, practice
     * position].
     */
    JSONArray curSelPractaskArray;

    /**
     * Entry of praticeAllviewList for the current task, indexed by practice and then by group.
     * Each slot holds the Practice_All_View that was current when that group's view was built.
     */
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    /**
     * Practice, raw item and task shown in the self-marking preview, taken from the preview lists
     * and not from the live ones.
     */
    Practice_Data current_practice_dataSM;
    Practice_Raw_Data current_practise_raw_dataSM;
    Task_Data current_task_dataSM;
    /**
     * Per-task scratch lists that getData fills and then appends to praticeAllviewList;
     * openPreviewDialog uses the SM versions the same way for the preview.
     */
    ArrayList<ArrayList<Practice_All_View>> practice_all_views, practice_all_viewsSM;
    ArrayList<Practice_All_View> practice_raw_all_views, practice_raw_all_viewsSM;
    /**
     * Preview counterpart of praticeAllviewList, indexed by task position. Slots that were not
     * fetched stay null.
     */
    ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewListSM;

    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_viewSM;
    /**
     * Match-parent width and wrap-content height. Each checkGroupOrSingle recreates them and uses
     * them to attach parent views into their holders.
     */
    RelativeLayout.LayoutParams vsdparams, vsdparamsSM;
    ArrayList<Practice_All_View> cur_practise_raw_all_view, cur_practise_raw_all_viewSM;
    /**
     * Per-task scratch list of view slots. getData appends it to viewList, one inner list per
     * practice.
     */
    ArrayList<ArrayList<ViewType>> praciseViewList;
    ArrayList<ArrayList<ViewType>> praciseViewListSM;
    /**
     * The parent group view shown above a preview group. It is kept in a field so the delayed
     * re-attach in loadGroupItemView can reach it after 100 ms.
     */
    ViewType groupdpvtype;
    ArrayList<ViewType> practiceRawViewList;
    ArrayList<ViewType> practiceRawViewListSM;
    /**
     * curViewList holds the current task's cached views as practice, then group. curRawViewList
     * holds the groups of the open practice.
     *
     * Each entry of viewList belongs to one task; curViewList is the entry of the task currently
     * shown.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ViewType> curRawViewList;
    ArrayList<ArrayList<ViewType>> curViewListSM;
    ArrayList<ViewType> curRawViewListSM;
    /**
     * Nested as task, then practice, then raw entry, parallel to task_dataArrayList and each
     * task's practice list.
     *
     * Views are cached per task, then per practice, then per group.
     *
     * viewListSM mirrors the shape of viewList, but each slot starts as null (see setViewlistSM).
     * A null slot means that view has not been built yet.
     */
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList, viewListSM;
    /**
     * Practices of the task that getData is parsing; a new list is made for each task and handed
     * to its Task_Data.
     */
    ArrayList<Practice_Data> practice_dataArrayList, practice_dataArrayListSM;
    /**
     * Preview tasks indexed by task position. Only the positions fetched by openPreviewDialog hold
     * data; the others stay null.
     */
    ArrayList<Task_Data> task_dataArrayListSM;
    /**
     * Raw items of the practice being parsed, one per group, or a single item for a non-roleplay
     * practice.
     */
    ArrayList<Practice_Raw_Data> practiceRawDataArrayList;
    ArrayList<Practice_Raw_Data> practiceRawDataArrayListSM;
    /**
     * Layout params for the preview's practice container and parent container. They are full width
     * for table, option, writing and similar types and wrap content for the others.
     */
    LinearLayout.LayoutParams tableLayparams, deptableLayparams;

    /**
     * Holds the course-book WebView of the current task.
     */
    LinearLayout cource1;

    /**
     * Checked before most requests; when offline, its error dialog is shown instead of sending.
     */
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    Preferences preferences;
    Context context;
    /**
     * Course, level and topic ids from the intent. Most requests of this screen send one or more
     * of them together with the stored student id.
     */
    String cid, lid, tid;
    /**
     * Scroll view of the preview layout. A dependent preview scrolls it to the top.
     */
    NestedScrollView nestedscrollview;

    /**
     * getHtmlStringForFileImage gives it every img URL and swaps in the file name it returns.
     */
    DownloadImage downloadImage;
    /**
     * Animated hint shown when the practice strip has more labels than fit: more than 8 for
     * numbered tasks and more than 9 for lettered ones. Tapping it scrolls the strip to the last
     * label.
     */
    GifImageView scrollImg;

    /**
     * Horizontal task strip. Its TaskAdapter reports taps through change_task.
     */
    RecyclerView taskRecycle;
    /**
     * hideCourse is shown when the practice asks to hide the course book. The other layouts are
     * switched by Set_Task according to the task title.
     */
    LinearLayout hideCourse;
    RelativeLayout practiseBack, mainCourse, gkLayout, gkRel, taskLayout, plusbtn;
    private RelativeLayout resetBtn;
    /**
     * Topic and task rows read from Realm while the preview is built; here they only feed a debug
     * log.
     */
    r_topics rtopic;
    /**
     * All stored skills. They fill both pairs of skill lists in onCreate.
     */
    RealmResults<r_skills> rSkills;
    RealmResults<r_topics> rTopics;
    /**
     * skills and skillsids get an "All" entry with an empty id at index 0. skillsNotes and
     * skillsidsNotes do not, and they are the lists given to the note dialog.
     */
    ArrayList<String> skills, skillsNotes;
    /**
     * topicNm and topicIds hold only this screen's topic, read from Realm by tid, so the note
     * dialog can offer only that topic.
     */
    ArrayList<String> topicNm, topicIds, skillsidsNotes, skillsids;

    /**
     * True while no preview is open.
     *
     * Gates the real back navigation after the confirm dialog. It is set back to true whenever the
     * mark-submission server replies, whether or not the reply reports success, but not on a
     * network error.
     */
    private boolean backpressed = true;

    ArrayList<String> topic_list_array;

    /**
     * scrollImgeClickListener scrolls the practice strip to its end. groupBackClickListener saves
     * the open group and rebuilds the group list. groupBackClickListenerSM rebuilds the preview's
     * group list.
     */
    View.OnClickListener scrollImgeClickListener, groupBackClickListenerSM, groupBackClickListener;
    /**
     * Open group in the preview: -1 while a roleplay practice's group list is shown, 0 for a
     * single practice, and otherwise the index of the tapped group.
     */
    int groupPosSM;

    /**
     * Practice area. It is hidden when the current task has no practices.
     */
    LinearLayout frmlayout1;

    /**
     * Set to true after the reset dialog has cleared the open group's answers.
     */
    boolean isReset = false;

    /**
     * Binds views and listeners, reads the intent ids, loads the skills and the current topic from
     * Realm, and starts the requests once permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practices);

        // Sets the layout direction from an English locale so the screen lays out left to right,
        // then applies the change to the app's resources.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        // Realm query helper. onCreate and later lookups use it for skills, topics, courses and
        // tasks.
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        downloadImage = new DownloadImage(this);
        context = Practice_details.this;
        customDialog = new CustomDialog(this);
        // Shared view builder. Right after each getView or getGroupView call, the value of this
        // field is cached next to the new view.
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
        // Binds the preview holders early so any later preview finds prevLin and prevMainLin
        // ready.
        classMarkinginit();

        simpleLay = findViewById(R.id.simpleLay);
        dependentLay = findViewById(R.id.dependentLay);

        // The simple layout's back card and title are the default. checkGroupOrSingle switches
        // them for dependent practices.
        backToGroup = backToGroupSimple;
        groupSelTxt = groupSelTxtSimple;

        topic_list = new ArrayList<>();
        connectionDetector = new ConnectionDetector(Practice_details.this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        cust_dialog = new CustomDialog(this);

        // Ids that every topic request needs. A missing extra leaves the id null and it is sent as
        // such.
        cid = getIntent().getStringExtra("cid");
        lid = getIntent().getStringExtra("lid");

        tid = getIntent().getStringExtra("tid");
        // Index of the task to open first. topicPosition decides which feedback form, if any,
        // follows the last task.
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

        // Every skill goes into both list pairs. Only skills and skillsids get the "All" entry
        // afterwards.
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0){
            for (int j = 0; j < rSkills.size(); j++) {
                skills.add(rSkills.get(j).getTitle());
                skillsids.add(rSkills.get(j).getId());

                skillsNotes.add(rSkills.get(j).getTitle());
                skillsidsNotes.add(rSkills.get(j).getId());
            }
        }

        // The note dialog receives its skill lists before "All" is inserted into the other pair,
        // so "All" is never offered there.
        customDialog.setSkills(skillsNotes, skillsidsNotes);
        skills.add(0, "All");
        skillsids.add(0, "");

        // Looks up this screen's topic by tid. get(0) expects the topic to be stored locally; the
        // title and id are used by the note dialog and the summary model.
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", tid);
        topicNm.add(Objects.requireNonNull(rTopics.get(0)).getTitle());
        topicIds.add(Objects.requireNonNull(rTopics.get(0)).getId());

        // Collapses or expands both header parts together and flips the arrow icon; whether
        // emptylayout is shown decides which way.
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

        // allowPermission sets permission. When it is not granted yet, loading waits until
        // onRequestPermissionsResult sees every permission granted.
        allowPermission();
        if (permission) {
            callApis();
        }

        // Each tap passes hideShowC, which hideShowDependency flips between 0 and 1, so taps
        // alternate between show and hide.
        hideshowDependency.setOnClickListener(v -> {
            hideShowDependency((long) hideShowC);
        });

        // myAnim rotates the button on every tap and myAnim2 rotates it back. myAnim3 slides the
        // menu in and myAnim4 slides it out.
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.button_rotate); //rotateanimation
        Animation myAnim2 = AnimationUtils.loadAnimation(context, R.anim.rotate_backward); //rotateanimation
        Animation myAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down); //boxanimation
        Animation myAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);    //boxanimation


        // When the closing slide ends, the menu is hidden and its animation cleared so it does not
        // keep showing the last frame.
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

        // The opening slide makes the menu visible as it starts, so it is seen while it moves in.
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

        // Opening the menu hides the reset button and closing it shows the button again. The
        // menu's current visibility decides which of the two happens.
        imgfloat.setOnClickListener(v -> {

            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
                resetBtn.setVisibility(View.GONE);
            } else {
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
                resetBtn.setVisibility(View.VISIBLE);
            }
        });

        // After confirmation, clears the saved and user answers of the open group and empties its
        // cached view so Set_Task rebuilds it blank. With groupPos -1, a roleplay group list, no
        // group is cleared and the task is only reloaded.
        resetBtn.setOnClickListener(v -> new MaterialAlertDialogBuilder(context)
                .setTitle("Reset Answers")
                .setCancelable(false)
                .setMessage("Are you sure you want to reset your answers ?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    if (groupPos != -1) {
                        current_practice_data.getPractice_raw_dataList().get(groupPos).setAnswerArray(new JSONArray());
                        current_practice_data.getPractice_raw_dataList().get(groupPos).setUseranswerArray(new JSONArray());

                        // A null slot makes checkGroupOrSingle build a new view instead of reusing
                        // the cached one that still shows the old answers.
                        curRawViewList.set(groupPos, null);
                    }

                    clearData(0);
                    isReset = true;
                    // Reloads the current task, reopening the practice stored as its position.
                    Set_Task(task_postion);
                }).setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
        }).create().show());

        // Uses the course title, upper-cased, as the dialog heading; an empty or null title
        // becomes "". The dialog returns title, text, topic and group to Add_Note.
        add_note.setOnClickListener(v -> {
            RealmResults<r_course> course = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_course.class, "id", cid);
            String circle = course.get(0).getTitle();
            if (circle == null || circle.isEmpty()) {
                circle = "";
            }
            // The note dialog offers only this screen's topic, set up in onCreate.
            customDialog.setTopics(topicNm, topicIds);
            customDialog.show_NoteDialog("Add_Note", null, (dialogView, text_title, text_description, button, topicTxt, grpnm,  grpid,dialog) -> {
                Add_Note(text_title, text_description, topicTxt, grpnm, grpid,dialog);
            }, circle.toUpperCase(), R.color.task_purple);
            imgfloat.startAnimation(myAnim);
            if (floatbox.getVisibility() == View.GONE) {
                floatbox.startAnimation(myAnim3);
            } else {
                imgfloat.startAnimation(myAnim2);
                floatbox.startAnimation(myAnim4);
            }
        });

        // The summary dialog edits model and passes the result to Add_Summary. model is null until
        // getSummaryData has run.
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
        // The vocabulary dialog needs at least one topic from get_topic_list. Without one, a toast
        // points the student to the dashboard.
        add_vocabulary.setOnClickListener(v -> {
            if (topicnames != null && topicnames.size() > 0) {
                customDialog.setTopics(topicnames, topicids);
                customDialog.show_VocabDialog(null, new PracticeDetailsVocabListener(this));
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

        // Writes the open group's answers and view back to the caches first, then rebuilds the
        // practice so its group list shows again.
        groupBackClickListener = view -> {
            removeAddTaskData();
            clearData(0);
            checkGroupOrSingle();
        };

        // Hides the hint and scrolls to the last practice label.
        scrollImgeClickListener = view -> {
            scrollImg.setVisibility(View.GONE);

            abcd_recycler.smoothScrollToPosition(abcd_recycler.getAdapter().getItemCount() - 1);
        };

    }

    /**
     * Shows the parent view when value is 0 and hides it for any other value, storing the opposite
     * value in hideShowC for the next tap. Callers pass 1 so a "hide_show" dependency starts
     * hidden with the card reading "Show View".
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
     * Queues the topic request when online, otherwise shows the error dialog. The second block
     * checks connectivity again and queues the vocabulary topic list and summary requests. Each
     * call only queues a request; the replies arrive later in callbacks.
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

    /**
     * Creates the summary model from this topic's title and "Topic n", where n is the topic's sort
     * order. It then fills the six skill summaries and the two timestamps from the first result.
     * With no result, a failed reply or a parse error, the model keeps its empty texts.
     */
    private void getSummaryData() {
        model = new SummaryModel("", preferences.getStringData("student_id"), tid, rTopics.get(0).getTitle(), "Topic " + rTopics.get(0).getSorting(), "", "", "", "", "", "", "", "");
        // The session part comes from preferences and is appended after the student and topic ids.
        Json json = new Json(API.SUMMARY_LIST + "?student_id=" + preferences.getStringData("student_id") + "&topic_id=" + tid + preferences.getSessionGet(),
                response -> {
                    try {
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                JSONObject obj = jsonArray.getJSONObject(0);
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

    /**
     * Closes the dialog and adds a vocabulary topic with the name URL-encoded. On success it
     * reloads the topic list so the vocabulary dialog can offer the new topic. The progress dialog
     * closes on every outcome.
     */
    final void Add_topic(String topic_name, Dialog alertDialog) {
        alertDialog.dismiss();
        progDialog.ProgressDialogStart();
        // Uri.encode escapes spaces and reserved characters in the name before it goes into the
        // query string.
        String url = API.ADD_TOPIC + "?student_id=" + preferences.getStringData("student_id") + "&name=" + Uri.encode(topic_name) + preferences.getSessionGet();
        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);
            if (response.optBoolean("success")) {
                get_topic_list();
                Toast.makeText(context, "Topic added successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(json);
    }


    /**
     * Closes the dialog and adds a vocabulary word with all its fields as query parameters. A
     * failed reply shows the server's message; a network error shows a retry toast.
     */
    final void Add_word(String word, String wordtype, String copy_the_word, String phonetictranscription,
                        String translationmeaning, String sentence1, String sentence2, String sentence3, String sentence4,
                        String topicId, String image_url, Dialog alertDialog) {
        alertDialog.dismiss();
        progDialog.ProgressDialogStart();
        String url = API.ADD_WORD + "?student_id=" + preferences.getStringData("student_id") + "&word=" + Uri.encode(word) + "&wordtype=" + Uri.encode(wordtype) + "&copytheword="
                + Uri.encode(copy_the_word) + "&phonetictranscription=" + Uri.encode(phonetictranscription) + "&translationmeaning=" + Uri.encode(translationmeaning) +
                "&sentence1=" + Uri.encode(sentence1) + "&sentence2=" + Uri.encode(sentence2) + "&sentence3=" + Uri.encode(sentence3) + "&sentence4=" + Uri.encode(sentence4) + "&topicid=" + Uri.encode(topicId) + preferences.getSessionGet();
        // Each value is encoded above; any space still left in the URL goes out as "%20".
        if (url.contains(" ")) {
            url = url.replaceAll(" ", "%20");
        }

        // The progress dialog closes before the reply is parsed, so a missing "success" or
        // "message" only prints a stack trace.
        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d("" + response);
            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    Toast.makeText(context, "Word added successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the server's own message is shown unchanged.
                    String message = response.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Posts the six skill summaries of the given model for its topic, using the stored student id.
     * Any server reply shows the success toast; only a network error shows the retry message.
     */
    private void Add_Summary(SummaryModel model) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("topic_id", model.getTopic_id());
                jsonObject.accumulate("listening_summary", model.getListening_summary());
                jsonObject.accumulate("reading_summary", model.getReading_summary());
                jsonObject.accumulate("writing_summary", model.getWriting_summary());
                jsonObject.accumulate("speaking_summary", model.getSpeaking_summary());
                jsonObject.accumulate("grammar_summary", model.getGrammar_summary());
                jsonObject.accumulate("vocabulary_summary", model.getVocabulary_summary());
                // getSessionPost wraps the body with the session data before posting.
                Json json = new Json(API.ADD_SUMMARY, preferences.getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Summary added successfully...", Toast.LENGTH_SHORT).show();

                }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            connectionDetector.error_Dialog();
        }

    }


    /**
     * Reloads the student's vocabulary topics into topicids and topicnames. Both lists are
     * replaced at the start of each reply, so a failed reply leaves them empty rather than stale.
     */
    private void get_topic_list() {
        String url = API.TOPIC_LIST_VOCABULARY + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet();
        Json json = new Json(url, response -> {
            Timber.d("" + response);
            try {
                // for clear old data.
                topicids = new ArrayList<>();
                topicnames = new ArrayList<>();
                // Entries are added in pairs, so index i of topicids belongs to index i of
                // topicnames.
                boolean msg = response.getBoolean("success");
                if (msg) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    if (jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject mjson = jsonArray.getJSONObject(j);
                            String topicid = mjson.getString("id");
                            String topicname = mjson.getString("name");
                            topicids.add(topicid);
                            topicnames.add(topicname);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error);
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(json);

    }

    /**
     * Loads the topic with its tasks and practices and rebuilds task_dataArrayList, viewList and
     * praticeAllviewList from scratch. It then opens task_postion and fills the task strip. A
     * reply without success shows the server message; a parse error only prints a stack trace.
     */
    private void getData() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.TOPIC_LIST + "?course_id=" + cid + "&level_id=" + lid + "&topic_id=" + tid + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), object -> {
            progDialog.ProgressDialogStop();
            Timber.tag("RESPONSE_TOPIC_LIST").e(object.toString());
            try {
                if (object.getBoolean("success")) {
                    JSONArray jsonArrayResult = object.getJSONArray("result");

                    if (jsonArrayResult.length() != 0) {
                        // Only the first result is used
                        JSONObject resultObject = jsonArrayResult.getJSONObject(0);
                        resultObject.getString("id");

                        // The three lists grow together, one entry per task, so index t in each
                        // refers to the same task.
                        task_dataArrayList = new ArrayList<>();

                        viewList = new ArrayList<>();//practice_view till end

                        praticeAllviewList = new ArrayList<>();//All practice all view till end

                        if (resultObject.has("tasks")) {

                            JSONArray tasks_jArray = resultObject.getJSONArray("tasks");
                            if (tasks_jArray.length() != 0) {
                                // task_number counts only tasks whose name contains none of
                                // "grammar practice", "grammar key" or "assessment". Example:
                                // tasks A, Grammar Key, B get numbers 1, 1 and 2.
                                int task_number = 0;
                                for (int task = 0; task < tasks_jArray.length(); task++) {
                                    JSONObject taskObject = tasks_jArray.getJSONObject(task);

                                    String task_id = taskObject.getString("id");
                                    String task_name = taskObject.getString("name");
                                    String task_image = taskObject.getString("image");
                                    String task_description = taskObject.getString("description");
                                    String task_totalhours = taskObject.getString("totalhours");
                                    String task_totalcoursehours = taskObject.getString("totalcoursehours");
                                    String task_taskcategory = taskObject.getString("taskcategory");
                                    String task_totalpracticehours = taskObject.getString("totalpracticehours");
                                    // A missing "is_complete" counts as false.
                                    boolean taskIsComplete = taskObject.has("is_complete") && taskObject.getBoolean("is_complete");

                                    if (!task_name.toLowerCase().contains("grammar practice") && !task_name.toLowerCase().contains("grammar key") && !task_name.toLowerCase().contains("assessment")) {
                                        task_number++;
                                    }

                                    // Fresh per-task lists. Each practice adds one data entry, one
                                    // list of view slots and one list of builder slots, keeping
                                    // the three aligned.
                                    practice_dataArrayList = new ArrayList<>();

                                    praciseViewList = new ArrayList<>();//practice_view till end

                                    practice_all_views = new ArrayList<>();//All practice all view till end

                                    if (taskObject.has("practise")) {

                                        JSONArray jArray = taskObject.getJSONArray("practise");
                                        if (jArray.length() != 0) {
                                            for (int practice = 0; practice < jArray.length(); practice++) {
                                                // Fresh per-practice lists. Each raw item adds one
                                                // data entry plus one null view slot and one null
                                                // builder slot.
                                                practiceRawDataArrayList = new ArrayList<>();

                                                practiceRawViewList = new ArrayList<>();
                                                practice_raw_all_views = new ArrayList<>();

                                                JSONObject practiceobject = jArray.getJSONObject(practice);
                                                String practiceid = practiceobject.getString("id");
                                                String practicetype = practiceobject.getString("type");
                                                String title = practiceobject.getString("title");
                                                // The marking method and answer key are read through
                                                // Utils.checkStringValueInJsonObject. The preview
                                                // decides on self-marking from the marking method,
                                                // and the answer key feeds its answer panel.
                                                String marking_method = Utils.checkStringValueInJsonObject(practiceobject, "markingmethod");
                                                String answer_key = Utils.checkStringValueInJsonObject(practiceobject, "answer_key");
                                                // Mark defaults to "0" when the practice has no
                                                // "mark".
                                                String mark = "0";
                                                String hours;
                                                boolean is_complete;
                                                boolean hidecoursebook;
                                                boolean is_roleplay;
                                                boolean is_dependent;

                                                String dependingpractiseid;
                                                String typeofdependingpractice;

                                                String question_space = "";
                                                String question_2_space = "";
                                                String question_3_space = "";

                                                JSONArray question;
                                                JSONArray question_2;
                                                JSONArray question_3;
                                                JSONArray options;
                                                JSONArray user_answer;
                                                JSONArray correct_answer;

                                                String[] questions;
                                                String[] questions_2;
                                                String[] questions_3;
                                                String[] optionss;
                                                String[] user_ans_array;
                                                String[] correct_ans_array;

                                                // JSON fields start as empty arrays, so a missing
                                                // field passes an empty array to Practice_Raw_Data.
                                                question = new JSONArray();
                                                question_2 = new JSONArray();
                                                question_3 = new JSONArray();
                                                options = new JSONArray();
                                                user_answer = new JSONArray();
                                                correct_answer = new JSONArray();
                                                // Stays true unless a roleplay "question_2" or
                                                // "question_3" array contains "{}". When it is
                                                // false, question_2 supplies the group names instead
                                                // of question.
                                                boolean islistQuestion_2 = true;

                                                if (practiceobject.has("mark")) {
                                                    mark = practiceobject.getString("mark");
                                                }

                                                hours = practiceobject.getString("hours");

                                                if (practiceobject.has("is_complete")) {
                                                    is_complete = practiceobject.getBoolean("is_complete");
                                                } else {
                                                    is_complete = false;
                                                }

                                                hidecoursebook = practiceobject.has("hide_coursebook") && practiceobject.getBoolean("hide_coursebook");

                                                if (practiceobject.has("is_roleplay")) {
                                                    is_roleplay = practiceobject.getBoolean("is_roleplay");
                                                } else {
                                                    is_roleplay = false;
                                                }

                                                is_dependent = practiceobject.has("is_dependent") && practiceobject.getBoolean("is_dependent");
                                                dependingpractiseid = practiceobject.has("dependingpractiseid") ? practiceobject.getString("dependingpractiseid") : "";
                                                typeofdependingpractice = practiceobject.has("typeofdependingpractice") ? practiceobject.getString("typeofdependingpractice") : "";
                                                boolean isconvertstring = false;
                                                /* BoardGame */
                                                String board_game_name = "";

                                                // Roleplay practices split the question into
                                                // per-group parts with getSplittedData. Non-roleplay
                                                // practices keep the raw array or string and set
                                                // questions to null. A practice without "question"
                                                // gets one empty part.
                                                if (practiceobject.has("question")) {

                                                    if (practiceobject.get("question") instanceof JSONArray) {
                                                        question = practiceobject.getJSONArray("question");

                                                        if (is_roleplay) {
                                                            // An array containing "{}" has those removed before
                                                            // splitting. Any roleplay array question sets
                                                            // isconvertstring, which later makes the group names
                                                            // come from questions[0] with its brackets stripped.
                                                            if (question.toString().contains("{}")) {
                                                                questions = getSplittedData(question.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                isconvertstring = true;
                                                            } else {
                                                                // These three types split their array text on
                                                                // commas; other types split on the "##" separator.
                                                                if (practicetype.equals("speaking_multiple_single_image") || practicetype.equals("drag_drop") || practicetype.equals("drag_drop_speaking_up")) {
                                                                    questions = getSplittedData(question.toString().trim(), ",", ",");
                                                                } else
                                                                    questions = getSplittedData(question.toString().trim(), "##", ",\\\"##\\\",");
                                                                isconvertstring = true;
                                                            }
                                                        } else {
                                                            questions = null;
                                                        }
                                                    } else {
                                                        // A string question is kept as is for the raw item
                                                        // and split on "##" only for roleplay.
                                                        question_space = practiceobject.getString("question");

                                                        if (is_roleplay) {
                                                            // A board-game question carries the game's name
                                                            // before "#!". Example: "Race#!a##b" gives the name
                                                            // "Race" and the question "a##b". Index [1] requires
                                                            // the marker to be present.
                                                            if (practicetype.equals("board_game")) {
                                                                board_game_name = question_space.trim().split("#!")[0];
                                                                question_space = question_space.trim().split("#!")[1];
                                                            }

                                                            questions = getSplittedData(question_space, "##", "##");
                                                        } else {
                                                            questions = null;
                                                        }
                                                    }

                                                } else {
                                                    // Without "question" there is exactly one empty
                                                    // part, so questions[0] is "" and gives a single
                                                    // group.
                                                    questions = new String[]{""};
                                                }

                                                // question_2 follows the same array-or-string rules
                                                // as question, and it also decides islistQuestion_2.
                                                if (practiceobject.has("question_2")) {

                                                    if (practiceobject.get("question_2") instanceof JSONArray) {
                                                        question_2 = practiceobject.getJSONArray("question_2");
                                                        if (is_roleplay) {
                                                            if (question_2.toString().contains("{}")) {
                                                                questions_2 = getSplittedData(question_2.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                islistQuestion_2 = false;
                                                            } else {
                                                                islistQuestion_2 = true;
                                                                questions_2 = getSplittedData(question_2.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        } else {
                                                            islistQuestion_2 = true;
                                                            questions_2 = null;
                                                        }
                                                    } else {
                                                        islistQuestion_2 = true;
                                                        question_2_space = practiceobject.getString("question_2");

                                                        if (is_roleplay) {
                                                            questions_2 = getSplittedData(question_2_space, "##", "##");
                                                        } else {
                                                            questions_2 = null;
                                                        }
                                                    }

                                                } else {
                                                    islistQuestion_2 = true;
                                                    questions_2 = new String[]{""};
                                                }

                                                // question_3 is parsed the same way. A roleplay
                                                // array containing "{}" here also clears
                                                // islistQuestion_2, so question_3 can switch the
                                                // group-name source too.
                                                if (practiceobject.has("question_3")) {

                                                    if (practiceobject.get("question_3") instanceof JSONArray) {
                                                        question_3 = practiceobject.getJSONArray("question_3");
                                                        if (is_roleplay) {
                                                            if (question_3.toString().contains("{}")) {
                                                                questions_3 = getSplittedData(question_3.toString().replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                                                islistQuestion_2 = false;
                                                            } else {
                                                                questions_3 = getSplittedData(question_3.toString().trim(), "##", ",\\\"##\\\",");
                                                            }
                                                        } else {
                                                            questions_3 = null;
                                                        }
                                                    } else {
                                                        question_3_space = practiceobject.getString("question_3");
                                                        if (is_roleplay) {
                                                            questions_3 = getSplittedData(question_3_space, "##", "##");
                                                        } else {
                                                            questions_3 = null;
                                                        }
                                                    }

                                                } else {
                                                    questions_3 = new String[]{""};
                                                }

                                                String user_ans_space = "";
                                                boolean ainIsArray = false;

                                                // ainIsArray records whether the saved answer
                                                // arrived as a JSON array. Each raw item receives it
                                                // through setUansIsArray, and is_attempted is worked
                                                // out differently for the two forms.
                                                if (practiceobject.has("user_answer")) {

                                                    if (practiceobject.get("user_answer") instanceof JSONArray) {
                                                        user_answer = practiceobject.getJSONArray("user_answer");
                                                        ainIsArray = true;
                                                        if (is_roleplay) {
                                                            user_ans_array = getSplittedData(user_answer.toString(), "##", ",\\\"##\\\",");
                                                        } else {
                                                            user_ans_array = null;
                                                        }
                                                    } else {
                                                        // A string answer is kept whole for the raw item and
                                                        // split on "##" only for roleplay.
                                                        user_ans_space = practiceobject.getString("user_answer");

                                                        if (is_roleplay)
                                                            user_ans_array = getSplittedData(user_ans_space, "##", "##");
                                                        else user_ans_array = null;
                                                    }


                                                } else {
                                                    // No saved answer gives one empty part, so every
                                                    // group's positional answer is "".
                                                    user_ans_array = new String[]{""};
                                                }

                                                String correct_ans = "";

                                                // correct_answer follows the same array-or-string
                                                // rules as user_answer.
                                                if (practiceobject.has("correct_answer")) {
                                                    if (practiceobject.get("correct_answer") instanceof JSONArray) {
                                                        correct_answer = practiceobject.getJSONArray("correct_answer");
                                                        if (is_roleplay) {
                                                            correct_ans_array = getSplittedData(correct_answer.toString(), "##", ",\\\"##\\\",");
                                                        } else {
                                                            correct_ans_array = null;
                                                        }
                                                    } else {
                                                        correct_ans = practiceobject.getString("correct_answer");
                                                        if (is_roleplay)
                                                            correct_ans_array = getSplittedData(correct_ans, "##", "##");
                                                        else correct_ans_array = null;

                                                    }

                                                } else {
                                                    correct_ans_array = new String[]{""};
                                                }

                                                // question_table is copied as is into every raw item
                                                // of the practice.
                                                String questiontable = "";
                                                if (practiceobject.has("question_table"))
                                                    questiontable = practiceobject.getString("question_table");

                                                // "options" must be a JSON array when present.
                                                // Roleplay splits it on the bracketed separator; a
                                                // missing field leaves the text of an empty array as
                                                // the only part.
                                                if (practiceobject.has("options")) {
                                                    options = practiceobject.getJSONArray("options");
                                                    if (is_roleplay) {
                                                        optionss = getSplittedData(options.toString().trim(), "##", ",\\[\\\"##\\\"\\],");
                                                    } else {
                                                        optionss = null;
                                                    }
                                                } else {
                                                    optionss = new String[]{options.toString()};
                                                }

                                                // The audio file goes into each raw item's
                                                // Practice_SubData.
                                                String audiofile = "";
                                                if (practiceobject.has("audio_file"))
                                                    audiofile = practiceobject.getString("audio_file");

                                                // Roleplay practices become one raw item per group
                                                // name; other practices become a single raw item.
                                                if (is_roleplay) {
                                                    String[] subquestion_array;

                                                    // Normally questions holds the group names and
                                                    // questions_2 the per-group sub-questions. When
                                                    // islistQuestion_2 is false the two swap.
                                                    if (islistQuestion_2) {
                                                        subquestion_array = questions_2;
                                                    } else {
                                                        subquestion_array = questions;
                                                        questions = questions_2;
                                                    }

                                                    // With isconvertstring, the first part is text from
                                                    // a JSON array, so "[" and "]" are removed before it
                                                    // goes through getSplittedData with "@@". The quote
                                                    // marks are only stripped when a title is displayed.
                                                    if (isconvertstring) {
                                                        String namestringreplace = Objects.requireNonNull(Objects.requireNonNull(questions[0]).replace("[", "").trim()).replace("]", "").trim();
                                                        String[] stringsplit = getSplittedData(namestringreplace, "@@", "@@");
                                                        groupNames = new ArrayList<>(Arrays.asList(stringsplit));
                                                    } else {
                                                        String[] stringsplit = getSplittedData(Objects.requireNonNull(questions)[0], "@@", "@@");
                                                        groupNames = new ArrayList<>(Arrays.asList(stringsplit));
                                                    }

                                                    // One raw item, view slot and builder slot per group
                                                    // name, in the same order as groupNames.
                                                    if (groupNames.size() != 0) {
                                                        for (int count = 0; count < groupNames.size(); count++) {
                                                            boolean is_attempted = false;

                                                            // For array answers, a group counts as attempted
                                                            // when its positional array is non-empty and not
                                                            // blank after getReplacedStringFromArray. For string
                                                            // answers, it counts when its positional text is not
                                                            // blank.
                                                            if (ainIsArray) {
                                                                JSONArray user_replace = getPositionalDataJSON(count, user_ans_array);
                                                                if (user_replace != null && user_replace.length() != 0 && !getReplacedStringFromArray(user_replace.toString(), "", "", "", "").trim().isEmpty()) {
                                                                    is_attempted = true;
                                                                }
                                                            } else {
                                                                String user_replace = getPositionalData(count, user_ans_array, 0);
                                                                if (!user_replace.trim().isEmpty()) {
                                                                    is_attempted = true;
                                                                }
                                                            }

                                                            // Array-form questions give each group a question
                                                            // array; string-form questions give each group a
                                                            // title.
                                                            if (isconvertstring) {
                                                                Practice_Raw_Data mClass;
                                                                // With two parts, every group shares the second
                                                                // part, re-wrapped with a leading "[" to form an
                                                                // array. Otherwise group count takes part count+1,
                                                                // because part 0 holds the names. Example: group 0
                                                                // takes part 1 and group 1 takes part 2.
                                                                if (Objects.requireNonNull(questions).length == 2) {
                                                                    mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, new JSONArray("[" + questions[1]), getPositionalDataJSON(count, subquestion_array), getPositionalDataJSON(count, questions_3), getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else {
                                                                    mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, getPositionalDataJSON(count + 1, questions), getPositionalDataJSON(count, subquestion_array), getPositionalDataJSON(count, questions_3), getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                }

                                                                // Each raw item keeps the answer form so later code
                                                                // knows whether its answer is a JSON array.
                                                                mClass.setUansIsArray(ainIsArray);
                                                                practiceRawDataArrayList.add(mClass);
                                                                // The view is built the first time the group is
                                                                // displayed, which fills these slots.
                                                                practiceRawViewList.add(null);
                                                                practice_raw_all_views.add(null);
                                                            } else {
                                                                Practice_Raw_Data mClass;

                                                                // One part means the group name itself is the title.
                                                                // Two parts mean all groups share the second part.
                                                                // More parts give group count the part at count+1.
                                                                if (Objects.requireNonNull(questions).length == 1) {
                                                                    mClass = new Practice_Raw_Data(groupNames.get(count), questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else if (Objects.requireNonNull(questions).length == 2) {
                                                                    mClass = new Practice_Raw_Data(questions[1], questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                } else {
                                                                    mClass = new Practice_Raw_Data(getPositionalData(count + 1, questions, 1), questiontable, getPositionalData(count, subquestion_array, 0), getPositionalData(count, questions_3, 0), question, question_2, question_3, getPositionalDataJSON(count, optionss), new JSONArray(), getPositionalData(count, user_ans_array, 0), getPositionalData(count, correct_ans_array, 0), getPositionalDataJSON(count, user_ans_array), getPositionalDataJSON(count, correct_ans_array), new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_attempted);
                                                                }

                                                                mClass.setUansIsArray(ainIsArray);
                                                                practiceRawDataArrayList.add(mClass);
                                                                practiceRawViewList.add(null);
                                                                practice_raw_all_views.add(null);
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // A single raw item keeps the whole practice's
                                                    // fields. Its attempted flag comes from the
                                                    // practice's is_complete.
                                                    Practice_Raw_Data mClass = new Practice_Raw_Data(question_space, questiontable, question_2_space, question_3_space, question, question_2, question_3, options, new JSONArray(), user_ans_space, correct_ans, user_answer, correct_answer, new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audiofile), is_complete);
                                                    mClass.setUansIsArray(ainIsArray);
                                                    practiceRawDataArrayList.add(mClass);
                                                    practiceRawViewList.add(null);
                                                    practice_raw_all_views.add(null);
                                                }

                                                // Whatever groupNames holds at this point is stored
                                                // with the practice. Its group array is what
                                                // checkGroupOrSingle and loadGroupItemView later
                                                // read titles from.
                                                practice_dataArrayList.add(new Practice_Data(practiceid, practicetype, title, mark, hours, is_complete, false, hidecoursebook, is_roleplay, practiceRawDataArrayList, groupNames, is_dependent, dependingpractiseid, typeofdependingpractice, board_game_name, marking_method, answer_key, ""));
                                                praciseViewList.add(practiceRawViewList);
                                                practice_all_views.add(practice_raw_all_views);
                                            }
                                        }
                                    }

                                    // These entries are added even for a task without practices,
                                    // so index t keeps matching task_dataArrayList.
                                    viewList.add(praciseViewList);
                                    praticeAllviewList.add(practice_all_views);

                                    // Every task starts at practice position 0. change_task and
                                    // submitCallBack store the current position back later.
                                    task_dataArrayList.add(new Task_Data(task_id, task_description, task_name, task_totalhours, task_totalcoursehours, task_taskcategory, task_totalpracticehours, practice_dataArrayList, 0, task_image, taskIsComplete, task_number));

                                }
                            }
                        }

                        clearData(0);

                        // Set_Task reads all three lists at task_postion, so it runs only after
                        // the whole loop has filled them.
                        Set_Task(task_postion);
                        // The task strip's adapter gets the full task list and highlights
                        // task_postion.
                        taskRecycle.setLayoutManager(new LinearLayoutManager(Practice_details.this, RecyclerView.HORIZONTAL, false));
                        taskRecycle.setAdapter(new TaskAdapter(Practice_details.this, task_dataArrayList, task_postion, "task", null));

                    }
                } else {
                    // An error message may be a JSON object that maps fields to arrays of
                    // messages. The first message of the first key is shown; for example
                    // {"name":["Required"]} shows "Required".
                    if (object.getString("message").startsWith("{")) {
                        JSONObject msgobj = object.getJSONObject("message");
                        String msg = msgobj.getJSONArray(msgobj.keys().next()).getString(0);
                        Toast.makeText(Practice_details.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Practice_details.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(Practice_details.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Practice strip callback. It scrolls one label past the tapped one so the next label stays in
     * view; tapping label 2 of 5 scrolls to label 3, and the last label scrolls nowhere. Then it
     * saves the open group and opens the tapped practice.
     */
    @Override
    public void position(int pracice_pos) {
        if (pracice_pos < abcd_recycler.getAdapter().getItemCount() - 1)
            abcd_recycler.smoothScrollToPosition(pracice_pos + 1);
        // The save runs before pracice_pos changes, because removeAddTaskData writes back into the
        // slot of the practice being left. A roleplay group list, groupPos -1, has no open group
        // to save.
        if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
            removeAddTaskData();
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        this.pracice_pos = pracice_pos;
        // An empty task hides the practice area instead of indexing into an empty list.
        if (current_task_data.getPractice_dataArrayList().size() != 0) {
            frmlayout1.setVisibility(View.VISIBLE);
            current_practice_data = current_task_data.getPractice_dataArrayList().get(this.pracice_pos);
            practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
            checkGroupOrSingle();
        } else {
            frmlayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the current practice. It resets the parent holders, picks the simple or dependent
     * layout, and attaches a parent view when the dependency calls for one. Then it either shows
     * the practice's single view, built or cached, or for roleplay the group list, whose taps call
     * loadGroupItemView.
     */
    private void checkGroupOrSingle() {
        groupPos = 0;
        underlinecolor = "";
        // groupQtype holds the lower-cased practice type. It picks view variants here and the
        // submit handling in submit_answer and checkSpeaking.
        groupQtype = current_practice_data.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                // dependentFlag is -1 until a parent is considered. getDependetView sets it to 1
                // when a cached parent view is shown or the parent is roleplay, and to 2 when the
                // parent has no view yet.
                dependentFlag = -1;
                simpleLay.setVisibility(View.VISIBLE);
                dependentLay.setVisibility(View.GONE);
                practise_container_simple.removeAllViewsInLayout();
                dependent_practise_container.removeAllViewsInLayout();
                dependent_practise_container.requestLayout();
                dependent_practise_container.setVisibility(View.VISIBLE);
                practise_container_dependent.removeAllViewsInLayout();
                // The simple container and its back card are the defaults; a dependent practice
                // switches all three below.
                practise_container = practise_container_simple;
                backToGroup = backToGroupSimple;
                groupSelTxt = groupSelTxtSimple;
                // getDependency resolves the parent id into dependent_task_pos and
                // dependent_practise_pos. A parent in the same task is read from
                // current_task_data, otherwise from task_dataArrayList.
                if (current_practice_data.isIs_dependent()) {
                    getDependency(current_practice_data.getDependent_practise_id());
                    if (dependent_task_pos == task_postion) {
                        dependent_task_data = current_task_data;
                    } else {
                        dependent_task_data = task_dataArrayList.get(dependent_task_pos);
                    }
                    dependent_practice_data = dependent_task_data.getPractice_dataArrayList().get(dependent_practise_pos);
                    // Only dependency types that checkDependency accepts switch to the dependent
                    // layout. For other types the practice shows alone, even though it has a
                    // parent.
                    if (checkDependency(current_practice_data.getDependency_type())) {
                        simpleLay.setVisibility(View.GONE);
                        dependentLay.setVisibility(View.VISIBLE);
                        backToGroup = backToGroupDependent;
                        groupSelTxt = groupSelTxtDependent;
                        // A "double" dependency shows the grandparent. Parts 2 and 3 of the
                        // parent's id are 1-based task and practice numbers; for example "x_y_3_2"
                        // gives task index 2 and practice index 1.
                        if (current_practice_data.getDependency_type().contains("double")) {
                            String[] parent = dependent_practice_data.getDependent_practise_id().trim().split("_");
                            int dep_task_pos = Integer.valueOf(parent[2]) - 1;
                            int dep_prac_pos = Integer.valueOf(parent[3]) - 1;
                            parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                            getDependetView(dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
                        } else {
                            getDependetView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
                        }
                        // For speaking_multiple_up the parent container is hidden. The parent view
                        // is still prepared in the cache.
                        if (groupQtype.equals("speaking_multiple_up")) {
                            dependent_practise_container.setVisibility(View.GONE);
                        } else {
                            if (depView != null) {
                                dependent_practise_container.addView(depView);
                                // A "set_full_view_hide_show" dependency starts with the parent
                                // hidden and the toggle card shown.
                                if (current_practice_data.getDependency_type().equals("set_full_view_hide_show")) {
                                    hideShowDependency(1);
                                    hideshowDependency.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        practise_container = practise_container_dependent;
                    }
                }
                // The listener goes onto whichever back card was chosen above.
                backToGroup.setOnClickListener(groupBackClickListener);
                if (current_practice_data.isHide_coursebook()) {
                    hideCourse.setVisibility(View.VISIBLE);
                } else {
                    hideCourse.setVisibility(View.GONE);
                }
                // curRawViewList and cur_practise_raw_all_view are the live cache lists of this
                // practice. Changes to them go straight into the task's cache.
                practise_container.removeAllViews();
                curRawViewList = curViewList.get(pracice_pos);
                cur_practise_raw_all_view = cur_practise_all_view.get(pracice_pos);
                // A non-roleplay practice always shows its single raw item, at group 0.
                if (!current_practice_data.isIs_roleplay()) {
                    groupPos = 0;
                    groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                    backToGroup.setVisibility(View.GONE);
                    current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(groupPos);
                    // A fresh view is built for speaking_multiple_up and clock types, when no view
                    // is cached, and for dependent practices whose parent view is not attached
                    // (flag -1 or 2). The exception is a dependency type with "parentextra" and
                    // without "withdep". Otherwise the cached view and its builder are reused.
                    if (groupQtype.equals("speaking_multiple_up") || groupQtype.contains("clock") || (curRawViewList.get(groupPos) == null) || (current_practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2) && (current_practice_data.getDependency_type().contains("withdep") || !current_practice_data.getDependency_type().contains("parentextra")))) {
                        // Removing and then inserting at the same index replaces the slot while
                        // keeping the list size and the other groups' indexes.
                        curRawViewList.remove(groupPos);
                        cur_practise_raw_all_view.remove(groupPos);
                        curRawViewList.add(groupPos, getView(getFromValue("testing", current_practise_raw_data), 0, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, groupQtype, (marks, txt, qtype) -> {

                        }, "practise"));
                        cur_practise_raw_all_view.add(groupPos, practice_all_view);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                    } else {
                        // The cached builder is pointed at the current data objects again, because
                        // those may have been replaced since the view was built.
                        practice_all_view = cur_practise_raw_all_view.get(groupPos);
                        practise_container.addView(curRawViewList.get(groupPos).getView());
                        practice_all_view.setCureentPracticeData(current_practice_data);
                        practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
                        practice_all_view.setCureentTaskData(current_task_data);
                    }
                    // Binding runs after the view is in place. The submit and save cards are
                    // null-checked inside addSubmitListener.
                    addSubmitListener();
                } else {
                    // groupPos -1 marks that the group list, not a group, is open; submit handling
                    // and the write-back checks test for it.
                    groupPos = -1;
                    groupQtype = current_practice_data.getQuestiontype().toLowerCase();
                    ViewType view = null;
                    // A board game builds its own view and reports the chosen group and its type.
                    // Other roleplay practices get a generic group list that passes the practice
                    // type on.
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

    /**
     * Attaches a read-only copy of the parent practice's cached view for the open group.
     * dependentFlag becomes 1 when that view exists and 2 when it was never built. A roleplay
     * parent sets 1 here; its group views are attached later in loadGroupItemView.
     */
    private void getDependetView(int dep_task_pos, int dep_prac_pos, Practice_Data parent_dependent_practice_data) {
        if (!parent_dependent_practice_data.isIs_roleplay()) {
            ViewType view = viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos);
            if (view != null) {
                dependentFlag = 1;
                // The view is taken out, its controls are hidden by disableEnableSubmit with the
                // codes below and View.GONE, and it is put back at the same index, so the cache
                // holds the altered view until removeDependentView restores it.
                viewList.get(dep_task_pos).get(dep_prac_pos).remove(groupPos);
                // State 0 marks the view as shown inside a dependent practice. removeDependentView
                // only restores views in state 0 or 2.
                view.setSubViewVisibleGone(0);
                view.setView(disableEnableSubmit(0, view, View.GONE));
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    view.setView(disableEnableSubmit(4, view, View.GONE));
                }
                if (parent_dependent_practice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") && !parent_dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
                    view.setView(disableEnableSubmit(3, view, View.GONE));
                }
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                    view.setView(disableEnableSubmit(1, view, View.GONE));
                }
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")) {
                    view.setView(disableEnableSubmit(2, view, View.GONE));
                }
                viewList.get(dep_task_pos).get(dep_prac_pos).add(groupPos, view);
                // Paired with manageDependencyLay(0, ...) in removeDependentView, which undoes
                // this change.
                manageDependencyLay(1, groupPos, praticeAllviewList, dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
                depView = new RelativeLayout(this);
                depView.addView(view.getView(), vsdparams);
                // Except for drawing types, after 100 ms the view is re-added and covered by a
                // clickable empty layer of its measured size. The layer takes the touches so the
                // parent cannot be edited, and the delay lets the view be measured first.
                if (!parent_dependent_practice_data.getQuestiontype().toLowerCase().trim().contains("draw")) {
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
                // For these dependency types the flag goes back to -1, so checkGroupOrSingle
                // rebuilds the practice view even though a parent view is attached.
                if (current_practice_data.getDependency_type().equals("set_full_view_get_ans") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio") || current_practice_data.getDependency_type().equals("set_full_view_gen_que_double") || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                    dependentFlag = -1;
                }
            } else {
                // The parent has never been opened, so there is nothing to show. Flag 2 also keeps
                // this practice's view out of the cache in removeAddTaskData.
                dependentFlag = 2;
            }
        } else {
            dependentFlag = 1;
        }
    }

    /**
     * Opens one group of a roleplay practice. For a roleplay parent, it first shows the parent's
     * matching group read-only. Then it rebuilds this group's view, caches it with its builder and
     * rebinds the submit cards.
     */
    private void loadGroupItemView(int pos, String txt) {
        backToGroup.setVisibility(View.VISIBLE);
        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_container.removeAllViewsInLayout();
            dependent_practise_container.requestLayout();
            ViewType viewdep = viewList.get(dependent_task_pos).get(dependent_practise_pos).get(pos);
            // A parent group view that was never built or has no children leaves the container
            // empty and sets dependentFlag to 2.
            if (viewdep != null && ((ViewGroup) viewdep.getView()).getChildCount() != 0) {
                viewdep.setSubViewVisibleGone(0);
                viewdep.setView(disableEnableSubmit(0, viewdep, View.GONE));
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    viewdep.setView(disableEnableSubmit(4, viewdep, View.GONE));
                }
                if (dependent_practice_data.getPractice_raw_dataList().get(pos).getQuestion().contains("#%") && !dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
                    viewdep.setView(disableEnableSubmit(3, viewdep, View.GONE));
                }
                if (dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit") || current_practice_data.getDependency_type().contains("set_full_view_remove_zero")) {
                    viewdep.setView(disableEnableSubmit(1, viewdep, View.GONE));
                }
                if (dependent_practice_data.getQuestiontype().contains("reading_no_blanks") || current_practice_data.getDependency_type().equals("set_full_view_remove_top_zero")) {
                    viewdep.setView(disableEnableSubmit(2, viewdep, View.GONE));
                }
                // The parent's group view is prepared the same way getDependetView prepares a
                // whole practice, and it is covered by the same delayed click-absorbing layer.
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
        // Group titles can keep the quote marks of the JSON text they were split from, so these
        // are removed before display; for example "\"Group A" shows as Group A.
        String ss = current_practice_data.getGroupArray().get(pos);
        if (ss.contains("\"")) {
            ss = ss.replaceAll("\"", "");
        }
        groupSelTxt.setText(ss);
        // groupPos and groupQtype switch to the tapped group here. submit_answer and
        // removeAddTaskData read them later.
        groupPos = pos;
        groupQtype = txt.toLowerCase();
        current_practise_raw_data = current_practice_data.getPractice_raw_dataList().get(pos);
        practise_container.removeAllViewsInLayout();
        // A group view is always rebuilt when opened, never reused from the cache, and the new
        // view replaces the old slot.
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        curRawViewList.add(groupPos, getView(getFromValue("testing", current_practise_raw_data), pos, current_practice_data, current_practise_raw_data, current_task_data, depView, dependentFlag, dependent_practice_data, txt.toLowerCase(), (marks, txt1, qtype) -> {

        }, "practise"));
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        practise_container.addView(curRawViewList.get(groupPos).getView());
        addSubmitListener();
    }

    /**
     * Binds the submit and save cards of the view just built. On a roleplay group list, groupPos
     * -1, Submit goes straight to submitCallBack with is_submit_all 1 and Save only shows a toast.
     * Otherwise both post the answer when online.
     */
    private void addSubmitListener() {
        if (cardSubmit != null) {
            cardSubmit.setOnClickListener(v -> {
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

    /**
     * Task strip callback. It saves the open group and stores the current practice position, the
     * task's data and its caches back at the old index, then opens the new task. Any exception is
     * printed and the switch is dropped.
     */
    @Override
    public void change_task(int task_postion, Task_Data task_data) {
        try {
            if (current_task_data.getPractice_dataArrayList().size() != 0 && groupPos != -1)
                removeAddTaskData();
            // The position is stored so that returning to this task reopens the same practice.
            current_task_data.setPracise_pos(pracice_pos);
            // Removing and then inserting at the same index replaces the task's entry in each of
            // the three parallel lists.
            task_dataArrayList.remove(this.task_postion);
            task_dataArrayList.add(this.task_postion, current_task_data);
            viewList.remove(this.task_postion);
            viewList.add(this.task_postion, curViewList);
            praticeAllviewList.remove(this.task_postion);
            praticeAllviewList.add(this.task_postion, cur_practise_all_view);
            // The field changes only after the write-back, which needs the old index.
            this.task_postion = task_postion;
            clearData(0);
            Set_Task(task_postion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Remove and add current task data to array
    private void removeAddTaskData() {
        // Writes the open group's state back. The practice is taken out of the task's list, its
        // raw item at groupPos is replaced by getPractiseRawData(), and it is put back at the same
        // index. The container's first child becomes the cached view. It requires groupPos ≥ 0.
        backToGroup.setVisibility(View.GONE);
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);
        Practice_Data sub_data = getCurrent_practice_data();
        // When the builder holds no practice data yet, it is switched to this group's cached
        // builder, given the current objects, and asked again.
        if (sub_data == null) {
            practice_all_view = cur_practise_raw_all_view.get(groupPos);
            practice_all_view.setCureentPracticeData(current_practice_data);
            practice_all_view.setCureentPracticeRawData(current_practise_raw_data);
            practice_all_view.setCureentTaskData(current_task_data);
            sub_data = getCurrent_practice_data();
        }
        // For a dependent practice, the parent view attached earlier is restored first. For a
        // "double" type that is the grandparent, found through the parent's id.
        if (sub_data.isIs_dependent()) {
            if (sub_data.getDependency_type().contains("set_full_view") && sub_data.getDependency_type().contains("double")) {
                String[] parent = dependent_practice_data.getDependent_practise_id().trim().split("_");
                int dep_task_pos = Integer.valueOf(parent[2]) - 1;
                int dep_prac_pos = Integer.valueOf(parent[3]) - 1;
                parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPos).getPracticeSubData().getDependent_practice_data();
                removeDependentView(dep_task_pos, dep_prac_pos, parent_dependent_practice_data);
            } else {
                removeDependentView(dependent_task_pos, dependent_practise_pos, dependent_practice_data);
            }
        }
        // The updated raw item replaces the old one in place, so groupPos keeps pointing at the
        // same group.
        sub_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        current_task_data.getPractice_dataArrayList().add(pracice_pos, sub_data);
        ViewType viewType = curRawViewList.get(groupPos);
        curRawViewList.remove(groupPos);
        cur_practise_raw_all_view.remove(groupPos);
        // The view is read back from the container, so whatever is on screen now, including the
        // answers entered, is what gets cached.
        viewType.setView(checkPractiseContainer().getChildAt(0));
        // The view is not cached when the parent was missing (flag 2) or the view is in state 2.
        // The null slot forces a rebuild next time the group opens.
        if (dependentFlag == 2 || viewType.getSubViewVisibleGone() == 2) {
            curRawViewList.add(groupPos, null);
        } else {
            curRawViewList.add(groupPos, viewType);
        }
        cur_practise_raw_all_view.add(groupPos, practice_all_view);
        // Stores the updated group lists under the practice's index in the task cache.
        curViewList.set(pracice_pos, curRawViewList);
        cur_practise_all_view.set(pracice_pos, cur_practise_raw_all_view);
        Utils.hideKeyboard(Practice_details.this);
    }

    /**
     * Undoes getDependetView for the parent's cached group view. It sets state 1, shows the hidden
     * controls again with View.VISIBLE, and stores the view back at the same index. Views already
     * in state 1 are left alone.
     */
    private void removeDependentView(int dep_task_pos, int dep_prac_pos, Practice_Data parent_dependent_practice_data) {
        if (viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos) != null) {
            ViewType viewType = viewList.get(dep_task_pos).get(dep_prac_pos).get(groupPos);
            if (viewType.getSubViewVisibleGone() == 0 || viewType.getSubViewVisibleGone() == 2) {
                viewList.get(dep_task_pos).get(dep_prac_pos).remove(groupPos);
                viewType.setSubViewVisibleGone(1);
                viewType.setView(disableEnableSubmit(0, viewType, View.VISIBLE));
                if (parent_dependent_practice_data.getQuestiontype().contains("reading_total_blanks_edit")) {
                    viewType.setView(disableEnableSubmit(4, viewType, View.VISIBLE));
                }
                if (parent_dependent_practice_data.getPractice_raw_dataList().get(groupPos).getQuestion().contains("#%") && !parent_dependent_practice_data.getQuestiontype().toLowerCase().contains("multi_color")) {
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

    /**
     * Opens task pos. It loads the task's data and caches, restores its last practice position,
     * and lays out the screen by task title. Grammar practice and assessment show the practice
     * area alone with "Task n" labels; grammar key shows only its description in a WebView; other
     * tasks show the course book beside the practice with letter labels.
     */
    private void Set_Task(int pos) {
        this.backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = task_dataArrayList.get(pos);
        curViewList = viewList.get(pos);
        cur_practise_all_view = praticeAllviewList.get(pos);
        // Each task remembers the practice it was left on, starting at 0 from getData.
        pracice_pos = current_task_data.getPracise_pos();
        task_nm.setText(current_task_data.getTtitle());
        current_practice_data = null;
        practice_lst = new ArrayList<>();

        // Titles must match exactly here (ignoring case), unlike the contains checks in getData.
        if (current_task_data.getTtitle().toLowerCase().equals("grammar practice") || current_task_data.getTtitle().toLowerCase().equals("assessment")) {
            taskLayout.setVisibility(View.VISIBLE);
            mainCourse.setVisibility(View.GONE);
            gkLayout.setVisibility(View.GONE);

            practiseTitle.setVisibility(View.GONE);
            floatbox.setVisibility(View.GONE);
            plusbtn.setVisibility(View.GONE);

            // Without the plus button, the reset button moves to the top end of the layout, 70
            // units from the right edge.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) resetBtn.getLayoutParams();
            params1.setMargins(0, // left
                    Utils.getDpfromPixel(context, 10), //top
                    Utils.getDpfromPixel(context, 70), //right
                    0); //bottom
            params1.addRule(RelativeLayout.ALIGN_PARENT_END);
            resetBtn.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) frmlayout1.getLayoutParams();
            params2.setMargins(Utils.getDpfromPixel(context, 70), // left
                    0, //top
                    Utils.getDpfromPixel(context, 70), //right
                    0); //bottom
            frmlayout1.setLayoutParams(params2);
            taskLayout.setBackgroundResource(R.drawable.content3);
            practiseBack.setBackgroundResource(0);

            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                // Labels run from "Task 1" to "Task n" for n practices.
                for (int k = 0; k <= current_task_data.getPractice_dataArrayList().size() - 1; k++) {
                    practice_lst.add("Task " + (k + 1));
                }
                current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
                practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                frmlayout1.setVisibility(View.VISIBLE);
            } else {
                frmlayout1.setVisibility(View.GONE);
            }


            // The strip shows only for two or more practices. The scroll hint appears only above 8
            // labels here.
            if (practice_lst.size() > 1) {
                if (practice_lst.size() > 8) {
                    scrollImg.setVisibility(View.VISIBLE);
                    scrollImg.setOnClickListener(scrollImgeClickListener);
                } else {
                    scrollImg.setVisibility(View.GONE);
                }
                abcd_recycler.setVisibility(View.VISIBLE);
            } else {
                scrollImg.setVisibility(View.GONE);
                abcd_recycler.setVisibility(View.GONE);
            }

            Practice_number_adapter adapter = new Practice_number_adapter(this, practice_lst, pracice_pos);
            abcd_recycler.setAdapter(adapter);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            abcd_recycler.setLayoutManager(horizontalLayoutManagaer);

        } else if (current_task_data.getTtitle().toLowerCase().equals("grammar key")) {
            mainCourse.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            gkLayout.setVisibility(View.VISIBLE);
            WebView gk_webview = new WebView(this);
            gk_webview.setVerticalScrollBarEnabled(false);
            gk_webview.setHorizontalScrollBarEnabled(false);
            gk_webview.getSettings().setBuiltInZoomControls(true);
            gk_webview.getSettings().setDisplayZoomControls(false);
            gk_webview.getSettings().setJavaScriptEnabled(true);
            current_task_data.getDescription().toString().replace("\\", "");

            // Backslashes are removed from the description before its images are replaced and it
            // is loaded.
            gk_webview.loadDataWithBaseURL("", getHtmlStringForFileImage(current_task_data.getDescription().toString().replace("\\", "")), "text/html", "utf-8", "");
            gkRel.removeAllViews();
            gkRel.addView(gk_webview);
        } else {
            mainCourse.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            gkLayout.setVisibility(View.GONE);

            taskLayout.setBackgroundResource(0);
            practiseBack.setBackgroundResource(R.drawable.content2);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frmlayout1.getLayoutParams();
            params.setMargins(Utils.getDpfromPixel(context, 30), // left
                    Utils.getDpfromPixel(context, 20), //top
                    Utils.getDpfromPixel(context, 60), //right
                    0); //bottom
            frmlayout1.setLayoutParams(params);

            practiseTitle.setVisibility(View.VISIBLE);
            plusbtn.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) resetBtn.getLayoutParams();
            params1.setMargins(0, // left
                    0, //top
                    0, //right
                    0); //bottom
            // The reset button is anchored next to the plus button again, undoing the
            // grammar-practice layout.
            params1.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params1.addRule(RelativeLayout.START_OF, R.id.plusbtn);
            resetBtn.setLayoutParams(params1);

            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int l = 0; l <= current_task_data.getPractice_dataArrayList().size() - 1; l++) {
                    // Letter labels come from alphabets, so a task needs no more practices than
                    // alphabets has entries.
                    practice_lst.add(alphabets[l]);
                }
                current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
                practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                frmlayout1.setVisibility(View.VISIBLE);
            } else {
                frmlayout1.setVisibility(View.GONE);
            }

            // Lettered tasks show the scroll hint only above 9 labels.
            if (practice_lst.size() > 1) {
                if (practice_lst.size() > 9) {
                    scrollImg.setVisibility(View.VISIBLE);
                    scrollImg.setOnClickListener(scrollImgeClickListener);
                } else {
                    scrollImg.setVisibility(View.GONE);
                }
                abcd_recycler.setVisibility(View.VISIBLE);
            } else {
                scrollImg.setVisibility(View.GONE);
                abcd_recycler.setVisibility(View.GONE);
            }

            Practice_number_adapter adapter = new Practice_number_adapter(this, practice_lst, pracice_pos);
            abcd_recycler.setAdapter(adapter);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            abcd_recycler.setLayoutManager(horizontalLayoutManagaer);


            WebView webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL("", getHtmlStringForFileImage(current_task_data.getDescription().toString().replace("\\", "")), "text/html", "utf-8", "");
            cource1.removeAllViewsInLayout();
            // The course book is left out when the opened practice hides it. A task without
            // practices always shows it.
            if (current_practice_data != null) {
                if (!current_practice_data.isHide_coursebook()) {
                    cource1.addView(webView);
                }
            } else {
                cource1.addView(webView);
            }
            // A short tap on an image in the course book opens it
            webView.setOnTouchListener((view, motionEvent) -> {
                // The down time is recorded so that the release can measure how long the press
                // lasted.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.m_DownTime = motionEvent.getEventTime();
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // The press counts as a tap when it lasted at most MAX_TOUCH_DURATION
                        // milliseconds; longer presses are treated as scrolls or zooms.
                        if ((motionEvent.getEventTime() - this.m_DownTime) <= this.MAX_TOUCH_DURATION) {
                            WebView.HitTestResult result = webView.getHitTestResult();
                            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                if (result.getExtra() != null) {
                                    String url = result.getExtra();
                                    if (!url.trim().isEmpty()) {
                                        if (URLUtil.isValidUrl(url)) {
                                            showImage(url);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and zooming still
                // work.
                return false;
            });
        }
    }

    /**
     * Collects the src values of img tags in order. The pattern matches up to the end of the
     * value, and the substring drops "src=" and the opening quote; for example <img alt="x"
     * src="a.png"> yields a.png.
     */
    public static ArrayList<String> getHtmlURL(String htmlString) {
        ArrayList<String> imageStringList = new ArrayList<>();
        final Pattern pattern = Pattern.compile("<img [^>]*src=[\\\"']([^\\\"^']*)");
        final Matcher matcher = pattern.matcher(htmlString);
        while (matcher.find()) {
            String s = matcher.group();
            s = s.substring(s.indexOf("src=") + 5, s.length());
            imageStringList.add(s);
        }
        return imageStringList;
    }

    /**
     * Closes the dialog and posts a note for the student, as long as the device is online. Any
     * server reply shows the success toast; only a network error shows the retry message.
     */
    private void Add_Note(String data, String title, String skillid, String topicId, String taskid,
                          Dialog dialog) {
        dialog.dismiss();
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("student_id", preferences.getStringData("student_id"));
                obj.accumulate("skillid", skillid);
                obj.accumulate("topicid", topicId);
                obj.accumulate("taskid", taskid);
                obj.accumulate("title", title);
                obj.accumulate("description", data);

                Json sr = new Json(API.ADD_NOTE, preferences.getSessionPost(obj),
                        response -> {
                            progDialog.ProgressDialogStop();
                            Toast.makeText(context, "Note added successfully", Toast.LENGTH_SHORT).show();
                        },
                        error -> {
                            progDialog.ProgressDialogStop();
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        });
                AppController.getInstance().addToRequestQueue(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Builds the submit body for the open practice and posts it. submit_type 0 sends the answers;
     * 1 sends an empty answer flagged is_roleplay_submit to close a roleplay practice. save_str
     * "Save" sets is_save to false and any other value sets it to true. A null from
     * getSubmitObject aborts without a request.
     */
    public void submit_answer(int submit_type, String save_str) {
        clearData(0);
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("student_id", preferences.getStringData("student_id"));
            obj.accumulate("cource_id", cid);
            obj.accumulate("level_id", lid);
            obj.accumulate("topic_id", tid);
            obj.accumulate("task_id", task_dataArrayList.get(task_postion).getTaskid());
            obj.accumulate("practise_id", current_practice_data.getPractiseid());
            // Every submission sends save_for_later as true; the two actions differ only in
            // is_save.
            obj.accumulate("save_for_later", true);
            obj.accumulate("is_save", !save_str.equalsIgnoreCase("Save"));

            if (submit_type == 0) {
                if (current_practice_data.isIs_roleplay()) {
                    JSONObject tempObj;
                    // For roleplay, the listed speaking types send the object from getSubmitObject
                    // unchanged. Other types spread the group's answer over all groups, as the
                    // default branch below does.
                    switch (groupQtype) {
                        //Advance Question Type for group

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
                            tempObj = getSubmitObject(obj, current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, 0);
                            if (tempObj == null) {
                                return;
                            }
                            obj = tempObj;
                            break;

                        // The open group's answer goes at its index and the other groups get "",
                        // with a "##" entry between neighbours. Example: with three groups and
                        // groupPos 1 the array is ["", "##", answer, "##", ""].
                        default:
                            tempObj = getSubmitObject(obj, current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, 0);
                            if (tempObj == null) {
                                return;
                            }
                            obj = tempObj;
                            JSONArray jsonTemp = null;
                            String nonJsonUserValue = null;
                            String userAnswer = "";
                            // getSubmitObject may return user_answer either as an array or as a
                            // string; the branches below handle each form.
                            if (obj.get("user_answer") instanceof JSONArray) {
                                jsonTemp = obj.getJSONArray("user_answer");
                            } else {
                                nonJsonUserValue = obj.getString("user_answer");
                            }
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                // A board game places the open group's answer, in whichever form
                                // it came, at its index, with the same "##" entries in between.
                                if (!current_practice_data.getQuestiontype().equals("board_game")) {
                                    if (jsonTemp != null) {
                                        if (i == groupPos) {
                                            jsonArray.put(jsonTemp);
                                        } else {
                                            jsonArray.put("");
                                        }
                                        if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                            jsonArray.put("##");
                                        }
                                    } else if (current_practice_data.isIs_roleplay()) {
                                        if (i == groupPos) {
                                            jsonArray.put(nonJsonUserValue);
                                        } else {
                                            jsonArray.put("");
                                        }
                                        if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                            jsonArray.put("##");
                                        }
                                    } else {
                                        if (i == groupPos) {
                                            userAnswer += nonJsonUserValue;
                                        } else {
                                            userAnswer += " ";
                                        }
                                        userAnswer += " ## ";
                                    }
                                } else {
                                    if (i == groupPos) {
                                        if (jsonTemp != null) {
                                            jsonArray.put(jsonTemp);
                                        } else {
                                            jsonArray.put(nonJsonUserValue);
                                        }
                                    } else {
                                        jsonArray.put("");
                                    }
                                    if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                        jsonArray.put("##");
                                    }
                                }
                            }

                            if (!current_practice_data.getQuestiontype().equals("board_game")) {
                                if (jsonTemp != null) {
                                    obj.put("user_answer", jsonArray);
                                } else if (current_practice_data.isIs_roleplay()) {
                                    obj.put("user_answer", jsonArray);
                                } else {
                                    obj.put("user_answer", userAnswer);
                                }
                            } else {
                                obj.put("user_answer", jsonArray);
                            }
                            break;
                    }
                    // Marks every roleplay submission so the server treats it per group.
                    obj.put("is_roleplay", true);

                } else {
                    // A non-roleplay practice submits its single raw item exactly as
                    // getSubmitObject built it.
                    obj = getSubmitObject(obj, getPractiseRawData(), getCurrent_practice_data(), groupQtype, 0, 0);
                    if (obj == null) {
                        return;
                    }
                }
            } else {
                // A close request carries no answer. It only marks the roleplay practice as
                // submitted.
                obj.put("user_answer", "");
                obj.put("is_roleplay", true);
                obj.put("is_roleplay_submit", true);
            }

            progDialog.ProgressDialogStart();
            // On success, a close request or a finished speaking sequence goes on to
            // submitCallBack. When checkSpeaking returns false, submit_answer runs again after
            // sendque has been advanced, once per queued question.
            Json navi_req = new Json(API.PRACTISE_SUBMIT, preferences.getSessionPost(obj), response -> {
                progDialog.ProgressDialogStop();
                if (response.length() != 0) {
                    try {
                        if (response.getBoolean("success")) {
                            if (submit_type == 1 || checkSpeaking()) {
                                if (submit_type != 1) {
                                    // Only answer submissions mark the raw item as submitted.
                                    // submitCallBack counts these flags for roleplay practices.
                                    current_practise_raw_data.setIs_submitted(true);
                                }
                                // A Save stops here: no navigation and no completion handling.
                                if (!save_str.equalsIgnoreCase("Save")) {
                                    submitCallBack(response.getString("message"), 0, submit_type, save_str);
                                }
                            } else {
                                if (connectionDetector.isNetworkAvailable())
                                    submit_answer(0, save_str);
                                else
                                    connectionDetector.error_Dialog();
                            }
                        } else {
                            // Error messages can be a field map like {"answer":["..."]}; the first
                            // message of the first key is shown.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject error = response.getJSONObject("message");
                                Iterator<String> errorKey = error.keys();
                                String errorMessage = error.getJSONArray(errorKey.next()).getString(0);
                                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                                Timber.tag("Practice error " + errorMessage);

                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Timber.tag("Practice error " + response.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> {
                // On a network error nothing is marked submitted; the student can submit again.
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(navi_req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates completion after a submit and decides what follows. Roleplay practices count their
     * submitted groups and, when all are in, send the close request through submit_answer(1, ...).
     * Then the open group is written back, and depending on how complete the task is, the review
     * dialog, a self-marking preview, the next practice or the first incomplete practice follows.
     */
    private void submitCallBack(String message, int is_submit_all, int is_close, String click) {
        int rawgroupPos = current_practice_data.getPractice_raw_dataList().size();
        int practiceSubmittedPos = -1;
        int taskSubmittedPos = 0;
        boolean is_all_complete = false;

        if (current_practice_data.isIs_roleplay()) {
            int roleplay_submit_pos = 0;
            is_all_complete = true;
            rawgroupPos = current_practice_data.getPractice_raw_dataList().size();

            for (int rp_i = 0; rp_i < current_practice_data.getPractice_raw_dataList().size(); rp_i++) {
                if (current_practice_data.getPractice_raw_dataList().get(rp_i).isIs_submitted()) {
                    roleplay_submit_pos++;
                }
                // While the practice is not complete, rawgroupPos ends equal to the group count:
                // it is decremented for each group except the last and then reset on the last.
                // Example with 3 groups: 3, 2, 1, then back to 3.
                if (!(current_practice_data.isIs_complete())) {
                    is_all_complete = false;
                    if (rp_i != current_practice_data.getPractice_raw_dataList().size() - 1) {
                        rawgroupPos--;
                    } else {
                        rawgroupPos = current_practice_data.getPractice_raw_dataList().size();
                    }
                }
            }
            // When every group is submitted on a practice not yet marked submitted, this call
            // becomes a submit-all.
            if (roleplay_submit_pos == rawgroupPos && !current_practice_data.isIs_submit()) {
                is_all_complete = true;
                is_submit_all = 1;

            }
        } else {
            is_all_complete = true;
        }

        if (is_all_complete) {
            current_practice_data.setIs_complete(true);
            current_practice_data.setIs_submit(true);
            // rawgroupPos 0 means the practice has no groups. Otherwise the close request is sent,
            // and its reply calls this method again with is_submit_all 0 and is_close 1.
            if (is_submit_all == 1 && rawgroupPos != 0) {
                submit_answer(1, click);
                return;
            }
        } else {

            if (is_submit_all == 1) {
                if (rawgroupPos != 0) {
                    submit_answer(1, click);
                    return;
                } else {
                    // A submit-all on a practice without groups is refused with a toast.
                    Toast.makeText(context, "No Answer Submitted...", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The reply to a close request marks the practice complete and submitted even though
            // the group loop did not.
            if (is_close == 1) {
                current_practice_data.setIs_complete(true);
                current_practice_data.setIs_submit(true);
                is_all_complete = true;
            }
        }

        // The practice is removed and re-added at the same index, replacing its entry after its
        // flags changed.
        current_task_data.getPractice_dataArrayList().remove(pracice_pos);

        // Group data and views are written back only for a normal answer submit. A submit-all or a
        // close has no open group to save, and groupPos may be -1.
        if (is_submit_all != 1 && is_close != 1) {
            current_practice_data.getPractice_raw_dataList().set(groupPos, getPractiseRawData());
        }

        current_task_data.getPractice_dataArrayList().add(pracice_pos, current_practice_data);

        if (is_submit_all != 1 && is_close != 1) {
            ViewType old_view = curRawViewList.get(groupPos);
            curRawViewList.remove(groupPos);
            cur_practise_raw_all_view.remove(groupPos);
            // As in removeAddTaskData, the view currently on screen becomes the cached view, so
            // the entered answers survive switching.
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
                // Completed practices are counted, and the first incomplete one becomes the target
                // for the jump later on.
                if (current_task_data.getPractice_dataArrayList().get(i).isIs_complete()) {
                    taskSubmittedPos++;
                } else {
                    if (practiceSubmittedPos == -1) {
                        practiceSubmittedPos = i;
                    }
                }
            }

            // Every practice of the task is complete, so the task itself is finished.
            if (taskSubmittedPos == current_task_data.getPractice_dataArrayList().size()) {

                JSONObject reviewObject = new JSONObject();
                try {
                    reviewObject.accumulate("d_title", "Review the Task");
                    reviewObject.accumulate("t_title", current_task_data.getTtitle());
                    reviewObject.accumulate("t_text", "How easy did you find this task?");
                    reviewObject.accumulate("t_image", current_task_data.getTimage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // For a self-marked practice, Submit opens the preview of kind 1; after the marks
                // are sent, processAfterSubmitClassMarks shows the review. Save stores the task
                // and moves to the next task at once.
                if (current_practice_data.getMarkingmethod().equalsIgnoreCase("student_self_marking")) {
                    if (click.equalsIgnoreCase("Submit")) {
                        // The preview array holds task id, practice id, task position and practice
                        // position; openPreviewDialog reads them by index.
                        JSONArray previewArray = new JSONArray();
                        previewArray.put(current_task_data.getTaskid());
                        previewArray.put(current_practice_data.getPractiseid());
                        previewArray.put(task_postion);
                        previewArray.put(pracice_pos);
                        openPreviewDialog(true, previewArray, 1, pracice_pos);
                    } else {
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

                    // Stores the finished task's position, data and caches back before leaving it,
                    // as change_task does.
                    current_task_data.setPracise_pos(pracice_pos);
                    task_dataArrayList.remove(task_postion);
                    task_dataArrayList.add(task_postion, current_task_data);
                    viewList.remove(task_postion);
                    viewList.add(task_postion, curViewList);
                    praticeAllviewList.remove(task_postion);
                    praticeAllviewList.add(task_postion, cur_practise_all_view);

                    // Any earlier review fragment is removed before a new one is added to
                    // frm_dialog. The rest of the screen stays disabled until send_review runs.
                    if (click.equalsIgnoreCase("Submit")) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment previous = fragmentManager.findFragmentByTag("task_dialogs");
                        if (previous != null) {
                            fragmentManager.beginTransaction().remove(previous).commit();
                        }

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Task_Dialogs dialog = new Task_Dialogs(this, reviewObject);
                        ft.add(R.id.frm_dialog, dialog, "task_dialogs");
                        ft.commit();
                        frm_dialog.setVisibility(View.VISIBLE);
                        disableEnableControls(false, main);
                    } else {
                        moveToNextTask();
                    }
                }
            } else {
                // A practice that is not the last moves on only when it is complete, so a roleplay
                // practice with open groups stays on screen.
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
                    if (practiceSubmittedPos == -1 && click.equalsIgnoreCase("Submit")) {
                        openFeedbackDialog();
                    } else {
                        // On the last practice, with an earlier one still incomplete, a complete
                        // practice is saved and the screen jumps to the first incomplete practice.
                        // Example: practices 0 and 2 done and 1 not done sets pracice_pos to 1.
                        if (is_all_complete) {
                            if (current_task_data.getPractice_dataArrayList().size() != 0) {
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
                                    // Preview kind 3 carries the first incomplete practice so
                                    // processAfterSubmitClassMarks can jump there after marking.
                                    openPreviewDialog(true, previewArray, 3, practiceSubmittedPos);
                                } else {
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
     * Opens the practice at pracice_pos and rebuilds the strip's adapter so the highlighted label
     * follows. Callers set pracice_pos first.
     */
    private void moveToNextPrac() {
        backToGroup.setVisibility(View.GONE);
        clearData(0);
        current_practice_data = current_task_data.getPractice_dataArrayList().get(pracice_pos);
        practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
        checkGroupOrSingle();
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

    /**
     * The feedback check runs only for the topic positions listed here, as passed in the intent.
     */
    private void openFeedbackDialog() {

        if (topicPosition == 3 || topicPosition == 4 || topicPosition == 13 || topicPosition == 14 || topicPosition == 28 || topicPosition == 29) {
            checkFeedbackIsSubmited();
        }
    }

    /**
     * Asks whether feedback already exists for this course, level and topic. An empty result shows
     * the form that matches topicPosition, with a callback object that holds this activity.
     */
    private void checkFeedbackIsSubmited() {
        progDialog.ProgressDialogStart();
        Json jsonPost = new Json(API.GET_COURSE_FEEDBACK + "?student_id=" + preferences.getStringData("student_id") + "&course_id=" + cid
                + "&level_id=" + lid + "&topic_id=" + tid + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    JSONArray jsonObject = response.getJSONArray("result");
                    if (jsonObject.length() == 0) {
                        // Positions 3, 13 and 28 share one form, while 4, 14 and 29 each have
                        // their own.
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


    /**
     * Returns the container the open practice's view lives in, by the same rule checkGroupOrSingle
     * uses. removeAddTaskData and submitCallBack read child 0 of it to cache the view.
     */
    private ViewGroup checkPractiseContainer() {
        ViewGroup container;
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
     * Steps through the queued questions in posList for group sendquegpos when groupQtype is a
     * speaking type. It returns false and advances sendque while the current entry is not the
     * last, and returns true, clearing the queue, at the last. Example: [2, 5, 7] gives false,
     * false, then true. Other types or an empty queue return true.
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
                        // The check compares values, so the sequence ends at the first entry equal
                        // to the last one.
                        if (posList.get(sendquegpos).get(sendque).equals(posList.get(sendquegpos).get(posList.get(sendquegpos).size() - 1))) {
                            sendquegpos = 0;
                            sendque = 0;
                            posList.clear();
                            posList = null;
                            b = true;
                        } else {
                            sendque++;
                            b = false;
                        }
                    } else {
                        // An empty inner list resets the queue and leaves the result true.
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

    /**
     * Review dialog callback. "done" posts the review; any other flag skips it and moves straight
     * to the next task.
     */
    @Override
    public void send_review(String flag, int student_emoji, String student_commnet, int task_emoji1, int task_emoji2, String task_comment) {
        if (flag.equals("done")) {
            sendReView(student_emoji, student_commnet, task_emoji1, task_emoji2, task_comment);
        } else {
            moveToNextTask();
        }
    }

    /**
     * Posts the task review with both emoji scores and comments. On success, or when offline, it
     * moves to the next task; after a failed reply or a network error the dialog stays up.
     */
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

    /**
     * Removes the review fragment, re-enables the screen and opens the next task with a new
     * task-strip adapter. After the last task only the feedback check runs.
     */
    private void moveToNextTask() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment previous = fragmentManager.findFragmentByTag("task_dialogs");
        if (previous != null) {
            fragmentManager.beginTransaction().remove(previous).commit();
        }
        frm_dialog.setVisibility(View.GONE);
        disableEnableControls(true, main);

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
     * Enables or disables every descendant of vg, recursing into nested groups; vg itself is left
     * unchanged.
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


    /**
     * Request 100 needs all three permissions granted. Any denial asks again, so data loads only
     * once every permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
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

    /**
     * Builds the self-marking preview. It inflates the layout into prevLin, binds the close and
     * submit controls, and shows the practice that openPreviewDialog fetched for the current task
     * and practice, together with its answer key. backpressed stays false until the preview
     * closes.
     */
    private void Set_TaskClassMark(int taskPosition, int practicePosition) {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.preview_student_self_marking_layout, null);
        ImageView snback = customLayout.findViewById(R.id.close_dialog_img);
        // Closing the preview without marks clears it and allows back navigation again.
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
        classAnsLin = customLayout.findViewById(R.id.linAnsKey);
        // Submits the typed marks for the live practice's id. taskPosition arrives as loadNext,
        // the preview kind, and practicePosition as the target practice.
        customLayout.findViewById(R.id.relSubmit).setOnClickListener(v -> submitMarks(edtMarks.getText().toString(), current_practice_data.getPractiseid(), taskPosition, practicePosition));
        try {
            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", task_dataArrayList.get(task_postion).getTaskid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty row when the task lookup failed, so the topic lookup can still
        // run.
        rtask = (rTasks == null) ? new r_tasks() : rTasks.get(0);
        Timber.tag("TASKS").e("" + rTasks);
        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", rtask.getTopic_id());
        Timber.tag("TOPICS").e("" + rTopics);
        rtopic = (rTopics == null) ? new r_topics() : rTopics.get(0);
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
        backToGroupSM = backToGroupSimpleSM;
        groupSelTxtSM = groupSelTxtSimpleSM;
        backToGroupSM.setVisibility(View.GONE);
        groupPosSM = 0;
        // Reads the preview lists at the current task and practice positions; openPreviewDialog
        // must have filled these slots.
        current_task_dataSM = task_dataArrayListSM.get(task_postion);
        curViewListSM = viewListSM.get(task_postion);
        cur_practise_all_viewSM = praticeAllviewListSM.get(task_postion);
        current_practice_dataSM = current_task_dataSM.getPractice_dataArrayList().get(pracice_pos);
        /**set marks**/
        marks_total.setText(current_practice_dataSM.getMark());
        snmqtitle.setText(Html.fromHtml(current_practice_dataSM.getQuestiontitle()));
        // The close icon is shown only for roleplay previews.
        if (current_practice_dataSM.isIs_roleplay()) {
            snback.setVisibility(View.VISIBLE);
        } else {
            snback.setVisibility(View.GONE);
        }
        /**set marks**/
        mark_lay.setVisibility(View.VISIBLE);
        // "no_marking" hides the marks entry; every other method shows it.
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
                // Input above the practice's mark is cleared; for example, with mark 10, typing 12
                // empties the field. Both values must parse as integers.
                if (!s.toString().isEmpty() && (Integer.parseInt(s.toString()) > Integer.parseInt(current_practice_dataSM.getMark()))) {
                    edtMarks.getText().clear();
                    edtMarks.setHint("00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returning from a group rebuilds the preview's group list through the same method used to
        // open it.
        groupBackClickListenerSM = v -> {
            clearData(0);
            backToGroupSM.setVisibility(View.GONE);
            checkGroupOrSingle(answerslay, answerstxt);
        };
        checkGroupOrSingle(answerslay, answerstxt);
        hideshowDependencySM.setOnClickListener(v -> {
            hideShowDependencySM(hideShowCSM);
        });
        prevLin.removeAllViewsInLayout();
        prevLin.addView(customLayout);
        prevMainLin.setVisibility(View.VISIBLE);
        // While a preview is open, back asks for confirmation but does not leave the screen.
        backpressed = false;
    }

    private void classMarkinginit() {
        prevMainLin = findViewById(R.id.prevmainLin);
        prevLin = findViewById(R.id.prevLin);
    }

    /**
     * Preview counterpart of checkGroupOrSingle. It makes the same layout choice and parent
     * handling on the SM fields, builds views in "checking" mode, and finally loads the answer key
     * HTML into classAnsLin.
     */
    private void checkGroupOrSingle(LinearLayout answerslay, TextView answerstxt) {
        groupPosSM = 0;
        // groupQtype, vsdparams and dependentFlag are shared with the live screen, so they hold
        // preview values while it is open.
        groupQtype = current_practice_dataSM.getQuestiontype().toLowerCase();
        vsdparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        runOnUiThread(() -> {
            if (depViewSM != null) {
                depViewSM.removeAllViewsInLayout();
                depViewSM = null;
            }
            if (groupDepviewSM != null) {
                groupDepviewSM.removeAllViewsInLayout();
                groupDepviewSM = null;
            }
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
                // A parent in the same task is taken from the preview task; otherwise from
                // task_dataArrayListSM at the parent's task position.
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
                        // The parent's own parent id gives 1-based task and practice numbers in
                        // parts 2 and 3; for example "x_y_4_1" gives tpos 3 and ppos 0.
                        String ids[] = dependent_practice_data.getDependent_practise_id().trim().split("_");
                        int tpos = Integer.valueOf(ids[2]);
                        tpos--;
                        int ppos = Integer.valueOf(ids[3]);
                        ppos--;
                        parent_dependent_practice_data = dependent_practice_data.getPractice_raw_dataList().get(groupPosSM).getPracticeSubData().getDependent_practice_data();
                        // When the parent's raw item carries no grandparent data,
                        // getpreviewparentofparentdata finds it from the live task list.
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
                        if (depViewSM != null) {
                            dependent_practise_containerSM.addView(depViewSM);
                            dependent_practise_containerSM.setLayoutParams(deptableLayparams);
                            dependent_practise_containerSM.requestLayout();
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
            // Wrap-content by default; the types listed below get the full width.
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
            cur_practise_raw_all_viewSM = cur_practise_all_viewSM.get(pracice_pos);
            if (current_practice_dataSM.isIs_roleplay()) {
                groupPosSM = -1;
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
                // The same rebuild rule as the live screen, applied to the preview caches.
                if (groupQtype.equals("speaking_multiple_up") ||
                        groupQtype.contains("clock") ||
                        (curRawViewListSM.get(groupPosSM) == null) ||
                        (current_practice_dataSM.isIs_dependent() && ((dependentFlag == -1) || (dependentFlag == 2)) &&
                                ((current_practice_dataSM.getDependency_type().contains("withdep")) ||
                                        (!current_practice_dataSM.getDependency_type().contains("parentextra")))
                        )
                ) {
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
                    practice_all_view = cur_practise_raw_all_viewSM.get(groupPosSM);
                    practice_all_view.setCureentPracticeData(current_practice_dataSM);
                    practice_all_view.setCureentPracticeRawData(current_practise_raw_dataSM);
                    practice_all_view.setCureentTaskData(current_task_dataSM);
                }
            }
            // The answer key comes from the live current practice and is loaded with its images
            // swapped for local files.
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
     * Preview toggle: shows the parent on 0, hides it otherwise, and stores the opposite value in
     * hideShowCSM. The parameter named dependentFlag shadows the field.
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

    /**
     * Attaches the preview view of a parent practice for the given group. It uses viewListSM when
     * the view is built; otherwise getOView builds it and calls this method back. A roleplay
     * parent only sets dependentFlag to 1.
     */
    private void setDepView(LinearLayout answerslay, TextView answerstxt, int tpos, int ppos, Practice_Data depdata, int groupPos) {
        deptableLayparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (depdata.getQuestiontype().contains("table") ||
                depdata.getQuestiontype().contains("option")) {
            deptableLayparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (!depdata.isIs_roleplay()) {
            ViewType curViewType = viewListSM.get(tpos).get(ppos).get(groupPos);
            if (curViewType != null) {
                dependentFlag = 1;
                viewListSM.get(tpos).get(ppos).remove(groupPos);
                curViewType.setSubViewVisibleGone(0);
                // The preview hides only with code 1, and only for "set_full_view_remove_zero"
                // types.
                if (current_practice_dataSM.getDependency_type().contains("set_full_view_remove_zero")) {
                    curViewType.setView(disableEnableSubmit(1, curViewType, View.GONE));
                }
                viewListSM.get(tpos).get(ppos).add(groupPos, curViewType);
                manageDependencyLay(1, groupPos, praticeAllviewList, tpos, ppos, depdata);
                depViewSM = new RelativeLayout(this);
                depViewSM.addView(curViewType.getView(), vsdparams);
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
                if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans")
                        || current_practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                        || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")) {
                    dependentFlag = -1;
                }
            } else {
                // getOView fills the slot and calls setDepView again with the same positions.
                getOView(dependent_task_data, depdata, tpos, ppos, answerslay, answerstxt, groupPos);
            }
        } else {
            dependentFlag = 1;
        }
    }

    /**
     * Builds the preview view of a parent practice into viewListSM[t][p][pos] and its builder into
     * praticeAllviewListSM[t][p][pos], then returns to setDepView. When that practice depends on
     * another one, the other's data from task_dataArrayList is passed along as its dependency.
     */
    private void getOView(Task_Data current_task_data, Practice_Data practice_data, int t, int p, LinearLayout sub_sub_goal_contains, TextView txt_practise_live_dependency, int pos) {
        runOnUiThread(() -> {
            dependentFlag = -1;
            int l, m;
            if (practice_data.isIs_dependent()) {
                // The practice's own parent id gives 1-based task and practice numbers in parts 2
                // and 3, converted here to indexes.
                String[] dep_id = practice_data.getDependent_practise_id().trim().split("_");
                l = Integer.valueOf(dep_id[2]) - 1;
                m = Integer.valueOf(dep_id[3]) - 1;
                if (checkDependency(practice_data.getDependency_type())) {
                    dependentFlag = 1;
                    if (viewList.get(l) != null)
                        if (viewList.get(l).get(m).get(pos) != null)
                            if (practice_data.getDependency_type().equals("set_full_view_get_ans")
                                    || practice_data.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                                    || practice_data.getDependency_type().equals("set_full_view_gen_que_double")) {
                                dependentFlag = -1;
                            }
                }
            } else {
                l = m = 0;
            }

            Practice_Data dependent_data;
            if (task_dataArrayList.get(l) != null
                    && task_dataArrayList.get(l).getPractice_dataArrayList().size() != 0
                    && task_dataArrayList.get(l).getPractice_dataArrayList().get(m) != null) {
                dependent_data = task_dataArrayList.get(l).getPractice_dataArrayList().get(m);
            } else {
                dependent_data = practice_data;
            }

            // A roleplay practice builds the requested group; other types always build raw item 0.
            if (practice_data.isIs_roleplay()) {
                viewListSM.get(t).get(p).set(pos,
                        (getView("checking", pos, practice_data, practice_data.getPractice_raw_dataList().get(pos), current_task_data, null, dependentFlag, dependent_data,
                                practice_data.getQuestiontype().toLowerCase(), (position, value, type) -> {
                                }, "practise")));
                praticeAllviewListSM.get(t).get(p).set(pos, practice_all_view);
            } else if (practice_data.getQuestiontype().equals("speaking_multiple_up") || practice_data.getQuestiontype().contains("clock") || viewListSM.get(t).get(p).get(pos) == null
                    || practice_data.isIs_dependent() && (dependentFlag == -1 || dependentFlag == 2)) {
                if (practice_data.isIs_dependent() && dependent_data == null) return;
                viewListSM.get(t).get(p).set(pos,
                        (getView("checking", 0, practice_data, practice_data.getPractice_raw_dataList().get(0), current_task_data, null, dependentFlag,
                                dependent_data, practice_data.getQuestiontype().toLowerCase(), (position, value, type) -> {
                                }, "practise")));
                praticeAllviewListSM.get(t).get(p).set(pos, practice_all_view);
            }
            setDepView(sub_sub_goal_contains, txt_practise_live_dependency, t, p, practice_data, pos);
        });
    }

    /**
     * Preview counterpart of loadGroupItemView. It shows the parent's matching group above,
     * building it when missing, then builds this group's view in checking mode and caches it with
     * its builder.
     */
    private void loadGroupItemView(int finalI, String groupType, LinearLayout sub_sub_goal_contains, TextView txt_practise_live_dependency) {
        backToGroupSM.setVisibility(View.VISIBLE);

        if (dependentFlag == 1 && dependent_practice_data.isIs_roleplay()) {
            dependent_practise_containerSM.removeAllViewsInLayout();
            dependent_practise_containerSM.requestLayout();
            groupdpvtype = viewListSM.get(dependent_task_pos).get(dependent_practise_pos).get(finalI);
            // A missing or empty parent group view is built on the spot, so the preview always has
            // a parent view to show.
            if ((groupdpvtype == null || ((ViewGroup) groupdpvtype.getView()).getChildCount() == 0)) {

                groupdpvtype = (getView("checking", finalI, dependent_practice_data,
                        dependent_practice_data.getPractice_raw_dataList().get(finalI), dependent_task_data, depViewSM, dependentFlag,
                        dependent_practice_data, dependent_practice_data.getQuestiontype().toLowerCase(), (position, value, type)
                                -> {
                        },
                        "practise"));
                praticeAllviewList.get(dependent_task_pos).get(dependent_practise_pos).set(finalI, practice_all_view);

            }
            // View.VISIBLE is 0, the same state getDependetView sets.
            groupdpvtype.setSubViewVisibleGone(View.VISIBLE);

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

            if (current_practice_dataSM.getDependency_type().equals("set_full_view_get_ans")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_get_single_audio")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_gen_que_double")
                    || current_practice_dataSM.getDependency_type().equals("set_full_view_remove_zero_parentextra_get_questions_and_answers")) {
                dependentFlag = -1;
            }
        }
        practise_containerSM.removeAllViews();
        // Quote marks left from the JSON text are removed before the title is shown.
        String temp_name=current_practice_dataSM.getGroupArray().get(finalI);
        if(temp_name.contains("\"")){
            temp_name=temp_name.replaceAll("\"","");
        }

        groupSelTxtSM.setText(temp_name);
        groupPosSM = finalI;
        current_practise_raw_dataSM = current_practice_dataSM.getPractice_raw_dataList().get(finalI);
        practise_containerSM.removeAllViews();

        curRawViewListSM.remove(groupPosSM);
        cur_practise_raw_all_viewSM.remove(groupPosSM);
        curRawViewListSM.add(groupPosSM, getView("checking", finalI, current_practice_dataSM, current_practise_raw_dataSM, current_task_dataSM
                , depViewSM, dependentFlag, dependent_practice_data, groupType.toLowerCase(),
                (position, value, type) -> {
                }, "practise"));
        cur_practise_raw_all_viewSM.add(groupPosSM, practice_all_view);
        // The updated builder list is stored back under the practice in the preview cache.
        cur_practise_all_viewSM.set(pracice_pos, cur_practise_raw_all_viewSM);
        practise_containerSM.addView(curRawViewListSM.get(groupPosSM).getView());
        practise_containerSM.setLayoutParams(tableLayparams);
        practise_containerSM.requestLayout();
    }


    /**
     * Fills correct_answer_txt. The listed match, true/false, ordering and tick types show
     * corrAns. Other types show the correct answer of group groupPos with ";" parts joined by
     * spaced commas, and with "/" removed for automated table types. Example: "a;b" shows "a   ,
     * b". Newlines become <br>.
     */
    private void setAnswers(TextView correct_answer_txt, Practice_Data practise_data) {
        String correct_answer = "";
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
                if (!practise_data.getPractice_raw_dataList().get(groupPos).getCorrect_answer().trim().isEmpty()) {
                    correct_answer = practise_data.getPractice_raw_dataList().get(groupPos).getCorrect_answer();
                    if (groupQtype.contains("table"))
                        if (practise_data.getMarkingmethod().equals("automated")) {
                            if (correct_answer.contains("/")) {
                                correct_answer = correct_answer.replaceAll("/", "");
                            }
                        }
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
        correct_answer_txt.setText(Html.fromHtml(correct_answer.replace("\n", "<br>")));
    }


    /**
     * Builds viewListSM with the same nesting as viewList, every slot null. Tasks that are null or
     * empty are not copied.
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

    /**
     * Posts the entered marks for the practice. On success it closes the preview and continues
     * through processAfterSubmitClassMarks with loadNext, the preview kind, and the target
     * practice position.
     */
    private void submitMarks(String marks_gained, String practice_id, int loadNext, int pracice_pos) {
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
                    processAfterSubmitClassMarks(loadNext, pracice_pos);
                } else {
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

    /**
     * Back always asks for confirmation. Yes leaves only when no preview is open; otherwise the
     * dialog just closes.
     */
    @Override
    public void onBackPressed() {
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
     * Continues after marking, by preview kind. 1 stores the finished task and shows the review
     * dialog; 2 opens the next practice; 3 opens the practice passed in, the first incomplete one.
     * Other values do nothing.
     */
    private void processAfterSubmitClassMarks(int confirm, int pracice_pos) {
        switch (confirm) {
            case 1:
                current_task_data.setPracise_pos(this.pracice_pos);
                task_dataArrayList.remove(task_postion);
                task_dataArrayList.add(task_postion, current_task_data);
                viewList.remove(task_postion);
                viewList.add(task_postion, curViewList);
                praticeAllviewList.remove(task_postion);
                praticeAllviewList.add(task_postion, cur_practise_all_view);

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment f = fragmentManager.findFragmentByTag("task_dialogs");
                if (f != null) {
                    fragmentManager.beginTransaction().remove(f).commit();
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.frm_dialog, new Task_Dialogs(this, obj), "task_dialogs");
                ft.commit();
                frm_dialog.setVisibility(View.VISIBLE);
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

    // -------------- Temp Lists -----------------------

    private void openPreviewDialog(boolean isDialogOpen, JSONArray jsonArrayPreview, int taskPosition, int practisePos) {

        // Fetches one practice for the self-marking preview and stores it at [task
        // position][practice position] of the SM lists. jsonArrayPreview holds [task id, practice
        // id, task position, practice position]. isDialogOpen true starts a new preview with
        // progress shown; false is the call that fetches a dependent practice's parent. After the
        // last fetch, Set_TaskClassMark shows the preview.
        if (connectionDetector.isNetworkAvailable()) {
            if (isDialogOpen) {
                curSelPractaskArray = jsonArrayPreview;
                progDialog.ProgressDialogStart();
            }
            Json json = null;
            try {
                json = new Json(API.PREVIEW + "?student_id=" + preferences.getStringData("student_id") + "&taskid=" + jsonArrayPreview.getString(0) + "&practiseid=" + (jsonArrayPreview.getString(1)) + preferences.getSessionGet(), response -> {


                    if (isDialogOpen) {
                        progDialog.ProgressDialogStop();
                    }
                    Timber.tag("RESPONSE_PREVIEW").e(response.toString());

                    try {
                        if (response.getBoolean("success")) {
                            practice_dataArrayListSM = null;
                            if (isDialogOpen) {
                                // A new preview resets the task lists to null slots up to the task
                                // position; for example, task position 2 gives three slots.
                                task_dataArrayListSM = new ArrayList<>();
                                viewListSM = new ArrayList<>();
                                praticeAllviewListSM = new ArrayList<>();
                                for (int i = 0; i < Integer.parseInt(jsonArrayPreview.getString(2)) + 1; i++) {
                                    task_dataArrayListSM.add(null);
                                    viewListSM.add(null);
                                    praticeAllviewListSM.add(null);
                                }
                            } else {
                                // A parent fetch reuses that task's lists when present and pads
                                // them with nulls up to the practice position.
                                if (task_dataArrayListSM.get(Integer.parseInt(jsonArrayPreview.getString(2))) != null) {
                                    practice_dataArrayListSM = task_dataArrayListSM.get(Integer.parseInt(jsonArrayPreview.getString(2))).getPractice_dataArrayList();
                                    praciseViewListSM = viewListSM.get(Integer.parseInt(jsonArrayPreview.getString(2)));
                                    practice_all_viewsSM = praticeAllviewListSM.get(Integer.parseInt(jsonArrayPreview.getString(2)));
                                    if (practice_dataArrayListSM != null) {
                                        int totalCount = practice_dataArrayListSM.size();
                                        if (totalCount < Integer.parseInt(jsonArrayPreview.getString(3)) + 1) {
                                            int myCount = Integer.parseInt(jsonArrayPreview.getString(3)) + 1 - totalCount;
                                            for (int i = totalCount; i < totalCount + myCount; i++) {
                                                practice_dataArrayListSM.add(i, null);
                                                praciseViewListSM.add(i, null);
                                                practice_all_viewsSM.add(i, null);
                                            }
                                        }
                                    }
                                }
                            }

                            // A task with no lists yet gets new ones filled with null slots up to
                            // the practice position.
                            if (practice_dataArrayListSM == null) {
                                practice_dataArrayListSM = new ArrayList<>();
                                praciseViewListSM = new ArrayList<>();
                                practice_all_viewsSM = new ArrayList<>();
                                for (int j = 0; j < Integer.parseInt(jsonArrayPreview.getString(3)) + 1; j++) {
                                    practice_dataArrayListSM.add(null);
                                    praciseViewListSM.add(null);
                                    practice_all_viewsSM.add(null);
                                }
                            }
                            practiceRawDataArrayListSM = new ArrayList<>();
                            curRawViewListSM = new ArrayList<>();
                            practice_raw_all_viewsSM = new ArrayList<>();
                            JSONObject jsonPractiseObj = response.getJSONObject("result");
                            String Id = jsonPractiseObj.getString("id");
                            String Type = jsonPractiseObj.getString("type");
                            String Title = jsonPractiseObj.getString("title");
                            String Mark = "0";
                            String user_answer = "";

                            String correct_answer = "";
                            JSONArray questionJson = new JSONArray();
                            JSONArray question2Json = new JSONArray();
                            JSONArray question3Json = new JSONArray();
                            JSONArray optionsJson = new JSONArray();
                            JSONArray user_answerJson = new JSONArray();
                            JSONArray correct_answerJson = new JSONArray();
                            if (jsonPractiseObj.has("mark")) {
                                Mark = jsonPractiseObj.getString("mark");
                            }

                            String Marks_gained = "";
                            if (jsonPractiseObj.has("marks_gained")) {
                                Marks_gained = jsonPractiseObj.getString("marks_gained");
                            }

                            String Hours = jsonPractiseObj.getString("hours");
                            boolean isComplete = false;
                            if (jsonPractiseObj.has("is_complete")) {
                                isComplete = jsonPractiseObj.getBoolean("is_complete");
                            }

                            boolean hideCoursebook = false;
                            if (jsonPractiseObj.has("hide_coursebook")) {
                                hideCoursebook = jsonPractiseObj.getBoolean("hide_coursebook");
                            }

                            boolean isRoleplay = false;
                            if (jsonPractiseObj.has("is_roleplay")) {
                                isRoleplay = jsonPractiseObj.getBoolean("is_roleplay");
                            }
                            // 1 --> question is a JSON array split for roleplay, 0 --> otherwise
                            String[] question;
                            String[] question2;
                            String[] question3;
                            String[] user_answer2;
                            String[] correct_answer2;
                            String question1 = "";

                            int findQuestionHaveOrNot = 0;
                            // findQuestionHaveOrNot2 becomes 0 when a roleplay "question_2" or
                            // "question_3" array contains "{}". That swaps the roles of question
                            // and question_2 below.
                            int findQuestionHaveOrNot2 = 0;
                            boolean isDependant = false;

                            if (jsonPractiseObj.has("is_dependent")) {
                                isDependant = jsonPractiseObj.getBoolean("is_dependent");
                            }

                            String dependingPractiseId = "";
                            if (jsonPractiseObj.has("dependingpractiseid")) {
                                dependingPractiseId = jsonPractiseObj.getString("dependingpractiseid");
                            }

                            String typeOfDependingPractice = "";
                            if (jsonPractiseObj.has("typeofdependingpractice")) {
                                typeOfDependingPractice = jsonPractiseObj.getString("typeofdependingpractice");
                            }

                            // The marking method defaults to "manual" when the field is missing.
                            String markingMethod = "manual";
                            if (jsonPractiseObj.has("markingmethod")) {
                                markingMethod = jsonPractiseObj.getString("markingmethod");
                            }

                            String typeOfQuestion = "";

                            if (jsonPractiseObj.has("question")) {

                                if (jsonPractiseObj.get("question") instanceof JSONArray) {
                                    questionJson = jsonPractiseObj.getJSONArray("question");
                                    String qId = questionJson.toString();
                                    if (isRoleplay) {
                                        if (qId.contains("{}")) {
                                            question = getSplittedData(qId.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                        } else {
                                            if (Type.equals("speaking_multiple_single_image") || Type.equals("drag_drop") || Type.equals("drag_drop_speaking_up")) {
                                                question = getSplittedData(qId.trim(), ",", ",");
                                            } else {
                                                question = getSplittedData(qId.trim(), "##", ",\\\"##\\\",");
                                            }
                                        }
                                        findQuestionHaveOrNot = 1;
                                    } else {
                                        question = null;
                                    }
                                } else {

                                    question1 = jsonPractiseObj.getString("question");
                                    if (isRoleplay) {
                                        if (Type.equals("board_game")) {
                                            // For a board game, the name before "#!" goes into
                                            // typeOfQuestion and the rest is split into parts.
                                            typeOfQuestion = question1.trim().split("#!")[0];
                                            question1 = question1.trim().split("#!")[1];
                                        }
                                        question = getSplittedData(question1, "##", "##");
                                    } else {
                                        question = null;
                                    }
                                }
                            } else {
                                question = new String[]{""};
                            }
                            String q2Id;
                            if (jsonPractiseObj.has("question_2")) {
                                if (jsonPractiseObj.get("question_2") instanceof JSONArray) {
                                    question2Json = jsonPractiseObj.getJSONArray("question_2");

                                    if (isRoleplay) {
                                        q2Id = question2Json.toString();
                                        if (q2Id.contains("{}")) {
                                            question2 = getSplittedData(q2Id.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            findQuestionHaveOrNot2 = 0;
                                        } else {
                                            question2 = getSplittedData(q2Id.trim(), "##", ",\\\"##\\\",");
                                            findQuestionHaveOrNot2 = 1;
                                        }
                                    } else {
                                        findQuestionHaveOrNot2 = 1;
                                        question2 = null;
                                    }

                                    q2Id = "";
                                } else {
                                    q2Id = jsonPractiseObj.getString("question_2");
                                    findQuestionHaveOrNot2 = 1;
                                    if (isRoleplay) {
                                        question2 = getSplittedData(q2Id, "##", "##");
                                    } else {
                                        question2 = null;
                                    }
                                }
                            } else {
                                question2 = new String[]{""};
                                findQuestionHaveOrNot2 = 1;
                                q2Id = "";
                            }
                            String q3Id;
                            if (jsonPractiseObj.has("question_3")) {

                                if (jsonPractiseObj.get("question_3") instanceof JSONArray) {
                                    question3Json = jsonPractiseObj.getJSONArray("question_3");

                                    q3Id = question3Json.toString();
                                    if (isRoleplay) {
                                        if (q3Id.contains("{}")) {
                                            question3 = getSplittedData(q3Id.replace("{}", "").trim(), "##", ",\\\"##\\\",");
                                            q3Id = "";
                                            findQuestionHaveOrNot2 = 0;
                                        } else {
                                            question3 = getSplittedData(q3Id.trim(), "##", ",\\\"##\\\",");
                                            q3Id = "";
                                        }
                                    } else {
                                        q3Id = "";
                                        question3 = null;
                                    }

                                } else {
                                    q3Id = jsonPractiseObj.getString("question_3");
                                    if (isRoleplay) {
                                        question3 = getSplittedData(q3Id, "##", "##");
                                    } else {
                                        question3 = null;
                                    }
                                }
                            } else {
                                question3 = new String[]{""};
                                q3Id = "";
                            }

                            if (jsonPractiseObj.has("user_answer")) {


                                if (jsonPractiseObj.get("user_answer") instanceof JSONArray) {
                                    user_answerJson = jsonPractiseObj.getJSONArray("user_answer");
                                    if (isRoleplay) {
                                        user_answer2 = getSplittedData(user_answerJson.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        user_answer2 = null;
                                    }
                                    user_answer = "";
                                } else {
                                    user_answer = jsonPractiseObj.getString("user_answer");
                                    if (isRoleplay) {
                                        user_answer2 = getSplittedData(user_answer, "##", "##");
                                    } else {
                                        user_answer2 = null;
                                    }
                                }
                            } else {
                                user_answer2 = new String[]{""};
                                user_answer = "";
                            }
                            if (jsonPractiseObj.has("correct_answer")) {
                                if (jsonPractiseObj.get("correct_answer") instanceof JSONArray) {
                                    correct_answerJson = jsonPractiseObj.getJSONArray("correct_answer");
                                    if (isRoleplay) {
                                        correct_answer2 = getSplittedData(correct_answerJson.toString(), "##", ",\\\"##\\\",");
                                    } else {
                                        correct_answer2 = null;
                                    }
                                    correct_answer = "";
                                } else {
                                    correct_answer = jsonPractiseObj.getString("correct_answer");
                                    if (isRoleplay) {
                                        correct_answer2 = getSplittedData(correct_answer, "##", "##");
                                    } else {
                                        correct_answer2 = null;
                                    }
                                }
                            } else {
                                correct_answer2 = new String[]{""};
                                correct_answer = "";
                            }
                            String question_table = "";
                            if (jsonPractiseObj.has("question_table")) {
                                question_table = jsonPractiseObj.getString("question_table");
                            }
                            String[] options;
                            if (jsonPractiseObj.has("options")) {
                                optionsJson = jsonPractiseObj.getJSONArray("options");
                                if (isRoleplay) {
                                    options = getSplittedData(optionsJson.toString(), "##", ",\\[\\\"##\\\"\\],");
                                } else {
                                    options = null;
                                }
                            } else {
                                options = new String[]{optionsJson.toString()};
                            }

                            String audioFile = "";
                            if (jsonPractiseObj.has("audio_file")) {
                                audioFile = jsonPractiseObj.getString("audio_file");
                            }

                            if (isRoleplay) {


                                String[] finalQuestion;

                                // When question_2 holds the group names, question and question_2 swap roles
                                if (findQuestionHaveOrNot2 == 0) {
                                    finalQuestion = question;
                                    question = question2;
                                } else {
                                    finalQuestion = question2;
                                }







                                String[] finalQuestion3 = question3;
                                // Array-form questions have brackets stripped from part 0 before
                                // it goes through getSplittedData with "@@"; string questions pass
                                // part 0 as is.
                                if (findQuestionHaveOrNot != 0) {
                                    String groupNameData = Objects.requireNonNull(Objects.requireNonNull(question[0]).replace("[", "").trim()).replace("]", "").trim();
                                    groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(groupNameData, "@@", "@@")));
                                } else {
                                    groupNamesSM = new ArrayList<>(Arrays.asList(getSplittedData(Objects.requireNonNull(question)[0], "@@", "@@")));
                                }
                                if (groupNamesSM.size() != 0) {
                                    for (int i = 0; i < groupNamesSM.size(); i++) {
                                        Practice_Raw_Data per_page;


                                        if (findQuestionHaveOrNot != 0) {
                                            // The same per-group rules as getData apply: two parts
                                            // share the second, otherwise group i takes part i+1.
                                            if (Objects.requireNonNull(question).length == 2) {
                                                per_page = new Practice_Raw_Data(
                                                        question1,
                                                        question_table,
                                                        q2Id,
                                                        q3Id,
                                                        new JSONArray("[" + question[1]),
                                                        getPositionalDataJSON(i, finalQuestion),
                                                        getPositionalDataJSON(i, finalQuestion3),
                                                        getPositionalDataJSON(i, options),
                                                        new JSONArray(),
                                                        getPositionalData(i, user_answer2, 0),
                                                        getPositionalData(i, correct_answer2, 0),
                                                        getPositionalDataJSON(i, user_answer2),
                                                        getPositionalDataJSON(i, correct_answer2),
                                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                        false);
                                            } else {
                                                per_page = new Practice_Raw_Data(
                                                        question1,
                                                        question_table,
                                                        q2Id,
                                                        q3Id,
                                                        getPositionalDataJSON(i + 1, question),
                                                        getPositionalDataJSON(i, finalQuestion),
                                                        getPositionalDataJSON(i, finalQuestion3),
                                                        getPositionalDataJSON(i, options),
                                                        new JSONArray(),
                                                        getPositionalData(i, user_answer2, 0),
                                                        getPositionalData(i, correct_answer2, 0),
                                                        getPositionalDataJSON(i, user_answer2),
                                                        getPositionalDataJSON(i, correct_answer2),
                                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile),
                                                        false);
                                            }
                                        } else {
                                            switch (Objects.requireNonNull(question).length) {
                                                case 1:
                                                    per_page = new Practice_Raw_Data(groupNamesSM.get(i),
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                            false);
                                                    break;
                                                case 2:
                                                    per_page = new Practice_Raw_Data(
                                                            question[1],
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                                            false);
                                                    break;
                                                default:
                                                    per_page = new Practice_Raw_Data(
                                                            getPositionalData(i + 1, question, 1),
                                                            question_table,
                                                            getPositionalData(i, finalQuestion, 0),
                                                            getPositionalData(i, finalQuestion3, 0),
                                                            questionJson,
                                                            question2Json,
                                                            question3Json,
                                                            getPositionalDataJSON(i, options),
                                                            new JSONArray(),
                                                            getPositionalData(i, user_answer2, 0),
                                                            getPositionalData(i, correct_answer2, 0),
                                                            getPositionalDataJSON(i, user_answer2),
                                                            getPositionalDataJSON(i, correct_answer2),
                                                            new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), audioFile),
                                                            false);
                                                    break;
                                            }
                                        }
                                        practiceRawDataArrayListSM.add(per_page);
                                        curRawViewListSM.add(null);
                                        practice_raw_all_viewsSM.add(null);
                                    }
                                }
                            } else {
                                Practice_Raw_Data per_page = new Practice_Raw_Data(
                                        question1,
                                        question_table,
                                        q2Id,
                                        q3Id,
                                        questionJson,
                                        question2Json,
                                        question3Json,
                                        optionsJson,
                                        new JSONArray(),
                                        user_answer,
                                        correct_answer,
                                        user_answerJson,
                                        correct_answerJson,
                                        new Practice_SubData(new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(),audioFile),
                                        false);
                                practiceRawDataArrayListSM.add(per_page);
                                curRawViewListSM.add(null);
                                practice_raw_all_viewsSM.add(null);
                            }
                            // The new practice replaces its null slot, and its raw view and
                            // builder lists go into the matching slots.
                            practice_dataArrayListSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), new Practice_Data(Id, Type, Title, Mark, Hours, isComplete, false, hideCoursebook, isRoleplay, practiceRawDataArrayListSM, groupNamesSM, isDependant, dependingPractiseId, typeOfDependingPractice, Marks_gained, markingMethod, typeOfQuestion));
                            praciseViewListSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), curRawViewListSM);
                            practice_all_viewsSM.set(Integer.parseInt(jsonArrayPreview.getString(3)), practice_raw_all_viewsSM);
                            viewListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), praciseViewListSM);
                            praticeAllviewListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), practice_all_viewsSM);
                            // The preview task keeps only its id, its practices and the practice
                            // position; its other fields stay empty.
                            task_dataArrayListSM.set(Integer.parseInt(jsonArrayPreview.getString(2)), new Task_Data(jsonArrayPreview.getString(0), "", "", "", "", "", "", practice_dataArrayListSM, Integer.parseInt(jsonArrayPreview.getString(3)), "", false, Integer.parseInt(jsonArrayPreview.getString(2))));

                            String[] tempSplitArray = dependingPractiseId.split("_");

                            // A dependent practice triggers a fetch of its parent into the same
                            // lists before the preview shows. Its id parts 0 and 1 are the ids and
                            // parts 2 and 3 are 1-based positions; "a_b_3_2" fetches task index 2,
                            // practice index 1. The chain ends at a practice without a dependency.
                            if (isDependant) {
                                if (connectionDetector.isNetworkAvailable()) {
                                    openPreviewDialog(false, new JSONArray().put(tempSplitArray[0]).put(tempSplitArray[1]).put(Integer.parseInt(tempSplitArray[2]) - 1).put(Integer.parseInt(tempSplitArray[3]) - 1), taskPosition, practisePos);
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            } else {
                                Set_TaskClassMark(taskPosition, practisePos);
                            }

                        } else {

                            if (response.getString("message").startsWith("{")) {
                                JSONObject errorField = response.getJSONObject("message");
                                Iterator<String> iterator = errorField.keys();
                                Toast.makeText(this, errorField.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Practice_details.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }


                }, error -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(Practice_details.this, "Please try again", Toast.LENGTH_SHORT).show();

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(json);
        } else {
            connectionDetector.error_Dialog();
        }
    }


    /**
     * Replaces every img src in the HTML with the file name that downloadImage returns, so the
     * WebView can show stored copies. An empty name leaves that src unchanged. Each URL's
     * replacement covers all of its occurrences.
     */
    private String getHtmlStringForFileImage(String htmlString) {
        ArrayList<String> htmlUrls = getHtmlURL(htmlString);
        String fileStringName;
        for (int vmm = 0; vmm < htmlUrls.size(); vmm++) {
            fileStringName = downloadImage.DownloadImage(htmlUrls.get(vmm));
            if (!fileStringName.equalsIgnoreCase("")) {
                htmlString = htmlString.replace(htmlUrls.get(vmm), fileStringName);
            }
        }
        return htmlString;
    }
}
