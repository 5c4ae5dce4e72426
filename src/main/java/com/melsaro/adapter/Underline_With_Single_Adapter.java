package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.getHashMap;
import com.melsaro.R;
import com.melsaro.utils.WordFetcher;

/**
 * The question as one block of text whose words are tapped to underline them. saved is the
 * selection kept before (the JSON of the map the callback hands over), and every tap hands the
 * whole selection to getHashMap. In "checking" mode the words cannot be tapped.
 */
public class Underline_With_Single_Adapter extends RecyclerView.Adapter<Underline_With_Single_Adapter.Item_view_holder> {
    String from, question, saved;
    Context context;
    getHashMap getHashMap;

    public Underline_With_Single_Adapter(String from, Context context, String question, String saved, getHashMap getHashMap) {
        this.from = from;
        this.context = context;
        this.question = question;
        this.saved = saved;
        this.getHashMap = getHashMap;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.underline_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        WordFetcher wordFetcher = new WordFetcher(context);
        wordFetcher.setGuess(" ");
        wordFetcher.setDefinition(question.trim());
        wordFetcher.setTextCOLOR(context.getResources().getColor(R.color.task_marking_color));
        wordFetcher.setTextView(holder.uTxt);
        wordFetcher.init(from, saved, getHashMap, Color.GREEN);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView uTxt;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            uTxt = itemView.findViewById(R.id.uTxt);
        }
    }
}
