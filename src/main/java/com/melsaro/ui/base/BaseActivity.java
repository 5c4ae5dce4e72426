/*
 * Builds practice views and reads their answers back. getView makes a new Practice_All_View, which
 * becomes practice_all_view. It gathers the raw data into a Source (questions, text, images,
 * audio, options, earlier answer), which a parent practice can rewrite. family() then picks the
 * branch of buildBody that fills the answer array's slots, only while that array is still empty,
 * and asks the builder for the matching view. getSubmitObject goes the other way: userAnswer
 * switches on the same family to condense those slots into "user_answer", and addRecording
 * attaches at most one local recording per call, tracked through posList, sendquegpos and sendque.
 * Each build replaces practice_all_view, and each build with a submit bar also replaces cardSave
 * and cardSubmit, so those fields refer to the most recent such build.
 */
package com.melsaro.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.OnChangeListener;
import com.melsaro.R;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.ReorderModel;
import com.melsaro.model.Task_Data;
import com.melsaro.model.ViewType;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.utils.Practice_All_View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.realm.RealmResults;

/**
 * The practice player's shared state and its views: the screens that show practices (the player,
 * the assessment, the work record) keep the current task, practice and group here, and getView
 * turns a practice of any type into its view, built by Practice_All_View, with the answer data
 * the builders read and write. getSubmitObject turns that answer data back into the
 * "user_answer" that is submitted, in the form getView reads it from again.
 *
 * The answer data of a practice lives in its raw data's answer array: slot 0 holds the answers of
 * the main list (one entry per question), further slots what a type needs besides (the clocks to
 * read, the match answers, a recording).
 */
public class BaseActivity extends AppCompatActivity {

    /** Letters that name the practices of a task. */
    public static String[] alphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /** The submit card of the view built last; null until a view with one is built. */
    public static CardView cardSubmit;
    /** The colour picked for underlining, "" for each word's own colour. */
    public static String underlinecolor = "";

    /**
     * The Save card of the bar that addSubmitBar added last. It is an instance field, while the
     * Submit card beside it goes into the static cardSubmit.
     */
    public CardView cardSave;
    /**
     * Set by every getView from correctAnswerText: the correct answers joined by "   ,   ", with
     * true/false keys shown as True or False.
     */
    public String corrAns = "";
    public CustomDialog cust_dialog;
    public Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    public RealmResults<r_tasks> rTasks;
    public r_tasks rtask;
    public JSONObject obj;
    /**
     * Set by allowPermission: true only when every entry of PERMISSIONS was already granted at
     * that call. Asking does not update it, so it stays false until allowPermission runs again.
     */
    public boolean permission = false;

    /**
     * The topic's tasks. getpreviewparentofparentdata looks parent practices up in a list of this
     * kind by zero-based task and practice position.
     */
    public ArrayList<Task_Data> task_dataArrayList = new ArrayList<>();
    /**
     * Practice views indexed as [task][practice][group], the layout that manageDependencyLay reads
     * with taskPos, practisePos and groupPosition.
     */
    public ArrayList<ArrayList<ArrayList<Practice_All_View>>> praticeAllviewList = new ArrayList<>();
    public Practice_All_View practice_all_view;
    public Task_Data current_task_data, dependent_task_data;
    public Practice_Data current_practice_data, dependent_practice_data, parent_dependent_practice_data;
    public Practice_Raw_Data current_practise_raw_data;
    /**
     * Zero-based positions of what the screen shows. getView and getSubmitObject take their data
     * as arguments, so the screens keep these in step.
     */
    public int task_postion = 0, pracice_pos = 0, groupPos = 0, topicPosition = 0;
    /**
     * getDependency writes the two positions as zero-based indexes; dependentFlag starts at -1.
     */
    public int dependentFlag = -1, dependent_task_pos = 0, dependent_practise_pos = 0;
    public String groupQtype = "";

    /**
     * The recordings a speaking practice still has to upload, per group the answer positions that
     * hold one; sendquegpos and sendque point at the one the next submission carries.
     */
    public ArrayList<ArrayList<Integer>> posList;
    /**
     * Cursor into posList: sendquegpos picks the group list and sendque the entry in it.
     * addRecording resets both to 0 only when it builds posList and never advances sendque, so the
     * caller moves it on after each upload. posList must be set back to null before another
     * practice can be scanned.
     */
    public int sendquegpos = 0, sendque = 0;

    /**
     * Request code that allowPermission passes to requestPermissions.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Request code of the presentation picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int PPT_REQUEST = 530;
    /**
     * The microphone and the storage the audio is kept in: three, as the screens read the answer;
     * from Android 13 on storage is asked for by media kind.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The answer slot of the recording that a speaking variant of another type takes besides. */
    private static final int RECORDING_SLOT = 15;
    /** The tag a part of a practice view carries for disableEnableSubmit's mode n: "dep_n". */
    private static final String DEP = "dep_";

    /**
     * family() maps each question type to one constant, and buildBody and userAnswer switch on it.
     * getView puts the ordinal into its ViewType, so inserting or reordering constants changes
     * that number.
     */
    private enum Family {
        TRUE_FALSE, RADIO, MULTI_CHOICE, MATCH, TABLE, TICK, UNDERLINE, UNDERLINE_MULTIPLE,
        UNDERLINE_IMAGE, UNDERLINE_PAIR, COLOR, NO_BLANKS, BLANKS, IMAGE, IMAGE_SELECTION, DRAW,
        DRAW_MULTIPLE, CLOCK, CONVERSATION, CHAT, SEQUENCE, ORDER, DRAG_DROP, SPEAKING,
        LISTENING_SPEAKING, MULTI_LISTENING_SPEAKING, LISTENING, RECORD_VIDEO, WRITING,
        WORD_COUNT, WRITING_LINES, WRITING_SELECT, START_END, CAN_DO, CREATE_QUIZ, FAMILY_TREE,
        HIDE_SHOW, TAPESCRIPT, UPLOAD_PPT, INSTRUCTIONS, BOARD_GAME, TEXT
    }

    // ---------------------------------------------------------------------------------------
    // Splitting the role-play payloads

    /**
     * data split at each match of regex when it holds marker; otherwise data as the only part.
     */
    public static String[] getSplittedData(String data, String marker, String regex) {
        // A null payload still yields one empty part, so callers can read part 0 without a null
        // check.
        if (data == null) return new String[]{""};
        // Without the marker the text is not split, so a regex that happens to match elsewhere
        // cannot cut it.
        if (!data.contains(marker)) return new String[]{data};
        // regex is a regular expression, and String.split drops trailing empty parts. With marker
        // and regex "@@", "A@@B" gives [A, B], and "A@@B@@" also gives only [A, B].
        return data.split(regex);
    }

    /**
     * Part pos of parts, "" when there is none. With last 1 a missing part falls back to the last
     * one, so that groups beyond the parts share the last text.
     */
    public static String getPositionalData(int pos, String[] parts, int last) {
        // Null or empty parts and negative positions give "" before any indexing.
        if (parts == null || parts.length == 0 || pos < 0) return "";
        // A null entry also reads as "".
        if (pos < parts.length) return parts[pos] == null ? "" : parts[pos];
        // Past the end, with parts [x, y], pos 3 gives y when last is 1 and "" otherwise.
        return last == 1 && parts[parts.length - 1] != null ? parts[parts.length - 1] : "";
    }

