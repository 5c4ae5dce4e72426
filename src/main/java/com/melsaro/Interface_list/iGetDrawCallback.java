/*
 * Callback receiving a page number with the Bitmap drawn for that page.
 */
package com.melsaro.Interface_list;

import android.graphics.Bitmap;

public interface iGetDrawCallback {
    void getDrawCallback(int pageNumber, Bitmap drawBitmap);
}
