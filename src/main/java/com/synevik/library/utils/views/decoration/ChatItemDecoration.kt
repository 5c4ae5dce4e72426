/*
 * Asks the provider, per adapter position, for the gap above the row (top offset) and the gap
 * below it (bottom offset).
 */
package com.synevik.library.utils.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each row, as the provider gives it for the row's position.
 */
internal class ChatItemDecoration(private val provider: ChatListItemProvider) : RecyclerView.ItemDecoration() {

    interface ChatListItemProvider {
        fun getSpacingBefore(position: Int): Int
        fun getSpacing(position: Int): Int
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = provider.getSpacingBefore(position)
        outRect.bottom = provider.getSpacing(position)
    }
}
