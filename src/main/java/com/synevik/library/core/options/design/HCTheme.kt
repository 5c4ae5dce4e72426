/*
 * Assembles an immutable set of style sub-themes (chat area, message input, toolbar, system
 * alerts, pre-chat, notifications), together with a theme type, a main color and an icon-painting
 * flag. All values pass through HCTheme.Builder. Its constructors pick a preset that overwrites
 * every sub-theme, the set methods can then replace single sub-themes, and build() copies the
 * builder's state into a new HCTheme. Because the preset runs inside the constructor, any setter
 * call necessarily comes after it and wins. The theme type is fixed by the chosen constructor and
 * the setters never change it.
 */
package com.synevik.library.core.options.design

import android.graphics.Color

import com.synevik.library.R

/**
 * Holds only read-only properties. Both constructors are private, so instances come only from
 * Builder.build() or the companion build function.
 */
class HCTheme private constructor(
        val theme: Type,
        val mainColor: Int,
        val shouldPaintIconsAutomatically: Boolean,
        val chatArea: HCChatAreaTheme,
        val messageArea: HCMessageAreaTheme,
        val toolbarArea: HCToolbarAreaTheme,
        val systemAlerts: HCSystemAlertsTheme,
        val preChatTheme: HCPreChatTheme,
        val notifications: HCNotificationsTheme
) {
    /**
     * Takes each builder property as it stands when build() runs. Later setter calls reassign the
     * builder's fields and so do not reach an HCTheme that was already built.
     */
    private constructor(builder: Builder) : this(
            theme = builder.theme,
            mainColor = builder.mainColor,
            shouldPaintIconsAutomatically = builder.shouldPaintIconsAutomatically,
            chatArea = builder.chatAreaTheme,
            messageArea = builder.messageAreaTheme,
            toolbarArea = builder.toolbarAreaTheme,
            systemAlerts = builder.systemAlerts,
            preChatTheme = builder.preChatTheme,
            notifications = builder.notificationsTheme
    )

    /**
     * Records which preset produced the theme: DEFAULT comes from applyDefaultTheme and DARK from
     * applyDarkTheme. CUSTOM remains only when the no-argument Builder constructor is used and no
     * preset runs.
     */
    enum class Type {
        DEFAULT, DARK, CUSTOM
    }

    /**
     * Every property has a private setter. Outside code can change the sub-themes only through the
     * set methods, and the other properties only through the constructors.
     */
    class Builder {
        /**
         * Stays CUSTOM only for the no-argument constructor; every other constructor runs a preset
         * that overwrites it.
         */
        var theme: Type = Type.CUSTOM
            private set

        /**
         * Defaults to a color resource id. Only the mainColor constructor changes it, so the Type
         * constructor keeps this default even for DARK.
         */
        var mainColor: Int = R.color.hc_main_color
            private set

        /**
         * Only the mainColor constructor can set this to false; it is carried into HCTheme
         * unchanged and nothing here reads it.
         */
        var shouldPaintIconsAutomatically: Boolean = true
            private set

        /**
         * Each sub-theme starts from its own builder's defaults. A CUSTOM theme keeps these unless
         * a setter replaces them, while either preset discards them.
         */
        var chatAreaTheme: HCChatAreaTheme = HCChatAreaTheme.Builder().build()
            private set

        var messageAreaTheme: HCMessageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set

        var toolbarAreaTheme: HCToolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set

        var systemAlerts: HCSystemAlertsTheme = HCSystemAlertsTheme.Builder().build()
            private set

        var notificationsTheme: HCNotificationsTheme = HCNotificationsTheme.Builder().build()
            private set

        var preChatTheme: HCPreChatTheme = HCPreChatTheme.Builder().build()
            private set

        /**
         * Leaves every property at its declared default; the companion build function starts from
         * here.
         */
        constructor()

        /**
         * Delegates to the empty constructor first, so the property initializers run before the
         * preset overwrites them. Passing CUSTOM falls into the else branch and gives the same
         * result as DEFAULT, so theme then reports DEFAULT.
         */
        constructor(theme: Type) : this() {
            when (theme) {
                Type.DEFAULT -> applyDefaultTheme(R.color.hc_main_color)
                Type.DARK -> applyDarkTheme()
                else -> applyDefaultTheme(R.color.hc_main_color)
            }
        }

        /**
         * JvmOverloads gives Java callers a one-argument form with the flag defaulted to true. The
         * color is stored and also fed into the default preset. There it tints the avatar
         * placeholder, outgoing bubbles, incoming links, progress views, the scroll-down button,
         * message menu icons, the toolbar, the status bar and dialog headers.
         */
        @JvmOverloads
        constructor(mainColor: Int, shouldPaintIconsAutomatically: Boolean = true) : this() {
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
            // applyDefaultTheme reads its parameter, not the mainColor property, so the color
            // reaches the sub-themes through this argument.
            applyDefaultTheme(mainColor)
        }

        /**
         * Rebuilds all six sub-themes from scratch and sets theme to DEFAULT, so anything set on
         * the builder earlier is lost. It is called only from constructors, before any setter can
         * run. The parameter drives every accent; all other colors are fixed resources.
         */
        private fun applyDefaultTheme(mainColor: Int) {
            theme = Type.DEFAULT
            // One avatar theme object is shared by the chat area and the notifications theme, so
            // both show the same placeholder colors. The default toolbar is given no avatar theme
            // here.
            val avatarTheme = HCAvatarTheme.Builder().run {
                setPlaceholderBackgroundColor(mainColor)
                setPlaceholderTextColor(R.color.hc_color_white)
                build()
            }

            // Outgoing bubbles take the main color with white text and links, while incoming
            // bubbles use a fixed bubble color with main-colored links. For example, passing a red
            // color resource makes both the outgoing bubbles and the incoming links red.
            chatAreaTheme = HCChatAreaTheme.Builder().run {
                setAvatarTheme(avatarTheme)
                setIncomingBubbleTextColor(R.color.hc_color_chats_text)
                setOutcomingBubbleTextColor(R.color.hc_color_white)
                setIncomingBubbleLinkColor(mainColor)
                setAdditionalMessagesBackgroundColor(R.color.hc_color_white)
                setOutcomingBubbleLinkColor(R.color.hc_color_white)
                setSystemMessageColor(R.color.hc_color_system_messages)
                setTimeTextColor(R.color.hc_main_dark_op40)
                setProgressViewsColor(mainColor)
                setBackgroundColor(R.color.hc_color_chat_bg)
                setIncomingBubbleColor(R.color.hc_color_chat_bubble_other)
                setOutcomingBubbleColor(mainColor)
                setFabDownBackgroundColor(mainColor)
                setFabIconRes(R.drawable.ic_hc_down)
                setBrandingType(HCChatAreaTheme.Branding.LIGHT)
                setIncomingFileTextColor(R.color.hc_color_chats_text)
                setOutcomingFileTextColor(R.color.hc_color_chats_text)
                setOutcomingFileIconBackgroundColor(R.color.hc_color_white)
                setIncomingFileIconBackgroundColor(R.color.hc_color_white)
                setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming)
                setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming)
                setOutcomingCodeTextColor(R.color.hc_color_white)
                setIncomingCodeTextColor(R.color.hc_color_chats_text)
                setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming)
                setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming)
                setAuthorNameColor(R.color.hc_color_chats_text)
                build()
            }

            // Only the message menu icon takes the main color; the rest of the input bar uses
            // fixed light resources.
            messageAreaTheme = HCMessageAreaTheme.Builder().run {
                setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send)
                setBackgroundColor(R.color.hc_color_white)
                setInputFieldTextColor(R.color.hc_color_chats_text)
                setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field)
                setInputOutlineColor(R.color.hc_dialog_divider)

                setMessageMenuBackgroundColor(R.color.hc_color_white)
                setMessageMenuSummaryTextColor(R.color.hc_color_chats_text)
                setMessageMenuIconColor(mainColor)
                setMessageMenuTextColor(R.color.hc_color_chats_text)
                build()
            }

            // The toolbar and the status bar both take the main color so they match. The status
            // bar light flag is not set here, which leaves the HCToolbarAreaTheme builder's
            // default.
            toolbarAreaTheme = HCToolbarAreaTheme.Builder().run {
                setBackgroundColor(mainColor)
                setStatusBarColor(mainColor)
                setOutlineColor(R.color.hc_color_white)
                setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                setCloseButtonDrawableRes(R.drawable.ic_hc_close)
                build()
            }

            // Warning dialog headers keep a fixed color, while ordinary dialog headers follow the
            // main color.
            systemAlerts = HCSystemAlertsTheme.Builder().run {
                setToastsBackgroundColor(R.color.hc_main_dark_op50)
                setToastsTextColor(R.color.hc_color_white)

                setWelcomeMessageBackgroundColor(R.color.hc_color_white)
                setWelcomeMessageTextColor(R.color.hc_color_chats_text)

                setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)

                setDialogsHeaderColor(mainColor)
                setDialogAcceptButtonTextColor(R.color.hc_main_dark)
                setDialogCancelButtonTextColor(R.color.hc_main_dark)
                setDialogMessageTextColor(R.color.hc_main_dark)
                build()
            }

            // Ignores the main color entirely; the continue button gets its look from a fixed
            // drawable selector.
            preChatTheme = HCPreChatTheme.Builder().run {
                setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_default)
                setInputFieldTextColor(R.color.hc_color_chats_text)
                setInputFieldTextHintColor(R.color.hc_color_chats_text_hint)
                setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field)
                setBackgroundColor(R.color.hc_color_white)
                setMessageBackgroundColor(R.color.hc_color_white)
                setMessageTextColor(R.color.hc_color_chats_text)
                build()
            }

            // Only the shared avatar theme is set; all other notification values stay at the
            // HCNotificationsTheme builder's defaults.
            notificationsTheme = HCNotificationsTheme.Builder().run {
                setAvatarTheme(avatarTheme)
                build()
            }
        }

        /**
         * Sets theme to DARK and rebuilds all six sub-themes from fixed dark resources. It takes
         * no color and never reads mainColor, so a dark theme carries the builder's default main
         * color value.
         */
        private fun applyDarkTheme() {
            theme = Type.DARK

            // This avatar theme is shared by the chat area, the toolbar and the notifications
            // theme.
            val avatarTheme = HCAvatarTheme.Builder().run {
                setPlaceholderBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                setPlaceholderTextColor(R.color.hc_color_white)
                build()
            }

            chatAreaTheme = HCChatAreaTheme.Builder().run {
                setBackgroundColor(R.color.hc_color_chat_dark_bg)

                setAdditionalMessagesBackgroundColor(R.color.hc_color_chat_bubble_dark_other)
                setIncomingBubbleColor(R.color.hc_color_chat_bubble_dark_other)
                setOutcomingBubbleColor(R.color.hc_color_chat_bubble_dark_me)
                setIncomingBubbleTextColor(R.color.hc_color_white)
                setOutcomingBubbleTextColor(R.color.hc_color_white)
                setIncomingBubbleLinkColor(R.color.hc_color_white)
                setOutcomingBubbleLinkColor(R.color.hc_color_white)
                setSystemMessageColor(R.color.hc_color_white)
                setTimeTextColor(R.color.hc_color_white_op40)
                setProgressViewsColor(R.color.hc_color_white)
                setFabDownBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                setFabIconRes(R.drawable.ic_hc_down)
                setBrandingType(HCChatAreaTheme.Branding.DARK)
                setAvatarTheme(avatarTheme)
                setIncomingCodeBackgroundColor(R.color.hc_color_code_bg_incoming_dark)
                setOutcomingCodeBackgroundColor(R.color.hc_color_code_bg_outcoming_dark)
                setIncomingCodeTextColor(R.color.hc_color_code_color)
                setOutcomingCodeTextColor(R.color.hc_color_code_color)
                setIncomingBlockQuoteColor(R.color.hc_color_block_quote_incoming_dark)
                setOutcomingBlockQuoteColor(R.color.hc_color_block_quote_outcoming_dark)
                // The file text colors and file icon backgrounds use the same resources as the
                // default preset.
                setIncomingFileTextColor(R.color.hc_color_chats_text)
                setOutcomingFileTextColor(R.color.hc_color_chats_text)
                setOutcomingFileIconBackgroundColor(R.color.hc_color_white)
                setIncomingFileIconBackgroundColor(R.color.hc_color_white)
                setAuthorNameColor(R.color.hc_color_white)
                build()
            }

            messageAreaTheme = HCMessageAreaTheme.Builder().run {
                setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                setAttachmentsIcon(R.drawable.ic_hc_attach_file)
                setButtonSendBackgroundSelector(R.drawable.bg_hc_selector_btn_send_dark)
                setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field_dark)
                setInputOutlineColor(R.color.hc_color_toolbar_dark_bg)
                setBackgroundColor(R.color.hc_color_message_bar_dark_bg)
                setMessageMenuBackgroundColor(R.color.hc_color_chat_dark_bg)
                setMessageMenuSummaryTextColor(R.color.hc_color_menu_summary_color_dark)
                setMessageMenuIconColor(R.color.hc_color_menu_summary_color_dark)
                setMessageMenuTextColor(R.color.hc_color_white)
                build()
            }

            // Unlike the default preset, this sets the agents text color and an avatar theme, and
            // marks the status bar as not light. The close button drawable is left at the
            // builder's default.
            toolbarAreaTheme = HCToolbarAreaTheme.Builder().run {
                setBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                setAgentsTextColor(R.color.hc_color_white)
                setStatusBarColor(R.color.hc_color_toolbar_dark_bg)
                setStatusBarLight(false)
                setOutlineColor(R.color.hc_color_chat_dark_bg)
                setBackButtonDrawableRes(R.drawable.ic_hc_arrow_back)
                setAvatarTheme(avatarTheme)
                build()
            }

            systemAlerts = HCSystemAlertsTheme.Builder().run {
                setToastsBackgroundColor(R.color.hc_color_white_op90)
                setToastsTextColor(R.color.hc_main_dark)
                setDialogsHeaderColor(R.color.hc_color_toolbar_dark_bg)
                setWelcomeMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                setWelcomeMessageTextColor(R.color.hc_color_white)
                setWarningDialogsHeaderColor(R.color.hc_color_bg_button_enabled_dark)
                setDialogAcceptButtonTextColor(R.color.hc_color_white)
                setDialogCancelButtonTextColor(R.color.hc_color_white)
                setDialogBackgroundColor(R.color.hc_color_chat_dark_bg)
                setDialogMessageTextColor(R.color.hc_color_white)
                build()
            }

            preChatTheme = HCPreChatTheme.Builder().run {
                setButtonContinueBackgroundSelector(R.drawable.btn_hc_rounded_dark)
                setInputFieldTextColor(R.color.hc_color_chats_text_dark)
                setInputFieldTextHintColor(R.color.hc_color_chats_text_hint_dark)
                setInputFieldBackgroundDrawableRes(R.drawable.bg_hc_chat_field_dark)
                setBackgroundColor(R.color.hc_color_chat_dark_bg)
                setMessageBackgroundColor(R.color.hc_color_toolbar_dark_bg)
                setMessageTextColor(R.color.hc_color_white)
                build()
            }

            notificationsTheme = HCNotificationsTheme.Builder().run {
                setAvatarTheme(avatarTheme)
                // Unlike the resource ids used elsewhere, this is a parsed color value.
                // Color.parseColor throws IllegalArgumentException on a malformed string, and that
                // check happens when a dark builder is created.
                setColor(Color.parseColor("#4D4D7F"))
                build()
            }
        }

        /**
         * Replaces the whole message area theme, including any preset values, and returns the
         * builder for chaining. The theme type stays as it was, as it does for every set method
         * below.
         */
        fun setMessageAreaTheme(theme: HCMessageAreaTheme): Builder {
            this.messageAreaTheme = theme
            return this
        }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme): Builder {
            this.toolbarAreaTheme = theme
            return this
        }

        fun setChatAreaTheme(theme: HCChatAreaTheme): Builder {
            this.chatAreaTheme = theme
            return this
        }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme): Builder {
            this.systemAlerts = theme
            return this
        }

        fun setPreChatTheme(theme: HCPreChatTheme): Builder {
            this.preChatTheme = theme
            return this
        }

        fun setNotificationsTheme(theme: HCNotificationsTheme): Builder {
            this.notificationsTheme = theme
            return this
        }

        /**
         * Each call yields a new HCTheme from the builder's current state, so one builder can
         * produce several themes.
         */
        fun build() = HCTheme(this)
    }

    /**
     * True only when theme is DEFAULT, which covers the mainColor constructor and the Type
     * constructor given DEFAULT or CUSTOM. It is false for DARK and for builders made without
     * arguments, including through the companion build function.
     */
    fun usesCustomMainColor() = theme == Type.DEFAULT

    companion object {
        /**
         * Starts from the no-argument Builder, so the result is always CUSTOM with the default
         * main color. Because every property setter is private, the block can only swap sub-themes
         * through the set methods.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
