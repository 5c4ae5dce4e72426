/*
 * Builds and shows a bottom-sheet menu with a title, an optional summary and a list of items,
 * styled with colours and typefaces taken from a Builder. Menu.MenuBuilder assembles the item
 * data, and Builder collects the styling and a callback. show() passes the menu to render, which
 * inflates the layout, styles each view, wires a MenuAdapter into the list and opens a SheetDialog
 * half expanded. Tapping an item reports its id and action to the callback and then dismisses the
 * dialog. The companion's isShowing flag is set by the dialog's show and dismiss listeners and is
 * shared by every BottomMenu instance.
 */
package com.synevik.library.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.graphics.ColorUtils
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.menu.MessageType
import com.synevik.library.chat.menu.buildMenuActions
import com.synevik.library.extensions.applyTextShadow
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColor
import com.synevik.library.extensions.getColorInt
import com.synevik.library.extensions.getContrastColor
import com.synevik.library.extensions.makeGone
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.ui.sheet.SheetDialog
import com.synevik.library.ui.text.TextShadow
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Only Builder.build creates instances. The colour fields hold resource ids, which are resolved to
 * colour ints only at render time.
 */
class BottomMenu private constructor(
    private val context: Context?,
    private val callback: MenuCallback?,
    @ColorRes private val textColor: Int,
    @ColorRes private val summaryColor: Int,
    @ColorRes private val titleColor: Int,
    @ColorRes private val iconColor: Int,
    @ColorRes private val backgroundColor: Int,
    private val summaryTextSize: Int,
    private val showCloseButton: Boolean,
    private val itemTypeface: Typeface?,
    private val summaryTypeface: Typeface?,
    private val titleTypeface: Typeface?,

    private val menu: Menu?
) {

    /**
     * Receives the id and action of the tapped item; onAction runs before the dialog is dismissed.
     */
    abstract class MenuCallback {
        abstract fun onAction(id: Int, action: MenuItem.Action)
    }

    companion object {
        /**
         * A singleton listener, so every dialog writes the same companion flag.
         */
        private object ShowListener : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                isShowing = true
            }
        }

        /**
         * A singleton like ShowListener, so any dismissed menu clears the shared flag.
         */
        private object DismissListener : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                isShowing = false
            }
        }

        /**
         * True between a dialog's show and dismiss events. If two menus are open, the first
         * dismissal sets it to false while the other is still on screen.
         */
        var isShowing: Boolean = false
    }

    /**
     * Logs and returns without showing anything when no menu was set on the Builder. A null
     * context also shows nothing, because render does all its work inside context?.apply.
     */
    fun show() {
        if (menu == null) {
            Log.e("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }

        render(menu)
    }

    @SuppressLint("InflateParams")
    private fun render(menuData: Menu) {
        // Inside this block `this` is the Context, so getColor(this, ...) and SheetDialog(this)
        // use it.
        context?.apply {
            // Inflated with a null parent because the view becomes the dialog's content, which is
            // why InflateParams is suppressed.
            val rootView = LayoutInflater.from(this).inflate(R.layout.layout_hc_menu_sheet_list, null)
            val menuContainer = rootView.findViewById<LinearLayout>(R.id.menu_container)
            val listView = rootView.findViewById<RecyclerView>(R.id.menu_list)
            val summaryView = rootView.findViewById<EmojiAppCompatTextView>(R.id.summary)
            val titleContainer = rootView.findViewById<View>(R.id.title_container)
            val closeButton = rootView.findViewById<ImageButton>(R.id.action_close)
            val titleView = rootView.findViewById<EmojiAppCompatTextView>(R.id.title)
            val pullView = rootView.findViewById<View>(R.id.pull_view)
            val dividerView = rootView.findViewById<View>(R.id.divider)

            // The accent is derived from the resolved background colour and tints the close icon,
            // the pull handle and the divider.
            val accentColor = getContrastColor(getColor(this, backgroundColor))
            // An alpha of 51 out of 255 gives 20% opacity, so an opaque black accent becomes
            // 0x33000000.
            val transparentAccentColor = ColorUtils.setAlphaComponent(accentColor, 51)

            // A null, empty or whitespace-only title hides the whole title container.
            val isTitleEmpty = menuData.title.isNullOrBlank()
            setVisibleOrGone(titleContainer, !isTitleEmpty)

            // Created before the views are wired so that the close button and item clicks can
            // dismiss it.
            val dialog = SheetDialog(this)

            closeButton.apply {
                setVisibleOrGone(this, showCloseButton)

                val colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
                setColorFilter(colorFilter)

                setOnClickListener {
                    dialog.dismiss()
                }
            }

            pullView.apply {
                // The pull handle gets a 2 dp corner radius, converted to pixels for the current
                // screen density.
                val drawable = DrawableBuilder().rectangle()
                    .solidColor(transparentAccentColor)
                    .cornerRadius(convertDpToPixel(this.context, 2))
                    .build()

                background = drawable
            }

            dividerView.setBackgroundColor(transparentAccentColor)

            titleView.apply {
                text = menuData.title
                typeface = titleTypeface

                setTextColor(getColor(this.context, titleColor))
            }

            // A null or blank summary hides the view. Otherwise its typeface, colour and size in
            // sp (16 by default) are set before the text is applied.
            val isSummaryEmpty = menuData.summary.isNullOrBlank()
            if (isSummaryEmpty) {
                makeGone(summaryView)
            } else {

                summaryView.apply {
                    typeface = summaryTypeface
                    setTextColor(getColorInt(this, summaryColor))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize.toFloat())

                    val textShadow = TextShadow.TextShadowBuilder().apply {
                        setShadowColor(iconColor)
                        setShadowDx(iconColor)
                        setShadowDy(iconColor)
                        setShadowRadius(iconColor)
                    }.build()
                    // The summary string is passed here together with the shadow; no other line
                    // sets this view's text.
                    applyTextShadow(summaryView, textShadow, menuData.summary)
                }
            }

            menuContainer.setBackgroundColor(getColor(menuContainer.context, backgroundColor))

            listView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
            }

            // The adapter receives resource ids and resolves them to colours each time it binds a
            // row.
            val listAdapter = MenuAdapter(iconColor, textColor, itemTypeface, object : MenuAdapter.OnItemClickListener {
                override fun onItemClick(item: MenuItem) {
                    // The callback may be null, in which case a tap only closes the sheet.
                    callback?.onAction(item.id, item.action)
                    dialog.dismiss()
                }
            })

            // The adapter copies these items into its own list.
            listAdapter.setItems(menuData.items)
            listView.adapter = listAdapter

            dialog.apply {
                setContentView(rootView)
                // The translucent status bar flag is requested only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window?.apply {
                        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    }
                }

                setOnShowListener(ShowListener)
                setOnDismissListener(DismissListener)
                // Opens the sheet in the half-expanded state rather than fully expanded, which is
                // what SheetDialog.show would do.
                showHalfExpanded()
            }
        }
    }

    /**
     * Collects styling and data; each setter returns the same Builder for chaining. No setter here
     * changes summaryTextSize or showCloseButton, so every built menu uses 16 sp and shows the
     * close button.
     */
    class Builder(val context: Context?) {
        @ColorRes
        var textColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var summaryColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var titleColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var iconColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var backgroundColor: Int = R.color.hc_color_white
            private set

        var summaryTextSize: Int = 16
            private set

        var showCloseButton: Boolean = true
            private set

        var itemTypeface: Typeface? = null
            private set
        var summaryTypeface: Typeface? = null
            private set
        var titleTypeface: Typeface? = null
            private set

        var callback: MenuCallback? = null
            private set
        var menu: Menu? = null
            private set

        fun setCallback(listener: MenuCallback): Builder {
            callback = listener
            return this
        }

        fun setMenu(menu: Menu): Builder {
            this.menu = menu
            return this
        }

        fun setBackgroundColor(@ColorRes color: Int): Builder {
            this.backgroundColor = color
            return this
        }

        fun setItemTypeface(typeface: Typeface?): Builder {
            this.itemTypeface = typeface
            return this
        }

        fun setIconColor(@ColorRes color: Int): Builder {
            this.iconColor = color
            return this
        }

        fun setSummaryTypeface(typeface: Typeface?): Builder {
            this.summaryTypeface = typeface
            return this
        }

        fun setTextColor(@ColorRes color: Int): Builder {
            this.textColor = color
            return this
        }

        fun setTitleTypeface(typeface: Typeface?): Builder {
            this.titleTypeface = typeface
            return this
        }

        fun setSummaryColor(@ColorRes color: Int): Builder {
            this.summaryColor = color
            return this
        }

        fun setTitleColor(@ColorRes color: Int): Builder {
            this.titleColor = color
            return this
        }

        /**
         * Missing typefaces fall back in a chain: the summary uses summaryTypeface, else
         * itemTypeface; the title uses titleTypeface, else summaryTypeface, else itemTypeface.
         * With only itemTypeface set, all three use it. With item and summary typefaces set, the
         * title uses the summary's.
         */
        fun build(): BottomMenu {
            val realSummaryTypeface: Typeface? = this.summaryTypeface ?: this.itemTypeface
            val realTitleTypeface: Typeface? = this.titleTypeface ?: this.summaryTypeface ?: this.itemTypeface

            return BottomMenu(
                context,
                callback,
                textColor,
                summaryColor,
                titleColor,
                iconColor,
                backgroundColor,
                summaryTextSize,
                showCloseButton,
                itemTypeface,
                realSummaryTypeface,
                realTitleTypeface,
                menu
            )
        }
    }

    /**
     * The data that BottomMenu renders; only MenuBuilder creates it.
     */
    class Menu private constructor
    (
        val summary: String?,
        val title: String?,
        val items: List<MenuItem>
    ) {
        companion object {}

        class MenuBuilder {
            var title: String? = null
                private set
            var summary: String? = null
                private set
            /**
             * Stays false, since nothing here changes it; build passes it to buildMenuActions.
             */
            private var includeDefaultItems: Boolean = false

            /**
             * build hands this same list to Menu. Items added later through this builder therefore
             * also appear in a Menu that was already built.
             */
            val items: MutableList<MenuItem> = ArrayList()
            /**
             * Read only when build finds no items, to choose which generated actions to add.
             */
            private var type: MessageType = MessageType.NONE

            fun setType(type: MessageType): MenuBuilder {
                type.let {
                    this.type = it
                }
                return this
            }

            /**
             * Replaces any earlier items, then drops duplicates by the pair of action and id,
             * keeping the first occurrence. For example, items with actions a, b, a that all have
             * id 1 leave just the first two.
             */
            fun setItems(menuList: List<MenuItem>): MenuBuilder {
                this.items.apply {
                    clear()
                    addAll(menuList)

                    val distinctItems = this.distinctBy {
                        it.action to it.id
                    }
                    clear()
                    addAll(distinctItems)
                }
                return this
            }

            fun setTitle(title: String?): MenuBuilder {
                this.title = title
                return this
            }

            fun setSummary(summary: String?): MenuBuilder {
                this.summary = summary
                return this
            }

            /**
             * When no items are present, including after setItems with an empty list, the list is
             * filled from buildMenuActions for the current type, which is NONE by default.
             */
            fun build(): Menu {
                if (items.isEmpty()) {
                    items.addAll(buildMenuActions(type, includeDefaultItems))
                }

                return Menu(summary, title, items)
            }
        }
    }
}
