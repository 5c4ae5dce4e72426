/*
 * Lists the signed-in student's tutorial records, fetched once in onCreate, with live text search
 * and a detail dialog. tutorials_list holds the full list, and the adapter holds the subset
 * currently shown. filter always searches the full list and pushes its matches into the adapter
 * through filterList. The adapter's Delete_student_data callback receives the position in the
 * shown list and opens openDialogBox for that row.
 */
package com.melsaro.profile_section;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.adapter.Tutorials_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Tutorials_model;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile_tutorials extends AppCompatActivity implements View.OnClickListener {
    ImageView back_img;
    RecyclerView policy_recycler;
    Preferences preferences;
    EditText edtsearch;
    ProgDialog progDialog;
    RelativeLayout no_record_found;
    /**
     * The full, unfiltered data set. It is replaced with a new empty list at the start of each
     * fetch and filled in reverse server order.
     */
    ArrayList<Tutorials_model> tutorials_list;
    ConnectionDetector connectionDetector;
    /**
     * Stays null until the first successful response. filter checks this before touching the list.
     */
    Tutorials_adapter tutorials_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_tutorials);
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        connectionDetector = new ConnectionDetector(Profile_tutorials.this);
        progDialog = new ProgDialog(Profile_tutorials.this);
        preferences = new Preferences(Profile_tutorials.this);


        policy_recycler = findViewById(R.id.policy_recycler);
        back_img = findViewById(R.id.back_img);
        edtsearch = findViewById(R.id.edtsearch);
        no_record_found = findViewById(R.id.no_record_found);


        // Set once here. getTutorialsList only swaps adapters, so the layout manager is reused.
        policy_recycler.setLayoutManager(new LinearLayoutManager(this));

        back_img.setOnClickListener(this);
        edtsearch.setOnClickListener(this);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. An empty string is contained in every field, so
                // clearing the box shows the whole list again.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (connectionDetector.isNetworkAvailable()) {
            getTutorialsList();
        } else {
            connectionDetector.error_Dialog();
        }


    }

    /**
     * Case-insensitive substring match across eight text fields, keeping a record if any one field
     * matches. For example "math" keeps a record whose remarks are "Maths test" and drops one with
     * no field containing it.
     */
    private void filter(String text) {
        // nothing to filter until the list has been loaded
        if (tutorials_adapter == null) {
            return;
        }
        //new array list that will hold the filtered data
        ArrayList<Tutorials_model> filterlist = new ArrayList<>();
        //looping through existing elements
        for (Tutorials_model s : tutorials_list) {
            //if the existing elements contains the search input
            if (s.getRemarks().toLowerCase().contains(text.toLowerCase()) ||
                    s.getAcademic_perfomance().toLowerCase().contains(text.toLowerCase()) ||
                    s.getAction_taken().toLowerCase().contains(text.toLowerCase()) ||
                    s.getComments().toLowerCase().contains(text.toLowerCase()) ||
                    s.getReview_date().toLowerCase().contains(text.toLowerCase()) ||
                    s.getTutorial_date().toLowerCase().contains(text.toLowerCase()) ||
                    s.getUpdated_at().toLowerCase().contains(text.toLowerCase()) ||
                    s.getTeachers().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterlist.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        tutorials_adapter.filterList(filterlist);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                finish();
                break;
        }
    }

    /**
     * Opens a full-screen, untitled dialog filled from one record. The close icon cancels it.
     */
    final void openDialogBox(Tutorials_model my_tutorials_model) {
        final Dialog dialog = new Dialog(Profile_tutorials.this, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_student_tutorial);

        TextView txtTDate, txtTTime, txtRemarks, txtCAPerformance, txtAtaken, txtComments, txtRDate, txtRTime;
        txtTDate = dialog.findViewById(R.id.txtTDate);
        txtTTime = dialog.findViewById(R.id.txtTTime);
        txtRemarks = dialog.findViewById(R.id.txtRemarks);
        txtCAPerformance = dialog.findViewById(R.id.txtCAPerformance);
        txtComments = dialog.findViewById(R.id.txtComments);
        txtAtaken = dialog.findViewById(R.id.txtAtaken);
        txtRDate = dialog.findViewById(R.id.txtRDate);
        txtRTime = dialog.findViewById(R.id.txtRTime);

        ImageView imgclose = dialog.findViewById(R.id.imgclose);

        // tutorial_date holds the date and the time separated by a newline. With no newline,
        // split returns one element and the time is left blank.
        String[] tutorial_date_parts = my_tutorials_model.getTutorial_date().split("\n");
        txtTDate.setText(tutorial_date_parts[0]);
        txtTTime.setText(tutorial_date_parts.length > 1 ? tutorial_date_parts[1] : "");
        txtRemarks.setText(my_tutorials_model.getRemarks());
        txtCAPerformance.setText(my_tutorials_model.getAcademic_perfomance());
        txtComments.setText(my_tutorials_model.getComments());
        txtAtaken.setText(my_tutorials_model.getAction_taken());
        txtRDate.setText(my_tutorials_model.getReview_date());
        txtRTime.setText(my_tutorials_model.getReview_time());

        imgclose.setOnClickListener(view -> dialog.cancel());

        // The transparent window background lets the layout's own background show instead of the
        // theme's black.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads all tutorials for the stored student id and builds the adapter on success.
     */
    private void getTutorialsList() {
        progDialog.ProgressDialogStart();
        tutorials_list = new ArrayList<>();

        Json json = new Json(API.GET_STUDENT_TUTORIALS + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    System.out.println(response.toString());
                    try {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray result_array = response.getJSONArray("result");
                            // An empty result on success leaves no_record_found at whatever
                            // visibility it already had.
                            if (result_array.length() != 0) {
                                no_record_found.setVisibility(View.GONE);
                                for (int temp = 0; temp < result_array.length(); temp++) {
                                    JSONObject result_obj = result_array.getJSONObject(temp);
                                    String id = result_obj.getString("id");
                                    String remarks = result_obj.getString("remarks");
                                    String academic_perfomance = result_obj.getString("academic_perfomance");
                                    String comments = result_obj.getString("comments");
                                    String action_taken = result_obj.getString("action_taken");
                                    String review_date = result_obj.getString("review_date");
                                    // review_time is optional and becomes an empty string when the
                                    // key is absent. The other keys are required, and a missing
                                    // one aborts the whole parse.
                                    String review_time = result_obj.has("review_time") ? result_obj.getString("review_time") : "";
                                    String student_id = result_obj.getString("student_id");
                                    String teachers = result_obj.getString("teachers");
                                    // org.json returns JSON null from getString as the text
                                    // "null". Blanking it keeps "null" out of the display and out
                                    // of search matches.
                                    if (teachers.equalsIgnoreCase("null"))
                                        teachers = "";
                                    String tutorial_date = result_obj.getString("tutorial_date");
                                    String created_at = result_obj.getString("created_at");
                                    String updated_at = result_obj.getString("updated_at");


                                    // Inserting at index 0 reverses the server order: records A,
                                    // B, C are shown as C, B, A.
                                    tutorials_list.add(0, new Tutorials_model(id, remarks, academic_perfomance, comments,
                                            review_date, review_time, action_taken, student_id, teachers, tutorial_date,
                                            updated_at, created_at));

                                }
                            }

                            // Built after any successful response, even an empty one, so filter
                            // can run. The anonymous ILP_Student supplies the row callbacks.
                            tutorials_adapter = new Tutorials_adapter(Profile_tutorials.this, tutorials_list, new ILP_Student() {
                                @Override
                                public void Edit_student_data(int pos) {

                                }

                                @Override
                                public void Delete_student_data(int pos) {
                                    // This callback opens the detail dialog, and pos indexes
                                    // the adapter's shown (possibly filtered) list.
                                    openDialogBox(tutorials_adapter.tutorials_list.get(pos));
                                }
                            });
                            policy_recycler.setAdapter(tutorials_adapter);
                        } else {
                            no_record_found.setVisibility(View.VISIBLE);
                            String message = response.getString("message");
                            // When message is a JSON object, getString yields its text starting
                            // with "{". The object is then read as field names mapped to arrays,
                            // and the first array entry under the first key is shown.
                            if (message.startsWith("{")) {
                                JSONObject keyObject = response.getJSONObject("message");
                                String keyName;
                                Iterator<String> keys = keyObject.keys();
                                keyName = keys.next();
                                JSONArray jsonArray = keyObject.getJSONArray(keyName);
                                String Student_name_array = jsonArray.getString(0);
                                Toast.makeText(this, Student_name_array, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }


}
