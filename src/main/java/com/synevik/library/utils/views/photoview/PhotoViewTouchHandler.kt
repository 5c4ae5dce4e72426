/*
 * Turns raw touch events into drag, pinch-scale and fling callbacks on the listener. Each event
 * goes first to the ScaleGestureDetector, which reports pinch factors and focus points, and then
 * to handleTouch, which follows one active pointer for drags and flings. State kept between events
 * includes the tracked pointer id and index, the last position, the dragging flag and a
 * VelocityTracker. The tracker exists only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so
 * each gesture must start with a down event.
 */
package com.synevik.library.utils.views.photoview

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.sqrt

internal class PhotoViewTouchHandler(context: Context, private val listener: PhotoViewListener) {

    private val minFlingVelocity: Float
    private val touchSlop: Float
    /**
     * Obtained on ACTION_DOWN and recycled and set to null on UP or CANCEL, so it is null between
     * gestures.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * -1 means no pointer is tracked; pointerIndex is recomputed from this id at the end of every
     * event.
     */
    private var activePointerId: Int = -1
    private var pointerIndex: Int = 0

    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * Reset to false on each ACTION_DOWN; becomes true once movement reaches touchSlop and stays
     * true for the rest of the gesture.
     */
    var dragging: Boolean = false
        private set

    val isScaling: Boolean
        get() = scaleDetector.isInProgress

    private val scaleDetector = ScaleGestureDetector(
        context,
        object : ScaleGestureDetector.OnScaleGestureListener {

            override fun onScaleBegin(detector: ScaleGestureDetector) = true

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scaleFactor = detector.scaleFactor
                // Rejects NaN or infinite factors; the listener is only called with finite values.
                if (scaleFactor.isNaN() || scaleFactor.isInfinite()) {
                    return false
                }
                listener.onScale(scaleFactor, detector.focusX, detector.focusY)
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) = Unit
        }
    )

    init {
        val configuration = ViewConfiguration.get(context)
        minFlingVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
        touchSlop = configuration.scaledTouchSlop.toFloat()
    }

    // Falls back to the primary pointer when the tracked index is not valid
    private fun getPointerX(event: MotionEvent) = try {
        event.getX(pointerIndex)
    } catch (ignore: Exception) {
        event.x
    }

    private fun getPointerY(event: MotionEvent) = try {
        event.getY(pointerIndex)
    } catch (ignore: Exception) {
        event.y
    }

    /**
     * An IllegalArgumentException from pointer lookups is swallowed, and the event is still
     * reported as consumed.
     */
    fun onTouchEvent(ev: MotionEvent) = try {
        scaleDetector.onTouchEvent(ev)
        handleTouch(ev)
    } catch (e: IllegalArgumentException) {
        true
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                lastX = getPointerX(event)
                lastY = getPointerY(event)
                dragging = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex: Int = getActionPointerIndex(event.action)
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers, and the last position is reset to that pointer so the next move
                    // does not jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastX = event.getX(newPointerIndex)
                    lastY = event.getY(newPointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = getPointerX(event)
                val y = getPointerY(event)
                var dx = x - lastX
                var dy = y - lastY

                if (!dragging) {
                    // Distance is measured from the last saved position, e.g. dx=3, dy=4 gives 5;
                    // with a slop of 8 that is not yet a drag, and since lastX/lastY stay put,
                    // later moves keep measuring from the down point.
                    dragging = sqrt((dx * dx + dy * dy).toDouble()) >= touchSlop
                }
                // The saved position only advances while dragging, so once dragging starts each
                // onDrag gets the delta since the previous move.
                if (dragging) {
                    listener.onDrag(dx, dy)
                    lastX = x
                    lastY = y
                    velocityTracker?.addMovement(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = -1
                if (dragging && velocityTracker != null) {
                    lastX = getPointerX(event)
                    lastY = getPointerY(event)

                    velocityTracker?.addMovement(event)
                    // Units of 1000 give velocities in pixels per second.
                    velocityTracker?.computeCurrentVelocity(1000)

                    // Both velocities are negated before they reach onFling.
                    val vX = -(velocityTracker?.xVelocity ?: 0f)
                    val vY = -(velocityTracker?.yVelocity ?: 0f)

                    // A fling needs only the faster axis to reach the minimum, e.g. vX=-300 and
                    // vY=50 with a minimum of 100 gives 300 >= 100.
                    if (abs(vX).coerceAtLeast(abs(vY)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, vX, vY)
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker?.recycle()
                    velocityTracker = null
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                if (velocityTracker != null) {
                    velocityTracker?.recycle()
                    velocityTracker = null
                }
            }
        }

        // After UP or CANCEL the id is -1, so the index of pointer id 0 is looked up instead.
        pointerIndex = event.findPointerIndex(if (activePointerId != -1) activePointerId else 0)
        return true
    }

    private fun getActionPointerIndex(action: Int): Int {
        // Kotlin evaluates this left to right as (action and mask) shr shift, e.g. 0x0106 and
        // 0xff00 = 0x0100, shifted by 8 gives index 1.
        return action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
    }
}
