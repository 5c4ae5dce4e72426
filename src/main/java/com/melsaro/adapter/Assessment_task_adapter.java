/*
 * Shows assessment topics as selectable rows, each labelled with the topic title and its first
 * task's title, and highlights the selected row. The hosting context must implement
 * Click_listener. A tap stores the new index, reports it through click_position and rebinds every
 * row so the highlight moves.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Topic_Data;

import java.util.ArrayList;

public class Assessment_task_adapter extends RecyclerView.Adapter<Assessment_task_adapter.Item_view_holder> {

    Context context;
    private ArrayList<Topic_Data> topic_dataArrayList;
    private Click_listener changeTask;

    /**
     * Index of the highlighted row. With -1, rows keep their layout's default look until one is
     * tapped.
     */
    private int item_position=0;

    public Assessment_task_adapter(Context context, ArrayList<Topic_Data> topic_dataArrayList, int item_position) {
        this.context=context;
        // The context is cast to Click_listener, so it must implement that interface or
        // construction throws ClassCastException.
        this.changeTask = (Click_listener) context;
        this.topic_dataArrayList=topic_dataArrayList;
        this.item_position=item_position;
    }

    @Override
    public Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.assessments_task_item,parent,false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(Item_view_holder holder, int position) {

        // Needs at least one task per topic, since the first task's title is read.
        holder.item_text.setText(topic_dataArrayList.get(position).getTitle()+"\n"+topic_dataArrayList.get(position).getTask_dataArrayList().get(0).getTtitle());

        if(item_position!=-1)
        {
            if(item_position==position)
            {
                holder.item_back.setBackgroundResource(R.drawable.essay_two_border);
                holder.item_text.setTextColor(context.getResources().getColor(R.color.white));
            }
            else
            {
                holder.item_back.setBackgroundResource(R.drawable.essay_one_border);
                holder.item_text.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }

        // notifyDataSetChanged rebinds every row, so the old selection loses its highlight and the
        // new one gains it.
        holder.itemView.setOnClickListener(v ->
        {
            item_position=position;
            changeTask.click_position(position);
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return topic_dataArrayList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return  position;
    }


    public class Item_view_holder extends RecyclerView.ViewHolder {
        RelativeLayout item_back;
        TextView item_text;

        public Item_view_holder(View itemView) {
            super(itemView);

            item_back=itemView.findViewById(R.id.item_background);
            item_text=itemView.findViewById(R.id.item_text);

        }
    }
}
