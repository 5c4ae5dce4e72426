/*
 * Binds each JSON object in answerArray to a grid cell with an image and, depending on type, up to
 * two answer fields with labels. Image strings containing "http" load through Picasso, and any
 * other non-empty value that is not "blank" is turned into a bitmap by Utils.getBitmapFromString.
 * Each keystroke in an answer field writes the trimmed text back into that row's object under
 * "ans_one" or "ans_two" and hands the whole array to the GetJSONArray callback. When from is
 * "checking" the fields are disabled, and tapping an image whose string is a valid URL opens it
 * through CustomDialog.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Image_grid_adapter extends RecyclerView.Adapter<Image_grid_adapter.Item_view_holder> {

    Context context;
    /**
     * Public and edited in place by the text watchers, so any holder of this reference sees
     * answers as they are typed.
     */
    public JSONArray answerArray;
    GetJSONArray getJSONArray;
    /**
     * Layout mode: 1 shows both fields and labels with a 50sdp image, 2 shows only the first field
     * with a 70sdp image, 3 shows the image alone at 70sdp, and any other value leaves the
     * inflated layout as it is.
     */
    int type;
    /**
     * Compared with equals in onBindViewHolder, so it must not be null.
     */
    String from;
    CustomDialog cust_dialog;

    public Image_grid_adapter(Context context, JSONArray answerArray, int type, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
        this.type = type;
        this.from = from;
        // Created once per adapter and reused by every showImage call.
        cust_dialog=new CustomDialog(context);

    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, final int position) {
        // Detach the watchers from the previous bind first, so the setText calls below do not fire
        // them and push a write-back and a callback with unchanged data.
        holder.first.removeTextChangedListener(holder.firstWatcher);
        holder.second.removeTextChangedListener(holder.secondWatcher);
        try {
            final JSONObject obj = answerArray.getJSONObject(position);
            // An empty string or "blank" (any case) skips image loading, and the image view keeps
            // what it already shows.
            if (!obj.getString("image").isEmpty() && !obj.getString("image").equalsIgnoreCase("blank")) {
                // Any string containing "http" anywhere is treated as a URL; everything else is
                // handed to the bitmap helper, and a blank border is added only in that case.
                if(obj.getString("image").contains("http")){
                    Picasso.get().load(obj.getString("image")).into(holder.grid_image);
                }else{
                    Bitmap ee = Utils.getBitmapFromString(obj.getString("image"));
                    holder.grid_image.setImageBitmap(ee);
                    holder.grid_image.setBackground(context.getResources().getDrawable(R.drawable.blank_border));
                }
                Timber.tag("IMAGE_URL").e(obj.getString("image"));
            }
            // This switch sets only visibility and image height; the second switch fills text, so
            // type 3 binds no text at all.
            switch(type){
                case 1:
                    holder.firstTxt.setVisibility(View.VISIBLE);
                    holder.secondTxt.setVisibility(View.VISIBLE);
                    holder.first.setVisibility(View.VISIBLE);
                    holder.second.setVisibility(View.VISIBLE);
                    // getDimension returns pixels as a float and the cast truncates; the height
                    // field is changed directly, so requestLayout is needed before the new size
                    // takes effect.
                    holder.grid_image.getLayoutParams().height =(int)context.getResources().getDimension(R.dimen._50sdp);
                    holder.grid_image.requestLayout();
                    break;
                case 2:
                    holder.first.setVisibility(View.VISIBLE);
                    holder.grid_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen._70sdp);
                    holder.grid_image.requestLayout();
                    break;
                case 3:
                    holder.grid_image.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen._70sdp);
                    holder.grid_image.requestLayout();
                    break;
            }

            switch (type){
                case 1:
                    holder.first.setText(obj.getString("ans_one"));
                    holder.second.setText(obj.getString("ans_two"));
                    holder.firstTxt.setText(obj.getString("text_one").trim());
                    holder.secondTxt.setText(obj.getString("text_two").trim());
                    // In "checking" mode the answers are read-only; the else branch re-enables the
                    // fields so a rebind in another mode does not keep them disabled.
                    if (from.equals("checking")){
                        holder.first.setEnabled(false);
                        holder.second.setEnabled(false);
                    }else {
                        holder.first.setEnabled(true);
                        holder.second.setEnabled(true);
                    }
                    break;
                case 2:
                    holder.first.setText(obj.getString("ans_one"));
                    if (from.equals("checking")){
                        holder.first.setEnabled(false);
                    }else {
                        holder.first.setEnabled(true);
                    }
                    break;
            }

            // The listener captures this bind's obj and reads "image" at click time, so it uses
            // the current value; decoded bitmap strings fail isValidUrl and never open the dialog.
            holder.grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!obj.getString("image").trim().isEmpty()){
                            if (URLUtil.isValidUrl(obj.getString("image").trim())){
                                showImage(obj.getString("image").trim());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The watcher is stored in the holder in the same expression so the next bind can
            // remove it; position is captured from this bind.
            holder.first.addTextChangedListener(holder.firstWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Stores trimmed text, so typing " 5 " saves "5"; put(position, obj)
                        // stores the same object back, and the callback fires on every single
                        // character change.
                        obj.put("ans_one",s.toString().trim());
                        answerArray.put(position,obj);
                        getJSONArray.getJsonArray(answerArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // Attached for every type, but only type 1 makes the second field visible, so in
            // practice only that type fires it.
            holder.second.addTextChangedListener(holder.secondWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        obj.put("ans_two",s.toString().trim());
                        answerArray.put(position,obj);
                        getJSONArray.getJsonArray(answerArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void showImage(String image){
        // The extra arguments are passed as null and zeros.
        cust_dialog.showImage(image, null,0,0);
    }

    @Override
    public int getItemCount() {
        // Row count follows the array length; the watchers replace entries but never add or remove
        // them.
        return answerArray.length();
    }

    // One view type per position so holders are not reused across items
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views and the two active watchers so onBindViewHolder can detach them on
     * the next bind.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {

        EditText first,second;
        TextView firstTxt,secondTxt;
        ImageView grid_image;
        TextWatcher firstWatcher,secondWatcher;
        public Item_view_holder(@NonNull View item_view) {
            super(item_view);
            first=item_view.findViewById(R.id.firstEdt);
            second=item_view.findViewById(R.id.secondEdt);
            firstTxt=item_view.findViewById(R.id.firstTxt);
            secondTxt=item_view.findViewById(R.id.secondTxt);
            grid_image=item_view.findViewById(R.id.gridImage);

        }
    }
}
