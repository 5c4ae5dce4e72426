/*
 * Shows MyData names as cards in a RecyclerView. The card at position 0 gets the highlighted style
 * from showRed when it is bound. Tapping any card smooth-scrolls the RecyclerView to that card.
 * The RecyclerView reference arrives only through onAttachedToRecyclerView, so the adapter must be
 * attached before a tap can scroll.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.model.MyData;

import java.util.ArrayList;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.MyViewHolder> {

    Context context;
    /**
     * Null until onAttachedToRecyclerView runs; onClick depends on it being set.
     */
    RecyclerView recycler;
    ArrayList<MyData> dataSet;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;
        LinearLayout main;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.textViewName = itemView.findViewById(R.id.textViewName);
            this.main = itemView.findViewById(R.id.main);
            itemView.setOnClickListener(this);
        }

        /**
         * Highlighted style: white text at 50sp on the aimborder background. hideRed switches to
         * task_marking_color text at 40sp on taskborder.
         */
        public void showRed() {
            textViewName.setTextColor(context.getResources().getColor(android.R.color.white));
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            main.setBackground(context.getResources().getDrawable(R.drawable.aimborder));
        }

        public void hideRed() {
            textViewName.setTextColor(context.getResources().getColor(R.color.task_marking_color));
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            main.setBackground(context.getResources().getDrawable(R.drawable.taskborder));
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the adapter, so the scroll
            // targets the tapped card even after the list has shifted.
            recycler.smoothScrollToPosition(getAdapterPosition());
        }
    }

    public TopicListAdapter(Context context, ArrayList<MyData> data) {
        this.context = context;
        this.dataSet = data;
    }

    @Override
    public TopicListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recycler = recyclerView;
    }

    @Override
    public void onBindViewHolder(final TopicListAdapter.MyViewHolder holder, final int listPosition) {
        MyData dataModel = dataSet.get(listPosition);
        // String.valueOf turns whatever getName returns into text before setting it.
        holder.textViewName.setText(String.valueOf(dataModel.getName()));
        // No branch calls hideRed. Because every position has its own view type, the holder styled
        // for position 0 is never rebound to another row, so the highlight can't spread to other
        // rows.
        if (listPosition == 0) {
            holder.showRed();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }


}
