/*
 * Lists Feedback entries, each with a letter label taken from its sorting value, its total and
 * gained marks, and a preview image. On each bind the matching r_tasks row is fetched through
 * Get_Cource_Level_Topic_Task by task id. Clicking the preview sends a JSONArray describing the
 * task and practice to GetJSONArray, then passes the entry's comment image to OnFinishListener.
 * The sorting field is shared by all rows and recomputed before each use.
 */
package com.melsaro.ui.work_record.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.R;
import com.melsaro.model.Feedback;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONArray;

class Work_Practise_Adapter extends RecyclerView.Adapter<Work_Practise_Adapter.myviewHolder> {


    Context context;
    ArrayList<Feedback> practiseList;
    GetJSONArray getJSONArray;
    OnFinishListener onFinishListener;
    r_tasks rtask;
    RealmResults<r_tasks> rTasks;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    /**
     * Label letters indexed by the 0-based practice sorting value, covering indexes 0 to 11.
     */
    String[]abcd={"A","B","C","D","E","F","G","H","I","J","K","L"};
    /**
     * Shared by every row; both binding and the click handler recompute it before reading it.
     */
    int sorting = 0;

    public Work_Practise_Adapter(Context context, ArrayList<Feedback> practiseList, GetJSONArray getJSONArray, OnFinishListener onFinishListener) {
        this.context = context;
        this.practiseList = practiseList;
        this.getJSONArray = getJSONArray;
        this.onFinishListener = onFinishListener;
        get_cource_level_topic_task =new Get_Cource_Level_Topic_Task(context);
    }

    @Override
    public myviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.work_practise_item, viewGroup, false);
        return new myviewHolder(view);
    }

    @Override
    public void onBindViewHolder(myviewHolder holder, int position) {
        final Feedback fback = practiseList.get(position);


        // A "0" value gives index 0. Otherwise the 1-based value becomes an index, e.g. "3"
        // gives 2 and label "C".
        sorting = Integer.valueOf(fback.getSorting().trim()) != 0 ? Integer.valueOf(fback.getSorting().trim())-1 : 0;

        holder.pname.setText(abcd[(sorting)]);


        // Blank or whitespace-only marks show "-"; any other value is shown untrimmed.
        holder.ptmarks.setText(!fback.getPtotalmarks().trim().isEmpty() ?(fback.getPtotalmarks()):("-"));
        holder.pgmarks.setText(!fback.getPgainedmarks().trim().isEmpty() ? (fback.getPgainedmarks()):("-"));


        // Runs a query on every bind, matching the "id" field to this entry's task id.
        rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class,"id", fback.getTaskid());

        // A null result is replaced by a new r_tasks, so the click handler always has an object to
        // read.
        if (rTasks == null) rtask = new r_tasks();
        else rtask = rTasks.get(0);
        // A final local is needed for the lambda, since the rtask field is overwritten when later
        // rows bind.
        final r_tasks rowTask = rtask;


        holder.prevImage.setOnClickListener(v -> {
            // Recomputed because, by click time, the shared field may hold the value from a row
            // bound later.
            sorting = Integer.valueOf(fback.getSorting().trim()) != 0 ? Integer.valueOf(fback.getSorting().trim())-1 : 0;
            // The order is task id, practise id, task sorting as 0-based, practice index, feedback
            // id; for example, a task sorting of "2" is sent as 1.
            getJSONArray.getJsonArray(new JSONArray().put(fback.getTaskid()).put(fback.getPractiseid()).put(Integer.parseInt(rowTask.getSorting()) - 1).put(sorting).put(fback.getFid()));
            // Runs only after the array has been handed to getJSONArray.
            onFinishListener.onFinish(fback.getComment_image());
        });


    }


    @Override
    public int getItemCount() {
        return practiseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across rows.
        return position;
    }

    public class myviewHolder extends RecyclerView.ViewHolder {
        TextView pname, ptmarks, pgmarks;
        ImageView commentprevImage, prevImage;

        public myviewHolder(View itemView) {
            super(itemView);
            pname = itemView.findViewById(R.id.pname);
            ptmarks = itemView.findViewById(R.id.ptmarks);
            pgmarks = itemView.findViewById(R.id.pgmarks);

            prevImage = itemView.findViewById(R.id.prevImage);
            commentprevImage = itemView.findViewById(R.id.commentprevImage);


        }
    }


}
