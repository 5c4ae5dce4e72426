/*
 * Shows a list of ProgressModel rows in a RecyclerView by inflating one item layout per row, with
 * a title, a percentage text, a minimum-requirement caption and a progress bar. The list passed in
 * is kept by reference, so getItemCount and binding read whatever that list holds at the time.
 */
package com.melsaro.ui.portfolio_assessment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.portfolio_assessment.data.ProgressModel;

import java.util.ArrayList;

public class PortfolioAssessmentAdapter extends RecyclerView.Adapter<PortfolioAssessmentAdapter.Item_view> {

    Context context;
    ArrayList<ProgressModel> courseData;

    public PortfolioAssessmentAdapter(Context ctx, ArrayList<ProgressModel> courseList) {
        this.context = ctx;
        this.courseData = courseList;
    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_portfolio_assessment_progress, parent, false);
        return new Item_view(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view h, int i) {
        ProgressModel progressModel = courseData.get(i);
        h.tv_CriteareaTitle.setText(progressModel.getProgressTitle());
        h.tv_CriteareaProgress.setText(progressModel.getProgressPercentage());
        // The minimum is parsed as a double and rounded half up to a whole percent, e.g. "49.5"
        // gives "Minimum requirement 50%" and "72" gives "Minimum requirement 72%".
        h.tv_minimumValue.setText("Minimum requirement " + (int) Math.round(Double.parseDouble(progressModel.getMinimumRequirement())) + "%");
        // Max is set before progress so that ProgressBar clamps the new progress against this
        // row's total rather than the total left by a recycled holder, e.g. a total of 10 with
        // progress 12 shows a full bar.
        h.pb_TopicProgress.setMax(Integer.parseInt(progressModel.getTotalProgress()));
        try{
            h.pb_TopicProgress.setProgress(Integer.parseInt(progressModel.getProgress()));
        }catch (Exception e){
            // a progress value that is not a whole number shows as no progress
            h.pb_TopicProgress.setProgress(0);
        }
    }

    @Override
    public int getItemCount() {
        return courseData.size();
    }

    /**
     * Looks up the four views once per inflated item, so that each later bind of a recycled holder
     * only sets values.
     */
    public class Item_view  extends RecyclerView.ViewHolder {
        TextView tv_CriteareaTitle, tv_CriteareaProgress,tv_minimumValue;
        ProgressBar pb_TopicProgress;

        public Item_view(View v) {
            super(v);
            tv_minimumValue = v.findViewById(R.id.tv_minimumValue);
            tv_CriteareaTitle = v.findViewById(R.id.tv_CriteareaTitle);
            tv_CriteareaProgress = v.findViewById(R.id.tv_CriteareaProgress);
            pb_TopicProgress = v.findViewById(R.id.pb_TopicProgress);
        }
    }
}
