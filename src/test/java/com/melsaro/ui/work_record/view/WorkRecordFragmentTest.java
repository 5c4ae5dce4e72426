/*
 * Checks the work record screen as WorkRecordHost shows it, against the portal at
 * StandIns.portal(). Setup stores the student id, loads the course tree into the local cache
 * through Get_Cource_Level_Topic_Task, and posts two answers, so every test opens a screen with
 * marked and pending work. Helpers find a row by scrolling the list to its position and waiting
 * until its view exists, then read or tap it. Each tap idles the main looper so its effects land
 * before the next check. The feedback tests also read the portal's copy of feedback 951 to see
 * that reading it, and replying to it, reached the portal.
 */
package com.melsaro.ui.work_record.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The work record as the drawer opens it, against the portal stand-in: the seeded student's marked answers to GES
 * topic 1 task 1 (with the teacher's unread feedback 951), and answers handed in here to GES topic 2 task 1 (marked
 * by the portal) and AES topic 2 task 1 (waiting for the teacher).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRecordFragmentTest {

    /**
     * Root view of the hosting activity, set by open(). Every later lookup goes through it, so
     * open() must run first.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        StandIns.portal();
        // The id stored here must match the "5001" that handIn and feedback() send, or the screen
        // would load another student's work.
        new Preferences(RuntimeEnvironment.getApplication()).setStringData("student_id", "5001");
        // the course tree that the splash screen caches
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        AtomicBoolean loaded = new AtomicBoolean();
        cache.getDataFromServer(ok -> loaded.set(true));
        // The cache load answers through a callback. Its result is ignored; only its arrival is
        // awaited.
        StandIns.waitFor(loaded::get);
        // Both answers are handed in before any screen opens, so the list's first load already
        // includes them.
        handIn("10041", "[\"Yes\"]");
        handIn("20031", "[\"Notes\",\"Three parts\",\"A summary\"]");
    }

    /** Opens the work record and waits for its list. */
    private void open() {
        // Builds and fully sets up the host. The root is taken from the swipe-to-refresh view so
        // that later lookups search the whole window.
        root = Robolectric.buildActivity(WorkRecordHost.class).setup().get().findViewById(R.id.swipeToRefresh).getRootView();
        StandIns.waitFor(() -> list().getVisibility() == View.VISIBLE && list().getAdapter() != null);
    }

    private RecyclerView list() {
        return root.findViewById(R.id.rvWorkRecord);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs the work the click posted, so the next assertion sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row shown: "topic | task | marks". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, which is how an empty tab reads as [].
        if (list().getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = row(i);
            // For example "Topic 1 | Task 1 | 5 / 7", where the marks read gained / total.
            rows.add(text(row, R.id.topic_name_txt) + " | " + text(row, R.id.task_name_txt) + " | " + text(row, R.id.marks_txt));
        }
        return rows;
    }

    private View row(int position) {
        // Scrolls first because RecyclerView lays out only rows near its viewport, and
        // findViewByPosition returns null for any row not laid out.
        list().scrollToPosition(position);
        StandIns.waitFor(() -> list().getLayoutManager().findViewByPosition(position) != null);
        return list().getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the first row whose topic and task both match. If none matches, it fails and lists
     * every row.
     */
    private View row(String topic, String task) {
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = row(i);
            if (text(row, R.id.topic_name_txt).equals(topic) && text(row, R.id.task_name_txt).equals(task)) return row;
        }
        throw new AssertionError("no row " + topic + " " + task + " in " + rows());
    }

    /** Opens the task's row and the preview of its first practice. */
    private void preview(String topic, String task) {
        View row = row(topic, task);
        // Tapping the row expands its practice list. The first practice's preview icon then opens
        // the preview panel, which the wait detects by its visibility.
        tap(row);
        RecyclerView practices = row.findViewById(R.id.recyclerPractise);
        StandIns.waitFor(() -> practices.getChildCount() > 0);
        tap(practices.getLayoutManager().findViewByPosition(0).findViewById(R.id.prevImage));
        StandIns.waitFor(() -> root.findViewById(R.id.prevmainLin).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsWhatWasHandedInAndMarkedByCourseAndTopic() {
        open();
        List<String> ges = rows();
        assertTrue(ges.toString(), ges.contains("Topic 1 | Task 1 | 5 / 7"));
        assertTrue(ges.toString(), ges.contains("Topic 2 | Task 1 | 1 / 1"));

        // the topic filter keeps the topic's tasks only
        tap(root.findViewById(R.id.cv_filter));
        tap(root.findViewById(R.id.crd_topic_filter));
        RecyclerView topics = root.findViewById(R.id.rvTopicFilter);
        StandIns.waitFor(() -> topics.getChildCount() > 2);
        // Ticks the filter entry at position 2 once at least three are listed; the label check
        // below shows that this is Topic 2.
        tap(topics.getLayoutManager().findViewByPosition(2).findViewById(R.id.cbItem));
        tap(root.findViewById(R.id.ivCloseFilter));
        assertEquals("Topic 2", ((TextView) root.findViewById(R.id.tv_topic_filter)).getText().toString());
        List<String> topic2 = rows();
        assertTrue(topic2.toString(), topic2.contains("Topic 2 | Task 1 | 1 / 1"));
        // Every row left must belong to Topic 2.
        for (String row : topic2) assertTrue(row, row.startsWith("Topic 2 | "));

        // the AES course: its answer waits for the teacher
        tap(root.findViewById(R.id.cv_aes));
        // An answer not yet marked shows "-" in place of marks, and it sits on the pending tab,
        // not the marked one.
        assertEquals("[Topic 2 | Task 1 | -]", rows().toString());
        tap(root.findViewById(R.id.tvMarked));
        assertEquals("[]", rows().toString());
        tap(root.findViewById(R.id.tvPending));
        assertEquals("[Topic 2 | Task 1 | -]", rows().toString());
    }

    @Test
    public void aPracticeOpensInItsPreviewAsAnsweredAndMarked() {
        open();
        preview("Topic 2", "Task 1");

        View preview = root.findViewById(R.id.prevLin);
        assertEquals("Tick the right answer.", text(preview, R.id.qtitle_txt));
        // The preview's marks, 1 of 1, match the row's "1 / 1".
        assertEquals("1", text(preview, R.id.marks_gained));
        assertEquals("1", text(preview, R.id.marks_total));
        assertTrue(((ViewGroup) preview.findViewById(R.id.practise_container)).getChildCount() > 0);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.answers_lin).getVisibility());
        // The answer shown is the one handed in during setup, with padding trimmed.
        assertEquals("Yes", text(preview, R.id.answersTxt).trim());
    }

    @Test
    public void readingTheTeachersFeedbackMarksItRead() throws Exception {
        open();
        // The row shows the unread-feedback icon before the preview opens.
        assertEquals(View.VISIBLE, row("Topic 1", "Task 1").findViewById(R.id.ImgTeacherComment).getVisibility());

        preview("Topic 1", "Task 1");
        View preview = root.findViewById(R.id.prevLin);
        assertEquals("Well done, Anna.", text(preview, R.id.teacher_comment_edt));
        // Opening the preview hides the icon at once. The portal is polled until it records
        // is_read.
        assertEquals(View.GONE, row("Topic 1", "Task 1").findViewById(R.id.ImgTeacherComment).getVisibility());
        StandIns.waitFor(() -> feedback().optBoolean("is_read"));
    }

    @Test
    public void aReplyToTheFeedbackIsStoredAndShown() throws Exception {
        open();
        // Tapping the row's marks area opens the review dialog for a reply.
        tap(row("Topic 1", "Task 1").findViewById(R.id.linMr));
        Dialog review = ShadowDialog.getLatestDialog();
        ((EditText) review.findViewById(R.id.student_comment_edt)).setText("Thank you, I will check my spelling.");
        // Picking the second face is stored as task_emoji "2".
        tap(review.findViewById(R.id.two_img_stu));
        tap(review.findViewById(R.id.cvSave));
        StandIns.waitFor(() -> !review.isShowing());

        JSONObject stored = feedback();
        assertEquals("Thank you, I will check my spelling.", stored.getString("task_comment"));
        assertEquals("2", stored.getString("task_emoji"));
        // the list comes again from the portal with the reply
        StandIns.waitFor(() -> row("Topic 1", "Task 1").findViewById(R.id.linMrGdThree).getVisibility() == View.VISIBLE);
        // Reopening the dialog shows the stored reply.
        tap(row("Topic 1", "Task 1").findViewById(R.id.linMr));
        assertEquals("Thank you, I will check my spelling.",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.student_comment_edt)).getText().toString());
    }

    /** The teacher's feedback 951 as the portal has it. */
    private static JSONObject feedback() {
        // Reads the portal directly over HTTP, not through the app. Any failure is reported as an
        // assertion failure.
        try (InputStream in = new URL(StandIns.portal().apiUrl() + "feedbacklist?student_id=5001").openStream()) {
            JSONArray feedbacks = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("result").getJSONArray("feedbacks");
            for (int i = 0; i < feedbacks.length(); i++) {
                if (feedbacks.getJSONObject(i).getString("id").equals("951")) return feedbacks.getJSONObject(i);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no feedback 951");
    }

    /** Hands in the student's answer to a practice, as the practice screen's Submit does. */
    private static void handIn(String practiseId, String answer) throws Exception {
        // Posts a JSON body with is_save true. The answer is inserted as raw JSON, so callers pass
        // an array literal such as ["Yes"].
        HttpURLConnection post = (HttpURLConnection) new URL(StandIns.portal().apiUrl() + "practisesubmit").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"student_id\":\"5001\",\"practise_id\":\"" + practiseId + "\",\"is_save\":true,\"user_answer\":" + answer + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            // A reply containing "success":false fails setup.
            assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":false"));
        }
    }
}
