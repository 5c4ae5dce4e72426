package com.synevik.library.chat.menu

import com.synevik.library.extensions.FileUtils2
import com.synevik.library.extensions.formatTime
import com.synevik.library.repository.models.remote.messages.NMessage

/**
 * A message as the chat shows it. senderType is the server's type of the message: "customer",
 * "agent" or "system"; a message the customer is still sending has sentStatus 0 and its code.
 */
internal data class ChatMessage(
    val id: Int,
    val chatId: Int,
    val text: String?,
    val timestamp: Long,
    val senderType: String?,
    val agentId: Int? = null,
    val file: NMessage.MessageFile? = null,
    val isRead: Boolean = false,
    val eventType: String? = null,
    val author: Author? = null,
    val code: String? = null
) {
    constructor(message: NMessage) : this(
        message.id,
        if (message.chatId == 0) message.broadcastChatId else message.chatId,
        message.text,
        message.createdAt.timestamp,
        message.type,
        message.userId?.toIntOrNull()?.takeIf { message.type == "agent" },
        message.file,
        message.read,
        message.event?.type,
        message.event?.let { Author(it.userId, it.userName, it.rating, it.status) },
        message.code
    )

    constructor(message: ChatMessage) : this(
        message.id, message.chatId, message.text, message.timestamp, message.senderType,
        message.agentId, message.file, message.isRead, message.eventType, message.author, message.code
    )

    /** 0 while the customer's message is on its way, 1 once the server has it. */
    var sentStatus: Int = 1
    var groupPosition: GroupPosition = GroupPosition.SINGLE
    var uploading: Boolean = false
    var urlPreview: UrlPreviewData? = null
    /** The local file of a message whose upload is running. */
    var uploadPath: String? = null

    val isSystem: Boolean get() = senderType == "system" || eventType != null
    val isSent: Boolean get() = senderType == "customer" && eventType == null
    val isFromAgent: Boolean get() = !isSent && !isSystem
    /** The agent's side of the chat: the bubbles that face the customer's. */
    val isOutcoming: Boolean get() = isFromAgent
    val isIncoming: Boolean get() = isFromAgent
    val isUpdated: Boolean get() = false
    val isUpload: Boolean get() = uploadPath != null
    val authorInfo: Author get() = author ?: Author()
    val senderInfo: SenderInfo? get() = SenderInfo(null, agentId)
    val article: Article? get() = null
    val url: String? get() = file?.url
    val sender: FileInfo? get() = if (file == null && uploadPath == null) null else FileInfo()
    /** Text of emoji alone, which the bubble shows large. */
    val isOnlyEmoji: Boolean
        get() = !text.isNullOrBlank() && text.codePoints().allMatch {
            Character.getType(it) == Character.OTHER_SYMBOL.toInt() || it == 0x200D || it == 0xFE0F || Character.isWhitespace(it)
        }
    val parts: List<Embed> get() = listOf(Embed(MessageType.TEXT_AGENT, text.orEmpty()))

    /** The kind of row the conversation shows for the message. */
    val type: MessageType
        get() {
            val role = if (isSent) "customer" else "agent"
            return when {
                isSystem -> MessageType.SYSTEM
                file?.mimeType?.startsWith("image") == true || uploadPath?.let { FileUtils2.getMimeType(it).startsWith("image") } == true -> MessageType.imageTypeForRole(role)
                file != null || uploadPath != null -> MessageType.fileTypeForRole(role)
                else -> MessageType.textTypeForRole(role)
            }
        }

    class Author(
        val id: Int? = null,
        val name: String? = null,
        val rating: Int? = null,
        val status: Int? = null,
        val isHidden: Boolean = false
    )

    class SenderInfo(val avatar: String?, val id: Int?)

    class Article(val url: String?)

    class UrlPreviewData(
        val url: String?,
        val thumbnailUrl: String?,
        val title: String?,
        val videoHosting: String?,
        val linkToPlay: String?
    )

    /** A file message's details as its row shows them. */
    inner class FileInfo {
        val fileName: String? get() = uploadPath?.substringAfterLast('/') ?: file?.originalName
        val uploadInfo: String? get() = uploadPath
        val name: String? get() = fileName
        val date: String get() = timestamp.formatTime()
        val size: String? get() = file?.size?.let { formatSize(it) }
        val avatarInfo: String? get() = null
        val userColor: Int? get() = null
    }

    private fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> "${bytes / 1024}KB"
        else -> String.format("%.1fMB", bytes / 1048576.0)
    }
}
