/*
 * Drives the older dashboard through Legacy, which logs the seeded student in and starts each
 * screen from the intent the screen before it sent, waiting until its requests are done. setUp
 * logs in before every test, open builds the dashboard, and tap clicks a tile and starts the
 * screen that the click asked for. Outcomes are checked on the screens and, through
 * MenuHost.portal, in the portal's stores. Other test classes read those same stores, so tearDown
 * deletes the answers to practices 10071 and 10053, and some tests undo their own changes before
 * they return.
 */
package com.melsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.ui.login.LoginWithProfile;
import com.melsaro.ui.summary.view.Summary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The older home screen against the portal stand-in: its tiles and the subscription gate, a course
 * card's topics and a task in the practice screen, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Set by open and read by tap and text, so each test calls open before using either.
     */
    private Dashboard screen;

    @Before
    public void setUp() {
        // The courses' cache must be loaded before the dashboard and the topic list start, since
        // they read it when they are created.
        Legacy.login();
    }

    @Test
    public void tilesOpenTheirScreens() {
        open();
        // The level labels come from the seeded student's course as the portal returns it.
        assertEquals("PRE-INTERMEDIATE", text(R.id.ges_txt_1));
        assertEquals("CEFR LEVEL B1", text(R.id.ges_txt_2));

        // Legacy.next takes the intent through getNextStartedActivity, which removes it, so each
        // tap checks only the screen its own click started.
        tap(R.id.notes_u, Notes.class);
        tap(R.id.work_record_u, Work_record.class);
        Assessments_Tasks assessment = tap(R.id.assessment_u, Assessments_Tasks.class);
        // The assessment tile passes level 12 in lid, the level that AssessmentsTasksTest also
        // starts.
        assertEquals("12", assessment.lid);
        tap(R.id.course_u, Vocabulary.class);
        // The summary has no activity of its own: FragmentScreen shows it as its first fragment.
        FragmentScreen summary = tap(R.id.summary_u, FragmentScreen.class);
        assertTrue(summary.getSupportFragmentManager().getFragments().get(0) instanceof Summary);
        tap(R.id.imgprofile, ProfileActivity.class);
        Ieuk_news info = tap(R.id.relInfoGES, Ieuk_news.class);
        assertEquals("GES brochure", ((TextView) Legacy.row(info, R.id.brochure_recycler, 0).findViewById(R.id.brochure_text)).getText().toString());
        Topic_Task_List topics = tap(R.id.ges_main_lay, Topic_Task_List.class);
        assertEquals("PRE-INTERMEDIATE", ((TextView) topics.findViewById(R.id.levelnm)).getText().toString());
    }

    @Test
    public void withTheSubscriptionEndedOnlyTheWorkRecordAndProfileOpen() {
        // what the push that opens the dashboard stores
        new Preferences(RuntimeEnvironment.getApplication()).setBooleanData("is_subscription_activation", false);
        open();

        // Every tile in this list is gated; each click must show the expired dialog, and the
        // dialog is dismissed before the next tile is tried.
        for (int tile : new int[]{R.id.notes_u, R.id.assessment_u, R.id.course_u, R.id.summary_u, R.id.ges_main_lay, R.id.aes_main_lay}) {
            screen.findViewById(tile).performClick();
            Dialog expired = ShadowDialog.getLatestDialog();
            assertEquals("Subscription Expired", ((TextView) expired.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // assertNull proves the gate stops the intent instead of only showing a dialog over a
            // started screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
            expired.dismiss();
        }
        // With the subscription ended, these two tiles still start their screens.
        tap(R.id.work_record_u, Work_record.class);
        tap(R.id.imgprofile, ProfileActivity.class);
    }

    @Test
    public void aTopicsTaskOpensInThePracticeScreenWhichHandsInAndSendsTheReview() throws Exception {
        open();
        Topic_Task_List topics = tap(R.id.ges_main_lay, Topic_Task_List.class);
        // the picker on the fourth topic, Looking back: its grid holds the aims and My progress
        Legacy.row(topics, R.id.picker, 3).performClick();
        // idleFor moves the looper clock on two seconds, so the picker's delayed work runs before
        // the task list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 0 of taskRecycle holds the aims, so row 1 is My progress.
        Legacy.row(topics, R.id.taskRecycle, 1).performClick();

        Practice_details practice = Legacy.next(topics, Practice_details.class);
        // current_practice_data is set once the practice arrives from the portal; until then the
        // title and question are not filled in.
        StandIns.waitFor(() -> practice.current_practice_data != null);
        assertEquals("My progress", ((TextView) practice.findViewById(R.id.task_name)).getText().toString());
        assertEquals("True or false?", ((TextView) practice.findViewById(R.id.practiceQtxt)).getText().toString());
        // "I can introduce myself." true
        MenuHost.layout(practice);
        ((RecyclerView) practice.findViewById(R.id.practise_container).findViewById(R.id.gen_recycler)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.trueRel).performClick();
        // The review panel frm_dialog becomes visible only after the hand-in returns, so once it
        // shows, the answer is stored and can be read back.
        BaseActivity.cardSubmit.performClick();
        StandIns.waitFor(() -> practice.findViewById(R.id.frm_dialog).getVisibility() == View.VISIBLE);
        // The single statement answered true earns 1 mark.
        assertEquals("1", answer("10071").get("marks_gained").getAsString());

        View review = practice.findViewById(R.id.frm_dialog);
        assertEquals("My progress", ((TextView) review.findViewById(R.id.task_title)).getText().toString());
        // The second emoji is the one expected back as task_emoji 2; done then moves to the next
        // panel.
        review.findViewById(R.id.emoji_two_rel).performClick();
        done(review);
        review.findViewById(R.id.eight_rel).performClick();
        done(review);
        // typed key by key
        for (char key : "Short and clear.".toCharArray()) ((EditText) review.findViewById(R.id.commentEdt)).append(String.valueOf(key));
        // The last Done sends the review; the panel turns GONE once the send is handled.
        review.findViewById(R.id.done).performClick();
        StandIns.waitFor(() -> practice.findViewById(R.id.frm_dialog).getVisibility() == View.GONE);
        // If several feedbacks carry task_id 1007, the loop keeps the last one.
        JsonObject sent = null;
        for (JsonElement r : MenuHost.portal("feedbacklist?student_id=5001").getAsJsonObject("result").getAsJsonArray("feedbacks")) {
            if (r.getAsJsonObject().get("task_id").getAsString().equals("1007")) sent = r.getAsJsonObject();
        }
        assertEquals("2", sent.get("task_emoji").getAsString());
        assertEquals("Short and clear.", sent.get("task_comment").getAsString());
    }

    @Test
    public void aSelfMarkedAnswerTakesTheMarkTheStudentGivesItself() {
        open();
        Topic_Task_List topics = tap(R.id.ges_main_lay, Topic_Task_List.class);
        // the second topic, Daily routines (the picker as the screen lays it out): its aims, My day, Time words
        ((RecyclerView) topics.findViewById(R.id.picker)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picker's selection settles over the two idled seconds before its task list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 2 of Daily routines is Time words, after the aims at 0 and My day at 1.
        Legacy.row(topics, R.id.taskRecycle, 2).performClick();
        Practice_details practice = Legacy.next(topics, Practice_details.class);
        StandIns.waitFor(() -> practice.current_practice_data != null);
        // C: "Write 30 words about your Sunday.", marked by the student against the answer key
        Legacy.row(practice, R.id.abcd_recycler, 2).performClick();
        ((EditText) practice.findViewById(R.id.practise_container).findViewById(R.id.writing_ans)).setText("On Sunday I get up late.");
        BaseActivity.cardSubmit.performClick();
        View panel = practice.findViewById(R.id.prevLin);
        // The self-marking panel is filled into prevLin after the hand-in, so relSubmit is looked
        // up again on each check instead of being held.
        StandIns.waitFor(() -> panel.findViewById(R.id.relSubmit) != null);
        ((EditText) panel.findViewById(R.id.edtMarks)).setText("4");
        // Sends the mark typed into edtMarks; prevmainLin is hidden once that mark is handled.
        panel.findViewById(R.id.relSubmit).performClick();
        StandIns.waitFor(() -> practice.findViewById(R.id.prevmainLin).getVisibility() == View.GONE);
        // The stored mark is the student's own 4, and is_marked_by names the student, unlike the
        // automated mark in the true/false test.
        assertEquals("4", answer("10053").get("marks_gained").getAsString());
        assertEquals("student", answer("10053").get("is_marked_by").getAsString());
    }

    @Test
    public void theVocabularyListsATopicsWordsAndSharesTheList() throws Exception {
        // The data is seeded straight into the portal: a Home topic, which appears last in the
        // topic list, and one word whose meaning has a comma and whose sentence has a line break
        // (%0A), both of which the CSV must quote.
        MenuHost.portal("addtopic?student_id=5001&name=Home");
        JsonArray topics = MenuHost.portal("vocabtopiclist?student_id=5001").getAsJsonArray("result");
        String home = topics.get(topics.size() - 1).getAsJsonObject().get("id").getAsString();
        MenuHost.portal("addvocabulary?student_id=5001&topicid=" + home + "&word=cupboard&copytheword=cupboard&wordtype=noun&translationmeaning=furniture,%20for%20cups&sentence1=Open%20it.%0AClose%20it.");
        // Sharing writes the CSV to storage, so the storage permissions are granted before the
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Vocabulary vocabulary = tap(R.id.course_u, Vocabulary.class);

        // The screen lists topics in the portal's order, so Home sits at the last position here
        // too.
        Legacy.row(vocabulary, R.id.topic_recycler, topics.size() - 1).performClick();
        assertEquals("cupboard", ((TextView) Legacy.row(vocabulary, R.id.fast_scroller_recycler, 0).findViewById(R.id.tvWordItemVocabList)).getText().toString());
        vocabulary.findViewById(R.id.a_to_z).performClick();
        vocabulary.findViewById(R.id.share_note).performClick();
        // The share starts only after the file is written, so peek, which leaves the intent in
        // place, is polled before get takes it.
        StandIns.waitFor(() -> shadowOf(vocabulary).peekNextStartedActivity() != null);
        // The started intent wraps the share intent in EXTRA_INTENT, and that intent's
        // EXTRA_STREAM is the file's URI.
        Intent share = shadowOf(vocabulary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String csv = Files.readString(Paths.get(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        // Every field is quoted, so the comma and the line break stay inside their own fields; the
        // trailing empty fields are columns the word leaves unset. csv is passed as the message so
        // that a failure prints the file.
        assertTrue(csv, csv.contains("\n\"Home\",\"cupboard\",\"noun\",\"cupboard\",\"\",\"furniture, for cups\",\"Open it.\nClose it.\",\"\",\"\",\"\"\n"));
        // taken back: the vocabulary screen's tests read the same store
        MenuHost.portal("addtopic?student_id=5001&topicid=" + home + "&is_delete=true");
    }

    @Test
    public void theWorkRecordPreviewsAMarkedPractice() {
        open();
        Work_record record = tap(R.id.work_record_u, Work_record.class);
        // The GES card fills the list that the next line reads.
        record.findViewById(R.id.view_ges_work_record_card).performClick();
        // Topic 1, Task 1 and its first practice, marked by the teacher
        View task = Legacy.row(record, R.id.word_record_recycler, 0);
        task.performClick();
        // The task's practices load after the tap; the nested list has no rows until they arrive.
        StandIns.waitFor(() -> !MenuHost.waiting());
        // layout runs a pass so the nested practice list has rows for findViewByPosition.
        MenuHost.layout(record);
        ((RecyclerView) task.findViewById(R.id.recyclerPractise)).getLayoutManager().findViewByPosition(0).findViewById(R.id.prevImage).performClick();
        StandIns.waitFor(() -> record.findViewById(R.id.prevmainLin).getVisibility() == View.VISIBLE);
        assertEquals("Well done, Anna.", ((TextView) record.findViewById(R.id.teacher_comment_edt)).getText().toString());
        // the feedback that opening it marked read is unread again: the work record's tests read the same store
        StandIns.waitFor(() -> !MenuHost.waiting());
        // Feedback 951 is the one that opening the preview marked read; the wait above lets that
        // request finish first, so this reset is not overwritten by it.
        MenuHost.portal("feedback_read?student_id=5001&feedbackid=951&is_read=false");
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() {
        open();
        screen.findViewById(R.id.txt_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the log-out work posted to the main looper before the started intent and the
        // preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginWithProfile.class.getName(), login.getComponent().getClassName());
        Preferences preferences = new Preferences(screen);
        // A false login flag and an empty student_id show that the stored session was cleared.
        assertFalse(preferences.getBooleanData("login"));
        assertEquals("", preferences.getStringData("student_id"));
    }

    /** The answers handed in here are taken back: the other screens' tests read the same store. */
    @After
    public void tearDown() {
        // Both deletes run after every test, including tests that handed nothing in.
        MenuHost.portal("student-practice-delete?student_id=5001&practise_id=10071");
        MenuHost.portal("student-practice-delete?student_id=5001&practise_id=10053");
    }

    private void open() {
        screen = Legacy.dashboard();
    }

    private <T extends Activity> T tap(int tile, Class<T> opens) {
        // Legacy.next throws if no screen, or a different screen, was started by the click.
        screen.findViewById(tile).performClick();
        return Legacy.next(screen, opens);
    }

    /** Done on the task review, and its next panel's animation run. */
    private static void done(View review) {
        review.findViewById(R.id.done).performClick();
        // The two idled seconds let the panel's animation finish before the next panel is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static JsonObject answer(String practiseId) {
        // Returns the first stored answer to the practice, or null when there is none.
        for (JsonElement a : MenuHost.portal("feedbacklist?student_id=5001").getAsJsonObject("result").getAsJsonArray("answers")) {
            if (a.getAsJsonObject().get("practise_id").getAsString().equals(practiseId)) return a.getAsJsonObject();
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
