/*
 * Provides a small floating button with a numeric badge that slides in and out vertically and
 * starts hidden. show and hide run a 175 ms translation animation and switch between gone and
 * visible. They share the animating flag, so no new animation starts while one is running.
 * attachScrollListener connects the view to a RecyclerView through ScrollVisibilityListener, which
 * decides when setShown is called. Click listener, icon colour and background are applied to the
 * inner fab_button rather than to this layout.
 */
package com.synevik.library.utils.views.fab_down

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.dpToPx
import com.synevik.library.extensions.isVisible
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.makeVisible
import com.synevik.library.extensions.setVisibleOrGone
import top.defaults.drawabletoolbox.DrawableBuilder

class FabDownView : LinearLayout {

    /**
     * Set when an animation starts and cleared when it ends or is cancelled; show and hide do
     * nothing while it is true.
     */
    private var animating = false

    constructor(context: Context?) : super(context) {
        // Every constructor inflates the same layout into this view and hides it, so the button
        // stays gone until show is called.
        inflate(context, R.layout.layout_fab_down, this)

        makeGone()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_fab_down, this)

        makeGone()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_fab_down, this)

        makeGone()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_fab_down, this)

        makeGone()
    }

    fun setShown(value: Boolean) {
        if (value) show() else hide()
    }

    fun show() {
        // Makes the view visible before animating so the slide-in can be seen; a call while
        // already visible or mid-animation is ignored.
        if (!isVisible() && !animating) {
            makeVisible()

            animateIn {
                setVisible(true)
            }
        }
    }

    fun hide() {
        if (isVisible() && !animating) {
            // The view stays visible while it slides out and becomes gone only in the end
            // callback.
            animateOut {
                makeGone()

                setVisible(false)
            }
        }
    }

    /**
     * The listener is attached to the inner button, not to this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setOnClickListener(l)
    }

    private var number = 0

    /**
     * The badge is shown only for positive values, but its text is always updated, so setNumber(0)
     * hides a badge that reads 0.
     */
    fun setNumber(value: Int) {
        this.number = value

        findViewById<AppCompatTextView>(R.id.fab_batch).setVisibleOrGone(this.number > 0)
        findViewById<AppCompatTextView>(R.id.fab_batch).text = value.toString()
    }

    fun attachScrollListener(recyclerView: RecyclerView, function: (() -> Unit)? = null) {
        // The threshold is 100 dp converted to pixels; each call adds another listener, so
        // attaching twice to one list doubles the callbacks.
        val threshold = context.dpToPx(100f)
        recyclerView.addOnScrollListener(ScrollVisibilityListener(threshold) {
            setShown(it)
            function?.invoke()
        })
    }

    fun setIconColor(color: Int) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setColorFilter(color)
    }

    fun setColors(solidColor: Int, strokeColor: Int) {
        val fabButton = findViewById<AppCompatImageButton>(R.id.fab_button)

        // Oval background filled with solidColor, with a 2 dp outline and a ripple both drawn in
        // strokeColor.
        val drawable = DrawableBuilder()
                .oval()
                .solidColor(solidColor)
                .strokeColor(strokeColor)
                .ripple(true)
                .rippleColor(strokeColor)
                .strokeWidth(context.convertDpToPixel(2))
                .build()

        fabButton.background = drawable
    }

    private fun animateIn(action: (() -> Unit)?) {
        // Slides up from one view height below its resting place to 0; the offset is read when the
        // animation is built, so a height of 0 gives no visible movement.
        val animation = ObjectAnimator.ofFloat(this, "translationY", this.height.toFloat(), 0f)

        animation.duration = 175

        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                action?.invoke()

                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }

            override fun onAnimationStart(animation: Animator?) {
                animating = true
            }
        })

        animation.start()
    }

    private fun animateOut(action: (() -> Unit)?) {
        // Mirror of animateIn: moves from rest down by the current height, and the end action runs
        // afterwards.
        val animation = ObjectAnimator.ofFloat(this, "translationY", 0f, this.height.toFloat())

        animation.duration = 175

        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                action?.invoke()

                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }

            override fun onAnimationStart(animation: Animator?) {
                animating = true
            }
        })

        animation.start()
    }

    // Called once a show or hide animation has finished; does nothing here
    fun setVisible(visible: Boolean) {
    }
}
