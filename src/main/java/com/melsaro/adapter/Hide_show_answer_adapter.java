/*
 * Binds each answerArray JSON object to a card and toggles whether its answer is visible. The
 * state is stored in that same object, so a card that is rebound after scrolling restores it. A
 * tap flips "show", redraws the card through showAnswer and passes the array to getJSONArray. The
 * listener therefore receives the caller's own array with the change already made in place.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card per answerArray object: its "question" with its "answer" hidden under a button. The
 * button shows or hides the answer; whether it is shown is kept in the object's "show" and the
 * whole array goes to getJSONArray.
 */
public class Hide_show_answer_adapter extends RecyclerView.Adapter<Hide_show_answer_adapter.Item_view_holder> {
    Context context;
    JSONArray answerArray;
    GetJSONArray getJSONArray;

    public Hide_show_answer_adapter(Context context, JSONArray answerArray, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.hide_show_answer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        // optJSONObject yields null for an index past the end or an entry that is not an object;
        // the bind then stops without touching the views.
        JSONObject row = answerArray.optJSONObject(position);
        if (row == null) return;
        holder.queTxt.setText(Html.fromHtml(row.optString("question")));
        holder.ansTxt.setText(Html.fromHtml(row.optString("answer")));
        // A missing "show" reads as false, so every card starts with its answer hidden until it is
        // tapped.
        showAnswer(holder, row.optBoolean("show"));
        holder.toggleBtn.setOnClickListener(v -> {
            try {
                // The value is read again at click time, not taken from the bind, so repeated taps
                // alternate false, true, false on the same row.
                boolean show = !row.optBoolean("show");
                row.put("show", show);
                showAnswer(holder, show);
                getJSONArray.getJsonArray(answerArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden answer takes no room and the card shrinks. The
     * button's label names what the next tap will do.
     */
    private void showAnswer(Item_view_holder holder, boolean show) {
        holder.ansTxt.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.toggleBtn.setText(show ? R.string.hide_answer : R.string.show_answer);
    }

    @Override
    public int getItemCount() {
        return answerArray.length();
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView queTxt, ansTxt;
        MaterialButton toggleBtn;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            queTxt = itemView.findViewById(R.id.queTxt);
            ansTxt = itemView.findViewById(R.id.ansTxt);
            toggleBtn = itemView.findViewById(R.id.toggleBtn);
        }
    }
}
