/*
 * Shows the signed-in student's submitted feedback as a list and lets them add new teacher
 * feedback. On creation it finds the AES and GES courses in the local database, then requests the
 * student's teachers and feedback records from the web service. Each feedback record is parsed
 * into a model, labelled with a course and level name from the local data, and handed to a
 * recycler adapter. Tapping an item opens a read-only form chosen by the record's type, or the
 * academy's note. The add-feedback form gets the teacher map, and submitting it reloads the list.
 */
package com.melsaro.profile_section;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.onClickListener;
import com.melsaro.R;
import com.melsaro.adapter.Feedback_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.FeedbackModelComman;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_levels;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class profile_feedback extends AppCompatActivity {

    RelativeLayout no_record_found;
    RecyclerView policy_recycler;
    Preferences preferences;
    ArrayList<FeedbackModelComman> feedbackListComman;
    ImageView back_img;
    TextView tvAddFeedback;
    HashMap<String, String> teacherList;

    /**
     * Set in init to the local courses whose titles are exactly "AES" and "GES". They stay null
     * when the database is not created or holds no such course, and the course label then falls
     * back to an empty string.
     */
    r_course aesRcourse, gesRcourse;
    RealmResults<r_course> rCourse;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    CustomDialog customDialog;

    /**
     * The order of the three calls matters: views must be bound before init, because init starts
     * requests whose callbacks write to no_record_found and the recycler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_feedback);
        // Sets the layout direction from an English locale, which is left-to-right, and applies
        // the updated configuration to the activity's resources.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        findViewByID();
        init();
        setListener();
    }

    private void findViewByID() {
        policy_recycler = findViewById(R.id.policy_recycler);
        back_img = findViewById(R.id.back_img);
        tvAddFeedback = findViewById(R.id.tvAddFeedback);

        no_record_found = findViewById(R.id.no_record_found);
    }

    /**
     * Creates the helpers, reads courses from the local database, and then starts both network
     * requests at once if a connection exists. The two responses may arrive in either order;
     * nothing here waits for one before the other.
     */
    private void init() {
        customDialog = new CustomDialog(this);
        progDialog = new ProgDialog(this);
        connectionDetector = new ConnectionDetector(this);
        preferences = new Preferences(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        if (get_cource_level_topic_task.isCreated()) {
            rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
            if (rCourse.size() != 0) {
                // Checks every course, so if two share a title the later one wins. Titles are
                // matched case-sensitively, so "aes" would not match.
                for (int i = 0; i < rCourse.size(); i++) {
                    if (rCourse.get(i).getTitle().equals("AES")) {
                        aesRcourse = rCourse.get(i);
                    } else if (rCourse.get(i).getTitle().equals("GES")) {
                        gesRcourse = rCourse.get(i);
                    }
                }
            }
        }
        if (connectionDetector.isNetworkAvailable()) {
            getTeacherList();
            getFeedbackList();
        } else {
            // With no network neither request runs, teacherList stays null, and the list is never
            // filled.
            connectionDetector.error_Dialog();
        }
    }


    /**
     * The add-feedback form receives teacherList as it is at the moment of the tap. Before the
     * teacher response arrives the map may be empty, or null when there was no network.
     */
    private void setListener() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profile_feedback.this.onBackPressed();
            }
        });
        tvAddFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the teacher feedback form in "add" mode with no existing model. The
                // callback reloads the list so a new entry shows up.
                customDialog.showFeedbackForm("teacher_evaluation_by_student",
                        "TEACHER FEEDBACK",
                        "Rating",
                        "What are the things that your teacher does well?", "", "", "", "add",
                        "Can you think of any suggestions that will help this teacher improve?",
                        "", "", null,
                        teacherList,
                        new onClickListener() {
                            @Override
                            public void onClick() {
                                if (connectionDetector.isNetworkAvailable()) {
                                    getFeedbackList();
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Each call replaces feedbackListComman with a fresh list and rebuilds the adapter, so
     * reloading after a new submission does not duplicate entries. A progress dialog covers the
     * request and is stopped on both success and error.
     */
    private void getFeedbackList() {
        feedbackListComman = new ArrayList<>();
        progDialog.ProgressDialogStart();
        // The query string is the student_id preference followed directly by whatever
        // getSessionGet returns. That value is appended with no separator added here, so it must
        // carry its own leading "&" if one is needed.
        Json json = new Json(API.GET_COURSE_FEEDBACK + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    // The parse runs inside one try block. Any missing key or malformed record
                    // throws, is only printed, and skips setRecData, so the list is not updated
                    // for that response.
                    String id, studentId, teacherId, courseId, levelId, topicId, feedback, type, updatedAt, createdAt, academy_feedback;
                    if (result.length() > 0) {
                        no_record_found.setVisibility(View.GONE);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            id = jsonObject.getString("_id");
                            studentId = jsonObject.getString("student_id");
                            teacherId = jsonObject.getString("teacher_id");
                            courseId = jsonObject.getString("course_id");
                            // org.json returns the text "null" for a JSON null, so both blank
                            // values and "null" are turned into an empty level id. That empty id
                            // then skips the level lookup further down.
                            if (jsonObject.getString("level_id").trim().isEmpty() || jsonObject.getString("level_id").trim().equals("null")) {
                                levelId = "";
                            } else {
                                levelId = jsonObject.getString("level_id");
                            }
                            topicId = jsonObject.getString("topic_id");
                            feedback = jsonObject.getString("feedback");
                            type = jsonObject.getString("type");
                            updatedAt = jsonObject.getString("updated_at");
                            createdAt = jsonObject.getString("created_at");
                            academy_feedback = Utils.checkStringValueInJsonObject(jsonObject, "academy_feedback");

                            // The feedback field is a JSON string holding another object. It must
                            // contain both "user_answer" and "other_question" arrays, or the whole
                            // response is dropped by the catch. teacher_name is optional and
                            // defaults to "".
                            JSONObject jsonFeedback = new JSONObject(feedback);
                            JSONArray jsonUserAnswer = jsonFeedback.getJSONArray("user_answer");
                            JSONArray jsonOtherQuestion = jsonFeedback.getJSONArray("other_question");
                            String teacher_name = "";
                            if (jsonFeedback.has("teacher_name")) {
                                teacher_name = jsonFeedback.getString("teacher_name");
                            }

                            String course = "", level = "";
                            // Course ids are compared case-insensitively, and GES is checked
                            // first. A record whose course matches neither gets an empty course
                            // label.
                            if (gesRcourse != null && gesRcourse.getId().equalsIgnoreCase(courseId))
                                course = "GES";
                            else if (aesRcourse != null && aesRcourse.getId().equalsIgnoreCase(courseId))
                                course = "AES";

                            if (!levelId.trim().isEmpty()) {
                                // Looks up the level by id in the local database and takes the
                                // first match's title. The label stays "" when none is found.
                                RealmResults<r_levels> rLevels = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", levelId);
                                if (!rLevels.isEmpty())
                                    level = rLevels.get(0).getTitle();
                            }

                            // Inserting at index 0 reverses the server order. For example, results
                            // [A, B, C] become the list [C, B, A].
                            feedbackListComman.add(0, new FeedbackModelComman(id, studentId, teacherId, courseId, levelId, topicId, feedback, type, updatedAt, createdAt, course, level, jsonUserAnswer, jsonOtherQuestion, teacher_name, academy_feedback));
                        }

                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                    // Still runs for an empty result, so the recycler gets an empty adapter
                    // alongside the no-record view.
                    setRecData();

                } else {
                    no_record_found.setVisibility(View.VISIBLE);
                    // When message is a nested object, getString returns its JSON text, which
                    // starts with "{". The first array under the object's first key is then shown.
                    // For example, {"email":["required"]} shows "required". Otherwise the plain
                    // message string is shown.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonMessage = response.getJSONObject("message");
                        Toast.makeText(this, jsonMessage.getJSONArray(jsonMessage.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Fills teacherList with teacher id to teacher name from the server, with no progress dialog.
     * A repeated id overwrites the earlier name. Errors only show a toast, and the map keeps
     * whatever was put in before the failure.
     */
    private void getTeacherList() {
        teacherList = new HashMap<>();
        Json json = new Json(API.GET_STUDENT_TEACHER + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            try {
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    String id, teacherName;
                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            id = jsonObject.getString("_id");
                            teacherName = jsonObject.getString("teacher_name");
                            teacherList.put(id, teacherName);
                        }
                    }
                } else {
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonMessage = response.getJSONObject("message");
                        Toast.makeText(this, jsonMessage.getJSONArray(jsonMessage.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Builds a new layout manager and adapter over the current list on each call. The click
     * callback's pos is used as an action selector here: 0 opens the record's form read-only, 1
     * shows the academy note, and any other value does nothing.
     */
    private void setRecData() {
        policy_recycler.setLayoutManager(new LinearLayoutManager(this));
        policy_recycler.setAdapter(new Feedback_adapter(this, feedbackListComman, (Object obj, int pos) -> {
            FeedbackModelComman feedbackModelComman = (FeedbackModelComman) obj;
            if (pos == 0) {
                // Each known type opens its matching form in "view" mode with the stored model, a
                // null teacher map and an empty callback. A type not listed opens nothing.
                switch (feedbackModelComman.getType()) {
                    case "init":
                        customDialog.showFeedbackForm("init",
                                "ELT INITIAL-COURSE FEEDBACK FORM",
                                "Please tick a box (\uf0fc) to answer each question:",
                                "What are you enjoying the most about the course?",
                                feedbackModelComman.getCourse_id(), feedbackModelComman.getLevel_id(), feedbackModelComman.getTopic_id(), "view",
                                "What are you not enjoying about the course?",
                                "Other comments and ideas for improvements:",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant",
                                feedbackModelComman, null,
                                new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "mid":
                        customDialog.showFeedbackForm("mid",
                                "ELT MID-COURSE FEEDBACK FORM",
                                "Please tick a box (\uf0fc) to answer each question:",
                                "What are you enjoying the most about the course?",
                                feedbackModelComman.getCourse_id(), feedbackModelComman.getLevel_id(), feedbackModelComman.getTopic_id(), "view",
                                "What are you not enjoying about the course?",
                                "Other comments and ideas for improvements:",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant",
                                feedbackModelComman, null,
                                new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "end":
                        customDialog.showFeedbackForm("end",
                                "ELT END-OF-TERM FEEDBACK FORM",
                                "Please tick a box (\uf0fc) to answer each question:",
                                "Briefly describe your experience at this Academy including what you enjoyed the most and anything you did not enjoy about the course.",
                                feedbackModelComman.getCourse_id(), feedbackModelComman.getLevel_id(), feedbackModelComman.getTopic_id(), "view",
                                "Other comments and ideas for improvements:", "",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don’t know/not relevant",
                                feedbackModelComman, null,
                                new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "facilities_feedback":
                        customDialog.showFeedbackForm("facilities_feedback",
                                "FACILITIES FEEDBACK FORM",
                                "Question",
                                "Additional Comments:",
                                feedbackModelComman.getCourse_id(), feedbackModelComman.getLevel_id(), feedbackModelComman.getTopic_id(), "view",
                                "", "", "", feedbackModelComman, null,
                                new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    // Unlike the course forms, this one passes empty course, level and topic ids,
                    // matching how it is opened from the add button.
                    case "teacher_evaluation_by_student":
                        customDialog.showFeedbackForm("teacher_evaluation_by_student",
                                "TEACHER FEEDBACK",
                                "Rating",
                                "What are the things that your teacher does well?", "", "", "", "view",
                                "Can you think of any suggestions that will help this teacher improve?",
                                "", "", feedbackModelComman, null,
                                new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                }
            } else if (pos == 1) {
                // Shows academy_feedback as read by Utils.checkStringValueInJsonObject when the
                // record was parsed.
                customDialog.showNotes(feedbackModelComman.getAcademy_feedback(), "Note from the Academy");
            }

        }));
    }

    /**
     * finish runs after the default back handling, which ends the activity both from the back
     * arrow and from the system back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
