package com.melsaro.helper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

/**
 * A section title row of a reorder list; it has no handle, so it cannot be dragged.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView txtQue;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        txtQue = itemView.findViewById(R.id.txtQue);
    }
}
