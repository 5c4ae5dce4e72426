/*
 * Binds a JSON array of quiz questions to editable cards. Each card has a question field, up to
 * six option fields and a nested horizontal list of option letters for picking the answer. Each
 * bind shows as many option rows as "total_option" says and fills them from "option_a" onward.
 * Every edit or answer pick writes into that question's JSONObject, stores it back at its index
 * and passes the whole array to the GetJSONArray callback. Text watchers are detached before the
 * fields are refilled and attached again afterwards, and in "checking" mode all text fields are
 * disabled.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.MyTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateQuizAdapter extends RecyclerView.Adapter<CreateQuizAdapter.MyviewHolder> {
    Context c;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    /**
     * Compared with "checking" to lock the text fields, and also passed on to
     * Practice_number_adapter.
     */
    String from;

    public CreateQuizAdapter(String from,Context c, JSONArray jsonArray,GetJSONArray getJSONArray) {
        this.c=c;
        this.jsonArray=jsonArray;
        this.getJSONArray=getJSONArray;
        this.from=from;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyviewHolder(LayoutInflater.from(c).inflate(R.layout.quiz_lay,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int Position) {

        try {
            // Any missing key below throws JSONException, and the catch at the end leaves the rest
            // of this bind undone. If that happens after removeWatchers, the holder keeps no
            // watchers at all.
            final JSONObject jsonObject = jsonArray.getJSONObject(Position);

            // Numbering starts at 1, so the row at Position 0 reads "Question 1 :".
            holder.txtQue.setText("Question "+(Position+1)+" :");
            // This must run before the setText calls below. Otherwise setText would notify the
            // previous bind's watchers, which write into the previous row's JSONObject.
            removeWatchers(holder);
            holder.edtQue.setText(jsonObject.getString("question"));
            // total_option is stored as a string, so "4" gives a weight sum of 4.0. A non-numeric
            // value throws NumberFormatException, which is not a JSONException.
            holder.optionMain.setWeightSum(Float.parseFloat(jsonObject.getString("total_option")));

            // All six rows are hidden first, so each case only has to show its own rows. A
            // total_option outside "1" to "6" matches no case, which leaves every option row
            // hidden and optionList empty.
            hideAllLay(holder);
            ArrayList<String> optionList=new ArrayList<>();
            // Each case reads only the keys it shows, so a 3-option question needs option_a to
            // option_c but not option_d to option_f. For example, "3" shows rows A to C and builds
            // the labels A, B, C.
            switch (jsonObject.getString("total_option")){
                case "6":
                   holder.optionALin.setVisibility(View.VISIBLE);
                   holder.optionBLin.setVisibility(View.VISIBLE);
                   holder.optionCLin.setVisibility(View.VISIBLE);
                   holder.optionDLin.setVisibility(View.VISIBLE);
                   holder.optionELin.setVisibility(View.VISIBLE);
                   holder.optionFLin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));
                    holder.edtOptionB.setText(jsonObject.getString("option_b"));
                    holder.edtOptionC.setText(jsonObject.getString("option_c"));
                    holder.edtOptionD.setText(jsonObject.getString("option_d"));
                    holder.edtOptionE.setText(jsonObject.getString("option_e"));
                    holder.edtOptionF.setText(jsonObject.getString("option_f"));


                    optionList.add("A");
                    optionList.add("B");
                    optionList.add("C");
                    optionList.add("D");
                    optionList.add("E");
                    optionList.add("F");
                    break;
                case "5":
                    holder.optionALin.setVisibility(View.VISIBLE);
                    holder.optionBLin.setVisibility(View.VISIBLE);
                    holder.optionCLin.setVisibility(View.VISIBLE);
                    holder.optionDLin.setVisibility(View.VISIBLE);
                    holder.optionELin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));
                    holder.edtOptionB.setText(jsonObject.getString("option_b"));
                    holder.edtOptionC.setText(jsonObject.getString("option_c"));
                    holder.edtOptionD.setText(jsonObject.getString("option_d"));
                    holder.edtOptionE.setText(jsonObject.getString("option_e"));

                    optionList.add("A");
                    optionList.add("B");
                    optionList.add("C");
                    optionList.add("D");
                    optionList.add("E");
                    break;
                case "4":
                    holder.optionALin.setVisibility(View.VISIBLE);
                    holder.optionBLin.setVisibility(View.VISIBLE);
                    holder.optionCLin.setVisibility(View.VISIBLE);
                    holder.optionDLin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));
                    holder.edtOptionB.setText(jsonObject.getString("option_b"));
                    holder.edtOptionC.setText(jsonObject.getString("option_c"));
                    holder.edtOptionD.setText(jsonObject.getString("option_d"));


                    optionList.add("A");
                    optionList.add("B");
                    optionList.add("C");
                    optionList.add("D");
                    break;
                case "3":
                    holder.optionALin.setVisibility(View.VISIBLE);
                    holder.optionBLin.setVisibility(View.VISIBLE);
                    holder.optionCLin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));
                    holder.edtOptionB.setText(jsonObject.getString("option_b"));
                    holder.edtOptionC.setText(jsonObject.getString("option_c"));

                    optionList.add("A");
                    optionList.add("B");
                    optionList.add("C");
                    break;
                case "2":
                    holder.optionALin.setVisibility(View.VISIBLE);
                    holder.optionBLin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));
                    holder.edtOptionB.setText(jsonObject.getString("option_b"));

                    optionList.add("A");
                    optionList.add("B");
                    break;
                case "1":
                    holder.optionALin.setVisibility(View.VISIBLE);

                    holder.edtOptionA.setText(jsonObject.getString("option_a"));

                    optionList.add("A");
                    break;
            }

            // A new nested adapter is created on every bind. It gets the letter labels, the stored
            // "answer" int and a callback that saves the picked position as the new answer.
            holder.optionRecycler.setAdapter(new Practice_number_adapter(from,c,optionList,jsonObject.getInt("answer"),position -> {
                try {
                    // Writes the reported position into "answer" and pushes the whole array, the
                    // same way the text watchers do.
                    jsonObject.put("answer",position);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.optionRecycler.setLayoutManager(new LinearLayoutManager(c,RecyclerView.HORIZONTAL,false));

            // Each watcher is kept in the holder's slot so removeWatchers can detach it on the
            // next bind. Slot 0 is the question and slots 1 to 6 are options A to F, matching the
            // fields array there.
            holder.edtQue.addTextChangedListener(holder.watchers[0]=new MyTextWatcher(c, editable -> {
                try {
                    // The watcher's editable is stored under the key as given. The array is then
                    // written back at Position and handed to the callback.
                    jsonObject.put("question",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            // Watchers are attached to all six option fields, hidden ones included, so every slot
            // is filled again on each bind.
            holder.edtOptionA.addTextChangedListener(holder.watchers[1]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_a",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.edtOptionB.addTextChangedListener(holder.watchers[2]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_b",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.edtOptionC.addTextChangedListener(holder.watchers[3]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_c",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.edtOptionD.addTextChangedListener(holder.watchers[4]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_d",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.edtOptionE.addTextChangedListener(holder.watchers[5]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_e",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            holder.edtOptionF.addTextChangedListener(holder.watchers[6]=new MyTextWatcher(c, editable -> {
                try {
                    jsonObject.put("option_f",editable);
                    jsonArray.put(Position, jsonObject);
                    getJSONArray.getJsonArray(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));

            // Only the text fields are disabled here. The watchers above stay attached, and the
            // answer list receives from through its constructor.
            if(from.equals("checking")){
                holder.edtQue.setEnabled(false);
                holder.edtOptionA.setEnabled(false);
                holder.edtOptionB.setEnabled(false);
                holder.edtOptionC.setEnabled(false);
                holder.edtOptionD.setEnabled(false);
                holder.edtOptionE.setEnabled(false);
                holder.edtOptionF.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the watchers added by the previous bind of this holder.
     */
    private void removeWatchers(MyviewHolder holder) {
        // The order of fields must match the watcher indices used in onBindViewHolder. Null slots,
        // as on the first bind, are skipped, and every slot is cleared afterwards.
        EditText[] fields={holder.edtQue,holder.edtOptionA,holder.edtOptionB,holder.edtOptionC,holder.edtOptionD,holder.edtOptionE,holder.edtOptionF};
        for (int i=0;i<fields.length;i++) {
            if (holder.watchers[i]!=null) fields[i].removeTextChangedListener(holder.watchers[i]);
            holder.watchers[i]=null;
        }
    }

    /**
     * Resets every option row to GONE, so a recycled holder from a row with more options does not
     * keep extra rows visible.
     */
    private void hideAllLay(MyviewHolder holder) {
        holder.optionALin.setVisibility(View.GONE);
        holder.optionBLin.setVisibility(View.GONE);
        holder.optionCLin.setVisibility(View.GONE);
        holder.optionDLin.setVisibility(View.GONE);
        holder.optionELin.setVisibility(View.GONE);
        holder.optionFLin.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Holds the quiz_lay views. optionMain's weight sum is set on each bind to the option count.
     */
    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txtQue;
        EditText edtQue,edtOptionA,edtOptionB,edtOptionC,edtOptionD,edtOptionE,edtOptionF;
        LinearLayout optionMain,optionALin,optionBLin,optionCLin,optionDLin,optionELin,optionFLin;
        RecyclerView optionRecycler;
        /**
         * Seven slots, one per EditText: the question plus options A to F. They stay empty until
         * the first bind.
         */
        MyTextWatcher[] watchers=new MyTextWatcher[7];
        public MyviewHolder(View itemView) {
            super(itemView);

            txtQue=itemView.findViewById(R.id.txtQue);
            edtQue=itemView.findViewById(R.id.edtQue);
            edtOptionA=itemView.findViewById(R.id.edtOptionA);
            edtOptionB=itemView.findViewById(R.id.edtOptionB);
            edtOptionC=itemView.findViewById(R.id.edtOptionC);
            edtOptionD=itemView.findViewById(R.id.edtOptionD);
            edtOptionE=itemView.findViewById(R.id.edtOptionE);
            edtOptionF=itemView.findViewById(R.id.edtOptionF);
            optionMain=itemView.findViewById(R.id.option_main_lin);
            optionALin=itemView.findViewById(R.id.option_a_lin);
            optionBLin=itemView.findViewById(R.id.option_b_lin);
            optionCLin=itemView.findViewById(R.id.option_c_lin);
            optionDLin=itemView.findViewById(R.id.option_d_lin);
            optionELin=itemView.findViewById(R.id.option_e_lin);
            optionFLin=itemView.findViewById(R.id.option_f_lin);
            optionRecycler=itemView.findViewById(R.id.optionRecycler);


        }
    }
}
