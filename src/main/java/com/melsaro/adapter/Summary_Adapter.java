/*
 * Lists summary topics, showing each SummaryModel's number and title and passing a tapped card's
 * position to Click_listener. Each bind also colors the item's vertical stripe from a three-step
 * cycle stored in the adapter.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.model.SummaryModel;

import java.util.ArrayList;

public class Summary_Adapter extends RecyclerView.Adapter<Summary_Adapter.MyViewHolder> {

    Context context;
    Click_listener click_listener;
    ArrayList<SummaryModel> model_summary;
    /**
     * Advances on every bind, not per position, so the stripe color follows bind order: binding
     * positions 0, 1, 2 and then 0 again gives light blue, light green, light yellow and light
     * blue.
     */
    int colorPhase =0;

    public Summary_Adapter(Context context, ArrayList<SummaryModel> dataset, Click_listener click_listener)
    {
        this.context = context;
        this.model_summary = dataset;
        this.click_listener=click_listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        SummaryModel model = model_summary.get(position);
        // Each case sets the next phase, so the colors repeat after three binds.
        switch (this.colorPhase){
            case 0:
                holder.viewVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                this.colorPhase = 1;
                break;
            case 1:
                holder.viewVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.new_light_green));
                this.colorPhase = 2;
                break;
            case 2:
                holder.viewVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
                this.colorPhase = 0;
                break;
        }

        holder.topic_number_summary.setText(model.getTopic_number());
        holder.topic_name_summary.setText(model.getTopic_title());

        // The listener keeps the position from this bind and reports that index when the card is
        // tapped.
        holder.cvSummaryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_listener.click_position(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model_summary.size();
    }

    /**
     * Caches the stripe, the two topic texts and the clickable card so binding does not look them
     * up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        View viewVerticalLine;
        TextView topic_number_summary,topic_name_summary;
        CardView cvSummaryMain;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            viewVerticalLine = itemView.findViewById(R.id.viewVerticalLine);
            topic_number_summary = itemView.findViewById(R.id.topic_number_summary);
            topic_name_summary = itemView.findViewById(R.id.topic_name_summary);
            cvSummaryMain = itemView.findViewById(R.id.cvSummaryMain);
        }
    }
}
