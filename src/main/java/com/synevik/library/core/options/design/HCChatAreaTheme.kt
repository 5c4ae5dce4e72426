/*
 * Holds the chat area's colours and related settings as one immutable object, filled through its
 * Builder. A host chains the Builder's setters, each of which stores one value and returns the
 * same Builder, then calls build(), which hands the Builder to the private constructor. The
 * constructor copies every value into a read-only property once. Setters called after build() do
 * not change a theme already built, and the same Builder can be built again to get a new theme
 * from its current values.
 */
package com.synevik.library.core.options.design

/**
 * The chat area's look: bubbles, links, files, code, quotes and the scroll-down button. Colours are resource ids.
 */
class HCChatAreaTheme private constructor(builder: Builder) {
    /**
     * Null unless setAvatarTheme was called, while the Int properties fall back to 0 instead.
     */
    val avatarTheme: HCAvatarTheme? = builder.avatarTheme
    val backgroundColor: Int = builder.backgroundColor
    val systemMessageColor: Int = builder.systemMessageColor
    val timeTextColor: Int = builder.timeTextColor
    val incomingBubbleColor: Int = builder.incomingBubbleColor
    val outcomingBubbleColor: Int = builder.outcomingBubbleColor
    val incomingBubbleTextColor: Int = builder.incomingBubbleTextColor
    val outcomingBubbleTextColor: Int = builder.outcomingBubbleTextColor
    val incomingBubbleLinkColor: Int = builder.incomingBubbleLinkColor
    val outcomingBubbleLinkColor: Int = builder.outcomingBubbleLinkColor
    val incomingFileIconBackgroundColor: Int = builder.incomingFileIconBackgroundColor
    val outcomingFileIconBackgroundColor: Int = builder.outcomingFileIconBackgroundColor
    val incomingFileTextColor: Int = builder.incomingFileTextColor
    val outcomingFileTextColor: Int = builder.outcomingFileTextColor
    val authorNameColor: Int = builder.authorNameColor
    val progressViewsColor: Int = builder.progressViewsColor
    val fabDownBackgroundColor: Int = builder.fabDownBackgroundColor
    val fabIconRes: Int = builder.fabIconRes
    /**
     * Incoming and outcoming values come in pairs, and each side has its own setter, so setting
     * one side leaves the other at its default.
     */
    val incomingMarkdownCodeTextColor: Int = builder.incomingMarkdownCodeTextColor
    val outcomingMarkdownCodeTextColor: Int = builder.outcomingMarkdownCodeTextColor
    val incomingMarkdownCodeBackgroundColor: Int = builder.incomingMarkdownCodeBackgroundColor
    val outcomingMarkdownCodeBackgroundColor: Int = builder.outcomingMarkdownCodeBackgroundColor
    val incomingBlockQuoteColor: Int = builder.incomingBlockQuoteColor
    val outcomingBlockQuoteColor: Int = builder.outcomingBlockQuoteColor
    val additionalMessagesBackgroundColor: Int = builder.additionalMessagesBackgroundColor
    /**
     * LIGHT unless setBrandingType chose otherwise.
     */
    val branding: Branding = builder.branding

    /**
     * Only these two values exist, so code that switches on branding has just LIGHT and DARK to
     * cover.
     */
    enum class Branding {
        LIGHT, DARK
    }

