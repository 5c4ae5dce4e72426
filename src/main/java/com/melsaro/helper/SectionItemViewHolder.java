package com.melsaro.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

/**
 * An item row of a reorder list: its text and the handle that starts a drag.
 */
public class SectionItemViewHolder extends RecyclerView.ViewHolder {
    public TextView txtQue;
    public ImageView handleImg;

    public SectionItemViewHolder(View itemView) {
        super(itemView);
        txtQue = itemView.findViewById(R.id.txtQue);
        handleImg = itemView.findViewById(R.id.handleImg);
    }
}
