/*
 * Lists ILP_teacher_list_model records in a RecyclerView, filling each row with its created date,
 * next review date and end target, and tinting alternate rows. Rows come straight from the list
 * passed to the constructor and are looked up by position on each bind. The row's view button
 * hands the whole model object, not its index, to ILP_Student_view.View_student_data.
 */
package com.melsaro.profile_section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

import java.util.ArrayList;

class Ilp_teacher_list_adapter extends RecyclerView.Adapter<Ilp_teacher_list_adapter.ItemViewHolder> {

    Context context;
    ArrayList<ILP_teacher_list_model> ilp_teacher_data_list;
    ILP_Student_view ilp_student_view;

    public Ilp_teacher_list_adapter(Context context, ArrayList<ILP_teacher_list_model> ilp_teacher_data_list,ILP_Student_view ilp_student_view) {
        this.context = context;
        this.ilp_teacher_data_list = ilp_teacher_data_list;
        this.ilp_student_view=ilp_student_view;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ilp_teacher_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Ilp_teacher_list_adapter.ItemViewHolder holder, int position) {
        // Positions 0, 2, 4 and so on get light_white_assessment, and 1, 3, 5 and so on get white.
        // Setting a colour in both branches is what resets a reused row view.
        if (position % 2 == 0) {
            holder.lnrTeacherItemMainView.setBackgroundColor(context.getResources().getColor(R.color.light_white_assessment));
        }else{
            holder.lnrTeacherItemMainView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        ILP_teacher_list_model ilp_teacher_list_model = ilp_teacher_data_list.get(position);

        String created_on=ilp_teacher_list_model.getCurrentDate();
        // A created date that is empty or only whitespace is shown as "-", so the created-on cell
        // is never blank. For example, "  " displays "-".
        holder.created_on.setText(!created_on.trim().isEmpty()?ilp_teacher_list_model.getCurrentDate():"-");
        holder.set_date.setText(ilp_teacher_list_model.getNext_review_date());
        holder.target.setText(ilp_teacher_list_model.getEnd_target());
        holder.view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model captured here is the one fetched for this bind, so the viewer gets
                // that record's full data rather than a position to look up.
                ilp_student_view.View_student_data(ilp_teacher_list_model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ilp_teacher_data_list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnrTeacherItemMainView;
        ImageView view_btn;
        TextView created_on, set_date, target;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            lnrTeacherItemMainView = itemView.findViewById(R.id.lnrTeacherItemMainView);
            view_btn = itemView.findViewById(R.id.view_btn);
            created_on = itemView.findViewById(R.id.created_on);
            target = itemView.findViewById(R.id.target);
            set_date = itemView.findViewById(R.id.set_date);
        }
    }
}
