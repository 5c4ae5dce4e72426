package com.synevik.library.core.options.design

/**
 * The notifications' look: the avatar, and the accent colour (a colour, not a resource id).
 */
class HCNotificationsTheme private constructor(builder: Builder) {
    val avatarTheme: HCAvatarTheme? = builder.avatarTheme
    val color: Int? = builder.color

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
