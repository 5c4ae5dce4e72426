/*
 * Shows a list of text options as radio buttons with a single checked row, whose index is held in
 * selPos. Binding colours each row by whether it matches selPos. A click on another row moves
 * selPos, redraws the old and new rows, and passes the new index to the Click_listener.
 * clearPosition moves the check back to the first row without calling the listener.
 */
package com.melsaro.ui.work_record.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;

import java.util.ArrayList;

public class WorkRecordFilterListAdapter extends RecyclerView.Adapter<WorkRecordFilterListAdapter.Item_view> {
    Context context;
    ArrayList<String> modelList;
    /**
     * Index of the checked row, set from the constructor's pos with no range check; a value
     * outside the list leaves every row unchecked.
     */
    int selPos;
    Click_listener click_listener;

    public WorkRecordFilterListAdapter(Context context, ArrayList<String> modelList, int pos, Click_listener click_listener) {
        this.context = context;
        this.modelList = modelList;
        this.selPos = pos;
        this.click_listener = click_listener;
    }

    @NonNull
    @Override
    public Item_view onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.task_assessment_item, parent, false);
        return new Item_view(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view holder, int position) {
        holder.cbItem.setText(modelList.get(position));
        // Both branches set the checked state and colour because a holder may carry state from an
        // earlier bind.
        if (selPos == position) {
            holder.cbItem.setChecked(true);
            holder.cbItem.setTextColor(context.getResources().getColor(R.color.light_pink));
        } else {
            holder.cbItem.setChecked(false);
            holder.cbItem.setTextColor(context.getResources().getColor(R.color.light_blue));
        }
        // Only a click on a different row acts. The old row is redrawn unchecked, the clicked
        // row is redrawn checked, and the listener receives the new index.
        holder.cbItem.setOnClickListener(v -> {
                if(selPos !=position) {
                    int oPos = selPos;
                    selPos = position;
                    notifyItemChanged(oPos);
                    notifyItemChanged(position);
                    // The listener runs only after selPos has changed, so a call back into this
                    // adapter already sees the new selection.
                    click_listener.click_position(position);

                }

        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never hands one
        // row's holder to another position.
        return position;
    }

    public static class Item_view extends RecyclerView.ViewHolder {
        AppCompatRadioButton cbItem;

        public Item_view(@NonNull View itemView) {
            super(itemView);
            cbItem = itemView.findViewById(R.id.cbItem);
        }
    }
    /**
     * Row 0 is redrawn even when it was already selected, and click_listener is not told about the
     * reset.
     */
    public void clearPosition(){
        int oPos=selPos;
        selPos=0;
        notifyItemChanged(oPos);
        notifyItemChanged(selPos);

    }
}
