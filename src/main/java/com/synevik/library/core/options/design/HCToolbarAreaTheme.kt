/*
 * Holds the toolbar's look as one immutable object built through its Builder, whose setters each
 * store one value and return the Builder. build() hands the Builder to the private constructor,
 * which copies every value once.
 */
package com.synevik.library.core.options.design

/**
 * The toolbar's look. Colours and drawables are resource ids.
 */
class HCToolbarAreaTheme private constructor(builder: Builder) {
    val backgroundColor: Int = builder.backgroundColor
    val statusBarColor: Int = builder.statusBarColor
    val outlineColor: Int = builder.outlineColor
    val backButtonDrawableRes: Int = builder.backButtonDrawableRes
    val closeButtonDrawableRes: Int = builder.closeButtonDrawableRes
    val agentsTextColor: Int = builder.agentsTextColor
    /**
     * True unless setStatusBarLight(false) was called, unlike the Int values, which default to 0.
     */
    val statusBarLight: Boolean = builder.statusBarLight
    /**
     * Null unless setAvatarTheme was called; that setter takes a non-null theme, so a Builder
     * cannot clear it once set.
     */
    val avatarTheme: HCAvatarTheme? = builder.avatarTheme

    /**
     * Properties here are readable from outside but private to set, so the setters are the only
     * way to change them.
     */
    class Builder {
        var backgroundColor: Int = 0
            private set
        var statusBarColor: Int = 0
            private set
        var outlineColor: Int = 0
            private set
        var backButtonDrawableRes: Int = 0
            private set
        var closeButtonDrawableRes: Int = 0
            private set
        var agentsTextColor: Int = 0
            private set
        var statusBarLight: Boolean = true
            private set
        var avatarTheme: HCAvatarTheme? = null
            private set

        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setStatusBarColor(value: Int) = apply { statusBarColor = value }
        fun setOutlineColor(value: Int) = apply { outlineColor = value }
        fun setBackButtonDrawableRes(value: Int) = apply { backButtonDrawableRes = value }
        fun setCloseButtonDrawableRes(value: Int) = apply { closeButtonDrawableRes = value }
        fun setAgentsTextColor(value: Int) = apply { agentsTextColor = value }
        fun setStatusBarLight(value: Boolean) = apply { statusBarLight = value }
        fun setAvatarTheme(value: HCAvatarTheme) = apply { avatarTheme = value }

        fun build() = HCToolbarAreaTheme(this)
    }
}
