package com.synevik.library.core.options.design

import com.synevik.library.R

/**
 * The notifications' look: the avatar, the accent colour (a colour, not a resource id), the small
 * icon, and the title shown instead of the sender's name (none by default).
 */
class HCNotificationsTheme private constructor(builder: Builder) {
    val avatarTheme: HCAvatarTheme? = builder.avatarTheme
    val color: Int? = builder.color
    val channelTitleRes: Int? = null
    val channelTitle: String? = null
    val smallIcon: Int = R.drawable.ic_hc_notification

    class Builder {
        var avatarTheme: HCAvatarTheme? = null
            private set
        var color: Int? = null
            private set

        fun setAvatarTheme(value: HCAvatarTheme) = apply { avatarTheme = value }
        fun setColor(value: Int) = apply { color = value }

        fun build() = HCNotificationsTheme(this)
    }
}
