/*
 * Shows the logged-in student's tutorial records in a searchable list with a detail popup.
 * onCreateView binds the views; init then builds the helpers and, when a network is up,
 * getTutorialsList sends one request. Its success callback fills tutorials_list and creates
 * tutorials_adapter. Typing in the search box calls filter, which does nothing until both exist
 * and afterwards hands a matching subset to the adapter. A row action reaches openDialogBox
 * through the adapter's ILP_Student callback, and the popup only reads the chosen Tutorials_model.
 */
package com.melsaro.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.adapter.Tutorials_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Tutorials_model;
import com.melsaro.profile_section.ILP_Student;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialsFragment extends Fragment {

    //define view
    View view;
    RecyclerView rvTutorialList;
    EditText edtsearch;
    /**
     * Shown when the server reports failure and hidden as soon as a non-empty result arrives.
     */
    RelativeLayout no_record_found;

    //define connection detector, progress dialog and preferences
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    Preferences preferences;

    //define Arraylist and recycler view adapter
    ArrayList<Tutorials_model> tutorials_list;
    /**
     * Created only inside the success callback, so it stays null while the request is pending or
     * after any failure; filter checks for this.
     */
    Tutorials_adapter tutorials_adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tutorials, container, false);
        // The order matters: init uses rvTutorialList, so the views must be found first, and the
        // search listener is attached last.
        findViewByID();
        init();
        setListener();
        return view;
    }

    private void findViewByID() {
        rvTutorialList = view.findViewById(R.id.rvTutorialList);
        edtsearch = view.findViewById(R.id.edtsearch);
        no_record_found = view.findViewById(R.id.no_record_found);
    }

    private void init() {
        connectionDetector = new ConnectionDetector(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());

        rvTutorialList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Without a connection no request is sent and tutorials_list stays null, so the search box
        // has no effect.
        if (connectionDetector.isNetworkAvailable()) {
            getTutorialsList();
        } else {
            connectionDetector.error_Dialog();
        }
    }

    private void setListener() {
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getTutorialsList() {
        progDialog.ProgressDialogStart();
        // A fresh list per call; the adapter below is built from it, and filter always searches
        // this list rather than what the adapter currently shows.
        tutorials_list = new ArrayList<>();
        // The query puts student_id from preferences after ?student_id= and appends the value of
        // getSessionGet directly, with no separator added here.
        Json jsObjRequest = new Json(API.GET_STUDENT_TUTORIALS + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            // The progress dialog is stopped before parsing, so it closes on success, server
            // failure and parse errors alike.
            progDialog.ProgressDialogStop();
            System.out.println(response.toString());
            try {
                Boolean status = response.getBoolean("success");

                if (status) {

                    JSONArray jsonArray = response.getJSONArray("result");

                    if (jsonArray.length() != 0) {
                        no_record_found.setVisibility(View.GONE);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Every key read with getString here is required; a missing one throws
                            // into the catch below, so the adapter is never set and nothing is
                            // shown.
                            String Id = jsonObject.getString("id");
                            String remarks = jsonObject.getString("remarks");
                            String academic_perfomance = jsonObject.getString("academic_perfomance");
                            String comments = jsonObject.getString("comments");
                            String action_taken = jsonObject.getString("action_taken");
                            String review_date = jsonObject.getString("review_date");
                            String review_time = "";
                            // review_time is optional; when absent the model gets an empty string
                            // and the popup's review time stays empty.
                            if (jsonObject.has("review_time")) {
                                review_time = jsonObject.getString("review_time");
                            }
                            String student_id = jsonObject.getString("student_id");
                            String teachers = jsonObject.getString("teachers");
                            // A JSON null for teachers reads back as the text null, so it is
                            // blanked to keep that word out of the popup and out of search
                            // matches.
                            if (teachers.equalsIgnoreCase("null"))
                                teachers = "";

                            String tutorial_date = jsonObject.getString("tutorial_date");
                            String created_at = jsonObject.getString("created_at");
                            String updated_at = jsonObject.getString("updated_at");

                            // Inserting at index 0 reverses the server order: result items A, B, C
                            // end up listed as C, B, A.
                            tutorials_list.add(0, new Tutorials_model(Id, remarks, academic_perfomance, comments, review_date, review_time, action_taken, student_id, teachers, tutorial_date, updated_at, created_at));
                        }

                    }


                    // Edit_student_data does nothing here. Delete_student_data opens the read-only
                    // popup for the entry at pos in the adapter's shown (possibly filtered) list.
                    tutorials_adapter = new Tutorials_adapter(getActivity(), tutorials_list, new ILP_Student() {
                        @Override
                        public void Edit_student_data(int pos) {
                        }

                        @Override
                        public void Delete_student_data(int pos) {
                            openDialogBox(tutorials_adapter.tutorials_list.get(pos));
                        }
                    });
                    rvTutorialList.setAdapter(tutorials_adapter);

                } else {
                    no_record_found.setVisibility(View.VISIBLE);
                    // A failure message may be a JSON object mapping field names to arrays of
                    // messages; only the first message under the first key is toasted, e.g.
                    // {"f":["x","y"]} shows x. Plain text is toasted as is.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject msgObject = response.getJSONObject("message");
                        Iterator<String> iterator = msgObject.keys();
                        String message = msgObject.getJSONArray(iterator.next()).getString(0);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {

            //method to handle errors.
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            // The fragment may already be detached when the error arrives, so the toast is skipped
            // in that case.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });

        //add json object request to the request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Matches case-insensitively by substring across eight fields: remarks, academic performance,
     * action taken, comments, review date, tutorial date, updated_at and teachers; review_time and
     * created_at are not searched. An empty query matches every item and restores the full list.
     * Matches keep the order of tutorials_list.
     */
    private void filter(String text) {

        // nothing to filter until the list has been loaded
        if (tutorials_list == null || tutorials_adapter == null) {
            return;
        }

        ArrayList<Tutorials_model> filterList = new ArrayList<>();

        for (Tutorials_model item : tutorials_list) {

            if (item.getRemarks().toLowerCase().contains(text.toLowerCase()) || item.getAcademic_perfomance().toLowerCase().contains(text.toLowerCase()) || item.getAction_taken().toLowerCase().contains(text.toLowerCase()) || item.getComments().toLowerCase().contains(text.toLowerCase()) || item.getReview_date().toLowerCase().contains(text.toLowerCase()) || item.getTutorial_date().toLowerCase().contains(text.toLowerCase()) || item.getUpdated_at().toLowerCase().contains(text.toLowerCase()) || item.getTeachers().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(item);
            }
        }
        tutorials_adapter.filterList(filterList);
    }

    /**
     * Builds a new full-screen, title-less dialog from view_student_tutorial_new on each call and
     * fills it from the given model; the close icon cancels it.
     */
    final void openDialogBox(Tutorials_model tutorials_model) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_student_tutorial_new);

        TextView txtTDate = dialog.findViewById(R.id.txtTDateNew);
        TextView txtRemarks = dialog.findViewById(R.id.txtRemarksNew);
        TextView txtCAPerformance = dialog.findViewById(R.id.txtCAPerformanceNew);
        TextView txtATaken = dialog.findViewById(R.id.txtATakenNew);
        TextView txtRDate = dialog.findViewById(R.id.txtRDateNew);
        TextView txtRTime = dialog.findViewById(R.id.txtRTimeNew);
        TextView txtTeacherName = dialog.findViewById(R.id.txtTeacherNameNew);
        ImageView ivClose = dialog.findViewById(R.id.ivClosePopup);

        // Only the first two newline-separated parts of the tutorial date are shown, joined by a
        // space: "A\nB\nC" shows "A B", and "A" alone shows "A " with a trailing space.
        txtTDate.setText(tutorials_model.getTutorial_date().split("\n")[0] + " " + ((tutorials_model.getTutorial_date().split("\n").length > 1) ? tutorials_model.getTutorial_date().split("\n")[1] : ""));
        txtRemarks.setText(tutorials_model.getRemarks());
        txtCAPerformance.setText(tutorials_model.getAcademic_perfomance());
        txtATaken.setText(tutorials_model.getAction_taken());
        txtRDate.setText(tutorials_model.getReview_date());
        txtRTime.setText(tutorials_model.getReview_time());
        txtTeacherName.setText(tutorials_model.getTeachers());

        ivClose.setOnClickListener(v -> dialog.cancel());


        // Clearing the window background lets the layout's own background show instead of the
        // theme's.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }
}
