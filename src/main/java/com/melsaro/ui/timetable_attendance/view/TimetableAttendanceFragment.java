/*
 * Shows a student's attendance and timetable: a horizontal list of per-class attendance ratios, a
 * pie chart of attended versus absent sessions for the chosen class, a vertical log of single
 * sessions, and a dialog to pick and view a timetable. When the view is created, three independent
 * Volley requests are queued, each keyed by the stored student id plus the session suffix. Their
 * responses fill attendanceRatiosModels, timetableList and listAttendanceData. Tapping a ratio
 * item redraws the chart through setDataAttendance and filters the log adapter by that item's
 * class id. Responses may arrive in either order, so the log filter reflects whichever of the
 * ratios or log handlers last applied one.
 */
package com.melsaro.ui.timetable_attendance.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.melsaro.R;
import com.melsaro.Interface_list.Click_listener;
import com.melsaro.activity.AttendanceLog;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.timetable_attendance.data.AttendanceRatiosModel;
import com.melsaro.ui.timetable_attendance.data.Attendance_Sheet_Data;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handles its own clicks, but only the two header rows register it as their listener.
 */
public class TimetableAttendanceFragment extends BaseFragment implements View.OnClickListener {

    TextView time_txt;
    RecyclerView rvAttendanceSheet;
    RecyclerView rvAttendanceSheetLog;

    ProgDialog progDialog;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    CustomDialog customDialog;

    PieChart piechartAttendance;

    /**
     * Count labels written by setDataAttendance: txttotal shows attended over total,
     * attendancehoure the present count, and txtlate, txtab and txtaab the late, absent and
     * authorised-absent counts.
     */
    TextView txttotal,attendancehoure, txtattendance, txtlate, txtab, txtaab;

    /**
     * Ratio rows from the ratios response. The list is recreated when the request is sent, and the
     * item click listener reads it by adapter position.
     */
    ArrayList<AttendanceRatiosModel> attendanceRatiosModels;

    RelativeLayout no_record_found;

    /**
     * Sessions from the log response, sorted newest first when there is more than one. It is null
     * until getAttendance runs, and setDataAttendance checks for that before filtering.
     */
    ArrayList<Attendance_Sheet_Data> listAttendanceData;

    /**
     * Log adapter. It is created only when the log response has at least one row and stays null
     * otherwise, so filtering is skipped.
     */
    Attendance_Sheet_Adapter attendanceLog;

    /**
     * Maps each timetable value from the response to its title. A later row with the same
     * timetable value replaces the earlier title. It stays empty until a timetable response
     * succeeds, and setData reports an empty map as "Timetable not available".
     */
    HashMap<String, String> timetableList ;

    LinearLayout relTimetable,relAttendanceLog;

    ImageView ivBackHeaderCourse;

