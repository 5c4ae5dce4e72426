/*
 * Turns itemList into tappable text rows, one per string in list order. A tap passes only the
 * row's index, so the caller must look up the chosen item in its own list.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;

import java.util.ArrayList;

/**
 * Rows of a list picker dialog; a tap reports the row's position through click_listener.
 */
public class SelectItemDialogAdapter extends RecyclerView.Adapter<SelectItemDialogAdapter.Item_view_holder> {

    Context context;
    ArrayList<String> itemList;
    Click_listener click_listener;

    public SelectItemDialogAdapter(Context context, ArrayList<String> itemList, Click_listener click_listener) {
        this.context = context;
        this.itemList = itemList;
        this.click_listener = click_listener;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.item_select_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        holder.tvItemName.setText(itemList.get(position));
        // The index comes from getAdapterPosition at tap time, so it matches itemList after items
        // shift, provided the matching notify calls were made; while a row is being removed it can
        // be -1.
        holder.itemView.setOnClickListener(view -> click_listener.click_position(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the caller's list, so a change to that list
        // appears only after a notify call.
        return itemList.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView tvItemName;

        public Item_view_holder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
        }
    }
}
