/*
 * A RecyclerView adapter for the management menu that shows an icon and a name for each item, with
 * the row at selPos given a filled background. Tapping a row that is not selected moves the
 * highlight and then reports the position to the Click_listener. updateList is also called from
 * outside, by the fragment's back stack listener, so the highlight follows back navigation as well
 * as taps.
 */
package com.melsaro.ui.management.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;
import com.melsaro.ui.management.data.ManagementMenuModel;

import java.util.ArrayList;

public class ManagementMenuAdapter extends RecyclerView.Adapter<ManagementMenuAdapter.Item_view_holder> {
    ArrayList<ManagementMenuModel> menuModels;
    Context context;
    Click_listener click_listener;
    /**
     * The index of the highlighted row, starting at the first row.
     */
    int selPos=0;

    public ManagementMenuAdapter(Context context, ArrayList<ManagementMenuModel> menuModels, Click_listener click_listener) {
        this.menuModels = menuModels;
        this.context = context;
        this.click_listener = click_listener;
    }

    /**
     * Rebinds only the old and new rows rather than the whole list. For example, moving from 2 to
     * 5 rebinds rows 2 and 5. A previous value of -1 is taken as no row being highlighted.
     */
    public void updateList(int position) {
        int previous = selPos;
        selPos = position;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(selPos);
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_management_menu, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {

        holder.tvMenuName.setText(menuModels.get(position).getMenuName());
        holder.ivMenuImage.setImageResource(menuModels.get(position).getMenuImage());

        // Only the background differs between the selected and unselected states.
        if (selPos == position) {
            holder.linMainMenu.setBackground(ContextCompat.getDrawable(context,R.drawable.background_fill_maroon_curv));
            holder.tvMenuName.setTextColor(ContextCompat.getColor(context,R.color.dark_blue));
        } else {
            holder.linMainMenu.setBackground(ContextCompat.getDrawable(context,R.drawable.background_fill_white_curv));
            holder.tvMenuName.setTextColor(ContextCompat.getColor(context,R.color.dark_blue));
        }

        //-------- OnClick Listener ---------------
        holder.linMainMenu.setOnClickListener(v -> {
            // Tapping the row that is already selected does nothing, so the same screen is not
            // pushed twice. The highlight is updated before the listener runs. The fragment's back
            // stack listener later calls updateList again with the same position, which only
            // rebinds that row.
            if (selPos!=position)
            {
                updateList(position);
                click_listener.click_position(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuModels.size();
    }

    /**
     * Holds the row's text, icon and container. The container is also the click target.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {

        AppCompatTextView tvMenuName;
        AppCompatImageView ivMenuImage;
        LinearLayout linMainMenu;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);

            tvMenuName = itemView.findViewById(R.id.tvMenuName);
            ivMenuImage = itemView.findViewById(R.id.ivMenuImage);
            linMainMenu = itemView.findViewById(R.id.linMainMenu);

        }
    }
}
