/*
 * Shows colour swatches with captions inside a dialog. Tapping a swatch stores its colour string
 * in the static BaseActivity.underlinecolor and dismisses the dialog, so the chosen colour is read
 * from that field afterwards.
 */
package com.melsaro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

public class ColorChooseAdapter extends RecyclerView.Adapter<ColorChooseAdapter.Item_view_holder> {
    Context context;
    String[] colorList,colorTitleList;
    Dialog dialog;


    public ColorChooseAdapter(Context context,String[] colorList,Dialog dialog,String[] colorTitleList) {
        this.context=context;
        this.colorList=colorList;
        this.colorTitleList=colorTitleList;
        this.dialog=dialog;
    }

    @NotNull
    @Override
    public Item_view_holder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.color_card_lay,parent,false);

        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull Item_view_holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, and trim()
        // strips spaces around an entry such as " #FF0000". colorTitleList must have at least as
        // many entries as colorList.
        holder.color_card.setCardBackgroundColor(Color.parseColor(colorList[position].trim()));
        holder.color_for_txt.setText(colorTitleList[position]);
        holder.color_card.setOnClickListener(view ->{
            // Stores the trimmed string rather than the parsed int, so readers get the same text
            // as the list entry.
            BaseActivity.underlinecolor=colorList[position].trim();
            dialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return colorList.length;
    }


    public class Item_view_holder extends RecyclerView.ViewHolder {
        CardView color_card;
        TextView color_for_txt;
        public Item_view_holder(View itemView) {
            super(itemView);
            color_card=itemView.findViewById(R.id.color_card);
            color_for_txt=itemView.findViewById(R.id.color_for_txt);
        }
    }
}
