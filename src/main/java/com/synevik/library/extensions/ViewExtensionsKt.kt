/*
 * Extension helpers for Android views. They cover visibility changes, plain and animated, as well
 * as color tinting, keyboard dismissal on touch, avatar setup and RecyclerView dividers. The plain
 * visibility setters skip the write when the state already matches. animateGone leaves alpha at 0,
 * and animateVisible resets alpha to 0 before fading in.
 */
package com.synevik.library.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.api.clear
import com.synevik.library.R
import com.synevik.library.utils.views.avatar_view.HCAvatarView
import com.synevik.library.utils.views.decorations.InsetDividerDecoration

fun View.makeGone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.animateGone(time: Long = 100) {
    if (this.visibility != View.GONE) {
        // The view stays laid out while fading; GONE is applied only when the animation ends.
        this.animate().setDuration(time).alpha(0f).withEndAction {
            this.visibility = View.GONE
        }
    }
}

fun View.makeVisible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.isVisible() = this.visibility == View.VISIBLE

fun View.animateVisible(time: Long = 100) {
    if (this.visibility != View.VISIBLE) {
        this.alpha = 0f
        this.visibility = View.VISIBLE
        this.animate().setDuration(time).alpha(1f)
    }
}

fun View.makeInvisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun EditText.getTextOrNull(): String? = this.text?.toString()

fun ImageView.tintWithColorRes(colorRes: Int) {
    tintWithColor(context.getColorCompat(colorRes))
}

fun ImageView.tintWithColor(colorInt: Int) {
    setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
}

fun Drawable.tintDrawable(context: Context, @ColorRes colorRes: Int) {
    colorFilter = PorterDuffColorFilter(context.getColorCompat(colorRes), PorterDuff.Mode.SRC_IN)
}

fun View.getColorRes(@ColorRes colorRes: Int) = context.getColorCompat(colorRes)

// Hides the keyboard and moves focus on a quick tap or a drag below the view
fun attachKeyboardTouchHandler(
    view: View?,
    focusView: View? = null,
    onFocus: (() -> Unit)? = null
) {
    // Marks the target focusable and clickable so that requestFocus succeeds even on a container.
    // Focus therefore moves off the previously focused field after the keyboard is hidden.
    val focus = { it: View ->
        val context = it.context
        context.hideKeyboard()
        val targetView = focusView ?: it
        targetView.isFocusable = true
        targetView.isClickable = true
        targetView.isFocusableInTouchMode = true
        targetView.requestFocus()
        onFocus?.invoke()
        Unit
    }
    view?.apply {
        setOnTouchListener(object : View.OnTouchListener {

            // Each attached listener keeps its own down time.
            private var lastTouchTime: Long = 0L

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchTime = System.currentTimeMillis()
                    }
                    MotionEvent.ACTION_UP -> {
                        val clickDelay = 400L
                        // A tap counts when the finger lifts within 400 ms. For example, down at
                        // 1000 and up at 1300 passes because 1400 > 1300, while up at 1500 does
                        // not.
                        if (lastTouchTime + clickDelay > System.currentTimeMillis()) {
                            focus(v)
                            performClick()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Runs on every move event past the bottom edge, so focus can fire
                        // repeatedly during one drag.
                        if (event.y > bottom) {
                            focus(v)
                        }
                    }
                }
                // The event is left unconsumed, so the view's own touch handling still runs.
                return false
            }
        })
    }
}

fun HCAvatarView.setAvatar(
    url: String?,
    name: String?,
    placeholderColor: Int,
    placeholderDrawable: Drawable? = null,
    textColor: Int? = null
) {
    val rightName = name.toInitials()

    // Coil's clear cancels any earlier image request on this view before the new setup.
    clear()
    setTextColor(textColor ?: Color.WHITE)
    setBackgroundPlaceholderColor(placeholderColor)

    setBackgroundGradient(true)
    setAvatarGradient(false)

    setPlaceholderText(rightName)
    setTextTypeface(
        ResourcesCompat.getFont(
            context,
            R.font.avenir_medium
        )
    )

    // Precedence: a non-blank URL, then the placeholder drawable, and otherwise no image.
    if (!url.isNullOrBlank()) {
        loadImage(url)
    } else if (placeholderDrawable != null) {
        setImageDrawable(placeholderDrawable)
    } else {
        setImageDrawable(null)
        clear()
    }
}

fun RecyclerView.addDivider(
    @DrawableRes drawableRes: Int,
    orientation: Int = RecyclerView.VERTICAL,
    startInset: Int = 0,
    endInset: Int = 0,
    @ColorInt color: Int? = null
) {
    val context = this.context

    // Start and end insets are swapped for right-to-left layouts. For example, start 16 and end 0
    // pass 0 first and 16 second when hc_ltr is false.
    val isLtr = context.resources.getBoolean(R.bool.hc_ltr)

    // No decoration is added if the drawable resource cannot be loaded.
    ContextCompat.getDrawable(context, drawableRes)?.let {
        addItemDecoration(
            InsetDividerDecoration(
                it,
                if (isLtr) startInset else endInset,
                if (isLtr) endInset else startInset,
                color
            ).apply {
                setOrientation(orientation)
            }
        )
    }
}

fun RecyclerView.isPositionVisible(position: Int): Boolean {
    val layoutManager = (this.layoutManager as? LinearLayoutManager)
    // True only when the position is the first fully visible item. A layout manager that is not a
    // LinearLayoutManager gives null, so the result is false.
    return layoutManager?.findFirstCompletelyVisibleItemPosition() == position
}

fun removeFromParent(view: View?) {
    // Detached views and parents that are not ViewGroups are left unchanged.
    if (view?.parent != null) {
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
    }
}
