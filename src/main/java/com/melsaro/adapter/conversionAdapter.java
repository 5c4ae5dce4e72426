/*
 * Lists conversation exercises and fills in their "@@" blanks. Each exercise is a JSON object with
 * two texts, optional images and an "ans" array. getHtmlText swaps each "@@" for a highlighted
 * placeholder or answer before the text is rendered as HTML. In "testing" mode, tapping a card
 * that has a blank makes that row and side the selection (pos, which), loads its stored answer
 * into the row's edit field and rebinds every row. The row's TextWatcher then writes typed text
 * into ans for the selected side, redraws the row and passes the whole array to the GetJSONArray
 * listener.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class conversionAdapter extends RecyclerView.Adapter<conversionAdapter.Myviewholder> {
    Context context;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    /**
     * pos is the selected row, or -1 for none. which is the selected side: 0 for the left card and
     * text_one, 1 for the right card and text_two. The constructor does not set which, so it
     * starts at 0.
     */
    int pos, which;
    String from;
    /**
     * Starts at 0, so the first text change after construction only sets it to 1 and is not saved.
     */
    int tap;

    public conversionAdapter(Context context, JSONArray jsonArray, int pos, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        this.pos = pos;
        this.from = from;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(LayoutInflater.from(context).inflate(R.layout.conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {

        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            if (jsonObject.has("image_one")) {
                myviewholder.imageOne.setVisibility(View.VISIBLE);
                setImage(jsonObject.getString("image_one"), myviewholder.imageOne);
            }
            if (jsonObject.has("image_two")) {
                myviewholder.imageTwo.setVisibility(View.VISIBLE);
                setImage(jsonObject.getString("image_two"), myviewholder.imageTwo);
            }
            // A text with a blank first shows the dotted placeholder. The ans block below
            // overwrites this when an answer exists.
            if(jsonObject.getString("text_one").contains("@@"))
                myviewholder.txtOne.setText(Html.fromHtml(getHtmlText(jsonObject.getString("text_one"),"")));
            else
                myviewholder.txtOne.setText(Html.fromHtml(jsonObject.getString("text_one")));
            if(jsonObject.getString("text_two").contains("@@"))
                myviewholder.txtTwo.setText(Html.fromHtml(getHtmlText(jsonObject.getString("text_two"),"")));
            else
                myviewholder.txtTwo.setText(Html.fromHtml(jsonObject.getString("text_two")));
            // With one entry, ans belongs to text_one. With two, index 0 is text_one's answer and
            // index 1 is text_two's. A JSON null at index 0 leaves text_one's placeholder in
            // place. Any other length leaves both texts as set above.
            if (jsonObject.getJSONArray("ans").length() != 0) {
                switch (jsonObject.getJSONArray("ans").length()) {
                    case 1:
                        // If text_one has no "@@", replace finds nothing and the text shows
                        // unchanged.
                        myviewholder.txtOne.setText(Html.fromHtml(getHtmlText(jsonObject.getString("text_one"), jsonObject.getJSONArray("ans").getString(0))));
                        break;
                    case 2:
                        if (jsonObject.getString("text_one").contains("@@") && !jsonObject.getJSONArray("ans").isNull(0))
                            myviewholder.txtOne.setText(Html.fromHtml(getHtmlText(jsonObject.getString("text_one"), jsonObject.getJSONArray("ans").getString(0))));
                        myviewholder.txtTwo.setText(Html.fromHtml(getHtmlText(jsonObject.getString("text_two"), jsonObject.getJSONArray("ans").getString(1))));
                        break;
                }
            }

            // Only positions 0 to 3 show the title. Later rows hide it with INVISIBLE, which still
            // keeps its space.
            if (position > 3) {
                myviewholder.tvConversionTitle.setVisibility(View.INVISIBLE);
            } else {
                myviewholder.tvConversionTitle.setVisibility(View.VISIBLE);
            }

            // Titles count from 1, so position 0 reads "Conversation 1".
            myviewholder.tvConversionTitle.setText("Conversation " + (position + 1));

            // Only the selected row shows the edit field and a highlighted card. Every other row,
            // and every row when pos is -1, shows both cards transparent.
            if (pos != -1) {
                if (pos == position) {
                    myviewholder.linEdt.setVisibility(View.VISIBLE);
                    if (from.contains("testing")) {
                        myviewholder.edtBlank.requestFocus();
                    }
                    // A which of 0 highlights the left card, and any other value highlights the
                    // right one.
                    if (which == 0) {
                        myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(R.color.task_blue));
                        myviewholder.rightCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    } else {
                        myviewholder.rightCard.setCardBackgroundColor(context.getResources().getColor(R.color.task_blue));
                        myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                    }

                } else {
                    myviewholder.linEdt.setVisibility(View.GONE);
                    myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    myviewholder.rightCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                }

            } else {
                myviewholder.linEdt.setVisibility(View.GONE);
                myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                myviewholder.rightCard.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            if (from.contains("testing")) {
                myviewholder.leftCard.setOnClickListener(v -> {
                    // tap is 0 while setEdtData loads the answer, so loading it is not saved as a
                    // new edit, and 1 again after, whether or not the load changed the text.
                    tap = 0;
                    try {
                        // Only a card whose text has a blank can become the selection. Tapping any
                        // other card leaves pos and which unchanged.
                        if (jsonObject.getString("text_one").contains("@@")) {
                            pos = position;
                            which = 0;
                            setEdtData(0, jsonObject, myviewholder.edtBlank);
                            // Every row is rebound because the previously selected row must also
                            // lose its highlight and edit field.
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tap = 1;
                });
                myviewholder.rightCard.setOnClickListener(v -> {
                    tap = 0;
                    try {
                        if (jsonObject.getString("text_two").contains("@@")) {
                            pos = position;
                            which = 1;
                            setEdtData(1, jsonObject, myviewholder.edtBlank);
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tap = 1;
                });
            }
            // The holder keeps its last watcher so a rebind can remove it first. Without this,
            // each bind would add another watcher writing into an older row object.
            if (myviewholder.textWatcher != null)
                myviewholder.edtBlank.removeTextChangedListener(myviewholder.textWatcher);
            myviewholder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (tap == 1) {
                        try {
                            // For example, typing "went" while the right card is selected stores
                            // "went" at ans[1], which then renders in place of text_two's blank.
                            if (which == 0)
                                jsonObject.getJSONArray("ans").put(0, s.toString());
                            else
                                jsonObject.getJSONArray("ans").put(1, s.toString());
                            // The slot is chosen by pos, not position, so the edit lands in the
                            // selected row, which is the only row showing the field.
                            jsonArray.put(pos, jsonObject);
                            notifyItemChanged(position, jsonObject);
                            getJSONArray.getJsonArray(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tap = 1;
                    }
                }
            };
            myviewholder.edtBlank.addTextChangedListener(myviewholder.textWatcher);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored answer for side i into the edit field and moves the cursor to the end. With
     * one answer only the left side has one, so the right side is cleared. With two answers, a
     * JSON null on the left also clears the field. Any other length leaves the field's text as it
     * was. Exceptions are printed and ignored before the cursor move.
     */
    private void setEdtData(int i, JSONObject jsonObject, EditText edtBlank) {
        try {
            switch (jsonObject.getJSONArray("ans").length()) {
                case 1:
                    if (i == 0)
                        edtBlank.setText(jsonObject.getJSONArray("ans").getString(i));
                    else
                        edtBlank.getText().clear();
                    break;
                case 2:
                    if (i == 0) {
                        if (jsonObject.getJSONArray("ans").isNull(0)) {
                            edtBlank.getText().clear();
                        } else {
                            edtBlank.setText(jsonObject.getJSONArray("ans").getString(i));
                        }
                    } else {
                        edtBlank.setText(jsonObject.getJSONArray("ans").getString(i));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        edtBlank.setSelection(edtBlank.getText().length());
    }

    /**
     * Every "@@" in text becomes the same bold coloured span: eight dots when s is empty,
     * otherwise s. For example, "I @@ home" with s "go" becomes "I <b><font color='#15517A'> go
     * </font></b> home".
     */
    private String getHtmlText(String text, String s) {
        if(s.equals(""))
            return text.replace("@@", "<b><font color='#15517A'> ........ </font></b>");
        else
        return text.replace("@@", "<b><font color='#15517A'> " + s + " </font></b>");
    }

    /**
     * Skips an empty url and the text "null", so such a view keeps whatever it already shows.
     */
    private void setImage(String url, ImageView imageView) {
        if (!url.equals("") && !url.equals("null")) {
            Picasso.get().load(url).into(imageView); // Load image
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore reused
        // only for the position it was created for, and per-row view state such as visibility and
        // the stored watcher does not move to other rows.
        return position;
    }

    /**
     * textWatcher is the watcher last attached to edtBlank, kept so the next bind can remove it.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        ImageView imageOne, imageTwo;
        TextView txtOne, txtTwo, tvConversionTitle;
        CardView leftCard, rightCard;
        EditText edtBlank;
        LinearLayout linEdt;
        TextWatcher textWatcher;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            imageOne = itemView.findViewById(R.id.imageOne);
            imageTwo = itemView.findViewById(R.id.imageTwo);
            txtOne = itemView.findViewById(R.id.txtOne);
            txtTwo = itemView.findViewById(R.id.txtTwo);
            tvConversionTitle = itemView.findViewById(R.id.tvConversionTitle);
            leftCard = itemView.findViewById(R.id.leftCard);
            rightCard = itemView.findViewById(R.id.rightCard);
            linEdt = itemView.findViewById(R.id.linEdt);
            edtBlank = itemView.findViewById(R.id.edtBlank);
        }
    }

}
