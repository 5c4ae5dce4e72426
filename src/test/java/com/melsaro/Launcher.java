package com.melsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The app on this machine (./run): Robolectric stands in for the phone, and this launcher does the
 * host's part. It starts the stand-in servers and the manifest's launcher activity,
 * then reads one command a line from standard input; after each it prints the foreground screen
 * (activity, fragment, dialog), the visible texts of each of its windows, the topmost last, with their
 * view ids, and any new toast or notification, and what a chooser leaving the app wraps.
 * <pre>
 * tap ID|TEXT        click the view with that id name, text or description (or its clickable parent, or its list row),
 *                    else open the notification with that title or text; where the view or a parent on the way
 *                    listens to touches, a finger's down and up at its centre
 * hold ID|TEXT       long-press the view (or its long-clickable parent)
 * draw ID|TEXT       draw a finger's stroke across the view
 * type ID TEXT       enter text into a field, or choose the item of a list (spinner) with that text
 *                    (ID|TEXT#N names the Nth such view, a list's rows counted in their order; tap, hold, draw and
 *                    type scroll a view past the screen's edge, or a list to the row, into view first; while a dialog
 *                    or a popup that takes the focus is open, they look in it alone)
 * back               press the back key
 * pick FILE          answer the last picker the app opened with that file (a camera: the file is the photo)
 * push KEY=VALUE...  deliver a push message with that data to the app's messaging service
 * shot FILE.png      save a screenshot of the screen
 * wait MS            let that much time pass
 * quit
 * </pre>
 * It plays the intro video at once, sends started activities to the front (closing those above an
 * open one of the same class for FLAG_ACTIVITY_CLEAR_TOP), hands a finished one's
 * result to the one that started it, allows every permission asked for, has a microphone, plays any
 * sound file or URL (a clip of its own length where javax.sound reads it, else five seconds), has a
 * device's shared storage, does the download manager's part and lets requests, animations and
 * transitions finish before it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<VideoView> played = new HashSet<>();
    /** Each activity started for a result: the activity that started it and the intent it used. */
    private final Map<Activity, Map.Entry<Activity, Intent>> callers = new HashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private ShadowActivity.IntentForResult picker;
    /** The settle loop draws every frame into this one bitmap, made again only when the size changes. */
    private Bitmap frame;
    private int toasts;
    private final Set<Notification> posted = new HashSet<>();
    /** The id of the download manager's next request to do: its ids count from 0. */
    private long download;

    /**
     * The stand-in servers, before the app starts: it registers with the chat server as it starts; and a
     * device's shared storage, with the public folders (Download, Pictures) in it, before the app's file
     * provider reads its folders.
     */
    @BeforeClass
    public static void standIns() throws IOException {
        StandIns.portal();
        StandIns.chat();
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(ReflectionHelpers.getField(source, "dataSource")), 0));
        System.out.println("(stand-ins: portal " + System.getProperty("melsaro.portal") + ", chat " + System.getProperty("synevik.server") + ")");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(0);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] c = line.trim().split("\\s+", 2);
            String arg = c.length > 1 ? c[1] : "";
            if (c[0].isEmpty() || c[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            if (c[0].equals("quit")) return;
            try {
                command(c[0], arg);
                settle(c[0].equals("wait") ? Long.parseLong(arg.trim()) : 0);
            } catch (Exception e) {
                System.out.println("  ! " + e);
            }
            print();
        }
    }

    private void command(String name, String arg) throws Exception {
        switch (name) {
            case "tap": {
                View v;
                try {
                    v = find(arg);
                } catch (IllegalArgumentException e) {
                    if (!openNotification(arg)) throw e;
                    break;
                }
                View found = v;
                boolean touched = listensToTouches(v);
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) {
                    v = (View) v.getParent();
                    touched |= listensToTouches(v);
                }
                if (touched) {
                    finger(found, 0.5f, 0.5f);
                } else if (!v.isClickable() && v.getParent() instanceof AbsListView) {
                    AbsListView list = (AbsListView) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                break;
            }
            case "hold": {
                View v = find(arg);
                while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performLongClick();
                break;
            }
            case "draw":
                finger(find(arg), 0.2f, 0.8f);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                String text = a.length > 1 ? a[1] : "";
                if (v instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    int i = 0;
                    while (i < list.getCount() && !String.valueOf(list.getItemAtPosition(i)).trim().equalsIgnoreCase(text)) i++;
                    if (i == list.getCount()) throw new IllegalArgumentException("no item " + text);
                    list.setSelection(i);
                } else {
                    ((EditText) v).setText(text);
                }
                break;
            }
            case "back": {
                Object owner = owner(top());
                if (owner instanceof Dialog) ((Dialog) owner).onBackPressed();
                else activity().onBackPressed();
                break;
            }
            case "pick": {
                if (picker == null) throw new IllegalStateException("no picker is open");
                Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                        Files.copy(new File(arg).toPath(), out);
                    }
                }
                shadowOf(activity()).receiveResult(picker.intent, Activity.RESULT_OK,
                        output != null ? new Intent() : new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                picker = null;
                break;
            }
            case "push": {
                RemoteMessage.Builder message = new RemoteMessage.Builder("app");
                for (String pair : arg.split("\\s+")) {
                    if (pair.contains("=")) message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
                if (services.isEmpty()) throw new IllegalStateException("the app has no messaging service");
                Class<? extends FirebaseMessagingService> service =
                        Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
                Robolectric.buildService(service).create().get().onMessageReceived(message.build());
                break;
            }
            case "shot": {
                View root = top();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + new File(arg).getAbsolutePath());
                break;
            }
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown command " + name);
        }
    }

    /** Lets at least ms of the app's time pass, then until nothing has run for a second. */
    private void settle(long ms) throws Exception {
        long start = System.currentTimeMillis(), quiet = start;
        for (long passed = 0; System.currentTimeMillis() - start < 30_000; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = switchActivities() | download() | TestAppController.pendingRequests() > 0 | passed < ms;
            if (activity() == null) return;
            View root = top();
            if (root.getWidth() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    if (frame != null) frame.recycle();
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
            if (busy | moving(root)) quiet = System.currentTimeMillis();
            if (System.currentTimeMillis() - quiet > 1000) return;
            Thread.sleep(10);
        }
    }

    /**
     * Allows the permissions the top activity asked for, brings started activities to the front and
     * drops finished ones, handing a result to the activity that asked for it; notes a picker the app opened.
     */
    private boolean switchActivities() {
        boolean changed = false;
        ShadowActivity.PermissionsRequest asked = activity() == null ? null : shadowOf(activity()).getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            System.out.println("  (asks for " + String.join(", ", asked.requestedPermissions) + ": allowed)");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            changed = true;
        }
        for (ShadowActivity.IntentForResult started; activity() != null
                && (started = shadowOf(activity()).getNextStartedActivityForResult()) != null; changed = true) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                // the permission dialog, answered above
            } else if (started.intent.getComponent() == null) {
                if (started.requestCode >= 0) picker = started;
                else System.out.println("  (leaves the app: " + started.intent + wrapped(started.intent) + ")");
            } else {
                Activity caller = activity();
                if (!open(started.intent)) {
                    System.out.println("  (not in the build: " + started.intent.getComponent().getClassName() + ")");
                } else if (started.requestCode >= 0) {
                    callers.put(activity(), new AbstractMap.SimpleEntry<>(caller, started.intent));
                }
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            boolean wasTop = c == stack.peek();
            stack.remove(c);
            c.pause().stop().destroy();
            Map.Entry<Activity, Intent> caller = callers.remove(c.get());
            if (wasTop && activity() != null) stack.peek().restart();
            if (caller != null && !caller.getKey().isDestroyed()) {
                shadowOf(caller.getKey()).receiveResult(caller.getValue(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            if (wasTop && activity() != null) stack.peek().resume();
            changed = true;
        }
        return changed;
    }

    /**
     * Does the download manager's part: fetches each new request's URL to its destination, marks it
     * successful (or failed) and sends ACTION_DOWNLOAD_COMPLETE with its id.
     */
    private boolean download() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        boolean any = false;
        for (DownloadManager.Request r; (r = manager.getRequest(download)) != null; any = true) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(r);
            File file = new File(request.getDestination().getPath());
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                file.getParentFile().mkdirs();
                long size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(size);
                request.setBytesSoFar(size);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("  (downloaded " + request.getUri() + " to " + file + ")");
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("  (download failed: " + e + ")");
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download++));
        }
        return any;
    }

    /** A sound's length in ms: its own where javax.sound reads the file or URL (a WAV), else five seconds. */
    private static int length(String source) {
        try {
            AudioFileFormat format = source.contains("://") ? AudioSystem.getAudioFileFormat(new URL(source))
                    : AudioSystem.getAudioFileFormat(new File(source));
            if (format.getFrameLength() > 0) return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (Exception e) {
            // not a sound javax.sound reads
        }
        return 5000;
    }

    /** What a chooser wraps: its action, type, data and stream (a share or an open, and which file); else nothing. */
    private static String wrapped(Intent intent) {
        Intent wrapped = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (wrapped == null) return "";
        return " wrapping " + wrapped.getAction() + " type=" + wrapped.getType() + (wrapped.getData() != null ? " data=" + wrapped.getData() : "")
                + (wrapped.getParcelableExtra(Intent.EXTRA_STREAM) != null ? " stream=" + wrapped.getParcelableExtra(Intent.EXTRA_STREAM) : "");
    }

    /** Brings the intent's activity to the front; false when its class is not in the build. */
    private boolean open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(c -> c.get().getClass() == type);
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (clear || clearTop) {
                clearTop &= c.get().getClass() != type;
                stack.remove(c);
                callers.remove(c.get());
                c.pause().stop().destroy();
            } else if (c == stack.peek()) {
                c.pause().stop();
            }
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    /** Plays an intro video at once; true while a view animates or a motion layout moves. */
    private boolean moving(View v) {
        if (v instanceof VideoView && v.isShown() && shadowOf((VideoView) v).getOnCompletionListener() != null
                && played.add((VideoView) v)) {
            shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
            return true;
        }
        Animation a = v.getAnimation();
        boolean busy = a != null && a.hasStarted() && !a.hasEnded()
                || v instanceof MotionLayout && Math.abs(((MotionLayout) v).getProgress() - ((MotionLayout) v).getTargetPosition()) > 0.001f;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) busy |= moving(((ViewGroup) v).getChildAt(i));
        }
        return busy;
    }

    private Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * The windows a finger reaches, the topmost first: those down to the first dialog or popup that takes the
     * focus (and with it every touch), else all of the top activity's.
     */
    private List<View> reachable() {
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (owner(roots.get(i)) != activity() && (((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags
                    & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) return roots.subList(0, i + 1);
        }
        return roots;
    }

    /** The top activity's windows, the topmost first: its dialogs and popups above its own. */
    private List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = new ArrayList<>();
        for (String name : (String[]) ReflectionHelpers.callInstanceMethod(global, "getViewRootNames")) {
            View root = ReflectionHelpers.callInstanceMethod(global, "getRootView", ReflectionHelpers.ClassParameter.from(String.class, name));
            Object owner = owner(root);
            Object context = owner instanceof Activity ? owner : owner instanceof Dialog ? ((Dialog) owner).getContext() : root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (context == activity() && root.isShown()) roots.add(owner == activity() ? roots.size() : 0, root);
        }
        return roots;
    }

    private View top() {
        List<View> roots = windows();
        return roots.isEmpty() ? activity().getWindow().getDecorView() : roots.get(0);
    }

    /** A window's owner: its activity or dialog (null for a popup). */
    private static Object owner(View root) {
        try {
            Window.Callback owner = ((Window) ReflectionHelpers.getField(root, "mWindow")).getCallback();
            while (owner instanceof WindowCallbackWrapper) owner = ((WindowCallbackWrapper) owner).getWrapped();
            return owner;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The view with that id name, text or description (KEY#N: the Nth of them), of those that can be
     * clicked first, scrolled onto the screen as a finger does; when the screen holds fewer, a list
     * (RecyclerView, ListView) is scrolled through to lay out its rows past its edge, counted in their order.
     */
    private View find(String key) {
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(key);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        if (nth.matches()) key = nth.group(1);
        List<View> found = new ArrayList<>();
        for (View root : reachable()) find(root, key, found);
        List<ViewGroup> lists = new ArrayList<>();
        if (found.size() < n) for (View root : reachable()) lists(root, lists);
        for (ViewGroup list : lists) {
            if (found.size() >= n) break;
            found.removeIf(v -> inside(v, list));
            Set<Integer> searched = new HashSet<>();
            for (int i = 0; found.size() < n && i < count(list); i++) {
                if (list instanceof AbsListView) ((AbsListView) list).setSelection(i);
                else ((RecyclerView) list).scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // the rows laid out now that were not searched yet, in their order
                Map<Integer, View> rows = new TreeMap<>();
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    int position = list instanceof AbsListView ? ((AbsListView) list).getPositionForView(row)
                            : ((RecyclerView) list).getChildAdapterPosition(row);
                    if (position >= 0 && searched.add(position)) rows.put(position, row);
                }
                for (View row : rows.values()) if (found.size() < n) find(row, key, found);
            }
        }
        List<View> reachable = new ArrayList<>();
        for (View v : found) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable() || c.getParent() instanceof AbsListView) {
                    reachable.add(v);
                    break;
                }
            }
        }
        List<View> from = reachable.size() >= n ? reachable : found;
        if (from.size() < n) throw new IllegalArgumentException("no view " + key + (n > 1 ? " #" + n : "") + " on the screen");
        return reach(from.get(n - 1));
    }

    private static boolean inside(View v, View parent) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) return true;
        }
        return false;
    }

    private static int count(ViewGroup list) {
        if (list instanceof AbsListView) return ((AbsListView) list).getCount();
        return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static boolean listensToTouches(View v) {
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /**
     * A finger on the view's visible part, halfway down: down at from, a few moves to to, up there (from and
     * to are fractions of its width), sent to its window as a phone does.
     */
    private static void finger(View v, float from, float to) {
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        int moves = from == to ? 0 : 5;
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = shown.left + shown.width() * (from + (to - from) * Math.min(i, moves) / Math.max(moves, 1));
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, shown.exactCenterY(), 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Scrolls the view's scrolling parents (ScrollView, NestedScrollView, RecyclerView...) to show it whole. */
    private static View reach(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return v;
    }

    private static void lists(View v, List<ViewGroup> lists) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView || v instanceof AbsListView) lists.add((ViewGroup) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), lists);
        }
    }

    private static void find(View v, String key, List<View> found) {
        if (!v.isShown()) return;
        if (key.equals(idName(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString())
                || key.equals(String.valueOf(v.getContentDescription()))) found.add(v);
        if (v instanceof ViewGroup && (!(v instanceof AdapterView) || v instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), key, found);
        }
    }

    private static String idName(View v) {
        return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId());
    }

    private void print() {
        if (activity() == null) {
            System.out.println("== (the app has closed)");
            return;
        }
        StringBuilder screen = new StringBuilder("== " + activity().getClass().getSimpleName());
        if (activity() instanceof FragmentActivity) {
            Fragment nav = ((FragmentActivity) activity()).getSupportFragmentManager().getPrimaryNavigationFragment();
            for (Fragment f : nav == null ? new ArrayList<Fragment>() : nav.getChildFragmentManager().getFragments()) {
                if (f.isVisible()) screen.append(" > ").append(f.getClass().getSimpleName());
            }
        }
        View top = top();
        Object owner = owner(top);
        if (owner instanceof Dialog) screen.append(" [dialog ").append(owner.getClass().getSimpleName()).append("]");
        System.out.println(screen);
        List<View> roots = windows();
        Collections.reverse(roots);
        if (roots.isEmpty()) roots.add(top);
        for (View root : roots) {
            Object window = owner(root);
            if (window != activity()) System.out.println("  -- " + (window instanceof Dialog ? "dialog " + window.getClass().getSimpleName() : "popup"));
            texts(root, "-");
        }
        List<?> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (shown.size() > toasts) {
            View view = ((Toast) shown.get(shown.size() - 1)).getView();
            List<String> words = new ArrayList<>();
            if (view != null) words(view, words);
            System.out.println("  toast: " + (view != null ? String.join(" ", words) : ShadowToast.getTextOfLatestToast()));
        }
        toasts = shown.size();
        for (StatusBarNotification n : notifications()) {
            if (posted.add(n.getNotification())) System.out.println("  notification: " + title(n) + ": " + text(n));
        }
    }

    /** The texts of a view that is not on the screen, such as a toast's. */
    private static void words(View v, List<String> words) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) words.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), words);
        }
    }

    private static StatusBarNotification[] notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications();
    }

    private static String title(StatusBarNotification n) {
        return String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(StatusBarNotification n) {
        return String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the notification with that title or text: sends its intent and clears it if it cancels itself; false if none. */
    private static boolean openNotification(String key) throws Exception {
        for (StatusBarNotification n : notifications()) {
            if (!key.equals(title(n)) && !key.equals(text(n))) continue;
            n.getNotification().contentIntent.send();
            if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(n.getTag(), n.getId());
            }
            return true;
        }
        return false;
    }

    /**
     * Prints the visible texts under v, each with its view id (or its nearest parent's); a web view's too, drawn
     * blank here, also inside a wrapper that its 0 size leaves with no area.
     */
    private static void texts(View v, String parentId) {
        if (!v.isShown() || v.getAlpha() == 0 || !(v instanceof WebView
                || v instanceof ViewGroup && (v.getWidth() == 0 || v.getHeight() == 0) || v.getGlobalVisibleRect(new Rect()))) return;
        String id = idName(v) != null ? idName(v) : parentId;
        String text = null;
        if (v instanceof EditText) {
            EditText field = (EditText) v;
            text = field.getText().length() > 0 || field.getHint() == null ? "\"" + field.getText() + "\"" : "(" + field.getHint() + ")";
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text = ((TextView) v).getText().toString();
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getSelectedItem() != null) {
            text = "<" + ((AdapterView<?>) v).getSelectedItem() + ">";
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            text = "[" + v.getContentDescription() + "]";
        } else if (v instanceof WebView) {
            text = webText((WebView) v);
        }
        if (text != null) System.out.println("  " + id + ": " + text.replace('\n', ' '));
        if (v instanceof ViewGroup && (!(v instanceof AdapterView) || v instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id);
        }
    }

    /** A web view's content as text: the HTML it was given, tags stripped, else the URL it loads. */
    private static String webText(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
        if (html == null) return shadow.getLastLoadedUrl();
        String text = Html.fromHtml(html.replaceAll("(?is)<(style|script)\\b.*?</\\1>", ""), Html.FROM_HTML_MODE_COMPACT).toString();
        text = text.replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
        return text.isEmpty() ? null : text;
    }
}
