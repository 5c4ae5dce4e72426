/*
 * Lists tutorial records, each with its date, teacher, and review date and time; even rows get a
 * light_white background. Tapping a row's view icon passes that row's position to
 * ILP_Student.Delete_student_data. filterList swaps in a whole new list and redraws every row,
 * which also refreshes the positions each icon listener holds.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.model.Tutorials_model;
import com.melsaro.profile_section.ILP_Student;

import java.util.ArrayList;

public class Tutorials_adapter extends RecyclerView.Adapter<Tutorials_adapter.ItemViewHolder> {

    Context context;
    ILP_Student ilp_student;
    public ArrayList<Tutorials_model> tutorials_list;

    public Tutorials_adapter(Context context, ArrayList<Tutorials_model> tutorials_list, ILP_Student ilp_student) {
        this.context = context;
        this.ilp_student = ilp_student;
        this.tutorials_list = tutorials_list;
    }

    /**
     * filteredlist itself becomes the backing list, so changes the caller makes to it appear at
     * the next notify.
     */
    public void filterList(ArrayList<Tutorials_model> filteredlist) {
        tutorials_list = new ArrayList<>();
        tutorials_list = filteredlist;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tutorial_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        // Odd rows are never coloured here. Each position has its own view type, so a coloured
        // holder is never rebound to an odd row. For example, positions 0, 2 and 4 get
        // light_white, while 1 and 3 keep the layout default.
        if (isEven(position)) {
            holder.linMainTutorialList.setBackgroundColor(ContextCompat.getColor(context, R.color.light_white));
        }
        Tutorials_model model = tutorials_list.get(position);
        try {
            // Keeps at most the first two lines of the date: "a\nb\nc" shows as "a\nb", and a
            // single line "a" shows as "a\n". If getTutorial_date returns null, split throws and
            // the catch sets that value directly.
            holder.tvTutorialDateTime.setText(model.getTutorial_date().split("\n")[0] + "\n" + (model.getTutorial_date().split("\n").length > 1 ? model.getTutorial_date().split("\n")[1] : ""));
        } catch (Exception e) {
            holder.tvTutorialDateTime.setText(model.getTutorial_date());
        }
        holder.tvTeacherName.setText(model.getTeachers());
        // String concatenation shows any null part as the text "null".
        holder.tvReviewDateTime.setText(model.getReview_date() + "\n" + model.getReview_time());
        holder.ivViewTutorial.setOnClickListener(view -> ilp_student.Delete_student_data(position));
    }

    @Override
    public int getItemCount() {
        return tutorials_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The int position is widened to double. For example, 3 % 2 is 1.0, so 3 is not even, while 4
     * % 2 is 0.0, so 4 is.
     */
    boolean isEven(double number) {
        return (number % 2 == 0);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linMainTutorialList;
        AppCompatTextView tvTutorialDateTime, tvReviewDateTime, tvTeacherName;
        AppCompatImageView ivViewTutorial;

        public ItemViewHolder(View itemView) {
            super(itemView);
            linMainTutorialList = itemView.findViewById(R.id.linMainTutorialList);
            tvTutorialDateTime = itemView.findViewById(R.id.tvTutorialDateTime);
            tvReviewDateTime = itemView.findViewById(R.id.tvReviewDateTime);
            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            ivViewTutorial = itemView.findViewById(R.id.ivViewTutorial);
        }
    }
}
