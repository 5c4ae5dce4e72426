/*
 * Shows Coil load results in an ImageView and resizes the view to a fixed maximum width, with a
 * height that follows each drawable's aspect ratio. Every request callback goes through
 * applyDrawable, which sizes the view, swaps the drawable and then syncs animation. Lifecycle
 * callbacks flip the started flag, so animated drawables run only between onStart and onStop.
 */
package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coil.api.clear
import coil.drawable.CrossfadeDrawable
import coil.target.PoolableViewTarget
import coil.transition.TransitionTarget
import com.synevik.library.R
import com.synevik.library.extensions.DimensionUtils
import com.synevik.library.extensions.ImageLoader2

class ResizeTarget(
    private val imageView: ImageView
) : PoolableViewTarget<ImageView>, TransitionTarget<ImageView>, DefaultLifecycleObserver {

    override val view: ImageView
        get() = imageView

    override val drawable: Drawable?
        get() = view.drawable

    override fun onStart(placeholder: Drawable?) = applyDrawable(placeholder)

    override fun onSuccess(result: Drawable) = applyDrawable(result)

    override fun onError(error: Drawable?) = applyDrawable(error)

    override fun onClear() = applyDrawable(null)

    /**
     * Shared by the lifecycle callbacks and updateAnimation; a drawable set before the first
     * onStart stays stopped.
     */
    private var started = false

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    /**
     * Cancels any pending request on the view before clearing the image.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        view.clear()
        applyDrawable(null)
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    private fun applyDrawable(drawable: Drawable?) {
        // A null drawable leaves the view's last size as it is and only clears the image.
        if (drawable != null) {
            val context = view.context

            val maxWidth =
                DimensionUtils.getDimensionPx(context, R.dimen.hc_max_message_elements_wight)
            var width = 1f
            var height = 1f

            // For a crossfade, the size of the incoming end drawable is used; a missing end
            // drawable falls back to 1x1.
            if (drawable is CrossfadeDrawable) {
                drawable.end.let {
                    width = it?.intrinsicWidth?.toFloat() ?: 1f
                    height = it?.intrinsicHeight?.toFloat() ?: 1f
                }
            } else if (drawable is BitmapDrawable) {
                width = drawable.intrinsicWidth.toFloat()
                height = drawable.intrinsicHeight.toFloat()
            } else if (drawable is ColorDrawable) {
                // A ColorDrawable reports -1 as its intrinsic size, so its bounds are used
                // instead.
                width = drawable.bounds.right.toFloat()
                height = drawable.bounds.bottom.toFloat()
            } else {
                width = drawable.intrinsicWidth.toFloat()
                height = drawable.intrinsicHeight.toFloat()
            }

            val ratioHeightSize =
                ImageLoader2.getProportionalHeight(width, height, maxWidth)

            val layoutParams = view.layoutParams
            layoutParams?.height = ratioHeightSize
            // The width is always the maximum width, so only the height varies with the drawable.
            layoutParams?.width = maxWidth
            view.layoutParams = layoutParams
        }

        // The outgoing drawable's animation is stopped before it is replaced.
        val animatable = view.drawable as? Animatable
        animatable?.stop()

        view.setImageDrawable(drawable)
        updateAnimation()
    }

    private fun updateAnimation() {
        (view.drawable as? Animatable)?.let { animatable ->
            if (started) animatable.start() else animatable.stop()
        }
    }
}
