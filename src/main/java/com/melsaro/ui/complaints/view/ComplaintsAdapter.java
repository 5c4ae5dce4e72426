/*
 * Shows a list of complaints with title, description, Open/Resolved status and a formatted date,
 * and lets the user highlight one row at a time. The selected index lives in selPos.
 * onBindViewHolder reads it to pick each row's colours and background. A tap on a row flips it and
 * reports the new value to the Click_listener. The adapter then rebinds the whole list, so every
 * row recolours against the same selection.
 */
package com.melsaro.ui.complaints.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.ui.complaints.data.ComplaintsModel;
import com.melsaro.ui.complaints.data.StatusEnum;

import java.util.ArrayList;

public class ComplaintsAdapter extends RecyclerView.Adapter<ComplaintsAdapter.ItemHolder>{

    Context context;
    ArrayList<ComplaintsModel> complaints;
    Click_listener click_listener;
    /**
     * Index of the highlighted row, or -1 when no row is highlighted; set in the click handler and
     * read on every bind.
     */
    int selPos;

    public ComplaintsAdapter(Context context, ArrayList<ComplaintsModel> complaints, Click_listener click_listener) {
        this.context = context;
        this.complaints = complaints;
        this.click_listener = click_listener;
        selPos = -1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_complaints, viewGroup, false);
        return new ComplaintsAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ComplaintsAdapter.ItemHolder holder, final int position) {

        ComplaintsModel model = complaints.get(position);

        // Restores the divider and clears the background first, because only the selected-row
        // branch below changes them and the values must not linger from an earlier bind.
        holder.viewBottom.setVisibility(View.VISIBLE);
        holder.linItemView.setBackground(null);

        holder.tvTitle.setText(model.getTitle());
        holder.tvDesc.setText(model.getDescription());

        // Status code 3 shows as Resolved; any other value shows as Open.
        if (model.getStatus() == 3){
            holder.tvStatus.setText(String.valueOf(StatusEnum.Resolved));
        }else {
            holder.tvStatus.setText(String.valueOf(StatusEnum.Open));
        }

        // The date string is parsed as a long and formatted by Utils over two lines; an empty
        // string leaves tvDate untouched.
        if (!model.getDate().isEmpty()){
            holder.tvDate.setText(Utils.getDateFromLong(Long.parseLong(model.getDate()),"EEE, dd MMM yyyy\n" +
                    "HH:mm a"));
        }

        // With nothing selected, resolved rows are greyed and open rows get dark blue, light blue
        // and green text. Once a row is selected, only that row is highlighted and every other row
        // turns grey.
        if (selPos == -1){

            if (model.getStatus() == 3){
                setColor(holder,context.getResources().getColor(R.color.grey_new));
            }else {
                int color = context.getResources().getColor(R.color.dark_blue);
                holder.tvDate.setTextColor(color);
                holder.tvTitle.setTextColor(color);
                holder.tvDesc.setTextColor(context.getResources().getColor(R.color.light_blue));
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_new));
            }

        }else if (selPos == position){
            holder.viewBottom.setVisibility(View.INVISIBLE);
            holder.linItemView.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_solid_light_pink_alpha));
            setColor(holder,context.getResources().getColor(R.color.dark_blue));
        }else {
            setColor(holder,context.getResources().getColor(R.color.grey_new));
        }

        holder.itemView.setOnClickListener(view -> {

            // A visible divider means this row is not the selected one, so the tap selects it;
            // tapping the selected row clears the selection. Example: selPos -1, tap row 2 gives
            // selPos 2 and the listener receives 2; tapping row 2 again sets -1 and sends -1.
            if (holder.viewBottom.getVisibility() == View.VISIBLE){
                selPos = position;
            }else {
                selPos = -1;
            }

            click_listener.click_position(selPos);

            // Rebinds every row so the old selection loses its highlight and the colour rules
            // above are applied again.
            notifyDataSetChanged();

        });

    }

    private void setColor(ItemHolder holder,int color){
        holder.tvDate.setTextColor(color);
        holder.tvTitle.setTextColor(color);
        holder.tvDesc.setTextColor(color);
        holder.tvStatus.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView pools holders
        // per position and does not reuse one row's holder for another row.
        return position;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvTitle, tvDesc, tvStatus, tvMsgCount;
        RelativeLayout relMsgCount;
        LinearLayout linItemView;
        View viewBottom;


        public ItemHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvMsgCount = itemView.findViewById(R.id.tv_msg_count);
            linItemView = itemView.findViewById(R.id.lin_item_view);
            relMsgCount = itemView.findViewById(R.id.rel_msg_count);
            viewBottom = itemView.findViewById(R.id.view_bottom);

        }

    }

}
