/*
 * Holds the message bar's settings as one immutable object built through its Builder. Each setter
 * stores one value and returns the same Builder, and build() hands the Builder to the private
 * constructor, which copies every value once, so later setter calls leave built themes unchanged.
 */
package com.synevik.library.core.options.design

/**
 * The message bar's look: the input field, the send and attach buttons, and the message menu. Colours and drawables are resource ids.
 */
class HCMessageAreaTheme private constructor(builder: Builder) {
    /**
     * ICON unless setButtonType was called; since ICON is the enum's only value, it is ICON in
     * every theme.
     */
    val buttonType: ButtonType = builder.buttonType
    val attachmentsIcon: Int = builder.attachmentsIcon
    val buttonSendBackgroundSelector: Int = builder.buttonSendBackgroundSelector
    val backgroundColor: Int = builder.backgroundColor
    val inputFieldTextColor: Int = builder.inputFieldTextColor
    val inputFieldTextHintColor: Int = builder.inputFieldTextHintColor
    val inputFieldBackgroundDrawableRes: Int = builder.inputFieldBackgroundDrawableRes
    val inputOutlineColor: Int = builder.inputOutlineColor
    /**
     * The four messageMenu values cover the menu's background, summary text, icons and text, and
     * each is set on its own.
     */
    val messageMenuBackgroundColor: Int = builder.messageMenuBackgroundColor
    val messageMenuSummaryTextColor: Int = builder.messageMenuSummaryTextColor
    val messageMenuIconColor: Int = builder.messageMenuIconColor
    val messageMenuTextColor: Int = builder.messageMenuTextColor

    /**
     * Holds a single value, so ICON is the only value setButtonType can be passed.
     */
    enum class ButtonType {
        ICON
    }

    /**
     * Every Int property starts at 0 and stays so unless its setter is called. The properties are
     * readable from outside but private to set, so the setters are the only way to change them.
     */
    class Builder {
        var buttonType: ButtonType = ButtonType.ICON
            private set
        var attachmentsIcon: Int = 0
            private set
        var buttonSendBackgroundSelector: Int = 0
            private set
        var backgroundColor: Int = 0
            private set
        var inputFieldTextColor: Int = 0
            private set
        var inputFieldTextHintColor: Int = 0
            private set
        var inputFieldBackgroundDrawableRes: Int = 0
            private set
        var inputOutlineColor: Int = 0
            private set
        var messageMenuBackgroundColor: Int = 0
            private set
        var messageMenuSummaryTextColor: Int = 0
            private set
        var messageMenuIconColor: Int = 0
            private set
        var messageMenuTextColor: Int = 0
            private set

        fun setButtonType(value: ButtonType) = apply { buttonType = value }
        fun setAttachmentsIcon(value: Int) = apply { attachmentsIcon = value }
        fun setButtonSendBackgroundSelector(value: Int) = apply { buttonSendBackgroundSelector = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setInputFieldTextColor(value: Int) = apply { inputFieldTextColor = value }
        fun setInputFieldTextHintColor(value: Int) = apply { inputFieldTextHintColor = value }
        fun setInputFieldBackgroundDrawableRes(value: Int) = apply { inputFieldBackgroundDrawableRes = value }
        fun setInputOutlineColor(value: Int) = apply { inputOutlineColor = value }
        fun setMessageMenuBackgroundColor(value: Int) = apply { messageMenuBackgroundColor = value }
        fun setMessageMenuSummaryTextColor(value: Int) = apply { messageMenuSummaryTextColor = value }
        fun setMessageMenuIconColor(value: Int) = apply { messageMenuIconColor = value }
        fun setMessageMenuTextColor(value: Int) = apply { messageMenuTextColor = value }

        /**
         * Makes a new theme from the Builder's values at the moment of the call.
         */
        fun build() = HCMessageAreaTheme(this)
    }
}
