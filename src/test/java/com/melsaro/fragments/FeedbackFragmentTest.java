/*
 * Exercises FeedbackFragment, hosted by MenuHost, against the portal data that StandIns.portal()
 * serves. A course form sent through CustomDialog must show in the list and reopen read-only. A
 * teacher evaluation saved from the fragment's own dialog must be stored and listed, and one with
 * no teacher picked must be refused. setUp loads the course cache first, because list rows take
 * their course and level names from it, and then logs the student in. RecyclerView rows exist only
 * after a layout pass, so both row helpers lay out the host or dialog before asking for a
 * position.
 */
package com.melsaro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.CustomDialog;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The feedback screen of the management menu against the portal stand-in: the forms the student
 * sent, as the practice player sends a course form, and the teacher evaluation it adds itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private FeedbackFragment screen;
    private MenuHost host;

    @Before
    public void setUp() {
        // The courses' cache that the app loads as it starts: the list names courses and levels from it.
        StandIns.portal();
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        // The callback fires with true or false once the load ends, and the reference stays null
        // until then, so waitFor returns after the load whether it succeeded or not.
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        cache.getDataFromServer(loaded::set);
        StandIns.waitFor(() -> loaded.get() != null);
        MenuHost.login();
    }

    @Test
    public void courseFormSentIsListedAndOpensReadOnly() {
        AppCompatActivity practice = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean sent = new AtomicBoolean();
        new CustomDialog(practice).showFeedbackForm("init", "ELT INITIAL-COURSE FEEDBACK FORM",
                "Please tick a box (\uf0fc) to answer each question:", "What are you enjoying the most about the course?",
                "1", "12", "101", "add", "What are you not enjoying about the course?",
                "Other comments and ideas for improvements:", "1 = Strongly Disagree; 2 = Disagree; 3 = Agree; 4 = Strongly Agree",
                null, null, () -> sent.set(true));
        Dialog form = ShadowDialog.getLatestDialog();
        // linFour on the first rating row chooses 4, which the read-only view later shows as
        // radFour checked.
        row(form, R.id.rvFaciFormDialog, 0).findViewById(R.id.linFour).performClick();
        ((EditText) row(form, R.id.rvOtherQuestions, 0).findViewById(R.id.edtAns)).setText("The speaking practice");
        form.findViewById(R.id.save_).performClick();
        // Sending completes off the click, so the test waits for the callback and then expects the
        // form to have closed.
        StandIns.waitFor(sent::get);
        assertFalse(form.isShowing());

        open();
        View listed = row(0);
        // The stored type "init" is shown as a readable title, and the course and level names come
        // from the cache loaded in setUp.
        assertEquals("Initial Course Feedback", text(listed, R.id.tvFeedbackType));
        assertEquals("GES", text(listed, R.id.tvCourse));
        assertEquals("PRE-INTERMEDIATE", text(listed, R.id.tvLevel));
        listed.findViewById(R.id.ivViewFeedback).performClick();
        Dialog view = ShadowDialog.getLatestDialog();
        assertEquals("ELT INITIAL-COURSE FEEDBACK FORM", ((TextView) view.findViewById(R.id.tvFormHeading)).getText().toString());
        assertTrue(((RadioButton) row(view, R.id.rvFaciFormDialog, 0).findViewById(R.id.radFour)).isChecked());
        EditText answer = row(view, R.id.rvOtherQuestions, 0).findViewById(R.id.edtAns);
        assertEquals("The speaking practice", answer.getText().toString());
        // The read-only view hides the row holding the skip and save buttons.
        assertEquals(View.GONE, view.findViewById(R.id.skip_save_btns_lay).getVisibility());
    }

    @Test
    public void teacherEvaluationIsSentAndListed() {
        open();
        // The teacher list arrives after the screen opens, so the picker is opened only once it
        // has entries.
        StandIns.waitFor(() -> !screen.teacherList.isEmpty());
        Dialog form = openTeacherForm();
        form.findViewById(R.id.rel_teacher_name).performClick();
        Dialog teachers = ShadowDialog.getLatestDialog();
        View sara = null;
        // Scans picker rows until the name matches; if it never does, row returns null and the
        // cast and getText throw NullPointerException, failing the test.
        for (int i = 0; sara == null; i++) {
            View item = row(teachers, R.id.rvItems, i);
            if ("Sara Khan".equals(((TextView) item).getText().toString())) sara = item;
        }
        sara.performClick();
        // linOne rates the first question 1, which must reach the stored feedback as selection
        // "1".
        row(form, R.id.rvFaciFormDialog, 0).findViewById(R.id.linOne).performClick();
        form.findViewById(R.id.save_).performClick();

        StandIns.waitFor(() -> !form.isShowing());
        // The list reloads after saving, with the newest entry at position 0 and a title that
        // joins "Teacher Feedback - " with the chosen teacher's name.
        StandIns.waitFor(() -> rvList().getAdapter().getItemCount() > 0
                && "Teacher Feedback - Sara Khan".equals(text(row(0), R.id.tvFeedbackType)));
        JsonObject stored = sent("teacher_evaluation_by_student");
        // The feedback field holds JSON as a string, so it is parsed a second time to reach
        // user_answer.
        assertEquals("302", stored.get("teacher_id").getAsString());
        JsonObject answers = JsonParser.parseString(stored.get("feedback").getAsString()).getAsJsonObject();
        assertEquals("1", answers.getAsJsonArray("user_answer").get(0).getAsJsonObject().get("selection").getAsString());
    }

    @Test
    public void anEvaluationWithoutATeacherShowsItsMessageAndSendsNothing() {
        open();
        Dialog form = openTeacherForm();
        form.findViewById(R.id.save_).performClick();

        // Validation stops the save before any request: MenuHost.waiting() reports no call pending
        // and the dialog stays open.
        assertEquals("Please select teacher", ShadowToast.getTextOfLatestToast());
        assertFalse(MenuHost.waiting());
        assertTrue(form.isShowing());
    }

    private void open() {
        screen = new FeedbackFragment();
        host = MenuHost.open(screen);
        // The adapter is set only when the list data arrives, so a non-null adapter marks the
        // first load as done.
        StandIns.waitFor(() -> rvList().getAdapter() != null);
    }

    private Dialog openTeacherForm() {
        screen.getView().findViewById(R.id.ivAddTeacherFeedback).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("TEACHER FEEDBACK", ((TextView) form.findViewById(R.id.tvFormHeading)).getText().toString());
        return form;
    }

    private RecyclerView rvList() {
        return screen.getView().findViewById(R.id.rvFeedbackList);
    }

    private View row(int position) {
        // findViewByPosition returns null for rows that have not been laid out, hence the layout
        // pass first.
        host.layout();
        return rvList().getLayoutManager().findViewByPosition(position);
    }

    private static View row(Dialog dialog, int list, int position) {
        MenuHost.layout(dialog);
        return ((RecyclerView) dialog.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's latest stored form of this type. */
    private static JsonObject sent(String type) {
        JsonObject last = null;
        // last is overwritten on every match, so the result is the final matching form in the
        // portal's order, or null when none matches.
        for (JsonElement form : MenuHost.portal("get_course_feedback?student_id=" + MenuHost.STUDENT).getAsJsonArray("result")) {
            if (type.equals(form.getAsJsonObject().get("type").getAsString())) last = form.getAsJsonObject();
        }
        return last;
    }
}
