/*
 * Renders the question column of a match-the-pairs question, reading questions from match at
 * arrayPos and answers at arrayPos+1. Tapping a question toggles it as the one being matched, and
 * selpos remembers the last tapped question so picking another drops the earlier pick if it never
 * got an answer. Deselecting a question that had an answer also unlinks that answer. Every change
 * is written back into match and reported through Set_Que_Ans_Position with "que": -1 on deselect,
 * or the row's position on select.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.MatchAnswerInterFace;
import com.melsaro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match_que_adapter extends RecyclerView.Adapter<Match_que_adapter.Item_view_holder> {

    Context context;
    ArrayList<String> abc;
    int arrayPos;
    MatchAnswerInterFace matchAnswerInterFace;
    /**
     * Index, as a string, of the question tapped last; "" until the first tap.
     */
    String selpos = "";
    JSONArray match;
    JSONArray match_a;
    JSONArray match_q;

    /**
     * 0 means abc holds HTML text; any other value means image URLs, with an empty entry falling
     * back to the question's "name".
     */
    int matchAnsViewType;
    String from;

    public Match_que_adapter(int matchPos, Context context, ArrayList<String> arrayList, JSONArray match, int type, String from, MatchAnswerInterFace matchAnswerInterFace) {
        try {
            arrayPos = matchPos;
            this.context = context;
            this.abc = arrayList;
            this.match = match;
            this.matchAnswerInterFace = matchAnswerInterFace;
            match_q = match.getJSONArray(matchPos);
            match_a = match.getJSONArray(matchPos+1);

            matchAnsViewType = type;

            this.from = from;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item_view_holder(LayoutInflater.from(context).inflate(R.layout.match_the_answer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, final int position) {
        try {
            JSONObject obj = match_q.getJSONObject(position);
            if(matchAnsViewType==0){
                holder.item_text.setText(Html.fromHtml(abc.get(position)));
            }else{
                holder.matchImage.setVisibility(View.VISIBLE);
                if(abc.get(position).trim().isEmpty()){
                    Picasso.get().cancelRequest(holder.matchImage);
                    holder.matchImage.setImageDrawable(null);
                    holder.item_text.setText(Html.fromHtml(obj.getString("name")));
                }else{
                    holder.item_text.setText("");
                    Picasso.get().load(abc.get(position).trim()).into(holder.matchImage);
                }
            }
            // A linked question always shows its color, and a selected but unlinked one is colored
            // only if it is the current pick. Example: with selpos "2", unlinked selected question
            // 2 is colored while unlinked selected question 4 stays white.
            if (obj.getBoolean("selected")) {
                if (obj.getString("ansposition").equals("")) {
                    if (!selpos.equals("")) {
                        if (Integer.parseInt(selpos) == position) {
                            holder.card_back.setCardBackgroundColor(Color.parseColor(obj.getString("color")));

                        } else {
                            holder.card_back.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                    } else {
                        holder.card_back.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                } else
                    holder.card_back.setCardBackgroundColor(Color.parseColor(obj.getString("color")));
            } else {
                holder.card_back.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }

            if (from.contains("testing")){
                holder.itemView.setOnClickListener(v -> {
                    try {
                        if (obj.getBoolean("selected")){
                            // Deselect branch: first unlink any answer by clearing its
                            // back-reference and selection, then drop the answer fields from the
                            // question.
                            if (!obj.getString("ansposition").trim().isEmpty()){
                                JSONObject obj11 = match_a.getJSONObject(Integer.parseInt(obj.getString("ansposition")));
                                obj11.put("queposition", "");
                                obj11.put("quename", "");
                                obj11.put("selected", false);
                                match_a.put(Integer.parseInt(obj.getString("ansposition")), obj11);
                                obj.put("ansposition", "");
                                obj.put("ansname", "");
                            }
                            // Drops the earlier pick if it never received an answer; when selpos
                            // equals this position, obj1 is the same object and is deselected
                            // anyway.
                            if (!selpos.trim().isEmpty()){
                                JSONObject obj1=match_q.getJSONObject(Integer.parseInt(selpos));
                                if (obj1.getString("ansposition").equals("")){
                                    if (obj1.getBoolean("selected")) {
                                        obj1.put("selected", false);
                                    }
                                }
                                match_q.put(Integer.parseInt(selpos),obj1);
                            }
                            obj.put("selected",false);
                            match_q.put(position,obj);
                            match.put(arrayPos,match_q);
                            match.put(arrayPos+1,match_a);
                            selpos=String.valueOf(position);
                            matchAnswerInterFace.Set_Que_Ans_Position(-1,"que",match);
                        }else{
                            // Select branch: drops the earlier unanswered pick, then marks this
                            // question selected and records it in selpos.
                            if (!selpos.equals("")){
                                JSONObject obj1=match_q.getJSONObject(Integer.parseInt(selpos));
                                if (obj1.getString("ansposition").equals("")){
                                    if (obj1.getBoolean("selected")) {
                                        obj1.put("selected", false);
                                    }
                                }
                                match_q.put(Integer.parseInt(selpos),obj1);
                            }
                            obj.put("selected",true);
                            match_q.put(position,obj);
                            match.put(arrayPos,match_q);
                            match.put(arrayPos+1,match_a);
                            selpos=String.valueOf(position);
                            // Reports the picked row's position with "que" and the full updated
                            // match array.
                            matchAnswerInterFace.Set_Que_Ans_Position(position,"que",match);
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

    public class Item_view_holder extends RecyclerView.ViewHolder {

        TextView item_text;
        CardView card_back;
        ImageView matchImage;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.que_text);
            card_back = itemView.findViewById(R.id.card_back);
            matchImage = itemView.findViewById(R.id.matchImage);
        }
    }
}