    /**
     * Each property can be read from outside but written only through its setter, since the
     * setters are private. The defaults are 0 for every Int, null for avatarTheme and LIGHT for
     * branding, so a build() with no setters called yields a theme whose Int values are all 0.
     */
    class Builder {
        var avatarTheme: HCAvatarTheme? = null
            private set
        var backgroundColor: Int = 0
            private set
        var systemMessageColor: Int = 0
            private set
        var timeTextColor: Int = 0
            private set
        var incomingBubbleColor: Int = 0
            private set
        var outcomingBubbleColor: Int = 0
            private set
        var incomingBubbleTextColor: Int = 0
            private set
        var outcomingBubbleTextColor: Int = 0
            private set
        var incomingBubbleLinkColor: Int = 0
            private set
        var outcomingBubbleLinkColor: Int = 0
            private set
        var incomingFileIconBackgroundColor: Int = 0
            private set
        var outcomingFileIconBackgroundColor: Int = 0
            private set
        var incomingFileTextColor: Int = 0
            private set
        var outcomingFileTextColor: Int = 0
            private set
        var authorNameColor: Int = 0
            private set
        var progressViewsColor: Int = 0
            private set
        var fabDownBackgroundColor: Int = 0
            private set
        var fabIconRes: Int = 0
            private set
        var incomingMarkdownCodeTextColor: Int = 0
            private set
        var outcomingMarkdownCodeTextColor: Int = 0
            private set
        var incomingMarkdownCodeBackgroundColor: Int = 0
            private set
        var outcomingMarkdownCodeBackgroundColor: Int = 0
            private set
        var incomingBlockQuoteColor: Int = 0
            private set
        var outcomingBlockQuoteColor: Int = 0
            private set
        var additionalMessagesBackgroundColor: Int = 0
            private set
        var branding: Branding = Branding.LIGHT
            private set

        /**
         * Takes a non-null theme, so once set, the avatar theme cannot be cleared on this Builder;
         * a fresh Builder is needed for a theme with no avatar theme.
         */
        fun setAvatarTheme(value: HCAvatarTheme) = apply { avatarTheme = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setSystemMessageColor(value: Int) = apply { systemMessageColor = value }
        fun setTimeTextColor(value: Int) = apply { timeTextColor = value }
        fun setIncomingBubbleColor(value: Int) = apply { incomingBubbleColor = value }
        fun setOutcomingBubbleColor(value: Int) = apply { outcomingBubbleColor = value }
        fun setIncomingBubbleTextColor(value: Int) = apply { incomingBubbleTextColor = value }
        fun setOutcomingBubbleTextColor(value: Int) = apply { outcomingBubbleTextColor = value }
        fun setIncomingBubbleLinkColor(value: Int) = apply { incomingBubbleLinkColor = value }
        fun setOutcomingBubbleLinkColor(value: Int) = apply { outcomingBubbleLinkColor = value }
        fun setIncomingFileIconBackgroundColor(value: Int) = apply { incomingFileIconBackgroundColor = value }
        fun setOutcomingFileIconBackgroundColor(value: Int) = apply { outcomingFileIconBackgroundColor = value }
        fun setIncomingFileTextColor(value: Int) = apply { incomingFileTextColor = value }
        fun setOutcomingFileTextColor(value: Int) = apply { outcomingFileTextColor = value }
        fun setAuthorNameColor(value: Int) = apply { authorNameColor = value }
        fun setProgressViewsColor(value: Int) = apply { progressViewsColor = value }
        fun setFabDownBackgroundColor(value: Int) = apply { fabDownBackgroundColor = value }
        fun setFabIconRes(value: Int) = apply { fabIconRes = value }
        /**
         * From here to setOutcomingCodeBackgroundColor, the setter names leave out the word
         * Markdown but write the Markdown-named properties; for example, setIncomingCodeTextColor
         * fills incomingMarkdownCodeTextColor.
         */
        fun setIncomingCodeTextColor(value: Int) = apply { incomingMarkdownCodeTextColor = value }
        fun setOutcomingCodeTextColor(value: Int) = apply { outcomingMarkdownCodeTextColor = value }
        fun setIncomingCodeBackgroundColor(value: Int) = apply { incomingMarkdownCodeBackgroundColor = value }
        fun setOutcomingCodeBackgroundColor(value: Int) = apply { outcomingMarkdownCodeBackgroundColor = value }
        fun setIncomingBlockQuoteColor(value: Int) = apply { incomingBlockQuoteColor = value }
        fun setOutcomingBlockQuoteColor(value: Int) = apply { outcomingBlockQuoteColor = value }
        fun setAdditionalMessagesBackgroundColor(value: Int) = apply { additionalMessagesBackgroundColor = value }
        /**
         * Named setBrandingType, but it writes branding.
         */
        fun setBrandingType(value: Branding) = apply { branding = value }

        /**
         * Creates a new HCChatAreaTheme on each call. Two calls give two separate objects with
         * equal values, and since the class does not override equals, those objects compare
         * unequal.
         */
        fun build() = HCChatAreaTheme(this)
    }
}
