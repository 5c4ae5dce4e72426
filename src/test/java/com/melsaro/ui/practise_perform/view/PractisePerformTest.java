/*
 * Tests build the real TaskSelection and PractisePerform activities from an intent like the home
 * screen's topic card, drive them by taps, and check the outcome by reading portal paths over HTTP
 * with get(). setUp stores student 5001, grants audio and media permissions and waits until
 * Get_Cource_Level_Topic_Task has cached the course catalogue, which happens before any screen
 * opens. practice() chains topicCard(), the task list and the practice screen, and tap() idles the
 * main looper after every click so that posted work has run before the next check. Answers handed
 * in are deleted again in tearDown because other screens' tests read the same store.
 */
package com.melsaro.ui.practise_perform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.ui.task_selection.view.TaskSelection;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The practice player from a topic card of the home screen: the topic's task list, a task's course
 * book and practices, answering, saving, clearing, marking and reviewing against the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class PractisePerformTest {

    /**
     * The Robolectric application, used for Preferences, permission grants and the intents the
     * tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The state after login: the student, the course catalogue cached, the microphone allowed. */
    @Before
    public void setUp() {
        StandIns.portal();
        new Preferences(app).setStringData("student_id", "5001");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        // The callback's Boolean is stored here; the wait only checks for non-null, so either
        // result ends it.
        AtomicReference<Boolean> cached = new AtomicReference<>();
        new Get_Cource_Level_Topic_Task(app).getDataFromServer(cached::set);
        StandIns.waitFor(() -> cached.get() != null);
    }

    /** The answers handed in here are taken back: the other screens' tests read the same store. */
    @After
    public void tearDown() throws Exception {
        // These are the practices the tests hand in; they are deleted after every test, whichever
        // test ran.
        for (String practice : new String[]{"10001", "10053", "10071"}) {
            get("student-practice-delete?student_id=5001&practise_id=" + practice);
        }
    }

    @Test
    public void aTopicsTaskOpensWithItsCourseBookAndPractices() throws Exception {
        TaskSelection list = Robolectric.buildActivity(TaskSelection.class, topicCard("1", "12", 0)).setup().get();
        RecyclerView tasks = list.findViewById(R.id.rvTask);
        // The count of 4 is the aims entry that topicCard() puts first plus the topic's three
        // tasks.
        assertEquals(4, tasks.getAdapter().getItemCount());
        // row 0 is the topic's aims, then Grammar key, Introductions, Grammar practice
        tap(tasks.getLayoutManager().findViewByPosition(2));
        assertEquals("Course book", ((TextView) list.findViewById(R.id.tvCb)).getText().toString());
        list.findViewById(R.id.ivNextToPractise).performClick();
        // The next screen is started through the main looper, so it is idled for 200 ms before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(list).getNextStartedActivity();

        PractisePerform screen = Robolectric.buildActivity(PractisePerform.class, next).setup().get();
        // The practice data arrives asynchronously; until it is set, neither the task nor the
        // practice views are filled.
        StandIns.waitFor(() -> screen.current_practice_data != null);

        // Row 2 of the task list, Introductions, opens as task 1002.
        assertEquals("1002", screen.current_task_data.getTaskid());
        assertEquals("True or false?", ((TextView) screen.findViewById(R.id.tvPractiseQuestion)).getText().toString());
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rvPractise)).getAdapter().getItemCount());
        // The course book is the first child of linCourseWeb, and the HTML it was given is read
        // back through its shadow.
        WebView book = (WebView) ((ViewGroup) screen.findViewById(R.id.linCourseWeb)).getChildAt(0);
        assertTrue(shadowOf(book).getLastLoadDataWithBaseURL().data.contains("Read the dialogue"));
        assertTrue(((ViewGroup) screen.findViewById(R.id.linPractiseContainer)).getChildCount() > 0);
    }

    @Test
    public void aDependentPracticeOpensUnderItsParentsAnswersTheParentKeepsItsSaveAndSubmitAndARolePlaysRolesShowTheirTasks() throws Exception {
        PractisePerform screen = practice("1", "12", 0, 2);
        RecyclerView practices = screen.findViewById(R.id.rvPractise);
        // Meeting people, Introductions, B and then C: "Now write about Anna." under B's answers
        tap(practices.getLayoutManager().findViewByPosition(1));
        tap(practices.getLayoutManager().findViewByPosition(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The parent's stored answer is shown read-back in the dependent container, and C's own
        // blank field is shown below it.
        View parent = screen.findViewById(R.id.nsDependentPractiseContainer);
        assertEquals("My name is Anna.", ((EditText) parent.findViewById(R.id.writing_ans)).getText().toString());
        assertTrue(screen.findViewById(R.id.linContainer).findViewById(R.id.blank_).isShown());

        // B again, which C showed without its bar: its Save and Submit are back
        tap(practices.getLayoutManager().findViewByPosition(1));
        View shown = screen.findViewById(R.id.linPractiseContainer);
        assertTrue(shown.findViewById(R.id.cardSave).isShown());
        assertTrue(shown.findViewById(R.id.cardSubmit).isShown());

        // D, "Role play: at the cafe.": the Customer's task above the answer
        tap(practices.getLayoutManager().findViewByPosition(3));
        // Row 0 of the role list is the Customer; tapping it puts that role's task into the
        // question field.
        tap(row(screen, R.id.gen_recycler, 0));
        assertEquals("Order a coffee and a cake.", ((TextView) screen.findViewById(R.id.linPractiseContainer)
                .findViewById(R.id.writing_que)).getText().toString());
    }

    @Test
    public void anAnswerIsSavedForLaterAndCleared() throws Exception {
        get("student-practice-delete?student_id=5001&practise_id=10041");
        PractisePerform screen = practice("1", "12", 1, 1);
        // Daily routines, My day, A: "Sam gets up at seven." Yes / No
        tap(row(screen, R.id.gen_recycler, 0).findViewById(R.id.chBox));
        tap(screen.cardSave);
        StandIns.waitFor(() -> stored("102", "10041").has("user_answer"));
        assertEquals("[\"Yes\"]", stored("102", "10041").getJSONArray("user_answer").toString());
        // A saved answer is kept with is_complete false; only a submit hands it in.
        assertFalse(stored("102", "10041").getBoolean("is_complete"));

        // Reset asks for confirmation, and only after cvYes is the stored answer removed.
        tap(screen.findViewById(R.id.ivReset));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cvYes));
        StandIns.waitFor(() -> !stored("102", "10041").has("user_answer"));
    }

    @Test
    public void aSelfMarkedPracticeShowsTheAnswerWithItsKeyAndTakesTheMark() throws Exception {
        PractisePerform screen = practice("1", "12", 1, 2);
        // Daily routines, Time words, C: "Write 30 words about your Sunday.", marked by the student
        tap(((RecyclerView) screen.findViewById(R.id.rvPractise)).getLayoutManager().findViewByPosition(2));
        String sunday = "On Sunday I get up late and have a big breakfast with my family.";
        ((EditText) screen.findViewById(R.id.linPractiseContainer).findViewById(R.id.writing_ans)).setText(sunday);
        // Submit is reached through a static field of BaseActivity, while Save above is a field of
        // the screen.
        tap(BaseActivity.cardSubmit);

        View panel = screen.findViewById(R.id.prevLin);
        // For a self-marked practice, Submit first opens the preview panel with the answer, the
        // answer key and the total of 5 marks.
        StandIns.waitFor(() -> screen.findViewById(R.id.prevmainLin).getVisibility() == View.VISIBLE);
        assertEquals(sunday, ((EditText) panel.findViewById(R.id.practise_container).findViewById(R.id.writing_ans)).getText().toString());
        WebView key = (WebView) ((ViewGroup) panel.findViewById(R.id.linAnsKey)).getChildAt(0);
        assertTrue(shadowOf(key).getLastLoadDataWithBaseURL().data.contains("time words"));
        assertEquals("5", ((TextView) panel.findViewById(R.id.tvMarksTotal)).getText().toString());
        ((EditText) panel.findViewById(R.id.edtMarks)).setText("4");
        tap(panel.findViewById(R.id.relSubmit));

        StandIns.waitFor(() -> screen.findViewById(R.id.prevmainLin).getVisibility() == View.GONE);
        JSONObject marked = handedIn("10053");
        assertEquals("4", marked.getString("marks_gained"));
        assertEquals("student", marked.getString("is_marked_by"));
        // back to the first practice of the task not done yet
        assertEquals("10051", screen.current_practice_data.getPractiseid());
    }

    @Test
    public void theLastPracticeHandedInOpensTheTaskReviewThatIsSent() throws Exception {
        PractisePerform screen = practice("1", "11", 0, 1);
        // Hello, Greetings, its only practice: "We say good morning at night." false
        tap(row(screen, R.id.gen_recycler, 0).findViewById(R.id.falseRel));
        tap(BaseActivity.cardSubmit);
        StandIns.waitFor(() -> screen.findViewById(R.id.frm_dialog).getVisibility() == View.VISIBLE);
        // Choosing false on this single true/false practice gains 1 mark, and since it is the
        // task's last practice the review panel opens.
        assertEquals("1", handedIn("10001").getString("marks_gained"));

        View review = screen.findViewById(R.id.frm_dialog);
        assertEquals("Greetings", ((TextView) review.findViewById(R.id.task_title)).getText().toString());
        // The review is stepped through with Done: emoji 3, then level 8, then the comment, each
        // step after the animation has run.
        tap(review.findViewById(R.id.emoji_three_rel));
        next(review);
        tap(review.findViewById(R.id.eight_rel));
        next(review);
        ((EditText) review.findViewById(R.id.commentEdt)).setText("More pictures, please.");
        tap(review.findViewById(R.id.done));

        StandIns.waitFor(() -> screen.findViewById(R.id.frm_dialog).getVisibility() == View.GONE);
        // The review is sent under task 1000, and its emoji, level and comment come back as
        // strings.
        JSONArray reviews = get("feedbacklist?student_id=5001").getJSONObject("result").getJSONArray("feedbacks");
        JSONObject sent = null;
        for (int i = 0; i < reviews.length(); i++) {
            if (reviews.getJSONObject(i).getString("task_id").equals("1000")) sent = reviews.getJSONObject(i);
        }
        assertEquals("3", sent.getString("task_emoji"));
        assertEquals("8", sent.getString("task_level"));
        assertEquals("More pictures, please.", sent.getString("task_comment"));
    }

    @Test
    public void theFourthTopicsLastTaskAsksForTheCourseFeedbackForm() throws Exception {
        // The task opened here is the last one of the level's fourth topic, the one whose review
        // leads to the course feedback form.
        PractisePerform screen = practice("1", "12", 3, 1);
        // Looking back, My progress, its only practice: "I can introduce myself." true
        tap(row(screen, R.id.gen_recycler, 0).findViewById(R.id.trueRel));
        tap(BaseActivity.cardSubmit);
        StandIns.waitFor(() -> screen.findViewById(R.id.frm_dialog).getVisibility() == View.VISIBLE);
        // The review is skipped; the form then opens as a dialog, and the wait looks for its
        // heading because another dialog can be the latest one for a moment.
        tap(screen.findViewById(R.id.frm_dialog).findViewById(R.id.CardSkip));

        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFormHeading) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("FACILITIES FEEDBACK FORM", ((TextView) form.findViewById(R.id.tvFormHeading)).getText().toString());
        RecyclerView questions = form.findViewById(R.id.rvFaciFormDialog);
        // The form's questions load asynchronously, so the first row exists only once the list has
        // children.
        StandIns.waitFor(() -> questions.getChildCount() > 0);
        // linThree chooses 3 on the first question, and it is stored as selection 3.
        tap(questions.getLayoutManager().findViewByPosition(0).findViewById(R.id.linThree));
        RecyclerView comments = form.findViewById(R.id.rvOtherQuestions);
        ((EditText) comments.getLayoutManager().findViewByPosition(0).findViewById(R.id.edtAns)).setText("A quiet room to study in.");
        tap(form.findViewById(R.id.save_));

        StandIns.waitFor(() -> !form.isShowing());
        JSONArray given = get("get_course_feedback?student_id=5001&course_id=1&level_id=12&topic_id=104").getJSONArray("result");
        assertEquals(1, given.length());
        assertEquals("facilities_feedback", given.getJSONObject(0).getString("type"));
        // The stored feedback is a JSON string inside the result, so it is parsed again to reach
        // the answers.
        JSONObject answers = new JSONObject(given.getJSONObject(0).getString("feedback"));
        assertEquals(3, answers.getJSONArray("user_answer").getJSONObject(0).getInt("selection"));
        assertEquals("A quiet room to study in.", answers.getJSONArray("other_question").getJSONObject(0).getString("ans"));
    }

    @Test
    public void aNoteAWordAndASummaryAreAddedFromThePracticeScreen() throws Exception {
        get("addtopic?student_id=5001&name=Routines");
        PractisePerform screen = practice("1", "12", 1, 1);

        tap(screen.findViewById(R.id.cvAdd));
        tap(screen.findViewById(R.id.tvAdNote));
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.etTitleCreateNote)).setText("Sam's morning");
        ((EditText) note.findViewById(R.id.etDescriptionCreateNote)).setText("He gets up at seven and walks to work.");
        tap(note.findViewById(R.id.relTopicAddNote));
        // Row 0 of each picker gives topic 102 and task 1004, which the stored note must carry.
        pick(0);
        tap(note.findViewById(R.id.relTaskAddNote));
        pick(0);
        tap(note.findViewById(R.id.crdSave));
        StandIns.waitFor(() -> find(result("notelist?student_id=5001"), "title", "Sam's morning") != null);
        JSONObject sent = find(result("notelist?student_id=5001"), "title", "Sam's morning");
        assertEquals("102", sent.getString("topicid"));
        assertEquals("1004", sent.getString("taskid"));

        tap(screen.findViewById(R.id.cvAdd));
        tap(screen.findViewById(R.id.tvAdVocab));
        Dialog word = ShadowDialog.getLatestDialog();
        tap(word.findViewById(R.id.relTopicAddTopicVocab));
        // The row is found from the screen's topicnames, which the test takes as the picker's row
        // order.
        pick(screen.topicnames.indexOf("Routines"));
        ((EditText) word.findViewById(R.id.etWordPopupAddWord)).setText("breakfast");
        ((EditText) word.findViewById(R.id.etCopyWordPopupAddWord)).setText("breakfast");
        ((EditText) word.findViewById(R.id.etWordTypePopupAddWord)).setText("noun");
        ((EditText) word.findViewById(R.id.etMeaningPopupAddWord)).setText("the first meal of the day");
        tap(word.findViewById(R.id.cvSavePopupAddWord));
        // Words are grouped by vocabulary topic name, so the word is looked up inside the Routines
        // group's vocabs.
        StandIns.waitFor(() -> find(find(result("vocablist?student_id=5001"), "name", "Routines").optJSONArray("vocabs"), "word", "breakfast") != null);
        assertEquals("the first meal of the day", find(find(result("vocablist?student_id=5001"), "name", "Routines")
                .optJSONArray("vocabs"), "word", "breakfast").getString("translationmeaning"));

        tap(screen.findViewById(R.id.cvAdd));
        tap(screen.findViewById(R.id.tvAdSum));
        Dialog summary = ShadowDialog.getLatestDialog();
        ((EditText) summary.findViewById(R.id.etReadingSummary)).setText("Sam's day from morning to evening.");
        tap(summary.findViewById(R.id.crdSave));
        // The summary is stored under topic 102, the topic of the practice on screen, and exactly
        // one must exist.
        StandIns.waitFor(() -> result("getsummary?student_id=5001&topic_id=102").length() == 1);
        assertEquals("Sam's day from morning to evening.",
                result("getsummary?student_id=5001&topic_id=102").getJSONObject(0).getString("reading_summary"));
    }

    @Test
    public void anUnansweredPracticeIsNotHandedIn() throws Exception {
        PractisePerform screen = practice("1", "12", 0, 3);
        // A snapshot of the stored practice is kept, to prove that a refused submit changes
        // nothing.
        String before = stored("101", "10031").toString();
        // Meeting people, Grammar practice, Task 1: "Choose the right form.", nothing chosen
        tap(BaseActivity.cardSubmit);
        // Any delayed work gets a second to run before the store is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Please answer the practice first.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored("101", "10031").toString());
        // The screen stays on the same practice and does not move on.
        assertEquals("10031", screen.current_practice_data.getPractiseid());
    }

    @Test
    public void withTheLevelsCertificateIssuedAnswersCanNoLongerBeSent() throws Exception {
        // The certificate flag is set before the screen opens, and the screen then disables
        // Submit, Save and Reset.
        new Preferences(app).setBooleanData("ges_certificate_status", true);
        PractisePerform screen = practice("1", "12", 0, 3);

        assertFalse(BaseActivity.cardSubmit.isEnabled());
        assertFalse(screen.cardSave.isEnabled());
        assertFalse(screen.findViewById(R.id.ivReset).isEnabled());
    }

    /** Picks the row of the list dialog shown last. */
    private static void pick(int row) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rvItems);
        // The dialog's list is laid out only once the looper has idled; before that
        // findViewByPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        tap(items.getLayoutManager().findViewByPosition(row));
    }

    /**
     * Checked exceptions are turned into AssertionError so that this can be called from the
     * waitFor conditions.
     */
    private static JSONArray result(String path) {
        try {
            return get(path).getJSONArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row of rows whose key has that value, or null. */
    private static JSONObject find(JSONArray rows, String key, String value) {
        // optString gives "" for a missing key, so rows without the key are passed over; the first
        // match wins.
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) return rows.optJSONObject(i);
        }
        return null;
    }

    /** Done on the task review, and its panels' animations run. */
    private static void next(View review) {
        tap(review.findViewById(R.id.done));
        // Each review panel animates in, so the looper is idled for 2 s before the next panel's
        // views are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the topic's task list from its card and the task in row from there. */
    private PractisePerform practice(String cid, String lid, int topic, int row) throws Exception {
        TaskSelection list = Robolectric.buildActivity(TaskSelection.class, topicCard(cid, lid, topic)).setup().get();
        // Row counts include the aims entry at 0, so row 1 is the topic's first task.
        tap(((RecyclerView) list.findViewById(R.id.rvTask)).getLayoutManager().findViewByPosition(row));
        list.findViewById(R.id.ivNextToPractise).performClick();
        // As in the first test, the looper is idled for 200 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PractisePerform screen = Robolectric.buildActivity(PractisePerform.class, shadowOf(list).getNextStartedActivity()).setup().get();
        StandIns.waitFor(() -> screen.current_practice_data != null);
        return screen;
    }

    /** Row position of the first list with that id in the practice shown. */
    private static View row(PractisePerform screen, int list, int position) {
        // The search is limited to linPractiseMain, so lists of the same id elsewhere, such as in
        // the preview panel, are not matched.
        RecyclerView recycler = screen.findViewById(R.id.linPractiseMain).findViewById(list);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static void tap(View view) {
        // The idle after the click lets the handlers and posts it caused run before the caller
        // checks anything.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The practice as topic_list gives it now, with the stored answer. */
    private static JSONObject stored(String topicId, String practiseId) {
        // The topic's tasks are fetched fresh and walked task by task and practice by practice;
        // the first practice with that id is returned, and an absent id fails the test.
        try {
            JSONArray tasks = get("topic_list?course_id=1&level_id=12&student_id=5001&topic_id=" + topicId)
                    .getJSONArray("result").getJSONObject(0).getJSONArray("tasks");
            for (int i = 0; i < tasks.length(); i++) {
                JSONArray practices = tasks.getJSONObject(i).getJSONArray("practise");
                for (int j = 0; j < practices.length(); j++) {
                    if (practices.getJSONObject(j).getString("id").equals(practiseId)) return practices.getJSONObject(j);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no practice " + practiseId);
    }

    /** The student's handed-in answer to the practice, as the work record reads it. */
    private static JSONObject handedIn(String practiseId) throws Exception {
        // Handed-in answers are listed under "answers" in the work record, beside the "feedbacks"
        // that the review test reads.
        JSONArray answers = get("feedbacklist?student_id=5001").getJSONObject("result").getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).getString("practise_id").equals(practiseId)) return answers.getJSONObject(i);
        }
        throw new AssertionError("no answer to " + practiseId);
    }

    /**
     * The intent the home screen's topic card sends: the topic at position in the level's topic
     * list, as Gson, its task list led by the aims entry.
     */
    private Intent topicCard(String cid, String lid, int position) throws Exception {
        // The topic is taken by its position in topic_list, the same order the home screen's cards
        // are assumed to follow.
        JSONObject topic = get("topic_list?course_id=" + cid + "&level_id=" + lid + "&student_id=5001")
                .getJSONArray("result").getJSONObject(position);
        ArrayList<Task_Data> tasks = new ArrayList<>();
        // The aims entry has an empty task id and is placed first, so row 0 of the task list is
        // the aims.
        tasks.add(new Task_Data("", topic.getString("aim"), "", "", "", "", "", new ArrayList<Practice_Data>(), 0,
                topic.getString("image"), false, 0));
        JSONArray list = topic.getJSONArray("tasks");
        for (int i = 0; i < list.length(); i++) {
            JSONObject task = list.getJSONObject(i);
            tasks.add(new Task_Data(task.getString("id"), task.getString("image"), task.getString("name"),
                    task.getString("progress_count"), task.getBoolean("is_complete"), i + 1, task.getString("description")));
        }
        Topic_Data card = new Topic_Data(topic.getString("id"), topic.getString("title"), topic.getString("total"),
                topic.getString("hours"), topic.getString("aim"), tasks, 0);
        // The card goes as Gson JSON under topic_data together with the course id, level id and
        // topic position.
        return new Intent(app, TaskSelection.class).putExtra("topic_data", new Gson().toJson(card))
                .putExtra("cid", cid).putExtra("lid", lid).putExtra("topic_position", position);
    }

    private static JSONObject get(String path) throws Exception {
        // The portal's apiUrl is prefixed to the path, and try-with-resources closes the stream
        // even when parsing fails.
        try (InputStream in = new URL(StandIns.portal().apiUrl() + path).openStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }
}