    /**
     * Part pos of a JSON array's text cut at its separator elements, as an array again: the first
     * part still has the array's opening bracket and the last its closing one, the parts between
     * have neither. Null when there is no such part or it is not JSON.
     */
    public static JSONArray getPositionalDataJSON(int pos, String[] parts) {
        // Out-of-range positions and null parts give null instead of throwing.
        if (parts == null || pos < 0 || pos >= parts.length || parts[pos] == null) return null;
        String part = parts[pos].trim();
        // With a single part, that part is both the first and the last, so both brackets come off
        // and the whole array is rebuilt. The WRITING branch of buildBody relies on this.
        if (pos == 0 && part.startsWith("[")) part = part.substring(1);
        if (pos == parts.length - 1 && part.endsWith("]")) part = part.substring(0, part.length() - 1);
        try {
            // Rewrapping turns the comma-separated values back into an array: the part "a","b"
            // becomes ["a","b"]. Text that is not valid JSON lands in the catch and gives null.
            return new JSONArray("[" + part + "]");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An array's JSON text with its brackets, quotes and commas replaced by the given strings:
     * with "" for each, what is left is the text of its values.
     */
    public String getReplacedStringFromArray(String json, String open, String close, String quote, String comma) {
        // The replacements run in this order on the growing result, so a replacement string that
        // holds a later target is replaced again. Commas inside the values are replaced too. With
        // "", "", "" and a newline, ["a","b"] becomes a and b on two lines.
        return json.replace("[", open).replace("]", close).replace("\"", quote).replace(",", comma);
    }

    // ---------------------------------------------------------------------------------------
    // Dependencies between practices

    /**
     * Reads the parent practice's position from a dependent practice id "…_…_task_practice", whose
     * last two parts count from 1.
     */
    public void getDependency(String dependentPractiseId) {
        // For "x_y_2_3" this sets dependent_task_pos to 1 and dependent_practise_pos to 2; a
        // malformed id gives 0 and 0.
        int[] pos = dependencyPositions(dependentPractiseId);
        dependent_task_pos = pos[0];
        dependent_practise_pos = pos[1];
    }

    private static int[] dependencyPositions(String id) {
        // A null id becomes an empty array. Reading its parts[2] then fails and lands in the
        // catch, as any id with fewer than four parts does.
        String[] parts = id == null ? new String[0] : id.trim().split("_");
        try {
            // Both parts count from 1, so 1 is subtracted. A part "0" gives -1, which
            // getpreviewparentofparentdata rejects as out of range.
            return new int[]{Integer.parseInt(parts[2].trim()) - 1, Integer.parseInt(parts[3].trim()) - 1};
        } catch (RuntimeException e) {
            // Any missing part or parse failure, caught as a RuntimeException, falls back to the
            // first practice of the first task.
            return new int[]{0, 0};
        }
    }

    /**
     * Whether a dependency of this kind shows the parent practice's view above the practice;
     * the other kinds only take the parent's questions or answers into the practice.
     */
    public boolean checkDependency(String dependencyType) {
        // A substring test: any dependency type containing "set_full_view" counts, and null never
        // does.
        return dependencyType != null && dependencyType.contains("set_full_view");
    }

    /** The practice that the given (dependent) practice depends on, found in the task list. */
    public Practice_Data getpreviewparentofparentdata(Practice_Data practiceData, ArrayList<Task_Data> tasks) {
        if (practiceData == null || tasks == null) return null;
        int[] pos = dependencyPositions(practiceData.getDependent_practise_id());
        // The task position must fall inside the list and point at a non-null task; otherwise
        // there is no parent and the result is null.
        if (pos[0] < 0 || pos[0] >= tasks.size() || tasks.get(pos[0]) == null) return null;
        ArrayList<Practice_Data> practices = tasks.get(pos[0]).getPractice_dataArrayList();
        // The practice position is checked the same way against that task's practices.
        return practices == null || pos[1] < 0 || pos[1] >= practices.size() ? null : practices.get(pos[1]);
    }

    /**
     * Locks (flag 1) or frees (flag 0) the parts of a parent practice's view that act on their
     * own while the view is shown above its dependent practice: drawing and recording.
     */
    public void manageDependencyLay(int flag, int groupPosition, ArrayList<ArrayList<ArrayList<Practice_All_View>>> allViews,
                                    int taskPos, int practisePos, Practice_Data practiceData) {
        try {
            // A negative group position reads group 0. An index out of range or a null question
            // type throws a RuntimeException that is caught below, and the call then does nothing.
            Practice_All_View view = allViews.get(taskPos).get(practisePos).get(Math.max(groupPosition, 0));
            if (view == null || practiceData == null) return;
            String type = practiceData.getQuestiontype().toLowerCase();
            // Drawing is tested first, so a type that holds both "draw" and "speaking" only has
            // its drawing locked.
            if (type.contains("draw")) {
                view.drawImageFlag(flag);
            } else if (family(type) == Family.SPEAKING) {
                view.hideShowSpeakingLay(flag);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows (View.VISIBLE) or hides (View.GONE) one part of a practice view: mode 0 the Save and
     * Submit cards, 1 the answer options, 2 the top part (the audio player) and the input bar,
     * 3 the heading before "#%", 4 the input bar. Returns the view.
     */
    public View disableEnableSubmit(int mode, ViewType viewType, int visibility) {
        View view = viewType.getView();
        if (view == null) return null;
        ArrayList<View> parts = new ArrayList<>();
        // Collects every part tagged for this mode, searching the whole tree from the root view
        // down.
        addTagged(view, DEP + mode, parts);
        // Modes 2 and 4 also take the input bar, which carries no tag. Starting at edtBlank, the
        // loop climbs while the parent is neither the root nor a view with a string tag, so the
        // whole bar is switched and not only its text field.
        if (mode == 2 || mode == 4) {
            View input = view.findViewById(R.id.edtBlank);
            while (input != null && input.getParent() instanceof View && input.getParent() != view
                    && !(((View) input.getParent()).getTag() instanceof String)) {
                input = (View) input.getParent();
            }
            // The root itself is never added this way, and nothing is added when the view has no
            // edtBlank.
            if (input != null && input != view) parts.add(input);
        }
        // Applied to every collected part; if no part is tagged for the mode, nothing changes.
        for (View part : parts) part.setVisibility(visibility);
        return view;
    }

    /** Adds the view and the views inside it that carry the tag, shown or hidden. */
    private static void addTagged(View view, String tag, ArrayList<View> parts) {
        // The view itself is checked before its children, so a tagged container is collected along
        // with any tagged views inside it.
        if (tag.equals(view.getTag())) parts.add(view);
        // Recursion goes only into ViewGroups; a leaf view ends the descent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            addTagged(((ViewGroup) view).getChildAt(i), tag, parts);
        }
    }

    /** Sets the alpha of the view's Submit card and whether it can be tapped. Returns the view. */
    public View setAlphaToSubmitBtn(ViewType viewType, float alpha, boolean enabled) {
        View view = viewType.getView();
        // Found by id inside this view, so this is the Submit card of the bar that addSubmitBar
        // put into it, not whatever the static cardSubmit holds.
        View submit = view == null ? null : view.findViewById(R.id.cardSubmit);
        // Views built without a submit bar (checking mode, "no_submit" types) have no card; the
        // call then only returns the view.
        if (submit != null) {
            submit.setAlpha(alpha);
            submit.setEnabled(enabled);
        }
        return view;
    }

    // ---------------------------------------------------------------------------------------
    // State of the view shown

    public Practice_Data getCurrent_practice_data() {
        // Read from the builder of the last getView or getGroupView; null before the first build.
        return practice_all_view == null ? null : practice_all_view.getCurrent_practice_data();
    }

    public Practice_Raw_Data getPractiseRawData() {
        return practice_all_view == null ? null : practice_all_view.getPractiseRawData();
    }

    /**
     * The mode a view opens in: a group already submitted opens "testing_checking", still
     * editable, otherwise the given mode.
     */
    public String getFromValue(String from, Practice_Raw_Data rawData) {
        // Only the mode "testing" can change: a submitted group opens as "testing_checking", and
        // "checking" stays read only. from must not be null.
        return rawData != null && rawData.isIs_submitted() && from.equals("testing") ? "testing_checking" : from;
    }

    /** Stops the audio and recording of every practice view and hides the keyboard. */
    public void clearData(int type) {
        // A local broadcast, so it reaches only receivers that registered for "clear_data" through
        // LocalBroadcastManager in this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("clear_data"));
        Utils.hideKeyboard(this);
    }

    /** Asks for the microphone and storage; permission tells whether all are granted. */
    public void allowPermission() {
        // Starts true and turns false as soon as any permission is missing.
        permission = true;
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }
        }
        if (!permission) {
            // The whole array is requested, already granted entries included. The user's answer
            // arrives in the activity's permission callback and does not update this field.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
        }
    }

    public void showImage(String url) {
        new CustomDialog(this).showImage(url, null, 0, 0);
    }

    /** After the course feedback form: the topic is done, back to the menu. */
    public void openNextMenu() {
        // Closing the activity returns to the screen beneath it in the back stack.
        finish();
    }

    public void openLogoutDialog() {
        // Not cancelable, so neither a tap outside nor the back key dismisses it; only Logout or
        // Cancel close it.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Logout")
                .setCancelable(false)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Logout", (dialog, i) -> {
                    dialog.dismiss();
                    new Preferences(this).logout("dashboard");
                })
                .setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss()).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data is passed on. It goes to practice_all_view, the builder
        // of the view built last, so if another view was built after the picker opened, that view
        // receives the file.
        if (requestCode == PPT_REQUEST && resultCode == RESULT_OK && data != null && practice_all_view != null) {
            practice_all_view.setPPTdata(data);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Building the views

    /**
     * The list of a role play's groups as cards; picking one calls listener with its position.
     * Below it the Submit card that ends the role play.
     */
    public ViewType getGroupView(ArrayList<String> groupArray, ArrayList<Practice_Raw_Data> rawList, String from,
                                 RelativeLayout depView, OnChangeListener listener) {
        // A new builder replaces practice_all_view, so the group list becomes the view that
        // getCurrent_practice_data and onActivityResult refer to.
        practice_all_view = new Practice_All_View(this);
        practice_all_view.setCureentPracticeData(current_practice_data);
        practice_all_view.setCureentTaskData(current_task_data);
        // The first group's raw data stands for the whole list; a null or empty list leaves none
        // set.
        if (rawList != null && !rawList.isEmpty()) practice_all_view.setCureentPracticeRawData(rawList.get(0));
        LinearLayout lay = container();
        String[] names = new String[groupArray == null ? 0 : groupArray.size()];
        // Each name loses every double quote and its surrounding spaces. A null groupArray gives
        // no cards.
        for (int i = 0; i < names.length; i++) names[i] = groupArray.get(i).replaceAll("\"", "").trim();
        // each group opens as the practice's own type
        String[] types = new String[names.length];
        // Every card gets the same lowercased type, or "" when there is no current practice data.
        Arrays.fill(types, current_practice_data == null ? "" : current_practice_data.getQuestiontype().toLowerCase());
        lay.addView(practice_all_view.getRoleCardView(new ArrayList<>(Arrays.asList(names)), listener, rawList,
                from, types, 2, names.length));
        // Page "practise" keeps the Save card visible. In checking mode there is no bar at all.
        addSubmitBar(lay, from, "practise");
        return new ViewType(lay, 0, 1, 0);
    }

    /**
     * Builds the view of a practice of the given type for the raw data of one group, in mode
     * "testing" (answering), "testing_checking" or "checking" (read only), on page "practise" or
     * "assessment". Sets practice_all_view to the builder that made it, and cardSave/cardSubmit
     * to its cards.
     */
    public ViewType getView(String from, int groupPosition, Practice_Data practiceData, Practice_Raw_Data rawData,
                            Task_Data taskData, RelativeLayout depView, int dependentFlag, Practice_Data dependentPracticeData,
                            String qtype, OnChangeListener listener, String page) {
        // Lowercased and trimmed because family(), speakingExtra and every type test below compare
        // against lowercase literals.
        String type = qtype.toLowerCase().trim();
        // Each call makes a new builder and puts it in practice_all_view, replacing the one of the
        // previous view.
        practice_all_view = new Practice_All_View(this);
        practice_all_view.setCureentPracticeData(practiceData);
        practice_all_view.setCureentPracticeRawData(rawData);
        practice_all_view.setCureentTaskData(taskData);
        // A missing answer array is created empty, so every branch can write slots into it and
        // userAnswer can read it.
        if (rawData.getAnswerArray() == null) rawData.setAnswerArray(new JSONArray());
        // A view is filled from the stored answer only while the answer array is empty. Once a
        // branch has put any slot there, reopening keeps what the student entered instead of
        // refilling it.
        boolean fresh = rawData.getAnswerArray().length() == 0;

        Source src = new Source(rawData);
        // A dependency is applied only when the practice is marked dependent and the parent
        // practice is passed in.
        if (practiceData.isIs_dependent() && dependentPracticeData != null) {
            // The parent's raw data of the same group, or its group 0 when that group does not
            // exist there.
            Practice_Raw_Data parentRaw = rawAt(dependentPracticeData, groupPosition);
            if (parentRaw != null) {
                src.applyDependency(practiceData.getDependency_type(), parentRaw,
                        answerTexts(dependentPracticeData.getQuestiontype().toLowerCase().trim(), parentRaw));
            }
        }
        corrAns = correctAnswerText(type, rawData);

        LinearLayout lay = container();
        // Text before "#%" in the question is shown above the body and tagged 3, so
        // disableEnableSubmit can hide it on its own.
        if (!src.heading.isEmpty()) {
            lay.addView(tagged(practice_all_view.getOnlyTextView(src.heading), 3));
        }
        Family family = family(type);
        View body;
        try {
            // A JSON failure in a branch falls back to the plain question text; any slots the
            // branch had already put stay in the answer array.
            body = buildBody(family, type, from, page, rawData, src, fresh, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            body = practice_all_view.getOnlyTextView(src.question);
        }
        // A type containing "listening" gets an audio player above its body, tagged 2, when an
        // audio file exists. The three listening families place their audio themselves and are
        // skipped. "reading_blank_listening" maps to BLANKS and so gets the player.
        if (type.contains("listening") && !src.audio.isEmpty() && family != Family.LISTENING
                && family != Family.LISTENING_SPEAKING && family != Family.MULTI_LISTENING_SPEAKING) {
            lay.addView(tagged(practice_all_view.getListeningView(src.audio), 2));
        }
        lay.addView(body);
        // The previous/next list of the blanks builder goes under the body, tagged 1, only when
        // the builder made one.
        if (family == Family.BLANKS && practice_all_view.getRecycleWithPRevNext() != null) {
            lay.addView(tagged(practice_all_view.getRecycleWithPRevNext(), 1));
        }
        // Types that contain "speaking" but answer another way also get a recording part, whose
        // data sits in slot RECORDING_SLOT.
        if (speakingExtra(type, family)) {
            JSONArray recording = rawData.getAnswerArray().optJSONArray(RECORDING_SLOT);
            try {
                // Created only when missing, as one empty recording: path "", not recorded, not
                // played.
                if (recording == null) {
                    recording = new JSONArray().put(recording(null));
                    // Putting at index 15 pads the array up to that index, so the slots in between
                    // read as absent. The array is also no longer empty, so the next getView
                    // treats it as not fresh.
                    rawData.getAnswerArray().put(RECORDING_SLOT, recording);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lay.addView(practice_all_view.getRecordingView(RECORDING_SLOT, recording, from));
        }
        // Types ending in "no_submit" get no bar, so cardSave and cardSubmit keep the cards of an
        // earlier view.
        if (!type.endsWith("no_submit")) addSubmitBar(lay, from, page);
        return new ViewType(lay, family.ordinal(), 0, 0);
    }

    private View buildBody(Family family, String type, String from, String page, Practice_Raw_Data raw, Source src,
                           boolean fresh, OnChangeListener listener) throws JSONException {
        // Every branch follows one pattern: while fresh, it fills the answer slots from the
        // questions and the stored answer, then asks the builder for the view that edits those
        // slots. When not fresh, the slots are reused as they are.
        Practice_All_View pav = practice_all_view;
        JSONArray answer = raw.getAnswerArray();
        List<String> qs = src.questions;
        switch (family) {
            case TRUE_FALSE: {
                // "select_option" types also carry a chosen option per statement: ans_pos -1 and
                // ans "" until one is picked.
                boolean options = type.contains("select_option");
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // "@@" marks a statement to judge (the list shows the choices for it)
                        String q = qs.get(i).contains("@@") ? qs.get(i) : qs.get(i) + "@@";
                        // -1 means no choice yet; 1 is true and 0 is false.
                        JSONObject o = new JSONObject().put("question", q).put("true_false", -1);
                        if (type.contains("writing")) o.put("text_ans", "");
                        if (options) o.put("ans_pos", -1).put("ans", "");
                        String given = src.storedString(i);
                        // A stored "1" or "0" sets the choice; any other stored text leaves it at
                        // -1.
                        if (!given.isEmpty()) o.put("true_false", given.equals("1") ? 1 : given.equals("0") ? 0 : -1);
                        // merge then copies the remaining answer keys of a stored object, such as
                        // text_ans, over these defaults.
                        items.put(merge(o, src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                // The labels follow the type: "a_g" gives A and G, "correct_incorrect" gives
                // Correct and Incorrect, and anything else True and False.
                String[] labels = type.contains("a_g") ? new String[]{"A", "G"}
                        : type.contains("correct_incorrect") ? new String[]{"Correct", "Incorrect"} : new String[]{"True", "False"};
                // "writing_at_end" is tested before "writing", which it contains:
                // "true_false_writing_at_end" gives 2 and "true_false_writing" gives 1.
                int text = type.contains("writing_at_end") ? 2 : type.contains("writing") ? 1 : 0;
                return pav.getTrueFalseView(0, answer, text, type.contains("left_align") ? 1 : 0,
                        type.contains("symbol") ? 2 : 0, labels, options ? 1 : 0, src.optionLists(), from);
            }
            case RADIO: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // selection starts at -1, meaning no option picked.
                        items.put(merge(new JSONObject().put("question", qs.get(i)).put("selection", -1), src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                return pav.getMultipleRadioView(0, answer, from);
            }
            case MULTI_CHOICE: {
                // "multiple" types keep an array of picked positions; the others keep one
                // position, -1 for none.
                boolean multiple = type.contains("multiple");
                ArrayList<JSONArray> options = src.optionLists();
                if (fresh) {
                    JSONArray items = new JSONArray();
                    JSONArray correct = raw.getCorrectAanswerArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // Questions beyond the last option list get null options.
                        JSONArray opts = options.size() > i ? options.get(i) : null;
                        // correct_ans is the position of the i-th correct answer among this
                        // question's options. It is -1 when there is no correct-answer array or no
                        // option matches after trimming.
                        JSONObject o = new JSONObject().put("ans", "").put("text_ans", "").put("options", opts)
                                .put("ans_pos", multiple ? new JSONArray() : (Object) (-1))
                                .put("correct_ans", correct == null ? -1 : indexOf(opts, correct.optString(i)));
                        String given = src.storedString(i);
                        if (!given.isEmpty()) {
                            if (multiple) {
                                JSONArray picked = new JSONArray();
                                // A stored "B, C" with options [A, B, C] gives ans_pos [1, 2];
                                // names that are not among the options are dropped.
                                for (String g : given.split(", ")) if (indexOf(opts, g) >= 0) picked.put(indexOf(opts, g));
                                o.put("ans_pos", picked).put("ans", given);
                            } else {
                                // A single stored answer becomes its position, -1 when it matches
                                // no option, while ans keeps the text.
                                o.put("ans_pos", indexOf(opts, given)).put("ans", given);
                            }
                        }
                        items.put(merge(o, src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                // Both "up" spellings are tested before the plain "writing" that they contain,
                // giving 2, 1, or 0 for no writing.
                int writing = type.contains("up_writing_at_end") || type.contains("writing_at_end_up") ? 2 : type.contains("writing") ? 1 : 0;
                int noOption = type.contains("no_option") ? 1 : 0;
                View list = pav.getMultiChoiceQuestionView(0, answer, options, type, qs.toArray(new String[0]), from, writing, noOption);
                // Types starting with "reading_no_blanks" reach this family because the
                // "multi_choice_question" test in family() comes first. They show the reading text
                // above the list.
                if (type.startsWith("reading_no_blanks")) return stack(pav.getOnlyTextView(src.question), list);
                return list;
            }
            case MATCH: {
                boolean images = type.contains("image");
                List<String> answers = src.matchAnswers();
                if (fresh) {
                    JSONArray ques = new JSONArray(), ans = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // Each question takes a colour from MATCH_COLORS by position, cycling
                        // after ten, so question 10 reuses the colour of question 0. Image matches
                        // keep their names empty.
                        ques.put(new JSONObject().put("name", images ? "" : qs.get(i)).put("position", String.valueOf(i))
                                .put("color", MATCH_COLORS[i % MATCH_COLORS.length]).put("selected", false)
                                .put("ansposition", "").put("ansname", ""));
                    }
                    // The answer side starts uncoloured and unlinked.
                    for (int j = 0; j < answers.size(); j++) {
                        ans.put(new JSONObject().put("name", answers.get(j)).put("position", String.valueOf(j))
                                .put("color", "").put("selected", false).put("queposition", "").put("quename", ""));
                    }
                    for (int i = 0; i < qs.size(); i++) {
                        // A stored answer is the text of the answer matched to question i. An
                        // exact text match links the pair; no match leaves the question open.
                        int j = answers.indexOf(src.storedString(i));
                        if (j >= 0) linkMatch(ques.getJSONObject(i), ans.getJSONObject(j), i, j);
                    }
                    // Slot 0 holds the question side and slot 1 the answer side.
                    answer.put(0, ques).put(1, ans);
                }
                // Both lists are set on every open, fresh or not, so the builder always has the
                // current texts.
                raw.getPracticeSubData().setfList(new ArrayList<>(qs));
                raw.getPracticeSubData().setsList(new ArrayList<>(answers));
                // question_table "Words@@Meanings" gives the two column titles; a missing part
                // gives an empty title.
                String[] titles = getSplittedData(raw.getQuestion_table(), "@@", "@@");
                return pav.getMatchAnswerView(0, new String[]{getPositionalData(0, titles, 0), getPositionalData(1, titles, 0)},
                        images ? 1 : 0, from);
            }
            case TABLE: {
                // Filled once from the question rows; table describes the slot's layout.
                if (fresh) answer.put(0, table(src, raw.getQuestion_table()));
                return pav.getTableView(answer, true, -1, type.contains("true_false") ? 1 : 0, 0,
                        !raw.getQuestion_table().trim().isEmpty(), from);
            }
            case TICK: {
                // Only types starting with "multiple_tick" allow several ticks.
                boolean multiple = type.startsWith("multiple_tick");
                LinearLayout lists = vertical();
                ArrayList<JSONArray> options = src.optionLists();
                // At least one list is built, even when there are no questions.
                int count = Math.max(qs.size(), 1);
                for (int i = 0; i < count; i++) {
                    JSONArray opts = options.size() > i ? options.get(i) : new JSONArray();
                    if (fresh) {
                        JSONArray items = new JSONArray();
                        Object stored = src.stored(i);
                        for (int k = 0; k < opts.length(); k++) {
                            String name = opts.optString(k);
                            // A question's stored text lists its ticked names joined by ", "; an
                            // option is ticked when its name is exactly one of them.
                            boolean checked = stored instanceof String && Arrays.asList(((String) stored).split(", ")).contains(name);
                            items.put(new JSONObject().put("name", name).put("checked", checked));
                        }
                        // Unlike most branches, each question has its own slot: question i lives
                        // in slot i.
                        answer.put(i, items);
                    }
                    if (i < qs.size() && !qs.get(i).trim().isEmpty()) lists.addView(pav.getOnlyTextView(qs.get(i)));
                    // Between one and four columns: as many as there are options, up to four.
                    lists.addView(pav.getTickView(multiple ? 1 : 0, Math.max(1, Math.min(opts.length(), 4)), i, answer, from));
                }
                return lists;
            }
            case UNDERLINE:
            case COLOR: {
                LinearLayout lists = vertical();
                if (family == Family.COLOR) {
                    // The colours come from question_2 and their names from question_3, in the
                    // same order.
                    JSONArray colors = raw.getQuestionArray_2();
                    JSONArray titles = raw.getQuestionArray_3();
                    lists.addView(pav.getColorChooseView(strings(colors).toArray(new String[0]), strings(titles).toArray(new String[0]), from));
                }
                for (int i = 0; i < qs.size(); i++) {
                    // Slot i holds question i's stored text. It is also filled when only that slot
                    // is missing, even if other slots exist.
                    if (fresh || answer.optJSONArray(i) == null) answer.put(i, new JSONArray().put(src.storedString(i)));
                    lists.addView(pav.getUnderlineView(qs.get(i), i, from));
                }
                return lists;
            }
            case UNDERLINE_MULTIPLE:
            case UNDERLINE_IMAGE: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    List<String> images = strings(raw.getQuestionArray_2());
                    List<String> titles = strings(raw.getQuestionArray_3());
                    for (int i = 0; i < qs.size(); i++) {
                        // Images and titles pair with questions by position; a question without
                        // one gets "".
                        JSONObject o = new JSONObject().put("text", qs.get(i)).put("underline", "")
                                .put("image", i < images.size() ? images.get(i) : "").put("title", i < titles.size() ? titles.get(i) : "");
                        items.put(merge(o, src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                return family == Family.UNDERLINE_IMAGE ? pav.getUnderlineViewWithImage(0, from) : pav.getUnderlineViewMultiple(0, from);
            }
            case UNDERLINE_PAIR: {
                // The stored array is taken as it is; a stored text gives an empty array.
                if (fresh) answer.put(0, src.storedArray());
                return pav.getUnderLinePairView(src.question, from);
            }
            case NO_BLANKS: {
                // Only the two exact type names choose the true/false form (1) and the movie form
                // (2); every other type of this family is 0.
                int blanksType = type.equals("reading_no_blanks_true_false") ? 1 : type.equals("reading_no_blanks_movie") ? 2 : 0;
                // The reading text reaches the builder through the sub data on every open.
                raw.getPracticeSubData().setTempString(src.question);
                if (fresh) {
                    // Slot 0 starts from the stored gap answers; a stored "a;;b" gives three gaps.
                    answer.put(0, new JSONArray(src.storedParts()));
                    if (blanksType == 1) {
                        JSONArray statements = new JSONArray();
                        for (String s : strings(raw.getQuestionArray_2())) {
                            // Each statement from question_2 gets the "@@" marker if it lacks it
                            // and starts unjudged. The statements go into slot 2.
                            statements.put(new JSONObject().put("question", s.contains("@@") ? s : s + "@@").put("true_false", -1));
                        }
                        answer.put(2, statements);
                    }
                }
                return pav.getWritingBlanksView(0, blanksType, from);
            }
            case BLANKS: {
                // These three exact types choose an option per blank and store it as an object;
                // all others store plain text per blank.
                boolean perBlank = type.equals("reading_blanks") || type.equals("reading_blanks_edit") || type.equals("reading_blank_listening");
                ArrayList<JSONArray> perBlankOptions = src.optionLists();
                ArrayList<String> all = new ArrayList<>();
                int longest = 1;
                // All option lists are merged without duplicates, and the longest option length is
                // kept, at least 1. [[go, went], [gone]] gives [go, went, gone] and 4.
                for (JSONArray a : perBlankOptions) {
                    for (String s : strings(a)) {
                        if (!all.contains(s)) all.add(s);
                        longest = Math.max(longest, s.length());
                    }
                }
                raw.getPracticeSubData().setfList(all);
                raw.getPracticeSubData().setTempJSONArrayList(perBlankOptions);
                raw.getPracticeSubData().setWordLength(longest);
                if (fresh) {
                    JSONArray blanks = new JSONArray();
                    List<String> given = src.storedParts();
                    // the builder reads the first blank before it lays the blanks out
                    String text = src.question.endsWith("@@") ? src.question + "\n" : src.question;
                    // Blanks are counted as "@@" pieces minus one. split drops a trailing empty
                    // piece, so a text ending in "@@" gets a newline first: "I @@ home@@" then
                    // counts 2 blanks, not 1. The changed text is used only for counting.
                    int count = Math.max(text.split("@@").length - 1, 0);
                    while (given.size() < count) given.add("");
                    // Stored answers beyond the blank count are kept; missing ones are padded with
                    // "".
                    for (int i = 0; i < given.size(); i++) {
                        if (perBlank) {
                            JSONArray opts = perBlankOptions.size() > i ? perBlankOptions.get(i) : new JSONArray();
                            // A per-blank answer records its text and its position among that
                            // blank's options, -1 when it is not one of them.
                            blanks.put(new JSONObject().put("ans", given.get(i)).put("ans_pos", indexOf(opts, given.get(i))));
                        } else {
                            blanks.put(given.get(i));
                        }
                    }
                    answer.put(0, blanks);
                    // The image type also keeps its image in slot 1.
                    if (type.equals("image_reading_total_blanks")) answer.put(1, src.image);
                }
                return pav.getReadingBlanksView(src.question, perBlank ? 0 : 1, 0, type.contains("edit") ? 1 : 0, from);
            }
            case IMAGE: {
                // "two_box" is tested before "box", which it contains: "two_box" gives 1,
                // "writing" or "box" gives 2, and anything else 3.
                int imageType = type.contains("two_box") ? 1 : type.contains("writing") || type.contains("box") ? 2 : 3;
                List<String> images = src.images();
                if (fresh) {
                    JSONArray items = new JSONArray();
                    // One item per image; the question at the same position, if any, becomes its
                    // first text.
                    for (int i = 0; i < images.size(); i++) {
                        JSONObject o = new JSONObject().put("image", images.get(i))
                                .put("text_one", i < qs.size() ? qs.get(i) : "").put("text_two", "")
                                .put("ans_one", "").put("ans_two", "");
                        items.put(merge(o, src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                // As many columns as there are images, from one to three.
                return pav.getImageView(imageType, 0, answer, Math.max(1, Math.min(images.size(), 3)), from);
            }
            case IMAGE_SELECTION: {
                List<String> images = src.images();
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < images.size(); i++) {
                        items.put(merge(new JSONObject().put("checked", false), src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                // The number of images that may be picked is the number of correct answers, or all
                // images when none are given.
                int limit = raw.getCorrectAanswerArray() != null && raw.getCorrectAanswerArray().length() > 0
                        ? raw.getCorrectAanswerArray().length() : images.size();
                return pav.getMultiImageSelectionView(0, Math.max(1, Math.min(images.size(), 3)), new JSONArray(images), limit, from);
            }
            case DRAW: {
                if (fresh) answer.put(0, new JSONArray().put(src.storedString(0)));
                // An empty image path is passed on as "blank".
                View draw = pav.getDrawImageView(0, answer.getJSONArray(0), src.image.isEmpty() ? "blank" : src.image, 1, from);
                if (type.contains("writing")) {
                    // Writing types keep the text in slot 1, beside the drawing in slot 0.
                    if (fresh) answer.put(1, new JSONArray().put(src.storedString(1)));
                    // Types ending in "email" show a send button instead of a text box; it shares
                    // the text of slot 1 through shareText.
                    View text = type.endsWith("email") ? pav.getSendEmailView(v -> shareText(raw), from)
                            : pav.getWritingView(1, qs.isEmpty() ? "" : qs.get(0), true, from);
                    return stack(draw, text);
                }
                return draw;
            }
            case DRAW_MULTIPLE: {
                List<String> images = src.images();
                raw.getPracticeSubData().setfList(new ArrayList<>(images));
                if (fresh) {
                    JSONArray drawings = new JSONArray();
                    // One stored drawing per image, "" where none was stored.
                    for (int i = 0; i < images.size(); i++) drawings.put(src.storedString(i));
                    answer.put(0, drawings);
                }
                return pav.getDrawImageRecyclerview(0, Math.max(1, Math.min(images.size(), 3)), from);
            }
            case CLOCK: {
                if (fresh) {
                    JSONArray set = new JSONArray(), shown = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // Slot 1 holds the times to read, parsed from the questions; slot 0 holds
                        // the student's settings, starting at 0:00.
                        shown.put(clock(qs.get(i)));
                        set.put(merge(new JSONObject().put("hour", 0).put("minute", 0), src.storedObject(i)));
                    }
                    answer.put(0, set).put(1, shown);
                }
                return pav.getClockView(0, answer, from);
            }
            case CONVERSATION: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    List<String> second = strings(raw.getQuestionArray_2());
                    for (int i = 0; i < qs.size(); i++) {
                        // The second line comes from question_2 by position; answers start from a
                        // stored array, otherwise empty.
                        JSONObject o = new JSONObject().put("text_one", qs.get(i)).put("text_two", i < second.size() ? second.get(i) : "")
                                .put("ans", src.stored(i) instanceof JSONArray ? src.stored(i) : new JSONArray());
                        items.put(o);
                    }
                    answer.put(0, items);
                }
                return pav.getConversationView(0, answer, from);
            }
            case CHAT: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        items.put(new JSONObject().put("que", qs.get(i))
                                .put("ans", src.stored(i) instanceof JSONArray ? src.stored(i) : new JSONArray()));
                    }
                    answer.put(0, items);
                }
                return pav.getConversationChatView(0, answer, from);
            }
            case SEQUENCE: {
                if (fresh) answer.put(0, src.storedArray());
                // The questions are joined with CRLF line breaks into one text.
                return pav.getSequenceView(TextUtils.join("\r\n", qs), 0, from);
            }
            case ORDER: {
                ArrayList<ReorderModel> items = raw.getPracticeSubData().getModelList();
                // The item list lives in the sub data between opens and is rebuilt only when fresh
                // or absent.
                if (items == null || fresh) {
                    List<String> order = strings(src.storedArray());
                    // A stored order is used only when it has as many items as there are
                    // questions; otherwise the questions' own order is used.
                    if (order.size() != qs.size()) order = qs;
                    items = new ArrayList<>();
                    for (int i = 0; i < order.size(); i++) items.add(new ReorderModel(order.get(i), 0, i));
                    raw.getPracticeSubData().setModelList(items);
                }
                // An empty slot 0 is put so the answer array is no longer empty, and the next open
                // keeps the reordered list instead of rebuilding it.
                if (fresh) answer.put(0, new JSONArray());
                return pav.getSwipeListItemsRecyclerview(items, from);
            }
            case DRAG_DROP: {
                if (fresh) answer.put(0, new JSONArray().put(src.storedString(0)));
                // Tile text colour and size, the tray's colour, the tiles' border and background.
                return pav.getDragAndDropOnImageView(0, answer, src.image, qs.toArray(new String[0]),
                        "#1F2937", "14", "#BFDBFE", "#1E3A8A", "#FFFFFF", from);
            }
            case SPEAKING: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    // Only "image" types take images; they pair with questions by position.
                    List<String> images = type.contains("image") ? src.images() : new ArrayList<>();
                    for (int i = 0; i < qs.size(); i++) {
                        JSONObject o = recording(src.storedObject(i));
                        // recording keeps only the stored path, so the written answer is copied
                        // separately.
                        o.put("text_ans", src.storedObject(i) == null ? "" : src.storedObject(i).optString("text_ans"));
                        if (i < images.size()) o.put("image", images.get(i));
                        items.put(o);
                    }
                    answer.put(0, items);
                }
                raw.getPracticeSubData().setfList(new ArrayList<>(qs));
                // "writing" types, the exact "reading" type and all others get the three kinds;
                // upDown is 0 for types containing "_up" and 1 otherwise.
                String kind = type.contains("writing") ? "writing" : type.equals("reading") ? "reading" : "speaking";
                int upDown = type.contains("_up") ? 0 : 1;
                return pav.getSpeakingReadingWriting(kind, 0, upDown, type.contains("writing") ? 1 : 0, from);
            }
            case LISTENING_SPEAKING: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    List<String> audios = src.audios();
                    for (int i = 0; i < audios.size(); i++) {
                        // One item per audio: the audio to play as qpath, not yet played, plus the
                        // student's recording.
                        JSONObject o = recording(src.storedObject(i)).put("qpath", audios.get(i)).put("qplayed", false);
                        items.put(o);
                    }
                    answer.put(0, items);
                }
                return pav.getListeingSpeakingView(from);
            }
            case MULTI_LISTENING_SPEAKING: {
                List<String> audios = src.audios();
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < audios.size(); i++) items.put(recording(src.storedObject(i)));
                    answer.put(0, items);
                }
                return pav.getMultiListeningSpeakingView(from, new JSONArray(audios), page);
            }
            case LISTENING:
                // Only a player: nothing is put in the answer array, so it stays empty and fresh.
                return pav.getListeningView(src.audio);
            case RECORD_VIDEO: {
                if (fresh) answer.put(0, new JSONArray().put(src.storedString(0)));
                return stack(pav.getOnlyTextView(src.question), pav.getUploadURLview(0, from));
            }
            case WRITING: {
                LinearLayout lists = vertical();
                // a role play's group has its role's task(s) in question_2, its part of the array
                JSONArray tasks = getPositionalDataJSON(0, new String[]{raw.getQuestion_2()});
                // With a single part, both brackets are stripped and the whole question_2 array
                // comes back. Two task texts give two writing boxes, in slots 0 and 1. A null or
                // non-JSON question_2 keeps the questions.
                if (tasks != null && tasks.length() > 0) qs = strings(tasks);
                // At least one box is built; a box without a task text of its own shows the whole
                // question.
                int count = Math.max(qs.size(), 1);
                for (int i = 0; i < count; i++) {
                    if (fresh) answer.put(i, new JSONArray().put(src.storedString(i)));
                    lists.addView(pav.getWritingView(i, i < qs.size() ? qs.get(i) : src.question, true, from));
                }
                return lists;
            }
            case WORD_COUNT: {
                if (fresh) answer.put(0, new JSONArray().put(src.storedString(0)));
                return stack(pav.getOnlyTextView(src.question), pav.getWritingWordCountView(0, src.question, true, from));
            }
            case WRITING_LINES: {
                // One entry per question, at least one.
                if (fresh) answer.put(0, stringsFor(qs.size(), src));
                return pav.getWritingLinesView(new ArrayList<>(qs), answer, 0, from);
            }
            case WRITING_SELECT: {
                if (fresh) answer.put(0, stringsFor(qs.size(), src));
                List<String> options = strings(raw.getOptionsArray());
                return pav.getMultiselectWritingView(answer, 0, options.toArray(new String[0]), from,
                        type.contains("multiple") ? "multiple" : "single");
            }
            case START_END: {
                // where is 2 for both ends, 0 for start only and 1 for end only.
                // "writing_at_start_up" gives where 0 and upDown 1; a "start_up_end" type gives 2
                // and 2.
                int where = type.contains("start_end") || type.contains("start_up_end") ? 2 : type.contains("at_start") ? 0 : 1;
                int upDown = where == 2 ? (type.contains("start_up_end") ? 2 : 0) : type.contains("_up") ? 1 : 0;
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // Items for both ends are objects with start and end; single-end items are
                        // plain texts.
                        items.put(where == 2 ? merge(new JSONObject().put("start", "").put("end", ""), src.storedObject(i)) : src.storedString(i));
                    }
                    if (type.startsWith("multi_image")) {
                        // multi_image types wrap the items together with the images, so slot 0 is
                        // [items, images].
                        answer.put(0, new JSONArray().put(items).put(new JSONArray(src.images())));
                    } else {
                        answer.put(0, items);
                    }
                }
                boolean multiImage = type.startsWith("multi_image");
                if (multiImage) {
                    int images = Math.max(1, src.images().size());
                    // Questions per image: six questions over three images gives 2, never less
                    // than 1.
                    raw.getPracticeSubData().setWordLength(Math.max(1, qs.size() / images));
                }
                return pav.getWritingAtStartAndEndView(0, where, answer, new ArrayList<>(qs), false, upDown,
                        multiImage ? 1 : 0, false, from);
            }
            case CAN_DO: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < qs.size(); i++) {
                        // selection starts at 0 here, not -1, and isEmptyAnswer treats 0 as no
                        // answer for this key.
                        items.put(merge(new JSONObject().put("question", qs.get(i)).put("selection", 0).put("extra_text", ""), src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                return pav.getCanDoStatementView(0, from);
            }
            case CREATE_QUIZ: {
                if (fresh) {
                    JSONArray stored = src.storedArray();
                    JSONArray items = new JSONArray();
                    // As many quiz entries as there are questions or stored entries, whichever is
                    // more, at least one; total_option starts at 4.
                    int count = Math.max(qs.size(), stored.length());
                    for (int i = 0; i < Math.max(count, 1); i++) {
                        JSONObject o = new JSONObject().put("question", "").put("option_a", "").put("option_b", "")
                                .put("option_c", "").put("option_d", "").put("option_e", "").put("option_f", "")
                                .put("answer", "").put("total_option", 4);
                        items.put(merge(o, stored.optJSONObject(i)));
                    }
                    answer.put(0, items);
                }
                return pav.getCreateQuizView(0, from);
            }
            case FAMILY_TREE: {
                if (fresh) {
                    // Thirteen slots, 0 to 12, each a plain text rather than an array.
                    for (int i = 0; i < 13; i++) answer.put(i, src.storedString(i));
                }
                return pav.getFamilyTreeView(0, answer, from);
            }
            case HIDE_SHOW: {
                if (fresh) {
                    JSONArray items = new JSONArray();
                    List<String> answers = strings(raw.getQuestionArray_2());
                    for (int i = 0; i < qs.size(); i++) {
                        // The answer to reveal comes from question_2 by position and starts
                        // hidden.
                        items.put(merge(new JSONObject().put("question", qs.get(i)).put("answer", i < answers.size() ? answers.get(i) : "")
                                .put("show", false), src.storedObject(i)));
                    }
                    answer.put(0, items);
                }
                return pav.getHideShowAnsView(answer, 0);
            }
            case TAPESCRIPT:
                return pav.getTapScriptView(src.question);
            case UPLOAD_PPT: {
                if (fresh) answer.put(0, new JSONArray().put(src.storedString(0)));
                // In checking mode the button opens the uploaded file; otherwise it starts the
                // picker.
                return pav.getAddPPTView(v -> pickPresentation(raw, from), 0, answer.getJSONArray(0), from);
            }
            case INSTRUCTIONS:
                return pav.getAssessmentInstructionView(src.question);
            case BOARD_GAME: {
                // Reads the current_practice_data field, not the practice passed to getView.
                ArrayList<String> groups = current_practice_data == null ? new ArrayList<>() : current_practice_data.getGroupArray();
                String material = current_practice_data == null || current_practice_data.getGroup_material() == null
                        ? "" : current_practice_data.getGroup_material();
                String[] names = groups == null ? new String[0] : groups.toArray(new String[0]);
                ArrayList<Practice_Raw_Data> rawList = current_practice_data == null ? new ArrayList<>() : current_practice_data.getPractice_raw_dataList();
                // a square of the board is a question to talk about: it opens as a speaking practice
                String[] types = new String[names.length];
                Arrays.fill(types, "speaking_multiple");
                return stack(pav.getDiceView(material), pav.getRoleCardView(new ArrayList<>(Arrays.asList(names)), listener,
                        rawList, from, types, 2, names.length));
            }
            default:
                // Unknown types show their question as plain text and put nothing in the answer
                // array.
                return pav.getOnlyTextView(src.question);
        }
    }

    /**
     * Ten colours for match pairs, chosen by question position modulo ten.
     */
    private static final String[] MATCH_COLORS = {"#F59E0B", "#10B981", "#3B82F6", "#EC4899", "#8B5CF6",
            "#EF4444", "#14B8A6", "#F97316", "#6366F1", "#84CC16"};

    private static void linkMatch(JSONObject que, JSONObject ans, int q, int a) throws JSONException {
        // Links both sides: each records the other's position (as text) and name, and the answer
        // takes the question's colour.
        que.put("selected", true).put("ansposition", String.valueOf(a)).put("ansname", ans.getString("name"));
        ans.put("selected", true).put("color", que.getString("color")).put("queposition", String.valueOf(q))
                .put("quename", que.getString("name"));
    }

    /**
     * A table's answer slot: [rows, flags]. Each row is an object col_1…col_n; a cell the question
     * leaves empty ("" or "@@") is the student's to fill (flag true), the others are shown.
     * question_table "A@@B" gives the header row.
     */
    private JSONArray table(Source src, String header) throws JSONException {
        JSONArray rows = new JSONArray(), flags = new JSONArray();
        // An optional header row whose flags are all false, so none of it can be edited.
        if (!header.trim().isEmpty()) {
            String[] h = header.split("@@");
            JSONObject row = new JSONObject();
            JSONArray f = new JSONArray();
            for (int c = 0; c < h.length; c++) {
                row.put("col_" + (c + 1), h[c].trim());
                f.put(false);
            }
            rows.put(row);
            flags.put(f);
        }
        List<String> given = src.storedParts();
        int next = 0;
        for (Object line : src.rawQuestions()) {
            // A question line that is an array gives its cells directly. A text line is cut at
            // "@@" with limit -1, so empty cells survive: "Paris@@@@France" gives Paris, an empty
            // cell and France.
            List<String> cells = line instanceof JSONArray ? strings((JSONArray) line) : Arrays.asList(String.valueOf(line).split("@@", -1));
            JSONObject row = new JSONObject();
            JSONArray f = new JSONArray();
            // At most nine columns per row.
            for (int c = 0; c < cells.size() && c < 9; c++) {
                String cell = cells.get(c).trim();
                boolean blank = cell.isEmpty() || cell.equals("@@");
                // Blank cells take the stored answers in reading order, row by row; once those run
                // out, blanks stay "".
                row.put("col_" + (c + 1), blank ? (next < given.size() ? given.get(next++) : "") : cell);
                f.put(blank);
            }
            rows.put(row);
            flags.put(f);
        }
        // The slot holds [rows, flags], with flags[r][c] true where the student writes.
        return new JSONArray().put(rows).put(flags);
    }

    private static JSONObject clock(String time) throws JSONException {
        // Hours and minutes are split at ":" or ".": "7.45" gives 7 and 45, and "9" gives 9:00.
        String[] hm = time.trim().split("[:.]");
        int hour = 0, minute = 0;
        try {
            // A text that does not parse leaves 0:00; if only the minute fails, the parsed hour is
            // kept.
            hour = Integer.parseInt(hm[0].trim());
            if (hm.length > 1) minute = Integer.parseInt(hm[1].trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new JSONObject().put("hour", hour).put("minute", minute);
    }

    private static JSONObject recording(JSONObject stored) throws JSONException {
        String path = stored == null ? "" : stored.optString("path");
        // A path that is empty or "blank" counts as not recorded.
        boolean recorded = !path.trim().isEmpty() && !path.equalsIgnoreCase("blank");
        // Only the path is kept from the stored object, and every recording starts unplayed.
        return new JSONObject().put("path", path).put("recorded", recorded).put("played", false);
    }

    private static JSONArray stringsFor(int count, Source src) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < Math.max(count, 1); i++) a.put(src.storedString(i));
        return a;
    }

    /** The types that answer in their own way and take a recording besides. */
    private static boolean speakingExtra(String type, Family family) {
        // "true_false_speaking" maps to TRUE_FALSE and so takes the extra recording.
        // "speaking_multiple" maps to SPEAKING and records as its main answer.
        if (!type.contains("speaking")) return false;
        switch (family) {
            case SPEAKING:
            case LISTENING_SPEAKING:
            case MULTI_LISTENING_SPEAKING:
                return false;
            default:
                return true;
        }
    }

    private void shareText(Practice_Raw_Data raw) {
        // The text of slot 1, where the DRAW branch keeps it for writing types.
        JSONArray text = raw.getAnswerArray().optJSONArray(1);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text == null ? "" : text.optString(0)), "Send"));
    }

    private void pickPresentation(Practice_Raw_Data raw, String from) {
        // When only checking, the button opens the uploaded file in a web view dialog, and only
        // when it is a valid URL.
        if (from.equals("checking")) {
            String file = raw.getAnswerArray().optJSONArray(0) == null ? "" : raw.getAnswerArray().optJSONArray(0).optString(0);
            if (Utils.IsValidUrl(file)) new CustomDialog(this).openWebViewDialog(file);
            return;
        }
        // Any openable file can be picked; the result comes back through onActivityResult under
        // PPT_REQUEST.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), "Presentation"), PPT_REQUEST);
    }

    private LinearLayout container() {
        LinearLayout lay = vertical();
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return lay;
    }

    private LinearLayout vertical() {
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        return lay;
    }

    private View stack(View... views) {
        LinearLayout lay = vertical();
        for (View v : views) lay.addView(v);
        return lay;
    }

    /** Marks a part of a practice view for disableEnableSubmit's mode. */
    private static View tagged(View part, int mode) {
        // Replaces any tag the part already had. disableEnableSubmit's climb from the input bar
        // also stops below any part with a string tag.
        part.setTag(DEP + mode);
        return part;
    }

    /**
     * The Save and Submit cards under a practice (Submit only in an assessment, none when only
     * looking at it); they become cardSave and cardSubmit.
     */
    private void addSubmitBar(LinearLayout lay, String from, String page) {
        // No bar in checking mode, so cardSave and cardSubmit keep their earlier values.
        if (from.equals("checking")) return;
        View bar = LayoutInflater.from(this).inflate(R.layout.practice_submit_lay, lay, false);
        cardSave = bar.findViewById(R.id.cardSave);
        cardSubmit = bar.findViewById(R.id.cardSubmit);
        // On the assessment page only Submit shows.
        if (page.equals("assessment")) cardSave.setVisibility(View.GONE);
        // Tagged 0, so disableEnableSubmit mode 0 hides or shows the whole bar.
        lay.addView(tagged(bar, 0));
    }

    private static Practice_Raw_Data rawAt(Practice_Data practice, int group) {
        ArrayList<Practice_Raw_Data> raws = practice.getPractice_raw_dataList();
        if (raws == null || raws.isEmpty()) return null;
        // A group the parent lacks falls back to its first group.
        return raws.get(group >= 0 && group < raws.size() ? group : 0);
    }

    /**
     * The first matching test wins, so the order matters. "true_false_table" is a TABLE before the
     * true_false prefix is tried, and "multi_image_selection" and "multi_image_writing" types are
     * taken before the general image test. A type such as "speaking_writing" is SPEAKING because
     * the speaking test comes before the writing tests.
     */
    private static Family family(String type) {
        if (type.equals("board_game")) return Family.BOARD_GAME;
        if (type.equals("true_false_table") || type.equals("six_blank_table_true_false")) return Family.TABLE;
        if (type.startsWith("true_false_radio")) return Family.RADIO;
        if (type.startsWith("true_false")) return Family.TRUE_FALSE;
        if (type.contains("multi_choice_question")) return Family.MULTI_CHOICE;
        if (type.startsWith("match_answer")) return Family.MATCH;
        if (type.contains("table")) return Family.TABLE;
        if (type.contains("_tick") || type.startsWith("single_tick") || type.startsWith("multiple_tick")) return Family.TICK;
        if (type.equals("underline_pair")) return Family.UNDERLINE_PAIR;
        if (type.equals("underline_text_image")) return Family.UNDERLINE_IMAGE;
        if (type.startsWith("underline_text_multiple")) return Family.UNDERLINE_MULTIPLE;
        if (type.contains("underline_text")) return Family.UNDERLINE;
        if (type.equals("multi_color")) return Family.COLOR;
        if (type.startsWith("reading_no_blanks") || type.startsWith("image_reading_no_blanks")) return Family.NO_BLANKS;
        if (type.startsWith("reading_blank") || type.contains("total_blanks")) return Family.BLANKS;
        if (type.equals("draw_multiple_image_in_table")) return Family.DRAW_MULTIPLE;
        if (type.startsWith("draw_image")) return Family.DRAW;
        if (type.equals("multi_image_selection")) return Family.IMAGE_SELECTION;
        if (type.startsWith("multi_image_writing")) return Family.START_END;
        if (type.startsWith("clock_view")) return Family.CLOCK;
        if (type.equals("conversation")) return Family.CONVERSATION;
        if (type.startsWith("conversation_simple")) return Family.CHAT;
        if (type.equals("set_in_sequence")) return Family.SEQUENCE;
        if (type.startsWith("set_in_order")) return Family.ORDER;
        if (type.startsWith("drag_drop")) return Family.DRAG_DROP;
        if (type.startsWith("hide_show_answer")) return Family.HIDE_SHOW;
        if (type.equals("listening_speaking_multiple")) return Family.MULTI_LISTENING_SPEAKING;
        if (type.equals("listening_speaking")) return Family.LISTENING_SPEAKING;
        if (type.equals("listening")) return Family.LISTENING;
        if (type.equals("record_video")) return Family.RECORD_VIDEO;
        // The exact "reading" type is a speaking practice; reading types with suffixes are caught
        // by earlier tests or fall through.
        if (type.contains("speaking") || type.equals("reading")) return Family.SPEAKING;
        // A type containing "_writing_at_end" counts here unless it starts with "image" or
        // "single_image"; "image_writing_at_end" goes on to IMAGE.
        if (type.startsWith("writing_at_start") || type.startsWith("writing_at_end")
                || type.contains("_writing_at_end") && !type.startsWith("image") && !type.startsWith("single_image"))
            return Family.START_END;
        if (type.equals("writing_word_count")) return Family.WORD_COUNT;
        if (type.equals("writing_lines")) return Family.WRITING_LINES;
        if (type.startsWith("writing_select")) return Family.WRITING_SELECT;
        if (type.startsWith("image") || type.startsWith("single_image") || type.startsWith("multi_image")) return Family.IMAGE;
        if (type.equals("can_do_statements")) return Family.CAN_DO;
        if (type.equals("create_quiz")) return Family.CREATE_QUIZ;
        if (type.equals("family_tree")) return Family.FAMILY_TREE;
        if (type.equals("tapescript")) return Family.TAPESCRIPT;
        if (type.equals("upload_ppt")) return Family.UPLOAD_PPT;
        if (type.equals("assessment_instructions")) return Family.INSTRUCTIONS;
        // Any remaining type containing "writing" is a plain writing practice; anything left after
        // that is TEXT.
        if (type.contains("writing")) return Family.WRITING;
        return Family.TEXT;
    }

    // ---------------------------------------------------------------------------------------
    // The answer to submit

    public JSONObject getSubmitObject(JSONObject obj, Practice_Raw_Data rawData, Practice_Data practiceData, String qtype,
                                      int submitorNo, int save) {
        // save 1 counts as Save, and any other number as Submit.
        return getSubmitObject(obj, rawData, practiceData, qtype, submitorNo, save == 1);
    }

    /**
     * Puts the answer of the raw data into obj as "user_answer", in the form getView reads back:
     * an array with one entry per question (a true/false choice "1"/"0", the option or match
     * picked, the ticked options joined by ", ", the text written; objects where an item holds
     * more than one answer), the items in order for the ordering types, and a text for blanks and
     * tables (the answers joined by ";") and a single writing. Gaps with true/false statements send
     * an object per gap, its text "ans" and the statement's "true_false"; only the text is read
     * back. A speaking practice sends one recording per call, as base64 "audio_file" with its
     * answer position "audio_position"; posList keeps those still to send. On Submit (not Save,
     * not the timed auto-submit) a practice with no answer at all is not sent: null.
     */
    public JSONObject getSubmitObject(JSONObject obj, Practice_Raw_Data rawData, Practice_Data practiceData, String qtype,
                                      int submitorNo, boolean isSave) {
        try {
            String type = qtype.toLowerCase().trim();
            Object answer = userAnswer(type, rawData);
            // Only a Submit by the student (submitorNo 0, not a Save) is refused when empty. It
            // shows a toast and returns null, so nothing is sent.
            if (!isSave && submitorNo == 0 && isEmptyAnswer(answer)) {
                Toast.makeText(this, "Please answer the practice first.", Toast.LENGTH_SHORT).show();
                return null;
            }
            obj.put("user_answer", answer);
            // At most one recording is added per call, and none for types without speaking.
            addRecording(obj, type, rawData);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure also returns null, but without a toast.
            return null;
        }
    }

    private Object userAnswer(String type, Practice_Raw_Data raw) throws JSONException {
        // With no answer array, every family reads as empty.
        JSONArray answer = raw.getAnswerArray() == null ? new JSONArray() : raw.getAnswerArray();
        // Most families keep their items in slot 0.
        JSONArray main = answer.optJSONArray(0);
        switch (family(type)) {
            case TRUE_FALSE: {
                // the choice as "1" (true), "0" (false) or "" (none); with what was written or picked besides, an object
                JSONArray out = new JSONArray();
                // {"true_false":1} sends "1". An item that also has text_ans or ans sends an
                // object, such as {"true_false":0,"text_ans":"…"}.
                for (int i = 0; main != null && i < main.length(); i++) {
                    JSONObject item = main.getJSONObject(i);
                    int choice = item.optInt("true_false", -1);
                    String value = choice < 0 ? "" : String.valueOf(choice);
                    if (item.has("text_ans") || item.has("ans")) {
                        JSONObject o = new JSONObject().put("true_false", choice);
                        // Only these three keys are copied, never the statement text.
                        for (String key : new String[]{"text_ans", "ans_pos", "ans"}) if (item.has(key)) o.put(key, item.get(key));
                        out.put(o);
                    } else {
                        out.put(value);
                    }
                }
                return out;
            }
            case RADIO:
                // Only the selection of each item, -1 when none was made.
                return keep(main, "selection");
            case MULTI_CHOICE: {
                // the option picked (several joined by ", "); with a written answer, an object
                JSONArray out = new JSONArray();
                boolean writing = type.contains("writing");
                for (int i = 0; main != null && i < main.length(); i++) {
                    JSONObject item = main.getJSONObject(i);
                    Object pos = item.opt("ans_pos");
                    String ans = item.optString("ans");
                    // With an array of positions, the text is rebuilt from the options: positions
                    // [0, 2] of [A, B, C] give "A, C".
                    if (pos instanceof JSONArray) {
                        ArrayList<String> picked = new ArrayList<>();
                        // The item's own options, else those of question i in the raw data.
                        JSONArray opts = item.optJSONArray("options") != null ? item.optJSONArray("options") : questionOptions(raw, i);
                        for (int k = 0; k < ((JSONArray) pos).length(); k++) picked.add(opts.optString(((JSONArray) pos).optInt(k)));
                        ans = TextUtils.join(", ", picked);
                    }
                    // Writing types send an object with the option and the text; the others send
                    // the option text alone, "" for none.
                    out.put(writing ? new JSONObject().put("ans", ans).put("text_ans", item.optString("text_ans")) : ans);
                }
                return out;
            }
            case MATCH: {
                JSONArray out = new JSONArray();
                // The matched answer's text for each question, "" when unmatched.
                for (int i = 0; main != null && i < main.length(); i++) out.put(main.getJSONObject(i).optString("ansname"));
                return out;
            }
            case TABLE: {
                ArrayList<String> cells = new ArrayList<>();
                JSONArray rows = main == null ? null : main.optJSONArray(0), flags = main == null ? null : main.optJSONArray(1);
                for (int r = 0; rows != null && r < rows.length(); r++) {
                    JSONObject row = rows.getJSONObject(r);
                    JSONArray f = flags == null ? null : flags.optJSONArray(r);
                    // Only flagged cells are sent, row by row and left to right, so the header row
                    // is skipped. Two blanks filled with Rome and Spain give "Rome;Spain".
                    for (int c = 0; c < row.length(); c++) {
                        if (f != null && f.optBoolean(c)) cells.add(row.optString("col_" + (c + 1)).trim());
                    }
                }
                return TextUtils.join(";", cells);
            }
            case TICK: {
                JSONArray out = new JSONArray();
                // Every slot is scanned because question i lives in slot i. A slot whose first
                // item has no "checked" key, such as a recording slot, and an empty list are
                // skipped, so the result can hold fewer entries than there are questions.
                for (int i = 0; i < answer.length(); i++) {
                    JSONArray items = answer.optJSONArray(i);
                    if (items == null || items.length() == 0 || items.optJSONObject(0) == null || !items.getJSONObject(0).has("checked")) continue;
                    ArrayList<String> checked = new ArrayList<>();
                    for (int k = 0; k < items.length(); k++) {
                        if (items.getJSONObject(k).optBoolean("checked")) checked.add(items.getJSONObject(k).optString("name"));
                    }
                    out.put(TextUtils.join(", ", checked));
                }
                return out;
            }
            case UNDERLINE:
            case COLOR: {
                JSONArray out = new JSONArray();
                for (int i = 0; i < answer.length(); i++) {
                    JSONArray slot = answer.optJSONArray(i);
                    // Only slots of plain texts count; the recording slot's objects and the
                    // padding are skipped.
                    if (slot != null && !(slot.opt(0) instanceof JSONObject)) out.put(slot.optString(0));
                }
                // A single question sends its text alone, not inside an array.
                return out.length() == 1 ? out.getString(0) : out;
            }
            case UNDERLINE_MULTIPLE:
            case UNDERLINE_IMAGE:
                return keep(main, "underline");
            case NO_BLANKS:
            case BLANKS: {
                ArrayList<String> parts = new ArrayList<>();
                for (int i = 0; main != null && i < main.length(); i++) {
                    // Per-blank objects give their "ans" and plain blanks their text: ["went",
                    // {"ans":"gone"}] gives "went;gone".
                    Object blank = main.get(i);
                    parts.add(blank instanceof JSONObject ? ((JSONObject) blank).optString("ans").trim() : String.valueOf(blank).trim());
                }
                // the true/false statements: each gap's text with the statement's choice
                JSONArray judged = type.equals("reading_no_blanks_true_false") ? answer.optJSONArray(1) : null;
                // For the true/false reading type, each gap becomes an object with its text and
                // the matching statement's choice, -1 when there is no statement.
                if (judged != null) {
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < parts.size(); i++) {
                        JSONObject statement = judged.optJSONObject(i);
                        out.put(new JSONObject().put("ans", parts.get(i)).put("true_false", statement == null ? -1 : statement.optInt("true_false", -1)));
                    }
                    return out;
                }
                return TextUtils.join(";", parts);
            }
            case IMAGE:
                // Only the two written answers per image, not the image or the prompts.
                return keep(main, "ans_one", "ans_two");
            case IMAGE_SELECTION:
            case CLOCK:
            case CAN_DO:
            case CREATE_QUIZ:
            case HIDE_SHOW:
                // One key list serves five families: keep copies only the keys an item has, so
                // each family sends just its own answers.
                return keep(main, "checked", "hour", "minute", "selection", "extra_text", "question", "option_a", "option_b",
                        "option_c", "option_d", "option_e", "option_f", "answer", "total_option", "show");
            case CONVERSATION:
            case CHAT: {
                JSONArray out = new JSONArray();
                // Each line's answer array as it is.
                for (int i = 0; main != null && i < main.length(); i++) out.put(main.getJSONObject(i).opt("ans"));
                return out;
            }
            case ORDER: {
                JSONArray out = new JSONArray();
                ArrayList<ReorderModel> items = raw.getPracticeSubData().getModelList();
                // The current order of the reorder list, read from the sub data rather than from
                // the answer array.
                for (int i = 0; items != null && i < items.size(); i++) out.put(items.get(i).getQue());
                return out;
            }
            case SPEAKING:
            case LISTENING_SPEAKING:
            case MULTI_LISTENING_SPEAKING:
                // The recording path and written answer of each item; the audio file itself goes
                // separately through addRecording.
                return keep(main, "path", "text_ans");
            case WRITING: {
                JSONArray out = new JSONArray();
                for (int i = 0; i < answer.length(); i++) {
                    JSONArray slot = answer.optJSONArray(i);
                    // Each slot's first text, trimmed; a missing slot sends "".
                    out.put(slot == null ? "" : slot.optString(0).trim());
                }
                return out.length() == 1 ? out.getString(0) : out;
            }
            case WORD_COUNT:
            case RECORD_VIDEO:
                return main == null ? "" : main.optString(0).trim();
            case DRAW: {
                JSONArray out = new JSONArray().put(main == null ? "" : main.optString(0));
                // Writing types add slot 1's text after the drawing.
                if (type.contains("writing")) out.put(answer.optJSONArray(1) == null ? "" : answer.getJSONArray(1).optString(0));
                return out;
            }
            case START_END:
                // For multi_image types slot 0 is [items, images], so only the items are sent.
                return main != null && main.opt(0) instanceof JSONArray ? main.getJSONArray(0) : main == null ? new JSONArray() : main;
            case FAMILY_TREE: {
                JSONArray out = new JSONArray();
                // Always thirteen texts, "" where a slot is missing.
                for (int i = 0; i < 13; i++) out.put(answer.optString(i));
                return out;
            }
            case LISTENING:
            case TAPESCRIPT:
            case INSTRUCTIONS:
            case BOARD_GAME:
            case TEXT:
                // Types with nothing to answer send "", which a Submit treats as empty.
                return "";
            default:
                // The remaining families (pairs, sequences, several drawings, lines, selections,
                // drag and drop, presentations) send slot 0 as the branch left it.
                return main == null ? new JSONArray() : main;
        }
    }

