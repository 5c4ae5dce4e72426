package com.synevik.library.core.options

import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.form.model.FormField

/**
 * How the host wants the chat shown: its theme, and the fields of the pre-chat form.
 */
class HCOptions private constructor(
    val theme: HCTheme,
    internal val preChatData: List<FormField>
) {
    companion object {
        /**
         * The default theme and no pre-chat fields.
         */
        @JvmStatic
        fun createDefault() = HCOptions(HCTheme.Builder(HCTheme.Type.DEFAULT).build(), emptyList())
    }
}
