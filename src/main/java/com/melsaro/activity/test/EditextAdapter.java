/*
 * RecyclerView adapter skeleton that keeps the Context it is built with and reports a fixed item
 * count. Its nested holder only hands the item view to the base ViewHolder, and binding changes
 * nothing.
 */
package com.melsaro.activity.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

class EditextAdapter extends RecyclerView.Adapter<EditextAdapter.MyviewHolder> {

    Context context;
    public EditextAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EditextAdapter.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindViewHolder(MyviewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is the constant 20 whatever data exists.
        return 20;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        public MyviewHolder(View itemView) {
            super(itemView);
        }
    }
}
