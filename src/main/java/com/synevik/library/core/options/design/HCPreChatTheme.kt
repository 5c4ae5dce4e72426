/*
 * Holds the pre-chat form's look as one immutable object. The Builder's setters each store one
 * value and return the Builder, and build() passes the Builder to the private constructor, which
 * copies every value once.
 */
package com.synevik.library.core.options.design

/**
 * The pre-chat form's look. Colours and drawables are resource ids.
 */
class HCPreChatTheme private constructor(builder: Builder) {
    val buttonContinueBackgroundSelector: Int = builder.buttonContinueBackgroundSelector
    val inputFieldTextColor: Int = builder.inputFieldTextColor
    val inputFieldTextHintColor: Int = builder.inputFieldTextHintColor
    val inputFieldBackgroundDrawableRes: Int = builder.inputFieldBackgroundDrawableRes
    /**
     * Unlike the other values, backgroundColor is nullable and stays null until setBackgroundColor
     * is called, so a reader can tell an unset background from a set one.
     */
    val backgroundColor: Int? = builder.backgroundColor
    val messageBackgroundColor: Int = builder.messageBackgroundColor
    val messageTextColor: Int = builder.messageTextColor

    /**
     * The Int values other than backgroundColor start at 0, and the setters are the only way to
     * change any of them.
     */
    class Builder {
        var buttonContinueBackgroundSelector: Int = 0
            private set
        var inputFieldTextColor: Int = 0
            private set
        var inputFieldTextHintColor: Int = 0
            private set
        var inputFieldBackgroundDrawableRes: Int = 0
            private set
        var backgroundColor: Int? = null
            private set
        var messageBackgroundColor: Int = 0
            private set
        var messageTextColor: Int = 0
            private set

        fun setButtonContinueBackgroundSelector(value: Int) = apply { buttonContinueBackgroundSelector = value }
        fun setInputFieldTextColor(value: Int) = apply { inputFieldTextColor = value }
        fun setInputFieldTextHintColor(value: Int) = apply { inputFieldTextHintColor = value }
        fun setInputFieldBackgroundDrawableRes(value: Int) = apply { inputFieldBackgroundDrawableRes = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setMessageBackgroundColor(value: Int) = apply { messageBackgroundColor = value }
        fun setMessageTextColor(value: Int) = apply { messageTextColor = value }

        fun build() = HCPreChatTheme(this)
    }
}
