/*
 * Binds rows that each pair a question with an answer image. The image comes from the entry at the
 * same index of a JSONArray, which may hold a URL, an encoded bitmap string, an empty string or
 * "blank". The mode string `from` selects the behaviour. In "checking" mode, URLs load through
 * Picasso and a click shows the entry in CustomDialog. When `from` contains "testing" and
 * drawImageFlag is 0, a click opens DrawDialog with the current bitmap; the drawing is stored back
 * into the array as base64 and handed to GetJSONArray. Any other case previews the bitmap.
 * openImageOnClick changes the flag and rebinds every row.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.DrawDialog;
import com.melsaro.helper.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class Drawing_image_recycler_adapter extends RecyclerView.Adapter<Drawing_image_recycler_adapter.MyViewHolder> {

    ArrayList<String> strings;
    Context context;
    /**
     * Holds only the most recently decoded bitmap and is shared by all rows.
     */
    Bitmap ansB = null;
    /**
     * 0 lets a click in testing mode open the drawing dialog; any other value turns clicks into a
     * preview.
     */
    int drawImageFlag = 0;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    String from;
    CustomDialog customDialog;

    public Drawing_image_recycler_adapter(Context context, ArrayList<String> mDataset, JSONArray jsonArray, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.strings = mDataset;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        this.from = from;
        customDialog = new CustomDialog(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView question,tapTodrawTxt;
        GifImageView drawImg;

        public MyViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
            drawImg = view.findViewById(R.id.drawImg);
            tapTodrawTxt = view.findViewById(R.id.tapTodrawTxt);

        }
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(this.context).inflate(R.layout.draw_image_with_text, parent, false);

        return new MyViewHolder(view);

    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // An all-whitespace question hides the text view, so the row shows only the image.
        if (strings.get(position).trim().isEmpty()) {
            holder.question.setVisibility(View.GONE);
        } else {
            holder.question.setVisibility(View.VISIBLE);
            holder.question.setText(strings.get(position));
        }

        // Each row is reset first: the pending Picasso load is cancelled so a recycled holder
        // cannot later receive the previous row's image, then the placeholder and the tap hint are
        // restored.
        Picasso.get().cancelRequest(holder.drawImg);
        holder.drawImg.setImageResource(R.drawable.blank_border);
        holder.tapTodrawTxt.setVisibility(View.VISIBLE);
        // With an empty array every row keeps the placeholder. With a shorter non-empty array,
        // getString throws for later positions; the exception is caught, so those rows also keep
        // it.
        if (jsonArray.length() != 0) {
            try {

                if (!jsonArray.getString(position).trim().isEmpty() &&
                        !jsonArray.getString(position).trim().equalsIgnoreCase("blank")) {
                    holder.tapTodrawTxt.setVisibility(View.GONE);
                    // Checking mode loads the entry as a URL without validating it.
                    if (from.equals("checking")) {
                        Picasso.get().load(jsonArray.getString(position).trim()).into(holder.drawImg);
                    } else {
                        // Outside checking mode, a string that URLUtil accepts is loaded as a URL,
                        // and anything else is decoded as an encoded bitmap by
                        // Utils.getBitmapFromString.
                        if (URLUtil.isValidUrl(jsonArray.getString(position).trim())) {
                            Picasso.get().load(jsonArray.getString(position).trim()).into(holder.drawImg);
                        } else {
                            ansB = Utils.getBitmapFromString(jsonArray.getString(position).trim().equalsIgnoreCase("blank") ? "" : jsonArray.getString(position).trim());
                            holder.drawImg.setImageBitmap(ansB);
                            holder.drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.drawImg.setOnClickListener(v -> {
            Bitmap bitmap = null;

            try {

                // Guards against positions past the end of the array, which would leave bitmap
                // null.
                if(jsonArray.length()>position) {
                    if (!jsonArray.getString(position).trim().isEmpty() &&
                            !jsonArray.getString(position).trim().equalsIgnoreCase("blank") &&
                            !jsonArray.getString(position).trim().contains("http")
                    ) {
                        // Entries without "http" are decoded straight from the string.
                        bitmap = Utils.getBitmapFromString(jsonArray.getString(position).trim());
                    } else if (jsonArray.getString(position).trim().contains("http")) {
                        // For URL entries the bitmap is taken from whatever Picasso has already
                        // shown. If the placeholder is still there and is not a BitmapDrawable,
                        // bitmap stays null.
                        if (holder.drawImg.getDrawable() instanceof BitmapDrawable) {
                            BitmapDrawable bdrawable = (BitmapDrawable) holder.drawImg.getDrawable();
                            bitmap = bdrawable.getBitmap();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (drawImageFlag == 0 && from.contains("testing")) {

                DrawDialog drawDialog = new DrawDialog(context);
                // The position passed as the last argument comes back as position1 in the callback
                // and selects the array slot to overwrite.
                drawDialog.OpenDialog(null, bitmap, (position1, drawBitmap) -> {

                    holder.tapTodrawTxt.setVisibility(View.GONE);
                    holder.drawImg.setImageBitmap(drawBitmap);
                    holder.drawImg.setScaleType(ImageView.ScaleType.FIT_XY);

                    try {
                        // JSONArray.put with an index replaces that slot, or pads with nulls up to
                        // it if the array is shorter.
                        jsonArray.put(position1, Utils.convertBitmapToBase64(drawBitmap));
                        // The whole updated array goes to the listener after every finished
                        // drawing.
                        getJSONArray.getJsonArray(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, position);

            } else {

                // Checking mode passes the raw entry string, not a bitmap, to the preview dialog.
                if (from.equals("checking")){
                    try {
                        if (!jsonArray.getString(position).trim().isEmpty()) {
                            customDialog.showImage(jsonArray.getString(position).trim(),null,0,1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // In other modes a preview opens only when a bitmap was found, so an empty or
                    // "blank" entry does nothing on click.
                    if (bitmap != null) {
                        customDialog.showImage("",bitmap,1,1);
                    }
                }
            }
        });
    }

    /**
     * open dialog on click
     *
     * @param imageFlag
     */
    public void openImageOnClick(int imageFlag) {
        // The click handler reads this field at click time, so the new value applies to rows
        // already on screen.
        drawImageFlag = imageFlag;
        notifyDataSetChanged();
    }

}
