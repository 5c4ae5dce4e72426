/*
 * Shows a student's attendance ratios in a list and offers a timetable picker, loading both from
 * the web service when the screen opens. onCreate binds views and helpers, then queues the ratios
 * request and the timetable request, but only if a network is available. The two requests run
 * independently and may answer in either order. The ratios response fills attendanceRatiosModels
 * and sets the RecyclerView adapter, or shows the no-record panel. The timetable response fills
 * timetableList, which setData reads only when the timetable row is tapped, so a tap before that
 * response arrives finds the map null or empty and gets a toast.
 */
package com.melsaro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.Interface_list.Click_listener;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.ui.timetable_attendance.data.AttendanceRatiosModel;
import com.melsaro.ui.timetable_attendance.view.AttendanceRatiosAdapter;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class TimetableAttendance extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout no_record_found;
    LinearLayout relTimetable, relAttendanceLog;
    RecyclerView rvAttendanceSheet;
    ImageView ivBackHeaderCourse;
    TextView time_txt;
    /**
     * Rebuilt on each ratios request, with one element per object of the response's result array.
     */
    ArrayList<AttendanceRatiosModel> attendanceRatiosModels;
    /**
     * Maps each timetable value to its title. It stays null until getTimetable runs, which happens
     * only when onCreate finds a network.
     */
    HashMap<String, String> timetableList;
    ConnectionDetector connectionDetector;
    CustomDialog customDialog;
    Preferences preferences;
    ProgDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_attendence);
        // Applies an English locale's layout direction to the resources' configuration, so screens
        // lay out left to right whatever the device language.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // Created apart from the helpers in findViewBYID; setData needs it for both the list
        // dialog and the web view dialog.
        customDialog = new CustomDialog(this);

        // findViewBYID must run before setListener and the network check, because it also creates
        // connectionDetector, progDialog and preferences; using any of them first would hit a null
        // field.
        findViewBYID();
        setListener();

        // Without a network neither request is sent, so the list never gets an adapter and
        // timetableList stays null.
        if (connectionDetector.isNetworkAvailable()) {
            get_attendance_ratios();
            getTimetable();
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Fetches the ratios for the stored student id and shows them. The progress dialog opened here
     * is closed in both the success and the error callback.
     */
    private void get_attendance_ratios() {
        progDialog.ProgressDialogStart();
        attendanceRatiosModels = new ArrayList<>();
        // The query is the student id from preferences, followed directly by whatever
        // getSessionGet returns.
        Json json_array_request = new Json(API.GET_ATTENDANCE_RATIOS + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response_array -> {
                    // The dialog is stopped before parsing, so an exception thrown below cannot
                    // leave it open.
                    progDialog.ProgressDialogStop();
                    try {
                        // A false flag goes to the message branch; a missing flag makes getBoolean
                        // throw, and the catch only logs it.
                        if (response_array.getBoolean("success")) {
                            JSONArray response = response_array.getJSONArray("result");
                            if (response.length() > 0) {
                                for (int j = 0; j < response.length(); j++) {
                                    JSONObject object = response.getJSONObject(j);

                                    // Every field is read with getString, which throws on a
                                    // missing key. In that case the catch logs the error, no
                                    // adapter is set, and the list keeps whatever it showed
                                    // before.
                                    String course_id = object.getString("course_id");
                                    String level_id = object.getString("level_id");
                                    String class_name = object.getString("class_name");
                                    String class_id = object.getString("class_id");
                                    String total = object.getString("total");
                                    String P = object.getString("P");
                                    String L = object.getString("L");
                                    String AB = object.getString("AB");
                                    String AAB = object.getString("AAB");

                                    // Arguments follow the constructor's order, which puts
                                    // class_name and class_id last rather than in the order they
                                    // are read.
                                    attendanceRatiosModels.add(new AttendanceRatiosModel(course_id, level_id, total, P, L, AB, AAB, class_name, class_id));
                                }
                                if (attendanceRatiosModels.size() == 0) {
                                    no_record_found.setVisibility(View.VISIBLE);
                                }
                                AttendanceRatiosAdapter courseAdapter = new AttendanceRatiosAdapter(this, attendanceRatiosModels, new Click_listener() {
                                    @Override
                                    public void click_position(int pass_position) {
                                    }
                                });
                                // A new adapter is set on each successful response.
                                rvAttendanceSheet.setAdapter(courseAdapter);
                            } else {
                                // An empty result array shows the no-record panel and leaves the
                                // list without an adapter.
                                no_record_found.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_record_found.setVisibility(View.VISIBLE);
                            progDialog.ProgressDialogStop();
                            // The message is either plain text or an object mapping keys to arrays
                            // of texts. For a message such as {"field":["first","second"]} the
                            // toast shows "first"; only the first key the object yields is used.
                            if (response_array.getString("message").startsWith("{")) {
                                JSONObject object = response_array.getJSONObject("message");
                                String keys = object.keys().next();
                                JSONArray errorarray = object.getJSONArray(keys);
                                Toast.makeText(this, errorarray.getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response_array.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // A transport error also shows the no-record panel and closes the dialog
                    // before the generic retry toast.
                    no_record_found.setVisibility(View.VISIBLE);
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                }
        );
        // The request goes on the app-wide queue held by AppController, and its callbacks arrive
        // after onCreate has returned.
        AppController.getInstance().addToRequestQueue(json_array_request);
    }

    /**
     * Collects the student's timetables into timetableList without a progress dialog. The map is
     * replaced up front, so a tap while loading finds it empty instead of holding an older
     * response.
     */
    private void getTimetable() {
        timetableList = new HashMap<>();

        Json json_array_request = new Json(
                API.GET_TIMETABLE + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response_array -> {
                    try {
                        if (response_array.getBoolean("success")) {
                            JSONArray response = response_array.getJSONArray("result");
                            if (response.length() > 0) {
                                for (int j = 0; j < response.length(); j++) {
                                    JSONObject object = response.getJSONObject(j);
                                    String _id = object.getString("_id");
                                    String title = object.getString("title");
                                    String class_id = "";
                                    if (object.has("class_id"))
                                        class_id = object.getString("class_id");
                                    String timetable = object.getString("timetable");

                                    // The map is keyed by the timetable value. If titles repeat,
                                    // both entries stay; if two entries share a timetable value,
                                    // the later title replaces the earlier one.
                                    timetableList.put(timetable, title);
                                }
                            }
                        } else {
                            // Uses the same error decoding as the ratios request, but leaves the
                            // no-record panel as it is.
                            if (response_array.getString("message").startsWith("{")) {
                                JSONObject object = response_array.getJSONObject("message");
                                String keys = object.keys().next();
                                JSONArray errorarray = object.getJSONArray(keys);
                                Toast.makeText(this, errorarray.getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response_array.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The map stays empty here, so later taps on the timetable row show the
                    // unavailable toast.
                    Timber.d(error.toString());
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
                }
        );
        AppController.getInstance().addToRequestQueue(json_array_request);
    }

    /**
     * Runs on each tap of the timetable row. It copies the map into two lists filled in one loop,
     * so classlist index i is the title of keylist index i, then offers the titles in a list
     * dialog. HashMap iteration order need not match the response order.
     */
    private void setData() {
        if (timetableList != null && timetableList.size() != 0) {
            ArrayList<String> keylist = new ArrayList<>();
            ArrayList<String> classlist = new ArrayList<>();
            for (Map.Entry<String, String> entry : timetableList.entrySet()) {
                keylist.add(entry.getKey());
                classlist.add(entry.getValue());
            }
            if (classlist.size() != 0) {
                // The dialog gets time_txt and the blue colour. After any choice the label is set
                // to the same fixed text, whichever entry was picked.
                customDialog.openListDialog("SELECT TIMETABLE", classlist, time_txt, R.color.blue, position -> {
                    // The selection is mapped back through its position, so two timetables with
                    // the same title are still told apart.
                    String selectedId = keylist.get(position);
                    // The web view dialog is given the key, not the title.
                    customDialog.openWebViewDialog(selectedId);
                    time_txt.setText("View Timetable");
                });
            }
        } else {
            Toast.makeText(this, "Timetable not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds views and also creates the progress dialog, connection detector and preferences that
     * the network methods rely on.
     */
    private void findViewBYID() {
        relTimetable = findViewById(R.id.relTimetable);
        relAttendanceLog = findViewById(R.id.relAttendanceLog);
        ivBackHeaderCourse = findViewById(R.id.ivBackHeaderCourse);
        rvAttendanceSheet = findViewById(R.id.rvAttendanceSheet);
        time_txt = findViewById(R.id.time_txt);
        no_record_found = findViewById(R.id.no_record_found);
        // The layout manager is set before any adapter arrives, so the list can draw as soon as
        // get_attendance_ratios sets one.
        rvAttendanceSheet.setLayoutManager(new LinearLayoutManager(this));
        progDialog = new ProgDialog(this);
        connectionDetector = new ConnectionDetector(this);
        preferences = new Preferences(this);
    }

    /**
     * All three views share onClick, which dispatches by view id.
     */
    private void setListener() {
        relAttendanceLog.setOnClickListener(this);
        ivBackHeaderCourse.setOnClickListener(this);
        relTimetable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed do nothing. The timetable row rebuilds its dialog lists from the current
        // map on every tap.
        switch (view.getId()) {
            case R.id.relAttendanceLog:
                // This screen stays underneath, so returning from the log comes back here; the
                // back icon instead finishes this screen.
                startActivity(new Intent(this, AttendanceLog.class));
                break;
            case R.id.ivBackHeaderCourse:
                finish();
                break;
            case R.id.relTimetable:
                setData();
                break;
        }
    }


}
