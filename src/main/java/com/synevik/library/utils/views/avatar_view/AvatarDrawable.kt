/*
 * Draws a fixed-size circular avatar: a placeholder text line on a coloured disc when there is no
 * image, otherwise an image masked to that disc or centred on it, with an optional translucent
 * gradient highlight. Each draw clears a private size-by-size offscreen bitmap, composes the disc
 * and content there, then copies it onto the target canvas at the bounds' top-left. When
 * borderWidth is positive, a border circle is first drawn straight onto the target beneath it.
 * Geometry comes from size rather than from the bounds, and the text position is measured once at
 * construction.
 */
package com.synevik.library.utils.views.avatar_view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

class AvatarDrawable(
    private val placeholderText: CharSequence?,
    private val size: Float,
    private val textSize: Float,
    private val borderWidth: Int,
    private val backgroundColor: Int,
    private val textColor: Int,
    private val borderColor: Int,
    private val avatarDrawable: Drawable?,
    private val iconScale: Float,
    private val backgroundGradient: Boolean,
    private val avatarGradient: Boolean,
    private val typeface: Typeface?
): Drawable() {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = this@AvatarDrawable.textSize
        color = textColor
        typeface?.let {
            this.typeface = it
        }
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
    }

    /**
     * Runs vertically from fully transparent at y = 0.94 × size up to white at alpha 102 of 255 at
     * the top, clamped past both ends; with size 133 the transparent end sits near y 125.
     */
    private val gradientPaint = Paint().apply {
        isAntiAlias = true
        shader = LinearGradient(
            0f, 0.94f * size,
            0f, 0f,
            0,
            Color.argb(102, 255, 255, 255),
            Shader.TileMode.CLAMP
        )
    }

    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = borderColor
    }

    /**
     * SRC_IN keeps the drawn bitmap only where the offscreen buffer already has pixels, so the
     * image is cut to the disc drawn just before it; opaque white leaves the bitmap's own alpha
     * unchanged.
     */
    private val avatarPaint = Paint().apply {
        color = 0xffffffff.toInt()
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * Laid out at width size with centre alignment; null text is laid out as an empty string.
     */
    private val textLayout = StaticLayout(
        placeholderText ?: "", textPaint,
        size.toInt(), Layout.Alignment.ALIGN_CENTER,
        1f, 1f, false
    )

    private var lineLeft: Float = 0f
    private var lineWidth: Float = 0f
    private var lineBottom: Float = 0f

    /**
     * Only the first line's left, width and bottom are kept, and draw centres that line alone;
     * with no lines all three stay 0.
     */
    init {
        if (textLayout != null && textLayout.lineCount > 0) {
            lineLeft = textLayout.getLineLeft(0)
            lineWidth = textLayout.getLineWidth(0)
            lineBottom = textLayout.getLineBottom(0).toFloat()
        }
    }

    /**
     * Offscreen buffer reused by every draw; it never follows the bounds' size.
     */
    private val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
    private val canvas = Canvas(bitmap)

    /**
     * Copies each option once, so later edits to the AvatarOptions do not reach this drawable.
     */
    constructor(options: AvatarOptions) : this(
        placeholderText = options.text,
        size = options.size,
        textSize = options.textSize,
        borderWidth = options.borderWidth,
        backgroundColor = options.backgroundColor,
        textColor = options.textColor,
        borderColor = options.borderColor,
        avatarDrawable = options.avatarDrawable,
        iconScale = options.iconScale,
        backgroundGradient = options.backgroundGradient,
        avatarGradient = options.avatarGradient,
        typeface = options.typeface
    )

    override fun draw(canvas: Canvas) {
        val w = size
        val h = size
        // With the defaults (size 133, borderWidth 33) the inner disc has radius 66.5 − 33 = 33.5
        // around (66.5, 66.5).
        val radius = w / 2f - borderWidth
        val cx = w / 2f
        val cy = h / 2f

        // Wipes the last frame so the SRC_IN mask below sees only this draw's disc.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())

        if (borderWidth > 0) {
            // Centre and radius both work out to size / 2, so this ring fills the whole avatar
            // square on the target and the offscreen disc covers its middle.
            canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius + borderWidth, borderPaint)
        }

        val bitmap: Bitmap?
        val shouldClipShaderBitmap: Boolean

        // A BitmapDrawable's bitmap is used unscaled and masked; any other drawable is rasterised
        // on every draw into a new iconScale × size square, e.g. 0.5 × 133 → 66 px, and centred
        // without a mask.
        if (avatarDrawable is BitmapDrawable) {
            bitmap = avatarDrawable.bitmap
            shouldClipShaderBitmap = false
        } else if (avatarDrawable != null) {
            val iconSize = (iconScale * size).toInt()
            bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
            avatarDrawable.setBounds(0, 0, iconSize, iconSize)
            avatarDrawable.draw(Canvas(bitmap))
            shouldClipShaderBitmap = true
        } else {
            bitmap = null
            shouldClipShaderBitmap = false
        }

        if (bitmap == null) {
            if (borderWidth != 0) {
                this.canvas.drawCircle(w / 2f, h / 2f, w / 2f - borderWidth, borderPaint)
            }

            this.canvas.drawCircle(cx, cy, radius, backgroundPaint)
            if (backgroundGradient) {
                this.canvas.drawCircle(cx, cy, radius, gradientPaint)
            }
            if (textLayout != null) {
                // Keep the centering offset from piling up over repeated draws
                val textSaveCount = this.canvas.save()
                // Example: size 133, lineWidth 20, lineLeft 56.5, lineBottom 40 shift the text by
                // (0, 46.5).
                this.canvas.translate(
                    ((size - lineWidth) / 2) - lineLeft,
                    ((size - lineBottom) / 2)
                )
                textLayout.draw(this.canvas)
                this.canvas.restoreToCount(textSaveCount)
            }
            canvas.drawBitmap(this.bitmap, 0f, 0f, null)
        } else {
            // This disc is the mask for the SRC_IN draw, so it must come before the image.
            this.canvas.drawCircle(w / 2f, h / 2f, w / 2f - borderWidth, borderPaint)

            if (shouldClipShaderBitmap) {
                this.canvas.drawCircle(cx, cy, radius, backgroundPaint)

                // Example: a 66 px icon in a 133 px avatar lands at (33.5, 33.5).
                val dx = (size - bitmap.width) / 2f
                val dy = (size - bitmap.height) / 2f
                this.canvas.drawBitmap(bitmap, dx, dy, null)
            } else {
                this.canvas.drawBitmap(bitmap, 0f, 0f, avatarPaint)
            }

            if (avatarGradient) {
                this.canvas.drawCircle(cx, cy, radius, gradientPaint)
            }

            canvas.drawBitmap(this.bitmap, 0f, 0f, null)
        }

        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class AvatarOptions {
        var text: CharSequence? = "?"
        var size = 133f
        var textSize = 33f
        var borderWidth = 33
        var backgroundColor = Color.BLACK
        var textColor = Color.WHITE
        var borderColor = Color.BLACK
        var avatarDrawable: Drawable? = null
        var iconScale = 0.5f
        var backgroundGradient = false
        var avatarGradient = false
        var typeface: Typeface? = null
    }
}
