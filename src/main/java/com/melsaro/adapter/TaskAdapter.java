package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.model.Task_Data;

import java.util.ArrayList;

/**
 * The tasks of a topic, with one selected row (item_position). A tap selects the row and reports
 * it to click_listener; without one, to the context when it is a ChangeTask. In a topic's list
 * row 0 is the aim entry, which has no title and shows as "AIMS". from is "topic" for a topic's
 * task list and "task" for the task strip of the practice screens.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.Item_view_holder> {

    Context context;
    ArrayList<Task_Data> task_dataArrayList;
    Click_listener click_listener;
    String from;
    int item_position = 0;

    public TaskAdapter(Context context, ArrayList<Task_Data> task_dataArrayList, Click_listener click_listener, String from) {
        this(context, task_dataArrayList, 0, from, click_listener);
    }

    public TaskAdapter(Context context, ArrayList<Task_Data> task_dataArrayList, int item_position, String from, Click_listener click_listener) {
        this.context = context;
        this.task_dataArrayList = task_dataArrayList;
        this.item_position = item_position;
        this.from = from;
        this.click_listener = click_listener;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        Task_Data task_data = task_dataArrayList.get(position);
        holder.tvTaskName.setText(task_data.getTtitle().isEmpty() ? context.getString(R.string.aims) : task_data.getTtitle());
        holder.ivTaskComplete.setVisibility(task_data.isIs_complete() ? View.VISIBLE : View.GONE);

        if (item_position == position) {
            holder.relTaskItem.setBackgroundResource(R.drawable.essay_two_border);
            holder.tvTaskName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.relTaskItem.setBackgroundResource(R.drawable.essay_one_border);
            holder.tvTaskName.setTextColor(context.getResources().getColor(R.color.blue));
        }

        holder.itemView.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            item_position = pos;
            notifyDataSetChanged();
            if (click_listener != null) {
                click_listener.click_position(pos);
            } else if (context instanceof ChangeTask) {
                ((ChangeTask) context).change_task(pos, task_dataArrayList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return task_dataArrayList.size();
    }

    /**
     * Implemented by a practice screen that switches to the tapped task itself.
     */
    public interface ChangeTask {
        void change_task(int task_postion, Task_Data task_data);
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        RelativeLayout relTaskItem;
        TextView tvTaskName;
        ImageView ivTaskComplete;

        public Item_view_holder(View itemView) {
            super(itemView);
            relTaskItem = itemView.findViewById(R.id.relTaskItem);
            tvTaskName = itemView.findViewById(R.id.tvTaskName);
            ivTaskComplete = itemView.findViewById(R.id.ivTaskComplete);
        }
    }
}
