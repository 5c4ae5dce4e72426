package com.melsaro;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.melsaro.webservice.AppController;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The app's application, started as Android starts it: the manifest's content providers first
 * (Robolectric leaves them out), then AppController.onCreate. Its request queue sends a URL as
 * Android's HttpURLConnection does, which escapes what a URL cannot hold (e.g. a space in a query
 * value) where the JVM's would send it as it stands. When a test ends, its requests still on the
 * way are dropped, so that no answer reaches the next test's screens.
 */
public class TestAppController extends AppController {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Each test has its own storage folders, while FileProvider keeps the folders it first
        // read for the run: it reads them again for this test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private RequestQueue queue;
    private final AtomicInteger pending = new AtomicInteger();
    /** Sees each request's URL on the network's thread before it is sent. */
    private volatile Consumer<String> sending = url -> { };

    /** The app's requests queued and not yet finished. */
    public static int pendingRequests() {
        return ((TestAppController) AppController.getInstance()).pending.get();
    }

    @Override
    public synchronized RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(this, new HurlStack(url -> {
                sending.accept(url);
                StringBuilder sent = new StringBuilder();
                for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
                    int c = b & 0xff;
                    sent.append(c <= ' ' || c >= 0x7f || "\"<>^`{}|\\".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
                }
                return sent.toString();
            }));
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
            });
        }
        return queue;
    }

    /**
     * Holds the app's requests whose URL holds the text before they are sent; the returned runnable
     * lets them go and returns once an answer waits on the main looper.
     */
    public static Runnable hold(String url) {
        TestAppController app = (TestAppController) AppController.getInstance();
        CountDownLatch go = new CountDownLatch(1), answered = new CountDownLatch(1);
        RequestQueue.RequestEventListener answer = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains(url)) answered.countDown();
        };
        app.getRequestQueue().addRequestEventListener(answer);
        app.sending = sent -> {
            if (sent.contains(url)) await(go);
        };
        return () -> {
            go.countDown();
            await(answered);
            app.getRequestQueue().removeRequestEventListener(answer);
        };
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    @Override
    public void onTerminate() {
        getRequestQueue().cancelAll(request -> true);
        getRequestQueue().stop();
        super.onTerminate();
    }
}
