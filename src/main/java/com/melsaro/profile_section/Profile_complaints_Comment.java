/*
 * Shows one complaint with its comment thread and lets the student post comments or close the
 * complaint. The complaint id and starting status and seen flags come from the launching Intent.
 * getComplaintsList then fetches the complaint, replaces status and is_academyseen with the
 * server's values, and renders them through setData and setFilterData. A posted comment goes
 * through callApi, which reloads the thread on success. callUpdateOrCloseComplainApi serves two
 * requests: a silent "seen" update made while loading, and a confirmed close. Status 3 is treated
 * as resolved everywhere on this screen, and both write paths set RESULT_OK with an extra for the
 * caller.
 */
package com.melsaro.profile_section;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.SeeMoreTextView;
import com.melsaro.helper.Utils;
import com.melsaro.ui.complaints.data.ComplaintsConversationModel;
import com.melsaro.ui.complaints.view.ComplaintsConversationAdapter;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile_complaints_Comment extends AppCompatActivity implements View.OnClickListener {
    ImageView back_img;
    private RecyclerView rvComplaintComments;
    private TextView tvDate, tvCloseComplain, tvNoMessages, tvStartConvo;
    private EditText edtMessage;
    /**
     * Identifies the complaint in every request this screen makes. It is read once from the Intent
     * and is null if the extra is absent.
     */
    private String complaints_id;
    /**
     * Starts from the Intent, defaulting to 1, and is overwritten by the server's value on each
     * load and set to 3 after a close. Comments send it back unchanged.
     */
    private int status;
    /**
     * Stored so that the seen-only update can echo the academy's flag instead of resetting it.
     */
    private boolean is_academyseen;
    private CardView cvCloseComplain;
    private LinearLayout llbox;
    private SeeMoreTextView tvDescription, tvComplaintTitle;
    ProgDialog progDialog;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    /**
     * Rebuilt on each successful load that returns a complaint. It stays null until then, and
     * setFilterData treats null the same as empty.
     */
    ArrayList<ComplaintsConversationModel> ComplaintsConversation;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_complaints_comment);
        // Setting the layout direction from an English locale forces left-to-right layout,
        // whatever the device language.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        bindid();


        complaints_id = getIntent().getStringExtra("complaints_id");
        String complaints_title = getIntent().getStringExtra("title");
        String complaints_date = getIntent().getStringExtra("date");
        String complaints_description = getIntent().getStringExtra("description");
        status = getIntent().getIntExtra("status", 1);
        boolean is_userseen = getIntent().getBooleanExtra("is_userseen", true);
        is_academyseen = getIntent().getBooleanExtra("is_academyseen", false);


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
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Sets the close button and input box from status alone, so it must run after status changes.
     * Status 3 gives a grey, disabled "Resolved" card and hides the message box. Any other value
     * gives an enabled blue "Close Complaint" card.
     */
    private void setOpenCloseView() {
        cvCloseComplain.setVisibility(View.VISIBLE);
        if (status == 3) {
            llbox.setVisibility(View.GONE);
            cvCloseComplain.setCardBackgroundColor(getResources().getColor(R.color.grey_400));
            tvCloseComplain.setText("Resolved");
            cvCloseComplain.setEnabled(false);

        } else {
            cvCloseComplain.setCardBackgroundColor(getResources().getColor(R.color.blue));
            tvCloseComplain.setText("Close Complaint");
            llbox.setVisibility(View.VISIBLE);
            cvCloseComplain.setEnabled(true);
        }
    }

    private void bindid() {
        progDialog = new ProgDialog(this);
        connectionDetector = new ConnectionDetector(this);
        preferences = new Preferences(this);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(this);

        rvComplaintComments = findViewById(R.id.rvComplaintComments);
        tvDate = findViewById(R.id.tvDate);
        tvCloseComplain = findViewById(R.id.tvCloseComplain);
        edtMessage = findViewById(R.id.edtMessage);
        CardView cvSendMessage = findViewById(R.id.cvSendMessage);
        cvCloseComplain = findViewById(R.id.cvCloseComplain);
        tvDescription = findViewById(R.id.tvDescription);
        tvComplaintTitle = findViewById(R.id.tvComplaintTitle);
        llbox = findViewById(R.id.llbox);
        tvNoMessages = findViewById(R.id.tvNoMessages);
        tvStartConvo = findViewById(R.id.tvStartConvo);
        cvSendMessage.setOnClickListener(this);
        cvCloseComplain.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // The value is in pixels, so the user must pull 400 px before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.cvSendMessage:
                validation();
                break;
            case R.id.cvCloseComplain:
                CloseComplain();
                break;

        }
    }

    /**
     * The emptiness check uses the trimmed text. A message of only spaces is rejected here, and
     * callApi sends the text trimmed.
     */
    private void validation() {
        if (edtMessage.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter message", Toast.LENGTH_SHORT).show();
        } else {
            if (connectionDetector.isNetworkAvailable()) {
                callApi();
            } else {
                connectionDetector.error_Dialog();
            }
        }
    }

    /**
     * Posts the typed comment as the "person" side of the conversation. is_academyseen is false
     * and is_userseen is true, marking the complaint unread for the academy and read for the
     * student. On success the thread is reloaded so the new comment appears from server data.
     */
    private void callApi() {
        progDialog.ProgressDialogStart();
        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.accumulate("complaint_id", complaints_id);
            jsonBody.accumulate("status", status);
            // Epoch milliseconds. setData parses updated_time back with Long.parseLong, so the
            // server is expected to return this same numeric form.
            jsonBody.accumulate("updated_time", System.currentTimeMillis());
            jsonBody.accumulate("is_academyseen", false);
            jsonBody.accumulate("is_userseen", true);
            jsonBody.accumulate("comments", edtMessage.getText().toString().trim());
            jsonBody.accumulate("is_submitted_by", "person");
            jsonBody.accumulate("student_id", preferences.getStringData("student_id"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json1 = new Json(API.ADD_COMPLAIN_COMMENT, preferences.getSessionPost(jsonBody), response -> {
            System.out.println(response.toString());
            // The box is cleared and the progress dialog stopped on every response, including one
            // whose success is false.
            edtMessage.setText("");
            progDialog.ProgressDialogStop();
            try {
                boolean success = response.getBoolean("success");
                if (success) {

                    getComplaintsList();
                    // The extra tells the launching screen something changed. The same key is used
                    // here for a comment, not only for a close.
                    setResult(RESULT_OK, new Intent().putExtra("isComplainClosebyUser", true));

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
        AppController.getInstance().addToRequestQueue(json1);
    }

    /**
     * Fetches the complaint by id through the student query. Only the first element of result is
     * used, and its comments become the conversation list.
     */
    private void getComplaintsList() {
        progDialog.ProgressDialogStart();
        // Query values are appended as they stand. The session suffix from getSessionGet is added
        // last.
        Json json1 = new Json(API.GET_COMPLAINTS + "?type=student&student_id=" + preferences.getStringData("student_id") + "&complaint_id=" + complaints_id + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            System.out.println(response.toString());
            try {
                boolean complaints = response.getBoolean("success");
                if (complaints) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    if (jsonArray.length() != 0) {
                        ComplaintsConversation = new ArrayList<>();

                        JSONObject complaints_data = jsonArray.getJSONObject(0);
                        String title = complaints_data.getString("title");
                        String description = complaints_data.getString("description");
                        // Replaces the Intent's status, so the server's value drives the close
                        // button and the empty-thread text.
                        status = complaints_data.getInt("status");
                        String updated_time = complaints_data.has("updated_time") ? complaints_data.getString("updated_time") : "";
                        // A missing is_academyseen is read as false. A missing is_userseen is read
                        // as true, which means no seen update is sent.
                        is_academyseen = complaints_data.has("is_academyseen") && complaints_data.getBoolean("is_academyseen");
                        boolean is_userseen = !complaints_data.has("is_userseen") || complaints_data.getBoolean("is_userseen");

                        setData(title, description, updated_time, is_userseen);

                        if (complaints_data.has("comments")) {
                            JSONArray comments = complaints_data.getJSONArray("comments");


                            if (comments.length() != 0) {
                                for (int j = 0; j < comments.length(); j++) {
                                    JSONObject comments_data = comments.getJSONObject(j);
                                    String comment = comments_data.getString("comment");
                                    // The sender is lowercased here so the adapter gets a single
                                    // case, for example "Person" becomes "person".
                                    String is_submitted_by = comments_data.getString("is_submitted_by").toLowerCase();
                                    String time = comments_data.has("updated_time") ? comments_data.getString("updated_time") : "";
                                    ComplaintsConversation.add(new ComplaintsConversationModel(comment, is_submitted_by, time));
                                }
                            }
                        }


                    }
                } else {
                    Toast.makeText(this, "Complaints not found", Toast.LENGTH_SHORT).show();
                }

                // Runs after both success and failure, so the placeholder text is set even when
                // nothing loaded. A missing required key throws first, and then this step is
                // skipped.
                setFilterData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json1);
    }

    /**
     * Fills the header and, when the student has not yet seen the complaint, sends the seen update
     * before refreshing the open/close view.
     */
    private void setData(String title, String description, String updated_time, boolean is_userseen) {
        tvDescription.setContent(description);
        tvComplaintTitle.setContent(title);
        // An empty time leaves tvDate as it was. A non-numeric time throws inside the try, and the
        // date is simply not shown.
        if (!updated_time.isEmpty()) {
            try {
                tvDate.setText(Utils.getDateFromLong(Long.parseLong(updated_time), "EEE , dd MMM yyyy HH:mm a"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // mark the complaint as seen by the student
        if (!is_userseen) {
            // A null dialog and isClose false give a silent update. No progress dialog and no
            // success toast are shown, but a network failure still shows the error dialog or
            // toast.
            callUpdateOrCloseComplainApi(null, false);
        }

        setOpenCloseView();
    }

    /**
     * Chooses between the empty-state text and the list. When empty, status 3 shows the closed
     * text and hides the "start conversation" prompt.
     */
    private void setFilterData() {
        if (ComplaintsConversation == null || ComplaintsConversation.size() == 0) {
            rvComplaintComments.setVisibility(View.GONE);
            if (status == 3) {
                tvNoMessages.setText(getResources().getString(R.string.close_complain_text));
                tvStartConvo.setVisibility(View.GONE);
            } else {
                tvNoMessages.setText(getResources().getString(R.string.no_messages_yet));
                tvStartConvo.setVisibility(View.VISIBLE);
            }
        } else {
            rvComplaintComments.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are attached on every load instead of updating the
            // old adapter. The scroll target is the item count, which moves toward the end of the
            // thread.
            rvComplaintComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvComplaintComments.setAdapter(new ComplaintsConversationAdapter(this, ComplaintsConversation));
            rvComplaintComments.smoothScrollToPosition(rvComplaintComments.getAdapter().getItemCount());
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes hands the dialog to the close
     * request, which dismisses it only after a successful response.
     */
    private void CloseComplain() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Close Complain")
                .setCancelable(false)
                .setMessage("Are you sure you want to close this complain?")
                .setPositiveButton("Yes", (dialogInterface, i) -> callUpdateOrCloseComplainApi((Dialog) dialogInterface, true))
                .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss()).create()
                .show();

    }

    /**
     * Returns before building anything when offline. In the close case the confirmation dialog
     * then stays open.
     */
    private void callUpdateOrCloseComplainApi(Dialog dialog, boolean isClose) {
        if (!connectionDetector.isNetworkAvailable()) {
            connectionDetector.error_Dialog();
            return;
        }
        if (isClose) {
            progDialog.ProgressDialogStart();
        }
        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.accumulate("student_id", preferences.getStringData("student_id"));
            jsonBody.accumulate("complaint_id", complaints_id);
            jsonBody.accumulate("updated_time", System.currentTimeMillis());
            jsonBody.accumulate("is_userseen", true);
            // A close forces status 3, marks the complaint unread for the academy and records the
            // student as closer. A seen update resends the current status and academy flag,
            // changing only is_userseen.
            if (isClose) {
                jsonBody.accumulate("is_academyseen", false);
                jsonBody.accumulate("status", 3);
                jsonBody.accumulate("close_by", "student");
            } else {
                jsonBody.accumulate("is_academyseen", is_academyseen);
                jsonBody.accumulate("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the close and the seen update post to the add-complaint endpoint with the same id.
        // The server tells them apart only by the body fields.
        Json json = new Json(API.POST_ADD_COMPLAINT, preferences.getSessionPost(jsonBody), response -> {
            System.out.println(response.toString());
            if (isClose) {
                progDialog.ProgressDialogStop();
            }
            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String message = response.getString("message");
                    if (isClose) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // The status is set locally rather than reloaded, so the resolved view and
                        // the closed empty-state text appear without another request.
                        status = 3;
                        setOpenCloseView();
                        setFilterData();
                    }
                    // Set after any successful update, including the silent seen update triggered
                    // by loading.
                    setResult(RESULT_OK, new Intent().putExtra("isComplainClosebyUser", true));

                } else {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            if (isClose) {
                progDialog.ProgressDialogStop();
            }
            System.out.println(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

}
