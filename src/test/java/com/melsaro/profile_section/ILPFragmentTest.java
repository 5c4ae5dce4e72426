/*
 * Exercises ILPFragment, hosted by MenuHost, against the portal data from StandIns. It covers the
 * teacher-led tab shown read-only, entries added through the add dialog or refused for an empty
 * comment, and edits made both in IndividualLearningPlan and in the in-place dialog. It also
 * covers deletion while a search filter is active. setUp opens the fragment and waits for its
 * adapter, so every test starts after the first load. openForm fills the add dialog the same way
 * each time, and add saves it and waits for the row. rowOf and stored find an entry on screen and
 * in the portal's records by its "what did you do" text, so most checks verify both the drawn list
 * and the sent data.
 */
package com.melsaro.profile_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.activity.IndividualLearningPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The ILP screen of the management menu against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ILPFragmentTest {

    private ILPFragment screen;
    private MenuHost host;

    @Before
    public void setUp() {
        screen = new ILPFragment();
        host = MenuHost.open(screen);
        // A non-null adapter means the first list load has finished; rows tapped before that would
        // not exist yet.
        StandIns.waitFor(() -> list().getAdapter() != null);
    }

    @Test
    public void teacherLedPlanIsShownReadOnly() {
        tap(R.id.teacher_led);

        View row = row(0);
        assertEquals("Pass Level 2", ((TextView) row.findViewById(R.id.target)).getText().toString());
        assertEquals("20-09-2024", ((TextView) row.findViewById(R.id.created_on)).getText().toString());
        // On the teacher-led tab the add button is hidden.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.add_student).getVisibility());

        row.findViewById(R.id.view_btn).performClick();
        Dialog plan = ShadowDialog.getLatestDialog();
        assertEquals("Visual", ((TextView) plan.findViewById(R.id.txtlearning)).getText().toString());
        assertEquals("Anna Smith", ((TextView) plan.findViewById(R.id.txtstudent)).getText().toString());
        EditText weakness = plan.findViewById(R.id.edtweekness);
        assertEquals("Speaking fluency", weakness.getText().toString());
        // The plan dialog fills its fields but disables them, so the teacher-led plan cannot be
        // edited there.
        assertFalse(weakness.isEnabled());
    }

    @Test
    public void addedEntryIsSentAndListedFirst() {
        Dialog form = openForm("Read a graded reader", "Went well");
        form.findViewById(R.id.crdSave).performClick();

        // The dialog closes and the toast shows only after the save returns; the new entry is then
        // expected at row 0, ahead of older ones.
        StandIns.waitFor(() -> !form.isShowing());
        assertEquals("The record has been added.", ShadowToast.getTextOfLatestToast());
        StandIns.waitFor(() -> rowOf("Read a graded reader") == 0);
        View row = row(0);
        // The date column shows the day of saving as dd-MM-yyyy, so the expected text is built
        // from today's date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Went well", ((TextView) row.findViewById(R.id.comments)).getText().toString());
        JsonObject stored = stored("Read a graded reader");
        // Both values are stored as strings: score is the 8 typed in openForm, and total_score is
        // 10.
        assertEquals("8", stored.get("score").getAsString());
        assertEquals("10", stored.get("total_score").getAsString());
    }

    @Test
    public void anEmptyCommentShowsItsMessageAndSendsNothing() {
        Dialog form = openForm("Listened to a podcast", "");
        form.findViewById(R.id.crdSave).performClick();

        assertEquals("Please enter comments", ShadowToast.getTextOfLatestToast());
        // No call is pending and nothing is stored, so the empty comment was caught before any
        // request.
        assertFalse(MenuHost.waiting());
        assertTrue(form.isShowing());
        assertNull(stored("Listened to a podcast"));
    }

    @Test
    public void entryFoundBySearchIsEditedInTheLearningPlanScreen() {
        add("Wrote a short story", "First draft");
        ((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("short story");
        // The search narrows the list so the wanted entry is row 0; its edit button starts
        // IndividualLearningPlan for a result instead of opening a dialog.
        row(0).findViewById(R.id.edit_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(IndividualLearningPlan.class.getName(), started.intent.getComponent().getClassName());
        // The activity is built from the started intent, so it gets the entry's extras; Reading
        // checked and Writing unchecked show that the skills came across.
        IndividualLearningPlan plan = Robolectric.buildActivity(IndividualLearningPlan.class, started.intent).setup().get();
        assertEquals("Wrote a short story", ((EditText) plan.findViewById(R.id.etWhatDidYouDo)).getText().toString());
        assertTrue(((CheckBox) plan.findViewById(R.id.cbReadingSkill)).isChecked());
        assertFalse(((CheckBox) plan.findViewById(R.id.cbWritingSkill)).isChecked());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.cvSubSkillsSelected).getVisibility());

        ((EditText) plan.findViewById(R.id.etComments)).setText("Second draft");
        plan.findViewById(R.id.crdSave).performClick();
        // Saving updates the portal and then finishes with RESULT_OK, so waiting on isFinishing
        // covers both.
        StandIns.waitFor(plan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        assertEquals("Second draft", stored("Wrote a short story").get("comments").getAsString());

        // Back on the list, the saved result reloads it.
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        StandIns.waitFor(() -> {
            // rowOf returns -1 until the reloaded row is drawn, so the poll checks both position
            // and text.
            int at = rowOf("Wrote a short story");
            return at >= 0 && "Second draft".equals(((TextView) row(at).findViewById(R.id.comments)).getText().toString());
        });
    }

    @Test
    public void anEditedEntryKeepsOnlyItsOwnSkillsAfterAnotherFormWasStarted() {
        // Ticking Writing in an add form that is then cancelled must not carry over into the next
        // edit.
        add("Read a news article", "Interesting");
        tap(R.id.add_student);
        Dialog started = ShadowDialog.getLatestDialog();
        started.findViewById(R.id.cbWritingSkill).performClick();
        started.findViewById(R.id.crdCancel).performClick();
        row(rowOf("Read a news article")).findViewById(R.id.edit_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // One sub-skill group is shown, for the entry's own Reading skill only.
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.subSkillRecycler)).getAdapter().getItemCount());
        form.findViewById(R.id.crdSave).performClick();

        StandIns.waitFor(() -> !form.isShowing());
        // skill_area is read as raw JSON text, so the contains checks work whether it is stored as
        // a string or an array.
        String skills = stored("Read a news article").get("skill_area").toString();
        assertTrue(skills.contains("Reading"));
        assertFalse(skills.contains("Writing"));
    }

    @Test
    public void anEditFromTheListAfterASearchIsClearedComesBackToTheList() {
        add("Learnt ten idioms", "Hard");
        EditText search = screen.getView().findViewById(R.id.edtSearch);
        search.setText("idioms");
        search.setText("");
        // The search was typed and then emptied; editing from the full list still starts
        // IndividualLearningPlan for a result.
        row(rowOf("Learnt ten idioms")).findViewById(R.id.edit_btn).performClick();

        Intent edit = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // A RESULT_OK carrying the extra from set to 0 must start a reload, which
        // MenuHost.waiting() reports as a pending call.
        shadowOf(host.activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("from", 0));
        assertTrue(MenuHost.waiting());
    }

    @Test
    public void entryDeletedFromTheSearchListLeavesTheOthers() {
        add("Practised past tenses", "Useful");
        add("Made word cards", "Fun");
        ((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("past tenses");
        row(0).findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The filtered list empties once the deleted entry is gone; clearing the search then shows
        // the other entry but not the deleted one.
        StandIns.waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertNull(stored("Practised past tenses"));
        assertNotNull(stored("Made word cards"));
        ((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("");
        assertTrue(rowOf("Made word cards") >= 0);
        assertEquals(-1, rowOf("Practised past tenses"));
    }

    /** Opens the add form and fills it: Reading with its first sub-skill, the texts and a rating of 8. */
    private Dialog openForm(String whatDidYouDo, String comments) {
        tap(R.id.add_student);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.cbReadingSkill).performClick();
        RecyclerView skills = form.findViewById(R.id.subSkillRecycler);
        // Sub-skill rows exist only after a layout pass, so the dialog is laid out before tapping
        // the first header.
        MenuHost.layout(form);
        skills.getLayoutManager().findViewByPosition(0).findViewById(R.id.headerLay).performClick();
        // The header tap expands the row and adds its mark list, which needs a second layout pass
        // before it can be read.
        MenuHost.layout(form);
        RecyclerView marks = skills.getLayoutManager().findViewByPosition(0).findViewById(R.id.recycleMarkSubSkill);
        // Selects the first mark of the first sub-skill.
        marks.getLayoutManager().findViewByPosition(0).performClick();
        ((EditText) form.findViewById(R.id.etWhatDidYouDo)).setText(whatDidYouDo);
        ((EditText) form.findViewById(R.id.etHowDidThis)).setText("It helped");
        ((EditText) form.findViewById(R.id.etComments)).setText(comments);
        ((EditText) form.findViewById(R.id.etScoreObtained)).setText("8");
        return form;
    }

    private void add(String whatDidYouDo, String comments) {
        Dialog form = openForm(whatDidYouDo, comments);
        form.findViewById(R.id.crdSave).performClick();
        // Saving completes later, so add waits for the row to appear instead of returning at once.
        StandIns.waitFor(() -> rowOf(whatDidYouDo) >= 0);
    }

    private void tap(int id) {
        screen.getView().findViewById(id).performClick();
    }

    private RecyclerView list() {
        return screen.getView().findViewById(R.id.policy_recycler);
    }

    private View row(int position) {
        host.layout();
        return list().getLayoutManager().findViewByPosition(position);
    }

    /** The position of the student's entry with this "what did you do", or -1. */
    private int rowOf(String whatDidYouDo) {
        host.layout();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = list().getLayoutManager().findViewByPosition(i);
            // Only laid-out rows have views; a null row is skipped, so an entry outside the
            // laid-out area reads as -1.
            TextView what = row == null ? null : row.findViewById(R.id.what_did);
            if (what != null && whatDidYouDo.equals(what.getText().toString())) return i;
        }
        return -1;
    }

    /** The stand-in's record of the student's entry with this "what did you do", or null. */
    private static JsonObject stored(String whatDidYouDo) {
        // Returns the first record whose what_did_you_do matches, or null when none does, as a
        // deleted or refused entry must.
        for (JsonElement entry : MenuHost.portal("student_ilps?student_id=" + MenuHost.STUDENT).getAsJsonArray("result")) {
            if (whatDidYouDo.equals(entry.getAsJsonObject().get("what_did_you_do").getAsString())) return entry.getAsJsonObject();
        }
        return null;
    }
}
