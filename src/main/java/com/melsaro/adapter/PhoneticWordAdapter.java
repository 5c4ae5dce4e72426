/*
 * Turns phoneticWordList into keys, binding each model's word to the text and its image resource
 * id to the picture. A tap sends clickCallback the model and the holder's adapter position at that
 * moment. The list is read by index and never changed by this adapter.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.AdapterItemClickCallback;
import com.melsaro.R;
import com.melsaro.model.PhoneticWordModel;

import java.util.ArrayList;

/**
 * Keys of the phonetic keyboard: each shows its symbol over the picture of its example word. A tap
 * hands the key's model and position to clickCallback.
 */
public class PhoneticWordAdapter extends RecyclerView.Adapter<PhoneticWordAdapter.Item_view_holder> {

    Context context;
    ArrayList<PhoneticWordModel> phoneticWordList;
    AdapterItemClickCallback clickCallback;

    public PhoneticWordAdapter(Context context, ArrayList<PhoneticWordModel> phoneticWordList, AdapterItemClickCallback clickCallback) {
        this.context = context;
        this.phoneticWordList = phoneticWordList;
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.item_phonetic_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        PhoneticWordModel model = phoneticWordList.get(position);
        holder.tvPhoneticWord.setText(model.getWord());
        // getImage has to return a drawable resource id, because setImageResource takes an int id
        // and not a bitmap or path.
        holder.ivPhoneticWord.setImageResource(model.getImage());
        // The position is read when the key is tapped rather than captured at bind time, so it
        // follows the row after items are inserted or removed. It is RecyclerView.NO_POSITION (-1)
        // while the row is being removed or before the next layout pass.
        holder.itemView.setOnClickListener(view -> clickCallback.response(model, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return phoneticWordList.size();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        ImageView ivPhoneticWord;
        TextView tvPhoneticWord;

        public Item_view_holder(View itemView) {
            super(itemView);
            ivPhoneticWord = itemView.findViewById(R.id.ivPhoneticWord);
            tvPhoneticWord = itemView.findViewById(R.id.tvPhoneticWord);
        }
    }
}
