/*
 * Intercepts a gesture once a single finger moves past the touch slop along the chosen direction.
 * From then on, onTouchEvent moves the first child with the finger and reports progress. On
 * release past a quarter of the frame's length it reports the edge the swipe came from; otherwise
 * the child slides back over 200 ms and progress drops to zero. Offsets are measured from the last
 * ACTION_DOWN seen by onInterceptTouchEvent.
 */
package com.synevik.library.utils.views.swipe_back

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A frame whose content is dragged away along one direction; let go past a quarter of the frame,
 * it reports the swipe back, else it returns.
 */
internal class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class DragDirection { HORIZONTAL, VERTICAL }

    enum class DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    interface SwipeBackListener {
        /** fraction: how far (0 to 1) the content is dragged; progress: the same, signed. */
        fun onSwipeProgress(fraction: Float, progress: Float)
        fun onSwipeBack(dragEdge: DragEdge)
    }

    private var direction = DragDirection.VERTICAL
    private var listener: SwipeBackListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    fun setDragDirectMode(direction: DragDirection) {
        this.direction = direction
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener) {
        this.listener = listener
    }

    private fun offset(event: MotionEvent) =
        if (direction == DragDirection.VERTICAL) event.y - startY else event.x - startX

    /**
     * At least 1, so the fractions below never divide by zero before layout.
     */
    private fun length() = (if (direction == DragDirection.VERTICAL) height else width).coerceAtLeast(1)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                dragging = false
            }
            // Movement along the other axis never starts a drag, and neither does movement with a
            // second finger down.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && abs(offset(event)) > touchSlop) dragging = true
        }
        // Once true, later events of the gesture go to onTouchEvent instead of the children.
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0) ?: return false
        val offset = offset(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (direction == DragDirection.VERTICAL) child.translationY = offset else child.translationX = offset
                // E.g. height 800, dragged up 200: fraction 0.25, progress -0.25.
                listener?.onSwipeProgress(minOf(abs(offset) / length(), 1f), offset / length())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // length() / 4 is integer division: 800 gives 200, so a 250 px drag counts. A
                // cancel always returns the child.
                if (abs(offset) > length() / 4 && event.actionMasked == MotionEvent.ACTION_UP) {
                    listener?.onSwipeBack(
                        when {
                            // Dragging down means leaving from the top edge, and dragging right
                            // means leaving from the left edge.
                            direction == DragDirection.VERTICAL && offset > 0 -> DragEdge.TOP
                            direction == DragDirection.VERTICAL -> DragEdge.BOTTOM
                            offset > 0 -> DragEdge.LEFT
                            else -> DragEdge.RIGHT
                        }
                    )
                } else {
                    child.animate().translationX(0f).translationY(0f).setDuration(200)
                    listener?.onSwipeProgress(0f, 0f)
                }
                dragging = false
            }
        }
        return true
    }
}
