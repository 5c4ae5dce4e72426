/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: the real view decodes GIFs
 * with a native library that loads only on a device, and setting an image on it fails on a JVM.
 * This one is a plain ImageView, which shows a GIF's first frame as a still image.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
