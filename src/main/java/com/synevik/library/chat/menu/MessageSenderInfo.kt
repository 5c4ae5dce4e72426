package com.synevik.library.chat.menu

/**
 * Who sent a chat's first message: for an automatic (TARGETED) or a manual broadcast, the chat whose
 * opening, clicks and replies are tracked.
 */
internal class MessageSenderInfo(
    val chatId: Int,
    val avatarInfo: SenderAvatarInfo?
) {
    enum class SenderAvatarInfo {
        TARGETED, MANUAL_CHAT
    }
}
