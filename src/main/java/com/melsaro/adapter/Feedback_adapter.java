/*
 * Shows one list row per feedback record with a readable title, course and level, and passes the
 * tapped record to a click callback. The title comes from the record's type. For facilities
 * feedback it is refined by looking up the record's topic in the local database and reading its
 * sorting number. Even rows get a light background.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.AdapterItemClickCallback;
import com.melsaro.R;
import com.melsaro.helper.CustomDialog;
import com.melsaro.model.FeedbackModelComman;
import com.melsaro.realm_db.r_topics;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import java.util.ArrayList;

public class Feedback_adapter extends RecyclerView.Adapter <Feedback_adapter.ItemViewHolder> {
    Context context;
    /**
     * The constructor replaces this list with the caller's own, so row order and count follow that
     * list directly.
     */
    ArrayList<FeedbackModelComman> feedbackModels = new ArrayList<>();
    CustomDialog customDialog;
    AdapterItemClickCallback adapterItemClickCallback;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    public Feedback_adapter(Context context, ArrayList<FeedbackModelComman> feedbackModels,AdapterItemClickCallback adapterItemClickCallback) {
        this.context = context;
        this.feedbackModels = feedbackModels;
        this.adapterItemClickCallback = adapterItemClickCallback;
        customDialog = new CustomDialog(context);
         // Helper used in binding for the topic query by id.
         get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(context);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // Positions 0, 2, 4 and so on get the light_white background; the int position is widened
        // to double for isEven.
        if (isEven(position)){
            holder.linMainFeedbackList.setBackgroundColor(ContextCompat.getColor(context,R.color.light_white));
        }


        // Starts empty, so a type not handled below shows a blank title.
        String FeedbackType = "";
        switch (feedbackModels.get(position).getType()) {

            case "init":
                FeedbackType="Initial Course Feedback";
                break;

            case "mid":
                FeedbackType="Mid Course Feedback";
                break;

            case "end":
                FeedbackType="End Course Feedback";
                break;

            case "facilities_feedback":
                FeedbackType="Facilities Feedback";
                try {
                    // The first topic matching the record's topic_id decides the stage: sorting 4
                    // gives Initial, 14 gives Mid and 29 gives End. Any other number, no match, a
                    // non-numeric sorting or any other exception keeps the plain "Facilities
                    // Feedback" title.
                    r_topics get_topics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", feedbackModels.get(position).getTopic_id()).get(0);
                    switch (Integer.parseInt(get_topics.getSorting())){
                        case 4:

                            FeedbackType="Initial Facilities Feedback";
                            break;

                        case 14:
                            FeedbackType="Mid Facilities Feedback";
                            break;

                        case 29:
                            FeedbackType="End Facilities Feedback";
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "teacher_evaluation_by_student":
                // Teacher rows append the teacher's name after a dash.
                FeedbackType="Teacher Feedback - "+feedbackModels.get(position).getTeacher_name();
                break;
        }

        holder.tvType.setText(FeedbackType);
        // An empty course or level name is replaced with " - ", so neither column is left blank.
        holder.tvCourseName.setText(feedbackModels.get(position).getCourseName().equalsIgnoreCase("")?" - ":feedbackModels.get(position).getCourseName());
        holder.tvLevelName.setText(!feedbackModels.get(position).getLevelName().equalsIgnoreCase("")?feedbackModels.get(position).getLevelName():" - ");

        feedbackModels.get(position).getAcademy_feedback().trim().isEmpty();

        // The click passes the record at the position captured at bind time, with code 0, to the
        // callback.
        holder.viewNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapterItemClickCallback.response(feedbackModels.get(position),0);

            }
        });

    }

    @Override
    public int getItemCount() {
        return feedbackModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same index.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvType, tvCourseName, tvLevelName;
        AppCompatImageView viewNotes;
        LinearLayout linMainFeedbackList;

        public ItemViewHolder(View v) {
            super(v);
            tvType = v.findViewById(R.id.tvFeedbackType);
            tvCourseName = v.findViewById(R.id.tvCourse);
            tvLevelName = v.findViewById(R.id.tvLevel);
            viewNotes = v.findViewById(R.id.ivViewFeedback);
            linMainFeedbackList = v.findViewById(R.id.linMainFeedbackList);
        }
    }
    /**
     * Takes a double so an int position passes without a cast; the remainder check gives the same
     * result for whole numbers.
     */
    boolean isEven(double value)
    {
        return (value % 2 == 0);
    }

}
