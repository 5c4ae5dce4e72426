/*
 * Shows a student's complaints, lets them file a new complaint, read and add messages on a
 * selected one, and mark it resolved. init wires the click and swipe handlers and loads the list
 * through getComplaintsList, which rebuilds currentComplaints and hands it to setFilterData to
 * sort and bind. Picking an item stores it in currentComplaintsModel and calls findComplaintChat,
 * which reads the conversation from mapComplaintsConversation or fetches it through
 * getComplaintsChat. setChatData and findComplaintChat call each other to choose between the
 * message list and the empty state. Network calls are Json requests queued on AppController, and
 * progDialog is shown around most of them.
 */
package com.melsaro.ui.complaints.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.complaints.data.ComplaintsConversationModel;
import com.melsaro.ui.complaints.data.ComplaintsModel;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintFragment extends BaseFragment {

    View root;
    RecyclerView rvComplaintList, rvComplaintChat;
    CardView cvComplaintPolicy, cvSubmit, cvResComplaint, cvSendMessage;
    ScrollView linComplaintForm;
    LinearLayout linNoComplaintList, linMessageBox;
    SwipeRefreshLayout swipeToRefresh, swipeToRefreshChat;
    EditText etTitle, etDesc, etMessage;
    TextView tvNoMessages, tvStartConvo;

    /**
     * Created on the first successful list load, cleared and refilled on each later one, and
     * sorted in place by setFilterData.
     */
    ArrayList<ComplaintsModel> currentComplaints;
    /**
     * Null whenever no complaint is selected; the chat, message and resolve paths all read its id
     * and status.
     */
    ComplaintsModel currentComplaintsModel;
    /**
     * Index into the sorted currentComplaints for the selection, or -1 for none; the resolve path
     * uses it to update the local status.
     */
    int currentComplainSelPos;

    /**
     * Cache of conversations keyed by complaint id. getComplaintsChat replaces an entry and
     * callApiAddMessage appends to one.
     */
    HashMap<String, ArrayList<ComplaintsConversationModel>> mapComplaintsConversation;

    /**
     * Returns the already inflated root when the view is recreated, so findIds and init run only
     * once per fragment instance and the listeners, cache map and first list fetch are not set up
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root != null) {
            return root;
        }
        root = LayoutInflater.from(context).inflate(R.layout.fragments_complaints, container, false);
        // findIds must run before init, which attaches listeners to these views.
        findIds(root);
        init();
        return root;
    }

    private void init() {
        // The form shows and the list stays hidden until getComplaintsList returns; setFilterData
        // then sets the final visibility.
        rvComplaintList.setVisibility(View.GONE);
        linComplaintForm.setVisibility(View.VISIBLE);

        cvComplaintPolicy.setOnClickListener(v -> openComplaintProcedureDialog());

        cvSubmit.setOnClickListener(v -> validation());

        cvResComplaint.setOnClickListener(v -> CloseComplain());

        cvSendMessage.setOnClickListener(v -> {
            validationChat();
        });

        // The pull must travel 400 pixels before a refresh fires.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.dark_blue);

        swipeToRefreshChat.setDistanceToTriggerSync(400);
        swipeToRefreshChat.setColorSchemeResources(R.color.dark_blue);

        // Created once per view, so cached conversations survive list refreshes.
        mapComplaintsConversation = new HashMap<>();

        if (connectionDetector.isNetworkAvailable())
            getComplaintsList();
        else
            connectionDetector.error_Dialog();

        swipeToRefresh.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable())
                getComplaintsList();
            else
                connectionDetector.error_Dialog();

            // The spinner stops at once because progDialog already covers the request; the list is
            // rebuilt in the response callback.
            swipeToRefresh.setRefreshing(false);
        });

        swipeToRefreshChat.setOnRefreshListener(() -> {
            // With no complaint selected there is no id to fetch a chat for, so the pull just
            // ends.
            if (currentComplaintsModel == null) {
                swipeToRefreshChat.setRefreshing(false);
                return;
            }
            // Re-fetching overwrites the cached conversation for this complaint, which is how new
            // messages from the other side are picked up once it is cached.
            if (connectionDetector.isNetworkAvailable())
                getComplaintsChat();
            else
                connectionDetector.error_Dialog();

            swipeToRefreshChat.setRefreshing(false);
        });
    }

    /**
     * Checks run in order, so only the first empty field is reported. Whitespace-only input passes
     * because the text is not trimmed.
     */
    private void validation() {
        if (etTitle.getText().toString().isEmpty())
            Toast.makeText(context, "Please enter complain title...", Toast.LENGTH_SHORT).show();
        else if (etDesc.getText().toString().isEmpty())
            Toast.makeText(context, "Please enter complain description...", Toast.LENGTH_SHORT).show();
        else {
            if (connectionDetector.isNetworkAvailable()) {
                callApiAddComplaint();
            } else
                connectionDetector.error_Dialog();
        }
    }

    /**
     * Full-screen dialog with the complaint procedure layout that the back button cancels. The
     * transparent window background lets the layout draw its own.
     */
    public void openComplaintProcedureDialog() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.complaint_procedure_dialog);

        ImageView back_btn = dialog.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(view -> {
            dialog.cancel();

        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void findIds(View root) {
        cvResComplaint = root.findViewById(R.id.cvResComplaint);
        cvComplaintPolicy = root.findViewById(R.id.cv_complaints_policy);
        cvSubmit = root.findViewById(R.id.cv_submit);
        cvSendMessage = root.findViewById(R.id.cvSendMessage);
        swipeToRefresh = root.findViewById(R.id.swipeToRefreshComplaintList);
        swipeToRefreshChat = root.findViewById(R.id.swipeToRefreshChat);
        rvComplaintList = root.findViewById(R.id.queryRecycler);
        rvComplaintChat = root.findViewById(R.id.rvComplaintComments);
        linNoComplaintList = root.findViewById(R.id.noCommentsLay);
        linComplaintForm = root.findViewById(R.id.lin_complaint_form);
        linMessageBox = root.findViewById(R.id.lin_message_box);
        etTitle = root.findViewById(R.id.etTitle);
        etDesc = root.findViewById(R.id.etDesc);
        etMessage = root.findViewById(R.id.edtMessage);
        tvNoMessages = root.findViewById(R.id.tvNoMessages);
        tvStartConvo = root.findViewById(R.id.tvStartConvo);
    }

    /**
     * Sends the new complaint marked seen by the student and unseen by the other side. A
     * JSONException while building is only printed, so the request still goes out with whatever
     * fields were added.
     */
    private void callApiAddComplaint() {
        progDialog.ProgressDialogStart();
        JSONObject object = new JSONObject();
        try {
            object.accumulate("student_id", preferences.getStringData("student_id"));
            object.accumulate("type", "student");
            object.accumulate("title", etTitle.getText().toString());
            object.accumulate("description", etDesc.getText().toString());
            // Epoch milliseconds taken on the device at send time.
            object.accumulate("updated_time", System.currentTimeMillis());
            object.accumulate("is_academyseen", false);
            object.accumulate("is_userseen", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Json json = new Json(API.POST_ADD_COMPLAINT,
                preferences.getSessionPost(object),
                response -> {
                    System.out.println(response.toString());
                    // The form is cleared on any response, success or not, before the success flag
                    // is read.
                    etTitle.setText("");
                    etDesc.setText("");
                    progDialog.ProgressDialogStop();
                    try {
                        boolean bSuccess = response.getBoolean("success");
                        if (bSuccess) {
                            // A successful add reloads the whole list so the new complaint appears
                            // with the id the server gave it.
                            getComplaintsList();
                            String message = response.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else {
                            String message = response.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            // On a network or server error the typed title and description stay, since only the
            // success callback clears them.
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void getComplaintsList() {
        progDialog.ProgressDialogStart();
        // The student id and session query are appended to the URL; getComplaintsChat uses the
        // same endpoint with complaint_id added.
        Json json = new Json(API.GET_COMPLAINTS + "?type=student" + "&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    System.out.println(response.toString());
                    try {
                        boolean bSuccess = response.getBoolean("success");
                        if (bSuccess) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            // The list is emptied only after a successful reply, so a failure or a
                            // success=false reply leaves the previous list on screen.
                            initList();
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("_id");
                                    String title = jsonObject.getString("title");
                                    String description = jsonObject.getString("description");
                                    int status = jsonObject.getInt("status");
                                    // A missing updated_time becomes an empty string rather than
                                    // failing the item.
                                    String updated_time = "";
                                    if (jsonObject.has("updated_time"))
                                        updated_time = jsonObject.getString("updated_time");
                                    boolean is_academyseen = false;
                                    if (jsonObject.has("is_academyseen") && !jsonObject.isNull("is_academyseen"))
                                        is_academyseen = jsonObject.getBoolean("is_academyseen");

                                    boolean is_userseen = false;
                                    // is_userseen is read inside its own try, so a non-boolean
                                    // value falls back to false. A bad is_academyseen value above
                                    // throws instead and aborts the whole parse into the outer
                                    // catch.
                                    try {
                                        if (jsonObject.has("is_userseen") && !jsonObject.isNull("is_userseen"))
                                            is_userseen = jsonObject.getBoolean("is_userseen");
                                    } catch (Exception e) {
                                        is_userseen = false;
                                    }

                                    // Every entry is built with type "student", matching the type
                                    // sent in the request.
                                    currentComplaints.add(new ComplaintsModel(id, title, description, updated_time, "student", status, is_academyseen, is_userseen));

                                }
                            }
                            // Called even for an empty result, so the empty-list view is shown and
                            // any selection is reset.
                            setFilterData();
                        } else {
                            Toast.makeText(context, "Complaints not found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    private void initList() {
        // Creates the list on the first load and clears it in place afterwards.
        if (currentComplaints != null)
            currentComplaints.clear();
        else
            currentComplaints = new ArrayList<>();

    }

    /**
     * Resets the screen to the no-selection state: list visible, chat, message box and resolve
     * button hidden, form visible, selection cleared. It runs after each successful list load and
     * after a resolve, so any open chat is closed.
     */
    private void setFilterData() {
        rvComplaintList.setVisibility(View.VISIBLE);
        linNoComplaintList.setVisibility(View.GONE);
        cvResComplaint.setVisibility(View.GONE);
        linMessageBox.setVisibility(View.GONE);
        rvComplaintChat.setVisibility(View.GONE);
        linComplaintForm.setVisibility(View.VISIBLE);

        currentComplaintsModel = null;
        currentComplainSelPos = -1;

        // An empty list swaps the recycler for the no-complaints layout; the form stays visible so
        // a first complaint can be filed.
        if (currentComplaints.size() == 0) {
            rvComplaintList.setVisibility(View.GONE);
            linNoComplaintList.setVisibility(View.VISIBLE);
        }

        if (currentComplaints.size() > 1) {
            // sort ascending by date, then reverse so the newest comes first
            Collections.sort(currentComplaints, (last_object, first_object) -> {
                // Empty dates become 0 and each date is parsed as a double, so undated entries end
                // up last after the sort and reverse. Example: dates 1700, empty, 1800 sort to 0,
                // 1700, 1800 and reverse to 1800, 1700, empty. A non-numeric date throws
                // NumberFormatException.
                String f = first_object.getDate().equalsIgnoreCase("") ? "0" : first_object.getDate();
                String l = last_object.getDate().equalsIgnoreCase("") ? "0" : last_object.getDate();
                return Double.valueOf(l).compareTo(Double.valueOf(f));
            });
            Collections.reverse(currentComplaints);
        }

        rvComplaintList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // A new adapter is bound on each call. The callback gets the tapped position in the sorted
        // list, or -1, which returns to the form with nothing selected.
        rvComplaintList.setAdapter(new ComplaintsAdapter(context, currentComplaints, pos -> {
            currentComplainSelPos = pos;
            if (pos == -1) {
                linComplaintForm.setVisibility(View.VISIBLE);
                currentComplaintsModel = null;
                rvComplaintChat.setVisibility(View.GONE);
                linMessageBox.setVisibility(View.GONE);
                cvResComplaint.setVisibility(View.GONE);
            } else {
                linComplaintForm.setVisibility(View.GONE);
                // The model is stored before findComplaintChat, which reads its id and status.
                currentComplaintsModel = currentComplaints.get(pos);
                findComplaintChat();
            }
        }));
    }

    /**
     * A cached non-empty list is drawn here directly and a cached empty list goes to setChatData
     * for the empty state. An uncached id triggers getComplaintsChat, whose response caches the
     * list and comes back through setChatData. The calls between this method and setChatData stop
     * after one hop because both test the same list size.
     */
    private void findComplaintChat() {
        if (mapComplaintsConversation.containsKey(currentComplaintsModel.getComplaints_id())) {
            if (mapComplaintsConversation.get(currentComplaintsModel.getComplaints_id()).size() != 0) {
                linMessageBox.setVisibility(View.VISIBLE);
                cvResComplaint.setVisibility(View.VISIBLE);
                rvComplaintChat.setVisibility(View.VISIBLE);
                rvComplaintChat.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                rvComplaintChat.setAdapter(new ComplaintsConversationAdapter(context, mapComplaintsConversation.get(currentComplaintsModel.getComplaints_id())));
                // Passing the item count scrolls to the end, so the newest message is visible.
                rvComplaintChat.smoothScrollToPosition(rvComplaintChat.getAdapter().getItemCount());

                // Status 3 is the value the resolve request sends. It hides the message box and
                // the resolve button, so a closed complaint shows only its history.
                if (currentComplaintsModel.getStatus() == 3) {
                    linMessageBox.setVisibility(View.GONE);
                    cvResComplaint.setVisibility(View.GONE);
                }
            } else
                setChatData();
        } else {
            if (connectionDetector.isNetworkAvailable())
                getComplaintsChat();
            else
                connectionDetector.error_Dialog();
        }
    }

    /**
     * Needs currentComplaintsModel to be set. Only the comments of the first result element are
     * read. An empty result, a result without comments or a success=false reply all cache an empty
     * list, so the complaint shows the no-messages state until a chat refresh.
     */
    private void getComplaintsChat() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_COMPLAINTS + "?type=student" + "&student_id=" + preferences.getStringData("student_id") + "&complaint_id=" + currentComplaintsModel.getComplaints_id() + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    System.out.println(response.toString());
                    try {
                        ArrayList<ComplaintsConversationModel> list = new ArrayList<>();
                        boolean bSuccess = response.getBoolean("success");
                        if (bSuccess) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (jsonObject.has("comments")) {
                                    JSONArray jsonArrayComments = jsonObject.getJSONArray("comments");
                                    if (jsonArrayComments.length() != 0) {
                                        for (int i = 0; i < jsonArrayComments.length(); i++) {
                                            JSONObject jsonObject1 = jsonArrayComments.getJSONObject(i);
                                            String comment = jsonObject1.getString("comment");
                                            // Stored lowercased.
                                            String is_submitted_by = jsonObject1.getString("is_submitted_by").toLowerCase();
                                            String updated_time = "";
                                            if (jsonObject1.has("updated_time"))
                                                updated_time = jsonObject1.getString("updated_time");

                                            list.add(new ComplaintsConversationModel(comment, is_submitted_by, updated_time));
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, "Complaints not found", Toast.LENGTH_SHORT).show();
                        }

                        // The list is cached before setChatData, which reads it back from the map
                        // by the same id. A parse exception skips both, leaving the id uncached.
                        mapComplaintsConversation.put(currentComplaintsModel.getComplaints_id(), list);
                        setChatData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Needs the current complaint's list in the map. An empty list hides the chat and shows one of
     * two states. At status 3 it shows the closed text with no way to reply; otherwise it shows
     * the no-messages prompt with the message box and resolve button. A non-empty list goes back
     * to findComplaintChat to render.
     */
    private void setChatData() {
        if (mapComplaintsConversation.get(currentComplaintsModel.getComplaints_id()).size() == 0) {
            rvComplaintChat.setVisibility(View.GONE);
            if (currentComplaintsModel.getStatus() == 3) {
                tvNoMessages.setText(getResources().getString(R.string.close_complain_text));
                tvStartConvo.setVisibility(View.GONE);
                cvResComplaint.setVisibility(View.GONE);
                linMessageBox.setVisibility(View.GONE);
            } else {
                tvNoMessages.setText(getResources().getString(R.string.no_messages_yet));
                tvStartConvo.setVisibility(View.VISIBLE);
                cvResComplaint.setVisibility(View.VISIBLE);
                linMessageBox.setVisibility(View.VISIBLE);
            }
        } else
            findComplaintChat();
    }

    private void CloseComplain() {
        // The dialog cannot be cancelled by back or an outside touch, so one of its two buttons
        // must be chosen; Yes sends the close request for the selected complaint.
        new MaterialAlertDialogBuilder(context)
                .setTitle("Resolve Complaint")
                .setCancelable(false)
                .setMessage("Are you sure you want to resolve this complaint?")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    callUpdateOrCloseComplainApi((Dialog) dialogInterface, true);
                })
                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Posts to the same endpoint as a new complaint, but with complaint_id set. With
     * isCloseComplaint true it sends status 3 and close_by student, shows progress and shows the
     * server message. With false it resends the complaint's current status and is_academyseen and
     * shows nothing on success.
     */
    private void callUpdateOrCloseComplainApi(Dialog dialogInterface, boolean isCloseComplaint) {
        if (connectionDetector.isNetworkAvailable()) {

            if (isCloseComplaint)
                progDialog.ProgressDialogStart();

            JSONObject object = new JSONObject();
            try {
                object.accumulate("student_id", preferences.getStringData("student_id"));
                object.accumulate("complaint_id", currentComplaintsModel.getComplaints_id());
                // Epoch milliseconds taken on the device.
                object.accumulate("updated_time", System.currentTimeMillis());
                object.accumulate("is_userseen", true);
                if (isCloseComplaint) {
                    object.accumulate("is_academyseen", false);
                    object.accumulate("status", 3);
                    object.accumulate("close_by", "student");
                } else {
                    object.accumulate("is_academyseen", currentComplaintsModel.isIs_academyseen());
                    object.accumulate("status", currentComplaintsModel.getStatus());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Json json = new Json(API.POST_ADD_COMPLAINT,
                    preferences.getSessionPost(object),
                    response -> {
                        System.out.println(response.toString());
                        if (isCloseComplaint)
                            progDialog.ProgressDialogStop();
                        try {
                            boolean bSuccess = response.getBoolean("success");
                            if (bSuccess) {
                                if (dialogInterface != null)
                                    dialogInterface.dismiss();

                                String message = response.getString("message");
                                if (isCloseComplaint) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    // The status is set locally instead of reloading the list.
                                    // setFilterData then rebinds and clears the selection; the
                                    // index is the one stored when the complaint was tapped.
                                    currentComplaints.get(currentComplainSelPos).setStatus(3);
                                    setFilterData();
                                }
                            } else {
                                String message = response.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {
                if (isCloseComplaint)
                    progDialog.ProgressDialogStop();
                System.out.println(error.toString());
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(json);
        } else
            connectionDetector.error_Dialog();
    }

    /**
     * Only an empty message is rejected; whitespace passes here and is trimmed when the model is
     * built.
     */
    private void validationChat() {
        if (etMessage.getText().toString().isEmpty())
            Toast.makeText(context, "Please enter message", Toast.LENGTH_SHORT).show();
        else {
            if (connectionDetector.isNetworkAvailable())
                callApiAddMessage();
            else
                connectionDetector.error_Dialog();
        }
    }

    /**
     * The message model is built first, so the same text and timestamp go into the request and, on
     * success, into the cached conversation. The selected complaint's current status is sent
     * along.
     */
    private void callApiAddMessage() {
        progDialog.ProgressDialogStart();
        JSONObject object = new JSONObject();

        // Sender is "person", and the time is the current epoch milliseconds as a string.
        ComplaintsConversationModel conver = new ComplaintsConversationModel(etMessage.getText().toString().trim(), "person", String.valueOf(System.currentTimeMillis()));

        try {
            object.accumulate("complaint_id", currentComplaintsModel.getComplaints_id());
            object.accumulate("status", currentComplaintsModel.getStatus());

            object.accumulate("updated_time", conver.getUpdated_time());
            object.accumulate("is_academyseen", false);
            object.accumulate("is_userseen", true);

            object.accumulate("comments", conver.getComment());
            object.accumulate("is_submitted_by", conver.getIs_submitted_by());
            object.accumulate("student_id", preferences.getStringData("student_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Json json = new Json(API.ADD_COMPLAIN_COMMENT,
                preferences.getSessionPost(object),
                response -> {
                    System.out.println(response.toString());
                    // The input is cleared on any reply; the error callback keeps the text.
                    etMessage.setText("");
                    progDialog.ProgressDialogStop();
                    try {
                        boolean bSuccess = response.getBoolean("success");
                        if (bSuccess) {
                            // Appends to the cached list instead of fetching again. This needs the
                            // list in the map, which holds once findComplaintChat or
                            // getComplaintsChat has run for the selection. findComplaintChat then
                            // rebinds the adapter and scrolls to the new message.
                            mapComplaintsConversation.get(currentComplaintsModel.getComplaints_id()).add(conver);
                            findComplaintChat();
                        } else {
                            String message = response.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            // Errors leave the typed message and the cached conversation unchanged.
            progDialog.ProgressDialogStop();
            System.out.println(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }
}
