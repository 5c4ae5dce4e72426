/*
 * Receives Firebase Cloud Messaging pushes and reads the integer in the data payload's "type"
 * field. Codes 1 to 4 map to a store redirect, a reload of the local course data, a dashboard
 * launch and a logout. Any other code does nothing. The Preferences object is rebuilt for each
 * message and stores the server version, which case 1 reads back for its comparison.
 * isAppOnForeground decides whether each action that opens a screen or touches local data runs.
 * The notification payload is only logged; sendNotification holds the code that builds a visible
 * notification.
 */
package com.melsaro.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melsaro.R;
import com.melsaro.activity.Dashboard;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.Utils;
import com.melsaro.ui.splash.Splash_screen;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.synevik.library.core.SyneVik;

import java.util.List;

import timber.log.Timber;

/**
 * Handles data messages whose "type" field selects an action; most actions only take effect while
 * this app's own process is in the foreground, and others are dropped. The chat library's pushes
 * (with a chatId) are handed to it, as Android gives every push to this service only.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    Preferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Rebuilt for every message from the service context and kept in a field, so every branch
        // of the switch below uses the same instance.
        preferences = new Preferences(this);
        Timber.tag(TAG).d("From: " + remoteMessage.getFrom());
        // A push with only a notification payload skips all of this and reaches the logging at the
        // end.
        if (remoteMessage.getData().size() > 0) {
            Timber.tag(TAG).d("Message data payload: " + remoteMessage.getData());
            // A chat push is passed on but processing does not stop here, so a payload that also
            // carries "type" still runs through the switch.
            if (remoteMessage.getData().get("chatId") != null) {
                SyneVik.addNotification(remoteMessage);
            }
            if (remoteMessage.getData().get("type") != null) {

                // Integer.parseInt throws NumberFormatException on a non-numeric "type", and this
                // method does not catch it. A numeric code outside 1 to 4 matches no case and
                // changes nothing.
                int notification_type = Integer.parseInt(remoteMessage.getData().get("type"));
                Timber.tag("type from server").d(notification_type + "");
                switch (notification_type) {
                    case 1:
                        // New app version announced: open the store if the installed one is older
                        String versionServer = remoteMessage.getData().get("version");
                        // Stored before the foreground check, so the server version is saved even
                        // while the app is in the background. If "version" is absent, null is what
                        // gets stored.
                        preferences.setStringData("version_server", versionServer);
                        if (isAppOnForeground(MyFirebaseMessagingService.this)) {
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String versionLocal = pInfo.versionName;
                                // Compares against the value just written to preferences. Only a
                                // result of exactly -1 opens the store page; any other result
                                // leaves the user where they are.
                                if (Utils.compareVersionNames(versionLocal, preferences.getStringData("version_server")) == -1) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melsaro"));
                                    // A Service is not an Activity context, so Android requires
                                    // FLAG_ACTIVITY_NEW_TASK to start an activity from here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.startActivity(intent);
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        if (isAppOnForeground(MyFirebaseMessagingService.this)) {
                            Get_Cource_Level_Topic_Task get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
                            // clearAll runs on the same task instance before getDataFromServer, so
                            // the fetch always follows the clear.
                            get_cource_level_topic_task.clearAll();
                            get_cource_level_topic_task.getDataFromServer(null);
                        }

                        break;
                    case 3:
                        // Reset even when the app is in the background, so the next launch sees
                        // false. Only the dashboard launch waits for the foreground.
                        preferences.setBooleanData("is_subscription_activation", false);
                        if (isAppOnForeground(MyFirebaseMessagingService.this)) {
                            startActivity(new Intent(this, Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        break;
                    case 4:
                        if (isAppOnForeground(MyFirebaseMessagingService.this)) {
                            // Nothing happens in the background: the logout runs only while the
                            // app's process is in the foreground.
                            preferences.logout("json");
                        }
                        break;

                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The body is only logged; no system notification is posted for it.
            Timber.tag(TAG).d("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called by FCM when the registration token changes; it logs the token and passes it to
     * sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String token) {
        Timber.tag(TAG).d("Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Timber.tag(TAG).d("MyFirebaseMsgServiceShort lived task is done.");
    }


    private void sendRegistrationToServer(String token) {
    }

    /**
     * Builds a notification whose tap opens Splash_screen, with the message text as its content
     * and an empty title.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, Splash_screen.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing Splash_screen instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable once; after a tap it
        // cannot fire again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "channel_1")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating a channel with an existing id
        // only updates it, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_1",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed id of 0 makes each new notification replace the one posted before it.
        notificationManager.notify(0, notificationBuilder.build());


    }

    /**
     * Returns true only if a running process has exactly the package name and its importance is
     * IMPORTANCE_FOREGROUND. A VISIBLE or lower importance counts as background.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case is treated as background, so the gated
        // actions are skipped.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // An exact name match means a secondary process such as "package:remote" never counts,
            // even when it is in the foreground.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
