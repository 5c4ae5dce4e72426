/*
 * Builds a spannable from the text and, unless the text is emoji only, puts a ClickableSpan on
 * each match of three patterns in turn. Each span reports its matched string to the listener, and
 * LinkMovementMethod makes those spans respond to taps. A match that overlaps a span already set
 * is skipped, so the earlier pattern wins. The colour arguments are resources read through
 * ContextCompat.
 */
package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * A text part of a message. Its e-mail addresses (onHashtagClick), links (onMentionClick) and phone
 * numbers (onLinkClick) are tappable and go to the listener; a long press does too.
 */
@SuppressLint("ViewConstructor")
internal class TextMessageView(
    context: Context,
    text: String,
    onlyEmoji: Boolean,
    colorText: Int,
    linkColor: Int,
    codeColor: Int,
    codeBgColor: Int,
    quoteBlockColor: Int,
    textSize: Float,
    typeface: Typeface?,
    private val listener: HCMessageView.MessageActionListener?
) : AppCompatTextView(context) {

    init {
        setTextColor(ContextCompat.getColor(context, colorText))
        setLinkTextColor(ContextCompat.getColor(context, linkColor))
        // textSize is in pixels; zero or less keeps the default size.
        if (textSize > 0f) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        typeface?.let { this.typeface = it }
        val spannable = SpannableString(text)
        if (!onlyEmoji) {
            // Order matters: an address's domain also matches WEB_URL, and digits in a link may
            // match PHONE, but those matches overlap spans set earlier and are passed over.
            link(spannable, Patterns.EMAIL_ADDRESS) { listener?.onHashtagClick(it) }
            link(spannable, Patterns.WEB_URL) { listener?.onMentionClick(it) }
            link(spannable, Patterns.PHONE) { listener?.onLinkClick(it) }
            movementMethod = LinkMovementMethod.getInstance()
        }
        setText(spannable)
        setOnLongClickListener {
            listener?.onLongPress()
            // Returning true consumes the long press.
            true
        }
    }

    private fun link(text: SpannableString, pattern: java.util.regex.Pattern, onClick: (String) -> Unit) {
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), ClickableSpan::class.java).isNotEmpty()) continue
            val value = matcher.group()
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick(value)
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
