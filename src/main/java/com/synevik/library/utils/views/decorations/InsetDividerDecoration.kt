/*
 * Draws the divider after each laid-out child except the last one in the list's children: below it
 * in a vertical list or right of it in a horizontal one. The divider spans the list minus its
 * padding and the two insets.
 */
package com.synevik.library.utils.views.decorations

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider below each row but the last (or right of each column), inset from its start and end.
 */
internal class InsetDividerDecoration(
    private val divider: Drawable,
    private val startInset: Int,
    private val endInset: Int,
    color: Int?
) : RecyclerView.ItemDecoration() {

    /**
     * Vertical until setOrientation is called.
     */
    private var orientation = RecyclerView.VERTICAL

    init {
        // SRC_IN paints the divider's shape in that one colour; with null, its own colours stay.
        color?.let { divider.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A drawable with no intrinsic size (-1) is still drawn 1 px thick.
        val size = maxOf(if (orientation == RecyclerView.VERTICAL) divider.intrinsicHeight else divider.intrinsicWidth, 1)
        for (index in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(index)
            if (orientation == RecyclerView.VERTICAL) {
                divider.setBounds(parent.paddingLeft + startInset, child.bottom, parent.width - parent.paddingRight - endInset, child.bottom + size)
            } else {
                divider.setBounds(child.right, parent.paddingTop + startInset, child.right + size, parent.height - parent.paddingBottom - endInset)
            }
            divider.draw(canvas)
        }
    }
}
