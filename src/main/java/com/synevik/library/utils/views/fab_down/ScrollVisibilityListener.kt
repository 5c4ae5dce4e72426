/*
 * Turns RecyclerView scroll deltas into show or hide decisions for a caller-supplied action,
 * comparing an accumulated distance against scrollValue.
 */
package com.synevik.library.utils.views.fab_down

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollVisibilityListener(private val scrollValue: Float, private val action: ((Boolean) -> Unit)?) : RecyclerView.OnScrollListener() {
    private var accumulatedScroll: Float = 0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)


        // The cast throws unless the list uses a LinearLayoutManager or a subclass of it.
        val lm = recyclerView.layoutManager as LinearLayoutManager

        // While the first item is visible, the action receives false on every scroll event and the
        // total is left unchanged.
        if (lm.findFirstVisibleItemPosition() == 0) {
            action?.invoke(false)
        } else if (dy > 0) {
            // The total is not cleared on a direction change: with scrollValue 300, scrolling 200
            // down then 50 up leaves 150, and 160 more down reaches 310 and reports true.
            accumulatedScroll += dy.toFloat()

            if (accumulatedScroll > scrollValue) {
                accumulatedScroll = 0f

                action?.invoke(true)
            }
        } else {
            accumulatedScroll += dy.toFloat()

            if (accumulatedScroll < -this.scrollValue) {
                action?.invoke(false)

                accumulatedScroll = 0f
            }
        }
    }
}
