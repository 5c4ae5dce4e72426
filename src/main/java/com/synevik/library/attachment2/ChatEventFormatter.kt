/*
 * Turns a chat message's event into display text for the chat. formatEventMessage first picks the
 * author's display name, then formatEventByType chooses a localized template by the raw event
 * string and fills it with rating, status and name pieces. Each inserted piece is wrapped by
 * applyTypeface so it shows in the medium font inside the template. Messages with no event type,
 * and event strings other than the three handled, give null.
 */
package com.synevik.library.attachment2

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.chat.menu.ChatMessage
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.extensions.formatSpanned
import io.noties.markwon.core.spans.CustomTypefaceSpan

internal object ChatEventFormatter {

    fun formatEventMessage(
        context: Context,
        message: ChatMessage,
        currentUserId: Int?,
        chatAgent: ChatAgent?
    ): CharSequence? {
        // A message with no event type is an ordinary message, so the caller gets null rather than
        // text.
        val eventTypeStr = message.eventType ?: return null

        val author = message.author
        val authorId = author?.id

        val youName = context.getString(R.string.hc_you)
        // The name is resolved before formatting so the current user sees the "you" string instead
        // of their own name.
        val actualName = resolveAuthorName(currentUserId, authorId, youName, author?.name, chatAgent?.name)

        return formatEventByType(
            context = context,
            eventType = eventTypeStr,
            authorName = actualName,
            rating = author?.rating,
            status = author?.status
        )
    }

    private fun formatEventByType(
        context: Context,
        eventType: String,
        authorName: String?,
        rating: Int?,
        status: Int?
    ): CharSequence? {
        // getFont can return null; applyTypeface then returns the text with no span.
        val font = ResourcesCompat.getFont(context, R.font.avenir_medium)

        return when (eventType) {
            "request_rating" ->
                context.formatSpanned(R.string.hc_tech_chat_rating_sent)

            "set_rating" -> {
                val ratingText = getRatingText(context, rating)
                val spannedRating = applyTypeface(ratingText, font)
                context.formatSpanned(R.string.hc_tech_chat_rated, spannedRating)
            }

            "chat_status_changed" -> {
                when {
                    // The full form needs both a name and a status in 1..4, so only statuses in
                    // that range reach the array lookup here.
                    authorName != null && status != null && status in 1..4 -> {
                        val statusName = getChatStatusName(context, status)
                        val spannedStatusName = applyTypeface(statusName, font)
                        val spannedAuthorName = applyTypeface(authorName, font)
                        context.formatSpanned(R.string.hc_tech_chat_marked_by, spannedStatusName, spannedAuthorName)
                    }

                    authorName != null -> {
                        val spannedAuthorName = applyTypeface(authorName, font)
                        context.formatSpanned(R.string.hc_tech_someone_closed_chat, spannedAuthorName)
                    }

                    // Reached only when there is no author name; a status outside the array's
                    // range then gives an empty status name.
                    status != null -> {
                        val statusName = getChatStatusName(context, status)
                        context.formatSpanned(R.string.hc_tech_chat_marked_as, applyTypeface(statusName, font))
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    fun resolveAuthorName(
        currentUserId: Int?,
        authorId: Int?,
        youNamePlaceholder: String,
        authorName: String?,
        agentName: String?
    ): String? {
        // This is an equality test against currentUserId, so if both ids are null the "you"
        // placeholder is returned as well. Otherwise the author's own name wins, and the agent
        // name fills in when it is null.
        return when (authorId) {
            currentUserId -> youNamePlaceholder
            else -> authorName ?: agentName
        }
    }

    private fun getRatingText(context: Context, rating: Int?): String =
        when (rating) {
            // Ratings 1 to 3 map to poor, average and great; null or any other number falls
            // through to the literal string.
            1 -> context.getString(R.string.hc_tech_chat_rated_poor)
            2 -> context.getString(R.string.hc_tech_chat_rated_average)
            3 -> context.getString(R.string.hc_tech_chat_rated_great)
            else -> "Unknown"
        }

    // Statuses are numbered from 1, the array from 0
    private fun getChatStatusName(context: Context, status: Int): String {
        val statuses = context.resources.getStringArray(R.array.hc_chat_statuses)
        // Example: status 2 reads index 1, while status 0 or a status past the end of the array
        // gives null, which becomes an empty string.
        return statuses.getOrNull(status - 1).orEmpty()
    }

    fun applyTypeface(string: String, typeface: Typeface?): SpannableString {
        val spannable = SpannableString(string)
        if (typeface != null) {
            // The span covers the whole string; the inclusive end means text added right after it
            // would also take the font.
            spannable.setSpan(
                CustomTypefaceSpan(typeface),
                0,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        return spannable
    }

}
