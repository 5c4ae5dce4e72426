/*
 * Renders the options of one multiple-choice question as checkboxes and records choices into
 * answerArray. joptions at position_ supplies the labels; obj holds ans_pos, which is an int for
 * single choice and an array for questiontype multi_choice_question_multiple, and, in check mode,
 * correct_ans. In check mode rows are locked, the correct option is marked green and a wrong pick
 * red, and the listener receives flag 1 with a score. Otherwise taps go through onCheckChange,
 * which rewrites ans_pos and ans for this question and reports with flag 0.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.Interface_list.multi_choice_question_listener;
import com.melsaro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class multiple_choice_option_adapter extends RecyclerView.Adapter<multiple_choice_option_adapter.myviewholder> {

    Context context;
    ArrayList<JSONArray> joptions;
    /**
     * When true, labels are not set from joptions and the layout text is kept.
     */
    boolean noptionFlag;
    /**
     * Selected option in single-choice mode, or null when none; it is shared by all rows, so a
     * rebind unchecks every other row.
     */
    Integer current_option_pos;
    /**
     * Sent to the listener plus one when the answer is correct, for example 3 becomes 4; a wrong
     * answer sends 0.
     */
    int count;
    int position_;
    boolean check;
    JSONObject obj;
    String from, questiontype;
    multi_choice_question_listener getJSONArray;
    JSONArray answerArray;

    public multiple_choice_option_adapter(Context context, ArrayList<JSONArray> joptions, boolean noptionFlag, int position, boolean check, JSONObject obj, String from, multi_choice_question_listener getJSONArray, JSONArray answerArray, int count, String questiontype) {
        this.context = context;
        this.joptions = joptions;
        this.noptionFlag = noptionFlag;
        this.position_ = position;
        this.check = check;
        this.obj = obj;
        this.from = from;
        this.getJSONArray = getJSONArray;
        this.answerArray = answerArray;
        this.count = count;
        this.questiontype = questiontype;
    }

    // Use to CheckBox Color Code Dynamically...
    public static void setCheckBoxColor(AppCompatCheckBox checkBox, int unchecked, int checked) {
        // The negated state_checked entry matches unchecked boxes, so the first color tints
        // unchecked boxes and the second tints checked ones.
        checkBox.setSupportButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{unchecked, checked}));
    }

    @NonNull
    @Override
    public myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        return new myviewholder(LayoutInflater.from(context).inflate(R.layout.multi_choice_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myviewholder holder, int position) {
        try {

            // Single choice: every recycled row is unchecked first and only current_option_pos is
            // checked again, which gives radio-button behaviour.
            if (!questiontype.equalsIgnoreCase("multi_choice_question_multiple")) {
                holder.btn1.setChecked(false);
                if (current_option_pos != null) {
                    if (current_option_pos == position) {
                        holder.btn1.setChecked(true);
                    }
                }
            }
            if (!noptionFlag) {
                holder.btn1.setText(joptions.get(position_).getString(position));
            }

            if (check) {

                holder.btn1.setClickable(false);
                holder.btn1.setOnClickListener(null);

                // Correct option in green, then the saved pick in red when it differs. Example:
                // ans_pos 1 and correct_ans 3 give row 3 green, row 1 red, and a score of 0.
                checkCorrectAns(obj.getInt("correct_ans"), holder, context.getResources().getColor(R.color.true_green), position);
                if (obj.getInt("ans_pos") != obj.getInt("correct_ans")) {
                    checkCorrectAns(obj.getInt("ans_pos"), holder, context.getResources().getColor(R.color.red), position);
                    // This sits in the bind path, so the listener is called once for each row
                    // bound, with the same values each time.
                    getJSONArray.getMultiChoice_data(answerArray, 1, 0);
                } else {
                    getJSONArray.getMultiChoice_data(answerArray, 1, count + 1);
                }

            } else {
                // In "checking" mode taps are disabled, but the saved answer is still painted
                // below.
                if (!from.equals("checking")) {
                    holder.btn1.setEnabled(true);
                } else {
                    holder.btn1.setEnabled(false);
                }

                // The checkbox has already toggled when the click listener runs, so isChecked
                // gives the new state.
                holder.btn1.setOnClickListener(view -> onCheckChange(position_, holder.btn1, position, holder, holder.btn1.isChecked()));

                // Saved answers are painted orange: the single ans_pos value, or each entry of the
                // ans_pos array.
                if (!questiontype.equalsIgnoreCase("multi_choice_question_multiple")) {
                    checkCorrectAns(obj.getInt("ans_pos"), holder, context.getResources().getColor(R.color.orange), position);
                } else {
                    if (obj.getJSONArray("ans_pos").length() != 0) {
                        for (int i = 0; i < obj.getJSONArray("ans_pos").length(); i++) {
                            checkCorrectAns(obj.getJSONArray("ans_pos").getInt(i), holder, context.getResources().getColor(R.color.orange), position);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkCorrectAns(int checkAns, myviewholder holder, int color, int position) {
        if (position == checkAns) {
            // The unchecked tint is always orange; only the checked color varies with the caller.
            setCheckBoxColor(holder.btn1, context.getResources().getColor(R.color.orange), color);
            holder.btn1.setChecked(true);
        }
    }

    private void onCheckChange(int question_position, CompoundButton radioBtn, int option_position, myviewholder holder, boolean ischecked) {
        try {
            String ans = "";
            if (!questiontype.equalsIgnoreCase("multi_choice_question_multiple")) {
                // Cleared first so that unchecking leaves no selection; ans_pos -1 with an empty
                // ans records no answer.
                current_option_pos = null;
                if (ischecked) {
                    current_option_pos = option_position;
                    // Posted so that all rows rebind after the click is handled, which unchecks
                    // the previously selected row.
                    holder.btn1.post(() -> {
                        notifyDataSetChanged();
                    });
                    answerArray.getJSONObject(question_position).put("ans_pos", option_position).put("ans", radioBtn.getText().toString());
                } else {
                    answerArray.getJSONObject(question_position).put("ans_pos", -1).put("ans", "");
                }

                getJSONArray.getMultiChoice_data(answerArray, 0, 0);
            } else {
                String existingAns = answerArray.getJSONObject(question_position).getString("ans");

                // list holds the ans_pos entries as strings, so the lookups below use
                // String.valueOf; ansPos is a separate copy that is edited and written back.
                ArrayList<String> list = new Gson().fromJson(answerArray.getJSONObject(question_position).getJSONArray("ans_pos").toString(), new TypeToken<List<String>>() {
                }.getType());

                JSONArray ansPos = new JSONArray(answerArray.getJSONObject(question_position).getJSONArray("ans_pos").toString());
                if (ischecked) {
                    if (!list.contains(String.valueOf(option_position))) {
                        ansPos.put(option_position);
                        // ans joins labels with ":" in selection order, and the first label stands
                        // alone; for example, existing "A" plus a new pick "C" gives "A:C".
                        if (ansPos.length() == 1)
                            ans = radioBtn.getText().toString();
                        else
                            ans = existingAns + ":" + radioBtn.getText().toString();
                    } else {
                        // The option is already recorded, so the answer stays as it is.
                        ans = existingAns;
                    }
                } else {
                    if (list.contains(String.valueOf(option_position))) {
                        // answer texts are stored in the same order as ans_pos
                        int removeIndex = list.indexOf(String.valueOf(option_position));
                        // Removing the same index from ansPos and from the split labels keeps them
                        // aligned; for example, ans_pos [0,2] with "A:C" and unchecking 0 gives
                        // [2] and "C".
                        ansPos.remove(removeIndex);

                        // When the last entry is removed, ans stays empty.
                        if (ansPos.length() != 0) {
                            String[] oldAns = existingAns.split(":");
                            boolean first = true;
                            for (int i = 0; i < oldAns.length; i++) {
                                if (i != removeIndex) {
                                    ans = first ? oldAns[i] : ans + ":" + oldAns[i];
                                    first = false;
                                }

                            }
                        }
                    } else {
                        ans = existingAns;
                    }
                }

                // ans_pos is replaced by the edited copy, and ans is stored with surrounding
                // whitespace trimmed.
                answerArray.getJSONObject(question_position).put("ans_pos", ansPos).put("ans", ans.trim());

                getJSONArray.getMultiChoice_data(answerArray, 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The option count is the length of this question's label array in joptions.
        return joptions.get(position_).length();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps holders from being reused for another position.
        return position;
    }

    public class myviewholder extends RecyclerView.ViewHolder {

        AppCompatCheckBox btn1;

        public myviewholder(@NonNull View itemView) {
            super(itemView);
            btn1 = itemView.findViewById(R.id.option_check);


        }
    }
}
