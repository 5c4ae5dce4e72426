/*
 * Maps a MessageType to the layout resource to inflate, either for the message content or for the
 * surrounding bubble. Each when block tests type flags in a fixed order and stops at the first
 * match. A type that sets several flags therefore gets the earliest matching layout, and anything
 * unmatched falls back to the system message layout. The bubble choice also depends on the hc_ltr
 * boolean resource.
 */
package com.synevik.library.chat.ui.conversation.message.layout

import android.content.Context
import androidx.annotation.LayoutRes
import com.synevik.library.R
import com.synevik.library.chat.menu.MessageType

internal class MessageLayoutResolver(
    context: Context
) {

    /**
     * The value is read once at construction, so the resolver keeps the layout direction of the
     * context it was created with.
     */
    private val isLtr = context.resources.getBoolean(R.bool.hc_ltr)

    @LayoutRes
    fun getMessageLayout(
        type: MessageType
    ): Int {
        return when {
            type.isLoadingType -> R.layout.item_hc_progress
            type.isTextType -> R.layout.layout_hc_msg_text
            type.isFileType -> R.layout.layout_hc_msg_file
            type.isImageType -> R.layout.layout_hc_msg_image
            type.isVideoType -> R.layout.layout_hc_msg_video
            type.isKbType -> R.layout.layout_hc_msg_kb
            else -> R.layout.item_hc_msg_system
        }
    }

    @LayoutRes
    fun getSideLayout(
        type: MessageType
    ): Int {
        return when {
            type.isLoadingType -> R.layout.item_hc_progress
            // Agent messages are treated as outgoing here. In LTR an agent message gets
            // item_hc_msg_othr and a customer message gets item_hc_msg_me, and RTL swaps the two.
            type.isAgentType -> getBubbleLayout(true)
            type.isCustomerType -> getBubbleLayout(false)
            else -> R.layout.item_hc_msg_system
        }
    }

    // The bubble sides are swapped depending on the layout direction
    @LayoutRes
    fun getBubbleLayout(
        isOutcoming: Boolean
    ): Int {
        return if (isOutcoming) {
            if (isLtr) {
                R.layout.item_hc_msg_othr
            } else {
                R.layout.item_hc_msg_me
            }
        } else {
            if (isLtr) {
                R.layout.item_hc_msg_me
            } else {
                R.layout.item_hc_msg_othr
            }
        }
    }
}
