package com.melsaro.ui.base;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.home.view.HomeFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Base base = Robolectric.buildActivity(Base.class).setup().get();
        Preferences preferences = new Preferences(base);
        StandIns.waitFor(() -> !preferences.getStringData("aes_level_id").isEmpty() && TestAppController.pendingRequests() == 0);
        DrawerHost host = new DrawerHost(base);
        base.findViewById(entry).performClick();
        StandIns.waitFor(() -> host.screen() != null && !(host.screen() instanceof HomeFragment) && host.screen().getView() != null);
        return host;
    }

    /** The destination on show. */
    public Fragment screen() {
        NavHostFragment nav = (NavHostFragment) base.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return nav.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
