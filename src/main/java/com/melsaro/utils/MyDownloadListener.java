/*
 * Acts as a WebView download listener: each download gets its own thread, which copies the
 * response body to the target file in 8 KB chunks and then posts the outcome back through the
 * activity. The listener is called once per download, and always on the main thread.
 */
package com.melsaro.utils;

import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.melsaro.Interface_list.DownloadImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads a file into the public Downloads folder, under the name the URL (or its
 * content disposition) gives, and hands the saved file's path to the listener on the main thread;
 * "" when the download failed.
 */
public class MyDownloadListener implements DownloadListener {

    FragmentActivity activity;
    DownloadImageListener listener;

    public MyDownloadListener(FragmentActivity activity, DownloadImageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name is worked out on the calling thread before the worker starts; FileOutputStream
        // overwrites any existing file of that name.
        File file = new File(folder, URLUtil.guessFileName(url, contentDisposition, mimetype));
        new Thread(() -> {
            String path = "";
            try {
                folder.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Passes the WebView's user agent on, so the server sees the same client as the
                // page.
                if (userAgent != null && !userAgent.isEmpty()) connection.setRequestProperty("User-Agent", userAgent);
                // Closing both streams here means the file is complete on disk before its path is
                // taken.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
                // Reached only when no exception was thrown, so the listener never gets the path
                // of a cut-off download.
                path = file.getPath();
            } catch (Exception e) {
                Timber.e(e);
                // Removes whatever was written; path stays "" for the listener.
                file.delete();
            }
            // Copied to an effectively final local so the lambda can capture it.
            String result = path;
            activity.runOnUiThread(() -> listener.onSuccessDownloaded(result));
        }).start();
    }
}