    /**
     * Parses class_date strings as day-month-year with hyphens, using the default locale. Only the
     * log sort comparator uses it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= LayoutInflater.from(context).inflate(R.layout.activity_timetable_attendence,container,false);
        customDialog=new CustomDialog(getActivity());
        // findViewIds must run before setupUi, which reads the views, connectionDetector and
        // preferences created there.
        findViewIds(view);
        setupUi();
        return view;
    }

    private void findViewIds(View view) {
        relTimetable = (LinearLayout) view.findViewById(R.id.relTimetable);
        relAttendanceLog = (LinearLayout) view.findViewById(R.id.relAttendanceLog);
        rvAttendanceSheet = (RecyclerView) view.findViewById(R.id.rvAttendanceSheet);
        rvAttendanceSheetLog = (RecyclerView) view.findViewById(R.id.rvAttendanceSheetLog);
        time_txt = (TextView) view.findViewById(R.id.time_txt);
        no_record_found = (RelativeLayout) view.findViewById(R.id.no_record_found);
        rvAttendanceSheet.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvAttendanceSheetLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        progDialog = new ProgDialog(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        preferences = new Preferences(getActivity());
        relAttendanceLog.setOnClickListener(this);
        relTimetable.setOnClickListener(this);

        piechartAttendance = view.findViewById(R.id.piechartAttendance);
        txttotal = view.findViewById(R.id.txttotal);
        attendancehoure = view.findViewById(R.id.attendancehoure);
        txtattendance = view.findViewById(R.id.txtattendance);
        txtlate = view.findViewById(R.id.txtlate);
        txtab = view.findViewById(R.id.txtab);
        txtaab = view.findViewById(R.id.txtaab);
    }

    private void setupUi() {
        // Setting an English locale's layout direction on the resources' configuration makes views
        // lay out left to right, even when the device language is right-to-left. The change is
        // made on the resources, not only on this fragment.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("en");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvAttendanceSheet.setLayoutManager(linearLayoutManager);

        // All three requests are queued together and run independently. With no network none is
        // sent: only the error dialog appears, and the lists stay empty.
        if (connectionDetector.isNetworkAvailable()) {
            get_attendance_ratios();
            getTimetable();
            getAttendance();
        } else {
            connectionDetector.error_Dialog();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relTimetable:
                // Opens the timetable picker, which depends on timetableList already being filled
                // by the timetable response.
                setData();
                break;
            case R.id.relAttendanceLog:
                startActivity(new Intent(getActivity(), AttendanceLog.class));
                break;
        }
    }

    private void get_attendance_ratios() {
        // Only this request shows the progress dialog; both its success and error handlers stop
        // it.
        progDialog.ProgressDialogStart();
        // Initializing ArrayList
        attendanceRatiosModels = new ArrayList<AttendanceRatiosModel>();
        // The query string is the student id from preferences followed by getSessionGet's text,
        // appended as is.
        Json jsonParseRequest = new Json(API.GET_ATTENDANCE_RATIOS + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), (JSONObject object) -> {
            progDialog.ProgressDialogStop();
            try {
                if (object.getBoolean("success")) {
                    JSONArray array = object.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String course_id = jsonObject.getString("course_id");
                            String level_id = jsonObject.getString("level_id");
                            String class_name = jsonObject.getString("class_name");
                            String class_id = jsonObject.getString("class_id");
                            String total = jsonObject.getString("total");
                            String p = jsonObject.getString("P");
                            String l = jsonObject.getString("L");
                            String ab = jsonObject.getString("AB");
                            String aab = jsonObject.getString("AAB");
                            // Every field is read with getString, so a missing key throws
                            // JSONException. The outer catch swallows it, and the adapter is never
                            // built for the rows already added.
                            attendanceRatiosModels.add(new AttendanceRatiosModel(course_id, level_id, total, p, l, ab, aab,class_name,class_id));
                        }
                        if (attendanceRatiosModels.size() == 0) {
                            no_record_found.setVisibility(View.VISIBLE);
                        }
                        // The click listener reads attendanceRatiosModels by position, so the list
                        // has to keep the order the adapter was given.
                        AttendanceRatiosAdapter adapter = new AttendanceRatiosAdapter(getActivity(), attendanceRatiosModels, new Click_listener() {
                            @Override
                            public void click_position(int position) {
                                setDataAttendance(attendanceRatiosModels.get(position));
                            }
                        });
                        rvAttendanceSheet.setAdapter(adapter);
                        // The first class is shown by default. If the log response has already
                        // arrived, this also filters the log to that class.
                        if (attendanceRatiosModels.size() > 0) {
                            AttendanceRatiosModel model = attendanceRatiosModels.get(0);
                            setDataAttendance(model);
                        }
                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                } else {
                    no_record_found.setVisibility(View.VISIBLE);
                    progDialog.ProgressDialogStop();
                    // getString renders an object value as its JSON text, so a leading brace means
                    // message is an object. For an object, the first key's array is read and its
                    // first string is shown. An object with no keys makes keys.next throw; the
                    // catch below handles it, and no toast appears.
                    if (object.getString("message").startsWith("{")) {
                        JSONObject jsonObject = object.getJSONObject("message");
                        Iterator<String> keys = jsonObject.keys();
                        JSONArray jsonArray = jsonObject.getJSONArray(keys.next());
                        Toast.makeText(getActivity(), jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (VolleyError error) -> {
            // On a network or server error, the empty-state view is shown and the progress dialog
            // ends. The toast is skipped if the fragment has no activity.
            no_record_found.setVisibility(View.VISIBLE);
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonParseRequest);
    }


    /**
     * Draws the chart and count labels for one class. Empty count strings count as zero, but total
     * is parsed as is, so it must be numeric text or parseDouble throws NumberFormatException.
     */
    final void setDataAttendance(AttendanceRatiosModel attendanceRatiosModel) {
        double total = Double.parseDouble(attendanceRatiosModel.getTotal());
        double p = attendanceRatiosModel.getP().isEmpty() ? 0.0 : Double.parseDouble(attendanceRatiosModel.getP());
        double l = attendanceRatiosModel.getL().isEmpty() ? 0.0 : Double.parseDouble(attendanceRatiosModel.getL());
        double ab = attendanceRatiosModel.getAb().isEmpty() ? 0.0 : Double.parseDouble(attendanceRatiosModel.getAb());
        double aab = attendanceRatiosModel.getAab().isEmpty() ? 0.0 : Double.parseDouble(attendanceRatiosModel.getAab());
        attendancehoure.setText("" + p);
        txtlate.setText("" + l);
        txtab.setText("" + ab);
        txtaab.setText("" + aab);

        // Colours are applied by entry order: the first to attended, the second to absent.
        int totalColor[] = new int[]{getResources().getColor(R.color.present_attendance), getResources().getColor(R.color.pink_theme)};
        // With percent values on, each slice is labelled as a share of the two slices' sum, not of
        // total.
        piechartAttendance.setUsePercentValues(true);
        piechartAttendance.setDescription(null);
        piechartAttendance.setExtraOffsets(5, 10, 5, 5);
        piechartAttendance.setDragDecelerationFrictionCoef(0.2f);
        piechartAttendance.setTransparentCircleRadius(61f);
        piechartAttendance.setHoleColor(Color.WHITE);

        List<PieEntry> entries = new ArrayList<>();
        // Present, authorised absence and late all count as attended
        double presentdata = p + aab + l;
        txttotal.setText("" + presentdata + "/" + total);
        // Both slices are always added, as zero when a count is zero or negative, so the colour
        // order stays aligned with attended, then absent.
        if (presentdata > 0) {
            entries.add(new PieEntry(Float.parseFloat("" + presentdata)));
        } else {
            entries.add(new PieEntry(Float.parseFloat("" + 0.0)));
        }
        if (ab > 0) {
            entries.add(new PieEntry(Float.parseFloat("" + ab)));
        } else {
            entries.add(new PieEntry(Float.parseFloat("" + 0.0)));
        }


        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(2f);
        dataSet.setColors(totalColor);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        piechartAttendance.setData(data);
        piechartAttendance.invalidate();
        // Filtering by class id happens only once the log response has built its adapter; before
        // that, a click only redraws the chart and labels.
        if (listAttendanceData != null && listAttendanceData.size() > 0 && attendanceLog != null) {
            attendanceLog.getFilter().filter(attendanceRatiosModel.getClass_id());
        }

    }

