/*
 * Stand-in for the file helper of the waveview library: deletes a recording's file.
 */
package com.shuyu.waveview;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
