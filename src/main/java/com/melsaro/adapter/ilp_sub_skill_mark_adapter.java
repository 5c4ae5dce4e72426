/*
 * Lists the checkboxes for one sub-skill from a two-part JSONArray: index 0 holds the labels and
 * index 1 holds the checked flags at matching positions. A tap writes the box's new state into
 * index 1 in place and passes the whole outer array to the GetJSONArray callback.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;

class ilp_sub_skill_mark_adapter extends RecyclerView.Adapter<ilp_sub_skill_mark_adapter.myviewHolder> {
    Context context;
    JSONArray sub_skill_array;

    GetJSONArray getJSONArray;

    public ilp_sub_skill_mark_adapter(Context context, JSONArray sub_skill_array, GetJSONArray getJSONArray) {
        this.context = context;
        this.sub_skill_array = sub_skill_array;
        this.getJSONArray = getJSONArray;
    }

    @NonNull
    @Override
    public myviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        return new myviewHolder(LayoutInflater.from(context).inflate(R.layout.ilp_sub_skill_mark_lay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myviewHolder holder, int position) {

        // Each row starts in more_light_jambli and turns black once tapped, which marks rows
        // touched since the last bind.
        holder.cbSkill.setTextColor(context.getResources().getColor(R.color.more_light_jambli));

        try {

            // If either lookup throws, the exception is printed and the rest of the bind,
            // including setting the click listener, is skipped.
            holder.cbSkill.setText(sub_skill_array.getJSONArray(0).getString(position));
            holder.cbSkill.setChecked(sub_skill_array.getJSONArray(1).getBoolean(position));

            holder.cbSkill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // put(position, boolean) replaces the flag inside the inner array, which
                        // is the same object the parent adapter holds, so the shared data changes
                        // before the callback runs.
                        sub_skill_array.getJSONArray(1).put(position, holder.cbSkill.isChecked());
                        getJSONArray.getJsonArray(sub_skill_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    holder.cbSkill.setTextColor(context.getResources().getColor(R.color.black));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // One row per label; if index 0 is not an array, the count falls back to 0 rows.
            return sub_skill_array.getJSONArray(0).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps holders from being reused for another position.
        return position;
    }

    public class myviewHolder extends RecyclerView.ViewHolder {

        CheckBox cbSkill;

        public myviewHolder(@NonNull View itemView) {
            super(itemView);
            cbSkill = itemView.findViewById(R.id.cbSkill);
        }
    }
}
