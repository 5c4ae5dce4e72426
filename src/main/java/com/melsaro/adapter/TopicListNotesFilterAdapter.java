package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;

import java.util.ArrayList;

/**
 * Radio-button list of topic names. The name matching current_topic_name, ignoring case, is
 * checked.
 */
public class TopicListNotesFilterAdapter extends RecyclerView.Adapter<TopicListNotesFilterAdapter.Brochure_Viewholder> {

    Context context;
    ArrayList<String> topicList;
    Click_listener click_listener;
    String current_topic_name = "";

    public TopicListNotesFilterAdapter(Context context, ArrayList<String> topicList, String current_topic_name, Click_listener click_listener) {
        this.context = context;
        this.topicList = topicList;
        this.current_topic_name = current_topic_name;
        this.click_listener = click_listener;
    }

    @Override
    public Brochure_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Brochure_Viewholder(LayoutInflater.from(context).inflate(R.layout.item_topic_list_note_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Brochure_Viewholder holder, final int i) {
        holder.rbTopicName.setText(topicList.get(i));
        // This runs while no listener is attached, so the preselection and a redraw report no
        // click.
        holder.rbTopicName.setOnCheckedChangeListener(null);
        holder.rbTopicName.setChecked(current_topic_name.equalsIgnoreCase(topicList.get(i)));
        // Only a change to checked is reported; unchecking reports nothing. The index i is fixed
        // at bind time. The redraw unchecks the name checked before.
        holder.rbTopicName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    current_topic_name = topicList.get(i);
                    notifyDataSetChanged();
                    click_listener.click_position(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * One view type per position, so a holder is never reused for another topic.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public interface Open_Brochure {
        void open_brochure_data(String topic_name, String subject_name);
    }

    public class Brochure_Viewholder extends RecyclerView.ViewHolder {

        RadioButton rbTopicName;

        public Brochure_Viewholder(View itemView) {
            super(itemView);
            rbTopicName = itemView.findViewById(R.id.rbTopicName);
        }
    }
}
