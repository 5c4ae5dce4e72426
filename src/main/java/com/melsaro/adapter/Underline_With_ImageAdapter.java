/*
 * Binds a JSON array of entries, each carrying image, text, underline and title strings, into
 * items that show a title, an image loaded with Picasso and a text view configured through
 * WordFetcher. WordFetcher receives the entry's text and its saved underline value. When it
 * reports back, the result is serialised with Gson into the entry's underline field, the entry is
 * written back at its position, and the whole array goes to the GetJSONArray callback.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.WordFetcher;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Underline_With_ImageAdapter extends RecyclerView.Adapter<Underline_With_ImageAdapter.Item_view_holder> {
    Context context;
    public JSONArray answerArray;
    String from;
    GetJSONArray getJSONArray;
    /**
     * Overwritten on every bind, so it refers only to the fetcher of the most recently bound row.
     */
    WordFetcher wordFetcher;

    public Underline_With_ImageAdapter(Context context, JSONArray answerArray, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
        this.from = from;
    }

    @NonNull
    @Override
    public Underline_With_ImageAdapter.Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.underline_with_image_item, parent, false);
        return new Underline_With_ImageAdapter.Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Underline_With_ImageAdapter.Item_view_holder holder, int position) {
        try {
            JSONObject jsonObject = answerArray.getJSONObject(position);
            // An empty value or the literal "null" means no image; in that case Picasso is not
            // called and uImg is left untouched.
            if (!jsonObject.getString("image").isEmpty() && !jsonObject.getString("image").equals("null"))
                Picasso.get().load(jsonObject.getString("image")).into(holder.uImg);

            wordFetcher = new WordFetcher(context);
            wordFetcher.setGuess(" ");
            wordFetcher.setDefinition(jsonObject.getString("text").trim());
            wordFetcher.setTextCOLOR(context.getResources().getColor(R.color.task_marking_color));
            wordFetcher.setTextView(holder.uTxt);
            // The callback writes back at the position captured at bind time, replacing the stored
            // entry and passing the whole answerArray to the caller.
            wordFetcher.init(from, jsonObject.getString("underline"), map -> {
                try {
                    jsonObject.put("underline", new Gson().toJson(map));
                    answerArray.put(position, jsonObject);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, Color.GREEN);

            holder.uTitle.setText(jsonObject.getString("title").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return answerArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never reused across rows.
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView uTitle, uTxt;
        ImageView uImg;

        public Item_view_holder(@NonNull View view) {
            super(view);
            uTitle = view.findViewById(R.id.uTitle);
            uTxt = view.findViewById(R.id.uTxt);
            uImg = view.findViewById(R.id.uImage);
        }
    }
}
