/*
 * A RecyclerView adapter for the dashboard topic list. For each Topic_Data it loads the first
 * task's image with Picasso, labels the row by its position, and sets the progress bar from the
 * topic's progress. A tap passes the row position to the Click_listener, and further taps on that
 * row are blocked for 300 ms.
 */
package com.melsaro.ui.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.model.Topic_Data;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicsHolder> {
    Context context;
    ArrayList<Topic_Data> topic_data;
    Click_listener onClickListener;

    public TopicsAdapter(Context context, ArrayList<Topic_Data> topic_data, Click_listener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.topic_data = topic_data;
    }

    @NonNull
    @Override
    public TopicsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicsHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_topic_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicsHolder holder, int position) {

        Topic_Data topicData = topic_data.get(position);

        // Uses the image of the first task only, so every topic must have at least one task or
        // get(0) throws. An empty string and the literal text "null" both count as no image.
        if (!topicData.getTask_dataArrayList().get(0).getTimage().equals("") && !topicData.getTask_dataArrayList().get(0).getTimage().equals("null")) {
            Picasso.get().load(topicData.getTask_dataArrayList().get(0).getTimage()).into(holder.topicImg);
        } else {
            // Cancels any load still pending for this recycled holder, so an image from an earlier
            // row cannot arrive late, then clears the picture.
            Picasso.get().cancelRequest(holder.topicImg);
            holder.topicImg.setImageDrawable(null);
        }

        // The label comes from the 1-based position and not from the data, so position 0 shows
        // "Topic 1".
        holder.tvTopicName.setText("Topic "+(position+1));
        holder.pbTopicProgress.setProgress(topicData.getTopicProgress());

        // Clicks on the row are turned off for 300 ms to drop repeated taps. The position passed
        // on is the one captured when the row was bound.
        holder.itemView.setOnClickListener(view -> {
            holder.itemView.setClickable(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> holder.itemView.setClickable(true), 300);
            onClickListener.click_position(position);
        });

    }

    @Override
    public int getItemCount() {
        return topic_data.size();
    }

    public class TopicsHolder extends RecyclerView.ViewHolder {
        ImageView topicImg;
        TextView tvTopicName;
        ProgressBar pbTopicProgress;

        public TopicsHolder( View itemView) {
            super(itemView);

            topicImg = itemView.findViewById(R.id.iv_topicImage);
            tvTopicName = itemView.findViewById(R.id.tv_TopicName);
            pbTopicProgress = itemView.findViewById(R.id.pb_TopicProgress);

        }
    }

}
