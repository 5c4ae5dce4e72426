package com.melsaro.utils;

import android.app.Activity;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Keeps copies of the images of the course-book pages in the app's files (folder "Images", named
 * by the URL's last segment), so a page shows them offline.
 */
public class DownloadImage {

    private final File folder;

    public DownloadImage(Activity activity) {
        folder = new File(activity.getFilesDir(), "Images");
    }

    /**
     * The image as a data URI, which a page loaded from a string can show, when a copy is kept.
     * Otherwise "" (the page keeps the remote URL), and a copy is fetched in the background for
     * the next time.
     */
    public String DownloadImage(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(folder, name);
        if (file.length() > 0) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int count = in.read(bytes, read, bytes.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                String type = URLConnection.guessContentTypeFromName(name);
                return "data:" + (type != null ? type : "image/png") + ";base64," + Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new Thread(() -> fetch(url, file)).start();
        return "";
    }

    /**
     * Written to a temporary file first, so a broken download never counts as a copy.
     */
    private void fetch(String url, File file) {
        File part = new File(folder, file.getName() + "." + Thread.currentThread().getId() + ".part");
        folder.mkdirs();
        try (InputStream in = new BufferedInputStream(new URL(url).openStream());
             OutputStream out = new FileOutputStream(part)) {
            byte[] data = new byte[8192];
            int count;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return;
        }
        part.renameTo(file);
    }
}
