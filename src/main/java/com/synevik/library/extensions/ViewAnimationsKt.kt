package com.synevik.library.extensions

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Expand view by animating its [View.getHeight]
 *
 * Compared to setting [View.VISIBLE] directly this method will expand the view smoothly
 *
 * @param duration set to 200 ms by default
 * @param useCurrentHeight pass `true` value to animate back to [View.getHeight] other then [WRAP_CONTENT]
 */
fun View.expand(duration: Long = 200L, useCurrentHeight: Boolean = false): Animation {
    val height = if (useCurrentHeight) this.height else WRAP_CONTENT
    measure(MATCH_PARENT, height)
    val targetHeight = measuredHeight

    // The height is zeroed before the view becomes visible, so it doesn't flash at full size.
    layoutParams.height = 0
    visibility = View.VISIBLE

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The last frame restores the requested height (WRAP_CONTENT or the old height) rather
            // than pixels, so the view can still resize afterwards.
            layoutParams.height = if (interpolatedTime == 1f)
                height else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds() = true
    }

    // Duration is 1 ms per dp of height, capped at duration: 300 px at density 2 gives 150 ms, and
    // 900 px gives 200 ms.
    val expectedDuration = (targetHeight / context.resources.displayMetrics.density).toLong()
    animation.duration = if (expectedDuration <= duration) expectedDuration else duration

    startAnimation(animation)

    return animation
}

/**
 * Collapse view by animating its [View.getHeight] to 0
 *
 * Compared to setting [View.GONE] directly this method will collapse the view smoothly
 *
 * @param duration set to 200 ms by default
 * @param onAnimationEnd callback to be called when animation is finished
 */
fun View.collapse(
    duration: Long = 200L,
    onAnimationEnd: (() -> Unit) = {}
) {
    val targetHeight = measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The final frame hides the view instead of setting height 0; expand zeroes the height
            // again before showing it.
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                layoutParams.height = targetHeight - (targetHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds() = true
    }

    val expectedDuration = (targetHeight / context.resources.displayMetrics.density).toLong()
    animation.duration = if (expectedDuration <= duration) expectedDuration else duration
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) = Unit
        override fun onAnimationStart(animation: Animation) = Unit

        override fun onAnimationEnd(animation: Animation) {
            onAnimationEnd.invoke()
        }
    })
    startAnimation(animation)
}