    /** The options of question i of a practice (options[i] when they are lists, else the one list). */
    private static JSONArray questionOptions(Practice_Raw_Data raw, int i) {
        JSONArray options = raw.getOptionsArray() == null ? new JSONArray() : raw.getOptionsArray();
        // Per-question lists when the first option is an array, a missing list giving an empty
        // one; otherwise the one list serves every question.
        return options.opt(0) instanceof JSONArray ? (options.optJSONArray(i) == null ? new JSONArray() : options.optJSONArray(i)) : options;
    }

    /** Copies of the objects with only the given keys (answers, not the questions shown). */
    private static JSONArray keep(JSONArray items, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                // Entries that are not objects, such as plain texts, are copied as they are.
                out.put(items.get(i));
                continue;
            }
            JSONObject o = new JSONObject();
            for (String key : keys) if (item.has(key)) o.put(key, item.get(key));
            out.put(o);
        }
        return out;
    }

    private static boolean isEmptyAnswer(Object answer) {
        // Separators do not count, so ";;" is empty.
        if (answer instanceof String) return ((String) answer).replace(";", "").trim().isEmpty();
        if (answer instanceof JSONArray) {
            JSONArray a = (JSONArray) answer;
            // An array is empty when every entry is empty; an array with no entries is empty too.
            for (int i = 0; i < a.length(); i++) if (!isEmptyAnswer(a.opt(i))) return false;
            return true;
        }
        if (answer instanceof JSONObject) {
            JSONObject o = (JSONObject) answer;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = o.opt(key);
                // true_false 0 (False) and option 0 are answers; elsewhere 0 is the start value, and total_option is no answer.
                boolean answered = !key.equals("total_option") && (v instanceof Boolean ? (Boolean) v
                        : v instanceof Number ? ((Number) v).intValue() > (key.equals("true_false") || key.equals("ans_pos") ? -1 : 0)
                        : !isEmptyAnswer(v));
                // {"selection":0,"extra_text":""} is empty, {"true_false":0} is not, and a true
                // Boolean such as checked is an answer.
                if (answered) return false;
            }
            return true;
        }
        // Anything else, numbers and null included, counts as empty.
        return true;
    }

    /**
     * Adds the next recording of a speaking practice that is still only on the device: posList
     * lists them on the first call, and each call sends the one at sendque.
     */
    private void addRecording(JSONObject obj, String type, Practice_Raw_Data raw) throws JSONException {
        // Runs for types containing "speaking" and for the exact "reading" type, which maps to
        // SPEAKING.
        if (!type.contains("speaking") && family(type) != Family.SPEAKING) return;
        JSONArray answer = raw.getAnswerArray();
        // Speaking variants of other types keep their recordings in slot 15, speaking practices in
        // slot 0.
        int slot = speakingExtra(type, family(type)) ? RECORDING_SLOT : 0;
        JSONArray items = answer.optJSONArray(slot);
        // The scan runs only while posList is null and lists the positions of items that are
        // recorded and still local. Only one group list is made, so sendquegpos stays 0 here.
        if (posList == null) {
            posList = new ArrayList<>();
            sendquegpos = 0;
            sendque = 0;
            ArrayList<Integer> local = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optBoolean("recorded") && isLocalFile(item.optString("path"))) local.add(i);
            }
            posList.add(local);
        }
        // When there is nothing to send, or sendque has passed the end, the object goes out
        // without audio keys.
        if (posList.isEmpty() || posList.get(sendquegpos).isEmpty() || sendque >= posList.get(sendquegpos).size()) return;
        int position = posList.get(sendquegpos).get(sendque);
        // The file at the local path is read and sent as base64, with its position so that the
        // recording can be matched to its answer item.
        obj.put("audio_file", Utils.convertToBase64(items.getJSONObject(position).getString("path")));
        obj.put("audio_position", position);
        // The "recording" marker tells slot-15 recordings apart from those of slot 0.
        if (slot == RECORDING_SLOT) obj.put("audio_slot", "recording");
    }

    private static boolean isLocalFile(String path) {
        // Paths starting with "http" are not local, and empty or "blank" paths hold nothing; any
        // other path is a file to send.
        return !path.trim().isEmpty() && !path.equalsIgnoreCase("blank") && !path.startsWith("http");
    }

    /** The correct answers as the work record shows them for the types that read corrAns. */
    private String correctAnswerText(String type, Practice_Raw_Data raw) {
        // The array of correct answers is used when it has entries; otherwise correct_answer is
        // cut at ";", and there are none when that is null.
        List<String> correct = raw.getCorrectAanswerArray() != null && raw.getCorrectAanswerArray().length() > 0
                ? strings(raw.getCorrectAanswerArray()) : Arrays.asList(raw.getCorrect_answer() == null ? new String[0] : raw.getCorrect_answer().split(";"));
        ArrayList<String> shown = new ArrayList<>();
        for (String c : correct) {
            if (type.startsWith("true_false")) {
                // True/false keys "1" and "0" become True and False, and other texts pass through:
                // ["1","0"] gives "True   ,   False".
                shown.add(c.trim().equals("1") ? "True" : c.trim().equals("0") ? "False" : c);
            } else {
                shown.add(c);
            }
        }
        return TextUtils.join("   ,   ", shown);
    }

    /**
     * A practice's answers as texts, one per question: what it would submit now, or what it
     * submitted before when its view has not been opened.
     */
    private List<String> answerTexts(String type, Practice_Raw_Data raw) {
        Object answer;
        try {
            // A parent whose view has put any slot is read as it would be submitted now; one never
            // opened falls back to its stored answer. A JSON failure gives no texts.
            answer = raw.getAnswerArray() != null && raw.getAnswerArray().length() > 0 ? userAnswer(type, raw) : Source.storedAnswer(raw);
        } catch (JSONException e) {
            answer = "";
        }
        ArrayList<String> texts = new ArrayList<>();
        if (answer instanceof JSONArray) {
            // Array entries become texts through Source.text; objects give their answer keys.
            for (int i = 0; i < ((JSONArray) answer).length(); i++) texts.add(Source.text(((JSONArray) answer).opt(i)));
        } else if (!String.valueOf(answer).isEmpty()) {
            // A text is cut at ";": "went;gone" gives two answers.
            texts.addAll(Arrays.asList(String.valueOf(answer).split(";")));
        }
        return texts;
    }

    // ---------------------------------------------------------------------------------------
    // Reading the practice data

    static List<String> strings(JSONArray array) {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Object o = array.opt(i);
            // Null and JSON null become ""; objects and arrays become their JSON text.
            out.add(o == null || o == JSONObject.NULL ? "" : String.valueOf(o));
        }
        return out;
    }

    private static int indexOf(JSONArray options, String value) {
        for (int i = 0; options != null && value != null && i < options.length(); i++) {
            // Both sides are trimmed before comparing; null options or a null value give -1.
            if (options.optString(i).trim().equals(value.trim())) return i;
        }
        return -1;
    }

    /** The answer keys of a stored answer copied over a fresh item. */
    private static JSONObject merge(JSONObject item, JSONObject stored) throws JSONException {
        if (stored == null) return item;
        for (java.util.Iterator<String> it = stored.keys(); it.hasNext(); ) {
            String key = it.next();
            // Display keys stay as in the fresh item, so the question shown follows the current
            // data: stored {question: old, selection: 2} over {question: new, selection: -1} gives
            // {question: new, selection: 2}.
            if (!key.equals("question") && !key.equals("name") && !key.equals("image") && !key.equals("text")
                    && !key.equals("title") && !key.equals("correct_ans")) {
                item.put(key, stored.get(key));
            }
        }
        return item;
    }

    /**
     * What a practice shows and what was answered before: its questions (possibly taken from the
     * practice it depends on), text, image, audio and options, and the stored answer.
     */
    private static final class Source {
        final Practice_Raw_Data raw;
        List<String> questions;
        /**
         * heading is the text before "#%" and question the text after it; image is the first image
         * and audio the sub data's audio file, "" when absent.
         */
        String question, heading = "", image = "", audio;
        JSONArray options;
        /**
         * The earlier answer, either a JSONArray or a String and never null; applyDependency may
         * replace it.
         */
        Object stored;

        Source(Practice_Raw_Data raw) {
            this.raw = raw;
            questions = new ArrayList<>();
            // A question that is itself an array is joined with spaces into one text.
            for (Object q : rawQuestions()) questions.add(q instanceof JSONArray ? TextUtils.join(" ", strings((JSONArray) q)) : String.valueOf(q));
            question = raw.getQuestion() == null ? "" : raw.getQuestion();
            // Without a question text, the questions joined by newlines are used instead.
            if (question.trim().isEmpty() && !questions.isEmpty()) question = TextUtils.join("\n", questions);
            // Only the first "#%" splits: "Read this#%Text" gives heading "Read this" and question
            // "Text".
            if (question.contains("#%")) {
                heading = question.substring(0, question.indexOf("#%"));
                question = question.substring(question.indexOf("#%") + 2);
            }
            // A bare text becomes a one-question list, so branches that loop over the questions
            // still show it.
            if (questions.isEmpty() && !question.trim().isEmpty()) questions.add(question);
            // images() reads questions, so it must run after they are set.
            List<String> images = images();
            image = images.isEmpty() ? "" : images.get(0);
            audio = raw.getPracticeSubData() == null || raw.getPracticeSubData().getAudio_file() == null
                    ? "" : raw.getPracticeSubData().getAudio_file();
            options = raw.getOptionsArray() == null ? new JSONArray() : raw.getOptionsArray();
            stored = storedAnswer(raw);
        }

        List<Object> rawQuestions() {
            ArrayList<Object> out = new ArrayList<>();
            JSONArray q = raw.getQuestionArray();
            // Entries are kept as they are, arrays included, since table rows can be arrays.
            for (int i = 0; q != null && i < q.length(); i++) out.add(q.opt(i));
            return out;
        }

        /** question_2 holds the images of the image types, or the question's images. */
        List<String> images() {
            ArrayList<String> out = new ArrayList<>();
            // question_2 entries that look like images take precedence; the questions are searched
            // only when none do.
            for (String s : strings(raw.getQuestionArray_2())) if (looksLikeImage(s)) out.add(s);
            if (out.isEmpty()) for (String s : questions) if (looksLikeImage(s)) out.add(s);
            return out;
        }

        List<String> audios() {
            ArrayList<String> out = new ArrayList<>();
            // Non-blank question_2 entries first, then the single audio file, then the questions
            // themselves used as audio paths.
            for (String s : strings(raw.getQuestionArray_2())) if (!s.trim().isEmpty()) out.add(s);
            if (out.isEmpty() && !audio.isEmpty()) out.add(audio);
            if (out.isEmpty()) out.addAll(questions);
            return out;
        }

        private static boolean looksLikeImage(String s) {
            String l = s.trim().toLowerCase();
            // Lowercased first, so ".PNG" counts; a link containing "/image" counts without an
            // extension. Paths that do not start with "http" never count.
            return l.startsWith("http") && (l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".gif")
                    || l.endsWith(".webp") || l.contains("/image"));
        }

        /** The options of each question: options[i] when the options are lists, else the one list for all. */
        ArrayList<JSONArray> optionLists() {
            ArrayList<JSONArray> out = new ArrayList<>();
            boolean perQuestion = options.length() > 0 && options.opt(0) instanceof JSONArray;
            if (perQuestion) {
                for (int i = 0; i < options.length(); i++) out.add(options.optJSONArray(i) == null ? new JSONArray() : options.optJSONArray(i));
            } else {
                // The same array object is repeated once per question, at least once, so a change
                // made through one entry shows in all of them.
                for (int i = 0; i < Math.max(questions.size(), 1); i++) out.add(options);
            }
            return out;
        }

        /** The match answers: question_2, else the options. */
        List<String> matchAnswers() {
            List<String> out = strings(raw.getQuestionArray_2());
            return out.isEmpty() ? strings(options) : out;
        }

        private static Object storedAnswer(Practice_Raw_Data raw) {
            JSONArray array = raw.getUseranswerArray();
            // A non-empty answer array takes precedence over the answer text.
            if (array != null && array.length() > 0) return array;
            String text = raw.getUser_answer() == null ? "" : raw.getUser_answer().trim();
            // Text starting with "[" is tried as JSON; if that fails, it stays text.
            if (text.startsWith("[")) {
                try {
                    return new JSONArray(text);
                } catch (JSONException ignored) {
                    // a text that starts with a bracket
                }
            }
            // Never null: no text gives "".
            return text;
        }

        Object stored(int i) {
            if (stored instanceof JSONArray) return ((JSONArray) stored).opt(i);
            // A text answer stands for question 0 only, and an empty text gives null.
            return i == 0 && !((String) stored).isEmpty() ? stored : null;
        }

        JSONObject storedObject(int i) {
            Object o = stored(i);
            return o instanceof JSONObject ? (JSONObject) o : null;
        }

        String storedString(int i) {
            Object o = stored(i);
            // Only plain values become text; objects, arrays and nulls read as "".
            return o == null || o instanceof JSONObject || o instanceof JSONArray || o == JSONObject.NULL ? "" : String.valueOf(o);
        }

        JSONArray storedArray() {
            return stored instanceof JSONArray ? (JSONArray) stored : new JSONArray();
        }

        /** The blanks' answers: the stored text cut at ";", or the stored array (of an object, its "ans"). */
        List<String> storedParts() {
            if (stored instanceof JSONArray) {
                List<String> parts = strings((JSONArray) stored);
                // Entries that are objects give their "ans".
                for (int i = 0; i < parts.size(); i++) if (stored(i) instanceof JSONObject) parts.set(i, storedObject(i).optString("ans"));
                return parts;
            }
            String text = (String) stored;
            // Cut with limit -1 so empty answers keep their place: "a;;b" gives a, "" and b.
            return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(";", -1)));
        }

        /**
         * Takes questions, answers, options or audio from the parent practice, as the dependency
         * type says: q_gen and "generate" kinds make its answers the questions, "put_into_questions"
         * adds them to the questions, "questions_and_answers" shows its questions with their
         * answers, a_gen and "put_into_answers" start the answers from them,
         * "put_into_option" offers them as options, "audio" takes its recording.
         */
        void applyDependency(String dependency, Practice_Raw_Data parentRaw, List<String> parentAnswers) {
            String dep = dependency == null ? "" : dependency;
            // The parent's questions are read through a new Source built from its raw data.
            List<String> parentQuestions = new Source(parentRaw).questions;
            boolean odd = dep.contains("odd");
            if (odd) {
                ArrayList<String> kept = new ArrayList<>();
                // "odd" keeps the first, third, fifth… answers, that is indexes 0, 2, 4.
                for (int i = 0; i < parentAnswers.size(); i += 2) kept.add(parentAnswers.get(i));
                parentAnswers = kept;
            }
            // Only one of the three question rewrites applies: the first that matches. Generated
            // questions leave out blank answers.
            if (dep.contains("q_gen") || dep.contains("generate_quetions") || dep.contains("generate_questions")) {
                questions = new ArrayList<>();
                for (String a : parentAnswers) if (!a.trim().isEmpty()) questions.add(a);
            } else if (dep.contains("put_into_quetions") || dep.contains("put_into_questions")) {
                ArrayList<String> qs = new ArrayList<>();
                for (int i = 0; i < Math.max(questions.size(), parentAnswers.size()); i++) {
                    String q = i < questions.size() ? questions.get(i) : "";
                    String a = i < parentAnswers.size() ? parentAnswers.get(i) : "";
                    String joined = q.isEmpty() ? a : dep.contains("before") ? a + " " + q : q + " " + a;
                    qs.add(dep.contains("numbers") ? (i + 1) + ". " + joined : joined);
                }
                questions = qs;
            } else if (dep.contains("get_questions_and_answers")) {
                ArrayList<String> qs = new ArrayList<>();
                for (int i = 0; i < parentQuestions.size(); i++) {
                    qs.add(parentQuestions.get(i) + (i < parentAnswers.size() ? " " + parentAnswers.get(i) : ""));
                }
                questions = qs;
            }
            // The parent's answers replace the practice's options.
            if (dep.contains("put_into_option")) options = new JSONArray(parentAnswers);
            // Answers are taken from the parent only when nothing was stored; as an array they are
            // read as one answer per question.
            if ((dep.contains("a_gen") || dep.contains("put_into_answers")) && isEmpty(stored)) {
                stored = new JSONArray(parentAnswers);
            }
            if (dep.contains("audio")) {
                // The first recorded path of the parent, in any slot, becomes the audio; with no
                // recording, the audio stays as it was.
                for (String path : recordings(parentRaw)) {
                    audio = path;
                    break;
                }
            }
        }

        private static boolean isEmpty(Object stored) {
            return stored == null || stored instanceof String && ((String) stored).isEmpty()
                    || stored instanceof JSONArray && ((JSONArray) stored).length() == 0;
        }

        static String text(Object o) {
            if (o instanceof JSONObject) {
                JSONObject j = (JSONObject) o;
                // The first non-blank value among these keys is used, in this order.
                for (String key : new String[]{"text_ans", "ans", "ansname", "ans_one"}) {
                    if (!j.optString(key).trim().isEmpty()) return j.optString(key);
                }
                // Without any text, a true/false choice of 1 or 0 reads as True or False, and an
                // unset one as "".
                if (j.has("true_false")) return j.optInt("true_false") == 1 ? "True" : j.optInt("true_false") == 0 ? "False" : "";
                // A ticked option reads as its name.
                if (j.optBoolean("checked")) return j.optString("name");
                return "";
            }
            // Arrays are joined by ", ".
            if (o instanceof JSONArray) return TextUtils.join(", ", strings((JSONArray) o));
            return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
        }

        private static List<String> recordings(Practice_Raw_Data raw) {
            ArrayList<String> out = new ArrayList<>();
            JSONArray answer = raw.getAnswerArray();
            // Every slot is searched, so a recording in slot 15 is found as well as one in slot 0.
            for (int s = 0; answer != null && s < answer.length(); s++) {
                JSONArray items = answer.optJSONArray(s);
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null && item.optBoolean("recorded")) out.add(item.optString("path"));
                }
            }
            return out;
        }
    }
}
