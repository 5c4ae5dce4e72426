/*
 * Drives the assessment screen against the portal server that StandIns starts. start builds the
 * screen for a level, with the seeded student and the permissions it asks for already granted. The
 * tests then click through its dialogs and answers, using StandIns.waitFor, which idles the main
 * looper, so that network answers reach the screen between checks. The portal's feedback list is
 * read back over plain HTTP to check what was stored. tearDown deletes the answer to practice
 * 10061 after each test, so other tests reading the same store never see it.
 */
package com.melsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The timed assessment: its practices from the portal, answered and handed in one by one. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentsTasksTest {

    @Test
    public void anAnsweredPracticeIsHandedInAndMarked() throws Exception {
        // Level 12 shows an info dialog with a start card before any practice loads; level 11 in
        // the other test shows none.
        Assessments_Tasks screen = start("12");

        // The dialog appears only after the portal answers, so the wait asks for a showing dialog
        // that holds CVStart rather than for any latest dialog.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.CVStart) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.CVStart).performClick();
        ViewGroup practice = screen.findViewById(R.id.assessmentPractise_container);
        // Clicking start loads the first practice into the container; its child appears only once
        // the answer has been run on the main looper.
        StandIns.waitFor(() -> practice.getChildCount() > 0);

        // the first practice: "I @@ up at seven." get / gets, "He @@ to work." walk / walks
        RecyclerView questions = practice.findViewById(R.id.gen_recycler);
        // findViewByPosition returns a row only once it is laid out, so both rows must exist
        // before the clicks below.
        StandIns.waitFor(() -> questions.getChildCount() == 2);
        // radOne picks get for the first question and radTwo picks walks for the second: both
        // correct, hence the 2 marks expected below.
        questions.getLayoutManager().findViewByPosition(0).findViewById(R.id.radOne).performClick();
        questions.getLayoutManager().findViewByPosition(1).findViewById(R.id.radTwo).performClick();
        BaseActivity.cardSubmit.performClick();
        // The screen moves on to practice 10062 only after handing in 10061, so by then the portal
        // holds the answer that answerTo reads.
        StandIns.waitFor(() -> screen.current_practice_data.getPractiseid().equals("10062"));

        JSONObject answer = answerTo("10061");
        assertEquals("2", answer.getString("marks_gained"));
        assertEquals("automated", answer.getString("is_marked_by"));
    }

    /** A level without an assessment starts no timer: quitting closes the screen. */
    @Test
    public void quittingALevelWithoutAssessmentClosesTheScreen() {
        Assessments_Tasks screen = start("11");
        StandIns.waitFor(() -> TestAppController.pendingRequests() == 0);
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(screen::isFinishing);
    }

    private static Assessments_Tasks start(String level) {
        StandIns.portal();
        // Student 5001 is the id that answerTo and tearDown query; the granted permissions keep
        // the screen from asking for them when it starts.
        new Preferences(RuntimeEnvironment.getApplication()).setStringData("student_id", "5001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        // Only the lid extra varies between tests; cid and type stay fixed.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Assessments_Tasks.class)
                .putExtra("cid", "1").putExtra("lid", level).putExtra("type", "writing");
        // setup() runs create through resume, so the screen has sent its first requests by the
        // time it returns.
        return Robolectric.buildActivity(Assessments_Tasks.class, start).setup().get();
    }

    /** The answer handed in here is taken back: the work record's tests read the same store. */
    @After
    public void tearDown() throws Exception {
        // openStream sends the GET and close drops the body; the delete runs whether or not the
        // test handed an answer in.
        new URL(StandIns.portal().apiUrl() + "student-practice-delete?student_id=5001&practise_id=10061").openStream().close();
    }

    /** The student's handed-in answer to the practice, as the work record reads it. */
    private static JSONObject answerTo(String practiseId) throws Exception {
        try (InputStream in = new URL(StandIns.portal().apiUrl() + "feedbacklist?student_id=5001").openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            JSONArray answers = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getJSONObject("result").getJSONArray("answers");
            for (int i = 0; i < answers.length(); i++) {
                // The first answer whose practise_id matches is returned; with none, the loop
                // falls through to the AssertionError.
                if (answers.getJSONObject(i).getString("practise_id").equals(practiseId)) return answers.getJSONObject(i);
            }
        }
        throw new AssertionError("no answer to " + practiseId);
    }
}
