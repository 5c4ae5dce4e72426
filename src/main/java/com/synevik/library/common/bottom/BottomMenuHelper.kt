/*
 * Builds a BottomMenu from the given menu and callback, takes every colour from the theme's
 * message area and shows the menu at once.
 */
package com.synevik.library.common.bottom

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.menu.BottomMenu

/**
 * Shows a menu in the theme's message menu colours.
 */
internal object BottomMenuHelper {

    fun show(context: Context, menu: BottomMenu.Menu, theme: HCTheme, callback: BottomMenu.MenuCallback) {
        val area = theme.messageArea
        // The title and the item text share messageMenuTextColor; the items use the bundled
        // avenir_regular font.
        BottomMenu.Builder(context)
            .setMenu(menu)
            .setCallback(callback)
            .setBackgroundColor(area.messageMenuBackgroundColor)
            .setTextColor(area.messageMenuTextColor)
            .setTitleColor(area.messageMenuTextColor)
            .setSummaryColor(area.messageMenuSummaryTextColor)
            .setIconColor(area.messageMenuIconColor)
            .setItemTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular))
            .build()
            .show()
    }
}
