/*
 * Draws two arcs with one shared paint: a faint full ring as the track, then an opaque arc for the
 * progress. Setting progress clamps it and asks for a redraw.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise with progress, from 0 to 100.
 */
internal class HCCircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f
        set(value) {
            // Values outside 0..100 are clamped, so 150 draws a full ring and -5 draws no arc.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 3
        color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view's bounds.
        val inset = paint.strokeWidth / 2
        val oval = RectF(inset, inset, width - inset, height - inset)
        // Alpha is set before each arc because both arcs share this paint.
        paint.alpha = 80
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.alpha = 255
        // Starts at the top (-90 degrees) and sweeps progress * 3.6 degrees clockwise, e.g. 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
