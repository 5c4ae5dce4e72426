/*
 * Builds, wires and shows the app's dialogs: pickers for topics, tasks, skills and teachers,
 * editors for notes, vocabulary words and skill summaries, feedback forms, an emoji rating picker,
 * image, web and PDF viewers, a sound-backed message dialog, a password change form and an
 * on-screen phonetic keyboard. Each public method builds its own Dialog from a layout, fills it,
 * and hands the result back through a callback interface or a request queued on AppController.
 * Several fields are shared by these methods: picker methods write the selected ids, and the save
 * handlers read them back. The feedback JSON built by showFeedbackForm is read by addFeedback, and
 * the summary EditTexts bound by show_SummeryDialog are read by the focus colouring helpers. The
 * list setters must run before the note, vocabulary and summary dialogs open their pickers.
 */
package com.melsaro.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.Click_listener;
import com.melsaro.Interface_list.NotesVocabListener;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.Interface_list.SummaryListener;
import com.melsaro.Interface_list.onClickListener;
import com.melsaro.Interface_list.vocabListener;
import com.melsaro.R;
import com.melsaro.adapter.ColorChooseAdapter;
import com.melsaro.adapter.FacilitiesFormDialogAdapterNew;
import com.melsaro.adapter.FormDialogOtherQueAdapterNew;
import com.melsaro.adapter.PhoneticWordAdapter;
import com.melsaro.adapter.SelectItemDialogAdapter;
import com.melsaro.model.FeedbackModelComman;
import com.melsaro.model.Note_model;
import com.melsaro.model.PhoneticWordModel;
import com.melsaro.model.SummaryModel;
import com.melsaro.model.TopicModel;
import com.melsaro.model.Vocabulary_Data;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance holds one Context and reuses its fields across every dialog it opens, so two
 * dialogs open at once from the same instance share selection ids, JSON buffers and the media
 * player.
 */
public class CustomDialog {

    /**
     * Cast to Activity in openDialog and openWebDialog, so those two need an Activity here or the
     * cast throws.
     */
    private final Context context;
    /**
     * At most one player per instance: openDialog releases the previous one before creating a new
     * one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The card passed to the latest openDialog call; the close icon re-enables it.
     */
    private CardView cardView;
    /**
     * Shared by openDialog and openWebDialog; each call overwrites it, so their listeners act on
     * the dialog created last.
     */
    private Dialog dialog;
    /**
     * Assigned in openWebViewDialog and read by WebViewController and the PDF client, so it must
     * be bound before those clients get page callbacks.
     */
    private ProgressBar progress_web;
    /**
     * Rebuilt from scratch by setKeyboardData every time a phonetic tab is chosen.
     */
    ArrayList<PhoneticWordModel> phoneticWordArrayList;
    /**
     * Keyboard views bound by showTranscriptKeyboard; setKeyboardData dereferences them, so it can
     * only run after that binding.
     */
    RecyclerView words_recycler;
    TextView sort_vovels;
    TextView long_vovels;
    TextView consonants;
    TextView dipthongs;
    /**
     * Bound by show_SummeryDialog. setAllEditTextAndViewLight reads these fields, so the focus
     * colouring works only while they point at the open summary dialog; opening another summary
     * dialog rebinds them.
     */
    EditText etSpeakingSummary;
    EditText etReadingSummary;
    EditText etWritingSummary;
    EditText etVocabularySummary;
    EditText etListeningSummary;
    EditText etGrammarSummary;

    /**
     * Underline views paired with the summary fields above, recoloured together with them on focus
     * changes.
     */
    View viewetGrammarLine;
    View viewetVocabularyLine;
    View viewetListeningLine;
    View viewetSpeakingLine;
    View viewetWritingLine;
    View viewEdtReading;
    /**
     * Parallel to skillsids: the name at index i belongs to the id at index i, and pickers map a
     * tapped position to an id through this pairing.
     */
    private ArrayList<String> skills;
    private ArrayList<String> skillsids;
    /**
     * Parallel name and id lists for topics, used by the note and vocabulary pickers in the same
     * index-for-index way.
     */
    private ArrayList<String> dialogTopics;
    /**
     * Topic models for the summary picker; openListDialogWithTopic sorts this list in place, so
     * positions refer to the sorted order.
     */
    private ArrayList<TopicModel> listTopics;
    private ArrayList<String> dialogTopicids;
    /**
     * Task names and ids for the topic currently chosen in the note dialog, rebuilt whenever that
     * topic changes.
     */
    private ArrayList<String> dialogTasks;
    private ArrayList<String> dialogTaskids;
    /**
     * Realm query result that the task lists above are copied from.
     */
    private RealmResults<r_tasks> rTasks;
    private Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    private Preferences preferences;
    /**
     * Scratch object reused for each question row while the feedback arrays are built.
     */
    private JSONObject jsonQueObject;
    /**
     * Rating rows of the feedback form; the facilities adapter replaces it through its callback as
     * answers change.
     */
    private JSONArray jsonArrayAnswer = new JSONArray();
    /**
     * Free-text question rows of the feedback form, replaced through the other-questions adapter
     * callback.
     */
    private JSONArray jsonArrayOtherQue = new JSONArray();
    /**
     * Assembled by the feedback save handler and serialized into the request by addFeedback.
     */
    private JSONObject jsonObjectFinalAnswer = new JSONObject();
    private ConnectionDetector connectionDetector;
    private ProgDialog progDialog;
    /**
     * Ids picked in the note dialog; the empty string means nothing is selected, and the save
     * handler checks for it.
     */
    private String current_topic_id_dialog = "";
    private String current_task_id_dialog = "";
    private String current_skill_id_dialog = "";
    /**
     * Topic and word ids for the vocabulary dialog; wordID stays empty for a new word and holds
     * the word's id when editing.
     */
    private String current_topic_id = "";
    private String wordID = "";
    /**
     * Empty until a teacher is picked in the feedback form; teacher evaluations cannot be saved
     * while it is blank.
     */
    private String teacher_id = "";
    /**
     * One builder shared by both AlertDialog list methods; each call replaces its title and items
     * before create, so no settings carry over from one list to the next.
     */
    private MaterialAlertDialogBuilder builder;

