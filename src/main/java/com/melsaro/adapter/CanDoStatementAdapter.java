/*
 * Binds a JSON array of can-do statements to rows that each show either a section title or a
 * statement the user rates with one of four radio buttons and supports with evidence text. Each
 * click or edit writes the new "selection" or "extra_text" into that row's JSONObject and stores
 * it back at the same index. It then hands the whole array to the GetJSONArray callback, so the
 * caller receives the current state after every change. When from is "checking", each bound row
 * also shows its shield layout.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.MyTextWatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanDoStatementAdapter extends RecyclerView.Adapter<CanDoStatementAdapter.myviewHolder> {
    Context c;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    /**
     * Starts at 0. The first radio click in any row sets it to 1, and from then on a bind no
     * longer checks a radio from the stored "selection" value.
     */
    int flag;
    String from;

    public CanDoStatementAdapter(String from, Context c, JSONArray jsonArray, GetJSONArray getJSONArray) {
        this.c = c;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        flag=0;
        this.from=from;
    }

    @NonNull
    @Override
    public myviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new myviewHolder(LayoutInflater.from(c).inflate(R.layout.can_do_statement_table_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myviewHolder holder, int Position) {


        // This runs before the JSON is read, so a checking row shows its shield even if reading
        // that row's JSON fails.
        if(from.equals("checking")){
            disable(holder);
        }


        try {
            // A missing "question", or a missing or non-numeric "selection" on a statement row,
            // throws JSONException here or below. The catch at the end then skips every listener
            // for this row.
            final JSONObject jsonObject = jsonArray.getJSONObject(Position);
            String que= jsonObject.getString("question");

            // Questions marked with "@@" are section titles rather than rateable statements
            if(que.contains("@@")){
                    holder.titleLin.setVisibility(View.VISIBLE);
                    holder.headerLin.setVisibility(View.GONE);
                    // Every "@@" marker is removed, so "@@Speaking@@" is shown as "Speaking".
                    holder.ttxt.setText(que.replaceAll("@@",""));
            }else {
                holder.titleLin.setVisibility(View.GONE);
                holder.headerLin.setVisibility(View.VISIBLE);
                holder.qtxt.setText(que);
                if(flag==0){
                    // Only the values 1 to 4 check a button. Any other number leaves all four
                    // buttons as they already are.
                    switch (jsonObject.getInt("selection")){
                        case 1:
                            holder.radOne.setChecked(true);
                            break;
                        case 2:
                            holder.radTwo.setChecked(true);
                            break;
                        case 3:
                            holder.radThree.setChecked(true);
                            break;
                        case 4:
                            holder.radFour.setChecked(true);
                            break;
                    }
                }

                holder.edtEvidence.setText(jsonObject.getString("extra_text"));
            }

            // Listeners are attached to title rows as well as statement rows. Each one captures
            // this bind's jsonObject and Position, so the write goes to the row the holder was
            // bound for.
            holder.radOne.setOnClickListener(view -> {
                try {
                    jsonObject.put("selection",1);
                    // put replaces index Position with the same object, now updated, so the array
                    // length does not change.
                    jsonArray.put(Position, jsonObject);
                    flag=1;
                    unCheakedAll(holder,holder.radOne);
                    // The callback is called after the state change, so it sees the new selection.
                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            holder.radTwo.setOnClickListener(view -> {
                try {
                    jsonObject.put("selection",2);
                    jsonArray.put(Position, jsonObject);
                    flag=1;
                    unCheakedAll(holder,holder.radTwo);
                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            holder.radThree.setOnClickListener(view -> {
                try {
                    jsonObject.put("selection",3);
                    jsonArray.put(Position, jsonObject);
                    flag=1;
                    unCheakedAll(holder,holder.radThree);
                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            holder.radFour.setOnClickListener(view -> {
                try {
                    jsonObject.put("selection",4);
                    jsonArray.put(Position, jsonObject);
                    flag=1;
                    unCheakedAll(holder,holder.radFour);
                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // Stores the watcher's editable under "extra_text" and reports the full array. Radio
            // state and flag are left untouched.
            holder.edtEvidence.addTextChangedListener(new MyTextWatcher(c,editable -> {
                try {
                    jsonObject.put("extra_text", editable);
                    jsonArray.put(Position, jsonObject);

                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecks all four buttons and then checks the given one, so exactly one stays checked
     * whatever grouping the layout uses.
     */
    private void unCheakedAll(myviewHolder holder, RadioButton radiButton) {
        holder.radOne.setChecked(false);
        holder.radTwo.setChecked(false);
        holder.radThree.setChecked(false);
        holder.radFour.setChecked(false);
        radiButton.setChecked(true);
    }


    /**
     * Only makes the shield visible; nothing in this adapter hides it again.
     */
    private void disable(myviewHolder holder) {
        holder.not_clickable_radio_shield.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the row it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the views of can_do_statement_table_item. titleLin and headerLin are toggled so that a
     * row shows either a title or a statement.
     */
    public class myviewHolder extends RecyclerView.ViewHolder {
        TextView qtxt,ttxt;
        EditText edtEvidence;
        LinearLayout linOne,linTwo,linThree,linFour;
        RadioButton radOne,radTwo,radThree,radFour;
        LinearLayout headerLin;
        LinearLayout titleLin;
        RelativeLayout not_clickable_radio_shield;
        public myviewHolder(View itemView) {
            super(itemView);

            qtxt=itemView.findViewById(R.id.qtxt);
            ttxt=itemView.findViewById(R.id.titletxt);
            edtEvidence=itemView.findViewById(R.id.edtEvidence);
            linOne=itemView.findViewById(R.id.linOne);
            linTwo=itemView.findViewById(R.id.linTwo);
            linThree=itemView.findViewById(R.id.linThree);
            linFour=itemView.findViewById(R.id.linFour);
            radOne=itemView.findViewById(R.id.radOne);
            radTwo=itemView.findViewById(R.id.radTwo);
            radThree=itemView.findViewById(R.id.radThree);
            radFour=itemView.findViewById(R.id.radFour);
            headerLin=itemView.findViewById(R.id.headerLin);
            titleLin=itemView.findViewById(R.id.titleLin);
            not_clickable_radio_shield=itemView.findViewById(R.id.not_clickable_radio_shield);

        }
    }
}
