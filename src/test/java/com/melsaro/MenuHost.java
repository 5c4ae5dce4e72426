package com.melsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.Base;
import com.melsaro.ui.management.view.ManagementFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Opens a management sub-screen the way the management menu does: as a child fragment of the
 * menu's fragment, in its frame, for the seeded student logged in behind the subscription gate.
 */
public final class MenuHost {

    public static final String STUDENT = "5001";
    private static final int FRAME = View.generateViewId();

    /** The menu's part: a fragment whose frame holds the sub-screen. */
    public static class Menu extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(requireContext());
            frame.setId(FRAME);
            return frame;
        }
    }

    public final AppCompatActivity activity;
    /** The screen the management menu shows in its frame. */
    public Fragment screen;

    private MenuHost(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Logs the student in (the preferences a login stores, the subscription active) and opens the screen. */
    public static MenuHost open(Fragment screen) {
        login();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Menu menu = new Menu();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        menu.getChildFragmentManager().beginTransaction().replace(FRAME, screen).addToBackStack("5").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return new MenuHost(activity);
    }

    /**
     * Logs the student in, opens the drawer's management entry and taps the menu's entry at the
     * position; the first (0) is open from the start.
     */
    public static MenuHost menu(int position) {
        login();
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        if (!cache.isCreated()) {
            // the course cache, as the splash screen loads it
            boolean[] loaded = new boolean[1];
            cache.getDataFromServer(ok -> loaded[0] = true);
            StandIns.waitFor(() -> loaded[0]);
        }
        Base base = Robolectric.buildActivity(Base.class).setup().get();
        base.findViewById(R.id.nav_managemnt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ManagementFragment menu = (ManagementFragment) base.getForegroundFragment();
        MenuHost host = new MenuHost(base);
        host.layout();
        if (position > 0) {
            RecyclerView entries = menu.getView().findViewById(R.id.rvTopMenu);
            entries.findViewHolderForAdapterPosition(position).itemView.performClick();
            host.layout();
        }
        host.screen = menu.getChildFragmentManager().findFragmentById(R.id.frameContainer);
        return host;
    }

    /** Stores what a login of the seeded student stores, with the subscription active. */
    public static void login() {
        StandIns.portal().store().setSubscription(STUDENT, true);
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setStringData("student_id", STUDENT);
        preferences.setStringData("token_ieuk", "");
        preferences.setStringData("name", "Anna Smith");
        preferences.setStringData("student_email", "anna.smith@student.example");
        preferences.setStringData("franchise_code", "MEL001");
        preferences.setBooleanData("is_subscription_activation", true);
        preferences.setBooleanData("login", true);
    }

    /** Lays the screen out, so that its lists bind their rows. */
    public void layout() {
        layout(activity);
    }

    /** Lays an activity's screen out, so that its lists bind their rows. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    public static void layout(Dialog dialog) {
        layout(dialog.getWindow().getDecorView());
    }

    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** Whether a request is under way: the screens show their progress dialog while one runs. */
    public static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Asks the portal stand-in directly, e.g. "student_ilps?student_id=5001", for what it holds. */
    public static JsonObject portal(String request) {
        try (InputStream in = new URL(StandIns.portal().apiUrl() + request).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
