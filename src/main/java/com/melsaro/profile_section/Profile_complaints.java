/*
 * Shows a student's complaints in open and closed tabs, lets the student file a new complaint, and
 * opens a thread screen for one complaint. onCreate binds the views and fetches the list when the
 * network is up, and swipe-to-refresh repeats that fetch. getComplaintsList fills the shared open
 * and closed lists, setSelected or setData picks one of them as curentComplaints, and
 * setFilterData sorts it and rebuilds the RecyclerView adapter. Submitting posts the form and
 * refetches on success, and a result from the thread screen refetches when it reports the
 * complaint closed.
 */
package com.melsaro.profile_section;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.ui.complaints.data.ComplaintsModel;
import com.melsaro.ui.complaints.view.ComplaintsAdapter;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile_complaints extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView queryRecycler;
    /**
     * Both lists are created once by initList and afterwards cleared in place, so a list that
     * curentComplaints points to is emptied along with them.
     */
    ArrayList<ComplaintsModel> closedComplaints;
    ArrayList<ComplaintsModel> openComplaints;
    /**
     * The list the adapter shows. setData points it at openComplaints or closedComplaints when
     * that list is non-empty, and otherwise at a fresh empty list, so sorting it reorders the
     * shared list itself.
     */
    ArrayList<ComplaintsModel> curentComplaints;
    ProgDialog progDialog;
    EditText edttitle, edtdescription;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageView back_img;
    private CardView cvOpen, cvClosed;
    /**
     * The selected tab, "open" or "close". Only setSelected sets it, and each fetch reads it to
     * redraw the view.
     */
    private String Current;
    LinearLayout noCommentsLay;
    CardView btnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_complaints);

        // Sets the layout direction from an English locale on the resources' configuration, so
        // views lay out left to right whatever the device language is.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // bindid has to run before the network check, because it creates connectionDetector and
        // the lists that setData reads.
        bindid();

        if (connectionDetector.isNetworkAvailable()) {
            getComplaintsList();
        } else {
            connectionDetector.error_Dialog();
        }

        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                getComplaintsList();
            } else {
                connectionDetector.error_Dialog();
            }
            // The swipe spinner stops at once, and the fetch itself shows progDialog instead.
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    private void bindid() {
        progDialog = new ProgDialog(Profile_complaints.this);
        connectionDetector = new ConnectionDetector(Profile_complaints.this);
        preferences = new Preferences(Profile_complaints.this);

        LinearLayout complaint_procedure_btn = findViewById(R.id.complaint_procedure_btn);
        back_img = findViewById(R.id.back_img);
        edttitle = findViewById(R.id.edttitle);
        queryRecycler = findViewById(R.id.queryRecycler);
        edtdescription = findViewById(R.id.edtdescription);
        btnsubmit = findViewById(R.id.submit_attendance_btn);
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        noCommentsLay = findViewById(R.id.noCommentsLay);

        complaint_procedure_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        cvOpen = findViewById(R.id.cvOpen);
        cvClosed = findViewById(R.id.cvClosed);
        cvOpen.setOnClickListener(this);
        cvClosed.setOnClickListener(this);

        // initList must come before setSelected, because setSelected calls setData, which reads
        // the size of both lists. Both lists are empty here, so the empty-state layout shows until
        // the first fetch returns.
        initList();
        setSelected("open");

        // This lookup returns the same view that was bound above, and its pull distance and colour
        // are set on it.
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complaint_procedure_btn:
                openComplaintProcedureDialog();
                break;
            case R.id.back_img:
                onBackPressed();
                finish();
                break;
            case R.id.submit_attendance_btn:
                validation();
                break;
            case R.id.cvOpen:
                setSelected("open");
                break;
            case R.id.cvClosed:
                setSelected("close");
                break;
        }
    }

    /**
     * Only empty text is rejected, and the text is not trimmed, so a title of a single space
     * passes.
     */
    private void validation() {
        if (edttitle.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter title...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edtdescription.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter Description...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (connectionDetector.isNetworkAvailable()) {
            callApi();
        } else {
            connectionDetector.error_Dialog();
        }
    }

    private void callApi() {
        progDialog.ProgressDialogStart();
        // On a fresh object, accumulate sets each key once, the same as put. The catch only prints
        // the error, and the request is still sent with whatever keys were added.
        JSONObject jo = new JSONObject();
        try {
            jo.accumulate("student_id", preferences.getStringData("student_id"));
            jo.accumulate("type", "student");
            jo.accumulate("title", edttitle.getText().toString());
            jo.accumulate("description", edtdescription.getText().toString());
            // updated_time is in epoch milliseconds, the numeric value that setFilterData later
            // sorts by.
            jo.accumulate("updated_time", System.currentTimeMillis());
            jo.accumulate("is_academyseen", false);
            jo.accumulate("is_userseen",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json userReq = new Json(API.POST_ADD_COMPLAINT, preferences.getSessionPost(jo), response -> {
            System.out.println(response.toString());
            // Both fields are cleared on every reply, whether success is true or false, before the
            // server's message shows.
            edttitle.setText("");
            edtdescription.setText("");
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    // A successful post refetches the whole list rather than adding the row
                    // locally, so the new complaint appears with the id and status the server
                    // assigned.
                    getComplaintsList();
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(userReq);
    }

    public void openComplaintProcedureDialog() {
        // A full-screen theme with no title bar and a transparent window background. Its back
        // button cancels the dialog.
        final Dialog dialog = new Dialog(Profile_complaints.this, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.complaint_procedure_dialog);
        ImageView back_btn = dialog.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(v -> dialog.cancel());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void setSelected(String status) {
        Current = status;
        // Any status other than "open", in any letter case, highlights the closed tab.
        if (status.equalsIgnoreCase("open")) {
            cvOpen.setCardBackgroundColor(getResources().getColor(R.color.blue));
            cvClosed.setCardBackgroundColor(getResources().getColor(R.color.grey_400));
        } else {
            cvClosed.setCardBackgroundColor(getResources().getColor(R.color.blue));
            cvOpen.setCardBackgroundColor(getResources().getColor(R.color.grey_400));
        }
        // setData compares with case-sensitive equals, unlike the check above, so callers pass the
        // lowercase "open" or "close".
        setData(status);
    }

    private void getComplaintsList() {
        progDialog.ProgressDialogStart();

        // The query string is built by concatenation: type and student_id, followed by whatever
        // getSessionGet returns.
        Json userReq = new Json(API.GET_COMPLAINTS + "?type=student&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            System.out.println(response.toString());
            try {
                if (response.getBoolean("success")) {
                    JSONArray complaintsArray = response.getJSONArray("result");
                    // Both lists are cleared before they are refilled, so a refresh replaces the
                    // rows instead of appending to them.
                    initList();
                    if (complaintsArray.length() != 0) {
                        for (int i = 0; i < complaintsArray.length(); i++) {
                            JSONObject obj = complaintsArray.getJSONObject(i);
                            // getString and getInt throw when a key is missing. The catch below
                            // then leaves the lists with the rows added so far and does not redraw
                            // the view.
                            String id = obj.getString("_id");
                            String title = obj.getString("title");
                            String description = obj.getString("description");
                            int status = obj.getInt("status");
                            String date = "";
                            // A missing time becomes "", which the sort reads as 0, so that row is
                            // placed last.
                            if (obj.has("updated_time")) date = obj.getString("updated_time");
                            // When a flag is absent, is_academyseen defaults to false and
                            // is_userseen to true, the same values callApi sends for a new
                            // complaint.
                            boolean is_academyseen = false;
                            if (obj.has("is_academyseen")) {
                                is_academyseen = obj.getBoolean("is_academyseen");
                            }
                            boolean is_userseen = true;
                            if (obj.has("is_userseen")){
                                is_userseen = obj.getBoolean("is_userseen");
                            }

                            // status 3 marks a closed complaint
                            if (status == 3) {
                                closedComplaints.add(new ComplaintsModel(id, title, description, date, "student", status, is_academyseen, is_userseen));
                            } else {
                                openComplaints.add(new ComplaintsModel(id, title, description, date, "student", status, is_academyseen, is_userseen));
                            }
                        }
                    }

                    // With the closed tab selected, clicking cvOpen goes through onClick to
                    // setSelected("open"), so every successful fetch leaves the open tab showing.
                    if (!Current.equalsIgnoreCase("open")) {
                        cvOpen.performClick();
                    } else {
                        setData(Current);
                    }
                } else {
                    // When success is false, the lists keep their old rows and the view is not
                    // redrawn.
                    Toast.makeText(this, "Complaints not found", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(userReq);
    }

    private void initList() {
        // The lists are cleared rather than replaced, so existing references keep pointing at the
        // same list objects.
        if (closedComplaints != null) {
            closedComplaints.clear();
        } else {
            closedComplaints = new ArrayList<>();
        }
        if (openComplaints != null) {
            openComplaints.clear();
        } else {
            openComplaints = new ArrayList<>();
        }
    }

    private void setData(String status) {
        curentComplaints = new ArrayList<>();
        // For example, with no open complaints curentComplaints stays a new empty list, and
        // setFilterData shows the empty layout in place of the RecyclerView.
        if (status.equals("open")) {
            if (openComplaints.size() > 0) {
                curentComplaints = openComplaints;
            }
        } else {
            if (closedComplaints.size() > 0) {
                curentComplaints = closedComplaints;
            }
        }
        setFilterData();
    }

    private void setFilterData() {
        // Visibility is reset to the list first, and then switched to the empty layout only when
        // there is nothing to show.
        queryRecycler.setVisibility(View.VISIBLE);
        noCommentsLay.setVisibility(View.GONE);
        if (curentComplaints.size() == 0) {
            queryRecycler.setVisibility(View.GONE);
            noCommentsLay.setVisibility(View.VISIBLE);
        }
        // newest first, by numeric update time
        if (curentComplaints.size() > 1) {
            // Each time is parsed as a double, with "" read as 0, then sorted ascending and
            // reversed. For example, times "5", "" and "9" become 0, 5, 9 and then display as "9",
            // "5", "".
            Collections.sort(curentComplaints, (complaintsModel, t1) -> {
                Double o1 = Double.valueOf((complaintsModel.getDate().equalsIgnoreCase("") ? "0" : complaintsModel.getDate()));
                Double o2 = Double.valueOf((t1.getDate().equalsIgnoreCase("") ? "0" : t1.getDate()));
                return o1.compareTo(o2);
            });
            Collections.reverse(curentComplaints);
        }

        // A new layout manager and adapter are set on every call, and the positions the listener
        // receives index curentComplaints in the order sorted here.
        queryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        queryRecycler.setAdapter(new ComplaintsAdapter(this, curentComplaints, position -> {
            // A tap selects the row and opens its thread; onActivityResult reloads the list when
            // the thread changed it. A tap on the selected row only clears the selection (-1).
            if (position != -1) {
                ComplaintsModel model = curentComplaints.get(position);
                // Request code 1000 is the value that onActivityResult checks for.
                startActivityForResult(new Intent(this, Profile_complaints_Comment.class)
                        .putExtra("complaints_id", model.getComplaints_id())
                        .putExtra("title", model.getTitle())
                        .putExtra("date", model.getDate())
                        .putExtra("description", model.getDescription())
                        .putExtra("status", model.getStatus())
                        .putExtra("is_academyseen", model.isIs_academyseen()), 1000);
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refetch happens only for an OK result with data whose isComplainClosebyUser flag is
        // true. A cancelled screen or any other request code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000 && data != null) {
                boolean isComplainClosebyUser = data.getBooleanExtra("isComplainClosebyUser", false);
                if (isComplainClosebyUser)
                    getComplaintsList();
            }
        }
    }
}
