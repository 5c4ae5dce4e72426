/*
 * Every touch goes to the handler, which reports gestures back through the listener methods.
 * Scaling multiplies a running scale kept between 1 and 4. The view uses a matrix it owns while
 * zoomed and switches back to fit-center at 1. Drags move the picture only while zoomed, and
 * flings do nothing.
 */
package com.synevik.library.utils.views.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The gestures that [PhotoViewTouchHandler] reports.
 */
internal interface PhotoViewListener {
    fun onDrag(dx: Float, dy: Float)
    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float)
}

/**
 * A picture that pinches to zoom (1x to 4x) and pans while zoomed; a tap is a click.
 */
internal class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), PhotoViewListener {

    private val touchHandler = PhotoViewTouchHandler(context, this)
    private val zoom = Matrix()
    private var scale = 1f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchHandler.onTouchEvent(event)
        // A lifting finger counts as a click only when the handler's dragging and isScaling are
        // both false.
        if (event.actionMasked == MotionEvent.ACTION_UP && !touchHandler.dragging && !touchHandler.isScaling) {
            performClick()
        }
        return true
    }

    override fun onDrag(dx: Float, dy: Float) {
        if (scale > 1f) {
            zoom.postTranslate(dx, dy)
            imageMatrix = zoom
        }
    }

    override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) = Unit

    override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
        val next = (scale * scaleFactor).coerceIn(1f, 4f)
        if (next == 1f) {
            zoom.reset()
            scaleType = ScaleType.FIT_CENTER
        } else {
            if (scaleType != ScaleType.MATRIX) {
                // Starting from the fit-center matrix keeps the picture where it was at the moment
                // zooming begins.
                zoom.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            // Applies only the change: at scale 3 with factor 2, next is clamped to 4 and the
            // post-scale is 4/3 about the focus.
            zoom.postScale(next / scale, next / scale, focusX, focusY)
            imageMatrix = zoom
        }
        scale = next
    }
}
