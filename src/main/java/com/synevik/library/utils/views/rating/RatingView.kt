/*
 * Builds a card with a title and a row of three rating faces, and reports which face the finger is
 * on when the touch ends. Construction runs buildCard, createContentLayout, createTitle,
 * createRatingRow and createRatingItem in turn, reading the colour and dp fields once. A single
 * RatingTouchListener on the row hit-tests each DOWN and MOVE against the three items. It
 * highlights the item underneath with the demi font, that rating's colour and a raised icon, and
 * restores the previous item. On UP or CANCEL it reports the highlighted item's 1-based position
 * through onRatingSelected; because ratingSent is never reset, this happens at most once per view.
 */
package com.synevik.library.utils.views.rating

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.getSecondaryTextColor

class RatingView(
    context: Context,
    theme: HCChatAreaTheme,
    private val onRatingSelected: (Int) -> Unit
) : FrameLayout(context) {

    /**
     * Set as the first rating is reported, before the callback, which may remove the card and so
     * cancel the gesture. Later gestures still highlight items but report nothing.
     */
    private var ratingSent: Boolean = false

    /**
     * When true, the highlighted item also gets a solid debug background, which is cleared on
     * unhighlight.
     */
    @Suppress("WeakerAccess")
    var debug: Boolean = false

    private val cardBackgroundColor = context.getColorCompat(theme.additionalMessagesBackgroundColor)
    /**
     * Title and labels both take getSecondaryTextColor of the card background, and labels return
     * to this colour whenever an item is unhighlighted.
     */
    private val titleTextColor = getSecondaryTextColor(cardBackgroundColor)
    private val labelTextColor = getSecondaryTextColor(cardBackgroundColor)

    /**
     * Indexed by item position (0 poor, 1 average, 2 great), matching the order createRatingRow
     * adds the items.
     */
    private val ratingColors: Array<Int> = arrayOf(
        context.getColorCompat(R.color.hc_color_rate_poor),
        context.getColorCompat(R.color.hc_color_rate_average),
        context.getColorCompat(R.color.hc_color_rate_grate)
    )

    /**
     * dp values converted only while init builds the views; changing them afterwards does not
     * resize anything already built.
     */
    var iconSize = 70
    var iconContainerSize = 75
    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10
    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10
    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10

    var marginHorizontal = 10
    var marginVertical = 10
    var cardRadius: Int = 4

    /**
     * Runs after every property initialiser above it, so buildCard already sees the colours and dp
     * fields.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)
        buildCard()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getSize(heightMeasureSpec))
    }

    private fun buildCard() {
        val card = CardView(context)
        card.radius = context.convertDpToPixel(cardRadius).toFloat()
        val lp = LayoutParams(-1, -2).apply {
            val marginH = context.convertDpToPixel(marginHorizontal)
            val marginV = context.convertDpToPixel(marginVertical)
            setMargins(marginH, marginV, marginH, marginV)
        }
        card.layoutParams = lp
        card.setCardBackgroundColor(cardBackgroundColor)
        card.addView(createContentLayout())
        addView(card)
    }

    private fun createContentLayout(): View {
        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(-1, -2)
            val containerPaddingH = context.convertDpToPixel(mainContainerPaddingHorizontal)
            val containerPaddingV = context.convertDpToPixel(mainContainerPaddingVertical)
            setPadding(containerPaddingH, containerPaddingV, containerPaddingH, containerPaddingV)
        }
        mainContainer.addView(createTitle())
        mainContainer.addView(createRatingRow())
        return mainContainer
    }

    private fun createRatingRow(): View {
        val buttons = LinearLayout(context).apply {
            layoutParams = LayoutParams(-1, -2)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // Width 0 with weight 1 splits the row's width equally among the three items.
        val itemParams = LinearLayout.LayoutParams(0, -2).also {
            it.weight = 1f
        }
        val buttonsContainerPaddingH = context.convertDpToPixel(buttonsContainerPaddingHorizontal)
        val buttonsContainerPaddingV = context.convertDpToPixel(buttonsContainerPaddingVertical)
        buttons.setPadding(
            buttonsContainerPaddingH, buttonsContainerPaddingV,
            buttonsContainerPaddingH, buttonsContainerPaddingV
        )
        // Child order fixes the reported rating: the listener reports child index + 1, so sad
        // gives 1, indifferent 2 and happiness 3.
        buttons.addView(createRatingItem(itemParams, R.drawable.ic_hc_rating_sad, R.string.hc_chat_rating_values_poor))
        buttons.addView(createRatingItem(itemParams, R.drawable.ic_hc_rating_indifferent, R.string.hc_chat_rating_values_average))
        buttons.addView(createRatingItem(itemParams, R.drawable.ic_hc_rating_happiness, R.string.hc_chat_rating_values_great))
        // The listener sits on the row rather than on each item, so one gesture can slide between
        // items while hit testing stays in row coordinates.
        buttons.setOnTouchListener(RatingTouchListener())
        return buttons
    }

    private fun createRatingItem(params: LinearLayout.LayoutParams, iconRes: Int, textRes: Int): View {
        val verticalLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = params
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val iconSizePx = context.convertDpToPixel(iconSize)
        val iconContainerSizePx = context.convertDpToPixel(iconContainerSize)

        val iconImage = AppCompatImageView(context).apply {
            // The icon rests at the bottom centre of its container, and highlighting lifts it by
            // 15 px.
            layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            setImageResource(iconRes)
        }

        // highlightItem relies on this shape: the first ViewGroup child of an item holds the icon
        // as its child 0.
        val iconContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(iconContainerSizePx, iconContainerSizePx)
            addView(iconImage)
        }

        val label = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
            layoutParams = FrameLayout.LayoutParams(-1, -2)
            setText(textRes)
            gravity = Gravity.CENTER
            setTextColor(labelTextColor)
        }

        verticalLayout.addView(iconContainer)
        verticalLayout.addView(label)

        (label.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val topMargin = context.convertDpToPixel(6)
            setMargins(0, topMargin, 0, 0)
        }

        return verticalLayout
    }

    private fun createTitle(): TextView {
        val marginH = context.convertDpToPixel(titleMarginHorizontal)
        val marginV = context.convertDpToPixel(titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(-1, -2).apply {
                setMargins(marginH, marginV, marginH, marginV)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
            typeface = ResourcesCompat.getFont(context, R.font.avenir_demi)
            setText(R.string.hc_rating_title)
            setTextColor(titleTextColor)
        }
    }

    private inner class RatingTouchListener: OnTouchListener {

        /**
         * Item highlighted in the current gesture, or null; it is cleared when the gesture ends.
         */
        private var selectedView: View? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val parent = v as? ViewGroup ?: return false
            val x = event.x
            val y = event.y

            // Checked against the item chosen by an earlier event, before this event changes
            // anything.
            val isInside = isPointInView(selectedView, x, y)

            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Finger still on the same item, so hit testing and re-animation are skipped.
                    if (selectedView != null && isInside) {
                        return false
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // indexOfChild gives -1 for null, so a gesture that ends off every item
                    // reports nothing.
                    val selectedIndex = parent.indexOfChild(selectedView)
                    if (selectedIndex >= 0 && !ratingSent) {
                        ratingSent = true
                        // Example: lifting on the middle item gives index 1 and reports 2.
                        onRatingSelected(selectedIndex + 1)
                    }
                    highlightItem(selectedView, false, -1)
                    selectedView = null
                    return false
                }
                else -> return false
            }

            var selectedIndex = -1

            // Row-local touch coordinates are compared with each child's frame in the same
            // coordinates. Edges count as inside, so a shared edge goes to the earlier item, while
            // padding gives -1.
            for ((index, child) in parent.children.withIndex()) {
                val isInsideByX = x >= child.left && x <= child.right
                val isInsideByY = y >= child.top && y <= child.bottom
                if (isInsideByX && isInsideByY) {
                    selectedIndex = index
                    break
                }
            }

            highlightItem(selectedView, false, selectedIndex)
            // getChildAt(-1) returns null, which clears the selection and turns the next highlight
            // call into a no-op.
            selectedView = parent.getChildAt(selectedIndex)
            highlightItem(selectedView, true, selectedIndex)

            // Returning true on DOWN makes the row the gesture's target, so the later MOVE, UP and
            // CANCEL events reach this listener.
            return true
        }

        private fun isPointInView(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false

            val isInsideByX = x >= view.left && x <= view.right
            val isInsideByY = y >= view.top && y <= view.bottom

            return isInsideByX && isInsideByY
        }

        /**
         * index selects a colour only when highlighting; getOrNull leaves the label colour
         * unchanged for -1 or any index past the three colours. Labels use the demi font while
         * highlighted and the regular font otherwise.
         */
        private fun highlightItem(view: View?, highlight: Boolean, index: Int) {
            val viewGroup = view as? ViewGroup
            viewGroup ?: return
            if (highlight) {
                if (debug) viewGroup.setBackgroundColor(Color.parseColor("#fffff000"))
                viewGroup.children.forEach {
                    if (it is TextView) {
                        it.typeface = ResourcesCompat.getFont(viewGroup.context, R.font.avenir_demi)
                        ratingColors.getOrNull(index)?.let { color ->
                            it.setTextColor(color)
                        }
                    }
                    // Only the icon container matches here; its first child, the icon, rises 15 px
                    // over 300 ms.
                    if (it is ViewGroup && it.childCount > 0) {
                        it.getChildAt(0).animate().apply {
                            translationY(-15f)
                            duration = 300
                        }.start()
                    }
                }
            } else {
                if (debug) viewGroup.setBackgroundColor(Color.TRANSPARENT)

                viewGroup.children.forEach {
                    if (it is TextView) {
                        it.typeface = ResourcesCompat.getFont(viewGroup.context, R.font.avenir_regular)
                        it.setTextColor(labelTextColor)
                    }
                    if (it is ViewGroup && it.childCount > 0) {
                        it.getChildAt(0).apply {
                            // Cancelling first stops a lift still in progress, so the return to 0
                            // starts from the icon's current position.
                            animate().cancel()
                            animate().apply {
                                translationY(0f)
                                duration = 300
                            }.start()
                        }
                    }
                }
            }
        }
    }
}
