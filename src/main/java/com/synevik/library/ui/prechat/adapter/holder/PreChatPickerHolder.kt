/*
 * Binds a picker row. The field's hint or title is shown as the row's text in the pre-chat theme's
 * input-field style, and the indicator icon is tinted with the input text color. A tap reports the
 * field's group to the adapter listener; no option is chosen or shown by this holder.
 */
package com.synevik.library.ui.prechat.adapter.holder

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCPreChatTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.getColorRes
import com.synevik.library.form.model.FormField
import com.synevik.library.ui.prechat.adapter.PreChatAdapter

internal class PreChatPickerHolder(
    itemView: View,
    private val theme: HCTheme,
) : RecyclerView.ViewHolder(itemView) {

    fun bindPicker(
        item: FormField,
        listener: PreChatAdapter.AdapterListener,
    ) = with(itemView) {
        val theme: HCPreChatTheme = theme.preChatTheme
        // A hint string resource wins over the title, and the result becomes the row's visible
        // text rather than its hint.
        val hint: String? = item.hintResId?.let(context::getString) ?: item.title
        findViewById<AppCompatTextView>(R.id.field).run {
            text = hint
            setTextColor(getColorRes(itemView, theme.inputFieldTextColor))
            setBackgroundResource(theme.inputFieldBackgroundDrawableRes)
            setHintTextColor(getColorRes(itemView, theme.inputFieldTextHintColor))

            // A new click listener is set on each bind, replacing the one for the field this
            // recycled holder showed before.
            setOnClickListener(
                PickerClickListener(
                    hint = hint,
                    holder = this@PreChatPickerHolder,
                    item = item,
                    theme = theme,
                    listener = listener,
                )
            )
        }

        findViewById<AppCompatImageView>(R.id.picker_indicator).run {
            // SRC_IN keeps the icon's shape and fills it with the input text color, so the icon
            // matches the field text.
            colorFilter = PorterDuffColorFilter(
                itemView.context.getColorCompat(theme.inputFieldTextColor),
                PorterDuff.Mode.SRC_IN,
            )
        }
    }

    private class PickerClickListener(
        hint: String?,
        theme: HCPreChatTheme,
        holder: PreChatPickerHolder,
        private val item: FormField,
        private val listener: PreChatAdapter.AdapterListener,
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            listener.onOptionSelected(item.group)
        }
    }
}
