/*
 * Shows a RecyclerView list of ILP_student_list_model records: one inflated row per list entry,
 * with its date, what-did, how-did and comments text, and alternating background tints. The list
 * and the ILP_Student callback object come in through the constructor and are read by index during
 * binding, so the list must hold an entry for every position the adapter reports. Delete and edit
 * taps do no work here; they pass the row position back to ILP_student.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class Ilp_student_list_adapter extends RecyclerView.Adapter<Ilp_student_list_adapter.ItemViewHolder> {

    Context context;
    /**
     * This is the caller's list, assigned by reference. The item count and each bind read it
     * directly, so changes to it appear only after the owner notifies the adapter.
     */
    ArrayList<ILP_student_list_model> ilp_student_data_list;
    ILP_Student ilp_student;

    public Ilp_student_list_adapter(Context context, ArrayList<ILP_student_list_model> ilp_student_data_list,ILP_Student ilp_student) {
        this.context = context;
        this.ilp_student_data_list = ilp_student_data_list;
        this.ilp_student=ilp_student;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ilp_student_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Ilp_student_list_adapter.ItemViewHolder holder, int position) {
        // Even rows are tinted here; odd rows get the layout's white back so a recycled view does
        // not keep an even-row tint.
        if (position % 2 == 0) {
            holder.lnrStudentItemMainView.setBackgroundColor(context.getResources().getColor(R.color.light_white_assessment));
        } else {
            holder.lnrStudentItemMainView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ILP_student_list_model ilp_student_list_model = ilp_student_data_list.get(position);

        String record_date_here = ilp_student_list_model.getRecord_date();


        //Date conversion
        String record_date = "";
        // Parsing and re-formatting with the same dd-MM-yyyy pattern normalises the stored text.
        // For example, "5-3-2024" parses and comes out as "05-03-2024". Text that does not fit the
        // pattern throws ParseException, and the date cell is left blank.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat fout = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = f.parse(record_date_here);
            record_date = fout.format(date);
        } catch (ParseException e) {
            record_date = "";
            e.printStackTrace();
        }
        //End Date conversion


        holder.date.setText(record_date);
        holder.what_did.setText(ilp_student_list_model.getWhat_did_you_do());
        holder.how_did.setText(ilp_student_list_model.getHow_did_this_help());
        holder.comments.setText(ilp_student_list_model.getComments());

        // The lambdas capture the position given to this bind call, so each callback receives the
        // index the row had when it was last bound.
        holder.delete_btn.setOnClickListener(view -> ilp_student.Delete_student_data(position));
        holder.edit_btn.setOnClickListener(view -> ilp_student.Edit_student_data(position));

    }

    @Override
    public int getItemCount() {
        return ilp_student_data_list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnrStudentItemMainView;
        ImageView delete_btn, edit_btn;
        TextView comments, how_did, what_did, date;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            lnrStudentItemMainView = view.findViewById(R.id.lnrStudentItemMainView);
            delete_btn = view.findViewById(R.id.delete_btn);
            edit_btn = view.findViewById(R.id.edit_btn);
            comments = view.findViewById(R.id.comments);
            how_did = view.findViewById(R.id.how_did);
            what_did = view.findViewById(R.id.what_did);
            date = view.findViewById(R.id.date);
        }
    }
}
