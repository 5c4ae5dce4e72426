package com.melsaro.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.login.LoginWithProfile;
import com.melsaro.ui.task_selection.view.TaskSelection;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    /**
     * Each test builds it, and the helpers read it, so they only work once a test has set it.
     */
    private Base base;

    /** The seeded student logged in (both courses expired), with the course cache the splash screen loads. */
    @Before
    public void setUp() {
        StandIns.portal();
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        // The cache is loaded only when it is not yet created. The callback ignores its argument,
        // so the wait ends whether or not the load succeeded.
        if (!cache.isCreated()) {
            boolean[] loaded = new boolean[1];
            cache.getDataFromServer(ok -> loaded[0] = true);
            StandIns.waitFor(() -> loaded[0]);
        }
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setStringData("student_id", "5001");
        preferences.setBooleanData("login", true);
        // Both courses start expired. theGateRefusesExpiredCoursesAndTheDrawersEntries relies on
        // this default, and homeListsTheGesAndAesTopicsAndOpensOne clears it.
        StandIns.portal().store().setCourseExpired("5001", "1", true);
        StandIns.portal().store().setCourseExpired("5001", "2", true);
    }

    /** The topic list once it shows a course's topics (other than those of the list given). */
    private RecyclerView topics(RecyclerView.Adapter<?> before) {
        RecyclerView topics = base.findViewById(R.id.rv_topics);
        // A null before accepts any adapter. Passing the GES adapter makes the wait last until the
        // AES tab has replaced it. Row 0 must also be bound, so callers can tap it at once.
        StandIns.waitFor(() -> topics.getAdapter() != null && topics.getAdapter() != before
                && topics.findViewHolderForAdapterPosition(0) != null);
        return topics;
    }

    private Intent open(RecyclerView topics, int position) {
        topics.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs main-looper work scheduled up to 300 ms after the tap before the test waits for the
        // started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandIns.waitFor(() -> shadowOf(base).peekNextStartedActivity() != null);
        Intent intent = shadowOf(base).getNextStartedActivity();
        // Every topic opened through this helper must start TaskSelection, whichever course it
        // belongs to.
        assertEquals(TaskSelection.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeListsTheGesAndAesTopicsAndOpensOne() throws Exception {
        // Undoes setUp's expiry before the activity starts, so Home sees both courses as active.
        StandIns.portal().store().setCourseExpired("5001", "1", false);
        StandIns.portal().store().setCourseExpired("5001", "2", false);
        base = Robolectric.buildActivity(Base.class).setup().get();

        RecyclerView ges = topics(null);
        // The first GES topic's topic_data extra is JSON text, so it is parsed to read its title.
        assertEquals("Meeting people", new JSONObject(open(ges, 0).getStringExtra("topic_data")).getString("title"));
        assertEquals("PRE-INTERMEDIATE", ((TextView) base.findViewById(R.id.tv_ges_level)).getText().toString());

        base.findViewById(R.id.const_aec).performClick();
        // Tapping const_aec swaps the list to the AES course, and passing the GES adapter waits
        // for that swap.
        RecyclerView aes = topics(ges.getAdapter());
        assertEquals(2, aes.getAdapter().getItemCount());
        Intent topic = open(aes, 1);
        assertEquals("Academic writing", new JSONObject(topic.getStringExtra("topic_data")).getString("title"));
        // The AES topic carries course id "2" and level id "21" as its cid and lid extras.
        assertEquals("2", topic.getStringExtra("cid"));
        assertEquals("21", topic.getStringExtra("lid"));
    }

    @Test
    public void theGateRefusesExpiredCoursesAndTheDrawersEntries() {
        base = Robolectric.buildActivity(Base.class).setup().get();
        RecyclerView topics = topics(null);
        // Waits until Home has stored the AES expiry flag, so the taps below meet the gate instead
        // of opening a topic.
        StandIns.waitFor(() -> new Preferences(base).getBooleanData("aes_course_expire"));

        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("Your GES course has expired. Please contact your academy.",
                ((TextView) expired.findViewById(R.id.txtTitle)).getText().toString());
        // The GES dialog's crdSave card is tapped before the AES tab is tried.
        expired.findViewById(R.id.crdSave).performClick();
        base.findViewById(R.id.const_aec).performClick();
        assertEquals("Your AES course has expired. Please contact your academy.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());

        // A drawer entry is refused with the subscription message, since setUp never turns the
        // subscription on.
        base.findViewById(R.id.nav_notes).performClick();
        assertEquals("Your subscription for this app has expired",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        StandIns.waitFor(() -> true);
        // After the refusal, navigation is still on Home and no activity has been started.
        assertEquals(R.id.homeFragment, Navigation.findNavController(base, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    @Test
    public void loggingOutReturnsToTheLogin() {
        base = Robolectric.buildActivity(Base.class).setup().get();
        topics(null);
        base.findViewById(R.id.iv_logout).performClick();
        // Logout only takes effect once the dialog's crdSave card is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.crdSave).performClick();

        Intent intent = shadowOf(base).getNextStartedActivity();
        assertEquals(LoginWithProfile.class.getName(), intent.getComponent().getClassName());
        // Masks the flags, so the check passes whatever other flags the intent also carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(new Preferences(base).getBooleanData("login"));
    }
}
