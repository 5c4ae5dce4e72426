/*
 * Renders one chat message bubble as a vertical stack of child views, one per Embed part: images
 * become ImageMessageView, videos VideoMessageView, and everything else TextMessageView. Colours,
 * text sizes, typeface, the emoji flag and the listener are handed to each child when setParts
 * builds it. They must therefore be set before setParts; later changes only reach children built
 * by the next setParts call. setSide must come before setTheme, which picks incoming or outgoing
 * colours from the current side. onMeasure caps the bubble width to a fraction of maxWidth, or of
 * the screen width when maxWidth isn't set.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.chat.menu.Embed
import com.synevik.library.core.options.design.HCChatAreaTheme
import kotlin.math.roundToInt

class HCMessageView : LinearLayout {

    interface MessageActionListener {

        fun onLongPress()

        fun onImageClick(url: String)

        fun onVideoClick(videoPreviewModel: VideoPreviewModel?)

        fun loadVideoPreview(url: String, callback: (VideoPreviewModel) -> Unit)

        fun onLinkClick(url: String)

        fun onMentionClick(s: String)

        fun onHashtagClick(s: String)
    }

    var textListener: MessageActionListener? = null

    /**
     * Changing this swaps the bubble padding at once. setParts also reads it to choose the text
     * child's size, so set it before setParts.
     */
    var onlyEmoji = false
        set(value) {
            field = value
            setPadding(value)
        }

    /**
     * Pixel sizes from XML attributes; both stay 0f when the view is built without attributes,
     * because readStyledAttributes only runs for a non-null attrs.
     */
    private var textSize = 0f
    private var emojiTextSize = 0f
    /**
     * Fallback pixel sizes from dimension resources, used when the matching attribute is absent.
     */
    private var defaultTextSize = 0
    private var defaultEmojiTextSize = 0
    /**
     * Passed to video and text children; null leaves their layout font unchanged.
     */
    var typeface: Typeface? = null

    /**
     * Base width for the width cap in pixels; 0 or less makes the cap use the screen width
     * instead. Setting it re-runs measurement.
     */
    var maxWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Fraction of the base width the bubble may take, two thirds by default.
     */
    var maxWidthPercent: Float = 2f / 3
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Only setTheme reads this, so the side must be set before the theme.
     */
    private var outgoing = true

    /**
     * These start as colour resource ids and setTheme overwrites them with the theme's values for
     * the current side; setParts hands them to each text child.
     */
    var colorText = R.color.hc_color_white
    var linkColor = R.color.hc_color_white
    var codeColor = R.color.hc_color_white
    var codeBgColor = R.color.hc_color_white
    var quoteBlockColor = R.color.hc_color_white

    constructor(context: Context) : super(context) {
        create(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        create(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        create(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        create(context, attrs)
    }

    /**
     * An emoji-only bubble has no padding. Otherwise it gets large left, right and bottom padding
     * and a smaller top padding.
     */
    private fun setPadding(isOnlyEmoji: Boolean) {
        if (isOnlyEmoji) {
            setPadding(0, 0, 0, 0)
        } else {
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_small_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
                resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
            )
        }
    }

    /**
     * For example, with maxWidth 0, a 1080 px screen and the default 2/3, the cap is 720. An
     * AT_MOST 1000 spec becomes AT_MOST 720, while a 600 spec is kept as is.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = maxWidthPxFromPercent
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Only a smaller size is substituted, and the parent's mode is kept. An UNSPECIFIED spec
        // of size 0 passes through unchanged.
        val newSpec = if (maxWidth > 0 && widthSize > maxWidth) {
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
        } else widthMeasureSpec

        super.onMeasure(newSpec, heightMeasureSpec)
    }

    private fun create(context: Context?, attrs: AttributeSet?) {
        // Vertical orientation stacks the parts top to bottom in list order.
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        // The fallback sizes are only loaded when a context is given; they come from the view's
        // own resources.
        context?.let {
            defaultTextSize = resources.getDimensionPixelSize(R.dimen.hc_messages_text_size)
            defaultEmojiTextSize = resources.getDimensionPixelSize(R.dimen.hc_emoji_text_size)
            attrs?.let {
                val typedArray =
                    context.theme.obtainStyledAttributes(it, R.styleable.HCMessageView, 0, 0)
                try {
                    readStyledAttributes(typedArray)
                } finally {
                    typedArray.recycle()
                }
            }
        }
    }

    private fun readStyledAttributes(typedArray: TypedArray) = typedArray.apply {
        textSize =
            getDimensionPixelSize(R.styleable.HCMessageView_android_textSize, defaultTextSize)
                .toFloat()
        emojiTextSize =
            getDimensionPixelSize(R.styleable.HCMessageView_hc_emojiTextSize, defaultEmojiTextSize)
                .toFloat()
        // An id of 0 means no font attribute, so typeface keeps its current value.
        val fontId = getResourceId(R.styleable.HCMessageView_android_fontFamily, 0)
        if (fontId != 0) {
            typeface = ResourcesCompat.getFont(context, fontId)
        }
    }

    /**
     * Every colour is taken from the outgoing or incoming set according to the side last given to
     * setSide, which defaults to outgoing.
     */
    fun setTheme(chatAreaTheme: HCChatAreaTheme) {
        colorText = if (outgoing) {
            chatAreaTheme.outcomingBubbleTextColor
        } else {
            chatAreaTheme.incomingBubbleTextColor
        }

        linkColor = if (outgoing) {
            chatAreaTheme.outcomingBubbleLinkColor
        } else {
            chatAreaTheme.incomingBubbleLinkColor
        }

        codeColor = if (outgoing) {
            chatAreaTheme.outcomingMarkdownCodeTextColor
        } else {
            chatAreaTheme.incomingMarkdownCodeTextColor
        }

        codeBgColor = if (outgoing) {
            chatAreaTheme.outcomingMarkdownCodeBackgroundColor
        } else {
            chatAreaTheme.incomingMarkdownCodeBackgroundColor
        }

        quoteBlockColor = if (outgoing) {
            chatAreaTheme.outcomingBlockQuoteColor
        } else {
            chatAreaTheme.incomingBlockQuoteColor
        }
    }

    fun setSide(outcoming: Boolean) {
        outgoing = outcoming
    }

    /**
     * Rebuilds the bubble from scratch on each call, so children from an earlier call are never
     * kept. A null or empty list leaves the bubble empty.
     */
    fun setParts(parts: List<Embed>?) {
        removeAllViews()
        if (parts.isNullOrEmpty()) return
        // These are the grouping flags for image and video parts. A part is first in group when it
        // isn't text and the previous part is text. It is last in group when the next part is text. For
        // [text, image, text] the image is both, and the final part is never last in group.
        parts.forEachIndexed { index, part ->
            val nextPart = parts.getOrNull(index + 1)
            // For example, for [image, image, text] the first image is neither first nor last,
            // because it has no previous part and its next part is an image. The second image is
            // last but not first.
            val isLastInGroup = nextPart?.type?.isTextType ?: false
            val isFirstInGroup = !part.type.isTextType &&
                    (parts.getOrNull(index - 1)?.type?.isTextType ?: false)
            when {
                part.type.isImageType -> {
                    addView(
                        ImageMessageView(
                            context,
                            part.text,
                            isFirstInGroup,
                            isLastInGroup,
                            textListener
                        )
                    )
                }
                part.type.isVideoType -> {
                    addView(
                        VideoMessageView(
                            context,
                            part.text,
                            isFirstInGroup,
                            isLastInGroup,
                            textSize,
                            typeface,
                            textListener
                        )
                    )
                }
                else -> {
                    // Any part that isn't an image or video lands here. Its size is the emoji size
                    // when onlyEmoji is set, and the normal text size otherwise.
                    addView(
                        TextMessageView(
                            context,
                            part.text,
                            onlyEmoji,
                            colorText,
                            linkColor,
                            codeColor,
                            codeBgColor,
                            quoteBlockColor,
                            if (onlyEmoji) {
                                emojiTextSize
                            } else {
                                textSize
                            },
                            typeface,
                            textListener
                        )
                    )
                }
            }
        }
    }

    // Falls back to the screen width when no max width is set
    private val maxWidthPxFromPercent: Int
        get() {
            // For example, maxWidth 900 with the default 2/3 gives 600, and the screen is not
            // queried.
            var screenWidth = maxWidth
            if (screenWidth <= 0) {
                val displaySize = Point()
                val wndManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // getSize fills the point with the default display's width and height in pixels;
                // only x is used.
                wndManager.defaultDisplay.getSize(displaySize)
                screenWidth = displaySize.x
            }
            // roundToInt rounds to the nearest pixel, so 2/3 of 1000 gives 667.
            return (maxWidthPercent * screenWidth).roundToInt()
        }
}
