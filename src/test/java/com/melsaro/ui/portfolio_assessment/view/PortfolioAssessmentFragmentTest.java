/*
 * Tests open the portfolio assessment screen from the drawer with each course's expiry flag set in
 * the portal store, then compare what it shows with the portal's own answers for student 5001.
 * open() must run first in each test: it sets the flags, opens the screen, waits until MenuHost no
 * longer reports waiting and lays the views out so that rows exist as children. start() follows a
 * link by reading the intent it fires and building that activity, and pick() chooses a filter item
 * in the latest dialog. tearDown marks both courses expired again after every test, so each test's
 * open() is what sets them as it needs.
 */
package com.melsaro.ui.portfolio_assessment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.DrawerHost;
import com.melsaro.ui.portfolio_outcome.view.PortfolioOutcome;
import com.melsaro.ui.portfolio_progress.PortfolioProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The portfolio, opened from the drawer, with the outcome and progress screens it opens, against
 * the portal stand-in and its figures from the stored marks.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioAssessmentFragmentTest {

    /**
     * Set by open(); host.base is the activity whose started intents and Preferences the tests
     * read.
     */
    private DrawerHost host;
    /**
     * The root view of the drawer's current screen, the one that holds the course cards and links.
     */
    private View root;

    @After
    public void tearDown() {
        StandIns.portal().store().setCourseExpired(MenuHost.STUDENT, "1", true);
        StandIns.portal().store().setCourseExpired(MenuHost.STUDENT, "2", true);
    }

    /**
     * Only course "1" takes the argument and course "2" is always active; course 1 is the GES one,
     * as anExpiredCourseShowsItsMessage shows.
     */
    private void open(boolean gesExpired) {
        StandIns.portal().store().setCourseExpired(MenuHost.STUDENT, "1", gesExpired);
        StandIns.portal().store().setCourseExpired(MenuHost.STUDENT, "2", false);
        host = DrawerHost.open(R.id.nav_assessment);
        root = host.screen().getView();
        // The figures load asynchronously, and without a layout pass the RecyclerViews would have
        // no child views for getChildAt to return.
        StandIns.waitFor(() -> !MenuHost.waiting());
        MenuHost.layout(host.base);
    }

    @Test
    public void overviewShowsEachCoursesFiguresFromTheStoredMarks() {
        open(false);
        // The expected figures come from the same portal path the screen reads, so the test
        // follows the stored marks and does not fix any number.
        JsonArray figures = MenuHost.portal("get-student-protfolio-progress?student_id=5001").getAsJsonArray("result");

        // Only the first two entries are checked, and each is matched to its list by course_title:
        // "GES" goes to the GES list and any other title to the AES list.
        for (JsonObject course : new JsonObject[]{figures.get(0).getAsJsonObject(), figures.get(1).getAsJsonObject()}) {
            boolean ges = course.get("course_title").getAsString().equals("GES");
            RecyclerView rows = root.findViewById(ges ? R.id.rvPAssessmentGES : R.id.rvPAssessmentAES);
            assertEquals(2, rows.getAdapter().getItemCount());
            View submission = rows.getChildAt(0), achievement = rows.getChildAt(1);
            assertEquals("Criteria 1 - Submission", text(submission, R.id.tv_CriteareaTitle));
            // The submission percentage is progress_result with "%" appended, so a progress_result
            // of 80 shows as "80%".
            assertEquals(course.get("progress_result").getAsString() + "%", text(submission, R.id.tv_CriteareaProgress));
            assertEquals("Minimum requirement 75%", text(submission, R.id.tv_minimumValue));
            ProgressBar bar = submission.findViewById(R.id.pb_TopicProgress);
            // The bar's maximum is the total count and its progress the completed count, so 3 done
            // out of 8 gives max 8 and progress 3.
            assertEquals(course.get("total_progress_count").getAsInt(), bar.getMax());
            assertEquals(course.get("total_progress_completed").getAsInt(), bar.getProgress());
            assertEquals("Criteria 2 - Achievement", text(achievement, R.id.tv_CriteareaTitle));
            assertEquals(course.get("achivment_result").getAsString() + "%", text(achievement, R.id.tv_CriteareaProgress));
            assertEquals("Minimum requirement 50%", text(achievement, R.id.tv_minimumValue));
        }
        // Course 1 is active here, so its expiry message stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.tv_GESCourseExpirationMessage).getVisibility());
    }

    @Test
    public void outcomesListTheirTaskResultsAndFilterByTopicAndOutcome() {
        open(false);
        Activity outcomes = start(R.id.linViewPortfolioGES, PortfolioOutcome.class);
        // The outcome rows are checked against this stored list for course 1 at level 12.
        JsonArray stored = MenuHost.portal("get-student-protfolio-list?student_id=5001&course_id=1&level_id=12").getAsJsonArray("result");
        JsonObject first = stored.get(0).getAsJsonObject(), task = first.getAsJsonArray("task").get(0).getAsJsonObject();

        RecyclerView rows = outcomes.findViewById(R.id.rvLearingOutcome);
        assertEquals(4, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals(first.get("suboutcome_name").getAsString(), text(row, R.id.tv_outcomename));
        assertEquals("Topic 1", text(row, R.id.tv_topicname));
        // Marks read gained/original and then the percentage in brackets, so 3 gained out of 4 at
        // 75 shows as "3/4 (75%)".
        assertEquals(task.get("marks_gained").getAsString() + "/" + task.get("original_marks").getAsString()
                + " (" + task.get("marks").getAsString() + "%)", text(row, R.id.tv_marks));
        assertEquals(task.get("result").getAsString(), text(row, R.id.tv_result));
        assertEquals("", text(rows.getChildAt(1), R.id.tv_outcomename));

        // The topic filter alone leaves 2 of the 4 rows; the outcome filter then narrows those to
        // 1, so the two filters combine.
        outcomes.findViewById(R.id.levelFilter).performClick();
        pick(outcomes, "Topic 2");
        assertEquals(2, rows.getAdapter().getItemCount());
        outcomes.findViewById(R.id.LOFilter).performClick();
        pick(outcomes, "Use basic grammar accurately");
        // The chosen outcome also replaces the text of the outcome filter's label.
        assertEquals("Use basic grammar accurately", ((TextView) outcomes.findViewById(R.id.lo_txt)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
        row = rows.getChildAt(0);
        assertEquals("Use basic grammar accurately", text(row, R.id.tv_outcomename));
        assertEquals("Topic 2", text(row, R.id.tv_topicname));
    }

    @Test
    public void outcomeProgressOpensItsSubOutcomes() {
        open(false);
        Activity progress = start(R.id.linViewProgressGES, PortfolioProgress.class);
        JsonObject outcome = MenuHost.portal("get-student-outcome-progress?student_id=5001&course_id=1&level_id=12")
                .getAsJsonArray("result").get(0).getAsJsonObject();

        RecyclerView rows = progress.findViewById(R.id.rvLearingOutcome);
        View row = rows.getChildAt(0);
        assertEquals(outcome.get("main_outcome").getAsString(), text(row, R.id.tv_outcomename));
        // Unlike the overview's percentages, this one has a space before the sign, so 60 shows as
        // "60 %".
        assertEquals(outcome.get("marks").getAsString() + " %", text(row, R.id.tv_marks));
        assertEquals(outcome.get("result").getAsString(), text(row, R.id.tv_result));
        // Sub-outcomes stay hidden until the row is clicked, and a new layout pass is needed
        // before the nested list has children to read.
        assertEquals(View.GONE, row.findViewById(R.id.sub_lay).getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.sub_lay).getVisibility());
        MenuHost.layout(progress);
        RecyclerView subs = row.findViewById(R.id.recyclerSubOutcome);
        JsonArray stored = outcome.getAsJsonArray("sub_outcome");
        // The nested list holds one row per stored sub-outcome.
        assertEquals(stored.size(), subs.getAdapter().getItemCount());
        assertEquals(stored.get(0).getAsJsonObject().get("suboutcome_name").getAsString(), text(subs.getChildAt(0), R.id.tv_outcomename));
    }

    @Test
    public void anExpiredCourseShowsItsMessage() {
        open(true);
        // The expiry reaches the screen through the Preferences key ges_course_expire on the host
        // activity.
        assertTrue(new Preferences(host.base).getBooleanData("ges_course_expire"));

        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_GESCourseExpirationMessage).getVisibility());
        // While course 1 is expired its portfolio link is disabled and its message shown; course
        // 2's stay enabled and hidden.
        assertFalse(root.findViewById(R.id.linViewPortfolioGES).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.tv_AESCourseExpirationMessage).getVisibility());
        assertTrue(root.findViewById(R.id.linViewPortfolioAES).isEnabled());

        // The progress link still starts its activity, which shows the expiry alert and never sets
        // an adapter on its list.
        Activity progress = start(R.id.linViewProgressGES, PortfolioProgress.class);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your GES course has expired or you are not registered for it.", text(alert.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(null, ((RecyclerView) progress.findViewById(R.id.rvLearingOutcome)).getAdapter());
    }

    /** Taps the link and starts the activity it asks for, as Android does. */
    private Activity start(int link, Class<? extends Activity> screen) {
        root.findViewById(link).performClick();
        // The click only records the intent and does not run the new activity, so the activity is
        // built here from that same intent after its class is checked.
        Intent intent = shadowOf(host.base).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The new screen loads asynchronously; laying it out afterwards gives its lists child
        // views to read.
        StandIns.waitFor(() -> !MenuHost.waiting());
        MenuHost.layout(activity);
        return activity;
    }

    /** Chooses the item with that text in the list dialog the filter opened. */
    private void pick(Activity activity, String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Items are searched among laid-out children only, so the layout pass is needed and an
        // item outside the visible rows is not found.
        MenuHost.layout(dialog);
        RecyclerView items = dialog.findViewById(R.id.rvItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(text(items.getChildAt(i), R.id.tvItemName))) {
                items.getChildAt(i).performClick();
                // The filter closes the dialog once applied; laying the activity out again lets
                // its list show the filtered rows.
                StandIns.waitFor(() -> !dialog.isShowing());
                MenuHost.layout(activity);
                return;
            }
        }
        // No child carries that text, so the test fails and names the item.
        throw new AssertionError("No item " + item);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
