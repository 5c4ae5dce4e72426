/*
 * Shows topic names as rows with one selected entry, item_position, drawn red with white text and
 * a visible edit icon; every other row is grey with the icon hidden. Tapping a row moves the
 * selection, redraws all rows and reports the topic id and position through Click_listener_string.
 * Tapping the edit icon reports only the position through Click_listener. topicnames and topicids
 * are parallel lists read at the same index. The count comes from topicnames, so topicids must be
 * at least as long.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.Interface_list.Click_listener_string;
import com.melsaro.R;

import java.util.ArrayList;

public class Topic_adapter extends RecyclerView.Adapter<Topic_adapter.Item_view_holder> {

    Context context;
    Click_listener click_listener;
    Click_listener_string click_listener_string;
    /**
     * Parallel lists: topicids.get(i) is the id for topicnames.get(i).
     */
    ArrayList<String> topicids, topicnames;
    /**
     * Index of the highlighted row; a value outside the list highlights no row.
     */
    int item_position = 0;

    public Topic_adapter(Context context, ArrayList<String> topicnames, ArrayList<String> topicids, int item_position, Click_listener click_listener, Click_listener_string click_listener_string) {
        this.context = context;
        this.topicids = topicids;
        this.topicnames = topicnames;
        this.click_listener = click_listener;
        this.click_listener_string = click_listener_string;
        this.item_position = item_position;
    }

    @Override
    public Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.item_topic_list_vocabulary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, final int position) {

        // Both branches set the background, text colour and icon visibility. Holders are recycled
        // across positions here, so each one must drop the previous row's style.
        if (item_position == position) {
            holder.relMainTopicListItem.setBackground(ContextCompat.getDrawable(context, R.drawable.background_fill_red_curv));
            holder.tvTopicNameTopicListItem.setTextColor(context.getResources().getColor(R.color.white));
            holder.ivEditTopicListItem.setVisibility(View.VISIBLE);
            // MULTIPLY with white keeps the icon's own colours.
            holder.ivEditTopicListItem.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);

        } else {
            holder.relMainTopicListItem.setBackground(ContextCompat.getDrawable(context, R.drawable.background_fill_light_grey_curv));
            holder.tvTopicNameTopicListItem.setTextColor(context.getResources().getColor(R.color.new_text_color_light));
            holder.ivEditTopicListItem.setVisibility(View.INVISIBLE);
        }

        // This topic never shows the edit icon
        if (topicids.get(position).equalsIgnoreCase("5e7a0960ee2f8e3fdc7cfd85")) {
            holder.ivEditTopicListItem.setVisibility(View.INVISIBLE);
        }

        holder.tvTopicNameTopicListItem.setText(topicnames.get(position));

        holder.itemView.setOnClickListener(view -> {
            // The index is stored before the redraw so the highlight moves. For example, with
            // item_position 0, tapping row 3 redraws row 0 grey and row 3 red, then reports
            // topicids.get(3) and 3.
            item_position = position;
            notifyDataSetChanged();
            click_listener_string.on_click_topic_item(topicids.get(position), position);
        });

        holder.ivEditTopicListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click_listener.click_position(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicnames.size();
    }


    public class Item_view_holder extends RecyclerView.ViewHolder {
        RelativeLayout relMainTopicListItem;
        AppCompatTextView tvTopicNameTopicListItem;
        AppCompatImageView ivEditTopicListItem;

        public Item_view_holder(View itemView) {
            super(itemView);
            relMainTopicListItem = itemView.findViewById(R.id.relMainTopicListItem);
            tvTopicNameTopicListItem = itemView.findViewById(R.id.tvTopicNameTopicListItem);
            ivEditTopicListItem = itemView.findViewById(R.id.ivEditTopicListItem);
        }
    }

}
