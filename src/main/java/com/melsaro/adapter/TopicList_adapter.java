/*
 * Lists TopicModel entries by their getTopicSorting text and reports the tapped row's position to
 * Click_listener.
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
import com.melsaro.model.TopicModel;

import java.util.ArrayList;

public class TopicList_adapter extends RecyclerView.Adapter<TopicList_adapter.Item_view_holder> {

    Context context;
    ArrayList<TopicModel> topicList;
    Click_listener click_listener;

    public TopicList_adapter(ArrayList<TopicModel> topicList, Context context, Click_listener click_listener) {
        this.context = context;
        this.click_listener = click_listener;
        this.topicList = topicList;
    }

    @Override
    public Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, final int position) {

        // The text comes from getTopicSorting.
        holder.tvTopicName.setText(topicList.get(position).getTopicSorting());

        // Only the text view listens for taps, so a tap elsewhere in the row does nothing. The
        // position is fixed when the row is bound and becomes stale if rows move without a rebind.
        holder.tvTopicName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click_listener.click_position(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so each row keeps its own holder.
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView tvTopicName;

        public Item_view_holder(View itemView) {
            super(itemView);
            tvTopicName = itemView.findViewById(R.id.tvTopicName);
        }
    }
}
