/*
 * Tests drive the notes screen through its views and check both the list it shows and the notes
 * the portal stores. Seed notes are posted through the portal's addnote path after
 * Student.signIn() and before the screen opens, so the screen's first load already holds them. The
 * helpers read back both sides: notes() and stored() fetch the notelist for Student.ID, and
 * titles() collects the title of every adapter row. Several steps run asynchronously, so each
 * check that follows a load or a save first waits with StandIns.waitFor.
 */
package com.melsaro.ui.notes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.ui.Student;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The student's notes per course: listed, filtered by topic, searched; added, edited, deleted; exported. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    /**
     * Three notes are seeded: two under topics 101 and 102 and one under topic 201, which the
     * first list does not show and which only appears once linAES is clicked at the end.
     */
    @Test
    public void listsFiltersAndSearchesTheNotesOfACourse() throws Exception {
        Student.signIn();
        note("102", "1004", "2", "Wake-up words", "alarm, snooze");
        note("101", "1002", "1", "Hello phrases", "nice to meet you");
        note("201", "2001", "", "Study plan", "a weekly timetable");
        NotesFragment screen = Student.open(R.id.nav_notes);
        RecyclerView list = screen.getView().findViewById(R.id.rvNotes);
        // The adapter is attached and filled asynchronously, so the wait needs both a non-null
        // adapter and a seeded title; checking the rows any earlier could see an empty list.
        StandIns.waitFor(() -> list.getAdapter() != null && titles(list).contains("Hello phrases"));

        assertTrue(titles(list).contains("Wake-up words"));
        assertFalse(titles(list).contains("Study plan"));

        ((EditText) screen.getView().findViewById(R.id.etSearchNotes)).setText("MEET");
        assertEquals("[Hello phrases]", titles(list).toString());
        ((EditText) screen.getView().findViewById(R.id.etSearchNotes)).setText("");

        screen.getView().findViewById(R.id.linFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView topics = filter.findViewById(R.id.rvTopicList);
        // The topic is found by its label and not by its position, so the check holds whatever
        // order the dialog lists the topics in.
        for (int i = 0; i < topics.getAdapter().getItemCount(); i++) {
            RadioButton topic = Student.row(topics, i).findViewById(R.id.rbTopicName);
            if (topic.getText().toString().equals("Daily routines")) topic.setChecked(true);
        }
        // The filter is applied and the dialog closed only when the animation of linMainFilter
        // ends, which is why the checks below wait for it to finish.
        Student.finishAnimation(filter.findViewById(R.id.linMainFilter));
        assertFalse(filter.isShowing());
        assertTrue(titles(list).contains("Wake-up words"));
        assertFalse(titles(list).contains("Hello phrases"));
        // Every row still shown must carry the chosen topic label, not merely the one note
        // expected.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("Daily routines", ((TextView) Student.row(list, i).findViewById(R.id.txtTopic)).getText().toString());
        }

        // linAES switches the list to the other course, where the topic 201 note is shown and the
        // first course's notes are not.
        screen.getView().findViewById(R.id.linAES).performClick();
        assertTrue(titles(list).contains("Study plan"));
        assertFalse(titles(list).contains("Wake-up words"));
    }

    @Test
    public void addsViewsEditsAndDeletesANote() throws Exception {
        Student.signIn();
        NotesFragment screen = Student.open(R.id.nav_notes);
        RecyclerView list = screen.getView().findViewById(R.id.rvNotes);
        StandIns.waitFor(() -> list.getAdapter() != null);
        // Counts are compared against this baseline and not against a fixed number, so notes left
        // over from other tests do not change the outcome.
        int stored = notes().length();

        screen.getView().findViewById(R.id.tvAddNote).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etDescriptionCreateNote)).setText("go - went - gone");
        // Saving with only a description shows the title toast and stores nothing; the dialog
        // stays open and is reused for the next steps.
        add.findViewById(R.id.crdSave).performClick();
        assertEquals("Please add note title!", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, notes().length());

        ((EditText) add.findViewById(R.id.etTitleCreateNote)).setText("Irregular verbs");
        // Topic row 1 and then task row 0 are picked; choosing topic row 0 afterwards drops that
        // task, so the next Save is refused with the task toast.
        add.findViewById(R.id.relTopicAddNote).performClick();
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 1);
        add.findViewById(R.id.relTaskAddNote).performClick();
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 0);
        // another topic takes back the task picked for the first
        add.findViewById(R.id.relTopicAddNote).performClick();
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 0);
        add.findViewById(R.id.crdSave).performClick();
        assertEquals("Please select task!", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, notes().length());
        add.findViewById(R.id.relTaskAddNote).performClick();
        // With topic row 0, task row 1 is picked, and these are stored as topicid 101 and taskid
        // 1002.
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 1);
        add.findViewById(R.id.crdSave).performClick();
        // Saving is asynchronous: the wait ends once the new title is listed, and the dialog must
        // be closed by then.
        StandIns.waitFor(() -> titles(list).contains("Irregular verbs"));
        assertFalse(add.isShowing());
        // The stored note is kept so that after the edit its id can be compared, proving that the
        // edit changes this note and adds no second one.
        JSONObject note = stored("Irregular verbs");
        assertEquals("101", note.getString("topicid"));
        assertEquals("1002", note.getString("taskid"));

        // The row is located by its title because the list order is not fixed by the test.
        Student.row(list, titles(list).indexOf("Irregular verbs")).findViewById(R.id.imgViewDescription).performClick();
        Dialog view = ShadowDialog.getLatestDialog();
        assertEquals("Description", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("go - went - gone", ((TextView) view.findViewById(R.id.txtMessage)).getText().toString());
        // The description dialog is read-only: its Save card is hidden and only the close button
        // dismisses it.
        assertEquals(View.GONE, view.findViewById(R.id.crdSave).getVisibility());
        view.findViewById(R.id.imgClose).performClick();
        assertFalse(view.isShowing());

        Student.row(list, titles(list).indexOf("Irregular verbs")).findViewById(R.id.imgEditNote).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText description = edit.findViewById(R.id.etDescriptionCreateNote);
        assertEquals("go - went - gone", description.getText().toString());
        description.setText("go - went - gone, like do - did - done");
        edit.findViewById(R.id.crdSave).performClick();
        // The toast text is a CharSequence, and String.valueOf turns it into a String so that
        // equals can match; before any toast has been shown it yields "null" and the wait goes on.
        StandIns.waitFor(() -> "Note updated successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("go - went - gone, like do - did - done", stored("Irregular verbs").getString("description"));
        assertEquals(note.getString("id"), stored("Irregular verbs").getString("id"));

        // After the update the list reloads, so the row is looked up again only once the title is
        // back.
        StandIns.waitFor(() -> titles(list).contains("Irregular verbs"));
        Student.row(list, titles(list).indexOf("Irregular verbs")).findViewById(R.id.imgDeleteNote).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIns.waitFor(() -> !titles(list).contains("Irregular verbs"));
        // After the delete the count is back to the baseline taken before the add.
        assertEquals(stored, notes().length());
    }

    @Test
    public void exportsTheNotesShownAsAPdfTable() throws Exception {
        Student.signIn();
        // The note has an empty skill id, as the first test's Study plan does.
        note("103", "1006", "", "Test tips", "Read every question twice");
        NotesFragment screen = Student.open(R.id.nav_notes);
        RecyclerView list = screen.getView().findViewById(R.id.rvNotes);
        StandIns.waitFor(() -> list.getAdapter() != null && titles(list).contains("Test tips"));

        // The share action is driven through Student.sharedPdf together with the permissions
        // passed, and the PDF's text is returned for the checks below.
        String pdf = Student.sharedPdf(screen, R.id.linShareNotes, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The whole text is given as the failure message so that a failed check shows what the PDF
        // holds.
        assertTrue(pdf, pdf.contains("Topic"));
        assertTrue(pdf.contains("Description"));
        // "Level test" is none of the strings sent when the note was seeded, so the table carries
        // a name taken from the course data that the note's ids point to.
        assertTrue(pdf.contains("Level test"));
        assertTrue(pdf.contains("Read every question twice"));
    }

    /**
     * This reads the portal's current notes for the student; each call makes a fresh request.
     */
    private static JSONArray notes() throws Exception {
        return Student.portal("notelist?student_id=" + Student.ID, null).getJSONArray("result");
    }

    /**
     * notelist is fetched again for the bound check and for each lookup, and the first note with
     * an equal title is returned; when none matches, the AssertionError fails the test.
     */
    private static JSONObject stored(String title) throws Exception {
        for (int i = 0; i < notes().length(); i++) {
            if (notes().getJSONObject(i).getString("title").equals(title)) return notes().getJSONObject(i);
        }
        throw new AssertionError("no note " + title);
    }

    /**
     * Topic, task and skill go as strings; an empty skill string is what the seeded notes without
     * a skill use.
     */
    private static void note(String topic, String task, String skill, String title, String description) throws Exception {
        Student.portal("addnote", new JSONObject().put("topicid", topic).put("taskid", task).put("skillid", skill)
                .put("title", title).put("description", description));
    }

    /**
     * Titles come out in adapter order and each position is read through Student.row, so an index
     * in this list is also the row's position.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) Student.row(list, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }
}
