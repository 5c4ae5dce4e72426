/*
 * Shows a list of option strings as styled chips in a RecyclerView, where each chip can be
 * long-pressed to start a drag through CustomDragLongClickListener. Text colour, text size, stroke
 * colour and fill colour arrive as strings and are parsed again on every bind. Tapping a chip
 * waits 300 ms. If the chip's text is no longer in the list, the tap takes its view out of the
 * supplied RelativeLayout, puts the text back at the chip's tagged position and redraws. The
 * adapter keeps the caller's list by reference, so getList and updateList work on that live list.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.CustomDragLongClickListener;
import com.melsaro.helper.Utils;

import java.util.List;

public class DragAndDropAdapter extends RecyclerView.Adapter<DragAndDropAdapter.MyviewHolder> {

    Context context;
    private List<String> tempArray;
    /**
     * Colours go through Color.parseColor (e.g. "#FF0000") and textSize through Integer.parseInt,
     * so a malformed value throws during binding.
     */
    private String textColor, textSize, strokeColor, strokeBack;
    /**
     * Container that a tapped chip's view is removed from before its text goes back into the list.
     */
    private RelativeLayout layoutContainer;

    public DragAndDropAdapter(Context context1, List<String> strings,
                              String textColor,String textSize,
                              String strokeColor,String strokeBack,
                              RelativeLayout relativeLayout) {

        context = context1;
        tempArray = strings;
        this.textColor  = textColor;
        this.textSize = textSize;
        this.strokeColor = strokeColor;
        this.strokeBack = strokeBack;
        this.layoutContainer = relativeLayout;
    }

    class MyviewHolder extends RecyclerView.ViewHolder {

        TextView optionsTxt;
        LinearLayout drag_drop_lin;

        MyviewHolder(View view) {
            super(view);
            optionsTxt = (TextView) view.findViewById(R.id.optionsTxt);
            drag_drop_lin = (LinearLayout) view.findViewById(R.id.drag_drop_lin);
        }
    }


    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(this.context).inflate(R.layout.item_drag_and_drop, parent, false);

        return new MyviewHolder(view);

    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(final MyviewHolder holder, final int position) {

        holder.optionsTxt.setTextColor(Color.parseColor(textColor));
        holder.optionsTxt.setTextSize(Integer.parseInt(textSize));
        holder.optionsTxt.setText(tempArray.get(position));

        // The bound position is kept on the view so the delayed tap handler can read it back with
        // toString and parseInt as the reinsert index.
        holder.drag_drop_lin.setTag(position);

        holder.drag_drop_lin.setOnClickListener(v -> {

            // The Handler is created on the thread that handles the click, so the reinsert runs
            // there 300 ms later.
            new Handler().postDelayed(() -> {

                // Only text missing from the list is reinserted, so tapping a chip whose text is
                // still listed changes nothing and no duplicate is added.
                if (!tempArray.contains(holder.optionsTxt.getText().toString())) {

                    layoutContainer.removeView(holder.drag_drop_lin);

                    // The tag is used as the index only while it is below the list size. For
                    // example, tag 7 with size 2 falls to the else branch and appends at index 2,
                    // which avoids an IndexOutOfBoundsException.
                    if (tempArray.size() > Integer.parseInt(holder.drag_drop_lin.getTag().toString())) {
                        tempArray.add(Integer.parseInt(holder.drag_drop_lin.getTag().toString()), holder.optionsTxt.getText().toString());
                    } else
                        tempArray.add(tempArray.size(), holder.optionsTxt.getText().toString());


                    holder.drag_drop_lin.setClickable(false);
                    notifyDataSetChanged();
                }

            }, 300);
        });

        // The row background must be a GradientDrawable or this cast throws; its stroke is 2 and
        // its corner radius 5, both converted through Utils.getDpfromPixel.
        GradientDrawable drawable = (GradientDrawable) holder.drag_drop_lin.getBackground();
        drawable.setStroke(Utils.getDpfromPixel(context,2), Color.parseColor(strokeColor));
        drawable.setCornerRadius(Utils.getDpfromPixel(context,5));
        drawable.setColor(Color.parseColor(strokeBack));

        holder.drag_drop_lin.setOnLongClickListener(new CustomDragLongClickListener());
    }

    @Override
    public int getItemCount() {
        return tempArray.size();
    }

    /**
     * Returns the adapter's own list, including every reinsert made by taps.
     */
    public List<String> getList() {
        return tempArray;
    }

    /**
     * Later taps modify the new list, not the previous one.
     */
    public void updateList(List<String> list) {
        this.tempArray = list;
        notifyDataSetChanged();
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder created for one
     * position at another; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
