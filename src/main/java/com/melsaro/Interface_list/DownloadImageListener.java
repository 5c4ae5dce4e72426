/*
 * Callback receiving the path string of a successfully downloaded image.
 */
package com.melsaro.Interface_list;

public interface DownloadImageListener {
    void onSuccessDownloaded(String path);
}
