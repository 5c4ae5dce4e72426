package com.synevik.library.chat.menu

/**
 * One part of a message's text: plain text, or an image's or a video's link.
 */
class Embed(val type: MessageType, val text: String)
