/*
 * Binds one row per class with its attendance counts, a computed attendance percentage, and a
 * selectable class-name header. Tapping a header reports the position through Click_listener,
 * remembers it as the checked row, and redraws every row. The checked row gets the pink filled
 * style and the others get the blue border style, so only one class appears selected at a time.
 */
package com.melsaro.ui.timetable_attendance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.ui.timetable_attendance.data.AttendanceRatiosModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AttendanceRatiosAdapter extends RecyclerView.Adapter<AttendanceRatiosAdapter.Item_view> {
    Context context;
    ArrayList<AttendanceRatiosModel> attendanceRatiosModels;
    Click_listener listener;

    /**
     * Position of the highlighted class. It starts at 0, so the first row is highlighted before
     * any tap.
     */
    private int checkedPosition = 0;

    public AttendanceRatiosAdapter(Context context, ArrayList<AttendanceRatiosModel> attendanceRatiosModels, Click_listener listener) {
        this.context = context;
        this.attendanceRatiosModels = attendanceRatiosModels;
        this.listener = listener;

    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false);
        return new Item_view(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view holder, @SuppressLint("RecyclerView") final int position) {

        AttendanceRatiosModel dataSet = attendanceRatiosModels.get(position);

        String total = dataSet.getTotal();
        String p = dataSet.getP();
        String l = dataSet.getL();
        String ab = dataSet.getAb();
        String aab = dataSet.getAab();

        holder.txttotal.setText(total);
        holder.attendancehoure.setText(p);
        holder.txtlate.setText(l);
        holder.txtab.setText(ab);
        holder.txtaab.setText(aab);
        holder.txt_classname.setText(dataSet.getClass_name());

        // attendance
        if (total.trim().equals("0")) {
            // The shortcut applies only when the trimmed total is exactly "0". Any other text,
            // including an unparsable one, goes to the calculation.
            holder.txtattendance.setText("0%");
        } else {
            try {
                // Present, late and AAB counts all count as attended, and the ab count is left
                // out. For example, p=8, l=1, aab=1 and total=12 give 10*100/12 = 83.333.
                double attendance = (Double.parseDouble(p) + Double.parseDouble(l) + Double.parseDouble(aab));
                attendance = (attendance * 100) / Double.parseDouble(total);
                // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so
                // 83.333 shows as "83.33" and 50.0 as "50".
                String percentage = new DecimalFormat("##.##").format(attendance);
                holder.txtattendance.setText(percentage + "%");
            } catch (Exception e) {
                // Any parse failure in the four counts leaves the percentage cell blank instead of
                // stopping the bind.
                e.printStackTrace();
                holder.txtattendance.setText("");
            }
        }

        // The click handler captures this bind's position. The listener is told first, then the
        // highlight moves.
        holder.class_name.setOnClickListener(view -> {
            listener.click_position(position);
            checkedPosition = position;
            // A full refresh is needed because both the old and the new checked rows must change
            // style.
            notifyDataSetChanged();
        });

        // Both branches set the background and text colour, so a reused holder never keeps another
        // row's highlight.
        if (checkedPosition == position) {
            holder.linClassName.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
            holder.txt_classname.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.linClassName.setBackgroundResource(R.drawable.bg_new_blue_border_rounded_corner);
            holder.txt_classname.setTextColor(context.getResources().getColor(R.color.new_text_color_dark));
        }
    }

    @Override
    public int getItemCount() {
        return attendanceRatiosModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then reuses a
        // holder only for the same position.
        return position;
    }

    public class Item_view extends RecyclerView.ViewHolder {
        TextView txttotal;
        TextView attendancehoure;
        TextView txtattendance;
        TextView txtab;
        TextView txtlate;
        TextView txtaab;
        RelativeLayout class_name;
        LinearLayout data_lay;
        ImageView down_img;
        TextView txt_classname;
        LinearLayout linClassName;

        public Item_view(final View itemView) {
            super(itemView);
            txttotal = itemView.findViewById(R.id.txttotal);
            attendancehoure = itemView.findViewById(R.id.attendancehoure);
            txtattendance = itemView.findViewById(R.id.txtattendance);
            txtab = itemView.findViewById(R.id.txtab);
            txtaab = itemView.findViewById(R.id.txtaab);
            txtlate = itemView.findViewById(R.id.txtlate);
            class_name = itemView.findViewById(R.id.class_name);
            data_lay = itemView.findViewById(R.id.data_lay);
            down_img = itemView.findViewById(R.id.down_img);
            txt_classname = itemView.findViewById(R.id.txt_classname);
            linClassName = itemView.findViewById(R.id.linClassName);
        }
    }
}
