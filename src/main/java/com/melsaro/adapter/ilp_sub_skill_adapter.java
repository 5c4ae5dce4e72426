/*
 * Shows sub-skill names as expandable header rows, and each row's body holds a nested checkbox
 * list built from the JSONArray stored under that name. A header tap updates the shared
 * current_position, cur_open_close and tempPos, then rebinds every row, so at most one row is open
 * and the last tapped header is drawn in red. When a nested checkbox changes, the changed array is
 * stored back under the row's name and the whole map is passed to the result receiver.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ilp_sub_skill_adapter extends RecyclerView.Adapter<ilp_sub_skill_adapter.Item_view_holder>{

    Context context;
    /**
     * current_position starts null, meaning no header has been tapped yet, while cur_open_close
     * starts at 0; 1 means the row at current_position is open and 0 means it is closed.
     */
    Integer current_position,cur_open_close = 0;
    ArrayList<String> subSkillNameList;
    HashMap<String , JSONArray> subSkillList;
    /**
     * Holds only the nested adapter from the latest bind with a non-empty array; each row's
     * RecyclerView keeps its own reference.
     */
    ilp_sub_skill_mark_adapter adapter;
    /**
     * Position of the last tapped header, drawn in mix_red; -1 means none, so all headers start
     * black.
     */
    int tempPos=-1;

    ResultReceiver<HashMap<String , JSONArray>> resultReceiver;

    public ilp_sub_skill_adapter(Context context, HashMap<String, JSONArray> subSkillList, ArrayList<String> subSkillNameList, ResultReceiver<HashMap<String , JSONArray>> resultReceiver) {
        this.context = context;
        this.subSkillList = subSkillList;
        this.subSkillNameList = subSkillNameList;
        this.resultReceiver = resultReceiver;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ilp_sub_skill_list_item, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        // The name at this position is also the key into subSkillList; a name with no entry gives
        // a null array, which is handled below.
        final String s = subSkillNameList.get(position);

        holder.headerTxt.setText(s);
        final JSONArray array = subSkillList.get(s);

        // Reset to black first because a recycled holder may still carry the red from another
        // position.
        holder.headerTxt.setTextColor(context.getResources().getColor(R.color.black));
        holder.viewULLine.setBackgroundColor(context.getResources().getColor(R.color.black));
        if (tempPos==position){
            holder.headerTxt.setTextColor(context.getResources().getColor(R.color.mix_red));
            holder.viewULLine.setBackgroundColor(context.getResources().getColor(R.color.mix_red));
        }

        // Until the first tap, nothing here changes visibility, so every body keeps its layout
        // default.
        if(current_position != null) {
            // Only the open row gets its arrow turned 180; for example, with current_position 2
            // and cur_open_close 1, row 2 is at 180 and every other row is at 0.
            holder.imgOpenClose.setRotation(current_position == position && cur_open_close == 1 ? 180 : 0);
            if(current_position == position) {
                // The row has just been closed: the closing animation plays and the body is hidden
                // only when it ends, so the animation stays visible.
                if(cur_open_close == 0) {
                    Animation RightSwipe = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                    holder.subskillListLay.startAnimation(RightSwipe);

                    RightSwipe.setAnimationListener(new Animation.AnimationListener(){
                        public void onAnimationStart(Animation anim) {}
                        public void onAnimationRepeat(Animation anim) {}
                        public void onAnimationEnd(Animation anim) { holder.subskillListLay.setVisibility(View.GONE); }
                    });
                }
                else {
                    // The body is shown at once so the opening animation runs on a visible view.
                    Animation LeftSwipe = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                    holder.subskillListLay.startAnimation(LeftSwipe);
                    holder.subskillListLay.setVisibility(View.VISIBLE);
                }
            } else {
                // Every row that is not current collapses, which keeps at most one body open.
                holder.subskillListLay.setVisibility(View.GONE);
            }
        }

        // First tap ever treats current as row 0; a tap on the current row toggles it; a tap on
        // another row makes it current and open. Example: row 0 open, tap row 3 gives current 3
        // and open 1, then tap row 3 again gives open 0.
        holder.headerLay.setOnClickListener(view -> {
            if(current_position == null) current_position = 0;
            if(current_position == position) {
                if (cur_open_close == null) {
                    cur_open_close = 0;
                }

                if(cur_open_close == 1) { cur_open_close = 0; }
                else { cur_open_close = 1; }
            }
            else {
                current_position = position;
                cur_open_close = 1;
            }

            // Rotation is set here for instant feedback; notifyDataSetChanged then rebinds all
            // rows and applies the same rotation rule plus the animations.
            if(cur_open_close == 1) {
                holder.imgOpenClose.setRotation(180);
            } else {
                holder.imgOpenClose.setRotation(0);
            }
            tempPos = position;
            notifyDataSetChanged();
        });

        // Only a non-empty array gets a nested list; otherwise the adapter is cleared so a
        // recycled holder does not show another row's checkboxes.
        if(array != null && array.length() != 0){
            adapter = new ilp_sub_skill_mark_adapter(context, array, sub_skill_array -> {

                // s is captured per bind, so the update lands under this row's name; the receiver
                // is given the shared map object itself.
                subSkillList.put(s, sub_skill_array);

                resultReceiver.response(subSkillList);
            });
            holder.recycleMarkSubSkill.setAdapter(adapter);
            holder.recycleMarkSubSkill.setLayoutManager(new LinearLayoutManager(context));
        } else {
            holder.recycleMarkSubSkill.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the name list, not from the map.
        return subSkillNameList.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {

        RelativeLayout headerLay;
        TextView headerTxt;
        ImageView imgOpenClose;
        LinearLayout subskillListLay;
        View viewULLine;

        RecyclerView recycleMarkSubSkill;


        public Item_view_holder(View itemView) {
            super(itemView);
            headerLay = itemView.findViewById(R.id.headerLay);
            headerTxt = itemView.findViewById(R.id.headerTxt);
            viewULLine = itemView.findViewById(R.id.viewULLine);
            imgOpenClose = itemView.findViewById(R.id.imgOpenClose);
            subskillListLay = itemView.findViewById(R.id.subskillListLay);
            recycleMarkSubSkill = itemView.findViewById(R.id.recycleMarkSubSkill);
        }
    }
}
