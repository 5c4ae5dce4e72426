/*
 * Callback that passes an Android Bitmap back to its implementer.
 */
package com.melsaro.Interface_list;

import android.graphics.Bitmap;

public interface GetReturnBitmap {
    void getretutnbitmap(Bitmap mBitmap);
}
