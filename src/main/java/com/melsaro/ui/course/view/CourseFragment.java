/*
 * Loads the student's courses from the web service and shows them in a two-column grid of course
 * cards. setUpUi forces left-to-right layout, then requests data only when the network is up. The
 * Volley response builds one CourseModel per course that has levels, plus one CourseLevelModel per
 * level, with its display label taken from the local r_levels record. Both lists go into a
 * Course_Profile_Adapter, whose tap callback opens the tapped course's enrollment letter. An
 * unsuccessful response shows the server message and the no-record view.
 */
package com.melsaro.ui.course.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsaro.R;
import com.melsaro.realm_db.r_levels;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.course.data.CourseLevelModel;
import com.melsaro.ui.course.data.CourseModel;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class CourseFragment extends BaseFragment {

    RelativeLayout no_record_found;
    RecyclerView rvCourseLevel;

    ArrayList<CourseModel> listCourse;
    ArrayList<CourseLevelModel> listlevelCourse;
    Course_Profile_Adapter course_profile_adapter;
    ArrayList<CourseModel> courseData;
    /**
     * Keeps the last response's result array after the callback returns.
     */
    JSONArray result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_course_profile, container, false);
        findViewBYID(view);
        setUpUi();

        return view;
    }

    private void setUpUi() {
        // Sets an English locale on the shared resource configuration so the screen lays out left
        // to right whatever the device language.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // Without a network only the error dialog appears; no request is made and the grid stays
        // empty.
        if (connectionDetector.isNetworkAvailable()) {
            getData();
        } else {
            connectionDetector.error_Dialog();
        }

        // The response is delivered later through the request queue, so the grid already has its
        // layout manager when an adapter is attached.
        rvCourseLevel.setLayoutManager(new GridLayoutManager(context, 2));

    }

    private void findViewBYID(View view) {
        rvCourseLevel = view.findViewById(R.id.rvCourseLevel);
        no_record_found = view.findViewById(R.id.no_record_found);
    }

    private void getData() {

        // The lists are created afresh on each load, so a second call does not append to earlier
        // results.
        listCourse = new ArrayList<>();
        listlevelCourse= new ArrayList<>();
        courseData = new ArrayList<>();
        progDialog.ProgressDialogStart();

        // The URL is the courses endpoint with a student_id query value and the session suffix,
        // both read from preferences.
        Json user = new Json(API.COURSES + "?student_id="+preferences.getStringData("student_id")+ preferences.getSessionGet(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                progDialog.ProgressDialogStop();
                Timber.tag("REAPONSE_COURSES").e(object.toString());
                try {
                    if (object.getBoolean("success")) {
                        result = object.getJSONArray("result");
                        if (result.length() > 0) {
                            no_record_found.setVisibility(View.GONE);
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject result_object = result.getJSONObject(i);
                                String course_id = result_object.getString("id");
                                String course_title = result_object.getString("title");
                                String course_hours = result_object.getString("hours");
                                String course_image = result_object.getString("image");
                                String course_duration = result_object.getString("duration");
                                String course_start_date = result_object.getString("start_date");
                                String course_end_date = result_object.getString("end_date");
                                String course_enrollment_letter = result_object.getString("course_enrollment_latter");
                                JSONArray level = result_object.getJSONArray("levels");
                                // A course is added only when it has at least one level; a course
                                // with none is skipped.
                                if(level.length()>0){
                                    for(int j = 0 ; j < level.length(); j++){
                                        JSONObject journal_paymentplan = level.getJSONObject(j);
                                        String level_id = journal_paymentplan.getString("id");
                                        String level_title = journal_paymentplan.getString("title");
                                        String total_hours = journal_paymentplan.getString("totalhours");
                                        String progress_count = journal_paymentplan.getString("progress_Count");
                                        // Looks up the stored r_levels row with this level id and
                                        // uses the first match's current level as the display
                                        // label. If no row matches, get(0) throws and the catch
                                        // below shows the retry toast.
                                        List level_item = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", level_id);
                                        String level_number_Display = ((r_levels) level_item.get(0)).getCurrent_level();

                                        // Levels from every course are appended to one flat list
                                        // in response order, and the adapter pairs course n with
                                        // entry n of this list.
                                        listlevelCourse.add(new CourseLevelModel(level_id, level_title, total_hours, progress_count, level_number_Display));
                                    }
                                    listCourse.add(new CourseModel(course_id,course_title, course_hours, course_image, course_duration, course_start_date, course_end_date, course_enrollment_letter));
                                }
                                // A new adapter is built and attached after each course, so the
                                // one left on screen holds every course and level read so far. Its
                                // callback receives the tapped row's index into listCourse.
                                course_profile_adapter = new Course_Profile_Adapter(context, listCourse,listlevelCourse, position -> {

                                    String enrollmentLetter = listCourse.get(position).getCourse_enrollment_latter();
                                    // A blank letter shows a toast; anything else is passed to the
                                    // web-view dialog.
                                    if (enrollmentLetter.trim().isEmpty()){
                                        Toast.makeText(context, "Course Enrolment Letter not available yet.", Toast.LENGTH_SHORT).show();
                                    }else {
                                        customDialog.openWebViewDialog(enrollmentLetter);
                                    }



                                });
                                rvCourseLevel.setAdapter(course_profile_adapter);
                            }
                        }
                    } else {
                        // The message may itself be a JSON object. For example,
                        // {"email":["Invalid"]} shows "Invalid", the first entry under the first
                        // key.
                        if (object.getString("message").startsWith("{")){
                            JSONObject messageObj = object.getJSONObject("message");

                            Iterator x = messageObj.keys();
                            JSONArray jsonArray = messageObj.getJSONArray((String) x.next());

                            Toast.makeText(context, jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors stop the progress dialog and ask the user to retry
                // without changing the list.
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(user);

    }


}
