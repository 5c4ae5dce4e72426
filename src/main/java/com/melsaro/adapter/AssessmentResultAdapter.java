/*
 * Lists assessment topics with the marks gained out of the marks available. Each row shows the
 * marks both as zero-padded text and as a progress bar in a random colour. Marks arrive as strings
 * and are parsed on each bind, with an empty string treated as zero.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.model.Assessment_Marks;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AssessmentResultAdapter extends RecyclerView.Adapter<AssessmentResultAdapter.ViewHolder> {

    ArrayList<Assessment_Marks> listData;
    Context context;

    public AssessmentResultAdapter(Context context, ArrayList<Assessment_Marks> listData) {
        this.context = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public AssessmentResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's; the bind step then uses it for
        // strings and colours.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.result_item_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AssessmentResultAdapter.ViewHolder holder, int position) {
        final Assessment_Marks marks = listData.get(position);
        holder.txtPart.setText(marks.getAsstopic_name());
        // Prefixing "0" lets an empty mark parse as 0 and leaves other digits unchanged. For
        // example, "7" becomes "07", parses to 7 and is padded back to "07". So 7 gained out of 20
        // passes "07" and "20" into the marks string.
        holder.txtMarks.setText(context.getString(R.string.marks, String.format("%02d", Integer.parseInt("0" + marks.getMarks_gained()), Locale.getDefault()), String.format("%02d", Integer.parseInt("0" + marks.getOriginal_marks()), Locale.getDefault())));

        // A new colour is drawn on every bind, so a row's bar changes colour each time it is
        // rebound.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        // The bar's maximum is the available marks and its progress the gained marks, so 7 of 20
        // fills 35 percent; an empty string again counts as 0.
        holder.marksProgressbar.setMax(Integer.parseInt(marks.getOriginal_marks().isEmpty() ? "0" : marks.getOriginal_marks()));
        holder.marksProgressbar.setProgress(Integer.parseInt(marks.getMarks_gained().isEmpty() ? "0" : marks.getMarks_gained()));
        holder.marksProgressbar.setProgressTintList(ColorStateList.valueOf(color));
        holder.marksProgressbar.setProgressBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));


    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtPart, txtMarks;
        ProgressBar marksProgressbar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtPart = itemView.findViewById(R.id.tvPart);
            txtMarks = itemView.findViewById(R.id.tvMarks);
            marksProgressbar = itemView.findViewById(R.id.marks_progressbar);
        }
    }
}
