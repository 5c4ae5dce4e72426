/*
 * Holds a loading indicator row whose colour is set once from the theme's progressViewsColor when
 * the holder is created. There is no bind step, so the tint stays the same each time the holder is
 * reused.
 */
package com.synevik.library.chat.message.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.getColorRes
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

internal class ProgressHolder(view: View, chatAreaTheme: HCChatAreaTheme) :
    RecyclerView.ViewHolder(view) {

    init {
        val progressViewsColor = chatAreaTheme.progressViewsColor

        itemView.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator)
            .apply {
                setIndicatorColor(progressViewsColor.getColorRes(itemView))
            }
    }
}
