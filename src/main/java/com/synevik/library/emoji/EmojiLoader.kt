/*
 * Loads a JSON string-to-string map from an app asset into memory and answers exact-key lookups;
 * getEmoji returns null until loadEmojis has run.
 */
package com.synevik.library.emoji

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class EmojiLoader {

    private val emojiMap = mutableMapOf<String, String>()

    fun loadEmojis(context: Context) {
        val gson = GsonBuilder()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create()

        val input = context.assets.open("emoticons/simple_emoji.json").bufferedReader().use {
            it.readText()
        }

        val adapter: Map<String, String> = gson.fromJson(input, EmojiMapTypeToken().type)
        // putAll merges, so a repeat load overwrites matching keys and keeps all other entries.
        emojiMap.putAll(adapter)
    }

    fun getEmoji(text: String) = emojiMap[text]

    private class EmojiMapTypeToken : TypeToken<Map<String, String>>()

    companion object
}
