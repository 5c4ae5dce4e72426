/*
 * Shows the sub-outcomes of one main outcome as plain rows of name, percentage and result text,
 * nested inside a row of PortfolioProgressAdapter. It uses the same two-list filtering scheme as
 * that adapter, filtering on the sub-outcome id.
 */
package com.melsaro.ui.portfolio_progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.portfolio_progress.data.LearningObjectiveProgressSubOutcomeModel;

import java.util.ArrayList;

public class PortfolioProgressSubAdapter extends RecyclerView.Adapter<PortfolioProgressSubAdapter.Item_view> implements Filterable {

    Context context;
    ArrayList<LearningObjectiveProgressSubOutcomeModel> listData;
    ArrayList<LearningObjectiveProgressSubOutcomeModel> filterData;

    public PortfolioProgressSubAdapter(Context context, ArrayList<LearningObjectiveProgressSubOutcomeModel> listData) {
        this.context = context;
        // The private copy is the filter source; filterData is the caller's list, which the rows
        // show and publishResults rewrites in place.
        this.listData = new ArrayList<LearningObjectiveProgressSubOutcomeModel>(listData);
        this.filterData = listData;
    }

    @Override
    public Item_view onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_assessment_progress_main_suboutcome, parent, false);
        return new Item_view(v);
    }

    @Override
    public void onBindViewHolder(Item_view holder, int position) {

        // There is no striping or expansion here; each bind only sets the three texts.
        LearningObjectiveProgressSubOutcomeModel model = filterData.get(position);

        holder.tv_outcomename.setText(model.getSuboutcomeName());
        // The percentage gets a space and a percent sign appended, as in the parent rows.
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
     * A null or empty query keeps every sub-outcome. Otherwise a sub-outcome stays when its
     * lower-cased id contains the trimmed, lower-cased query.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<LearningObjectiveProgressSubOutcomeModel> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(listData);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (LearningObjectiveProgressSubOutcomeModel item : listData) {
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
            // Clears and refills the shown list, then redraws all rows.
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

        public Item_view(View itemView) {
            super(itemView);
            tv_outcomename = (TextView) itemView.findViewById(R.id.tv_outcomename);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            tv_result = itemView.findViewById(R.id.tv_result);
            lnrMainView = itemView.findViewById(R.id.lnrMainView);

        }
    }

}
