package com.synevik.library.image2

import android.graphics.Bitmap

/**
 * A view that shows pictures; config is the bitmap format it asks for, null for the loader's own.
 */
internal interface BitmapTransformer {
    val config: Bitmap.Config?
        get() = null
}
