package com.melsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;
import standin.portal.PortalServer;

/**
 * The stand-in servers the tests run against, started once on free ports of this machine, with the
 * app's settings pointed at them before any request is built.
 */
public final class StandIns {

    private static PortalServer portal;
    private static ChatServer chat;

    private StandIns() {
    }

    public static synchronized PortalServer portal() {
        if (portal == null) {
            try {
                portal = PortalServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("melsaro.portal", portal.apiUrl());
        }
        return portal;
    }

    /**
     * The chat library's server. The app initialises the library as it starts, so call this before
     * the application is created (in a @BeforeClass).
     */
    public static synchronized ChatServer chat() {
        if (chat == null) {
            chat = ChatServer.start(0);
            System.setProperty("synevik.server", chat.url());
        }
        return chat;
    }

    /** Takes the device's networks down or brings them back, as the app's ConnectionDetector reads them. */
    public static void network(boolean up) {
        ConnectivityManager networks = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : networks.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Answers the screen's last permission request as the system's dialog does, with one result for
     * each permission; the dialogs asked for are then taken off the screen's started activities.
     */
    public static void answerPermissions(Activity screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(screen).clearNextStartedActivities();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
