/*
 * RecyclerView adapter for portfolio outcome rows, with a Filter that keeps only rows of one topic
 * id. listData holds every row it was given and filterData the rows shown; the constructor and
 * publishResults both pass rows through getlist. getlist gives only the first row of each
 * sub-outcome the display name, so grouped rows show the name once. Row backgrounds alternate by
 * position.
 */
package com.melsaro.ui.portfolio_outcome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.portfolio_outcome.data.LearningObjectiveModel;

import java.util.ArrayList;

public class PortfolioOutcomeAdapter extends RecyclerView.Adapter<PortfolioOutcomeAdapter.Item_view>
        implements Filterable {

    Context context;
    /**
     * Never changed after construction; every filter run starts from this full list.
     */
    ArrayList<LearningObjectiveModel> listData;
    /**
     * Rows now shown; publishResults clears and refills it.
     */
    ArrayList<LearningObjectiveModel> filterData;
    String outcomeName = "";

    public PortfolioOutcomeAdapter(Context context, ArrayList<LearningObjectiveModel> listData) {
        this.context = context;
        this.listData = new ArrayList<>(listData);
        // The copies share the activity's model objects, so getlist's writes to the display name
        // land on those same objects.
        this.filterData = getlist(new ArrayList<>(listData));
    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_assessment_outcome, parent, false);
        return new Item_view(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PortfolioOutcomeAdapter.Item_view holder, int position) {


        // Colours follow the position in the shown list, so stripes still alternate after
        // filtering.
        if (position % 2 == 0) {
            holder.lnrMainView.setBackgroundColor(context.getResources().getColor(R.color.light_white_assessment));
        } else {
            holder.lnrMainView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        LearningObjectiveModel model = filterData.get(position);
        // The display name set by getlist, blank on later rows of the same outcome.
        holder.tv_outcomename.setText(model.getTempSuboutcomeName());
        holder.tv_topicname.setText(model.getTopic());
        holder.tv_taskname.setText(model.getTask());
        holder.tv_marks.setText(model.getTaskMarks());
        holder.tv_result.setText(model.getResult());


    }

    @Override
    public int getItemCount() {
        return filterData.size();
    }


    @Override
    public Filter getFilter() {
        // The same Filter instance is returned each time.
        return filter;
    }

    // Filters rows by topic id; the outcome name is only shown on the first row of each outcome
    private Filter filter = new Filter() {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<LearningObjectiveModel> filteredList = new ArrayList<>();

            // An empty constraint restores every row; which rows show the outcome name is worked
            // out again when the results are published.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(listData);
            } else {
                // The topic id must match the constraint exactly.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (LearningObjectiveModel model : listData) {
                    // The constraint is lowercased and trimmed, but the topic id only lowercased;
                    // placeholder rows with topic id " - " never match a real id.
                    if (model.getTopicid().toLowerCase().equals(filterPattern) || model.getTopicid().toLowerCase().equals(filterPattern)) {
                        filteredList.add(model);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterData.clear();
            // The name is checked only against rows kept, so the first visible row of an outcome
            // shows its name even when a hidden earlier row had it. This runs on the UI thread.
            filterData.addAll(getlist((ArrayList<LearningObjectiveModel>) results.values));
            notifyDataSetChanged();
        }
    };

    /**
     * Ids A, A, B give names on rows one and three and a blank on row two; a later repeat of A is
     * blank too, even if not adjacent.
     */
    private ArrayList<LearningObjectiveModel> getlist(ArrayList<LearningObjectiveModel> listData) {
        ArrayList<LearningObjectiveModel> list = new ArrayList<>();
        for (LearningObjectiveModel model : listData) {
            model.setTempSuboutcomeName(checkContainsOutcome(list, model.getId()) ? "" : model.getSuboutcomeName());
            list.add(model);
        }
        return list;
    }

    /**
     * Ids match ignoring case.
     */
    private boolean checkContainsOutcome(ArrayList<LearningObjectiveModel> list, String id) {

        for (LearningObjectiveModel model : list) {
            if (model.getId().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Holds the row's text views and background layout so binding does not look them up again.
     */
    public class Item_view extends RecyclerView.ViewHolder {

        TextView tv_outcomename, tv_topicname, tv_taskname, tv_marks, tv_result;
        RelativeLayout lnrMainView;

        public Item_view(@NonNull View itemView) {
            super(itemView);
            tv_outcomename = (TextView) itemView.findViewById(R.id.tv_outcomename);
            tv_topicname = (TextView) itemView.findViewById(R.id.tv_topicname);
            tv_taskname = (TextView) itemView.findViewById(R.id.tv_taskname);
            tv_marks = (TextView) itemView.findViewById(R.id.tv_marks);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            lnrMainView = (RelativeLayout) itemView.findViewById(R.id.lnrMainView);
        }
    }

}
