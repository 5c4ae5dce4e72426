/*
 * Renders a list of colour strings as swatches and reports the tapped position through
 * Click_listener. Entries containing "#" are painted in their colour and made clickable. Any other
 * entry becomes a transparent, disabled placeholder.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Click_listener;
import com.melsaro.R;

import java.util.ArrayList;

public class Color_picker_adapter extends RecyclerView.Adapter<Color_picker_adapter.myViewHolder> {
    Context c;
    ArrayList<String> colorList;
    Click_listener click_listener;

    public Color_picker_adapter(Context c, ArrayList<String> colorList,Click_listener click_listener) {
        this.c=c;
        this.colorList=colorList;
        this.click_listener=click_listener;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new myViewHolder(LayoutInflater.from(c).inflate(R.layout.item_color_picker,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        String code=colorList.get(position);
        // Only the first ten items get the alpha_white background; later items keep the layout's
        // own background.
        if (position<10){
            holder.itemView.setBackgroundColor(c.getResources().getColor(R.color.alpha_white));
        }
        // Entries without a "#" colour code are shown as disabled, transparent placeholders
        if(code.trim().contains("#")){
            holder.imageView.setEnabled(true);
            // The view's background must be a GradientDrawable, otherwise this cast throws
            // ClassCastException. mutate() gives each swatch its own copy: backgrounds read from
            // one layout share their colour otherwise.
            GradientDrawable drawable=(GradientDrawable)holder.imageView.getBackground().mutate();
            drawable.setColor(Color.parseColor(code));
            // Passes only the position to the listener, not the colour string.
            holder.imageView.setOnClickListener(view->{
                click_listener.click_position(position);
            });
        }else {
            // This branch sets no click listener and disables the view.
            holder.imageView.setEnabled(false);
            GradientDrawable drawable=(GradientDrawable)holder.imageView.getBackground().mutate();
            // With android.R.color.transparent the drawable keeps its shape but shows no fill.
            drawable.setColor(c.getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    /**
     * Each position is its own view type, so holders are not swapped between entries and the
     * position-based styling above stays with its row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class myViewHolder extends RecyclerView.ViewHolder {
        View imageView;
        public myViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.color_picker_img);
        }
    }
}
