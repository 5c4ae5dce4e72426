/*
 * Sends data-only RemoteMessages straight into a newly created MyFirebaseMessagingService and
 * checks the side effects of each message type: started activities, preferences, cached courses
 * and posted notifications. setUp calls StandIns.portal() and stores a logged-in student with an
 * active subscription, which the type 3 and type 4 messages then change. appInFront sets the
 * importance that the ActivityManager shadow reports for the app's process, and the tests use it
 * to tell apart the cases where a screen starts and where it does not. push takes keys and values
 * in pairs and builds a new service for every message.
 */
package com.melsaro.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.melsaro.StandIns;
import com.melsaro.activity.Dashboard;
import com.melsaro.helper.Preferences;
import com.melsaro.realm_db.r_topics;
import com.melsaro.ui.login.LoginWithProfile;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The app's push messages, delivered to its messaging service as the push host delivers them. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Application app;
    private Preferences preferences;

    @Before
    public void setUp() {
        StandIns.portal();
        app = RuntimeEnvironment.getApplication();
        preferences = new Preferences(app);
        preferences.setStringData("student_id", "5001");
        preferences.setBooleanData("is_subscription_activation", true);
    }

    /** The host reports the app's process as the one in front (a screen of it is showing) or not. */
    private void appInFront(boolean inFront) {
        // The one-entry list replaces whatever the shadow held before, so the last call decides;
        // FOREGROUND and CACHED are the only two states used.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read two at a time as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // create() runs the service's onCreate before the message is delivered, as the system
        // would.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("melsaro@push").setData(data).build());
    }

    @Test
    public void anUpdateNoticeOpensTheStoreOnlyForANewerVersion() {
        appInFront(true);
        // 2.5 must not count as newer while 2.10 must, so versions are compared part by part: as
        // decimals, 2.10 would read as 2.1 and rank below 2.5.
        push("type", "1", "version", "2.5");
        assertNull(shadowOf(app).getNextStartedActivity());

        push("type", "1", "version", "2.10");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melsaro", store.getDataString());
        // The pushed version is kept under version_server.
        assertEquals("2.10", preferences.getStringData("version_server"));
    }

    @Test
    public void aCourseNoticeReloadsTheCourseCacheFromThePortal() {
        Get_Cource_Level_Topic_Task cache = new Get_Cource_Level_Topic_Task(app);
        cache.clearAll();
        appInFront(true);

        push("type", "2");

        // The reload does not finish within push, so the test polls isCreated instead of checking
        // at once.
        StandIns.waitFor(cache::isCreated);
        // The cache was cleared before the push, so the two topics of course 2 can only have come
        // from the reload.
        assertEquals(2, cache.getDatafromDbWithEqualQuery(r_topics.class, "course_id", "2").size());
    }

    @Test
    public void aSubscriptionNoticeTurnsItOffAndOpensTheDashboardWhenTheAppIsInFront() {
        // In the background the flag is still cleared, but no screen starts; in front, the same
        // push also starts Dashboard.
        appInFront(false);
        push("type", "3");
        assertFalse(preferences.getBooleanData("is_subscription_activation"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The flag is set again so that the second push visibly clears it.
        preferences.setBooleanData("is_subscription_activation", true);
        appInFront(true);
        push("type", "3");
        assertFalse(preferences.getBooleanData("is_subscription_activation"));
        assertEquals(Dashboard.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLogoutNoticeLogsTheStudentOutToTheLoginScreen() {
        appInFront(true);

        push("type", "4");

        // Logging out leaves student_id as an empty string, not a missing key.
        assertEquals("", preferences.getStringData("student_id"));
        assertEquals(LoginWithProfile.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatPushIsHandedToTheChatLibrary() {
        // With no type key, a message carrying chatId takes the chat path: the notification is
        // posted under id 12, the chatId value, with content as its text.
        push("chatId", "12", "name", "Support agent", "content", "Your certificate is ready.");

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertNotNull(notification);
        assertEquals("Your certificate is ready.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
