/*
 * Renders the answer column of a match-the-pairs question. match holds paired arrays, the
 * questions at arrayPOs and the answers at arrayPOs+1, while abc gives each row's HTML text or
 * image URL. The question currently picked in the other column is read from the static
 * Practice_All_View.matchQpos, where -1 means none. Tapping a linked answer unlinks it from its
 * question; tapping a free answer links it to the picked question, copies that question's color
 * and clears earlier links on both sides. Every change is written back into match and reported
 * through Set_Que_Ans_Position with "ans", and clicks work only when from contains "testing".
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.MatchAnswerInterFace;
import com.melsaro.R;
import com.melsaro.utils.Practice_All_View;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match_ans_adapter extends RecyclerView.Adapter<Match_ans_adapter.Item_view_holder>{

    Context context;
    ArrayList<String> abc;
    MatchAnswerInterFace matchAnswerInterFace;
    /**
     * Index, as a string, of the answer this adapter last changed; "" until the first tap.
     */
    String selpos = "";
    JSONArray match;
    JSONArray match_a;
    JSONArray match_q;
    /**
     * Index of the questions array inside match; the answers array sits at the next index.
     */
    int arrayPOs;
    String from;

    int selQ;
    /**
     * 0 means abc holds HTML text; any other value means abc holds image URLs, and an empty entry
     * falls back to the answer's "name".
     */
    int matchAnsViewType;

    public Match_ans_adapter(int matchView, Context context, ArrayList<String> arrayList, JSONArray match, int matchAnsViewType, int selQues, String from, MatchAnswerInterFace matchAnswerInterFace) {

        // The array lookups run before the later assignments, so if one throws, selQ, the
        // callback, the view type and from stay at their defaults.
        try {
            arrayPOs = matchView;
            this.context = context;
            this.abc = arrayList;
            this.match = match;
            match_q = match.getJSONArray(matchView);
            match_a = match.getJSONArray(matchView+1);
            selQ = selQues;
            this.matchAnswerInterFace = matchAnswerInterFace;
            this.matchAnsViewType = matchAnsViewType;
            this.from = from;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.match_the_answer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {

        try {
            // Answer objects carry "name", "selected", "color", "queposition" and "quename", and
            // the link code below keeps them in step with the question objects.
            JSONObject obj = match_a.getJSONObject(position);
            if(matchAnsViewType==0){
                holder.item_text.setText(Html.fromHtml(abc.get(position)));
            }else{
                holder.matchImage.setVisibility(View.VISIBLE);
                if(abc.get(position).trim().isEmpty()){
                    // Cancelling first stops an earlier Picasso load on this recycled view from
                    // landing after the image is cleared.
                    Picasso.get().cancelRequest(holder.matchImage);
                    holder.matchImage.setImageDrawable(null);
                    holder.item_text.setText(Html.fromHtml(obj.getString("name")));
                }else{
                    holder.item_text.setText("");
                    Picasso.get().load(abc.get(position).trim()).into(holder.matchImage);
                }
            }
            if (obj.getBoolean("selected")) {
                // A linked answer takes the color string copied from its question, which must be
                // parseable by Color.parseColor, such as "#FF8800".
                holder.card_back.setCardBackgroundColor(Color.parseColor(obj.getString("color")));
            } else {
                holder.card_back.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }


            if (from.contains("testing")) {
                holder.itemView.setOnClickListener(v -> {
                    try {
                        if (obj.getBoolean("selected")) {
                            // Unlink branch: "queposition" is parsed back to an index, and the
                            // question keeps "selected" only if it is the one currently picked.
                            // Example: answer 2 is linked to question 1 and matchQpos is 1, so
                            // question 1 stays selected with no answer and can be linked again.
                            JSONObject que = match_q.getJSONObject(Integer.parseInt(obj.getString("queposition")));
                            que.put("ansposition", "");
                            que.put("ansname", "");
                            if (Practice_All_View.matchQpos != Integer.parseInt(que.getString("position"))) {
                                que.put("selected", false);
                            }
                            match_q.put(Integer.parseInt(obj.getString("queposition")), que);
                            obj.put("color", "");
                            obj.put("queposition", "");
                            obj.put("quename", "");
                            obj.put("selected", false);
                            match_a.put(position, obj);
                            match.put(arrayPOs, match_q);
                            match.put(arrayPOs + 1, match_a);

                            selpos = String.valueOf(position);
                            // Removal is reported with position 0 rather than this row's index.
                            matchAnswerInterFace.Set_Que_Ans_Position(0, "ans", match);

                        } else {
                            // Link branch: it needs a picked question, otherwise the toast below
                            // is shown.
                            if (Practice_All_View.matchQpos != -1) {
                                JSONObject que = match_q.getJSONObject(Practice_All_View.matchQpos);
                                obj.put("color", que.getString("color"));
                                obj.put("quename", que.getString("name"));
                                obj.put("queposition", String.valueOf(Practice_All_View.matchQpos));
                                obj.put("selected", true);

                                // If the picked question already had an answer, that old answer is
                                // cleared only if it still points at this question. Example:
                                // question 0 linked to answer 3, then tapping answer 5 frees
                                // answer 3 before linking 5.
                                if (!que.getString("ansposition").trim().equals("")) {
                                    JSONObject obj11 = match_a.getJSONObject(Integer.parseInt(que.getString("ansposition")));
                                    if (obj11.getString("queposition").equals(String.valueOf(Practice_All_View.matchQpos))) {
                                        obj11.put("color", "");
                                        obj11.put("queposition", "");
                                        obj11.put("quename", "");
                                        obj11.put("selected", false);
                                    }
                                    match_a.put(Integer.parseInt(que.getString("ansposition")), obj11);
                                }
                                // Also frees the answer this adapter changed last if it still
                                // names the picked question, which covers links the question's
                                // "ansposition" no longer records.
                                if (!selpos.equals("")) {
                                    if (Integer.parseInt(selpos) != position) {
                                        JSONObject obj1 = match_a.getJSONObject(Integer.parseInt(selpos));
                                        if (obj1.getString("queposition").equals(String.valueOf(Practice_All_View.matchQpos))) {
                                            obj1.put("color", "");
                                            obj1.put("queposition", "");
                                            obj1.put("quename", "");
                                            obj1.put("selected", false);
                                        }
                                        match_a.put(Integer.parseInt(selpos), obj1);
                                    }
                                }

                                // The updated answer, question and both arrays are written back
                                // before the callback so it receives the whole new state.
                                match_a.put(position, obj);
                                que.put("ansposition", String.valueOf(position));
                                que.put("ansname", obj.getString("name"));
                                match_q.put(Practice_All_View.matchQpos, que);
                                match.put(arrayPOs, match_q);
                                match.put(arrayPOs + 1, match_a);
                                selpos = String.valueOf(position);
                                matchAnswerInterFace.Set_Que_Ans_Position(position, "ans", match);

                            } else {

                                // Shown when matchQpos is -1, meaning no question has been picked
                                // yet.
                                Toast.makeText(context, "Please select any question.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return abc.size();
    }

    public class Item_view_holder extends  RecyclerView.ViewHolder {

        TextView item_text;
        CardView card_back;
        ImageView matchImage;
        public Item_view_holder(@NonNull View item_view) {
            super(item_view);
            item_text = item_view.findViewById(R.id.que_text);
            card_back = item_view.findViewById(R.id.card_back);
            matchImage = item_view.findViewById(R.id.matchImage);
        }
    }
}
