/*
 * Shows one row per entry of answerArray, each a numbered question with up to two radio buttons,
 * and writes the tapped choice into the entry's selection field. A question containing @@ is
 * split: the first part goes into txt and the second into txt_one. Without @@, the second button
 * and txt_one are hidden. A selection of -1 leaves both buttons unchecked, 0 checks the first and
 * any other value the second. After each change the whole array goes to the GetJSONArray listener;
 * when from equals "checking" the buttons are locked and no listener is set.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class multiple_radio_adapter extends RecyclerView.Adapter<multiple_radio_adapter.Item_view_holder> {
    public JSONArray answerArray;
    Context context;
    GetJSONArray getJSONArray;
    String from;

    public multiple_radio_adapter(Context context, JSONArray answerArray, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
        this.from = from;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_radio_item, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder Item_view_holder, int i) {
        try {
            JSONObject object = answerArray.getJSONObject(i);
            String txt = object.getString("question");
            int seletion = object.getInt("selection");

            // Rows are numbered from 1, e.g. index 0 shows "1 )".
            Item_view_holder.num.setText((i + 1) + " )");

            if (txt.contains("@@")) {
                // The -1 limit keeps a trailing empty part, so "Yes@@" still yields two parts and
                // index 1 exists; any parts after the second are not shown.
                String multiTxt[] = txt.split("@@", -1);
                Item_view_holder.txt.setText(multiTxt[0].trim());
                Item_view_holder.txt_one.setText(multiTxt[1].trim());
            } else {
                Item_view_holder.txt.setText(txt);
                Item_view_holder.radTwo.setVisibility(View.GONE);
                Item_view_holder.txt_one.setVisibility(View.GONE);
            }

            if (seletion != -1) {
                if (seletion == 0) {
                    Item_view_holder.radone.setChecked(true);
                } else {
                    Item_view_holder.radTwo.setChecked(true);
                }
            }

            if (from.equals("checking")) {
                Item_view_holder.radone.setEnabled(false);
                Item_view_holder.radTwo.setEnabled(false);
            } else {

                Item_view_holder.radone.setEnabled(true);
                Item_view_holder.radTwo.setEnabled(true);

                // The group listener maps the checked id to 0 or 1, stores it in this row's
                // object, puts the object back at index i and reports the whole array.
                Item_view_holder.rdG.setOnCheckedChangeListener((radioGroup, i1) -> {
                    if (i1 == R.id.radOne) {
                        try {
                            object.put("selection", 0);
                            answerArray.put(i, object);
                            getJSONArray.getJsonArray(answerArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (i1 == R.id.radTwo) {
                        try {
                            object.put("selection", 1);
                            answerArray.put(i, object);
                            getJSONArray.getJsonArray(answerArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows answerArray, so every entry needs both "question" and "selection".
        return answerArray.length();
    }

    // one view type per row, so rows don't share recycled views
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView txt, txt_one, num;
        RadioButton radone, radTwo;
        RadioGroup rdG;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            txt_one = itemView.findViewById(R.id.txt_one);
            radone = itemView.findViewById(R.id.radOne);
            radTwo = itemView.findViewById(R.id.radTwo);
            rdG = itemView.findViewById(R.id.rdg);
            num = itemView.findViewById(R.id.numTxt);
        }
    }
}
