/*
 * Shows answer options from a JSON array as checkboxes and keeps each object's "checked" flag in
 * step with taps. After every tap the whole array goes back through the GetJSONArray callback.
 * When fr is 0, checking a box first clears every entry, so only that one stays checked, and then
 * redraws the list. Any other fr lets several entries stay checked. When from equals "checking",
 * every box is disabled, so the stored state is shown but can't be changed.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tick_Adapter extends RecyclerView.Adapter<Tick_Adapter.Item_view_holder> {

    Context context;
    /**
     * setFasle changes the objects in place and returns this same array, so the array passed to
     * the constructor is the one being edited and handed to the callback.
     */
    public JSONArray answerArray;
    /**
     * Only 0 gives single-choice behaviour in the click handler; any other value allows several
     * checked entries.
     */
    int fr = 0;
    GetJSONArray getJSONArray;
    String from;

    public Tick_Adapter(Context context, int fr, JSONArray answerArray, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.fr = fr;
        this.getJSONArray = getJSONArray;
        this.from = from;
    }

    @Override
    public Tick_Adapter.Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.tick_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Tick_Adapter.Item_view_holder holder, final int position) {

        try {
            final JSONObject jsonObject = answerArray.getJSONObject(position);
            // Each object needs a boolean "checked" and a string "name". A missing key throws, the
            // rest of this row's setup (text, enabled state, listener) is skipped, and the holder
            // keeps whatever it showed before.
            if (jsonObject.getBoolean("checked")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The trimmed name is parsed as HTML, so markup in it shows as styled text.
            holder.checkBox.setText(Html.fromHtml(jsonObject.getString("name").trim()));
            if (from.equals("checking")) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }
            holder.checkBox.setOnClickListener(v -> {
                try {
                    // The CheckBox has already toggled itself when the listener runs, so true
                    // means the user has just checked it.
                    if (holder.checkBox.isChecked()) {
                        if (fr == 0) {
                            // Single choice: uncheck all answers before checking this one
                            answerArray = setFasle(answerArray);
                            answerArray.getJSONObject(position).put("checked", true);
                            // Other rows were unchecked only in the data; without the full redraw
                            // their boxes would still show a tick.
                            notifyDataSetChanged();
                        } else {
                            answerArray.getJSONObject(position).put("checked", true);
                        }
                        getJSONArray.getJsonArray(answerArray);
                    } else {
                        // In single-choice mode this leaves no entry checked, and the callback
                        // still gets the array.
                        answerArray.getJSONObject(position).put("checked", false);
                        getJSONArray.getJsonArray(answerArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets "checked" to false on every object and returns the same array. An empty array comes
     * back unchanged. The put call stores the same object at the same index again.
     */
    private JSONArray setFasle(JSONArray array) {
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    jsonObject.put("checked", false);
                    array.put(i, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    @Override
    public int getItemCount() {
        return answerArray.length();
    }

    /**
     * Each position becomes its own view type, so a holder is reused only for the position it was
     * made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;

        public Item_view_holder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.chBox);
        }
    }
}
