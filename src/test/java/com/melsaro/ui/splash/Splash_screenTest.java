/*
 * Checks the splash activity's two start paths and the flag that chooses between them. On a first
 * start the intro video plays, and only its completion opens LoginWithProfile, once, then the
 * splash finishes. When the splash_flag preference is set, the video is hidden and the splash
 * moves to the login by itself. The last test shows that the intro still counts as played after
 * preferences.clear() and a logout.
 */
package com.melsaro.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.login.LoginWithProfile;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Splash_screenTest {

    @Before
    public void setUp() {
        // Makes the portal available before any splash is built, and clears what
        // Get_Cource_Level_Topic_Task stored so one test leaves nothing for the next.
        StandIns.portal();
        new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication()).clearAll();
    }

    @Test
    public void firstStartPlaysTheVideoThenShowsTheLoginOnce() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        VideoView video = splash.findViewById(R.id.vdView);

        assertEquals(View.VISIBLE, video.getVisibility());
        String uri = shadowOf(video).getVideoURIString();
        // The video URI ends with a resource ID. Its last path segment is parsed as a number and
        // turned back into the entry name, which must be intro.
        assertEquals("intro", splash.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
        StandIns.waitFor(() -> new Get_Cource_Level_Topic_Task(splash).isCreated());
        // Even after the task reports its data created, nothing is started while the video is
        // still playing.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(video).getOnCompletionListener().onCompletion(null);

        assertEquals(LoginWithProfile.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so completion opened the login only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartsFadeIntoTheLogin() {
        new Preferences(RuntimeEnvironment.getApplication()).setBooleanData("splash_flag", true);
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();

        assertEquals(View.GONE, splash.findViewById(R.id.vdView).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mainLin).getVisibility());
        // The change to the login happens later rather than in setup, so the test waits until the
        // splash is finishing.
        StandIns.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginWithProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.lin).getVisibility());
    }

    @Test
    public void theIntroStaysPlayedThroughASignInAndALogout() {
        // A first start, whose effect on the stored state must outlast the clear and the logout.
        Robolectric.buildActivity(Splash_screen.class).setup();
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.clear();
        preferences.logout("dashboard");
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();

        assertEquals(View.GONE, splash.findViewById(R.id.vdView).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mainLin).getVisibility());
    }
}
