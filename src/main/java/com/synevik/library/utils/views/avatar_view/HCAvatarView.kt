/*
 * Keeps one options object that every setter edits before rebuilding the drawable at the smaller
 * side of the view. loadImage fetches a picture with Coil and puts it into the options when it
 * arrives. A generation counter means a result that arrives after a newer load or placeholder
 * change is ignored. Until the view has a size, refresh does nothing, and onSizeChanged rebuilds
 * it once it has one.
 */
package com.synevik.library.utils.views.avatar_view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.Target

/**
 * A round avatar: the loaded picture, or the placeholder text on the placeholder colour, drawn by
 * [AvatarDrawable] at the view's size.
 */
class HCAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val options = AvatarDrawable.AvatarOptions().apply { borderWidth = 0 }

    /**
     * Raised by each loadImage and setPlaceholderText; a load's callback compares its own number
     * with it.
     */
    private var loadGeneration = 0

    fun setTextColor(color: Int) {
        options.textColor = color
        refresh()
    }

    fun setBackgroundPlaceholderColor(color: Int) {
        options.backgroundColor = color
        refresh()
    }

    fun setBackgroundGradient(value: Boolean) {
        options.backgroundGradient = value
        refresh()
    }

    fun setAvatarGradient(value: Boolean) {
        options.avatarGradient = value
        refresh()
    }

    fun setPlaceholderText(text: String) {
        options.text = text
        options.avatarDrawable = null
        loadGeneration++
        refresh()
    }

    fun setTextTypeface(typeface: Typeface?) {
        options.typeface = typeface
        refresh()
    }

    fun loadImage(url: String) {
        // E.g. loads 1 then 2: if the first picture arrives after the second load started, 1 != 2
        // and that picture is dropped.
        val generation = ++loadGeneration
        val request = LoadRequestBuilder(context)
            .data(url)
            .target(object : Target {
                override fun onSuccess(result: Drawable) {
                    if (generation != loadGeneration) return
                    options.avatarDrawable = result
                    refresh()
                }
            })
            .build()
        Coil.imageLoader(context).execute(request)
    }

    /** No picture (setAvatar's, with neither URL nor icon) leaves the placeholder. */
    override fun setImageDrawable(drawable: Drawable?) {
        // refresh always passes a non-null drawable, so this does not loop.
        if (drawable == null) refresh() else super.setImageDrawable(drawable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    private fun refresh() {
        val side = minOf(width, height)
        if (side <= 0) return
        options.size = side.toFloat()
        // A 100 px side gives a text size of 40.
        options.textSize = side / 2.5f
        setImageDrawable(AvatarDrawable(options).apply { setBounds(0, 0, side, side) })
    }
}