    /**
     * Creates the helpers every dialog relies on from the same context, and themes the shared
     * builder with DialogTheme.
     */
    public CustomDialog(Context context) {
        this.context = context;
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(context);
        connectionDetector = new ConnectionDetector(context);
        progDialog = new ProgDialog(context);
        preferences = new Preferences(context);
        builder =  new MaterialAlertDialogBuilder(context, R.style.DialogTheme);
    }
    /**
     * Stores the caller's lists themselves, not copies, so later changes by the caller show up in
     * the skill picker.
     */
    public void setSkills(ArrayList<String> skills, ArrayList<String> skillsids) {
        this.skills = skills;
        this.skillsids = skillsids;
    }
    /**
     * Sets the parallel topic name and id lists used by the note and vocabulary topic pickers.
     */
    public void setTopics(ArrayList<String> dialogTopics, ArrayList<String> dialogTopicids) {
        this.dialogTopics = dialogTopics;
        this.dialogTopicids = dialogTopicids;
    }
    /**
     * Sets the topic models for the summary dialog's topic picker; an overload of the name and id
     * setter above.
     */
    public void setTopics(ArrayList<TopicModel> listTopics) {
        this.listTopics=listTopics;
    }
    /**
     * Shows a cancellable list picker backed by SelectItemDialogAdapter. On a tap it writes the
     * tapped string into txt_view, passes the position to click_listener and then dismisses. For
     * example, with items ["Grammar","Reading"], tapping row 1 sets txt_view to "Reading" and
     * reports 1, which callers use to index their parallel id list.
     */
    public void openListDialog(final String title, ArrayList<String> items_array, TextView txt_view, int colorId, Click_listener click_listener) {
        CharSequence[] items = items_array.toArray(new CharSequence[items_array.size()]);
        final Dialog dialog=new Dialog(context,R.style.CustomDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list_select);
        RecyclerView item_recycler= dialog.findViewById(R.id.rvItems);
        TextView tvDialogTitle= dialog.findViewById(R.id.tvDialogTitle);
        item_recycler.setLayoutManager(new LinearLayoutManager(context));
        tvDialogTitle.setText(title);
        item_recycler.setAdapter(new SelectItemDialogAdapter(context, items_array, new Click_listener() {
            @Override
            public void click_position(int position) {
                txt_view.setText(items_array.get(position));
                click_listener.click_position(position);
                dialog.dismiss();
            }
        }));

        // The dialog window is made transparent so that only the layout's own background is seen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Read-only list: the items are shown under a custom title, and tapping any item only closes
     * the dialog.
     */
    public void openListDialogForShow(String title, ArrayList<String> itemsList, int colorId) {
        CharSequence[] items = itemsList.toArray(new CharSequence[itemsList.size()]);
        // The title is a TextView built in code; colorId is a colour resource id that getColor
        // resolves.
        TextView tv = new TextView(context);
        tv.setText(title);

        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setPadding(0, 10, 0, 10);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setBackgroundColor(context.getResources().getColor(R.color.task_card_back_color));
        tv.setTextColor(context.getResources().getColor(colorId));

        builder.setCancelable(true);
        builder.setCustomTitle(tv);
        builder.setItems(items, (dialog, which) -> {
            dialog.dismiss();
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Sorts the topic models in place by the integer after the first space of their sorting label,
     * so "Topic 2" comes before "Topic 10", where string order would put them the other way round.
     * If a label has no second token or the token is not a number, the exception is printed and
     * the labels are built from the list as it then stands.
     */
    private void openListDialogWithTopic(String title, ArrayList<TopicModel> itemsModel, TextView txt_view, int colorId, Click_listener click_listener) {
        CharSequence[] items = new CharSequence[itemsModel.size()];
        try {
            Collections.sort(itemsModel, (lhs, rhs) -> Integer.valueOf(lhs.getTopicSorting().split(" ")[1]).compareTo(Integer.valueOf(rhs.getTopicSorting().split(" ")[1])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each label reads "<sorting> : <title>", for example "Topic 2 : Grammar".
        for (int i = 0; i < itemsModel.size(); i++) {
            items[i] = itemsModel.get(i).getTopicSorting()+" : "+itemsModel.get(i).getTopicTitle();
        }
        TextView tv = new TextView(context);
        tv.setText(title);

        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setPadding(0, 10, 0, 10);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setBackgroundColor(context.getResources().getColor(R.color.task_card_back_color));
        tv.setTextColor(context.getResources().getColor(colorId));

        builder.setCancelable(true);
        builder.setCustomTitle(tv);
        // The index `which` points into the sorted list. Because the sort works on the caller's
        // own list, listTopics.get(which) in the caller gives the same topic.
        builder.setItems(items, (dialog, which) -> {
            txt_view.setText(items[which]);
            click_listener.click_position(which);
            dialog.dismiss();
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Opens the full-screen note editor. In mode "Edit_Note" it prefills the fields from
     * note_model; any other mode starts a new note. Save runs its checks in order: title, topic,
     * task, description, then network. It passes "edit" or "add" with the dialog itself to
     * notesVocabListener, which is left to close it. Back and outside taps do not close the
     * dialog.
     */
    public void show_NoteDialog(String mode, Note_model note_model, NotesVocabListener notesVocabListener,
                                String conatin_task, int colorId) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_create_note);
        // The soft keyboard starts hidden, so it appears only when the user focuses a field.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppCompatTextView tvSaveCreateNote = dialog.findViewById(R.id.tvSaveCreateNote);
        CardView crdSave = dialog.findViewById(R.id.crdSave);
        AppCompatTextView tvCancelCreateNote = dialog.findViewById(R.id.tvCancelCreateNote);
        RelativeLayout relTopicAddNote = dialog.findViewById(R.id.relTopicAddNote);
        RelativeLayout relTaskAddNote = dialog.findViewById(R.id.relTaskAddNote);
        RelativeLayout relSkillAddNote = dialog.findViewById(R.id.relSkillAddNote);
        AppCompatTextView tvTopicAddNote = dialog.findViewById(R.id.tvTopicAddNote);
        AppCompatTextView tvTaskAddNote = dialog.findViewById(R.id.tvTaskAddNote);
        AppCompatTextView tvSkillAddNote = dialog.findViewById(R.id.tvSkillAddNote);
        AppCompatTextView tvTitleCreateNote = dialog.findViewById(R.id.tvTitleCreateNote);
        AppCompatEditText etTitleCreateNote = dialog.findViewById(R.id.etTitleCreateNote);
        AppCompatEditText etDescriptionCreateNote = dialog.findViewById(R.id.etDescriptionCreateNote);

        // When a task name is given, a header such as "Speaking - NOTE" is shown.
        if (!conatin_task.isEmpty()) {
            tvTitleCreateNote.setVisibility(View.VISIBLE);
            tvTitleCreateNote.setText(conatin_task + " - NOTE");
        }

        tvTopicAddNote.setSelected(true);
        tvTaskAddNote.setSelected(true);
        tvSkillAddNote.setSelected(true);

        // Editing fills the fields and restores the three selected ids from the note. An empty
        // skill name shows the placeholder "Skill". The task list is loaded for the note's topic,
        // so the task picker works without choosing the topic again.
        if (mode.equals("Edit_Note")) {
            if (note_model != null) {
                etTitleCreateNote.setText(note_model.getTitle());
                etDescriptionCreateNote.setText(note_model.getDescription());
                tvTopicAddNote.setText(note_model.getDisplay_title());
                tvTaskAddNote.setText(note_model.getTask_name());
                tvSkillAddNote.setText(note_model.getSkill_name().isEmpty() ? "Skill" : note_model.getSkill_name());
                current_task_id_dialog = note_model.getTask_id();
                current_skill_id_dialog = note_model.getSkill_id();
                current_topic_id_dialog = note_model.getTopic_id();
                dialogTasks = new ArrayList<>();
                dialogTaskids = new ArrayList<>();

                // Fetches Realm tasks whose topic_id matches; titles and ids are copied into
                // parallel lists in the same order.
                rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", current_topic_id_dialog);
                for (int i = 0; i < rTasks.size(); i++) {
                    r_tasks task = rTasks.get(i);
                    dialogTasks.add(Objects.requireNonNull(task).getTitle());
                    dialogTaskids.add(task.getId());
                }
            }
        } else {
            // Clears the ids left by an earlier dialog, since these fields are shared by every
            // note dialog of this instance.
            current_task_id_dialog = "";
            current_skill_id_dialog = "";
            current_topic_id_dialog = "";
        }
        // The topic picker updates the topic id, resets the chosen task and rebuilds the task
        // lists from Realm for the new topic.
        relTopicAddNote.setOnClickListener(v -> {
            if (dialogTopics != null && dialogTopics.size() != 0) {
                openListDialog("SELECT TOPIC", dialogTopics, tvTopicAddNote, colorId, (int position) -> {
                    current_topic_id_dialog = dialogTopicids.get(position);
                    // The label and the picked task id are reset here; the task lists below are
                    // rebuilt for the new topic.
                    tvTaskAddNote.setText("Task");
                    current_task_id_dialog = "";
                    rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", current_topic_id_dialog);
                    dialogTasks = new ArrayList<>();
                    dialogTaskids = new ArrayList<>();
                    for (int i = 0; i < rTasks.size(); i++) {
                        r_tasks task = rTasks.get(i);
                        dialogTasks.add(Objects.requireNonNull(task).getTitle());
                        dialogTaskids.add(task.getId());
                    }
                });
            } else {
                Toast.makeText(context, "Topics not available", Toast.LENGTH_SHORT).show();
            }
        });
        // The topic check also protects dialogTasks: in add mode the task lists exist only once a
        // topic has been picked in this dialog.
        relTaskAddNote.setOnClickListener(v -> {
            if (!current_topic_id_dialog.equals("")) {
                if (dialogTasks.size() != 0) {
                    openListDialog("SELECT TASK", dialogTasks, tvTaskAddNote, colorId, (int position) -> {
                        current_task_id_dialog = dialogTaskids.get(position);
                    });
                } else {
                    Toast.makeText(context, "Tasks not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "First select the topic", Toast.LENGTH_SHORT).show();
            }
        });
        // The skill is optional: the save handler never checks current_skill_id_dialog, so an
        // empty skill id can be sent.
        relSkillAddNote.setOnClickListener(v -> {
            if (skills != null && skills.size() != 0) {
                openListDialog("SELECT SKILL", skills, tvSkillAddNote, colorId, (int position) -> {
                    current_skill_id_dialog = skillsids.get(position);
                });
            } else {
                Toast.makeText(context, "Skills not available", Toast.LENGTH_SHORT).show();
            }
        });
        tvCancelCreateNote.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(context, tvCancelCreateNote);
            dialog.dismiss();
        });
        // Only the first failing check shows a toast, so the user fixes one field at a time. The
        // description is read untrimmed, so text made only of spaces passes.
        crdSave.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(context, tvSaveCreateNote);
            String title = etTitleCreateNote.getText().toString();
            if (title.isEmpty()) {
                Toast.makeText(context, "Please add note title!", Toast.LENGTH_SHORT).show();
            } else if(current_topic_id_dialog.equals("")){
                Toast.makeText(context, "Please select topic!", Toast.LENGTH_SHORT).show();
            } else if(current_task_id_dialog.equals("")){
                Toast.makeText(context, "Please select task!", Toast.LENGTH_SHORT).show();
            }  else if (etDescriptionCreateNote.getText().toString().isEmpty()) {
                Toast.makeText(context, "Please add note description!", Toast.LENGTH_SHORT).show();
            } else {
                if (connectionDetector.isNetworkAvailable()) {
                    // In edit mode with a null note_model nothing is sent and the dialog stays
                    // open.
                    if (mode.equals("Edit_Note")) {
                        if (note_model != null) {
                            notesVocabListener.returnNotesVocabData("edit", etDescriptionCreateNote.getText().toString(),
                                    etTitleCreateNote.getText().toString(),
                                    note_model.getNote_id(), current_skill_id_dialog, current_topic_id_dialog,
                                    current_task_id_dialog, dialog);
                        }
                    } else {
                        notesVocabListener.returnNotesVocabData("add", etDescriptionCreateNote.getText().toString(),
                                etTitleCreateNote.getText().toString(), "", current_skill_id_dialog,
                                current_topic_id_dialog, current_task_id_dialog, dialog);
                    }
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });
        // The dialog fills the screen, with a transparent window background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Adds or renames a vocabulary topic. When both tpc_id and tpc_name are non-empty the button
     * reads "Update". Save rejects blank names and the name "Default" in any letter case. It then
     * passes the untrimmed text, tpc_id (empty for a new topic) and the dialog to the listener,
     * which is left to close it.
     */
    public void show_AddTopicInVocabDialog(String tpc_name, String tpc_id, vocabListener vocablistener) {
        final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.add_topic_dialog);
        Objects.requireNonNull(dialog1.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView close = dialog1.findViewById(R.id.close);
        EditText topic_edt = dialog1.findViewById(R.id.topic_edt);
        CardView save_topic = dialog1.findViewById(R.id.save);
        TextView tvSave = dialog1.findViewById(R.id.tvSave);

        topic_edt.setText(tpc_name);

        if (!tpc_id.equalsIgnoreCase("") && !tpc_name.equalsIgnoreCase("")) {
            tvSave.setText("Update");
        }


        close.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, close);
            dialog1.dismiss();
        });

        save_topic.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, save_topic);
            if (topic_edt.getText().toString().trim().isEmpty()) {
                Toast.makeText(context, "Please enter topic name" , Toast.LENGTH_SHORT).show();
            } else {
                // The comparison uses the untrimmed text, as does the value sent to the listener.
                if (topic_edt.getText().toString().equalsIgnoreCase("Default")) {
                    Toast.makeText(context, "Oops! You can not add this topic name, Please enter different topic name.", Toast.LENGTH_SHORT).show();
                } else {
                    if (connectionDetector.isNetworkAvailable()) {
                        vocablistener.vocabData(topic_edt.getText().toString(), tpc_id, dialog1);
                    }else {
                        connectionDetector.error_Dialog();
                    }
                }
            }

        });

        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.show();
    }

    /**
     * Opens the full-screen word editor. A null vocabulary_data means a new word with a topic
     * picker; otherwise the fields are prefilled for editing. Save checks the topic, word, word
     * type, meaning and the repeated word, then hands all fields and the dialog to vocablistener.
     */
    public void show_VocabDialog(Vocabulary_Data vocabulary_data, vocabListener vocablistener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_edit_word);
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        RelativeLayout relTopicAddTopicVocab = dialog.findViewById(R.id.relTopicAddTopicVocab);
        CardView cvSavePopupAddWord = dialog.findViewById(R.id.cvSavePopupAddWord);
        CardView cvCancelPopupAddWord = dialog.findViewById(R.id.cvCancelPopupAddWord);
        AppCompatTextView tvTopicAddTopicVocab = dialog.findViewById(R.id.tvTopicAddTopicVocab);
        AppCompatEditText etWordPopupAddWord = dialog.findViewById(R.id.etWordPopupAddWord);
        AppCompatEditText etCopyWordPopupAddWord = dialog.findViewById(R.id.etCopyWordPopupAddWord);
        AppCompatEditText etWordTypePopupAddWord = dialog.findViewById(R.id.etWordTypePopupAddWord);
        AppCompatEditText etPhoneticTrans = dialog.findViewById(R.id.etPhoneticTrans);
        AppCompatEditText etMeaningPopupAddWord = dialog.findViewById(R.id.etMeaningPopupAddWord);
        AppCompatEditText etSample1PopupAddWord = dialog.findViewById(R.id.etSample1PopupAddWord);
        AppCompatEditText etSample2PopupAddWord = dialog.findViewById(R.id.etSample2PopupAddWord);
        AppCompatEditText etSample3PopupAddWord = dialog.findViewById(R.id.etSample3PopupAddWord);
        AppCompatEditText etSample4PopupAddWord = dialog.findViewById(R.id.etSample4PopupAddWord);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        AppCompatImageView ivPhoneticTransPopupAddWord = dialog.findViewById(R.id.ivPhoneticTransPopupAddWord);

        // Clears the ids shared with earlier vocabulary dialogs; wordID stays empty for a new
        // word.
        current_topic_id = "";
        wordID = "";
        // TYPE_NULL keeps the system keyboard from opening on this field; taps open the custom
        // transcription keyboard instead.
        etPhoneticTrans.setInputType(InputType.TYPE_NULL);
        etPhoneticTrans.setOnClickListener(view -> showTranscriptKeyboard(etPhoneticTrans));
        ivPhoneticTransPopupAddWord.setOnClickListener(view -> showTranscriptKeyboard(etPhoneticTrans));
        // Each text field keeps its cursor at the end after edits.
        addTextChangeSelectEnd(etWordPopupAddWord);
        addTextChangeSelectEnd(etWordTypePopupAddWord);
        addTextChangeSelectEnd(etCopyWordPopupAddWord);
        addTextChangeSelectEnd(etMeaningPopupAddWord);
        addTextChangeSelectEnd(etSample1PopupAddWord);
        addTextChangeSelectEnd(etSample2PopupAddWord);
        addTextChangeSelectEnd(etSample3PopupAddWord);
        addTextChangeSelectEnd(etSample4PopupAddWord);

        tvTopicAddTopicVocab.setSelected(true);
        // The literal string "null" in any stored field is shown as empty. The topic picker is
        // attached only in the add branch, so an existing word keeps its topic.
        if (vocabulary_data != null) {
            tvTopicAddTopicVocab.setText(vocabulary_data.getTopic_name().equals("null") ? "" : vocabulary_data.getTopic_name());
            current_topic_id = vocabulary_data.getTopic_id();
            etWordPopupAddWord.setText(vocabulary_data.getWord_name().equals("null") ? "" : vocabulary_data.getWord_name());
            etWordTypePopupAddWord.setText(vocabulary_data.getWord_type().equals("null") ? "" : vocabulary_data.getWord_type());
            etCopyWordPopupAddWord.setText(vocabulary_data.getCopy_the_word().equals("null") ? "" : vocabulary_data.getCopy_the_word());
            etPhoneticTrans.setText(vocabulary_data.getPhonetic_transcription().equals("null") ? "" : vocabulary_data.getPhonetic_transcription());
            etMeaningPopupAddWord.setText(vocabulary_data.getTranslation_meaning().equals("null") ? "" : vocabulary_data.getTranslation_meaning());
            etSample1PopupAddWord.setText(vocabulary_data.getSentence_1().equals("null") ? "" : vocabulary_data.getSentence_1());
            etSample2PopupAddWord.setText(vocabulary_data.getSentence_2().equals("null") ? "" : vocabulary_data.getSentence_2());
            etSample3PopupAddWord.setText(vocabulary_data.getSentence_3().equals("null") ? "" : vocabulary_data.getSentence_3());
            etSample4PopupAddWord.setText(vocabulary_data.getSentence_4().equals("null") ? "" : vocabulary_data.getSentence_4());
            wordID = vocabulary_data.getWord_id();
        } else {
            relTopicAddTopicVocab.setOnClickListener(v -> {
                if (dialogTopics != null && dialogTopics.size() != 0) {
                    openListDialog("SELECT TOPIC", dialogTopics, tvTopicAddTopicVocab, R.color.red, (int position) -> {
                        current_topic_id = dialogTopicids.get(position);
                    });
                } else {
                    Toast.makeText(context, "No any topic found", Toast.LENGTH_SHORT).show();
                }
            });
        }
        iv_close.setOnClickListener(v -> {
            cvCancelPopupAddWord.performClick();
        });
        cvCancelPopupAddWord.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(context, cvCancelPopupAddWord);
            dialog.dismiss();
        });
        // All fields are trimmed first. The word and its copy must match ignoring case, so "Apple"
        // and "apple" pass while "Apple" and "Aple" fail and focus moves to the copy field.
        // Phonetics and the four sample sentences are optional.
        cvSavePopupAddWord.setOnClickListener(v -> {
            String word = etWordPopupAddWord.getText().toString().trim();
            String word_type = etWordTypePopupAddWord.getText().toString().trim();
            String copy_the_word = etCopyWordPopupAddWord.getText().toString().trim();
            String sentence_1 = etSample1PopupAddWord.getText().toString().trim();
            String sentence_2 = etSample2PopupAddWord.getText().toString().trim();
            String sentence_3 = etSample3PopupAddWord.getText().toString().trim();
            String sentence_4 = etSample4PopupAddWord.getText().toString().trim();
            String phonetic_transcription = etPhoneticTrans.getText().toString().trim();
            String meaning = etMeaningPopupAddWord.getText().toString().trim();
            if (current_topic_id.equals("")) {
                Toast.makeText(context, "Please select topic", Toast.LENGTH_SHORT).show();
            } else if (word.isEmpty()) {
                Toast.makeText(context, "Please enter word name", Toast.LENGTH_SHORT).show();
            } else if (word_type.isEmpty()) {
                Toast.makeText(context, "Please enter word type", Toast.LENGTH_SHORT).show();
            } else if (meaning.isEmpty()) {
                Toast.makeText(context, "Please enter Translation/Meaning", Toast.LENGTH_SHORT).show();
            } else if (!word.equalsIgnoreCase(copy_the_word)) {
                Toast.makeText(context, "Oops! Please see your 'Word' and 'copy the word'. They don't match.", Toast.LENGTH_LONG).show();
                etCopyWordPopupAddWord.requestFocus();
            } else {
                if (connectionDetector.isNetworkAvailable()) {
                    vocablistener.vocabWordData(word, word_type, copy_the_word, phonetic_transcription, meaning, sentence_1, sentence_2,
                            sentence_3, sentence_4, current_topic_id, wordID, dialog);
                }else {
                    connectionDetector.error_Dialog();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
    /**
     * Opens the skill-summary editor over modelObj. When isAll is false the topic is fixed and
     * shown as a label. When true, tapping the topic row opens the sorted topic picker, which
     * writes the chosen topic's id, title and number into modelObj. Save passes the same modelObj
     * to summaryListener and then dismisses.
     */
    public void show_SummeryDialog(SummaryModel modelObj, boolean isAll,SummaryListener summaryListener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.summary_dialog);
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CardView crdSave= dialog.findViewById(R.id.crdSave);
        CardView crdCancel= dialog.findViewById(R.id.crdCancel);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        // These views go into fields rather than locals because setAllEditTextAndViewLight must
        // reach all of them from any focus listener.
        etReadingSummary= dialog.findViewById(R.id.etReadingSummary);
        etReadingSummary.setText(modelObj.getReading_summary());
        etWritingSummary = dialog.findViewById(R.id.etWritingSummary);
        etWritingSummary.setText(modelObj.getWriting_summary());
        etSpeakingSummary = dialog.findViewById(R.id.etSpeakingSummary);
        etSpeakingSummary.setText(modelObj.getSpeaking_summary());
        etListeningSummary = dialog.findViewById(R.id.etListeningSummary);
        etListeningSummary.setText(modelObj.getListening_summary());
        etGrammarSummary = dialog.findViewById(R.id.etGrammarSummary);
        etGrammarSummary.setText(modelObj.getGrammar_summary());
        etVocabularySummary = dialog.findViewById(R.id.etVocabularySummary);
        etVocabularySummary.setText(modelObj.getVocabulary_summary());
        TextView topic_txt= dialog.findViewById(R.id.topic_txt);
        LinearLayout topic_spinner_lin= dialog.findViewById(R.id.topic_spinner_lin);
        viewEdtReading =dialog.findViewById(R.id.viewEdtReading);
        viewetWritingLine =dialog.findViewById(R.id.viewetWritingLine);
        viewetSpeakingLine =dialog.findViewById(R.id.viewetSpeakingLine);
        viewetListeningLine =dialog.findViewById(R.id.viewetListeningLine);
        viewetVocabularyLine =dialog.findViewById(R.id.viewetVocabularyLine);
        viewetGrammarLine =dialog.findViewById(R.id.viewetGrammarLine);
        ImageView iv_downarrow =dialog.findViewById(R.id.iv_downarrow);

        // Each field recolours itself and its underline when its focus changes.
        setColorOnFoucusableView(etReadingSummary,viewEdtReading);
        setColorOnFoucusableView(etWritingSummary,viewetWritingLine);
        setColorOnFoucusableView(etSpeakingSummary,viewetSpeakingLine);
        setColorOnFoucusableView(etListeningSummary,viewetListeningLine);
        setColorOnFoucusableView(etVocabularySummary,viewetVocabularyLine);
        setColorOnFoucusableView(etGrammarSummary,viewetGrammarLine);

        // Fixed topic label: for example, a topic number of "topic 3" and title "Verbs" shows as
        // "TOPIC 3 : Verbs".
        if (!isAll) {
            topic_spinner_lin.setVisibility(View.VISIBLE);
            iv_downarrow.setVisibility(View.GONE);
            topic_txt.setSelected(true);
            topic_txt.setText(modelObj.getTopic_number().toUpperCase() + " : " +  modelObj.getTopic_title());
        } else {
            topic_spinner_lin.setVisibility(View.VISIBLE);
            iv_downarrow.setVisibility(View.VISIBLE);
            topic_txt.setSelected(true);
            topic_spinner_lin.setOnClickListener(v -> {
                // listTopics must have been set through setTopics(ArrayList<TopicModel>) before
                // this tap.
                openListDialogWithTopic("SELECT TOPIC", listTopics, topic_txt, R.color.blue, (int position) -> {
                    modelObj.setTopic_id(listTopics.get(position).getTopicId());
                    modelObj.setTopic_title(listTopics.get(position).getTopicTitle());
                    modelObj.setTopic_number(listTopics.get(position).getTopicSorting());
                });
            });
        }

        iv_close.setOnClickListener(v -> {
            crdCancel.performClick();
        });

        crdCancel.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, crdCancel);
            dialog.dismiss();
        });

        // The trimmed texts are copied into modelObj before the checks, so even a rejected save
        // changes the caller's model. Saving needs a topic id and at least one non-empty summary
        // among the six skills.
        crdSave.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, crdSave);
            modelObj.setReading_summary(etReadingSummary.getText().toString().trim());
            modelObj.setWriting_summary(etWritingSummary.getText().toString().trim());
            modelObj.setSpeaking_summary(etSpeakingSummary.getText().toString().trim());
            modelObj.setListening_summary(etListeningSummary.getText().toString().trim());
            modelObj.setGrammar_summary(etGrammarSummary.getText().toString().trim());
            modelObj.setVocabulary_summary(etVocabularySummary.getText().toString().trim());
            if (modelObj.getTopic_id()==null || modelObj.getTopic_id().trim().isEmpty()) {
                Toast.makeText(context, "Please select topic..." , Toast.LENGTH_SHORT).show();
            } else if (modelObj.getReading_summary().trim().isEmpty() &&
                    modelObj.getWriting_summary().trim().isEmpty() &&
                    modelObj.getSpeaking_summary().trim().isEmpty() &&
                    modelObj.getListening_summary().trim().isEmpty() &&
                    modelObj.getGrammar_summary().trim().isEmpty() &&
                    modelObj.getVocabulary_summary().trim().isEmpty() ) {
                Toast.makeText(context, "Please enter summary for any of the skill..." , Toast.LENGTH_SHORT).show();
            } else {
                summaryListener.summaryData(modelObj);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * On every focus change the method first resets all fields to the light colour and then
     * colours this field. The field that gains focus ends up highlighted, and the one that loses
     * it goes light. Resetting first keeps the reset from wiping the highlight just applied.
     */
    private void setColorOnFoucusableView(EditText editText, View underView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setAllEditTextAndViewLight();
                if (hasFocus) {
                    editText.setTextColor(context.getResources().getColor(R.color.mix_red));
                    editText.setHintTextColor(context.getResources().getColor(R.color.mix_red));
                    underView.setBackgroundColor(context.getResources().getColor(R.color.mix_red));
                } else {
                    editText.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
                    editText.setHintTextColor(context.getResources().getColor(R.color.more_light_jambli));
                    underView.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
                }
            }
        });
    }

    /**
     * Sets the summary fields and all six underlines to the light colour.
     */
    private void setAllEditTextAndViewLight() {
        etSpeakingSummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
        etWritingSummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
        etSpeakingSummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
        etListeningSummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
        etVocabularySummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));
        etGrammarSummary.setTextColor(context.getResources().getColor(R.color.more_light_jambli));

        viewEdtReading.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
        viewetWritingLine.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
        viewetSpeakingLine.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
        viewetListeningLine.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
        viewetVocabularyLine.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
        viewetGrammarLine.setBackgroundColor(context.getResources().getColor(R.color.more_light_jambli));
    }

    /**
     * Shows five emoji buttons, positions 0 to 4. A tap marks that emoji, copies its image onto
     * ivEmoji, reports the position to click_listener and dismisses. For example, tapping emoji3
     * reports 3 and leaves ivEmoji showing emoji_sel_three.
     */
    public void showReviewDialog(ImageView ivEmoji, String review_header, Click_listener click_listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_select_emoji);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A one-element array lets the click lambdas change the position, since lambdas can only
        // capture effectively final locals.
        final int[] review_position = {0};
        TextView tvReviewHeading = dialog.findViewById(R.id.tvReviewHeading);
        TextView save = dialog.findViewById(R.id.save);
        ImageView emoji0 = dialog.findViewById(R.id.emoji0);
        ImageView emoji1 = dialog.findViewById(R.id.emoji1);
        ImageView emoji2 = dialog.findViewById(R.id.emoji2);
        ImageView emoji3 = dialog.findViewById(R.id.emoji3);
        ImageView emoji4 = dialog.findViewById(R.id.emoji4);
        tvReviewHeading.setText(review_header);

        emoji0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review_position[0] = 0;
                emoji0.setImageResource(R.drawable.ic_nosmile);
                emoji1.setImageResource(R.drawable.emoji_un_one);
                emoji2.setImageResource(R.drawable.emoji_un_two);
                emoji3.setImageResource(R.drawable.emoji_un_three);
                emoji4.setImageResource(R.drawable.emoji_un_four);
                ivEmoji.setImageResource(R.drawable.ic_nosmile);
                click_listener.click_position(review_position[0]);
                dialog.dismiss();
            }
        });
        emoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review_position[0] = 1;
                emoji0.setImageResource(R.drawable.ic_nosmile);
                emoji1.setImageResource(R.drawable.emoji_sel_one);
                emoji2.setImageResource(R.drawable.emoji_un_two);
                emoji3.setImageResource(R.drawable.emoji_un_three);
                emoji4.setImageResource(R.drawable.emoji_un_four);
                ivEmoji.setImageResource(R.drawable.emoji_sel_one);
                click_listener.click_position(review_position[0]);
                dialog.dismiss();
            }
        });
        emoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review_position[0] = 2;
                emoji0.setImageResource(R.drawable.ic_nosmile);
                emoji1.setImageResource(R.drawable.emoji_un_one);
                emoji2.setImageResource(R.drawable.emoji_sel_two);
                emoji3.setImageResource(R.drawable.emoji_un_three);
                emoji4.setImageResource(R.drawable.emoji_un_four);
                ivEmoji.setImageResource(R.drawable.emoji_sel_two);
                click_listener.click_position(review_position[0]);
                dialog.dismiss();
            }
        });
        emoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review_position[0] = 3;
                emoji0.setImageResource(R.drawable.ic_nosmile);
                emoji1.setImageResource(R.drawable.emoji_un_one);
                emoji2.setImageResource(R.drawable.emoji_un_two);
                emoji3.setImageResource(R.drawable.emoji_sel_three);
                emoji4.setImageResource(R.drawable.emoji_un_four);
                ivEmoji.setImageResource(R.drawable.emoji_sel_three);
                click_listener.click_position(review_position[0]);
                dialog.dismiss();
            }
        });
        emoji4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review_position[0] = 4;
                emoji0.setImageResource(R.drawable.ic_nosmile);
                emoji1.setImageResource(R.drawable.emoji_un_one);
                emoji2.setImageResource(R.drawable.emoji_un_two);
                emoji3.setImageResource(R.drawable.emoji_un_three);
                emoji4.setImageResource(R.drawable.emoji_sel_four);
                ivEmoji.setImageResource(R.drawable.emoji_sel_four);
                click_listener.click_position(review_position[0]);
                dialog.dismiss();
            }
        });
        // The save button is invisible, so ratings are reported only through the emoji taps.
        save.setVisibility(View.INVISIBLE);
        save.setOnClickListener(view -> {
            click_listener.click_position(review_position[0]);
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows a script as HTML. Newlines become <br> before parsing, so "Line1\nLine2" shows on two
     * lines. A blank title keeps the title text the layout already has.
     */
    public void show_TapScriptDialog(String title, String script) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tap_script_dialog);
        TextView tap_script_tv = dialog.findViewById(R.id.tapScripString);
        TextView tap_title_tv = dialog.findViewById(R.id.tapTitle);
        if (!title.trim().isEmpty()) {
            tap_title_tv.setText(title);
        }
        TextView cancle = dialog.findViewById(R.id.cancle);
        tap_script_tv.setText(Utils.getHtmlText(script.contains("\n") ? script.replaceAll("\n", "<br>") : script));
        cancle.setOnClickListener(v -> dialog.cancel());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows a horizontal colour strip; the adapter gets the dialog and both arrays.
     */
    public void show_ColorChooseDialog(String[] skill_color_value, String[] skill_colors) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.color_choose_dialog);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(view -> dialog.dismiss());
        RecyclerView recyclerView = dialog.findViewById(R.id.gen_recycler);
        recyclerView.setAdapter(new ColorChooseAdapter(context, skill_color_value,dialog,skill_colors));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Shows the comment text as plain text with a close icon.
     */
    public void showAssessmentComment(String comments) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_assessment_comment);
        ImageView close = dialog.findViewById(R.id.close);
        TextView commentsTxt = dialog.findViewById(R.id.commentsTxt);
        close.setOnClickListener(view -> dialog.dismiss());
        commentsTxt.setText(comments);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Builds a feedback form from feedback_type and a display type: "add" builds empty answer
     * JSON, "view" shows the answers stored in feedback_model. Rating rows go to one RecyclerView
     * and free-text questions to another, and each adapter hands back its edited array. Save
     * assembles jsonObjectFinalAnswer and calls addFeedback, which runs onClickListener after the
     * server reports success.
     */
    public void showFeedbackForm(String feedback_type, String header, String instruction, String univ_offer,
                                 String course_id, String id, String currentChapterId, String type,
                                 String plan, String education_level,
                                 String noteText, FeedbackModelComman feedback_model, HashMap<String, String> me_teacher_id_name, onClickListener onClickListener) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_forms);

        // Clears the shared JSON buffers and teacher id, so a form does not inherit answers from
        // one opened earlier.
        List<String> other_questions= new ArrayList<>();
        jsonQueObject = new JSONObject();
        jsonArrayAnswer = new JSONArray();
        jsonArrayOtherQue = new JSONArray();
        jsonObjectFinalAnswer = new JSONObject();
        teacher_id = "";
        RelativeLayout relClose = dialog.findViewById(R.id.relClose);
        TextView tvFormHeading = dialog.findViewById(R.id.tvFormHeading);
        LinearLayout lnTeacherName = dialog.findViewById(R.id.techer_name_lay);
        TextView instructionFacility = dialog.findViewById(R.id.instructionFacility);
        LinearLayout facility_form_header = dialog.findViewById(R.id.facility_form_header);
        LinearLayout course_form_header = dialog.findViewById(R.id.course_form_header);
        LinearLayout teacher_form_header = dialog.findViewById(R.id.teacher_form_header);
        MaterialButton save_ = dialog.findViewById(R.id.save_);
        TextView tvNoteForm = dialog.findViewById(R.id.tvNoteForm);
        MaterialButton skip_btn = dialog.findViewById(R.id.skip);
        RecyclerView rvFaciFormDialog = dialog.findViewById(R.id.rvFaciFormDialog);
        RecyclerView rvOtherQuestions = dialog.findViewById(R.id.rvOtherQuestions);
        RelativeLayout skip_save_btns_lay = dialog.findViewById(R.id.skip_save_btns_lay);
        TextView instructionTeacher = dialog.findViewById(R.id.instructionTeacher);
        TextView instructionCourse = dialog.findViewById(R.id.instructionCourse);
        RelativeLayout relTeacherName = dialog.findViewById(R.id.rel_teacher_name);
        TextView teacher_name_txt = dialog.findViewById(R.id.teacher_name_txt);
        RelativeLayout RelCloseView = dialog.findViewById(R.id.RelCloseView);
        MaterialButton close_ = dialog.findViewById(R.id.close_);
        ImageView down_img = dialog.findViewById(R.id.down_img);
        skip_btn.setBackgroundColor(context.getResources().getColor(R.color.light_green_A700));
        teacher_name_txt.setSelected(true);

        tvFormHeading.setText(header);

        relClose.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(context, relClose);
            dialog.cancel();
        });
        skip_btn.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, skip_btn);
            dialog.cancel();
        });

        // View mode hides save and skip, shows the stored teacher name and offers a single close
        // button; the teacher picker is not attached.
        if (type.equals("view")) {
            skip_save_btns_lay.setVisibility(View.GONE);
            down_img.setVisibility(View.GONE);
            teacher_name_txt.setText(feedback_model.getTeacher_name());
            RelCloseView.setVisibility(View.VISIBLE);
            close_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        } else {
            skip_save_btns_lay.setVisibility(View.VISIBLE);
            // Teacher names come from the map values, in HashMap iteration order. The picked name
            // is mapped back to its key with Utils.getKeyByValue to get teacher_id.
            if (me_teacher_id_name != null) {
                relTeacherName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> teacher_name = new ArrayList<>(me_teacher_id_name.values());
                        if (teacher_name.size() != 0) {
                            // The cast holds because teacher_name was created as an ArrayList.
                            openListDialog("SELECT TEACHER", (ArrayList<String>) teacher_name, teacher_name_txt, R.color.blue, (int position) -> {
                                teacher_id = Utils.getKeyByValue(me_teacher_id_name,teacher_name.get(position));
                                teacher_name_txt.setText(teacher_name.get(position));
                            });
                        } else {
                            Toast.makeText(context, "Teachers not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        // Maps the feedback type to a case number. An unknown type stays at -1, so no case below
        // runs, other_questions stays empty and no rows are built.
        int switcherNum = -1;
        switch (feedback_type) {
            case "facilities_feedback":
                switcherNum = 0;
                break;
            case "init":
                switcherNum = 1;
                break;
            case "mid":
                switcherNum = 2;
                break;
            case "end":
                switcherNum = 3;
                break;
            case "teacher_evaluation_by_student":
                switcherNum = 4;
                break;
            default:
                break;
        }
        switch (switcherNum) {
            case 0:
                instructionFacility.setText(instruction);
                tvNoteForm.setVisibility(View.GONE);
                lnTeacherName.setVisibility(View.GONE);
                course_form_header.setVisibility(View.GONE);
                teacher_form_header.setVisibility(View.GONE);
                facility_form_header.setVisibility(View.VISIBLE);
                // Facilities forms get one free-text question, univ_offer, with an empty answer.
                if (type.equals("add")) {
                    try {
                        jsonQueObject = new JSONObject();
                        jsonQueObject.put("question", univ_offer);
                        jsonQueObject.put("ans", "");
                        jsonArrayOtherQue.put(jsonQueObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    other_questions = Arrays.asList(context.getResources().getStringArray(R.array.facility_form_questions));
                }
                break;
            case 1:
            case 2:
            case 3:
                instructionCourse.setText(instruction);
                tvNoteForm.setVisibility(View.VISIBLE);
                tvNoteForm.setText(noteText);
                lnTeacherName.setVisibility(View.GONE);
                course_form_header.setVisibility(View.VISIBLE);
                teacher_form_header.setVisibility(View.GONE);
                facility_form_header.setVisibility(View.GONE);
                // "end" gets two free-text questions (univ_offer, plan); "init" and "mid" get
                // three, adding education_level. The rating questions come from end_form_questions
                // or init_mid_form_questions.
                if (type.equals("add")) {
                    if (feedback_type.equals("end")) {
                        try {
                            jsonQueObject = new JSONObject();
                            jsonQueObject.put("question", univ_offer);
                            jsonQueObject.put("ans", "");
                            jsonArrayOtherQue.put(jsonQueObject);

                            jsonQueObject = new JSONObject();
                            jsonQueObject.put("question", plan);
                            jsonQueObject.put("ans", "");
                            jsonArrayOtherQue.put(jsonQueObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonQueObject = new JSONObject();
                            jsonQueObject.put("question", univ_offer);
                            jsonQueObject.put("ans", "");
                            jsonArrayOtherQue.put(jsonQueObject);

                            jsonQueObject = new JSONObject();
                            jsonQueObject.put("question", plan);
                            jsonQueObject.put("ans", "");
                            jsonArrayOtherQue.put(jsonQueObject);

                            jsonQueObject = new JSONObject();
                            jsonQueObject.put("question", education_level);
                            jsonQueObject.put("ans", "");
                            jsonArrayOtherQue.put(jsonQueObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    other_questions = feedback_type.equals("end") ?
                            Arrays.asList(context.getResources().getStringArray(R.array.end_form_questions)) :
                            Arrays.asList(context.getResources().getStringArray(R.array.init_mid_form_questions));
                }
                break;
            case 4:
                instructionTeacher.setText(instruction);
                tvNoteForm.setVisibility(View.GONE);
                lnTeacherName.setVisibility(View.VISIBLE);
                course_form_header.setVisibility(View.GONE);
                teacher_form_header.setVisibility(View.VISIBLE);
                facility_form_header.setVisibility(View.GONE);
                // Teacher evaluations get two free-text questions and the teacher rating
                // questions, and also show the teacher name row.
                if (type.equals("add")) {
                    try {
                        jsonQueObject = new JSONObject();
                        jsonQueObject.put("question", univ_offer);
                        jsonQueObject.put("ans", "");
                        jsonArrayOtherQue.put(jsonQueObject);

                        jsonQueObject = new JSONObject();
                        jsonQueObject.put("question", plan);
                        jsonQueObject.put("ans", "");
                        jsonArrayOtherQue.put(jsonQueObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    other_questions = Arrays.asList(context.getResources().getStringArray(R.array.teacher_form_questions));
                }
                break;
        }

        // Each rating question becomes {"question": text, "selection": "-1", "extra_text": ""};
        // for example, three strings in the array give three such rows in jsonArrayAnswer.
        if (type.equals("add")) {
            for (int i = 0; i < other_questions.size(); i++) {
                try {
                    jsonQueObject = new JSONObject();
                    jsonQueObject.put("question", other_questions.get(i));
                    jsonQueObject.put("selection", "-1");
                    jsonQueObject.put("extra_text", "");
                    jsonArrayAnswer.put(jsonQueObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // View mode shows the model's stored arrays instead. For a type other than "add" or "view"
        // both arrays stay empty.
        if (type.equals("view")) {
            jsonArrayAnswer = new JSONArray();
            jsonArrayAnswer = feedback_model.getJsonArray();

            jsonArrayOtherQue = new JSONArray();
            jsonArrayOtherQue = feedback_model.getJsonArrayOtherQues();
        }

        rvFaciFormDialog.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter callback swaps the field for the array it hands back; that array is what the
        // save handler later sends.
        rvFaciFormDialog.setAdapter(new FacilitiesFormDialogAdapterNew(type, feedback_type, context, jsonArrayAnswer, jsonArrayResponse -> {
            jsonArrayAnswer = new JSONArray();
            jsonArrayAnswer = jsonArrayResponse;
        }));

        rvOtherQuestions.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The lambda parameter shadows the field, so `this.` is needed to assign the field.
        rvOtherQuestions.setAdapter(new FormDialogOtherQueAdapterNew(type, context, jsonArrayOtherQue, jsonArrayOtherQue -> {
            this.jsonArrayOtherQue = new JSONArray();
            this.jsonArrayOtherQue = jsonArrayOtherQue;
        }));

        // A teacher evaluation without a picked teacher is blocked; other forms can be saved with
        // no answers changed.
        save_.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, save_);
            if (feedback_type.equals("teacher_evaluation_by_student") &&  teacher_id.trim().isEmpty()){
                Toast.makeText(context, "Please select teacher", Toast.LENGTH_LONG).show();
            }  else {
                jsonObjectFinalAnswer = new JSONObject();
                try {
                    jsonObjectFinalAnswer.put("user_answer", jsonArrayAnswer);
                    jsonObjectFinalAnswer.put("other_question", jsonArrayOtherQue);
                    if (feedback_type.equals("teacher_evaluation_by_student")) {
                        // The teacher name is taken from the label text, so it is the name the
                        // picker last set.
                        jsonObjectFinalAnswer.put("teacher_name", teacher_name_txt.getText());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (connectionDetector.isNetworkAvailable()) {
                    // id is sent as level_id and currentChapterId as topic_id; teacher_id stays
                    // empty unless a teacher was picked.
                    addFeedback(course_id, id, currentChapterId, feedback_type, dialog,teacher_id,()->{ onClickListener.onClick();});
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Posts one feedback record built from the stored student id, the arguments and
     * jsonObjectFinalAnswer serialized as a string, so it must run after that object is assembled.
     * On success it dismisses the form and calls onClickListener. A "message" that begins with "{"
     * is read as an object of arrays, and the first string of its first key is shown. For example,
     * {"topic_id":["required"]} shows "required"; any other message is shown as it is.
     */
    public void addFeedback(final String course_id, String level_id, String topic_id,
                            final String type, final Dialog dialog, final String teacher_id, onClickListener onClickListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each key is added once to a fresh object, so accumulate stores plain values here.
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("teacher_id", teacher_id);
            jsonObject.accumulate("course_id", course_id);
            jsonObject.accumulate("level_id", level_id);
            jsonObject.accumulate("topic_id", topic_id);
            jsonObject.accumulate("feedback", jsonObjectFinalAnswer.toString());
            jsonObject.accumulate("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog opens before the request is queued, and both the success and error
        // callbacks close it.
        progDialog.ProgressDialogStart();
        Json json_form = new Json(API.ADD_COURSE_FEEDBACK, preferences.getSessionPost(jsonObject), response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    dialog.dismiss();
                    onClickListener.onClick();
                } else if (response.getString("message").startsWith("{")) {
                    JSONObject object = response.getJSONObject("message");
                    Iterator<String> iterator = object.keys();
                    Toast.makeText(context, object.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // Network or server errors log the error and show a generic retry toast; the form
            // stays open.
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());

            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json_form);
    }


    /**
     * Loads every followed link in the same WebView and shows progress_web while a page is
     * loading.
     */
    private class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress_web.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress_web.setVisibility(View.GONE);
        }

    }

    
    /**
     * Shows an image full-screen. With imgIs 0 it loads url through Picasso and hides the spinner
     * on success; on error the spinner stays. Any other value shows the given bitmap at once.
     * themeFlag 0 gives a transparent backdrop; any other value uses a fixed colour parsed from a
     * string.
     */
    public void showImage(String url, Bitmap bitmap, int imgIs, int themeFlag) {
        // This local named builder is a plain Dialog and hides the shared builder field inside
        // this method.
        final Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (themeFlag == 0)
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99FFFFFF")));
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        MyImageView img = new MyImageView(context, null);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(layoutParams1);
        final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        if (imgIs == 0) {
            Picasso.get().load(url).into(img, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            img.setImageBitmap(bitmap);
        }
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.cancel_white);
        TypedValue outValueMargin = new TypedValue();
        context.getResources().getValue(R.dimen._13sdp, outValueMargin, true);
        // The close icon is _23sdp square, with _5sdp margins and padding, pinned to the top end
        // corner.
        int margin = (int) context.getResources().getDimension(R.dimen._5sdp);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen._23sdp),
                (int) context.getResources().getDimension(R.dimen._23sdp));
        layoutParams2.setMargins(margin, margin, margin, margin);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
        close.setOnClickListener(view -> builder.dismiss());
        close.setLayoutParams(layoutParams2);
        close.setPadding(margin, margin, margin, margin);
        // Views added later draw on top, so the close icon sits above the image and the image
        // above the spinner.
        layout.addView(progressBar);
        layout.addView(img);
        layout.addView(close);
        builder.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        builder.show();
    }
    /**
     * Shows a full-screen message whose msg is rendered as HTML in a WebView, while sound_url
     * plays. It does nothing if the Activity is finishing. The OK button starts disabled and is
     * enabled when playback completes, or for "View Record" once playback passes 3300 ms. OK
     * dismisses, stops the sound and forwards the click; the close icon does the same without
     * forwarding and re-enables cardView.
     */
    public  void openDialog(int image_id, int cancle_img, String title1, final String msg, final int color, String btnTxt, boolean showImage, String sound_url, final CardView cardView, final View.OnClickListener onClickListener) {
        if (!((Activity) context).isFinishing()) {
            // The previous player is released before a new one replaces it, so only one player is
            // held.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();

            this.cardView = cardView;

            try {
                // If setDataSource throws an IOException, playback never starts, and the OK button
                // is enabled only from playback callbacks.
                mediaPlayer.setDataSource(sound_url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.dialog, null);
            dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(view);

            final ImageView mainImg = view.findViewById(R.id.mainImg);
            final ImageView closeImg = view.findViewById(R.id.closeImg);
            final TextView txtbold = view.findViewById(R.id.txtbold);
            final TextView txt = view.findViewById(R.id.txt);
            final CardView btnok = view.findViewById(R.id.btnok);
            TextView okTxt = view.findViewById(R.id.okTxt);
            RelativeLayout txtWeb = view.findViewById(R.id.txtWeb);

            // The WebView is created for each call and replaces whatever txtWeb held, so repeated
            // calls do not stack views.
            WebView webView = new WebView(context);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL("", msg, "text/html", "utf-8", "");

            txtWeb.removeAllViews();
            txtWeb.addView(webView);
            mainImg.setImageResource(image_id);
            closeImg.setImageResource(cancle_img);
            // A one-element array lets the optional timer starter be set in this branch and read
            // later by the prepared listener.
            final Runnable[] recordTimerStart = {null};
            if (btnTxt.equals("View Record")) {
                // Enable the button once the sound has played past 3.3 seconds; the timer starts
                // when the player is prepared and its duration is known.
                recordTimerStart[0] = () -> new CountDownTimer(mediaPlayer.getDuration(), 5) {
                    @Override
                    public void onTick(long en) {
                        if (mediaPlayer.getCurrentPosition() > 3300) {
                            btnok.setCardBackgroundColor(color);
                            mediaPlayer.stop();
                            btnok.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
            // The button stays disabled until the completion listener, or the record timer,
            // enables it.
            btnok.setEnabled(false);
            mediaPlayer.setOnCompletionListener(mp -> {
                btnok.setCardBackgroundColor(color);
                mediaPlayer.stop();
                btnok.setEnabled(true);
            });
            okTxt.setText(btnTxt);
            // With showImage the OK button is hidden, so the close icon is the only way out.
            if (showImage) {
                btnok.setVisibility(View.GONE);
            } else {
                btnok.setVisibility(View.VISIBLE);
            }
            closeImg.setOnClickListener(view1 -> {
                mediaPlayer.stop();
                dialog.dismiss();
                // The stored card is re-enabled, so the cardView argument must not be null.
                this.cardView.setEnabled(true);
            });

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mediaPlayer.stop();
                    onClickListener.onClick(v);
                }
            });
            closeImg.setVisibility(View.VISIBLE);
            if (title1 == null) {
                txtbold.setVisibility(View.GONE);
            } else {
                txtbold.setText(title1);
                txtbold.setVisibility(View.VISIBLE);
            }
            txt.setVisibility(View.VISIBLE);
            // Playback starts once preparation finishes; the record timer starts then too, because
            // getDuration needs a prepared player.
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                if (recordTimerStart[0] != null) {
                    recordTimerStart[0].run();
                }
            });
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
    }
    
    public void openWebViewDialog(final String url) {
        final Dialog pdfDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        pdfDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.row_receipt_open_pdf, null);
        pdfDialog.setContentView(view);

        final RelativeLayout relClose = pdfDialog.findViewById(R.id.relClose);
        // Bound before the web clients are attached, because both clients hide it from their
        // callbacks.
        progress_web = pdfDialog.findViewById(R.id.progress_web);
        relClose.setOnClickListener(view1 -> pdfDialog.dismiss());


        final WebView webView = pdfDialog.findViewById(R.id.webImage);
        // For PDFs this client is replaced by the retrying one below, so WebViewController handles
        // only non-PDF pages.
        webView.setWebViewClient(new WebViewController());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (!url.trim().isEmpty()) {
            if (url.contains(".pdf")) {
                // PDFs go through the Google Docs viewer, reloaded until the page becomes visible
                String gview_url = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url, ":/");
                // isLoad is a field shared across calls, so it is cleared before each new PDF
                // load.
                isLoad = false;
                webView.loadUrl(gview_url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url1) {
                        super.onPageFinished(view, url1);
                        if (!isLoad) {
                            webView.loadUrl(gview_url);
                        }
                    }

                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        super.onPageCommitVisible(view, url);
                        progress_web.setVisibility(View.GONE);
                        isLoad = true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        webView.loadUrl(gview_url);
                    }
                });
            } else {
                webView.loadUrl(url);
            }
            pdfDialog.show();
        }
    }
    /**
     * Set to true once the PDF viewer page becomes visible; read by onPageFinished to decide
     * whether to reload.
     */
    boolean isLoad = false;

    /**
     * Shows the change-password form. All values are trimmed, and the checks run in order:
     * current, new and confirm must be non-empty, new must differ from current, confirm must equal
     * new, then Utils.isValidPassword must accept it. Only after all of them pass does
     * updatePassword run.
     */
    public void showUpdatePassword() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update_password);
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        EditText etCurrPass = dialog.findViewById(R.id.etCurrPass);
        EditText etNewPass = dialog.findViewById(R.id.etNewPass);
        EditText etConfirmPass = dialog.findViewById(R.id.etConfirmPass);
        TextView tvUpdate = dialog.findViewById(R.id.tvUpdate);
        TextView updatePasswordTitleText = dialog.findViewById(R.id.txtUpdateTitleText);
        // The title is built from HTML so that "Update" is bold and "Password" plain, both in the
        // same colour.
        updatePasswordTitleText.setText(Html.fromHtml("<font color='#30475e'><b>" + "Update" + "</b></font> <font color='#30475e'>" + "Password" + "</font>"));

        ivClose.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, ivClose);
            dialog.dismiss();
        });

        tvUpdate.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(context, tvUpdate);
            String currPass = etCurrPass.getText().toString().trim();
            String newPass = etNewPass.getText().toString().trim();
            String confPass = etConfirmPass.getText().toString().trim();

            if (currPass.isEmpty()) {
                Toast.makeText(context, "Please enter current password", Toast.LENGTH_LONG).show();
            } else if (newPass.isEmpty()) {
                Toast.makeText(context, "Please enter new password", Toast.LENGTH_LONG).show();
            } else if (confPass.isEmpty()) {
                Toast.makeText(context, "Please enter confirm password", Toast.LENGTH_LONG).show();
            } else if (newPass.equals(currPass)) {
                Toast.makeText(context, "Oops! Looks like both the passwords are the same. Please update the new password.", Toast.LENGTH_LONG).show();
            } else if (!confPass.equals(newPass)) {
                Toast.makeText(context, "New password and Confirm password must be same!", Toast.LENGTH_LONG).show();
            } else if (!Utils.isValidPassword(confPass)) {
                Toast.makeText(context, "Password must contain at least 8 characters, including 1 number and 1 symbol (e.g. &, !, *)", Toast.LENGTH_SHORT).show();
            } else {
                updatePassword(currPass, newPass, dialog);
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Loads weburl with JavaScript on under a title set to type; it does nothing if the Activity
     * is finishing. The dialog ignores back and closes only from the close icon.
     */
    public void openWebDialog( String weburl, String type) {
        if (!((Activity) context).isFinishing()) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.web_dialog, null);
            dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(view);

            ImageView closeImg = view.findViewById(R.id.closeImg);
            TextView title = view.findViewById(R.id.title);
            WebView webView = view.findViewById(R.id.webView);
            // Links load inside this WebView rather than leaving the app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(weburl);
            title.setText(type);
            closeImg.setOnClickListener(view1 -> dialog.dismiss());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
    }


    
    /**
     * Posts the stored student id with the old and new passwords. On success it shows the server
     * message and closes the password dialog. On failure the dialog stays open for another try,
     * showing the first field error when "message" is an object, or the message itself otherwise.
     */
    private void updatePassword(String currPass, String newPass, Dialog setPassDialog) {
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
            jsonObject.accumulate("old_password", currPass);
            jsonObject.accumulate("new_password", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Json jsonUpdatePass = new Json(API.UPDATE_PASSWORD, preferences.getSessionPost(jsonObject), response -> {
            progDialog.ProgressDialogStop();

            try {
                if (response.getBoolean("success")) {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    setPassDialog.dismiss();
                } else if (response.getString("message").startsWith("{")) {
                    JSONObject object = response.getJSONObject("message");
                    Iterator<String> iterator = object.keys();
                    Toast.makeText(context, object.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonUpdatePass);
    }

    /**
     * Shows a phonetic keyboard docked to the bottom of the screen. Its tabs fill the grid with
     * symbols, a tap appends a symbol to the field, back deletes one character and a long press on
     * back clears the field. The tab ids are short vowels 0, long vowels 1, diphthongs 2 and
     * consonants 3; the consonant button sends 3 and the diphthong button 2.
     */
    private void showTranscriptKeyboard(AppCompatEditText etPhoneticTrans) {
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_transcription, null);
        dialog.setContentView(view);
        words_recycler = view.findViewById(R.id.words_recycler);
        sort_vovels = view.findViewById(R.id.sort_vovels);
        long_vovels = view.findViewById(R.id.long_vovels);
        consonants = view.findViewById(R.id.consonants);
        dipthongs = view.findViewById(R.id.dipthongs);


        ImageView imgClose = view.findViewById(R.id.imgClose);
        ImageView imgBack = view.findViewById(R.id.imgBack);

        // Opens on the short vowel tab.
        setKeyboardData(0, etPhoneticTrans);

        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Deletes one char from the end, so a two-character symbol such as "i:" or "dʒ" needs two
        // presses.
        imgBack.setOnClickListener(v -> {
            if (!etPhoneticTrans.getText().toString().isEmpty()) {
                etPhoneticTrans.setText(etPhoneticTrans.getText().toString().substring(0, etPhoneticTrans.getText().toString().length() - 1));
                if (etPhoneticTrans.getText().toString().length() > 1) {
                    etPhoneticTrans.setSelection(etPhoneticTrans.getText().toString().length());
                }
            }
        });

        etPhoneticTrans.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor moves to the end after each change, so appended symbols keep landing
                // after the existing text.
                if (etPhoneticTrans.getText().toString().length() > 1) {
                    etPhoneticTrans.setSelection(etPhoneticTrans.getText().toString().length());
                }
            }
        });

        // Returning false leaves the long press unconsumed; if a click follows, the empty check in
        // the back handler makes it do nothing.
        imgBack.setOnLongClickListener(v -> {
            etPhoneticTrans.setText("");
            return false;
        });

        sort_vovels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardData(0, etPhoneticTrans);
            }
        });
        long_vovels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardData(1, etPhoneticTrans);
            }
        });
        consonants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardData(3, etPhoneticTrans);
            }
        });
        dipthongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardData(2, etPhoneticTrans);
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Greys all four tabs, colours the chosen one green and loads its symbol set into a horizontal
     * grid where span is the row count. The vowel sets fill one row; the 24 consonants fill two
     * rows of 12. An unknown type leaves the list empty with one row.
     */
    private void setKeyboardData(int type, EditText etPhoneticTrans) {

        phoneticWordArrayList = new ArrayList<>();
        sort_vovels.setTextColor(context.getResources().getColor(R.color.gray));
        long_vovels.setTextColor(context.getResources().getColor(R.color.gray));
        dipthongs.setTextColor(context.getResources().getColor(R.color.gray));
        consonants.setTextColor(context.getResources().getColor(R.color.gray));

        int span = 2;
        switch (type) {
            case 0:
                sort_vovels.setTextColor(context.getResources().getColor(R.color.green));
                phoneticWordArrayList.add(new PhoneticWordModel("æ", R.drawable.ic_bag));
                phoneticWordArrayList.add(new PhoneticWordModel("e", R.drawable.ic_bread));
                phoneticWordArrayList.add(new PhoneticWordModel("ɒ", R.drawable.ic_hot_dog));
                phoneticWordArrayList.add(new PhoneticWordModel("I", R.drawable.ic_fish));
                phoneticWordArrayList.add(new PhoneticWordModel("ʊ", R.drawable.ic_book));
                phoneticWordArrayList.add(new PhoneticWordModel("ə", R.drawable.ic_banana));
                phoneticWordArrayList.add(new PhoneticWordModel("ʌ", R.drawable.ic_sun));
                span = 1;
                break;
            case 1:
                long_vovels.setTextColor(context.getResources().getColor(R.color.green));
                phoneticWordArrayList.add(new PhoneticWordModel("i:", R.drawable.ic_cheese));
                phoneticWordArrayList.add(new PhoneticWordModel("a:", R.drawable.ic_car));
                phoneticWordArrayList.add(new PhoneticWordModel("ɜ:", R.drawable.ic_skirt));
                phoneticWordArrayList.add(new PhoneticWordModel("ɔ:", R.drawable.ic_door));
                phoneticWordArrayList.add(new PhoneticWordModel("u:", R.drawable.ic_shoe));
                span = 1;
                break;
            case 2:
                dipthongs.setTextColor(context.getResources().getColor(R.color.green));
                phoneticWordArrayList.add(new PhoneticWordModel("eɪ", R.drawable.ic_eight));
                phoneticWordArrayList.add(new PhoneticWordModel("aɪ", R.drawable.ic_eye));
                phoneticWordArrayList.add(new PhoneticWordModel("əʊ", R.drawable.ic_phone));
                phoneticWordArrayList.add(new PhoneticWordModel("aʊ", R.drawable.ic_house));
                phoneticWordArrayList.add(new PhoneticWordModel("eə", R.drawable.ic_chair));
                phoneticWordArrayList.add(new PhoneticWordModel("ɪə", R.drawable.ic_ear));
                phoneticWordArrayList.add(new PhoneticWordModel("ɔɪ", R.drawable.ic_boy));
                span = 1;
                break;
            case 3:
                consonants.setTextColor(context.getResources().getColor(R.color.green));
                phoneticWordArrayList.add(new PhoneticWordModel("p", R.drawable.ic_pen));
                phoneticWordArrayList.add(new PhoneticWordModel("b", R.drawable.ic_ball));
                phoneticWordArrayList.add(new PhoneticWordModel("k", R.drawable.ic_cat));
                phoneticWordArrayList.add(new PhoneticWordModel("g", R.drawable.ic_glass));
                phoneticWordArrayList.add(new PhoneticWordModel("f", R.drawable.ic_flag));
                phoneticWordArrayList.add(new PhoneticWordModel("V", R.drawable.ic_violin));
                phoneticWordArrayList.add(new PhoneticWordModel("t", R.drawable.ic_tree));
                phoneticWordArrayList.add(new PhoneticWordModel("d", R.drawable.ic_door_two));
                phoneticWordArrayList.add(new PhoneticWordModel("s", R.drawable.ic_steps));
                phoneticWordArrayList.add(new PhoneticWordModel("z", R.drawable.ic_zebra));
                phoneticWordArrayList.add(new PhoneticWordModel("ʃ", R.drawable.ic_shoef));
                phoneticWordArrayList.add(new PhoneticWordModel("ʒ", R.drawable.ic_treasure));
                phoneticWordArrayList.add(new PhoneticWordModel("θ", R.drawable.ic_bath));
                phoneticWordArrayList.add(new PhoneticWordModel("ð", R.drawable.ic_feather));
                phoneticWordArrayList.add(new PhoneticWordModel("ʈʃ", R.drawable.ic_chicken));
                phoneticWordArrayList.add(new PhoneticWordModel("dʒ", R.drawable.ic_jeans));
                phoneticWordArrayList.add(new PhoneticWordModel("h", R.drawable.ic_heart));
                phoneticWordArrayList.add(new PhoneticWordModel("l", R.drawable.ic_lemon));
                phoneticWordArrayList.add(new PhoneticWordModel("r", R.drawable.ic_rose));
                phoneticWordArrayList.add(new PhoneticWordModel("w", R.drawable.ic_watch));
                phoneticWordArrayList.add(new PhoneticWordModel("j", R.drawable.ic_yoghurt));
                phoneticWordArrayList.add(new PhoneticWordModel("m", R.drawable.ic_mountain));
                phoneticWordArrayList.add(new PhoneticWordModel("n", R.drawable.ic_nurse));
                phoneticWordArrayList.add(new PhoneticWordModel("ŋ", R.drawable.ic_ring));
                span = 2;
                break;
            default:
                span = 1;
                break;
        }
        words_recycler.setLayoutManager(new GridLayoutManager(context, span, GridLayoutManager.HORIZONTAL, false));
        // A tap appends the symbol to the trimmed text, so "kæ" plus "t" gives "kæt"; the text
        // watcher then moves the cursor to the end.
        words_recycler.setAdapter(new PhoneticWordAdapter(context, phoneticWordArrayList, (object, position) -> {
            PhoneticWordModel phoneticWordModel = (PhoneticWordModel) object;

            if (etPhoneticTrans.getText().length() > 1) {
                etPhoneticTrans.setSelection(etPhoneticTrans.getText().toString().length());
            }
            etPhoneticTrans.setText(etPhoneticTrans.getText().toString().trim() + phoneticWordModel.getWord());
        }));
    }
    /**
     * Moves the cursor to the end after every change once the text is longer than one char. For
     * example, typing "x" at the start of "ab" gives "xab" with the cursor at 3.
     */
    private void addTextChangeSelectEnd(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    if (editText.getText().toString().length() > 1) {
                        editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }

    /**
     * Shows a titled, read-only text with a close icon.
     */
    public void showNotes(String notes, String header_text) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_notes);
        ImageView close = dialog.findViewById(R.id.close);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView commentsTxt = dialog.findViewById(R.id.commentsTxt);
        close.setOnClickListener(view -> dialog.dismiss());
        tvTitle.setText(header_text);
        commentsTxt.setText(notes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows a confirm dialog that back cannot cancel. Yes dismisses it and then calls onFinish
     * with an empty string; Cancel only dismisses.
     */
    public void openAlertInfoExitDialog(String title, String desc, OnFinishListener onFinishListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null, false);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView tvDesc = contentView.findViewById(R.id.tvDesc);
        AlertDialog alertDialog;
        CardView cvYes = contentView.findViewById(R.id.cvYes);
        CardView cvCancel = contentView.findViewById(R.id.cvCancel);

        tvTitle.setText(title);
        tvDesc.setText(desc);

        alertDialog = new MaterialAlertDialogBuilder(context)
                .setView(contentView)
                .setCancelable(false)
                .create();

        cvYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            onFinishListener.onFinish("");
        });

        cvCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * Shows msg as the title with a single OK button that is the only way to close it; the message
     * view and cancel card are hidden. The views are looked up after show, which works because the
     * content view was set first.
     */
    public void showAlert(String msg) {
        Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_main_item);
        CardView crdSave = dialog.findViewById(R.id.crdSave);
        CardView crdCancel = dialog.findViewById(R.id.crdCancel);

        dialog.show();

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtSave = dialog.findViewById(R.id.txtSave);

        txtMessage.setText(msg);
        txtMessage.setVisibility(View.GONE);
        txtTitle.setText(msg);
        txtSave.setText(context.getString(R.string.ok));
        crdSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        crdCancel.setVisibility(View.GONE);
    }

    /**
     * Shows a note's description, topic, task and skill under msg as the title. The close icon
     * delegates to the cancel card, which dismisses, and the dialog also closes on back or an
     * outside tap.
     */
    public void showAlertWithTitle(String msg, Note_model note_model) {
        Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_alert_description);
        CardView crdSave = dialog.findViewById(R.id.crdSave);
        CardView crdCancel = dialog.findViewById(R.id.crdCancel);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        TextView txtTopicValue = dialog.findViewById(R.id.txtTopicValue);
        TextView txtTaskValue = dialog.findViewById(R.id.txtTaskValue);
        TextView txtSkillValue = dialog.findViewById(R.id.txtSkillValue);


        dialog.show();

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);

        txtTitle.setText(msg);
        txtMessage.setText(note_model.getDescription());
        txtTopicValue.setText(note_model.getTopic_name());
        txtTaskValue.setText(note_model.getTask_name());
        txtSkillValue.setText(note_model.getSkill_name());

        txtMessage.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(view -> {
            crdCancel.performClick();
        });
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
