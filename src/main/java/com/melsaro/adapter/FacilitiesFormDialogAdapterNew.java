/*
 * Renders questionnaire rows from a shared JSONArray, each row showing a question with up to five
 * radio choices and an evidence text field. In "view" mode a row only restores the stored answer.
 * Otherwise, taps and typing write "selection" and "extra_text" into that row's JSONObject, then
 * hand the whole array to the GetJSONArray callback after every change. The type string decides
 * which columns and whether the fifth choice are shown. The array is edited in place, so the
 * caller's reference sees every answer.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilitiesFormDialogAdapterNew extends RecyclerView.Adapter<FacilitiesFormDialogAdapterNew.myviewHolder> {
    Context context;
    /**
     * Both the source of the rows and the answer store: handlers change its objects in place and
     * pass this same instance to the callback.
     */
    JSONArray jsonArray;
    /**
     * Receives the full array after each answer change, not just the changed row.
     */
    GetJSONArray getJSONArray;
    /**
     * An action of "view" makes rows read-only, and any other value makes them editable; type
     * selects the column layout in onBindViewHolder.
     */
    String action, type;

    public FacilitiesFormDialogAdapterNew(String action, String type, Context context, JSONArray jsonArray, GetJSONArray getJSONArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        this.action = action;
        this.type = type;
    }

    @NonNull
    @Override
    public myviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new myviewHolder(LayoutInflater.from(context).inflate(R.layout.facilities_form_dialog_item_new, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myviewHolder holder, int i) {
        // Read-only setup runs first, before the type switch adjusts which parts are visible.
        if (action.equals("view")) {
            disable(holder);

        }
        // Types not listed here leave every part as inflated from the layout. For example,
        // "facilities_feedback" hides the fifth choice, so that form offers four answers.
        switch (type) {

            case "facilities_feedback":
                holder.linFive.setVisibility(View.GONE);
                holder.part3.setVisibility(View.GONE);
                holder.lastV.setVisibility(View.GONE);
                holder.lastIv.setVisibility(View.GONE);
                break;
            // The three course feedback stages share one layout: five choices plus lastIv, with
            // part3 and lastV hidden.
            case "init":
            case "mid":
            case "end":
                holder.linFive.setVisibility(View.VISIBLE);
                holder.part3.setVisibility(View.GONE);
                holder.lastV.setVisibility(View.GONE);
                holder.lastIv.setVisibility(View.VISIBLE);
                break;
            // Weights 4.4, 3.6 and 2 split the row's width among the three parts, and linThree
            // gets weight 1.3; every part and the fifth choice are shown.
            case "teacher_evaluation_by_student":
                holder.part1.setLayoutParams(setWeight(holder.part1, 4.4f));
                holder.part2.setLayoutParams(setWeight(holder.part2, 3.6f));
                holder.part3.setLayoutParams(setWeight(holder.part3, 2f));
                holder.linThree.setLayoutParams(setWeight(holder.linThree, 1.3f));
                holder.linFive.setVisibility(View.VISIBLE);
                holder.part3.setVisibility(View.VISIBLE);
                holder.lastV.setVisibility(View.VISIBLE);
                holder.lastIv.setVisibility(View.VISIBLE);
                break;
        }
        try {
            // A missing "question" key throws and skips the rest of the bind, so that row gets no
            // listeners and no restored answer.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String question = jsonObject.getString("question");

            holder.qtxt.setText(question);
            // In view mode no listeners are attached, so the row cannot change the array.
            if (action.equals("view")) {
                setData(jsonObject, holder);
            } else {
                // Each of the five choices follows the same steps: store its number as
                // "selection", write the object back at index i, check only its radio, then report
                // the whole array. The number is stored as an int; tapping linThree, for example,
                // puts 3.
                holder.linOne.setOnClickListener(view -> {
                    try {
                        jsonObject.put("selection", 1);
                        jsonArray.put(i, jsonObject);
                        unCheakedAll(holder, holder.radOne);
                        getJSONArray.getJsonArray(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                holder.linTwo.setOnClickListener(view -> {
                    try {
                        jsonObject.put("selection", 2);
                        jsonArray.put(i, jsonObject);
                        unCheakedAll(holder, holder.radTwo);
                        getJSONArray.getJsonArray(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                });
                holder.linThree.setOnClickListener(view -> {
                    try {
                        jsonObject.put("selection", 3);
                        jsonArray.put(i, jsonObject);
                        unCheakedAll(holder, holder.radThree);
                        getJSONArray.getJsonArray(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                holder.linFour.setOnClickListener(view -> {
                    try {
                        jsonObject.put("selection", 4);
                        jsonArray.put(i, jsonObject);
                        unCheakedAll(holder, holder.radFour);
                        getJSONArray.getJsonArray(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                holder.linFive.setOnClickListener(view -> {
                    try {
                        jsonObject.put("selection", 5);
                        jsonArray.put(i, jsonObject);
                        unCheakedAll(holder, holder.radFive);
                        getJSONArray.getJsonArray(jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                // The evidence text is saved on each edit, but only when it has non-blank content,
                // so erasing the field to blank leaves the last non-blank text stored in
                // "extra_text".
                holder.edtEvidence.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().trim().isEmpty()) {
                            try {
                                jsonObject.put("extra_text", s.toString());
                                jsonArray.put(i, jsonObject);
                                getJSONArray.getJsonArray(jsonArray);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Restores a saved answer in view mode. "selection" is read with getString, which turns the
     * int stored by the click handlers into text, so a stored 3 becomes "3" and checks radThree.
     * Values other than "1" to "5" leave the radios unchanged.
     */
    private void setData(JSONObject jsonObject, myviewHolder holder) {
        try {
            String sec = jsonObject.getString("selection");
            if (type.equals("teacher_evaluation_by_student")) {
                // For teacher evaluations a missing extra_text shows as empty evidence. A missing
                // "selection" throws before the switch runs, so no radio is restored.
                String extra_text = jsonObject.optString("extra_text");
                holder.edtEvidence.setText(extra_text);
            }
            switch (sec) {
                case "1":
                    unCheakedAll(holder, holder.radOne);
                    break;
                case "2":
                    unCheakedAll(holder, holder.radTwo);
                    break;

                case "3":
                    unCheakedAll(holder, holder.radThree);
                    break;

                case "4":
                    unCheakedAll(holder, holder.radFour);
                    break;

                case "5":
                    unCheakedAll(holder, holder.radFive);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds new params from the view's current width and height with the given weight. The caller
     * must apply them with setLayoutParams, as onBindViewHolder does.
     */
    private android.widget.LinearLayout.LayoutParams setWeight(LinearLayout part1, float weight) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                part1.getLayoutParams());
        params1.weight = weight;
        return params1;
    }

    /**
     * Makes the five separate radio buttons act as one single-choice group: all are cleared first,
     * so the given one ends as the only checked button.
     */
    private void unCheakedAll(@NonNull myviewHolder holder, RadioButton radio) {

        holder.radOne.setChecked(false);
        holder.radTwo.setChecked(false);
        holder.radThree.setChecked(false);
        holder.radFour.setChecked(false);
        holder.radFive.setChecked(false);
        radio.setChecked(true);
    }

    /**
     * Shows linClickView and clears the evidence hint for read-only rows.
     */
    private void disable(myviewHolder holder) {
        holder.linClickView.setVisibility(View.VISIBLE);
        holder.edtEvidence.setHint("");
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only rebound to
        // the same index. This keeps layout changes and listeners made for one row from showing up
        // on another.
        return position;
    }

    /**
     * Holds direct references to every part of one row, so binding does not search the view tree
     * again.
     */
    public class myviewHolder extends RecyclerView.ViewHolder {
        TextView qtxt;

        LinearLayout linOne, linTwo, linThree, linFour;
        RadioButton radOne, radTwo, radThree, radFour;

        LinearLayout linFive;
        RadioButton radFive;

        EditText edtEvidence;
        LinearLayout linClickView, part3, part2, part1;
        View lastV, lastIv;

        /**
         * Each lookup must match an id in facilities_form_dialog_item_new; an id not found there
         * leaves that field null.
         */
        public myviewHolder(@NonNull View itemView) {
            super(itemView);
            qtxt = itemView.findViewById(R.id.qtxt);
            linOne = itemView.findViewById(R.id.linOne);
            linTwo = itemView.findViewById(R.id.linTwo);
            linThree = itemView.findViewById(R.id.linThree);
            linFour = itemView.findViewById(R.id.linFour);

            radOne = itemView.findViewById(R.id.radOne);
            radTwo = itemView.findViewById(R.id.radTwo);
            radThree = itemView.findViewById(R.id.radThree);
            radFour = itemView.findViewById(R.id.radFour);

            linFive = itemView.findViewById(R.id.linFive);
            radFive = itemView.findViewById(R.id.radFive);

            edtEvidence = itemView.findViewById(R.id.edtEvidence);
            linClickView = itemView.findViewById(R.id.linClickView);

            part3 = itemView.findViewById(R.id.part3);
            part2 = itemView.findViewById(R.id.part2);
            part1 = itemView.findViewById(R.id.part1);
            lastV = itemView.findViewById(R.id.lastV);
            lastIv = itemView.findViewById(R.id.lastIv);

        }
    }
}
