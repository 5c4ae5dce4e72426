package com.melsaro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.Base;
import com.melsaro.ui.home.view.HomeFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The seeded student behind the subscription gate, set up by test code: the stand-in's subscription
 * turned on, the preferences as the login and the course list leave them, the course cache loaded.
 */
public final class Student {

    public static final String ID = "5001";

    private Student() {
    }

    public static void signIn() {
        StandIns.portal().store().setSubscription(ID, true);
        Application app = RuntimeEnvironment.getApplication();
        Preferences preferences = new Preferences(app);
        preferences.setStringData("student_id", ID);
        preferences.setStringData("token_ieuk", "test-session");
        preferences.setBooleanData("is_subscription_activation", true);
        preferences.setBooleanData("login", true);
        preferences.setStringData("ges_id", "1");
        preferences.setStringData("aes_id", "2");
        preferences.setStringData("ges_level_id", "12");
        preferences.setStringData("aes_level_id", "21");
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(app);
        if (!cache.isCreated()) {
            AtomicReference<Boolean> loaded = new AtomicReference<>();
            cache.getDataFromServer(loaded::set);
            StandIns.waitFor(() -> loaded.get() != null);
        }
    }

    /** Opens the shell and, from its drawer, the entry's screen, as the student does. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F open(int drawerEntry) {
        Base base = Robolectric.buildActivity(Base.class).setup().get();
        base.findViewById(drawerEntry).performClick();
        FragmentManager screens = base.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        StandIns.waitFor(() -> screens.getPrimaryNavigationFragment() != null
                && !(screens.getPrimaryNavigationFragment() instanceof HomeFragment) && screens.getPrimaryNavigationFragment().getView() != null);
        return (F) screens.getPrimaryNavigationFragment();
    }

    /** A row of a list, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        StandIns.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list. */
    public static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the view's animation to its end, as its first frame and a frame past its duration would. */
    public static void finishAnimation(View view) {
        Animation animation = view.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.computeDurationHint(), new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The PDF that the screen shares when its share button is tapped, once the student has granted
     * it the permissions given: the text of its first page, then the names of the fonts it uses.
     */
    public static String sharedPdf(Fragment fragment, int shareButton, String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        fragment.getView().findViewById(shareButton).performClick();
        Activity screen = fragment.getActivity();
        StandIns.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        PdfReader reader = new PdfReader(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        StringBuilder pdf = new StringBuilder(new PdfTextExtractor(reader).getTextFromPage(1));
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        for (PdfName font : fonts.getKeys()) pdf.append('\n').append(fonts.getAsDict(font).getAsName(PdfName.BASEFONT));
        reader.close();
        return pdf.toString();
    }

    /** Asks the portal stand-in directly (a GET, or a POST of the body), as test set-up and check. */
    public static JSONObject portal(String pathAndQuery, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.portal().apiUrl() + pathAndQuery).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.put("student_id", ID).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }
}
