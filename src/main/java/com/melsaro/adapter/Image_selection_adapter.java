/*
 * Shows one checkbox with an image per row; jsonArray holds each row's "checked" flag and
 * imagesList holds the image URL at the same index. Tapping a row flips its flag; when fr is 0 the
 * list behaves as single choice, clearing every other row and redrawing, otherwise several rows
 * can be checked. Each change passes the whole jsonArray to the GetJSONArray callback. When from
 * is "checking" the checkboxes are disabled and no click handler is attached.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Image_selection_adapter extends RecyclerView.Adapter<Image_selection_adapter.MyViewHolder> {


    Context context;
    JSONArray jsonArray;
    JSONArray imagesList;
    Integer currPos;
    GetJSONArray getJSONArray;
    /**
     * 0 means single selection through setFasle; any other value allows multiple checked rows.
     */
    int fr;
    String from;

    public Image_selection_adapter(Context context, int fr, JSONArray imagesList, JSONArray jsonArray, String from,GetJSONArray getJSONArray) {
        this.context = context;
        this.imagesList = imagesList;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        this.fr = fr;
        this.from = from;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.checkbox_with_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        try {
            // The checkbox state is always rebuilt from JSON, so after notifyDataSetChanged the
            // rows cleared by setFasle redraw unchecked.
            if (jsonArray.getJSONObject(position).getBoolean("checked")){
                holder.chBox.setChecked(true);
            }else{
                holder.chBox.setChecked(false);
            }
            // imagesList needs an entry for every jsonArray index; a missing one throws
            // JSONException, which is caught below after the checkbox state has already been set.
            if(!imagesList.getString(position).trim().isEmpty()){
                Picasso.get().load(imagesList.getString(position)).into(holder.drawImg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (from.equals("checking")){
            holder.chBox.setEnabled(false);
        }else {
            holder.chBox.setEnabled(true);
        }

        // The listener is attached only outside "checking" mode, matching the disabled checkbox
        // above.
        if (!from.equals("checking")){
            holder.parentLay.setOnClickListener(v -> {
                try {
                    // The direction of the toggle is taken from the checkbox view, not from the
                    // JSON flag.
                    if (!holder.chBox.isChecked()){
                        holder.chBox.setChecked(true);
                        if (fr == 0){
                            // Single choice: clear all rows, mark this one, then redraw
                            // everything. Example: with row 1 checked, tapping row 3 sets row 1 to
                            // false and row 3 to true.
                            jsonArray = setFasle(jsonArray);
                            jsonArray.getJSONObject(position).put("checked", true);
                            notifyDataSetChanged();
                        }else{
                            jsonArray.getJSONObject(position).put("checked", true);
                        }
                        getJSONArray.getJsonArray(jsonArray);
                    }else {
                        // Unchecking writes false to the JSON only; the callback still receives
                        // the full array.
                        jsonArray.getJSONObject(position).put("checked", false);
                        getJSONArray.getJsonArray(jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox chBox;
        GifImageView drawImg;
        RelativeLayout parentLay;

        public MyViewHolder(@NonNull View item_view) {
            super(item_view);

            chBox = item_view.findViewById(R.id.chBox);
            drawImg = item_view.findViewById(R.id.drawImg);
            parentLay = item_view.findViewById(R.id.parentLay);
        }
    }

    /**
     * Sets "checked" to false on every object in place and returns the same array; an empty array
     * comes back unchanged, and a row that fails is logged and skipped.
     */
    private JSONArray setFasle(JSONArray array){

        if(array.length()!=0) {
            for (int i = 0; i < array.length(); i++) {

                try {
                    JSONObject obj = array.getJSONObject(i);
                    obj.put("checked", false);
                    array.put(i, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }
}
