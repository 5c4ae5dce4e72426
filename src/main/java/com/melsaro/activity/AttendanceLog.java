/*
 * Fetches the logged-in student's class attendance from the server and lists it newest first in a
 * RecyclerView. onCreate forces a left-to-right layout, looks up views, builds the progress
 * dialog, connectivity checker and preferences, wires the back button, then requests data only if
 * the network is up and otherwise shows the connection error dialog. The response handler builds
 * Attendance_Sheet_Data rows, sorts them by parsed class date and attaches the adapter; an empty
 * result shows the no-record panel, and an unsuccessful response shows the server's message as a
 * toast.
 */
package com.melsaro.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.ui.timetable_attendance.data.Attendance_Sheet_Data;
import com.melsaro.ui.timetable_attendance.view.Attendance_Sheet_Adapter;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class AttendanceLog extends AppCompatActivity implements View.OnClickListener {

    ProgDialog progDialog;
    ConnectionDetector connectionDetector;
    RecyclerView rvAttendanceSheet;
    ImageView ivBackHeaderCourse;
    Preferences preferences;
    ArrayList<Attendance_Sheet_Data> listAttendanceData;
    Attendance_Sheet_Adapter attendanceLog;
    /**
     * Parses class_date values as two-digit day, two-digit month and four-digit year separated by
     * dashes; a string in any other shape throws ParseException inside the sort comparator.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    RelativeLayout no_record_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_log);
        // Sets the layout direction from the English locale so the screen is laid out
        // left-to-right even when the device language is right-to-left.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale(Locale.ENGLISH.getLanguage()));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // Order matters: views must be found before listeners are attached, and init must create
        // connectionDetector before the network check below uses it.
        findViewBYID();
        init();
        setListener();
        if (connectionDetector.isNetworkAvailable())
            getAttendance();
        else
            connectionDetector.error_Dialog();

    }

    private void findViewBYID() {
        rvAttendanceSheet = findViewById(R.id.rvAttendanceSheet);
        ivBackHeaderCourse = findViewById(R.id.ivBackHeaderCourse);
        no_record_found = findViewById(R.id.no_record_found);
    }

    private void init() {
        progDialog = new ProgDialog(AttendanceLog.this);
        connectionDetector = new ConnectionDetector(AttendanceLog.this);
        preferences = new Preferences(AttendanceLog.this);
    }

    private void setListener() {
        ivBackHeaderCourse.setOnClickListener(this);
    }

    private void getAttendance() {
        // A fresh list is made on each call, so rows from an earlier call are not kept.
        listAttendanceData = new ArrayList<>();
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_ATTENDANCE + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            // The dialog is stopped before parsing so it closes even if the parsing below throws.
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    JSONArray joResult = response.getJSONArray("result");
                    if (joResult.length() > 0) {
                        for (int i = 0; i < joResult.length(); i++) {
                            JSONObject mObj = joResult.getJSONObject(i);

                            // Each of these keys is required: a missing one makes getString throw,
                            // which jumps to the outer catch, so no adapter is attached and
                            // nothing is shown.
                            String id = mObj.getString("_id");
                            String date = mObj.getString("class_date");
                            String start = mObj.getString("start_time");
                            String end = mObj.getString("end_time");
                            String attendance = mObj.getString("attendance");

                            listAttendanceData.add(new Attendance_Sheet_Data(id, date, start, end, attendance));
                        }
                        // newest class date first
                        if (listAttendanceData.size() > 1) {
                            try {
                                // Comparing o2's date to o1's reverses the natural order, so a
                                // later class date sorts ahead of an earlier one; if either date
                                // fails to parse, the pair counts as equal.
                                Collections.sort(listAttendanceData, (o1, o2) -> {
                                    try {
                                        return dateFormat.parse(o2.getClass_date()).compareTo(dateFormat.parse(o1.getClass_date()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter shows a copy of the list, so it is made once the list is sorted.
                        rvAttendanceSheet.setLayoutManager(new LinearLayoutManager(this));
                        attendanceLog = new Attendance_Sheet_Adapter(this, listAttendanceData);
                        rvAttendanceSheet.setAdapter(attendanceLog);

                        if (listAttendanceData.size() == 0) {
                            no_record_found.setVisibility(View.VISIBLE);
                        }
                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The message field is either plain text or an object; getString renders an
                    // object as JSON text starting with a brace. In that case the toast shows the
                    // first string of the array stored under the object's first key, for example
                    // the first error listed for one field.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject object = response.getJSONObject("message");
                        Toast.makeText(this, object.getJSONArray(object.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // A network or server error only closes the dialog and asks the user to retry; the
            // list and the no-record panel stay as they were.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(AttendanceLog.this, "Please try again...", Toast.LENGTH_SHORT).show();

        });
        // The request is queued on the shared request queue obtained from the AppController
        // singleton; one of the two callbacks above handles its outcome.
        AppController.getInstance().addToRequestQueue(json);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.ivBackHeaderCourse:
                finish();
                break;
        }
    }
}
