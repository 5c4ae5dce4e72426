/*
 * Binds a text input row. The edit field takes its hint, input type, IME action and colors from
 * the form field and the pre-chat theme, and an InputTextWatcher sends every edit to the adapter
 * listener under the field's key. Holders are recycled, so the holder keeps the watcher it
 * attached last. The next bind can then detach it before it attaches a watcher for the new field.
 */
package com.synevik.library.ui.prechat.adapter.holder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCPreChatTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.extensions.getColorRes
import com.synevik.library.extensions.setVisibleOrGone
import com.synevik.library.form.model.FormField
import com.synevik.library.ui.prechat.adapter.PreChatAdapter

internal class PreChatInputHolder(
    itemView: View,
    private val theme: HCTheme,
) : RecyclerView.ViewHolder(itemView) {

    /** The watcher of the field that this holder shows now. */
    private var watcher: TextWatcher? = null

    fun bindInput(
        item: FormField,
        isLast: Boolean,
        listener: PreChatAdapter.AdapterListener,
    ) = with(itemView) {
        val theme: HCPreChatTheme = theme.preChatTheme
        // A hint string resource wins over the title, and with neither the hint is null.
        val hint: String? = item.hintResId?.let(context::getString) ?: item.title

        findViewById<AppCompatEditText>(R.id.field).run {
            this.hint = hint
            inputType = item.inputType ?: 1
            // NEXT is used for every input but the last one, which gets DONE as decided by the
            // adapter.
            imeOptions =
                if (!isLast) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE

            setTextColor(getColorRes(itemView, theme.inputFieldTextColor))
            setBackgroundResource(theme.inputFieldBackgroundDrawableRes)
            setHintTextColor(getColorRes(itemView, theme.inputFieldTextHintColor))

            // No text is set here. Every edit is reported through the watcher, and a recycled
            // holder drops the watcher of the field that it showed before.
            removeTextChangedListener(watcher)
            addTextChangedListener(
                InputTextWatcher(
                    hint = hint,
                    holder = this@PreChatInputHolder,
                    item = item,
                    isLast = isLast,
                    theme = theme,
                    listener = listener,
                ).also { watcher = it }
            )
        }

        findViewById<AppCompatTextView>(R.id.required_indicator).run {
            // The required marker is shown only for fields flagged required and is gone otherwise.
            setVisibleOrGone(item.required)
        }
    }

    private class InputTextWatcher(
        hint: String?,
        theme: HCPreChatTheme,
        holder: PreChatInputHolder,
        private val item: FormField,
        isLast: Boolean,
        private val listener: PreChatAdapter.AdapterListener,
    ) : TextWatcher {

        /**
         * Runs after each edit and reports the whole current text under this field's key, or null
         * when the editable is null.
         */
        override fun afterTextChanged(s: Editable?) {
            listener.onInputChanged(item.key, s?.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
}
