/*
 * Backs the menu's RecyclerView with one row per MenuItem, taken from the adapter's own list.
 * setItems replaces that list and redraws every row. onBindViewHolder hands each item and the
 * shared listener to ItemHolder.bind, which sets the row's icon, text, colours and typeface and
 * forwards a tap on the row as that item. ItemHolder is an inner class so it can read the
 * adapter's colour resources and typeface.
 */
package com.synevik.library.menu

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.getColorInt
import com.synevik.library.extensions.setVisibleOrGone

internal class MenuAdapter(
    @ColorRes private val iconColor: Int,
    @ColorRes val textColor: Int,
    private val typeface: Typeface?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<MenuAdapter.ItemHolder>() {

    /**
     * setItems copies the caller's list into this one, so later changes to the caller's list have
     * no effect until setItems is called again.
     */
    private var items = ArrayList<MenuItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hc_bottom_popup_menu, parent, false)

        return ItemHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    /**
     * A full refresh is used because the whole list is replaced at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<MenuItem>) {
        items.apply {
            clear()
            addAll(data)
        }

        notifyDataSetChanged()
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MenuItem, listener: OnItemClickListener) {
            with(itemView) {
                findViewById<AppCompatImageView>(R.id.icon).apply {
                    // When iconRes is null, a recycled row keeps its old image, but the view is
                    // hidden a few lines below.
                    item.iconRes?.let {
                        setImageResource(it)
                    }

                    val icon = getColorInt(this, iconColor)
                    setColorFilter(icon)

                    setVisibleOrGone(this, item.iconRes != null)
                }

                // A string resource, when set, takes precedence over item.text.
                val text = item.titleRes?.let {
                    context.getString(it) ?: item.text
                } ?: item.text

                findViewById<AppCompatTextView>(R.id.text).apply {
                    typeface = this@MenuAdapter.typeface

                    setText(text)

                    val itemTextColor = getColorInt(this, textColor)
                    setTextColor(itemTextColor)
                }

                // The click listener is replaced on each bind, so a recycled row always reports
                // the item it currently shows.
                setOnClickListener {
                    listener.onItemClick(item)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: MenuItem)
    }
}
