package com.melsaro.ui.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.RequestQueue;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.home.view.HomeFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens a drawer destination as the app does: the course cache the splash screen loads, the seeded
 * student logged in behind the subscription gate, the shell started on Home, then the drawer's entry.
 */
public final class DrawerHost {

    public final Base base;

    private DrawerHost(Base base) {
        this.base = base;
    }

    public static DrawerHost open(int entry) {
        MenuHost.login();
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        if (!cache.isCreated()) {
            boolean[] loaded = new boolean[1];
            cache.getDataFromServer(ok -> loaded[0] = true);
            StandIns.waitFor(() -> loaded[0]);
        }
        // Home's requests (the course ids, the courses' expiry) answered before the drawer is used.
        AtomicInteger requests = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requests.decrementAndGet();
        });
        Base base = Robolectric.buildActivity(Base.class).setup().get();
        Preferences preferences = new Preferences(base);
        StandIns.waitFor(() -> !preferences.getStringData("aes_level_id").isEmpty() && requests.get() == 0);
        DrawerHost host = new DrawerHost(base);
        base.findViewById(entry).performClick();
        StandIns.waitFor(() -> host.screen() != null && !(host.screen() instanceof HomeFragment) && host.screen().getView() != null);
        return host;
    }

    /** Lays an activity's screen out, so that its lists bind their rows. */
    public static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The destination on show. */
    public Fragment screen() {
        NavHostFragment nav = (NavHostFragment) base.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return nav.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
