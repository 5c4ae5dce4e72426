/*
 * Shows a pre-chat form in a RecyclerView as four kinds of row: a welcome title, text inputs,
 * pickers and a continue button. setItems puts the caller's fields between a TITLE row and a
 * BUTTON row. Each row's FieldType value is its view type, and both onCreateViewHolder and
 * onBindViewHolder turn that value back into the kind to pick the layout, the holder and the cast.
 * Holders get the current theme when they are created, and get the shared AdapterListener at bind
 * time, through which rows report edits, picker taps and the continue tap.
 */
package com.synevik.library.ui.prechat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.form.model.FormField
import com.synevik.library.ui.prechat.adapter.holder.PreChatButtonHolder
import com.synevik.library.ui.prechat.adapter.holder.PreChatInputHolder
import com.synevik.library.ui.prechat.adapter.holder.PreChatPickerHolder
import com.synevik.library.ui.prechat.adapter.holder.WelcomeMessageHolder

internal class PreChatAdapter(
    private val listener: AdapterListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<FormField> = mutableListOf()
    /**
     * Starts as the DEFAULT theme until setTheme is called and is passed into each holder's
     * constructor.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()


    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (FormField.FieldType.fromValue(viewType)) {
            FormField.FieldType.TITLE -> {
                inflater.inflate(R.layout.layout_hc_pre_chat_welcome_message, parent, false)
                    .run { WelcomeMessageHolder(this, theme) }
            }

            FormField.FieldType.INPUT -> {
                inflater.inflate(R.layout.layout_hc_pre_chat_input, parent, false)
                    .run { PreChatInputHolder(this, theme) }
            }

            FormField.FieldType.BUTTON -> {
                inflater.inflate(R.layout.layout_hc_pre_chat_button, parent, false)
                    .run { PreChatButtonHolder(this, theme) }
            }

            FormField.FieldType.PICKER -> {
                inflater.inflate(R.layout.layout_hc_pre_chat_picker, parent, false)
                    .run { PreChatPickerHolder(this, theme) }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (FormField.FieldType.fromValue(holder.itemViewType)) {
            FormField.FieldType.TITLE -> {
                (holder as WelcomeMessageHolder).bindWelcome()
            }

            // The row just before the button counts as the last input, so it gets the DONE action:
            // with fields [a, b] the rows are [TITLE, a, b, BUTTON], itemCount is 4, and only
            // position 2 gets isLast.
            FormField.FieldType.INPUT -> {
                (holder as PreChatInputHolder).bindInput(
                    item = items[position],
                    isLast = position == itemCount - 2,
                    listener = listener,
                )
            }

            FormField.FieldType.PICKER -> {
                (holder as PreChatPickerHolder).bindPicker(
                    item = items[position],
                    listener = listener,
                )
            }

            FormField.FieldType.BUTTON -> {
                (holder as PreChatButtonHolder).bindButton(
                    listener = listener,
                )
            }
        }
    }

    fun setItems(data: List<FormField>) {
        items.clear()
        items.add(FormField(FormField.FieldType.TITLE))
        // Fields that share a key keep only the first one, so data keyed [a, b, a] gives rows
        // [TITLE, a, b, BUTTON] and each key is reported by a single row.
        items.addAll(data.distinctBy { it.key })
        items.add(FormField(FormField.FieldType.BUTTON))
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * Input rows report a field key with its text, picker rows report the field group, and the
     * button row reports onContinue.
     */
    interface AdapterListener {
        fun onInputChanged(key: String, value: String?)
        fun onOptionSelected(group: FormField.FieldGroup)
        fun onContinue()
    }
}
