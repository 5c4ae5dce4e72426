/*
 * Shows a list of strings as number cards, highlights the card at item_position and reports taps
 * through PassPosition. A tap stores the tapped position, calls back, and then rebinds every item,
 * so only the tapped card keeps the light_pink highlight. When the second constructor receives
 * from equal to "checking", no tap listeners are set and the list is display-only.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

import java.util.ArrayList;

public class Practice_number_adapter extends RecyclerView.Adapter<Practice_number_adapter.Item_view_holder>{

    Context context;
    PassPosition passPosition;
    ArrayList<String> abc;
    Integer item_position=0;
    String from;
    boolean enable=true;
    /**
     * The context itself must implement PassPosition, or the cast throws ClassCastException; taps
     * stay enabled.
     */
    public Practice_number_adapter(Context context, ArrayList<String> abc,int position) {
        this.context=context;
        this.abc=abc;
        passPosition = (PassPosition) context;
        this.item_position=position;
    }
    /**
     * from must be non-null because equals is called on it; "checking" turns off tapping, and any
     * other value keeps it on.
     */
    public Practice_number_adapter(String from, Context context, ArrayList<String> abc, int position, PassPosition passPosition) {
        this.context=context;
        this.abc=abc;
         this.passPosition=passPosition;
        this.item_position=position;
        this.from=from;
        if(from.equals("checking"))
        {
            enable=false;
        }
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.practice_number_item,parent,false);
        return new Item_view_holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        if (item_position != null || item_position != -1) {

            // The selected card gets a light_pink background with white text, and every other card
            // gets light_white with dark_blue text; both branches set colours so recycled cards
            // are reset.
            if (item_position == position) {
                holder.cvItem.setCardBackgroundColor(context.getResources().getColor(R.color.light_pink));
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.cvItem.setCardBackgroundColor(context.getResources().getColor(R.color.light_white));
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.dark_blue));
            }

        }
        holder.tvItem.setText(abc.get(position));
// With tapping disabled, no listener is attached, so cards stay inert.
if(enable) {
    holder.itemView.setOnClickListener(view -> {
        // The selection changes before the callback runs; notifyDataSetChanged then rebinds all
        // cards so the previous highlight clears.
        item_position = position;
        passPosition.position(position);
        notifyDataSetChanged();
    });
}
    }

    @Override
    public int getItemCount() {
        return abc.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {

        TextView tvItem;
        CardView cvItem;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.cvItem);
            tvItem = itemView.findViewById(R.id.tvItem);
        }
    }




    /**
     * Receives the index of the tapped card.
     */
    public interface PassPosition{
        public void position(int position);
    }
}
