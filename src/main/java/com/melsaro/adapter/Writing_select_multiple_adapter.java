package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.MyTextWatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per item of arr: a box to select the item and a line to write about it. answerArray
 * holds {"checked", "text_ans"} for row i at index i, made on the first bind where missing. With
 * selectionMethod "single" checking a row clears the others; any other method lets several rows
 * be checked. Changes are reported only when from contains "testing"; otherwise the row is
 * read-only.
 */
public class Writing_select_multiple_adapter extends RecyclerView.Adapter<Writing_select_multiple_adapter.Item_view_holder> {
    Context context;
    String from, selectionMethod;
    String[] arr;
    JSONArray answerArray;
    GetJSONArray getJSONArray;

    public Writing_select_multiple_adapter(Context context, String from, String[] arr, JSONArray answerArray, String selectionMethod, GetJSONArray getJSONArray) {
        this.context = context;
        this.from = from;
        this.arr = arr;
        this.answerArray = answerArray;
        this.selectionMethod = selectionMethod;
        this.getJSONArray = getJSONArray;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.writing_select_multiple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        try {
            JSONObject row = answerArray.optJSONObject(position);
            if (row == null) {
                row = new JSONObject().put("checked", false).put("text_ans", "");
                answerArray.put(position, row);
            }
            holder.chBox.setText(Html.fromHtml(arr[position]));
            holder.chBox.setChecked(row.optBoolean("checked"));
            holder.writingTxt.setText(row.optString("text_ans"));
            if (!from.contains("testing")) {
                holder.chBox.setEnabled(false);
                holder.writingTxt.setEnabled(false);
                return;
            }
            JSONObject answer = row;
            holder.chBox.setOnClickListener(v -> {
                try {
                    if (holder.chBox.isChecked() && selectionMethod.equalsIgnoreCase("single")) {
                        for (int i = 0; i < answerArray.length(); i++) {
                            JSONObject other = answerArray.optJSONObject(i);
                            if (other != null) other.put("checked", false);
                        }
                        // redraw so the row checked before shows unchecked
                        notifyDataSetChanged();
                    }
                    answer.put("checked", holder.chBox.isChecked());
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // Added after the saved text is restored, so the restore is not reported.
            holder.writingTxt.addTextChangedListener(new MyTextWatcher(context, value -> {
                try {
                    answer.put("text_ans", value);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arr.length;
    }

    // one view type per row, so a row's listeners never move to another row
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        AppCompatCheckBox chBox;
        EditText writingTxt;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            chBox = itemView.findViewById(R.id.chBox);
            writingTxt = itemView.findViewById(R.id.writingTxt);
        }
    }
}
