/*
 * Lists dated attendance entries, each with start and end times and a coloured status code. It
 * keeps two lists: the caller's full list, which is the source for filtering, and its own copy,
 * filterData, which is what is shown and counted. The filter keeps entries whose class id contains
 * the search text, then replaces filterData's contents in place and refreshes the list.
 */
package com.melsaro.ui.timetable_attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.ui.timetable_attendance.data.Attendance_Sheet_Data;

import java.util.ArrayList;

public class Attendance_Sheet_Adapter extends RecyclerView.Adapter<Attendance_Sheet_Adapter.Item_view> implements Filterable {
    Context context;
    ArrayList<Attendance_Sheet_Data> attendanceSheetData;
    ArrayList<Attendance_Sheet_Data> filterData;


    public Attendance_Sheet_Adapter(Context context, ArrayList<Attendance_Sheet_Data> attendanceSheetData) {
        this.context = context;
        this.attendanceSheetData = attendanceSheetData;
        // filterData starts as a separate copy of every entry. Clearing it during filtering
        // therefore leaves the source list untouched.
        filterData = new ArrayList<>(attendanceSheetData);
    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.raw_attendance_log, parent, false);
        return new Item_view(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view holder, final int position) {

        // Binding and getItemCount both read filterData, so positions refer to the filtered view,
        // not the source list.
        Attendance_Sheet_Data dataSet = filterData.get(position);

        // Class dates stored as day-month-year with dashes are shown as abbreviated weekday, day,
        // month name and year.
        holder.tvDateAtteSheet.setText(Utils.getFormatedDate(dataSet.getClass_date(), "dd-MM-yyyy", "EEE,d MMM yyyy"));
        holder.tvStartTimeAtteSheet.setText(dataSet.getStart_time());
        holder.tvEndTimeAtteSheet.setText(dataSet.getEnd_time());

        String attendance = "";
        // Codes 1 to 4 map to P, AAB, AB and L, each with its own colour. Any other code leaves
        // the label empty and does not set a colour.
        switch (dataSet.getAttendance()) {
            case "1":
                holder.tvAttendanceAtteSheet.setTextColor(ContextCompat.getColor(context, R.color.present_attendance));
                attendance = "P";
                break;
            case "2":
                holder.tvAttendanceAtteSheet.setTextColor(ContextCompat.getColor(context, R.color.orange));
                attendance = "AAB";
                break;
            case "3":
                holder.tvAttendanceAtteSheet.setTextColor(ContextCompat.getColor(context, R.color.pink_theme));
                attendance = "AB";
                break;
            case "4":
                holder.tvAttendanceAtteSheet.setTextColor(ContextCompat.getColor(context, R.color.blue_attandence));
                attendance = "L";
                break;
        }
        holder.tvAttendanceAtteSheet.setText(attendance);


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
     * Android runs performFiltering off the main thread and publishResults on it. That is why only
     * publishResults touches filterData and notifies the adapter.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Attendance_Sheet_Data> filteredList = new ArrayList<>();

            // A null or empty query restores every source entry.
            if (constraint == null || constraint.length() == 0) {
                //when the search field is empty and no text is entered
                filteredList.addAll(attendanceSheetData);
            } else {
                // The query is lowercased and trimmed but the class id is not, so " 12 " becomes
                // "12". That matches ids "12" and "112" but not "21".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Attendance_Sheet_Data data : attendanceSheetData) {
                    if (data.getClass_id().contains(filterPattern)) {
                        filteredList.add(data);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // filterData is refilled rather than replaced, so the list the adapter reads stays the
            // same object.
            filterData.clear();
            filterData.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }

    };

    public class Item_view extends RecyclerView.ViewHolder {
        TextView tvDateAtteSheet, tvStartTimeAtteSheet, tvEndTimeAtteSheet, tvAttendanceAtteSheet;

        public Item_view(final View itemView) {
            super(itemView);
            tvDateAtteSheet = itemView.findViewById(R.id.tvDateAtteSheet);
            tvStartTimeAtteSheet = itemView.findViewById(R.id.tvStartTimeAtteSheet);
            tvEndTimeAtteSheet = itemView.findViewById(R.id.tvEndTimeAtteSheet);
            tvAttendanceAtteSheet = itemView.findViewById(R.id.tvAttendanceAtteSheet);
        }
    }
}
