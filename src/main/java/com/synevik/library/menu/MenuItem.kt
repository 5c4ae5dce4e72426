/*
 * Describes context menu entries as icon and title resources, optional literal text, an id and an
 * Action. Items come either from create or from forAction. create takes an id and display values
 * and leaves action at COPY. forAction picks preset resources for an action and then stamps that
 * action on the item. Each call builds a new instance, so changing one returned item does not
 * affect another.
 */
package com.synevik.library.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

class MenuItem {

    /**
     * Each constant needs a branch in forAction, because that when is used as an expression and
     * has no else.
     */
    enum class Action {
        COPY,
        COPY_LINK,
        OPEN_LINK, 
        OPEN_PREVIEW_IMAGE, 
        OPEN_FILE_PICKER, 
        OPEN_IMAGE_PICKER, 
        DOWNLOAD_FILE, 
        SHARE_FILE, 
        END_CHAT, 
        DEBUG 
    }

    /**
     * Null when no icon is given; every forAction preset fills it.
     */
    @DrawableRes
    var iconRes: Int? = null

    @StringRes
    var titleRes: Int? = null
    
    /**
     * Literal label text, set only through create; forAction leaves it null.
     */
    var text: String? = null
    
    var action: Action = Action.COPY
    
    /**
     * Stays -1 unless create is used, since forAction never assigns an id.
     */
    var id = -1

    companion object Factory {
        /**
         * titleRes and text are both accepted, so a caller may set either or both; nothing here
         * chooses between them.
         */
        fun create(
            id: Int,
            @DrawableRes iconRes: Int? = null,
            text: String? = null,
            @StringRes titleRes: Int? = null
        ): MenuItem {
            return MenuItem().apply {
                this.iconRes = iconRes
                this.titleRes = titleRes
                this.text = text
                this.id = id
            }
        }

        /**
         * Sets action after the builder runs because the private builders fill only the icon and
         * title.
         */
        fun forAction(action: MenuItem.Action): MenuItem {
            return when (action) {
                Action.COPY -> createCopy()
                Action.COPY_LINK -> createCopyLink()
                Action.OPEN_LINK -> createOpenLink()
                Action.OPEN_PREVIEW_IMAGE -> createOpenPreview()
                Action.OPEN_FILE_PICKER -> createOpenFilePicker()
                Action.OPEN_IMAGE_PICKER -> createOpenImagePicker()
                Action.DOWNLOAD_FILE -> createDownloadFile()
                Action.SHARE_FILE -> createShareFile()
                Action.DEBUG -> createDebug()
                Action.END_CHAT -> createEndChat()
            }.apply { this.action = action }
        }

        /**
         * Each builder below returns a fresh item holding one drawable and one string resource.
         */
        private fun createCopy(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.hc_ic_content_copy
                titleRes = R.string.hc_menu_copy
            }
        }

        private fun createCopyLink(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_link
                titleRes = R.string.hc_menu_copy_link
            }
        }

        private fun createOpenLink(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.hc_ic_open_in_browser
                titleRes = R.string.hc_menu_open
            }
        }

        private fun createOpenPreview(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.hc_ic_view_image
                titleRes = R.string.hc_menu_view_image
            }
        }

        private fun createOpenFilePicker(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_attach_file
                titleRes = R.string.hc_menu_item_file
            }
        }

        private fun createOpenImagePicker(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_image
                titleRes = R.string.hc_menu_item_photo
            }
        }

        private fun createDownloadFile(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_file_download
                titleRes = R.string.hc_download
            }
        }

        private fun createShareFile(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_share
                titleRes = R.string.hc_share
            }
        }

        private fun createEndChat(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_close_chat
                titleRes = R.string.hc_menu_end_chat
            }
        }

        private fun createDebug(): MenuItem {
            return MenuItem().apply {
                iconRes = R.drawable.ic_hc_bug_report
                titleRes = R.string.hc_debug
            }
        }
    }
}
