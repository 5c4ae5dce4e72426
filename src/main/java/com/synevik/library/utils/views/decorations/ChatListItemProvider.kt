package com.synevik.library.utils.views.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.chatlist.ui.ChatListAdapter

/**
 * Room before the first chat and after the last, each when asked for, so the list's ends are not
 * flush with the screen's.
 */
internal class ChatListItemProvider(
    private val adapter: ChatListAdapter,
    private val spaceAtTop: Boolean,
    private val spaceAtBottom: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = (parent.resources.displayMetrics.density * 8).toInt()
        if (spaceAtTop && position == 0) outRect.top = space
        if (spaceAtBottom && position == adapter.itemCount - 1) outRect.bottom = space
    }
}
