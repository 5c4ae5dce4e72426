/*
 * Clips its children to a rounded rectangle whose four corners take either the large or the small
 * radius. setCornersRounded fills the radii array and asks for a redraw, and dispatchDraw rebuilds
 * the clip path at the current size on every draw.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.synevik.library.extensions.convertDpToPixel

/**
 * A frame whose corners are each rounded or square (a message bubble's corners within its group).
 */
internal class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radius = context.convertDpToPixel(16).toFloat()
    private val small = context.convertDpToPixel(4).toFloat()
    /**
     * Every corner starts at the large radius until setCornersRounded is called.
     */
    private val radii = FloatArray(8) { radius }
    private val path = Path()

    fun setCornersRounded(topStart: Boolean, topEnd: Boolean, bottomStart: Boolean, bottomEnd: Boolean) {
        // addRoundRect reads radii as x,y pairs clockwise from the top-left, hence bottomEnd
        // before bottomStart; e.g. topEnd false sets indices 2 and 3 to small.
        listOf(topStart, topEnd, bottomEnd, bottomStart).forEachIndexed { corner, rounded ->
            radii[corner * 2] = if (rounded) radius else small
            radii[corner * 2 + 1] = if (rounded) radius else small
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
