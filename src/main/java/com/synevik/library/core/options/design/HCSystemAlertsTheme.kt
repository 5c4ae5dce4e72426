/*
 * Holds the look of toasts, the welcome message and dialogs as one immutable object made by the
 * Builder. Each setter stores one value and returns the same Builder, and build() gives the
 * Builder to the private constructor, which copies all ten values once.
 */
package com.synevik.library.core.options.design

/**
 * The look of toasts, the welcome message and dialogs. Colours are resource ids.
 */
class HCSystemAlertsTheme private constructor(builder: Builder) {
    val toastsBackgroundColor: Int = builder.toastsBackgroundColor
    val toastsTextColor: Int = builder.toastsTextColor
    val welcomeMessageBackgroundColor: Int = builder.welcomeMessageBackgroundColor
    val welcomeMessageTextColor: Int = builder.welcomeMessageTextColor
    /**
     * Set on its own, apart from dialogsHeaderColor, so setting one of the two header colours
     * leaves the other at its default.
     */
    val warningDialogsHeaderColor: Int = builder.warningDialogsHeaderColor
    val dialogsHeaderColor: Int = builder.dialogsHeaderColor
    /**
     * The accept and cancel buttons take separate text colours, so a dialog's two buttons can
     * differ.
     */
    val dialogAcceptButtonTextColor: Int = builder.dialogAcceptButtonTextColor
    val dialogCancelButtonTextColor: Int = builder.dialogCancelButtonTextColor
    val dialogMessageTextColor: Int = builder.dialogMessageTextColor
    val dialogBackgroundColor: Int = builder.dialogBackgroundColor

    /**
     * Every property starts at 0, is readable from outside and is written only through its setter,
     * so a value whose setter is never called stays 0 in the built theme.
     */
    class Builder {
        var toastsBackgroundColor: Int = 0
            private set
        var toastsTextColor: Int = 0
            private set
        var welcomeMessageBackgroundColor: Int = 0
            private set
        var welcomeMessageTextColor: Int = 0
            private set
        var warningDialogsHeaderColor: Int = 0
            private set
        var dialogsHeaderColor: Int = 0
            private set
        var dialogAcceptButtonTextColor: Int = 0
            private set
        var dialogCancelButtonTextColor: Int = 0
            private set
        var dialogMessageTextColor: Int = 0
            private set
        var dialogBackgroundColor: Int = 0
            private set

        fun setToastsBackgroundColor(value: Int) = apply { toastsBackgroundColor = value }
        fun setToastsTextColor(value: Int) = apply { toastsTextColor = value }
        fun setWelcomeMessageBackgroundColor(value: Int) = apply { welcomeMessageBackgroundColor = value }
        fun setWelcomeMessageTextColor(value: Int) = apply { welcomeMessageTextColor = value }
        fun setWarningDialogsHeaderColor(value: Int) = apply { warningDialogsHeaderColor = value }
        fun setDialogsHeaderColor(value: Int) = apply { dialogsHeaderColor = value }
        fun setDialogAcceptButtonTextColor(value: Int) = apply { dialogAcceptButtonTextColor = value }
        fun setDialogCancelButtonTextColor(value: Int) = apply { dialogCancelButtonTextColor = value }
        fun setDialogMessageTextColor(value: Int) = apply { dialogMessageTextColor = value }
        fun setDialogBackgroundColor(value: Int) = apply { dialogBackgroundColor = value }

        /**
         * Each call returns a new theme from the values held at that moment.
         */
        fun build() = HCSystemAlertsTheme(this)
    }
}
