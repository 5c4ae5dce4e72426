/*
 * Shows the notes of the student stored in preferences for one of two courses, AES or GES, and
 * lets the user add, edit, delete, filter, search and share them. getNoteList fetches every note
 * from the server and splits them into AES and GES lists by each topic's course in the local Realm
 * data, and Set_spinner_data makes the list for the chosen course current. Every change of course,
 * search text or filter ends in setFilterData(0), which narrows curNotes through the topic, task,
 * skill and search stages into tempNotes, sorts the result and binds a new adapter. The filter
 * dialog, the edit callback and the PDF share all read the shared current_* ids and names and
 * tempNotes, so the shared file holds exactly the rows on screen.
 */
package com.melsaro.ui.notes.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.Edit_note;
import com.melsaro.R;
import com.melsaro.adapter.Notes_Adapter;
import com.melsaro.adapter.TopicListNotesFilterAdapter;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Note_model;
import com.melsaro.model.TopicModel;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.itextpdf.io.font.FontProgramFactory;
import com.itextpdf.io.font.PdfEncodings;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.UnitValue;

import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NotesFragment extends BaseFragment {

    View root;
    EditText etSearchNotes;
    ImageView ivAddNote;
    private SwipeRefreshLayout swipeToRefresh;
    LinearLayout linFilter, linShareNotes;
    RecyclerView notes_items_recycler;
    /**
     * rTopicsGES and rTopicsAES hold the Realm topics for the level ids stored in preferences.
     * rTopics and rTasks are reassigned for each note while a response is parsed, and rTasks again
     * when a topic is picked in the filter dialog.
     */
    RealmResults<r_topics> rTopics, rTopicsGES, rTopicsAES;
    RealmResults<r_tasks> rTasks;
    RealmResults<r_skills> rSkills;
    RealmResults<r_course> rCourse;
    RelativeLayout no_record_found;
    LinearLayout linGES, linAES, topic_spinner_lin, task_spinner_lin, subject_spinner_lin;
    AppCompatTextView tvGES, tvAES;
    private TextView tvAddNote;
    TextView tv_Back;

    /**
     * Each title list is paired with the id list on the next line, and equal indexes refer to the
     * same item. In the filter lists, index 0 is "ALL" with id "", so a pick at position 0 turns
     * that stage off.
     */
    ArrayList<String> dialogTopics, curTopics, gesTopics, aesTopics, taskList, skills, skillsNotes;
    ArrayList<String> dialogTopicids, curTopicids, gesTopicsids, aesTopicsids, taskidsList, skillsids, skillsidsNotes;


    ArrayList<TopicModel> topicList;
    /**
     * curNotes is the same list object as gesNotes or aesNotes for the current course. tempNotes
     * is the filtered and sorted view that is shown in the list and written to the shared file.
     */
    ArrayList<Note_model> curNotes, tempNotes, gesNotes, aesNotes;

    CustomDialog customDialog;
    ProgDialog progDialog;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    r_course gesRcourse, aesRcourse;
    r_tasks rtask;
    r_topics rtopic;
    Note_model selectedNote;

    /**
     * An empty current_*_id means that filter stage lets every note through. curCource is either
     * "GES" or "AES" and is passed to the note dialogs and to Set_spinner_data after each reload.
     */
    String current_topic_id = "", current_task_id = "", current_skill_id = "", curCource = "GES";
    String topicFilter = "", taskFilter = "", skillFilter = "", current_task_id_dialog = "", current_skill_id_dialog = "", current_topic_id_dialog = "";
    /**
     * These are the names picked in the filter dialog. An empty name means nothing has been
     * picked, which hides that row in the dialog and blocks opening the next list, while "ALL"
     * means the user picked the no-filter entry.
     */
    String current_topic_name = "", current_task_name = "", current_skill_name = "";

    boolean permission = false;


    TopicListNotesFilterAdapter topicListNotesFilterAdapter;
    TopicListNotesFilterAdapter taskListNotesFilterAdapter;
    TopicListNotesFilterAdapter skillListNotesFilterAdapter;


    /**
     * Inflates the layout with the context inherited from BaseFragment rather than the given
     * inflater. findViewIds must run before init, because init ends by calling getNoteList, which
     * starts the progress dialog and the refresh view, and the response callbacks write to the
     * search field and the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = LayoutInflater.from(context).inflate(R.layout.fragment_notes, container, false);

        findViewIds();
        init();
        setListener();
        return root;
    }

    private void findViewIds() {
        no_record_found = root.findViewById(R.id.no_record_found);
        topic_spinner_lin = root.findViewById(R.id.topic_spinner_lin);
        task_spinner_lin = root.findViewById(R.id.task_spinner_lin);
        subject_spinner_lin = root.findViewById(R.id.subject_spinner_lin);
        etSearchNotes = root.findViewById(R.id.etSearchNotes);
        ivAddNote = root.findViewById(R.id.ivAddNote);
        linGES = root.findViewById(R.id.linGES);
        linAES = root.findViewById(R.id.linAES);
        tvGES = root.findViewById(R.id.tvGES);
        tvAES = root.findViewById(R.id.tvAES);
        tvAddNote = root.findViewById(R.id.tvAddNote);
        swipeToRefresh = root.findViewById(R.id.swipeToRefresh);
        // The distance is in pixels, so the user must pull the list down 400 pixels before a
        // refresh starts.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.blue);
        notes_items_recycler = root.findViewById(R.id.rvNotes);
        linFilter = root.findViewById(R.id.linFilter);
        linShareNotes = root.findViewById(R.id.linShareNotes);
        tv_Back = root.findViewById(R.id.tv_Back);

    }

    /**
     * Creates the helpers, then reads courses, skills and topics from the local Realm store before
     * it asks the server for notes. The note parser compares against aesRcourse, so the course
     * lookup has to finish before getNoteList is called at the end.
     */
    private void init() {

        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(getActivity());
        customDialog = new CustomDialog(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        // Courses are matched on their exact titles "AES" and "GES". A course with any other title
        // is ignored, and if no course has one of these titles, the matching field stays null.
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

        // Each skill is added to two pairs of lists. skillsNotes and skillsidsNotes go to the note
        // dialog. skills and skillsids feed the filter dialog and get an "ALL" entry at index 0
        // below.
        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        skillsNotes = new ArrayList<>();
        skillsidsNotes = new ArrayList<>();
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int i = 0; i < rSkills.size(); i++) {
                skillsNotes.add(rSkills.get(i).getTitle());
                skillsidsNotes.add(rSkills.get(i).getId());
                skills.add(rSkills.get(i).getTitle());
                skillsids.add(rSkills.get(i).getId());
            }
        }
        // This is passed before the "ALL" entry is inserted, so the add and edit dialogs only
        // offer real skills.
        customDialog.setSkills(skillsNotes, skillsidsNotes);


        // Inserting "ALL" and an empty id together shifts both lists by one and keeps them
        // aligned. For example, with skills A and B, position 2 in skills is B, and skillsids[2]
        // is B's id.
        skills.add(0, "All".toUpperCase());
        skillsids.add(0, "");


        // The topics are limited to the level the student is on in each course, using the level
        // ids stored in preferences. Set_spinner_data turns these into the topic list for the note
        // dialog.
        rTopicsGES = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("ges_level_id"));
        rTopicsAES = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "level_id", preferences.getStringData("aes_level_id"));

        getNoteList();
    }

    private void setListener() {
        etSearchNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns the whole pipeline from curNotes, so deleting characters
                // can bring notes back, because the search is never applied to an already-searched
                // list.
                setFilterData(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        linFilter.setOnClickListener(view -> {
            openFilterDialog();
        });
        // The text label and the icon share one action by forwarding the click.
        tvAddNote.setOnClickListener(v -> ivAddNote.performClick());
        ivAddNote.setOnClickListener(v -> {
            // Opens the add dialog for the current course. The dialog is handed to Add_Note, so it
            // stays open if the request fails and closes only on a successful response.
            customDialog.show_NoteDialog("Add_Note", null, (first, description, title, noteId, skillId, topicId, taskId, dialog) -> {
                //ADD Note
                Add_Note(description, title, skillId, topicId, taskId, dialog);
            }, curCource, R.color.dark_red);
        });
        // Restyles the two tabs so AES looks selected, then reloads the course lists. curCource is
        // set first, because later reloads and the note dialogs read it.
        linAES.setOnClickListener(v -> {

            linAES.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_new_theme_curv));
            tvAES.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            linGES.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_grey_new_curv));
            tvGES.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_text_color_light));
            curCource = "AES";
            Set_spinner_data("AES");
            // Only clears the filter title strings; the filter ids were already cleared inside
            // Set_spinner_data.
            resetFilterTitle();
        });
        linGES.setOnClickListener(v -> {

            linGES.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_new_theme_curv));
            tvGES.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            linAES.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_fill_grey_new_curv));
            tvAES.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_text_color_light));
            curCource = "GES";
            Set_spinner_data("GES");
            resetFilterTitle();
        });

        linShareNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Exceptions thrown while checking permissions or building the PDF are only
                    // logged, so a failed share gives no message on screen.
                    allowPermission();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_Back.setOnClickListener(v -> getActivity().onBackPressed());

        // Pulling to refresh reloads from the server only when a network is available. The spinner
        // is stopped at once in both cases, because getNoteList shows its own progress dialog.
        swipeToRefresh.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                getNoteList();
            } else {
                connectionDetector.error_Dialog();
            }
            swipeToRefresh.setRefreshing(false);
        });
    }

    /**
     * Runs the filters as a chain: 0 topic, 1 task, 2 skill, 3 search, 4 render. Each case stores
     * its result in tempNotes and calls the next case, so a call with 0 always starts from
     * curNotes, while a call with 1 to 3 would reuse the tempNotes left from the previous run.
     */
    final void setFilterData(int from) {

        switch (from) {
            case 0: {
                // The topic stage is the only one that reads curNotes, and every later stage reads
                // and replaces tempNotes. If curNotes is null or empty, this returns a new empty
                // list, and the later stages pass it on unchanged.
                tempNotes = getFilteredNotes("topic", curNotes);
                setFilterData(1);
            }
            break;
            case 1: {
                tempNotes = getFilteredNotes("task", tempNotes);
                setFilterData(2);
            }
            break;
            case 2: {
                tempNotes = getFilteredNotes("skill", tempNotes);
                setFilterData(3);
            }
            break;
            case 3: {
                tempNotes = getFilteredNotes("search", tempNotes);
                setFilterData(4);
            }
            break;
            case 4: {

                // Sorts by title without regard to case, so "apple", "Banana" and "cherry" stay in
                // that order. A list with zero or one note is not sorted.
                if (tempNotes.size() != 0) {
                    if (tempNotes.size() > 1) {
                        Collections.sort(tempNotes, (note_model, note_model1) -> note_model.getTitle().compareToIgnoreCase(note_model1.getTitle()));
                    }
                }

                // The empty-state view replaces the list whenever the filters leave no notes,
                // including when the course has no notes at all.
                if (tempNotes.size() == 0) {
                    no_record_found.setVisibility(View.VISIBLE);
                } else {
                    no_record_found.setVisibility(View.GONE);
                }


                // A new adapter is built on every pass and wired to edit, delete and view
                // callbacks that use this fragment's dialogs and network methods.
                Notes_Adapter topicListAdapter = new Notes_Adapter(getActivity(), tempNotes, new Edit_note() {
                    @Override
                    public void edit_note(Note_model note_model) {
                        selectedNote = note_model;
                        try {
                            // Sets the title shown in the edit dialog to the matching "TOPIC n :
                            // title" entry. The lookup uses the topic id's position in
                            // dialogTopicids. If the topic is not in the current course's list,
                            // indexOf returns -1, get throws, and the catch leaves the display
                            // title unchanged.
                            selectedNote.setDisplay_title(dialogTopics.get(dialogTopicids.indexOf(note_model.getTopic_id())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The edit dialog receives selectedNote to fill its fields, and its
                        // callback passes the dialog to Edit_Note, so the dialog closes only on
                        // success.
                        customDialog.show_NoteDialog("Edit_Note", selectedNote, (first, description, title, noteId, skillId, topicId, taskId, dialog) -> {
                            Edit_Note(description, title, noteId, skillId, topicId, taskId, dialog);
                        }, curCource, R.color.dark_red);
                    }

                    @Override
                    public void delete_note(Note_model note_model) {
                        // The confirm action uses the negative button slot with the "yes" string,
                        // and cancel uses the positive slot. Deleting needs a network, and
                        // otherwise the connection error dialog is shown.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                                .setTitle("Delete Note...")
                                .setCancelable(false)
                                .setMessage("Are you sure you want to delete this note?")
                                .setNegativeButton(getResources().getString(R.string.yes), (dialog, which) -> {
                                    dialog.dismiss();
                                    if (connectionDetector.isNetworkAvailable()) {
                                        Delete_Note(note_model.getNote_id());
                                    } else {
                                        connectionDetector.error_Dialog();
                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                                    dialog.dismiss();
                                });
                        builder.create().show();
                    }

                    @Override
                    public void view_description(Note_model note_model) {
                        customDialog.showAlertWithTitle(getString(R.string.description), note_model);
                    }
                });

                // Setting a new layout manager on each render also resets the scroll position to
                // the top.
                notes_items_recycler.setAdapter(topicListAdapter);
                notes_items_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

            }
            break;
        }
    }

    /**
     * Returns the notes in dataSource that pass one named stage, keeping their order. A stage that
     * is turned off returns dataSource itself, not a copy, so tempNotes can end up as the same
     * object as curNotes and be sorted in place.
     */
    private ArrayList<Note_model> getFilteredNotes(String filter, ArrayList<Note_model> dataSource) {

        ArrayList<Note_model> joName = new ArrayList<>();

        switch (filter) {
            case "topic": {

                // A null or empty source skips the checks and falls through to the empty result
                // list.
                if (dataSource != null && dataSource.size() != 0) {
                    // A stage filters only when its id is set and the name picked for it is not
                    // "All" in any case. The task and skill stages follow the same rule.
                    if (current_topic_id.equals("") || current_topic_name.equalsIgnoreCase("All")) {
                        return dataSource;
                    }

                    for (int i = 0; i < dataSource.size(); i++) {

                        // Keeps notes whose topic id matches exactly. For example, with
                        // current_topic_id "7" and notes with topic ids 7, 9 and 7, two notes
                        // remain.
                        if (dataSource.get(i).getTopic_id().equals(current_topic_id)) {
                            joName.add(dataSource.get(i));
                        }

                    }
                }
            }
            break;

            case "task": {

                if (dataSource != null && dataSource.size() != 0) {
                    if (current_task_id.equals("") || current_task_name.equalsIgnoreCase("All")) {
                        return dataSource;
                    }

                    for (int i = 0; i < dataSource.size(); i++) {
                        if (dataSource.get(i).getTask_id().equals(current_task_id)) {
                            joName.add(dataSource.get(i));
                        }
                    }

                }
            }
            break;

            case "skill": {
                if (dataSource != null && dataSource.size() != 0) {

                    if (current_skill_id.equals("") || current_skill_name.equalsIgnoreCase("All")) {
                        return dataSource;
                    }

                    for (int i = 0; i < dataSource.size(); i++) {

                        if (dataSource.get(i).getSkill_id().equals(current_skill_id)) {
                            joName.add(dataSource.get(i));
                        }
                    }

                }
            }
            break;

            case "search": {
                if (dataSource != null && dataSource.size() != 0) {
                    // A search box holding only blank space counts as empty, because the text is
                    // trimmed first.
                    if (etSearchNotes.getText().toString().trim().isEmpty()) {
                        return dataSource;
                    }
                    for (int i = 0; i < dataSource.size(); i++) {

                        // Matches the trimmed search text as a substring of either the title or
                        // the description, after lower-casing both sides. For example, "ess"
                        // matches the title "Essay plan".
                        if (dataSource.get(i).getTitle().toLowerCase().contains(etSearchNotes.getText().toString().trim().toLowerCase()) || dataSource.get(i).getDescription().toLowerCase().contains(etSearchNotes.getText().toString().trim().toLowerCase()))
                            joName.add(dataSource.get(i));
                    }
                }
            }
            break;
        }


        // Missing or empty sources and unknown filters give an empty list
        return joName;
    }

    /**
     * Makes one course's notes and topic lists current, builds the topic list for the note dialog
     * from Realm, clears the filter ids and finally triggers a render by clearing the search box.
     */
    private void Set_spinner_data(String course) {
        // Before the first notes have loaded there is nothing to show.
        if (gesNotes == null) {
            return;
        }
        // New lists are created on each call, so if the course has no notes, curNotes and
        // curTopics stay empty. The filter dialog then reports that no topics are available.
        dialogTopics = new ArrayList<>();
        dialogTopicids = new ArrayList<>();
        curNotes = new ArrayList<>();
        curTopics = new ArrayList<>();
        curTopicids = new ArrayList<>();

        switch (course) {
            case "AES": {
                if (aesNotes.size() != 0) {
                    if (aesNotes.size() > 1) {
                        Collections.sort(aesNotes, (note_model, note_model1) -> note_model.getTitle().compareToIgnoreCase(note_model1.getTitle()));
                    }
                    // The course list is shared, not copied, so the sort above and any later
                    // in-place sort of curNotes also reorder aesNotes.
                    curNotes = aesNotes;
                    curTopics = aesTopics;
                    curTopicids = aesTopicsids;
                } else {
                    Toast.makeText(getActivity(), "No notes created yet!", Toast.LENGTH_SHORT).show();
                }
                // The dialog topics come from every Realm topic at the student's level, whether or
                // not it has notes, and are labelled like "TOPIC 3 : Grammar", where 3 is the
                // topic's sorting value.
                for (int i = 0; i < rTopicsAES.size(); i++) {
                    r_topics topic = rTopicsAES.get(i);
                    dialogTopics.add("TOPIC " + topic.getSorting() + " : " + topic.getTitle());
                    dialogTopicids.add(topic.getId());
                }


            }
            break;
            case "GES": {
                if (gesNotes.size() != 0) {
                    if (gesNotes.size() > 1) {
                        Collections.sort(gesNotes, (note_model, note_model1) -> note_model.getTitle().compareToIgnoreCase(note_model1.getTitle()));
                    }
                    curNotes = gesNotes;
                    curTopics = gesTopics;
                    curTopicids = gesTopicsids;
                } else {
                    Toast.makeText(getActivity(), "No notes created yet!", Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < rTopicsGES.size(); i++) {
                    r_topics topic = rTopicsGES.get(i);
                    dialogTopics.add("TOPIC " + topic.getSorting() + " : " + topic.getTitle());
                    dialogTopicids.add(topic.getId());
                }
            }
            break;
        }
        // The note dialog keeps these lists, so its topic choices follow the course selected here.
        customDialog.setTopics(dialogTopics, dialogTopicids);
        // This clears all three active filter ids so a course switch or reload starts unfiltered.
        // The selected names shown in the filter dialog keep their values.
        current_topic_id = "";
        current_task_id = "";
        current_skill_id = "";
        topicFilter = "All";
        taskFilter = "All";
        skillFilter = "All";

        // Setting the text fires the TextWatcher added in setListener, which runs
        // setFilterData(0). This is how the list is redrawn after a course change or a reload.
        etSearchNotes.setText("");
    }

    /**
     * Fetches all of the student's notes, rebuilds the AES and GES note and topic lists from the
     * response, and then hands them to Set_spinner_data. It is called from init, from the pull to
     * refresh, and after each successful add, edit or delete.
     */
    private void getNoteList() {
        progDialog.ProgressDialogStart();
        swipeToRefresh.setRefreshing(false);

        // This is a GET request with the student id as a query parameter, followed by whatever
        // string preferences.getSessionGet returns.
        Json jsonObjReq = new Json(API.NOTE_LIST + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                String noteid = "", title = "", description = "", topicid = "", taskid = "", skillid = "", skill_name = "";
                // All six lists are replaced before the success flag is read. A response without
                // success therefore leaves the course lists empty, and the later Set_spinner_data
                // shows no notes.
                aesNotes = new ArrayList<>();
                gesNotes = new ArrayList<>();
                aesTopics = new ArrayList<>();
                gesTopics = new ArrayList<>();
                aesTopicsids = new ArrayList<>();
                gesTopicsids = new ArrayList<>();

                if (response.getBoolean("success")) {

                    JSONArray jsonArray = response.getJSONArray("result");

                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // checkStringIsAvailabe turns a missing key or a read error into "",
                            // so each field below is a string.
                            skillid = checkStringIsAvailabe(jsonObject, "skillid");
                            topicid = checkStringIsAvailabe(jsonObject, "topicid");
                            taskid = checkStringIsAvailabe(jsonObject, "taskid");
                            checkStringIsAvailabe(jsonObject, "studentid");
                            try {
                                if (!skillid.isEmpty()) {
                                    // Looks up the skill's title in Realm by id. An empty skill
                                    // id, an empty query result or any other failure leaves
                                    // skill_name as "".
                                    skill_name = Objects.requireNonNull(get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_skills.class, "id", skillid).get(0)).getTitle();
                                } else {
                                    skill_name = "";
                                }
                            } catch (Exception e) {
                                skill_name = "";
                            }
                            noteid = checkStringIsAvailabe(jsonObject, "id");
                            title = checkStringIsAvailabe(jsonObject, "title");
                            description = checkStringIsAvailabe(jsonObject, "description");

                            // Capitalises only the first letter and lower-cases the rest, so "mY
                            // FIRST note" becomes "My first note". An empty title makes charAt(0)
                            // throw, and the outer catch then ends parsing for the whole response.
                            title = String.valueOf(title.charAt(0)).toUpperCase() + title.substring(1).toLowerCase();
                            if (!skill_name.isEmpty()) {
                                skill_name = String.valueOf(skill_name.charAt(0)).toUpperCase() + skill_name.substring(1).toLowerCase();
                            }

                            // The note's topic and task titles come from the local Realm store by
                            // id. The topic's course id then decides which course list the note
                            // joins.
                            rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", topicid);
                            rtopic = rTopics != null ? rTopics.get(0) : new r_topics();

                            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", taskid);
                            rtask = rTasks != null ? rTasks.get(0) : new r_tasks();

                            // Notes whose topic belongs to the AES course go to the AES lists, and
                            // every other note goes to GES. This line reads aesRcourse, which init
                            // sets before the request is sent.
                            if (rtopic.getCourse_id().equals(aesRcourse.getId())) {
                                // Topics are de-duplicated by title, and each id is added only
                                // together with its title. The two lists therefore stay the same
                                // length, and each title keeps the id of the first note that
                                // brought it in.
                                if (!aesTopics.contains(rtopic.getTitle())) {
                                    aesTopics.add(rtopic.getTitle());
                                    aesTopicsids.add(rtopic.getId());
                                }
                                aesNotes.add(new Note_model(noteid, title, description, topicid, taskid, skillid, rtopic.getTitle(), rtopic.getTitle(), rtask.getTitle(), skill_name));
                            } else {
                                if (!gesTopics.contains(rtopic.getTitle())) {
                                    gesTopics.add(rtopic.getTitle());
                                    gesTopicsids.add(rtopic.getId());
                                }
                                gesNotes.add(new Note_model(noteid, title, description, topicid, taskid, skillid, rtopic.getTitle(), rtopic.getTitle(), rtask.getTitle(), skill_name));
                            }
                        }
                    }

                    // "ALL" and an empty id go at index 0 of both topic lists, after all notes are
                    // read. A pick at position 0 in the filter dialog then means all topics.
                    aesTopics.add(0, "All".toUpperCase());
                    aesTopicsids.add(0, "");
                    gesTopics.add(0, "All".toUpperCase());
                    gesTopicsids.add(0, "");
                    Set_spinner_data(curCource);
                } else {
                    Toast.makeText(getActivity(), "Notes not found", Toast.LENGTH_SHORT).show();
                }
                // This runs after either branch of the success check, so an unsuccessful response
                // still redraws the list from the emptied course lists.
                Set_spinner_data(curCource);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // On a network error the GES lists are shown, whatever curCource is. Before the first
            // successful load, Set_spinner_data returns at once because gesNotes is still null.
            Set_spinner_data("GES");
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads a key as a string and returns "" when the key is absent or reading it throws, so
     * callers never get null from a missing field.
     */
    private String checkStringIsAvailabe(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the edited fields to the same endpoint that Add_Note uses. The body differs only by
     * the added noteid key. On success it closes the dialog and reloads the whole list, and on an
     * unsuccessful reply it shows the server's message if one is present.
     */
    private void Edit_Note(String description, String title, String noteId, String skill_id, String topic_id, String task_id, Dialog dialog) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                // accumulate on a key that has no value yet simply stores the value, so each key
                // here ends up with one plain value.
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("skillid", skill_id);
                jsonObject.accumulate("topicid", topic_id);
                jsonObject.accumulate("taskid", task_id);
                jsonObject.accumulate("title", title);
                jsonObject.accumulate("description", description);
                jsonObject.accumulate("noteid", noteId);

                // The body is posted after preferences.getSessionPost has processed it. The
                // success and error listeners both stop the progress dialog started above.
                Json jsonObjReq = new Json(API.ADD_NOTE, preferences.getSessionPost(jsonObject), jsonObject1 -> {
                    progDialog.ProgressDialogStop();
                    try {
                        // A reply without a success key, or with success false and no message, is
                        // ignored after the progress dialog is stopped, and the edit dialog stays
                        // open.
                        if (jsonObject1.has("success") && jsonObject1.getBoolean("success")) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Note updated successfully", Toast.LENGTH_SHORT).show();
                            getNoteList();
                        } else {
                            if (jsonObject1.has("message") && !jsonObject1.getBoolean("success")) {
                                Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, volleyError -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Creates a note from the dialog fields for the student in preferences. It works like
     * Edit_Note, except that there is no noteid in the body and the success message is different.
     */
    private void Add_Note(String description, String title, String skill_id, String topic_id, String task_id, Dialog dialog) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("skillid", skill_id);
                jsonObject.accumulate("topicid", topic_id);
                jsonObject.accumulate("taskid", task_id);
                jsonObject.accumulate("title", title);
                jsonObject.accumulate("description", description);

                Json jsonObjReq = new Json(API.ADD_NOTE, preferences.getSessionPost(jsonObject), jsonObject1 -> {
                    progDialog.ProgressDialogStop();
                    try {
                        if (jsonObject1.has("success") && jsonObject1.getBoolean("success")) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Note added successfully", Toast.LENGTH_SHORT).show();
                            getNoteList();
                        } else {
                            if (jsonObject1.has("message") && !jsonObject1.getBoolean("success")) {
                                Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, volleyError -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Deletes one note with a GET request that has the student id and note id in the query. The
     * reply body is only logged. The success toast and the reload follow for every response this
     * listener receives.
     */
    private void Delete_Note(String noteId) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            Json jsonObjReq = new Json(API.DELETE_NOTE + "?student_id=" + preferences.getStringData("student_id") + "&noteid=" + noteId + preferences.getSessionGet(), response -> {
                progDialog.ProgressDialogStop();
                Timber.d("" + response);
                Toast.makeText(getActivity(), "Note deleted successfully", Toast.LENGTH_SHORT).show();

                getNoteList();
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    progDialog.ProgressDialogStop();
                    Timber.d(e);
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /* Filter Options */
    private void resetFilterTitle() {

        // These title strings are not read anywhere in the code shown here. The active filters are
        // the current_* ids and names.
        topicFilter = "";
        taskFilter = "";
        skillFilter = "";
    }

    /**
     * Builds the full-screen filter popup, which has three expandable lists for topic, task and
     * skill. Each pick or clear is applied only when the slide-out animation ends: the matching id
     * and name are updated, the list is re-filtered from curNotes, and the popup is dismissed. The
     * choices persist in fields between openings.
     */
    private void openFilterDialog() {
        // The popup uses a full-screen theme, and its window background is made transparent just
        // before it is shown.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_filter_notes);
        RelativeLayout relSelectedFilterNotes = dialog.findViewById(R.id.relSelectedFilterNotes);
        LinearLayout linMainFilter = dialog.findViewById(R.id.linMainFilter);
        LinearLayout linTopicListNotesFilter = dialog.findViewById(R.id.linTopicListNotesFilter);
        LinearLayout linTaskListNotesFilter = dialog.findViewById(R.id.linTaskListNotesFilter);
        LinearLayout linSkillListNotesFilter = dialog.findViewById(R.id.linSkillListNotesFilter);
        LinearLayout linTopic = dialog.findViewById(R.id.linTopic);
        LinearLayout linTask = dialog.findViewById(R.id.linTask);
        LinearLayout linSkill = dialog.findViewById(R.id.linSkill);
        AppCompatImageView ivClosePopup = dialog.findViewById(R.id.ivClosePopupFilter);
        AppCompatImageView ivTopicList = dialog.findViewById(R.id.ivTopicList);
        AppCompatImageView ivTaskList = dialog.findViewById(R.id.ivTaskList);
        AppCompatImageView ivSkillList = dialog.findViewById(R.id.ivSkillList);
        AppCompatImageView ivCloseSelectedTopic = dialog.findViewById(R.id.ivCloseSelectedTopicFilterNote);
        AppCompatImageView ivCloseSelectedTask = dialog.findViewById(R.id.ivCloseSelectedTaskFilterNote);
        AppCompatImageView ivCloseSelectedSkill = dialog.findViewById(R.id.ivCloseSelectedSkillFilterNote);
        RecyclerView rvTopicList = dialog.findViewById(R.id.rvTopicList);
        RecyclerView rvTaskList = dialog.findViewById(R.id.rvTaskList);
        RecyclerView rvSkillList = dialog.findViewById(R.id.rvSkillList);

        AppCompatTextView tvSelectedTopic = dialog.findViewById(R.id.tvSelectedTopicFilterNote);
        AppCompatTextView tvSelectedTask = dialog.findViewById(R.id.tvSelectedTaskFilterNote);
        AppCompatTextView tvSelectedSkill = dialog.findViewById(R.id.tvSelectedSkillFilterNote);

        RelativeLayout relTopic = dialog.findViewById(R.id.RelTopic);
        RelativeLayout relTask = dialog.findViewById(R.id.RelTask);
        RelativeLayout relSkill = dialog.findViewById(R.id.RelSkill);

        // Tapping a whole header row does the same thing as tapping its arrow icon.
        relTopic.setOnClickListener(v -> ivTopicList.performClick());

        relTask.setOnClickListener(v -> ivTaskList.performClick());

        relSkill.setOnClickListener(v -> ivSkillList.performClick());

        rvTopicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSkillList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Slides the panel in when the popup opens. The animation is cleared when it ends, so the
        // panel stays in its final layout position.
        final Animation animationSlideNavListIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_left);
        animationSlideNavListIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linMainFilter.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linMainFilter.startAnimation(animationSlideNavListIn);

        // When the popup reopens, each list that already has a picked name is expanded and shown
        // in the selected-filters area, including a picked "ALL".
        if (!current_topic_name.equalsIgnoreCase("")) {
            linTopicListNotesFilter.setVisibility(View.VISIBLE);
            relSelectedFilterNotes.setVisibility(View.VISIBLE);

            linTopic.setVisibility(View.VISIBLE);

            tvSelectedTopic.setText(current_topic_name);
        }

        if (!current_task_name.equalsIgnoreCase("")) {
            linTaskListNotesFilter.setVisibility(View.VISIBLE);
            relSelectedFilterNotes.setVisibility(View.VISIBLE);

            linTask.setVisibility(View.VISIBLE);

            tvSelectedTask.setText(current_task_name);
        }

        if (!current_skill_name.equalsIgnoreCase("")) {
            linSkillListNotesFilter.setVisibility(View.VISIBLE);
            relSelectedFilterNotes.setVisibility(View.VISIBLE);

            linSkill.setVisibility(View.VISIBLE);

            tvSelectedSkill.setText(current_skill_name);
        }

        // The adapter gets the current course's topic titles and the currently picked name. The
        // callback returns the tapped position, which indexes both curTopics and curTopicids.
        if (curTopics != null && curTopics.size() != 0) {
            rvTopicList.setAdapter(topicListNotesFilterAdapter = new TopicListNotesFilterAdapter(getActivity(), curTopics, current_topic_name, position -> {
                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A real topic sets the topic filter and rebuilds the task list from that
                        // topic's Realm tasks. Tasks are de-duplicated by title, and "ALL" is
                        // added at index 0. The task and skill picks are left as they are.
                        if (position != 0) {
                            current_topic_name = curTopics.get(position);
                            current_topic_id = curTopicids.get(position);

                            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", current_topic_id);
                            taskList = new ArrayList<>();
                            taskidsList = new ArrayList<>();
                            for (int i = 0; i < rTasks.size(); i++) {
                                r_tasks task = rTasks.get(i);
                                if (!taskList.contains(task.getTitle())) {
                                    taskList.add(task.getTitle());
                                    taskidsList.add(task.getId());
                                }
                            }

                            taskList.add(0, "All".toUpperCase());
                            taskidsList.add(0, "");
                        } else {
                            // Picking "ALL" stores the name "ALL", clears the topic id and reduces
                            // the task list to the single "ALL" entry.
                            current_topic_name = curTopics.get(position);
                            taskList = new ArrayList<>();
                            taskidsList = new ArrayList<>();

                            taskList.add(0, "All".toUpperCase());
                            taskidsList.add(0, "");

                            current_topic_id = "";
                        }
                        // The filter is reapplied from the start before the popup closes, so the
                        // list on screen already reflects the new pick.
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);
            }));
        } else {
            Toast.makeText(getActivity(), "Topics not available", Toast.LENGTH_SHORT).show();
        }

        //Task filter list
        if (taskList != null && taskList.size() != 0) {
            // taskList is only built by a topic pick and stays a field, so it is null, and this
            // toast shows, until a topic has been picked once in this fragment.
            rvTaskList.setAdapter(taskListNotesFilterAdapter = new TopicListNotesFilterAdapter(getActivity(), taskList, current_task_name, position -> {
                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Position 0 is "ALL", which stores that name and clears the id. Any other
                        // position takes the id at the same index in taskidsList.
                        if (position != 0) {
                            current_task_id = taskidsList.get(position);
                            current_task_name = taskList.get(position);
                        } else {
                            current_task_id = "";
                            current_task_name = taskList.get(position);
                        }
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);
            }));

        } else {
            Toast.makeText(getActivity(), "Tasks not available", Toast.LENGTH_SHORT).show();
        }

        //Skill filter list
        if (skills != null && skills.size() != 0) {
            // The skill list comes from init and does not depend on the picked topic or task.
            // Position 0 is "ALL", and any other position maps into skillsids at the same index.
            rvSkillList.setAdapter(skillListNotesFilterAdapter = new TopicListNotesFilterAdapter(getActivity(), skills, current_skill_name, position -> {

                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (position != 0) {
                            current_skill_id = skillsids.get(position);
                            current_skill_name = skills.get(position);
                        } else {
                            current_skill_id = "";
                            current_skill_name = skills.get(position);
                        }
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);
            }));

        } else {
            Toast.makeText(getActivity(), "Skills not available...", Toast.LENGTH_SHORT).show();
        }

        // The arrow icons only show or hide their lists. Topics can always be opened, tasks need a
        // topic name, and skills need a task name.
        ivTopicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linTopicListNotesFilter.getVisibility() == View.VISIBLE) {
                    linTopicListNotesFilter.setVisibility(View.GONE);
                } else {
                    linTopicListNotesFilter.setVisibility(View.VISIBLE);
                }

            }
        });

        ivTaskList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!current_topic_name.equalsIgnoreCase("")) {
                    if (linTaskListNotesFilter.getVisibility() == View.VISIBLE) {
                        linTaskListNotesFilter.setVisibility(View.GONE);
                    } else {
                        linTaskListNotesFilter.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "First select the topic...", Toast.LENGTH_SHORT).show();
                }


            }
        });

        ivSkillList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!current_task_name.equalsIgnoreCase("")) {
                    if (linSkillListNotesFilter.getVisibility() == View.VISIBLE) {
                        linSkillListNotesFilter.setVisibility(View.GONE);
                    } else {
                        linSkillListNotesFilter.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "First select the task...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each close icon on a selected filter clears both its id and its name, which removes that
        // stage and hides its row the next time the popup opens. It then re-filters and dismisses
        // after the slide-out animation.
        ivCloseSelectedTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        current_topic_id = "";
                        current_topic_name = "";
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);

            }
        });

        ivCloseSelectedTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        current_task_id = "";
                        current_task_name = "";
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);
            }
        });

        ivCloseSelectedSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        current_skill_id = "";
                        current_skill_name = "";
                        setFilterData(0);
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);
            }
        });

        // Closing the popup only animates it away and leaves every filter as it is.
        ivClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animationSlideNavListOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_left);
                animationSlideNavListOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        linMainFilter.clearAnimation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linMainFilter.startAnimation(animationSlideNavListOut);


            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Checks the three permissions asked for together and, if all are granted, builds and shares a
     * PDF of tempNotes. Otherwise it requests them with code 100, and onRequestPermissionsResult
     * retries the share by clicking linShareNotes again.
     */
    private void allowPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permission = true;

            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // Only the filtered notes on screen are shared. If there are none, the user gets a
                // toast and no file is created.
                if (tempNotes != null && tempNotes.size() > 0) {

                    createPdf();

                } else {
                    Toast.makeText(getActivity(), "You don't have any notes to share.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The request code 100 is the one that onRequestPermissionsResult checks.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Writes tempNotes to a timestamped CSV file with Topic, Title and Description columns on a
     * worker thread, then shares the file through a Handler. mkdir only creates the last folder of
     * the path, so the parent folder must already exist.
     */
    public void exportEmailInCSV() throws IOException {
        File direct = new File(Environment.getExternalStorageDirectory() + "/.IEUK/Notes");

        boolean isSuccess = false;
        if (!direct.exists()) {
            isSuccess = direct.mkdir();
        }
        System.out.println("" + isSuccess);

        // The file name uses the current time in whole seconds. For example, 1234567 milliseconds
        // gives "Notes1234.csv", so two exports in the same second would use the same name.
        String csv = direct.toString() + "/Notes" + (System.currentTimeMillis() / 1000) + ".csv";
        getString(R.string.app_name);

        progDialog.ProgressDialogStart();

        //Shares the file on the main thread once it has been written
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                shareFile(csv);
                progDialog.ProgressDialogStop();
            }
        };


        // Writing happens off the calling thread. The message sent below makes handleMessage run
        // on the Looper of the thread that created the Handler.
        new Thread() {
            public void run() {
                try {
                    FileWriter fw = new FileWriter(csv);

                    // Each row, including the header, ends with a comma before the newline. Values
                    // are written exactly as stored, with no quoting.
                    fw.append("Topic");
                    fw.append(',');

                    fw.append("Title");
                    fw.append(',');

                    fw.append("Description");
                    fw.append(',');

                    fw.append('\n');

                    if (tempNotes != null && tempNotes.size() > 0) {
                        for (int j = 0; j < tempNotes.size(); j++) {
                            fw.append(tempNotes.get(j).getTopic_name());
                            fw.append(',');

                            fw.append(tempNotes.get(j).getTitle());
                            fw.append(',');

                            fw.append(tempNotes.get(j).getDescription());
                            fw.append(',');

                            fw.append('\n');
                        }
                    }

                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even if writing failed, and the exception is only logged.
                // shareFile then skips the share if the file does not exist.
                handler.sendEmptyMessage(0);

                progDialog.ProgressDialogStop();
            }
        }.start();
    }

    private void shareFile(String csv) {
        File csvFileS = new File(csv);
        Intent share = new Intent(Intent.ACTION_SEND);
        File csvFile = new File(csv);

        if (csvFile.exists()) {
            share.setType(csv.endsWith(".pdf") ? "application/pdf" : "text/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + csv));
            share.putExtra(Intent.EXTRA_SUBJECT, "File Share: " + csvFileS.getName());
            share.putExtra(Intent.EXTRA_TEXT, "Vocabulary File Share: " + csvFileS.getName());
            startActivity(Intent.createChooser(share, csvFileS.getName()));
        }
    }

    /**
     * Handles only request code 100. Checking that there are more than two results makes sure that
     * all three indexes exist before they are read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // When all three permissions are granted, clicking the share row again runs
                // allowPermission, which now passes and builds the PDF.
                linShareNotes.performClick();
            } else {
                // If the system would still show a rationale for any of the three permissions,
                // they are requested again. Otherwise the user is sent to an alert that opens the
                // app's settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    showPermissionsAlert();
                }
            }
        }
    }

    /**
     * The OK button opens the app's settings screen through CameraUtils, where the permissions can
     * be granted by hand.
     */
    private void showPermissionsAlert() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Permissions required!")
                .setMessage("Sharing vocabulary needs storage permission, please. Grant them in settings.")
                .setPositiveButton("OK", (dialog, which) -> CameraUtils.openSettings(getActivity()));

        builder.show();
    }

    /**
     * Builds a landscape A4 PDF on the calling thread with one table row per note in tempNotes,
     * then shares it. The Handler is created here, so when the call comes from a click, shareFile
     * runs on the main thread after this method returns and the document is closed.
     */
    private void createPdf() {
        progDialog.ProgressDialogStart();

        File direct = new File(Environment.getExternalStorageDirectory() + "/.IEUK/Notes");

        boolean isSuccess = false;
        // mkdirs creates the .IEUK folder too; its result is printed but not checked.
        if (!direct.exists()) {
            isSuccess = direct.mkdirs();
        }
        System.out.println("" + isSuccess);

        // Uses the same naming as the CSV export, with the epoch time in seconds, so 1234567
        // milliseconds gives "Notes1234.pdf". Because the name ends in .pdf, shareFile sends it as
        // application/pdf.
        String pdf = direct.toString() + "/Notes" + (System.currentTimeMillis() / 1000) + ".pdf";

        //Shares the file on the main thread once it has been written
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                shareFile(pdf);
                progDialog.ProgressDialogStop();
            }
        };

        PdfWriter pdfWriter = null;
        try {
            // If the file cannot be opened for writing, the progress dialog is stopped and nothing
            // is shared.
            pdfWriter = new PdfWriter(pdf);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progDialog.ProgressDialogStop();
            return;
        }
        PdfDocument pdfDocument = new PdfDocument(pdfWriter);

        // Rotating A4 gives a landscape page, which leaves more room for the description column,
        // with 20-point margins on each side.
        Document document = new Document(pdfDocument, PageSize.A4.rotate());
        document.setMargins(20, 20, 20, 20);

        PdfFont unicodeFont = null, font = null;
        try {

            // The body font is loaded from the assets path with Identity-H encoding so text in any
            // script in the font can be written. The headers use the built-in Helvetica-Bold. If
            // loading throws, the fonts stay null.
            unicodeFont = PdfFontFactory.createFont(FontProgramFactory.createFont("assets/unicode_font.ttf"), PdfEncodings.IDENTITY_H);

            font = PdfFontFactory.createFont("Helvetica-Bold");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Three equal relative widths of 4 each, spread over 100 percent of the page width, give
        // each column one third of the width.
        Table table = new Table(new float[]{4, 4, 4});
        table.setWidth(UnitValue.createPercentValue(100));

        table.addHeaderCell(new Cell().add(new Paragraph("Topic").setFont(font)));
        table.addHeaderCell(new Cell().add(new Paragraph("Title").setFont(font)));
        table.addHeaderCell(new Cell().add(new Paragraph("Description").setFont(font)));

        // Each note adds three cells in column order: topic name, title and description.
        if (tempNotes != null && tempNotes.size() > 0) {
            for (int j = 0; j < tempNotes.size(); j++) {

                table.addCell(new Cell().add(new Paragraph(tempNotes.get(j).getTopic_name()).setFont(unicodeFont)));
                table.addCell(new Cell().add(new Paragraph(tempNotes.get(j).getTitle()).setFont(unicodeFont)));
                table.addCell(new Cell().add(new Paragraph(tempNotes.get(j).getDescription()).setFont(unicodeFont)));


            }
        }

        document.add(table);
        // Closing the document writes it out and closes the file. This must happen before the
        // share message is handled, so the shared file is complete.
        document.close();


        // The share runs when this message is handled, which is after this method returns. The
        // progress dialog is stopped here and again in handleMessage.
        handler.sendEmptyMessage(0);

        progDialog.ProgressDialogStop();
    }

}
