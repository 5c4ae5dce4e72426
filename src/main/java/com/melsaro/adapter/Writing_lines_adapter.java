package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.MyTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One row per line of the question, each with a box of writing lines under it. answerArray holds
 * the text written for line i at index i. When from contains
 * "testing", every edit is stored there and the whole array goes to getJSONArray; otherwise the
 * boxes are read-only.
 */
public class Writing_lines_adapter extends RecyclerView.Adapter<Writing_lines_adapter.Item_view_holder> {
    Context context;
    ArrayList<String> que;
    String from;
    JSONArray answerArray;
    GetJSONArray getJSONArray;

    public Writing_lines_adapter(Context context, ArrayList<String> que, String from, JSONArray answerArray, GetJSONArray getJSONArray) {
        this.context = context;
        this.que = que;
        this.from = from;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.writing_lines_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        holder.queTxt.setText(Html.fromHtml(que.get(position)));
        holder.queTxt.setVisibility(que.get(position).trim().isEmpty() ? View.GONE : View.VISIBLE);
        try {
            // A line not written yet gets "", so the array never holds gaps.
            if (answerArray.isNull(position)) answerArray.put(position, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.writingTxt.setText(answerArray.optString(position));
        if (from.contains("testing")) {
            // Added after the saved text is restored, so the restore is not reported.
            holder.writingTxt.addTextChangedListener(new MyTextWatcher(context, value -> {
                try {
                    answerArray.put(position, value);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } else {
            holder.writingTxt.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return que.size();
    }

    // one view type per row, so a row's text watcher never moves to another row
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView queTxt;
        EditText writingTxt;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            queTxt = itemView.findViewById(R.id.queTxt);
            writingTxt = itemView.findViewById(R.id.writingTxt);
        }
    }
}
