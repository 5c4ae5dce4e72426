/*
 * Lists the feedback records the server returns for the current student and lets them add a
 * teacher evaluation. On creation it finds the AES and GES courses in the local Realm store. If
 * the network is up, it then queues two requests, one for the student's teachers and one for their
 * feedback. Each feedback row is parsed, tagged with a course name and a level title from the
 * local store, and put at the head of a list that setRecData binds to the RecyclerView. Tapping a
 * row's action either reopens its form in "view" mode or shows the academy note.
 */
package com.melsaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FeedbackFragment extends Fragment {
    View view;
    private TextView tvTeacherFeedback;
    RecyclerView rvFeedbackList;
    AppCompatImageView ivAddTeacherFeedback;
    CustomDialog customDialog;
    /**
     * Rebuilt by every getFeedbackList call, so a refresh replaces the previous rows rather than
     * appending to them.
     */
    ArrayList<FeedbackModelComman> feedbackListComman;
    ProgDialog progDialog;
    Preferences preferences;
    /**
     * Maps teacher id to teacher name. It stays null if init found no network, and the add form
     * then receives null.
     */
    HashMap<String, String> teacherList;
    ConnectionDetector connectionDetector;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    RealmResults<r_course> rCourse;
    /**
     * Stay null when the local store is not created or holds no course with that exact title; rows
     * for that course then get an empty course name.
     */
    r_course aesRcourse, gesRcourse;
    RelativeLayout no_record_found;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The views must be bound before init, because init queues requests whose callbacks write
        // to no_record_found and rvFeedbackList.
        findViewByID();
        init();
        // Runs after init because the click handlers use customDialog and connectionDetector,
        // which init creates.
        setListener();
        return view;
    }

    private void findViewByID() {
        rvFeedbackList = view.findViewById(R.id.rvFeedbackList);
        ivAddTeacherFeedback = view.findViewById(R.id.ivAddTeacherFeedback);
        no_record_found = view.findViewById(R.id.no_record_found);
        tvTeacherFeedback = view.findViewById(R.id.tvTeacherFeedback);
    }

    private void init() {
        customDialog = new CustomDialog(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(getActivity());
        // The course scan runs only when the local store reports it is created. Titles are matched
        // exactly and case-sensitively. If a title appears twice, the later row wins.
        if (get_cource_level_topic_task.isCreated()) {
            rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
            if (rCourse.size() != 0) {
                for (int i = 0; i < rCourse.size(); i++) {
                    if (rCourse.get(i).getTitle().equals("AES")) {
                        aesRcourse = rCourse.get(i);
                    } else if (rCourse.get(i).getTitle().equals("GES")) {
                        gesRcourse = rCourse.get(i);
                    }
                }
            }
        }
        // Both requests are queued together and their responses can arrive in either order. When
        // offline, neither runs and only the error dialog appears.
        if (connectionDetector.isNetworkAvailable()) {
            getTeacherList();
            getFeedbackList();
        } else {
            connectionDetector.error_Dialog();
        }

    }

    private void setListener() {
        // Tapping the label behaves exactly like tapping the add icon.
        tvTeacherFeedback.setOnClickListener(view -> ivAddTeacherFeedback.performClick());
        ivAddTeacherFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the teacher form in "add" mode with the live teacherList map. The callback
                // re-fetches the list when the network is up, so a new entry shows without
                // reopening the screen.
                customDialog.showFeedbackForm("teacher_evaluation_by_student",
                        "TEACHER FEEDBACK",
                        "Rating",
                        "What are the things that your teacher does well?",
                        "",
                        "",
                        "",
                        "add",
                        "Can you think of any suggestions that will help this teacher improve?", "",
                        "", null, teacherList, new onClickListener() {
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

    private void getTeacherList() {
        // The map is created before the request is queued. A form opened before the response
        // arrives therefore holds the same map object, which fills in when the response lands.
        teacherList = new HashMap<>();
        Json json = new Json(API.GET_STUDENT_TEACHER +
                "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet()
                , jsonObject -> {
            try {
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String teacher_id = object.getString("_id");
                            String teacher_name = object.getString("teacher_name");
                            // A repeated _id overwrites the earlier entry, so the last name sent
                            // for that id is kept.
                            teacherList.put(teacher_id, teacher_name);
                        }
                    }
                } else {
                    // getString returns a nested object's JSON text, so a leading "{" means
                    // "message" holds an object of arrays. Only the first array entry of the first
                    // key is shown: for {"a":["first","second"]} the toast reads "first".
                    if (jsonObject.getString("message").startsWith("{")) {
                        JSONObject jObj = jsonObject.getJSONObject("message");
                        Iterator<?> keys = jObj.keys();
                        Toast.makeText(getActivity(), (jObj.getJSONArray(keys.next().toString())).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Timber.d(error.toString());
            // The fragment may be detached by the time the request fails, so the toast is shown
            // only while an activity is attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(json);
    }


    private void getFeedbackList() {
        feedbackListComman = new ArrayList<>();
        // Started here and stopped in both the success and the error callback, so the dialog
        // closes whichever way the request ends.
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_COURSE_FEEDBACK +
                "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet()
                , jsonObject -> {
            // Stopped before parsing, so an exception later in the callback cannot leave the
            // dialog on screen.
            progDialog.ProgressDialogStop();
            try {
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        no_record_found.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String _id = object.getString("_id");
                            String student_id = object.getString("student_id");
                            String teacher_id = object.getString("teacher_id");
                            String course_id = object.getString("course_id");
                            String level_id;
                            // getString returns the text "null" for a JSON null, so both a blank
                            // id and "null" become "". That empty value then skips the level
                            // lookup below.
                            if (object.getString("level_id").trim().isEmpty() || object.getString("level_id").trim().equals("null")) {
                                level_id = "";
                            } else {
                                level_id = object.getString("level_id");
                            }
                            String topic_id = object.getString("topic_id");
                            String feedback = object.getString("feedback");
                            String type = object.getString("type");
                            String updated_at = object.getString("updated_at");
                            String created_at = object.getString("created_at");
                            String academy_feedback = Utils.checkStringValueInJsonObject(object, "academy_feedback");

                            // The "feedback" field is itself a JSON string and is parsed a second
                            // time. If user_answer or other_question is missing, the exception
                            // jumps to the catch and skips setRecData, so rows parsed so far are
                            // never shown.
                            JSONObject feedbacObject = new JSONObject(feedback);
                            JSONArray userAnswer = feedbacObject.getJSONArray("user_answer");
                            JSONArray otherQuestion = feedbacObject.getJSONArray("other_question");
                            String teacher_name = feedbacObject.has("teacher_name") ? feedbacObject.getString("teacher_name") : "";
                            // GES is checked before AES, and ids are compared ignoring case. If
                            // neither course was found in the local store or neither id matches,
                            // the name is "".
                            String course_name = gesRcourse != null && gesRcourse.getId().equalsIgnoreCase(course_id) ? "GES" : aesRcourse != null && aesRcourse.getId().equalsIgnoreCase(course_id) ? "AES" : "";
                            String level_name = "";
                            if (!level_id.trim().isEmpty()) {
                                // The level title comes from the first local level row whose id
                                // matches. With no match, level_name stays "".
                                RealmResults<r_levels> rLevels = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", level_id);
                                if (!rLevels.isEmpty())
                                    level_name = rLevels.get(0).getTitle();
                            }
                            // Inserting at index 0 reverses the server order: results A, B, C end
                            // up listed as C, B, A.
                            feedbackListComman.add(0, new FeedbackModelComman(_id, student_id,
                                    teacher_id,
                                    course_id,
                                    level_id,
                                    topic_id,
                                    feedback,
                                    type,
                                    updated_at,
                                    created_at,
                                    course_name,
                                    level_name, userAnswer, otherQuestion, teacher_name, academy_feedback));
                        }
                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                    // Also reached when the result is empty, so the RecyclerView is given an empty
                    // adapter alongside the no-record view.
                    setRecData();
                } else {
                    // On a failed response setRecData is not called, so any adapter set by an
                    // earlier load keeps its old rows under the no-record view.
                    no_record_found.setVisibility(View.VISIBLE);
                    if (jsonObject.getString("message").startsWith("{")) {
                        JSONObject jObj = jsonObject.getJSONObject("message");
                        Iterator<?> keys = jObj.keys();
                        Toast.makeText(getActivity(), (jObj.getJSONArray(keys.next().toString())).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // The dialog is closed here too, because the success callback does not run on a
            // network error.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Sets a fresh vertical layout manager and adapter on each call, using the list the latest
     * response just built.
     */
    private void setRecData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFeedbackList.setLayoutManager(layoutManager);
        // The callback receives the clicked model and an int. A value of 0 reopens the record's
        // form in "view" mode, 1 shows its academy_feedback text, and any other value is ignored.
        rvFeedbackList.setAdapter(new Feedback_adapter(getActivity(), feedbackListComman, (O, pos) -> {
            FeedbackModelComman feedbackModel = (FeedbackModelComman) O;
            if (pos == 0) {
                // Only these five type strings open a form; a record with any other type opens
                // nothing on tap.
                switch (feedbackModel.getType()) {

                    case "init":
                        // The init and mid forms differ only in their form key and title; both
                        // pass the record's course, level and topic ids along with the model.
                        customDialog.showFeedbackForm("init",
                                "ELT INITIAL-COURSE FEEDBACK FORM",
                                "Please tick a box (\uf0fc) to answer each question:",
                                "What are you enjoying the most about the course?",
                                feedbackModel.getCourse_id(),
                                feedbackModel.getLevel_id(),
                                feedbackModel.getTopic_id(),
                                "view"
                                , "What are you not enjoying about the course?",
                                "Other comments and ideas for improvements:",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                feedbackModel,
                                null, new onClickListener() {
                                    // Empty because a form opened in "view" mode needs no refresh
                                    // when it closes.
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
                                feedbackModel.getCourse_id(),
                                feedbackModel.getLevel_id(),
                                feedbackModel.getTopic_id(),
                                "view"
                                , "What are you not enjoying about the course?",
                                "Other comments and ideas for improvements:",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                feedbackModel,
                                null, new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "end":
                        // The end form asks a single open question before the comments prompt, so
                        // its second comment slot is passed as "".
                        customDialog.showFeedbackForm("end",
                                "ELT END-OF-TERM FEEDBACK FORM",
                                "Please tick a box (\uf0fc) to answer each question:",
                                "Briefly describe your experience at this Academy including what you enjoyed the most and anything you did not enjoy about the course.",
                                feedbackModel.getCourse_id(),
                                feedbackModel.getLevel_id(),
                                feedbackModel.getTopic_id(),
                                "view"
                                , "Other comments and ideas for improvements:",
                                "",
                                "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree; NA = Don\u2019t know/not relevant",
                                feedbackModel,
                                null, new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "facilities_feedback":
                        // Facilities feedback passes empty strings for both extra questions and
                        // for the scale legend.
                        customDialog.showFeedbackForm("facilities_feedback",
                                "FACILITIES FEEDBACK FORM",
                                "Question",
                                "Additional Comments:",
                                feedbackModel.getCourse_id(),
                                feedbackModel.getLevel_id(),
                                feedbackModel.getTopic_id(),
                                "view"
                                , "",
                                "",
                                "",
                                feedbackModel,
                                null, new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                    case "teacher_evaluation_by_student":
                        // Like the add path, this passes empty course, level and topic ids, but it
                        // supplies the stored model and a null teacher map.
                        customDialog.showFeedbackForm("teacher_evaluation_by_student",
                                "TEACHER FEEDBACK",
                                "Rating",
                                "What are the things that your teacher does well?",
                                "",
                                "",
                                "",
                                "view",
                                "Can you think of any suggestions that will help this teacher improve?", "",
                                "", feedbackModel, null, new onClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        break;
                }
            } else if (pos == 1) {
                // Shows the academy's note for the row, titled "Note from the Academy", in a
                // separate dialog rather than in the form.
                customDialog.showNotes(feedbackModel.getAcademy_feedback(), "Note from the Academy");
            }
        }));


    }
}
