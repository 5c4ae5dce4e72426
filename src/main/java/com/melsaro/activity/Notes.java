/*
 * Shows the signed-in student's notes from the server, split into AES and GES course tabs, and
 * lets the student narrow them by topic, task, skill and free-text search, and add, edit or delete
 * notes through dialogs. onCreate reads courses, skills and topics from the local Realm store,
 * wires the pickers and tabs, and starts getNoteList. The response sorts each note into the AES or
 * GES lists by its topic's course id, and Set_spinner_data then points the shared cur* fields at
 * the active tab's lists and clears every filter. setFilterData runs the filters in a fixed chain
 * over curNotes and binds a new adapter. Add, edit and delete each send a request and, on success,
 * call getNoteList again, so the whole list is rebuilt from the server.
 */
package com.melsaro.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.Edit_note;
import com.melsaro.R;
import com.melsaro.adapter.Notes_Adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Note_model;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_skills;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Notes extends AppCompatActivity {
    LinearLayout topic_spinner_lin, task_spinner_lin, subject_spinner_lin;
    RealmResults<r_skills> rSkills;
    RealmResults<r_topics> rTopics, rTopicsGES, rTopicsAES;
    RealmResults<r_tasks> rTasks;
    /**
     * skills and skillsids are parallel lists with the same index for a title and its id; index 0
     * holds "ALL" with an empty id, inserted in onCreate, so picker position 0 means no skill
     * filter.
     */
    ArrayList<String> skills, skillsids, taskList, taskidsList;
    /**
     * Same skill titles and ids as skills/skillsids but without the "ALL" entry; these go to the
     * note dialog, where a real skill must be chosen.
     */
    ArrayList<String> skillsNotes, skillsidsNotes;
    RelativeLayout gray_aes, gray_ges, purple_aes, purple_ges, aes, ges;
    ImageView search_icon_img, plus;
    ProgDialog progDialog;
    RealmResults<r_course> rCourse;
    EditText search_edt;
    Note_model selectedNote;
    CustomDialog customDialog;
    Preferences preferences;
    TextView topic_txt, task_txt, subject_txt;
    ArrayList<String> dialogTopics, dialogTopicids;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    RecyclerView notes_items_recycler;
    RelativeLayout no_record_found;
    /**
     * An empty string means the matching filter level is off; the topic id is set only from the
     * topic picker, and all three are cleared by Set_spinner_data.
     */
    String current_topic_id = "", current_task_id = "", current_skill_id = "";
    /**
     * aesNotes and gesNotes are rebuilt on each fetch, curNotes is assigned the active tab's list
     * by reference (not a copy), and tempNotes holds the output of each filter stage and finally
     * the list bound to the adapter.
     */
    ArrayList<Note_model> aesNotes, gesNotes, curNotes, tempNotes;
    ConnectionDetector connectionDetector;
    /**
     * Parallel title and id lists of topics that have at least one note; after a successful fetch
     * index 0 is "ALL" with an empty id.
     */
    ArrayList<String> aesTopics, gesTopics, curTopics;
    ArrayList<String> aesTopicsids, gesTopicsids, curTopicids;
    /**
     * Starts as "GES" to match the initial tab highlight set in onCreate; it selects which lists
     * Set_spinner_data uses and is passed to the note dialog.
     */
    String curCource = "GES";
    /**
     * Scratch topic and task records reused while parsing each note in getNoteList.
     */
    r_topics rtopic;
    r_tasks rtask;
    r_course gesRcourse, aesRcourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        //force the English (left-to-right) layout direction
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        customDialog = new CustomDialog(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        connectionDetector = new ConnectionDetector(this);
        no_record_found = findViewById(R.id.no_record_found);
        topic_spinner_lin = findViewById(R.id.topic_spinner_lin);
        task_spinner_lin = findViewById(R.id.task_spinner_lin);
        subject_spinner_lin = findViewById(R.id.subject_spinner_lin);
        topic_txt = findViewById(R.id.topic_txt);
        task_txt = findViewById(R.id.task_txt);
        subject_txt = findViewById(R.id.subject_txt);
        search_edt = findViewById(R.id.search_edt_note);
        plus = findViewById(R.id.plus);
        search_icon_img = findViewById(R.id.search_icon_img_note);
        notes_items_recycler = findViewById(R.id.notes_recycler);
        gray_aes = findViewById(R.id.aes_gray);
        gray_ges = findViewById(R.id.ges_gray);
        purple_aes = findViewById(R.id.aes_purple);
        purple_ges = findViewById(R.id.ges_purple);
        aes = findViewById(R.id.aes);
        ges = findViewById(R.id.ges);
        topic_txt.setSelected(true);
        task_txt.setSelected(true);
        subject_txt.setSelected(true);
        // Scans every stored course and keeps the records titled exactly "AES" and "GES"; other
        // titles are ignored, and if a title occurs twice the later record wins.
        rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
        if (rCourse.size() != 0) {
            for (int u = 0; u < rCourse.size(); u++) {
                if (rCourse.get(u).getTitle().equals("AES")) {
                    aesRcourse = rCourse.get(u);
                } else if (rCourse.get(u).getTitle().equals("GES")) {
                    gesRcourse = rCourse.get(u);
                }
            }
        }
        skills = new ArrayList<>();
        skillsids = new ArrayList<>();
        skillsNotes = new ArrayList<>();
        skillsidsNotes = new ArrayList<>();
        // Each skill title is upper-cased and added to both list pairs at the same index as its
        // id.
        rSkills = get_cource_level_topic_task.getDatafromDb(r_skills.class);
        if (rSkills.size() != 0) {
            for (int i = 0; i < rSkills.size(); i++) {
                skillsNotes.add(rSkills.get(i).getTitle().toUpperCase());
                skillsidsNotes.add(rSkills.get(i).getId());
                skills.add(rSkills.get(i).getTitle().toUpperCase());
                skillsids.add(rSkills.get(i).getId());
            }
        }
        customDialog.setSkills(skillsNotes, skillsidsNotes);
        skills.add(0, "All".toUpperCase());
        skillsids.add(0, "");
        // Topics for each course are looked up by course_id, which needs both course records found
        // by the loop above.
        rTopicsGES = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "course_id", gesRcourse.getId());
        rTopicsAES = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "course_id", aesRcourse.getId());
        // The fetch is asynchronous; aesNotes, gesNotes and the topic lists stay null until a
        // response arrives.
        getNoteList();
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke reruns the whole chain from stage 0, so the search text is
                // combined with the current topic, task and skill choices.
                setFilterData(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        topic_spinner_lin.setOnClickListener(view -> {
            if (curTopics != null && curTopics.size() != 0) {
                // The callback receives the position picked in curTopics; position 0 is the "ALL"
                // entry.
                customDialog.openListDialog("SELECT TOPIC", curTopics, topic_txt, R.color.dark_red, pos -> {
                    // The task lists are rebuilt on every topic pick, so the task picker only
                    // offers tasks of the chosen topic.
                    taskList = new ArrayList<>();
                    taskidsList = new ArrayList<>();
                    if (pos != 0) {
                        current_topic_id = curTopicids.get(pos);
                        rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", current_topic_id);
                        for (int i = 0; i < rTasks.size(); i++) {
                            r_tasks rtasks = rTasks.get(i);
                            // Tasks are de-duplicated by upper-cased title: if two tasks are
                            // titled "Essay" and "essay", only the first one's id is kept.
                            if (!taskList.contains(rtasks.getTitle().toUpperCase())) {
                                taskList.add(rtasks.getTitle().toUpperCase());
                                taskidsList.add(rtasks.getId());
                            }
                        }
                        // "ALL" is inserted at index 0 after the loop, shifting real tasks by one
                        // so dialog positions line up with ids; with tasks [A, B] the list becomes
                        // [ALL, A, B] and picking position 2 gives B's id.
                        taskList.add(0, "All".toUpperCase());
                        taskidsList.add(0, "");
                        // current_task_id keeps its previous value here, but the task filter also
                        // requires task_txt not to read "ALL", so setting this label turns the
                        // task filter off.
                        task_txt.setText("All".toUpperCase());
                    } else {
                        taskList.add(0, "All".toUpperCase());
                        taskidsList.add(0, "");
                        current_topic_id = "";
                        task_txt.setText("All".toUpperCase());
                    }
                    setFilterData(0);
                });
            } else {
                Toast.makeText(Notes.this, "Topics not available", Toast.LENGTH_SHORT).show();
            }
        });
        task_spinner_lin.setOnClickListener(view -> {
            // A non-empty current_topic_id is only set inside the topic callback, right after
            // taskList is created, so this check also ensures taskList exists.
            if (!current_topic_id.equals("")) {
                if (taskList.size() != 0) {
                    customDialog.openListDialog("SELECT TASK", taskList, task_txt, R.color.dark_red, pos -> {
                        if (pos != 0) {
                            current_task_id = taskidsList.get(pos);
                        } else {
                            current_task_id = "";
                        }
                        setFilterData(0);
                    });
                } else {
                    Toast.makeText(Notes.this, "Tasks not available...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Notes.this, "First select the topic...", Toast.LENGTH_SHORT).show();
            }
        });
        subject_spinner_lin.setOnClickListener(view -> {
            if (skills != null && skills.size() != 0) {
                // skills starts with "ALL", so position 0 clears the skill filter and any other
                // position maps to the id at the same index.
                customDialog.openListDialog("SELECT SKILL", skills, subject_txt, R.color.dark_red, pos -> {
                    if (pos != 0) {
                        current_skill_id = skillsids.get(pos);
                    } else {
                        current_skill_id = "";
                    }
                    setFilterData(0);
                });
            } else {
                Toast.makeText(Notes.this, "Skills not available...", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the dialog in add mode with no note; the callback drops the type and note id and
        // passes the dialog on to Add_Note, which dismisses it only after a successful reply.
        plus.setOnClickListener(view -> customDialog.show_NoteDialog("Add_Note", null,
                (type, description, title, noteid, skill_id, topic_id, task_id, dialog)
                        -> Add_Note(description, title, skill_id, topic_id, task_id, dialog), curCource, R.color.dark_red));
        // Initial highlight: purple GES and gray AES visible, matching curCource = "GES".
        purple_aes.setVisibility(View.GONE);
        gray_ges.setVisibility(View.GONE);
        gray_aes.setVisibility(View.VISIBLE);
        purple_ges.setVisibility(View.VISIBLE);
        aes.setOnClickListener(view -> {
            purple_aes.setVisibility(View.VISIBLE);
            gray_ges.setVisibility(View.VISIBLE);
            gray_aes.setVisibility(View.GONE);
            purple_ges.setVisibility(View.GONE);
            // curCource is set before Set_spinner_data so that method, later refetches and the
            // note dialog all use the new tab.
            curCource = "AES";
            Set_spinner_data("AES");
            resetFilterTitle();
        });
        ges.setOnClickListener(view -> {
            purple_aes.setVisibility(View.GONE);
            gray_ges.setVisibility(View.GONE);
            gray_aes.setVisibility(View.VISIBLE);
            purple_ges.setVisibility(View.VISIBLE);
            curCource = "GES";
            Set_spinner_data("GES");
            resetFilterTitle();
        });
    }

    // Applies the topic, task, skill and search filters in turn, then shows the result
    private void setFilterData(int submodule) {
        // Each stage reads tempNotes from the previous one and calls the next, stopping at stage
        // 4; stage 0 starts from curNotes, so filters are always applied to the full tab list.
        // Example: with a topic chosen and search text "verb", stage 0 keeps that topic's notes,
        // stages 1 and 2 pass them through, and stage 3 keeps those whose title or description
        // contains "verb".
        switch (submodule) {
            case 0:
                tempNotes = getFilteredNotes("topic", curNotes);
                setFilterData(1);
                break;
            case 1:
                tempNotes = getFilteredNotes("task", tempNotes);
                setFilterData(2);
                break;
            case 2:
                tempNotes = getFilteredNotes("skill", tempNotes);
                setFilterData(3);
                break;
            case 3:
                tempNotes = getFilteredNotes("search", tempNotes);
                setFilterData(4);
                break;
            case 4:
                // Titles are sorted case-insensitively, so "apple" comes before "Banana".
                if (tempNotes.size() != 0 && tempNotes.size() > 1) {
                    Collections.sort(tempNotes, (note_model, t1) -> note_model.getTitle().compareToIgnoreCase(t1.getTitle()));
                }
                if (tempNotes.size() == 0) {
                    no_record_found.setVisibility(View.VISIBLE);
                } else {
                    no_record_found.setVisibility(View.GONE);
                }
                // A new adapter is built for every filter run; its callbacks handle edit, delete
                // and view actions on a row.
                notes_items_recycler.setAdapter(new Notes_Adapter(this, tempNotes, new Edit_note() {
                    @Override
                    public void edit_note(Note_model viewholder) {
                        // The tapped note is kept and shown in edit mode; the callback forwards
                        // its note id to Edit_Note along with the dialog.
                        selectedNote = viewholder;
                        customDialog.show_NoteDialog("Edit_Note", selectedNote,
                                (type, description, title, noteid, skill_id, topic_id, task_id, dialog)
                                        -> Edit_Note(description, title, noteid, skill_id, topic_id, task_id, dialog), curCource, R.color.dark_red);
                    }

                    @Override
                    public void delete_note(Note_model noteModel) {
                        // setCancelable(false) means the dialog only closes through one of its two
                        // buttons.
                        new MaterialAlertDialogBuilder(Notes.this)
                                .setTitle("Delete Note...")
                                .setCancelable(false)
                                .setMessage("Are you sure you want to delete this note?")
                                .setNegativeButton(getResources().getString(R.string.yes),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            // Checks connectivity before deleting; Delete_Note
                                            // repeats the same check.
                                            if (connectionDetector.isNetworkAvailable()) {
                                                Delete_Note(noteModel.getNote_id());
                                            } else {
                                                connectionDetector.error_Dialog();
                                            }
                                        }).setPositiveButton(getResources().getString(R.string.cancel),
                                        (dialog, which) -> dialog.dismiss()
                                ).create().show();
                    }

                    // Viewing a description takes no action in this screen.
                    @Override
                    public void view_description(Note_model noteModel) {

                    }
                }));
                notes_items_recycler.setLayoutManager(new LinearLayoutManager(Notes.this, LinearLayoutManager.VERTICAL, false));
                break;
        }
    }

    /**
     * Rebuilds the state for one tab: points the cur* lists at that tab's notes and topics, gives
     * the note dialog every topic of the course, clears the filter ids and labels, and empties the
     * search box.
     */
    private void Set_spinner_data(String tab) {
        dialogTopics = new ArrayList<>();
        dialogTopicids = new ArrayList<>();
        // Fresh empty lists mean a tab with no notes shows an empty list, and its topic picker
        // shows "Topics not available".
        curNotes = new ArrayList<>();
        curTopics = new ArrayList<>();
        curTopicids = new ArrayList<>();
        switch (tab) {
            case "AES":
                if (aesNotes.size() != 0) {
                    if (aesNotes.size() > 1) {
                        Collections.sort(aesNotes, (note_model, t1) -> note_model.getTitle().compareToIgnoreCase(t1.getTitle()));
                    }
                    // Assigned by reference, so the sort above and later filters work on aesNotes
                    // itself.
                    curNotes = aesNotes;
                    curTopics = aesTopics;
                    curTopicids = aesTopicsids;
                } else {
                    Toast.makeText(Notes.this, "No notes created yet!", Toast.LENGTH_SHORT).show();
                }
                // The dialog gets every AES topic in the local store, not just topics with notes,
                // so a new note can use any topic of the course.
                for (int i = 0; i < rTopicsAES.size(); i++) {
                    r_topics rTopic = rTopicsAES.get(i);
                    dialogTopics.add(rTopic.getTitle().toUpperCase());
                    dialogTopicids.add(rTopic.getId());
                }
                break;
            case "GES":
                if (gesNotes.size() != 0) {
                    if (gesNotes.size() > 1) {
                        Collections.sort(gesNotes, (note_model, t1) -> note_model.getTitle().compareToIgnoreCase(t1.getTitle()));
                    }
                    curNotes = gesNotes;
                    curTopics = gesTopics;
                    curTopicids = gesTopicsids;
                } else {
                    Toast.makeText(Notes.this, "No notes created yet!", Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < rTopicsGES.size(); i++) {
                    r_topics rTopic = rTopicsGES.get(i);
                    dialogTopics.add(Objects.requireNonNull(rTopic).getTitle().toUpperCase());
                    dialogTopicids.add(rTopic.getId());
                }
                break;
        }
        // These topic lists feed the add and edit dialogs, replacing those of the previous tab.
        customDialog.setTopics(dialogTopics, dialogTopicids);
        current_topic_id = "";
        current_task_id = "";
        current_skill_id = "";
        resetFilterTitle();
        // Setting the text fires the search TextWatcher, which calls setFilterData(0); this is the
        // step that redraws the list with the cleared filters.
        search_edt.setText("");
    }

    private void getNoteList() {
        progDialog.ProgressDialogStart();
        // GET request whose query holds the student id followed by the session suffix from
        // Preferences.
        Json jsonObjReq = new Json(API.NOTE_LIST + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(response.toString());
                    try {
                        // All six lists are recreated before the success flag is checked, so a
                        // failed reply leaves every tab empty rather than showing older data.
                        aesNotes = new ArrayList<>();
                        gesNotes = new ArrayList<>();
                        aesTopics = new ArrayList<>();
                        gesTopics = new ArrayList<>();
                        aesTopicsids = new ArrayList<>();
                        gesTopicsids = new ArrayList<>();
                        // getBoolean throws if "success" is missing; the outer catch then shows
                        // "Please try again".
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each note is parsed in its own try, so one bad entry, such
                                    // as an empty title where charAt(0) throws, is skipped and the
                                    // remaining notes still load.
                                    try {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String skillid = checkStringIsAvailabe(obj, "skillid");
                                    String topicid = checkStringIsAvailabe(obj, "topicid");
                                    String taskid = checkStringIsAvailabe(obj, "taskid");
                                    checkStringIsAvailabe(obj, "studentid");
                                    // An empty skill id gives an empty skill name; otherwise the
                                    // title of the first local skill with that id is used.
                                    String skill = skillid.isEmpty() ? "" : Objects.requireNonNull(get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_skills.class, "id", skillid).get(0)).getTitle();
                                    String noteid = checkStringIsAvailabe(obj, "id");
                                    String title = checkStringIsAvailabe(obj, "title");
                                    String description = checkStringIsAvailabe(obj, "description");
                                    // capitalize first character of string, lowercase the rest
                                    title = String.valueOf(title.charAt(0)).toUpperCase() + title.substring(1).toLowerCase();
                                    // The skill name is capitalised by the same rule as the title,
                                    // so "READING" becomes "Reading"; an empty name stays empty.
                                    skill = !skill.isEmpty() ? String.valueOf(skill.charAt(0)).toUpperCase() + skill.substring(1).toLowerCase() : skill;
                                    // The note's topic and task records are looked up in the local
                                    // store by id and their titles are shown with the note.
                                    rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", topicid);
                                    rtopic = rTopics == null ? new r_topics() : rTopics.get(0);
                                    rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", taskid);
                                    rtask = rTasks == null ? new r_tasks() : rTasks.get(0);
                                    // A note goes to AES only when its topic's course id equals
                                    // the AES course id; every other course id, GES included, goes
                                    // to the GES lists.
                                    if (rtopic.getCourse_id().equals(aesRcourse.getId())) {
                                        // Topics are de-duplicated by title, keeping the id of the
                                        // first note's topic, so titles and ids stay at matching
                                        // indexes.
                                        if (!aesTopics.contains(rtopic.getTitle())) {
                                            aesTopics.add(rtopic.getTitle());
                                            aesTopicsids.add(rtopic.getId());
                                        }
                                        aesNotes.add(new Note_model(noteid, title, description, topicid, taskid, skillid,
                                                rtopic.getTitle(), rtopic.getTitle(), rtask.getTitle(), skill));
                                    } else {
                                        if (!gesTopics.contains(rtopic.getTitle())) {
                                            gesTopics.add(rtopic.getTitle());
                                            gesTopicsids.add(rtopic.getId());
                                        }
                                        gesNotes.add(new Note_model(noteid, title, description, topicid, taskid, skillid,
                                                rtopic.getTitle(), rtopic.getTitle(), rtask.getTitle(), skill));
                                    }
                                    } catch (Exception noteEx) {
                                        noteEx.printStackTrace();
                                    }
                                }
                            }
                            // "ALL" with an empty id is added at index 0 after parsing, so picker
                            // position 0 means no topic filter and real topics start at 1.
                            aesTopics.add(0, "All".toUpperCase());
                            aesTopicsids.add(0, "");
                            gesTopics.add(0, "All".toUpperCase());
                            gesTopicsids.add(0, "");
                            Set_spinner_data(curCource);
                        } else {
                            Toast.makeText(Notes.this, "Notes not found", Toast.LENGTH_SHORT).show();
                        }
                        // Also runs when the reply has success false, so "Notes not found" still
                        // leaves the active tab redrawn with empty lists.
                        Set_spinner_data(curCource);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(Notes.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            // On network failure the current tab is redrawn once notes have been loaded before.
            if (aesNotes != null) {
                Set_spinner_data(curCource);
            }
            // The progress dialog is stopped on every error, whether or not notes were loaded
            // before.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(Notes.this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Returns the key's value as a string, or "" when the key is absent or reading it throws, so
     * callers can test with isEmpty().
     */
    private String checkStringIsAvailabe(JSONObject object, String key) {
        String str = "";
        try {
            if (object.has(key)) {
                str = object.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Sends the same fields as Add_Note plus noteid to the same ADD_NOTE endpoint; the note id is
     * the only difference in the request body.
     */
    private void Edit_Note(String description, String title, String noteid, String skillid, String topicid, String taskid, Dialog dialog) {
        if (!connectionDetector.isNetworkAvailable()) {
            connectionDetector.error_Dialog();
        } else {
            progDialog.ProgressDialogStart();
            JSONObject jObj = new JSONObject();
            try {
                jObj.accumulate("student_id", preferences.getStringData("student_id"));
                jObj.accumulate("skillid", skillid);
                jObj.accumulate("topicid", topicid);
                jObj.accumulate("taskid", taskid);
                jObj.accumulate("title", title);
                jObj.accumulate("description", description);
                jObj.accumulate("noteid", noteid);
                // The body is passed through preferences.getSessionPost before being sent.
                Json postJSObjc = new Json(API.ADD_NOTE, preferences.getSessionPost(jObj),
                        response -> {
                            progDialog.ProgressDialogStop();
                            try {
                                // On success the dialog is closed and the list reloaded; on
                                // failure with a message the message is shown and the dialog stays
                                // open so the user can change the note and try again.
                                if (response.has("success") && response.getBoolean("success")) {
                                    dialog.dismiss();
                                    Toast.makeText(Notes.this, "Note updated successfully", Toast.LENGTH_SHORT).show();
                                    getNoteList();
                                } else if (response.has("message") && !response.getBoolean("success")) {
                                    Toast.makeText(Notes.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(Notes.this, "Please try again", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(postJSObjc);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Posts a new note built from the dialog's fields; the dialog is closed only after a
     * successful reply.
     */
    private void Add_Note(String description, String title, String skill_id, String topic_id, String task_id, Dialog dialog) {
        if (!connectionDetector.isNetworkAvailable()) {
            connectionDetector.error_Dialog();
        } else {
            progDialog.ProgressDialogStart();
            JSONObject jObj = new JSONObject();
            try {
                jObj.accumulate("student_id", preferences.getStringData("student_id"));
                jObj.accumulate("skillid", skill_id);
                jObj.accumulate("topicid", topic_id);
                jObj.accumulate("taskid", task_id);
                jObj.accumulate("title", title);
                jObj.accumulate("description", description);
                Json postJSObjc = new Json(API.ADD_NOTE, preferences.getSessionPost(jObj),
                        response -> {
                            progDialog.ProgressDialogStop();
                            try {
                                if (response.has("success") && response.getBoolean("success")) {
                                    dialog.dismiss();
                                    Toast.makeText(Notes.this, "Note added successfully", Toast.LENGTH_SHORT).show();
                                    getNoteList();
                                } else if (response.has("message") && !response.getBoolean("success")) {
                                    Toast.makeText(Notes.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(Notes.this, "Please try again", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(postJSObjc);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    private void Delete_Note(String noteId) {
        if (!connectionDetector.isNetworkAvailable()) {
            connectionDetector.error_Dialog();
        } else {
            progDialog.ProgressDialogStart();
            // GET request carrying the student id, note id and session suffix in the query string.
            Json postJSObjc = new Json(API.DELETE_NOTE + "?student_id=" + preferences.getStringData("student_id") + "&noteid=" + noteId + preferences.getSessionGet(),
                    response -> {
                        progDialog.ProgressDialogStop();
                        Timber.d("" + response);
                        // Only a response with the success flag set is reported as deleted.
                        if (response.optBoolean("success")) {
                            Toast.makeText(Notes.this, "Note deleted successfully", Toast.LENGTH_SHORT).show();
                            getNoteList();
                        } else {
                            // Shows the server's message when it sends one, otherwise "Please try
                            // again".
                            Toast.makeText(Notes.this, response.optString("message", "Please try again"), Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progDialog.ProgressDialogStop();
                    Timber.d(error);
                    Toast.makeText(Notes.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(postJSObjc);
        }
    }

    /**
     * Returns a new list of matches when a filter is active, and the input list itself when it is
     * inactive; null or empty input gives a new empty list. The topic, task and skill filters are
     * active only when their id is non-empty and their label does not read "ALL".
     */
    private ArrayList<Note_model> getFilteredNotes(String filter, ArrayList<Note_model> tempNotes) {
        ArrayList<Note_model> filteredNotes = new ArrayList<>();
        switch (filter) {
            case "topic":
                if (tempNotes != null && tempNotes.size() != 0) {
                    if (!current_topic_id.equals("") && !topic_txt.getText().equals("All".toUpperCase())) {
                        for (int i = 0; i < tempNotes.size(); i++) {
                            Note_model model = tempNotes.get(i);
                            if (model.getTopic_id().equals(current_topic_id)) {
                                filteredNotes.add(model);
                            }
                        }
                    } else {
                        filteredNotes = tempNotes;
                    }
                }
                break;
            case "task":
                if (tempNotes != null && tempNotes.size() != 0) {
                    if (!current_task_id.equals("") && !task_txt.getText().equals("All".toUpperCase())) {
                        for (int i = 0; i < tempNotes.size(); i++) {
                            Note_model model = tempNotes.get(i);
                            if (model.getTask_id().equals(current_task_id)) {
                                filteredNotes.add(model);
                            }
                        }
                    } else {
                        filteredNotes = tempNotes;
                    }
                }
                break;
            case "skill":
                if (tempNotes != null && tempNotes.size() != 0) {
                    if (!current_skill_id.equals("") && !subject_txt.getText().equals("All".toUpperCase())) {
                        for (int i = 0; i < tempNotes.size(); i++) {
                            Note_model model = tempNotes.get(i);
                            if (model.getSkill_id().equals(current_skill_id)) {
                                filteredNotes.add(model);
                            }
                        }
                    } else {
                        filteredNotes = tempNotes;
                    }
                }
                break;
            case "search":
                if (tempNotes != null && tempNotes.size() != 0) {
                    // The search text is trimmed and lower-cased and matched against title and
                    // description, also lower-cased; "  Verb " matches a note titled "Verbs list".
                    if (!search_edt.getText().toString().trim().isEmpty()) {
                        for (int i = 0; i < tempNotes.size(); i++) {
                            Note_model item = tempNotes.get(i);
                            if (item.getTitle().toLowerCase().contains(search_edt.getText().toString().trim().toLowerCase()) || item.getDescription().toLowerCase().contains(search_edt.getText().toString().trim().toLowerCase())) {
                                filteredNotes.add(item);
                            }
                        }
                    } else {
                        filteredNotes = tempNotes;
                    }
                }
                break;
        }

        return filteredNotes;
    }

    /**
     * Labels go back to placeholder text rather than "ALL"; together with the cleared ids this
     * leaves every filter inactive.
     */
    private void resetFilterTitle() {
        topic_txt.setText("Topic");
        task_txt.setText("Task");
        subject_txt.setText("Skill");
    }
}
