/*
 * Shows registered classes from a JSONArray, one item_registered_class row per element, setting
 * each row's text to that element's "class_name" string.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisteredClassAdapter extends RecyclerView.Adapter<RegisteredClassAdapter.Item_view_holder> {

    Context context;

    JSONArray array;
    public RegisteredClassAdapter(Context context,JSONArray array) {
        this.context=context;
        this.array=array;
    }


    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_registered_class,parent,false);
        return new Item_view_holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {

        // When the element is not an object or has no class_name, the JSONException is printed and
        // the row keeps whatever text its TextView already had.
        try {
            holder.tvClassName.setText(array.getJSONObject(position).getString("class_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return array.length();
    }
    /**
     * Each position becomes its own view type, so holders are only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {

        TextView tvClassName;
        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            tvClassName = itemView.findViewById(R.id.tvClassName);
        }
    }
}
