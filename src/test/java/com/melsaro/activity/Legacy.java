package com.melsaro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The older screens as the app reaches them: the seeded student logged in (subscription active),
 * the courses' cache loaded as the app loads it when it starts, and each screen started from the
 * intent that the screen before it sent.
 */
public final class Legacy {

    private Legacy() {
    }

    /** Logs the student in, loads the courses' cache and allows the microphone and media. */
    public static void login() {
        StandIns.portal();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        cache.getDataFromServer(loaded::set);
        StandIns.waitFor(() -> loaded.get() != null);
        MenuHost.login();
    }

    /** The dashboard, once it shows the student's courses. */
    public static Dashboard dashboard() {
        Dashboard dashboard = start(Dashboard.class);
        StandIns.waitFor(() -> dashboard.findViewById(R.id.levelLin1).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIns.waitFor(() -> !MenuHost.waiting() && TestAppController.pendingRequests() == 0);
        return activity;
    }

    /** The screen that the activity started last, started from its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    /** The list's row at the position, laid out. */
    public static View row(Activity activity, int list, int position) {
        MenuHost.layout(activity);
        return ((RecyclerView) activity.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }
}
