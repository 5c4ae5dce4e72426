/*
 * Binds the outcome list to rows that each show a name, a percentage and a result text, and that
 * expand to reveal a nested list of sub-outcomes. Expansion state lives in the model, so
 * onBindViewHolder restores a recycled row from its data, and a tap toggles the state with a slide
 * animation. The filter narrows the rows by id, rebuilding the shown list from a snapshot taken at
 * construction.
 */
package com.melsaro.ui.portfolio_progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.portfolio_progress.data.LearningObjectiveProgressMainModel;

import java.util.ArrayList;

public class PortfolioProgressAdapter extends RecyclerView.Adapter<PortfolioProgressAdapter.Item_view> implements Filterable {

    Context context;
    ArrayList<LearningObjectiveProgressMainModel> listData;
    ArrayList<LearningObjectiveProgressMainModel> filterData;
    PortfolioProgressSubAdapter adapter;

    public PortfolioProgressAdapter(Context context, ArrayList<LearningObjectiveProgressMainModel> listData) {
        this.context = context;
        // listData is a private copy kept as the filter's source. filterData is the caller's list
        // itself and is what the rows show, so publishing filter results rewrites the caller's
        // list.
        this.listData = new ArrayList<LearningObjectiveProgressMainModel>(listData);
        this.filterData = listData;
    }

    @Override
    public Item_view onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_assessment_progress_main, parent, false);
        return new Item_view(v);
    }

    @Override
    public void onBindViewHolder(Item_view holder, int position) {
        // Even positions use the light background and odd positions white, giving striped rows;
        // the sub-outcome area matches its row.
        if (position % 2 == 0) {
            holder.lnrMainView.setBackgroundColor(context.getResources().getColor(R.color.light_white_assessment));
            holder.sub_lay.setBackgroundColor(context.getResources().getColor(R.color.light_white_assessment));

        } else {
            holder.lnrMainView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.sub_lay.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        LearningObjectiveProgressMainModel model = filterData.get(position);
        // Visibility and arrow rotation come from the model on each bind, since the holder may
        // last have shown another row.
        holder.sub_lay.setVisibility(model.isExpanded() ? View.VISIBLE : View.GONE);
        holder.ivViewRecord.setRotation(model.isExpanded() ? 90 : 0);
        holder.itemView.setOnClickListener(v -> {
            // Expanding shows the area at once and plays bottom_down. Collapsing plays bottom_up
            // and hides the area only when that animation ends, while the arrow and the flag
            // switch immediately.
            if (!model.isExpanded()) {
                model.setExpanded(true);

                Animation a = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                holder.sub_lay.startAnimation(a);

                holder.sub_lay.setVisibility(View.VISIBLE);

                holder.ivViewRecord.setRotation(90);
            } else {

                Animation a = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                holder.sub_lay.startAnimation(a);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.sub_lay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                holder.ivViewRecord.setRotation(0);
                model.setExpanded(false);

            }
        });

        // A new sub adapter is made on every bind, and the field keeps only the last one created.
        // Rows with no sub-outcomes get no adapter, so a reused holder does not show another row's
        // items.
        if (model.getListSuboutcome() != null && model.getListSuboutcome().size() > 0) {
            adapter = new PortfolioProgressSubAdapter(context, model.getListSuboutcome());
            holder.recyclerSubOutcome.setAdapter(adapter);
            holder.recyclerSubOutcome.setLayoutManager(new LinearLayoutManager(context));
        } else {
            holder.recyclerSubOutcome.setAdapter(null);
        }
        holder.tv_outcomename.setText(model.getOutcomeName());
        // Shows the server's percentage text with a space and a percent sign appended, so 75
        // becomes 75 %.
        holder.tv_marks.setText(model.getAchivementPercentage() + " %");
        holder.tv_result.setText(model.getStatus());


    }

    @Override
    public int getItemCount() {
        return filterData.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * An empty or null query restores every item from the snapshot. Otherwise an item stays when
     * its lower-cased id contains the trimmed, lower-cased query; for example, query 1 keeps ids
     * 1, 10 and 21.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<LearningObjectiveProgressMainModel> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(listData);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (LearningObjectiveProgressMainModel item : listData) {
                    if (item.getId().toLowerCase().contains(filterPattern) || item.getId().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the shown list in place and redraws every row.
            filterData.clear();
            filterData.addAll((ArrayList) filterResults.values);
            notifyDataSetChanged();
        }
    };

    public class Item_view extends RecyclerView.ViewHolder {
        TextView tv_outcomename;
        TextView tv_marks;
        TextView tv_result;
        LinearLayout lnrMainView;
        LinearLayout sub_lay;
        ImageView ivViewRecord;
        RecyclerView recyclerSubOutcome;

        public Item_view(View itemView) {
            super(itemView);
            tv_outcomename = (TextView) itemView.findViewById(R.id.tv_outcomename);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            tv_result = itemView.findViewById(R.id.tv_result);
            lnrMainView = itemView.findViewById(R.id.lnrMainView);
            sub_lay = itemView.findViewById(R.id.sub_lay);
            ivViewRecord = itemView.findViewById(R.id.iv_view_record);
            recyclerSubOutcome = itemView.findViewById(R.id.recyclerSubOutcome);

        }
    }

}
