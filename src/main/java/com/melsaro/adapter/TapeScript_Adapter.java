/*
 * Renders a list of tapescript strings as static rows, parsing each string as HTML into styled
 * text. The rows have no listeners, and the list is only read.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

import java.util.ArrayList;

/**
 * The tapescript's parts, one cell each, shown as HTML text.
 */
public class TapeScript_Adapter extends RecyclerView.Adapter<TapeScript_Adapter.Item_view_holder> {
    Context context;
    ArrayList<String> items;

    public TapeScript_Adapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.tapescript_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        // The part is trimmed before parsing, so leading or trailing spaces and line breaks in it
        // never reach the cell. Markup inside the string, such as bold tags, is kept and rendered
        // as styling.
        holder.scriptTxt.setText(Html.fromHtml(items.get(position).trim()));
    }

    @Override
    public int getItemCount() {
        // There is one cell per string in items, including empty ones.
        return items.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView scriptTxt;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            scriptTxt = itemView.findViewById(R.id.scriptTxt);
        }
    }
}
