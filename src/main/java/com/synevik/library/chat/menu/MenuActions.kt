/*
 * Builds chat menu item lists: actions chosen by message type, the two picker actions, and an
 * optional end-chat action. buildMenuActions collects candidates, appends DEBUG when asked, then
 * filters by (action, id) while keeping first-seen order. The functions share no state, and each
 * call returns a new list.
 */
package com.synevik.library.chat.menu

import com.synevik.library.menu.MenuItem

internal fun buildMenuActions(
    type: MessageType,
    debug: Boolean
): List<MenuItem> {
    val menuActions = mutableListOf<MenuItem>()

    // Only the first true flag in this chain adds items, so a type with several flags set gets
    // only the text actions. With no flag set, the result is empty apart from DEBUG.
    if (type.isTextType) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.COPY))
    } else if (type.isFileType) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.COPY))
        menuActions.add(MenuItem.forAction(MenuItem.Action.OPEN_LINK))
        menuActions.add(MenuItem.forAction(MenuItem.Action.SHARE_FILE))
    } else if (type.isImageType) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.COPY))
        menuActions.add(MenuItem.forAction(MenuItem.Action.OPEN_LINK))
        menuActions.add(MenuItem.forAction(MenuItem.Action.SHARE_FILE))
    } else if (type.isVideoType) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.COPY))
        menuActions.add(MenuItem.forAction(MenuItem.Action.OPEN_LINK))
    } else if (type.isKbType) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.COPY_LINK))
        menuActions.add(MenuItem.forAction(MenuItem.Action.OPEN_LINK))
    }

    if (debug) {
        menuActions.add(MenuItem.forAction(MenuItem.Action.DEBUG))
    }

    // Keeps only the first item for each action and id (the built-in actions all have id -1)
    val shown = HashSet<Any?>()
    val items = ArrayList<MenuItem>()

    val iterator: Iterator<MenuItem> = menuActions.iterator()
    while (iterator.hasNext()) {
        val action: MenuItem = iterator.next()
        // add returns false for a pair already seen, so the repeat is dropped.
        if (shown.add(action.action to action.id)) {
            items.add(action)
        }
    }

    return items
}

internal fun pickerActions(): List<MenuItem> {
    return listOf(
        MenuItem.forAction(MenuItem.Action.OPEN_IMAGE_PICKER),
        MenuItem.forAction(MenuItem.Action.OPEN_FILE_PICKER)
    )
}

/**
 * Returns a single END_CHAT item, or an empty list when canEndChat is false.
 */
internal fun endChatActions(canEndChat: Boolean): List<MenuItem> {
    return mutableListOf<MenuItem>().apply {
        if (canEndChat) add(MenuItem.forAction(MenuItem.Action.END_CHAT))
    }
}
