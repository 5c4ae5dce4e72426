/*
 * Drives the summary screen under Robolectric. A signed-in student opens it from the drawer and
 * adds a summary. The first save is refused because no topic is picked; the second, with a topic,
 * is saved. The student then searches by the topic's title and edits the summary in its row's
 * dialog. Each stage is checked in two places: the rows the list's adapter shows, and the
 * summaries the portal returns through summaries().
 */
package com.melsaro.ui.summary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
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

/** The student's summaries per topic of the course: one added for a topic, found by its title, edited. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Test
    public void addsASummaryForATopicFindsAndEditsIt() throws Exception {
        Student.signIn();
        Summary screen = Student.open(R.id.nav_summary);
        RecyclerView list = screen.getView().findViewById(R.id.summary_recycler);
        StandIns.waitFor(() -> list.getAdapter() != null);
        // Both counts are taken before adding, because earlier runs may already have stored
        // summaries. The later checks are relative to them, so 3 shown must become 4.
        int shown = list.getAdapter().getItemCount(), stored = summaries().length();

        screen.getView().findViewById(R.id.ivPlus).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etReadingSummary)).setText("Skim the text first.");
        add.findViewById(R.id.crdSave).performClick();
        assertEquals("Please select topic...", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the portal's list at its earlier length.
        assertEquals(stored, summaries().length());

        add.findViewById(R.id.topic_spinner_lin).performClick();
        AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each picker item holds two parts joined by " : ". The part after it is the topic's
        // title, which the new row and the search are checked against later.
        String title = topics.getListView().getAdapter().getItem(0).toString().split(" : ")[1];
        topics.getListView().performItemClick(null, 0, 0);
        add.findViewById(R.id.crdSave).performClick();
        // Saving answers asynchronously, so the count is polled until exactly one more row shows.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == shown + 1);

        ((EditText) screen.getView().findViewById(R.id.search_edt)).setText(title.toUpperCase());
        // The title is typed upper-cased and still leaves one row, so the search ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(title, ((TextView) Student.row(list, 0).findViewById(R.id.topic_name_summary)).getText().toString());
        Student.row(list, 0).findViewById(R.id.cvSummaryMain).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens pre-filled with the stored reading text.
        assertEquals("Skim the text first.", ((EditText) edit.findViewById(R.id.etReadingSummary)).getText().toString());
        ((EditText) edit.findViewById(R.id.etGrammarSummary)).setText("Past simple ends in -ed.");
        edit.findViewById(R.id.crdSave).performClick();
        StandIns.waitFor(() -> "Summary saved successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        JSONObject saved = null;
        for (int i = 0; i < summaries().length(); i++) {
            // Scans the stored summaries for the one whose reading text was typed here; if several
            // match, the last one is kept.
            if (summaries().getJSONObject(i).getString("reading_summary").equals("Skim the text first.")) saved = summaries().getJSONObject(i);
        }
        assertEquals("Past simple ends in -ed.", saved.getString("grammar_summary"));
        // Saving also closes the edit dialog.
        assertTrue(!edit.isShowing());
    }

    /**
     * Fetches from the portal on every call, so each use sees the latest stored state, even inside
     * the loop above.
     */
    private static JSONArray summaries() throws Exception {
        return Student.portal("getsummary?student_id=" + Student.ID, null).getJSONArray("result");
    }
}