    private void getTimetable() {
        timetableList = new HashMap<>();
        // This request shows no progress dialog and leaves no_record_found untouched; on failure
        // it only shows a toast.
        Json jsonParseRequest = new Json(API.GET_TIMETABLE + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), (JSONObject object) -> {
            try {
                if (object.getBoolean("success")) {
                    JSONArray array = object.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String _id = jsonObject.getString("_id");
                            String title = jsonObject.getString("title");
                            String class_id = "";
                            if (jsonObject.has("class_id")) {
                                class_id = jsonObject.getString("class_id");
                            }
                            String timetable = jsonObject.getString("timetable");
                            timetableList.put(timetable, title);
                        }
                    }
                } else {
                    if (object.getString("message").startsWith("{")) {
                        JSONObject jsonObject = object.getJSONObject("message");
                        Iterator<String> keys = jsonObject.keys();
                        JSONArray jsonArray = jsonObject.getJSONArray(keys.next());
                        Toast.makeText(getActivity(), jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (VolleyError error) -> {
            Timber.d(error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonParseRequest);
    }

    /**
     * custom dialog
     **/

    private void setData() {
        // The titles are copied into a list in the map's iteration order, which is the order
        // offered in the dialog, and the click position indexes that list.
        if (timetableList != null && timetableList.size() != 0) {
            ArrayList<String> myList = new ArrayList<String>(timetableList.values());
            if (myList.size() != 0) {
                customDialog.openListDialog("SELECT TIMETABLE", myList, time_txt, R.color.blue, new Click_listener() {
                    @Override
                    public void click_position(int position) {
                        // The chosen title goes through Utils.getKeyByValue on timetableList, and
                        // the result is handed to openWebViewDialog. The label passed to the list
                        // dialog is then set to "View Timetable".
                        String url = Utils.getKeyByValue(timetableList, myList.get(position));
                        customDialog.openWebViewDialog(url);
                        time_txt.setText("View Timetable");
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), "Timetable not available", Toast.LENGTH_SHORT).show();
        }

    }

    private void getAttendance() {
        // The list is replaced before the request is sent, so setDataAttendance sees it empty and
        // skips filtering until rows arrive.
        listAttendanceData = new ArrayList<Attendance_Sheet_Data>();
        Json jsonParseRequest = new Json(API.GET_ATTENDANCE + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), (JSONObject object) -> {
            try {
                if (object.getBoolean("success")) {
                    JSONArray array = object.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String _id = jsonObject.getString("_id");
                            String class_date = jsonObject.getString("class_date");
                            String class_id = "";
                            if (jsonObject.has("class_id")) {
                                class_id = jsonObject.getString("class_id");
                            }
                            // start_time, end_time and attendance are required, while class_id is
                            // optional and defaults to an empty string, which then acts as that
                            // row's filter key.
                            String start_time = jsonObject.getString("start_time");
                            String end_time = jsonObject.getString("end_time");
                            String attendance = jsonObject.getString("attendance");
                            listAttendanceData.add(
                                    new Attendance_Sheet_Data(_id,
                                            class_date,
                                            class_id, start_time, end_time, attendance));
                        }

                        // The adapter receives listAttendanceData before the sort below runs.
                        attendanceLog = new Attendance_Sheet_Adapter(getActivity(), listAttendanceData);
                        rvAttendanceSheetLog.setAdapter(attendanceLog);

                        if (listAttendanceData.size() > 1) {
                            try {
                                // Newest class date first
                                Collections.sort(listAttendanceData, new Comparator<Attendance_Sheet_Data>() {
                                    @Override
                                    public int compare(Attendance_Sheet_Data p1, Attendance_Sheet_Data p2) {
                                        try {
                                            String new1 = p2.getClass_date();
                                            String new2 = p1.getClass_date();
                                            return dateFormat.parse(new1).compareTo(dateFormat.parse(new2));
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                        }
                                        return 0;
                                    }
                                });
                                // After sorting, index 0 is the newest session, so the log starts
                                // filtered to that session's class. With a single record, no
                                // filter is applied here.
                                attendanceLog.getFilter().filter(listAttendanceData.get(0).getClass_id());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listAttendanceData.size() == 0) {
                            no_record_found.setVisibility(View.VISIBLE);
                        }
                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (object.getString("message").startsWith("{")) {
                        JSONObject jsonObject = object.getJSONObject("message");
                        Iterator<String> keys = jsonObject.keys();
                        JSONArray jsonArray = jsonObject.getJSONArray(keys.next());
                        Toast.makeText(getActivity(), jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (VolleyError error) -> {
            // Errors here leave no_record_found hidden and only show a toast when the fragment
            // still has an activity.
            Timber.d(error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonParseRequest);
    }

}
