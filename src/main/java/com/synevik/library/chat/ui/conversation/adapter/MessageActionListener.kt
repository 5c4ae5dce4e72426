/*
 * Implemented by the conversation and passed to each message holder, which reads the current and
 * default agents through it, looks other agents up by id, and reports taps and long presses on
 * text, files, images, videos, articles and links.
 */
package com.synevik.library.chat.ui.conversation.adapter

import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.state.ChatAgent

/**
 * What the message rows hand to the conversation: the agents they show, and taps on their contents.
 */
internal interface MessageActionListener {
    val agent: ChatAgent?
    fun defaultAgent(): ChatAgent?
    fun findAgent(id: Int?): ChatAgent?
    fun onMessageClick()
    fun onMessageLongClick(authorName: String?, message: ChatMessage)
    fun onArticleClick(url: String?, avatar: String?, id: Int?)
    fun onFileClick(url: String?, name: String?)
    fun onImageClick(name: String?, url: String?, message: ChatMessage)
    fun onVideoClick(url: String?, thumbnailUrl: String?, title: String?, videoHosting: String?, linkToPlay: String?, avatar: String?, id: Int?)
    fun onEmailClick(email: String, avatar: String?, id: Int?)
    fun onLinkClick(link: String, avatar: String?, id: Int?)
    fun onPhoneClick(phone: String, avatar: String?, id: Int?)
    /**
     * The preview is handed to callback rather than returned.
     */
    fun loadVideoPreview(url: String?, callback: (VideoPreviewModel) -> Unit)
    fun onUrlPreviewClick(url: String?, thumbnailUrl: String?, title: String?, videoHosting: String?, linkToPlay: String?, avatarInfo: String?, userColor: Int?)
}
