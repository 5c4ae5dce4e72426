/*
 * The animator sweeps phase from 0 to 3 every 900 ms without end, and each frame redraws three
 * dots sized by their distance from the phase. show and hide switch visibility and the animator at
 * once. The smooth versions fade over 200 ms, and a fade-out ends by calling hide.
 */
package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

/**
 * A loading indicator: three dots that grow and shrink in turn while it is shown.
 */
internal class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 3f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun show() {
        // Cancelling a running fade also drops smoothToHide's end action, so that action cannot
        // hide the view after this.
        animate().cancel()
        alpha = 1f
        visibility = VISIBLE
        animator.start()
    }

    fun hide() {
        animate().cancel()
        visibility = GONE
        animator.cancel()
    }

    fun smoothToShow() {
        if (visibility != VISIBLE) alpha = 0f
        visibility = VISIBLE
        animator.start()
        animate().alpha(1f).setDuration(200)
    }

    fun smoothToHide() {
        animate().alpha(0f).setDuration(200).withEndAction { hide() }
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / 3f
        val maxRadius = minOf(step, height.toFloat()) / 2.5f
        for (dot in 0..2) {
            // Scales from 1 at the dot's own index down to 0.5 at one or more away: at phase 1,
            // dot 1 is full size and dots 0 and 2 are half.
            val grow = 1f - minOf(abs(phase - dot), 1f) / 2
            canvas.drawCircle(step * dot + step / 2, height / 2f, maxRadius * grow, paint)
        }
    }
}
