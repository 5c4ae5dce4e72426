/*
 * Binds course cards for CourseFragment's grid. Each card shows a course from courseData together
 * with the level entry at the same index in listlevelCourse. onBindViewHolder builds a two-line
 * heading from the course title and level title, then shows the upper-cased level label and the
 * course fields, with blanks shown as "-". Tapping the enrollment-letter area reports the row
 * position to the FeesReceiptListner.
 */
package com.melsaro.ui.course.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.FeesReceiptListner;
import com.melsaro.R;
import com.melsaro.ui.course.data.CourseLevelModel;
import com.melsaro.ui.course.data.CourseModel;

import java.util.ArrayList;

public class Course_Profile_Adapter extends RecyclerView.Adapter<Course_Profile_Adapter.Item_view> {
    Context context;
    ArrayList<CourseModel> courseData;
    ArrayList<CourseLevelModel> listlevelCourse;
    FeesReceiptListner feesReceiptListner;
    /**
     * Holds the label from the most recent bind; it is only read inside onBindViewHolder.
     */
    String levelnumber;

    public Course_Profile_Adapter(Context context, ArrayList<CourseModel> courseData, ArrayList<CourseLevelModel> listlevelCourse, FeesReceiptListner feesReceiptListner) {
        this.context = context;
        this.courseData = courseData;
        this.listlevelCourse = listlevelCourse;
        this.feesReceiptListner = feesReceiptListner;
    }

    @Override
    public Course_Profile_Adapter.Item_view onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_course_level, parent, false);
        return new Course_Profile_Adapter.Item_view(view);
    }

    @Override
    public void onBindViewHolder(Course_Profile_Adapter.Item_view holder, int position) {


        CourseModel item = courseData.get(position);
        String courseName = "";
        String fullCourse = "";
        // Only the exact title "GES" reads as General English; any other title, empty included,
        // reads as Academic English.
        if(item.getTitle().equals("GES")){
             courseName = "General English";
        }else {
             courseName = "Academic English";
        }

        // Reads the level entry at the same index as the course, so listlevelCourse must have at
        // least as many entries as courseData has courses.
        fullCourse = courseName + "\n"+listlevelCourse.get(position).getLeveltitle();
        holder.listTitle.setText(fullCourse);

        levelnumber = listlevelCourse.get(position).getLevelDisplay().toUpperCase();
        holder.tvEDAResult.setText(levelnumber+"");
        // Blank or whitespace-only values show as "-"; duration is shown as received, even when
        // empty.
        holder.tvCourseTitle.setText(item.getTitle().trim().isEmpty() ? "-" : item.getTitle());

        holder.tvCourseHours.setText(item.getHours().trim().isEmpty() ? "-" : item.getHours());
        holder.tvCourseDuration.setText(item.getDuration());
        holder.tvCourseStartDate.setText(item.getStart_date().trim().isEmpty() ? "-" : item.getStart_date());
        holder.tvCourseEndDate.setText(item.getEnd_date().trim().isEmpty() ? "-" : item.getEnd_date());



        // The position is captured at bind time; CourseFragment uses it to index listCourse for
        // the enrollment letter.
        holder.cvCourseEnrLetter.setOnClickListener(view -> {
            feesReceiptListner.receiptposition(position);
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from courses alone; the level list does not limit it.
        return courseData.size();
    }

    public class Item_view extends RecyclerView.ViewHolder {
        TextView tvEDAResult, tvCourseTitle, tvCourseHours, tvCourseDuration, tvCourseStartDate, tvCourseEndDate,listTitle;
        LinearLayout cvCourseEnrLetter;

        public Item_view(View itemView) {
            super(itemView);

            listTitle = itemView.findViewById(R.id.listTitle);
            tvEDAResult = itemView.findViewById(R.id.tvEDAResult);
            tvCourseTitle = itemView.findViewById(R.id.tvCourseTitle);
            tvCourseHours = itemView.findViewById(R.id.tvCourseHours);
            tvCourseDuration = itemView.findViewById(R.id.tvCourseDuration);
            tvCourseStartDate = itemView.findViewById(R.id.tvCourseStartDate);
            tvCourseEndDate = itemView.findViewById(R.id.tvCourseEndDate);
            cvCourseEnrLetter = itemView.findViewById(R.id.cvCourseEnrLetter);
        }
    }


}
