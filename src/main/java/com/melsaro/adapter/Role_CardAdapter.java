package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.OnChangeListener;
import com.melsaro.R;
import com.melsaro.model.Practice_Raw_Data;

import java.util.ArrayList;

/**
 * The cards of a role play, one per group (role) of optionList, at most maxCardShow of them when
 * maxCardShow is above 0. A card whose group in databaseList is submitted is marked done. Tapping
 * a card opens its group: dataChange gets the card's position and allQ's entry for it, the type the
 * opened group is built as.
 */
public class Role_CardAdapter extends RecyclerView.Adapter<Role_CardAdapter.Item_view_holder> {
    Context context;
    ArrayList<String> optionList;
    OnChangeListener dataChange;
    ArrayList<Practice_Raw_Data> databaseList;
    String from;
    String[] allQ;
    int maxCardShow;

    public Role_CardAdapter(Context context, ArrayList<String> optionList, OnChangeListener dataChange, ArrayList<Practice_Raw_Data> databaseList, String from, String[] allQ, int maxCardShow) {
        this.context = context;
        this.optionList = optionList;
        this.dataChange = dataChange;
        this.databaseList = databaseList;
        this.from = from;
        this.allQ = allQ;
        this.maxCardShow = maxCardShow;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.role_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        // Group names may come with their JSON quotes.
        holder.roleTxt.setText(optionList.get(position).replaceAll("\"", "").trim());
        boolean done = position < databaseList.size() && databaseList.get(position).isIs_submitted();
        holder.doneImg.setVisibility(done ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> dataChange.change(position, allQ[position], position));
    }

    @Override
    public int getItemCount() {
        return maxCardShow > 0 ? Math.min(maxCardShow, optionList.size()) : optionList.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView roleTxt;
        ImageView doneImg;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            roleTxt = itemView.findViewById(R.id.roleTxt);
            doneImg = itemView.findViewById(R.id.doneImg);
        }
    }
}
