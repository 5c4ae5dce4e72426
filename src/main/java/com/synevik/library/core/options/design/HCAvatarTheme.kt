package com.synevik.library.core.options.design

/**
 * The avatars' look: the placeholder drawn where an avatar has no picture. The customer's own
 * messages show no avatar.
 */
class HCAvatarTheme private constructor(builder: Builder) {
    val avatarPlaceholderBackgroundColor: Int? = builder.avatarPlaceholderBackgroundColor
    val avatarPlaceholderTextColor: Int? = builder.avatarPlaceholderTextColor

    fun isCustomerAvatarVisible(): Boolean = false

    class Builder {
        var avatarPlaceholderBackgroundColor: Int? = null
            private set
        var avatarPlaceholderTextColor: Int? = null
            private set

        fun setPlaceholderBackgroundColor(value: Int) = apply { avatarPlaceholderBackgroundColor = value }
        fun setPlaceholderTextColor(value: Int) = apply { avatarPlaceholderTextColor = value }

        fun build() = HCAvatarTheme(this)
    }
}
