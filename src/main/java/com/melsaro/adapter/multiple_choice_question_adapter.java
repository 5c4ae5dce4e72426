/*
 * Binds one quiz question per row to a question text, up to six option check boxes and two answer
 * fields. Each row reads its saved answer from answerArray, and every edit is written back into
 * that same shared array. The array then goes to the multi_choice_question_listener with flag 0
 * for an edit or 1 for marking, plus a running count of correct rows. Marking mode (check true)
 * locks the boxes and tints the correct option green and wrong picks red; answering mode tints
 * saved picks orange and routes taps to onCheckChange. setCheck switches modes and zeroes the
 * count, so a marking pass that follows it counts from zero.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class multiple_choice_question_adapter extends RecyclerView.Adapter<multiple_choice_question_adapter.myviewholder> {
    Context context;
    JSONArray answerArray;
    /**
     * Question texts, one per row; their length sets the row count, so answerArray and joptions
     * need an entry for every index of it.
     */
    String ar[];
    /**
     * Option texts per row, read by index; a row with zero or more than six options shows no
     * option boxes.
     */
    ArrayList<JSONArray> joptions;
    String questiontype, from;
    /**
     * True puts rows into marking mode, where the boxes are locked and compared against
     * correct_ans.
     */
    boolean check = false;
    multi_choice_question_listener getJSONArray;
    /**
     * count tallies rows found correct in marking mode; writingTp picks whether the text field
     * sits below the question (1) or beside it (2), and noOption picks which field is used and
     * whether options show.
     */
    int count, writingTp, noOption, gridCount;
    multiple_choice_option_adapter multiple_choice_option_adapter;

    public multiple_choice_question_adapter(Context context, String[] ques, JSONArray answerArray, ArrayList<JSONArray> options, String questiontype, boolean check, String from, int writingTp, int noOption, multi_choice_question_listener getJSONArray) {
        this.context = context;
        this.ar = ques;
        this.answerArray = answerArray;
        this.joptions = options;
        this.getJSONArray = getJSONArray;
        this.from = from;
        this.questiontype = questiontype;
        this.check = check;
        this.writingTp = writingTp;
        this.noOption = noOption;
    }

    /**
     * Builds a two-state tint list: the entry with the minus sign matches any state where checked
     * is absent, so the box shows normalColor while unchecked and checkedColor once checked.
     */
    public static void setCheckBoxColor(AppCompatCheckBox checkBox, int normalColor, int checkedColor) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked} // checked
                },
                new int[]{
                        normalColor,
                        checkedColor
                }
        );
        checkBox.setSupportButtonTintList(colorStateList);
    }

    /**
     * Switches between answering and marking and zeroes count, so the tally from a new marking
     * pass does not add to an earlier one.
     */
    public void setCheck(boolean check) {
        this.check = check;
        count = 0;
    }

    @NonNull
    @Override
    public multiple_choice_question_adapter.myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_choice_item, parent, false);
        return new multiple_choice_question_adapter.myviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull multiple_choice_question_adapter.myviewholder holder, int position) {
        try {
            // A missing key or index throws JSONException, which the outer catch logs, and the
            // rest of this bind is then skipped.
            JSONObject jsonObject = answerArray.getJSONObject(position);
            // Watchers from an earlier bind are detached first, so the setText calls below do not
            // fire them and write the loaded text back into answerArray.
            holder.writingTxt.removeTextChangedListener(holder.txtWatcher);
            holder.writingDown.removeTextChangedListener(holder.downWatcher);
            // strings marks a fill-in row: noOption 1 with a @@ blank in the question, which gets
            // a text field and no option boxes.
            boolean strings = (noOption == 1 && ar[position].contains("@@"));
            // With writingTp 1 the row turns vertical so the field sits below the question;
            // noOption 2 uses the lower field writingDown, and the other cases use writingTxt.
            if (writingTp == 1) {
                if (strings || noOption == 0 || noOption == 2) {
                    if (noOption == 2) {
                        holder.writingDown.setText(jsonObject.getString("text_ans").trim());
                        holder.writingDown.setVisibility(View.VISIBLE);
                    } else {
                        holder.writingTxt.setText(jsonObject.getString("text_ans").trim());
                        holder.writingTxt.setVisibility(View.VISIBLE);
                    }
                    holder.multi_choice_que_lin.setOrientation(LinearLayout.VERTICAL);
                }
            } else if (writingTp == 2) {
                // With writingTp 2 the question shrinks to its content and the row turns
                // horizontal, so writingTxt sits beside the text; noOption 2 shows no field here.
                if (strings || noOption == 0) {
                    holder.writingTxt.setText(jsonObject.getString("text_ans").trim());
                    holder.writingTxt.setVisibility(View.VISIBLE);
                    holder.txtQ.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.txtQ.requestLayout();
                    holder.multi_choice_que_lin.setOrientation(LinearLayout.HORIZONTAL);
                }
            }

            // The @@ marker becomes a dotted blank, or vanishes when the typed field stands in for
            // it; e.g. "I @@ home" shows as "I .......... home" on an option row and "I  home" on
            // a fill-in row.
            String newTxt = "..........";
            if (strings) {
                newTxt = "";
            }

            if (ar[position].contains("@@")) {
                holder.txtQ.setText(Html.fromHtml(ar[position].replaceAll("@@", newTxt)));
            } else
                holder.txtQ.setText(Html.fromHtml(ar[position]));

            // All six boxes are hidden first, so a rebind starts from none shown and only the
            // boxes for this row's option count are shown again.
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
            holder.btn3.setVisibility(View.GONE);
            holder.btn4.setVisibility(View.GONE);
            holder.btn5.setVisibility(View.GONE);
            holder.btn6.setVisibility(View.GONE);

            if (!strings) {
                // The option count picks how many boxes are shown and labeled in order; e.g. three
                // options show btn1 to btn3 with the texts at indices 0, 1 and 2, while zero or
                // more than six matches no case and leaves every box hidden.
                switch (joptions.get(position).length()) {
                    case 1:
                        holder.btn1.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                            holder.btn2.setText(joptions.get(position).getString(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn3.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                            holder.btn2.setText(joptions.get(position).getString(1));
                            holder.btn3.setText(joptions.get(position).getString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn3.setVisibility(View.VISIBLE);
                        holder.btn4.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                            holder.btn2.setText(joptions.get(position).getString(1));
                            holder.btn3.setText(joptions.get(position).getString(2));
                            holder.btn4.setText(joptions.get(position).getString(3));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn3.setVisibility(View.VISIBLE);
                        holder.btn4.setVisibility(View.VISIBLE);
                        holder.btn5.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                            holder.btn2.setText(joptions.get(position).getString(1));
                            holder.btn3.setText(joptions.get(position).getString(2));
                            holder.btn4.setText(joptions.get(position).getString(3));
                            holder.btn5.setText(joptions.get(position).getString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn3.setVisibility(View.VISIBLE);
                        holder.btn4.setVisibility(View.VISIBLE);
                        holder.btn5.setVisibility(View.VISIBLE);
                        holder.btn6.setVisibility(View.VISIBLE);
                        try {
                            holder.btn1.setText(joptions.get(position).getString(0));
                            holder.btn2.setText(joptions.get(position).getString(1));
                            holder.btn3.setText(joptions.get(position).getString(2));
                            holder.btn4.setText(joptions.get(position).getString(3));
                            holder.btn5.setText(joptions.get(position).getString(4));
                            holder.btn6.setText(joptions.get(position).getString(5));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }


            // Marking mode: the row's saved picks are compared with correct_ans, and the result is
            // reported with flag 1.
            if (check) {
                holder.btn1.setClickable(false);
                holder.btn2.setClickable(false);
                holder.btn3.setClickable(false);
                holder.btn4.setClickable(false);
                holder.btn5.setClickable(false);
                holder.btn6.setClickable(false);

                // Listeners are cleared before checkCorrectAns calls setChecked, so marking does
                // not run onCheckChange and alter the saved answer.
                holder.btn1.setOnCheckedChangeListener(null);
                holder.btn2.setOnCheckedChangeListener(null);
                holder.btn3.setOnCheckedChangeListener(null);
                holder.btn4.setOnCheckedChangeListener(null);
                holder.btn5.setOnCheckedChangeListener(null);
                holder.btn6.setOnCheckedChangeListener(null);

                // The correct option is checked and tinted green even when it was not picked.
                checkCorrectAns(jsonObject.getInt("correct_ans"), holder, context.getResources().getColor(R.color.true_green));

                // Multi-select types store ans_pos as an array: each other choice is tinted red, and
                // the row is right only when the correct option is the one choice.
                if (questiontype.equalsIgnoreCase("multi_choice_question_multiple") || questiontype.equalsIgnoreCase("multi_choice_question_multiple_speaking")) {
                    JSONArray picked = jsonObject.getJSONArray("ans_pos");
                    for (int j = 0; j < picked.length(); j++) {
                        if (picked.getInt(j) != jsonObject.getInt("correct_ans")) {
                            checkCorrectAns(picked.getInt(j), holder, context.getResources().getColor(R.color.red));
                        }
                    }
                    // The count is raised only for a row whose sole pick is correct; e.g. picks
                    // [1] with correct_ans 1 pass ++count, while picks [1,3] pass 0.
                    getJSONArray.getMultiChoice_data(answerArray, 1, picked.length() == 1 && picked.getInt(0) == jsonObject.getInt("correct_ans") ? ++count : 0);
                } else if (jsonObject.getInt("ans_pos") != jsonObject.getInt("correct_ans")) {
                    // A single-choice row with a wrong pick tints that pick red and reports 0; a
                    // right pick reports the raised count.
                    checkCorrectAns(jsonObject.getInt("ans_pos"), holder, context.getResources().getColor(R.color.red));
                    getJSONArray.getMultiChoice_data(answerArray, 1, 0);
                } else {
                    getJSONArray.getMultiChoice_data(answerArray, 1, ++count);
                }

            } else {
                // In answering mode the boxes are enabled, except when from is "checking", which
                // leaves them shown but locked.
                if (!from.equals("checking")) {
                    holder.btn1.setEnabled(true);
                    holder.btn2.setEnabled(true);
                    holder.btn3.setEnabled(true);
                    holder.btn4.setEnabled(true);
                    holder.btn5.setEnabled(true);
                    holder.btn6.setEnabled(true);
                } else {
                    holder.btn1.setEnabled(false);
                    holder.btn2.setEnabled(false);
                    holder.btn3.setEnabled(false);
                    holder.btn4.setEnabled(false);
                    holder.btn5.setEnabled(false);
                    holder.btn6.setEnabled(false);
                }

                // Each box passes its own index, 0 to 5, so onCheckChange knows which option
                // changed; the lambda keeps the position of this bind.
                holder.btn1.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 0, holder, b);
                });

                holder.btn2.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 1, holder, b);
                });

                holder.btn3.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 2, holder, b);
                });

                holder.btn4.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 3, holder, b);
                });

                holder.btn5.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 4, holder, b);
                });

                holder.btn6.setOnCheckedChangeListener((compoundButton, b) -> {
                    onCheckChange(position, compoundButton, 5, holder, b);
                });

                // Saved picks are shown checked with the orange tint. The listeners are already
                // attached, so each setChecked here that changes a box's state runs onCheckChange,
                // which writes the row's entry and reports it again.
                if (questiontype.equalsIgnoreCase("multi_choice_question_multiple") || questiontype.equalsIgnoreCase("multi_choice_question_multiple_speaking")) {
                    if (jsonObject.getJSONArray("ans_pos").length() != 0) {
                        for (int j = 0; j < jsonObject.getJSONArray("ans_pos").length(); j++) {
                            checkCorrectAns(jsonObject.getJSONArray("ans_pos").getInt(j), holder, context.getResources().getColor(R.color.orange));
                        }
                    }
                } else {
                    // A single index outside 0 to 5, such as the -1 stored when a no-option row is
                    // cleared, checks nothing.
                    checkCorrectAns(jsonObject.getInt("ans_pos"), holder, context.getResources().getColor(R.color.orange));
                }
            }

            // Text can be typed only when from contains "testing"; the watchers are kept on the
            // holder so that the next bind can detach them before it sets text.
            if (from.contains("testing")) {
                holder.writingTxt.addTextChangedListener(holder.txtWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Every change stores the full field text as text_ans and reports the
                            // array with flag 0 and count 0.
                            answerArray.getJSONObject(position).put("text_ans", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getJSONArray.getMultiChoice_data(answerArray, 0, 0);
                    }
                });
                holder.writingDown.addTextChangedListener(holder.downWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // writingDown writes to the same text_ans key, so whichever field the
                            // row shows feeds the same answer.
                            answerArray.getJSONObject(position).put("text_ans", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getJSONArray.getMultiChoice_data(answerArray, 0, 0);
                    }
                });
            } else {
                // Outside testing both fields stay read-only and only show the saved text_ans.
                holder.writingTxt.setEnabled(false);
                holder.writingDown.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the box at index ans_pos, with orange as its unchecked tint and value as its checked
     * tint; indices outside 0 to 5 change nothing. Whether this also runs onCheckChange depends on
     * which listeners are attached when it is called.
     */
    private void checkCorrectAns(int ans_pos, myviewholder holder, int value) {
        switch (ans_pos) {
            case 0:
                setCheckBoxColor(holder.btn1, context.getResources().getColor(R.color.orange), value);
                holder.btn1.setChecked(true);
                break;
            case 1:
                setCheckBoxColor(holder.btn2, context.getResources().getColor(R.color.orange), value);
                holder.btn2.setChecked(true);
                break;
            case 2:
                setCheckBoxColor(holder.btn3, context.getResources().getColor(R.color.orange), value);
                holder.btn3.setChecked(true);
                break;
            case 3:
                setCheckBoxColor(holder.btn4, context.getResources().getColor(R.color.orange), value);
                holder.btn4.setChecked(true);
                break;
            case 4:
                setCheckBoxColor(holder.btn5, context.getResources().getColor(R.color.orange), value);
                holder.btn5.setChecked(true);
                break;
            case 5:
                setCheckBoxColor(holder.btn6, context.getResources().getColor(R.color.orange), value);
                holder.btn6.setChecked(true);
                break;
        }
    }

    /**
     * Records one box change in this row's entry of answerArray and then reports the array; btnPos
     * is the box index, 0 to 5, and b is its new checked state.
     */
    private void onCheckChange(int position, CompoundButton compoundButton, int btnPos, myviewholder holder, boolean b) {
        try {
            if (questiontype.equalsIgnoreCase("multi_choice_question_multiple") || questiontype.equalsIgnoreCase("multi_choice_question_multiple_speaking")) {
                // "ans" holds the selected texts joined by ':' in the same order as "ans_pos"
                String newAns = answerArray.getJSONObject(position).getString("ans");
                // ans_pos is read as a list of strings so that contains and indexOf can look up
                // String.valueOf(btnPos); the JSONArray copy below is the one that gets changed
                // and stored.
                List<String> num = new Gson().fromJson(answerArray.getJSONObject(position).getJSONArray("ans_pos").toString(), new TypeToken<List<String>>() {
                }.getType());

                JSONArray array = new JSONArray(answerArray.getJSONObject(position).getJSONArray("ans_pos").toString());
                if (b) {
                    // A newly checked box is added once; its text starts ans when it is the only
                    // pick, or else follows a ':'. E.g. ans "B" with picks [1], plus btnPos 3
                    // labeled "D", gives [1,3] and "B:D".
                    if (!num.contains(String.valueOf(btnPos))) {
                        array.put(btnPos);
                        if (array.length() == 1)
                            newAns = compoundButton.getText().toString();
                        else
                            newAns = newAns + ":" + compoundButton.getText().toString();
                    }
                } else {
                    if (num.contains(String.valueOf(btnPos))) {
                        // The index found in ans_pos also indexes the ':' parts of ans, since both
                        // lists grow in the same order. E.g. picks [1,3] with ans "B:D":
                        // unchecking btnPos 1 removes index 0 and leaves [3] and "D".
                        int removeIndex = num.indexOf(String.valueOf(btnPos));
                        array.remove(removeIndex);
                        if (array.length() != 0) {
                            String txt[] = newAns.split(":");
                            newAns = "";
                            boolean first = true;
                            for (int i1 = 0; i1 < txt.length; i1++) {
                                if (i1 == removeIndex) {
                                    continue;
                                }
                                newAns = first ? txt[i1] : newAns + ":" + txt[i1];
                                first = false;
                            }
                        } else {
                            // Removing the last pick empties ans.
                            newAns = "";
                        }
                    }
                }
                // The new ans_pos and the trimmed ans are stored together on the row's entry.
                answerArray.getJSONObject(position).put("ans_pos", array).put("ans", newAns.trim());
            } else {
                // Single-choice rows act like a radio group: checking one box unchecks all six and
                // checks it again. While the listeners are attached, each of those setChecked
                // calls that changes a state runs this method again.
                if (b) {
                    holder.btn1.setChecked(false);
                    holder.btn2.setChecked(false);
                    holder.btn3.setChecked(false);
                    holder.btn4.setChecked(false);
                    holder.btn5.setChecked(false);
                    holder.btn6.setChecked(false);
                    switch (btnPos) {
                        case 0:
                            holder.btn1.setChecked(true);
                            break;
                        case 1:
                            holder.btn2.setChecked(true);
                            break;
                        case 2:
                            holder.btn3.setChecked(true);
                            break;
                        case 3:
                            holder.btn4.setChecked(true);
                            break;
                        case 4:
                            holder.btn5.setChecked(true);
                            break;
                        case 5:
                            holder.btn6.setChecked(true);
                            break;
                    }
                }

                if (questiontype.equalsIgnoreCase("multi_choice_question_writing_at_end_no_option")) {
                    // For the no-option writing type, an unchecked box clears the pick to -1 and
                    // ans to empty; the other types store btnPos and its text whether the box
                    // ended up checked or not.
                    answerArray.getJSONObject(position).put("ans_pos", !compoundButton.isChecked() ? -1 : btnPos).put("ans", compoundButton.isChecked() ? compoundButton.getText().toString() : "");
                } else {
                    answerArray.getJSONObject(position).put("ans_pos", btnPos).put("ans", compoundButton.getText().toString());
                }
            }
            // Every path, single or multi, ends in this report with flag 0 and count 0, so the
            // listener receives the array after each change.
            getJSONArray.getMultiChoice_data(answerArray, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the question texts, not from answerArray.
        return ar.length;
    }

    // one view type per row, so rows don't share recycled views
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's question text, the six option boxes, both answer fields and the watchers
     * last attached to those fields.
     */
    public class myviewholder extends RecyclerView.ViewHolder {
        TextView txtQ;
        AppCompatCheckBox btn1, btn2, btn3, btn4, btn5, btn6;
        EditText writingTxt, writingDown;
        TextWatcher txtWatcher, downWatcher;
        LinearLayout multi_choice_que_lin;

        public myviewholder(@NonNull View itemView) {
            super(itemView);
            txtQ = (TextView) itemView.findViewById(R.id.qTxt);
            btn1 = (AppCompatCheckBox) itemView.findViewById(R.id.radOne);
            btn2 = (AppCompatCheckBox) itemView.findViewById(R.id.radTwo);
            btn3 = (AppCompatCheckBox) itemView.findViewById(R.id.radThree);
            btn4 = (AppCompatCheckBox) itemView.findViewById(R.id.radFour);
            btn5 = (AppCompatCheckBox) itemView.findViewById(R.id.radFive);
            btn6 = (AppCompatCheckBox) itemView.findViewById(R.id.radSix);
            writingTxt = (EditText) itemView.findViewById(R.id.writing_txt);
            writingDown = (EditText) itemView.findViewById(R.id.writing_txt_down);
            multi_choice_que_lin = (LinearLayout) itemView.findViewById(R.id.multi_choice_que_lin);
        }
    }
}
