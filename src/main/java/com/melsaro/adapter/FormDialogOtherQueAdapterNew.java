package com.melsaro.adapter;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The free-text questions of a feedback form, one per row. Each object of jsonArray holds
 * "question" and "ans"; a typed answer is written back under "ans" and the whole array handed to
 * getJSONArray. In "view" mode the saved answers are shown and cannot be edited.
 */
public class FormDialogOtherQueAdapterNew extends RecyclerView.Adapter<FormDialogOtherQueAdapterNew.myviewHolder> {
    Context context;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    String action;

    public FormDialogOtherQueAdapterNew(String action, Context context, JSONArray jsonArray, GetJSONArray getJSONArray) {
        this.action = action;
        this.context = context;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
    }

    @NonNull
    @Override
    public myviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new myviewHolder(LayoutInflater.from(context).inflate(R.layout.form_dialog_other_que_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myviewHolder holder, int i) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            holder.qtxt.setText(jsonObject.getString("question"));
            if (action.equals("view")) {
                holder.edtAns.setText(jsonObject.optString("ans"));
                holder.edtAns.setEnabled(false);
            } else {
                holder.edtAns.addTextChangedListener(new MyTextWatcher(context, answer -> {
                    try {
                        jsonObject.put("ans", answer);
                        jsonArray.put(i, jsonObject);
                        getJSONArray.getJsonArray(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a row's watcher is never bound to another question.
        return position;
    }

    public class myviewHolder extends RecyclerView.ViewHolder {
        TextView qtxt;
        EditText edtAns;

        public myviewHolder(@NonNull View itemView) {
            super(itemView);
            qtxt = itemView.findViewById(R.id.qtxt);
            edtAns = itemView.findViewById(R.id.edtAns);
        }
    }
}
