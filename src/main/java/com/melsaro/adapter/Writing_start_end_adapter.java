/*
 * Renders writing-exercise rows in which question strings marked with "@@" get editable blanks.
 * Every edit is mirrored into the shared answerArray, and the whole array is reported through the
 * GetJSONArray callback after each change. The field `where` picks each row's layout (start blank,
 * end blank, start-and-end object, or chat bubbles), and upDown refines it. With multiImage set,
 * each row instead shows an image and a nested instance of this adapter over a slice of splitCount
 * questions. That nested instance's callback copies its slice back into the parent array. Where
 * they are used, ps and qnm are recomputed from que during binding.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.utils.MyTextWatcher;
import com.melsaro.utils.WordFetcher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Writing_start_end_adapter extends RecyclerView.Adapter<Writing_start_end_adapter.Item_view_holder> {
    /**
     * Its shape depends on the mode. With is_UnderLine or multiImage, index 0 holds the answers
     * and index 1 a parallel array of image paths or stored WordFetcher state. Otherwise it holds
     * one entry per row, either a string or a start/end object.
     */
    public JSONArray answerArray;
    GetJSONArray getJSONArray;
    ArrayList<String> que;
    Context context;
    boolean is_UnderLine;
    /**
     * nuMposition offsets every displayed row number; qnm and ps are scratch values set while
     * binding.
     */
    int where, splitCount, upDown, multiImage, qnm = 0, ps = 0, nuMposition;
    boolean showUnderlineNums;
    String from;
    WordFetcher wordFetcher;

    /**
     * Stores the inputs unchanged; split only matters when multiImg is 1, and nummberingPosition
     * lets a nested instance continue its parent's numbering.
     */
    public Writing_start_end_adapter(Context context, ArrayList<String> que, JSONArray answerArray, int where, boolean is_UnderLine, int upDdown, int split, int multiImg, int nummberingPosition, boolean showNums, String f, GetJSONArray o) {
        this.context = context;
        this.que = que;
        this.answerArray = answerArray;
        this.where = where;
        this.getJSONArray = o;
        this.is_UnderLine = is_UnderLine;
        this.showUnderlineNums = showNums;
        qnm = 0;
        this.upDown = upDdown;
        this.splitCount = split;
        this.multiImage = multiImg;
        this.nuMposition = nummberingPosition;
        this.from = f;

    }

    @Override
    public Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds all mode variants; binding hides the
        // ones the mode does not use.
        View view = LayoutInflater.from(context).inflate(R.layout.writing_end_item, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(final Item_view_holder holder, final int position) {

        // Stays null unless where is 2 and the row object is read; the start/end watchers further
        // down capture it.
        JSONObject jobj = null;
        if(multiImage == 1){
            holder.start.setVisibility(View.GONE);
            holder.end.setVisibility(View.GONE);
            holder.both.setVisibility(View.GONE);
            holder.multiImageLay.setVisibility(View.VISIBLE);
            try {
                // Index 1 holds one image path per row; an empty path skips loading and leaves the
                // image view as it was.
                String imagePath = answerArray.getJSONArray(1).getString(position);
                if (!imagePath.equals("")) {
                    Picasso.get().load(imagePath).into(holder.writingImage);
                }
                JSONArray jsonArray = new JSONArray();
                ArrayList<String> listQns = new ArrayList<>();
                // Row position covers questions splitCount*position through
                // splitCount*position+splitCount-1; for splitCount 3 and position 2 that is
                // questions 6, 7 and 8, copied with their answers from index 0.
                for(int i = 0; i <  splitCount; i++) {
                    listQns.add(que.get((splitCount * position) + i));
                    jsonArray.put(answerArray.getJSONArray(0).get((splitCount * position) + i));
                }

                // The nested adapter gets split 0 and multiImg 0 so it renders plain rows,
                // numbering from splitCount*position (so "7. " for the example above), with
                // underline numbers always shown.
                holder.writingRecycler.setAdapter(new Writing_start_end_adapter(context, listQns, jsonArray, where, is_UnderLine, upDown, 0, 0, splitCount * position,true,from,o -> {
                    // Writes the nested slice back at the same offset in index 0, then reports the
                    // full parent array so the outer callback sees every group.
                    for(int i = 0; i <  o.length(); i++) {
                        try {
                            answerArray.getJSONArray(0).put((splitCount * position) + i, o.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    getJSONArray.getJsonArray(answerArray);
                }));
                holder.writingRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {

            // Hides the multi-image layout so a plain row shows only the views of its mode.
            holder.multiImageLay.setVisibility(View.GONE);
            // Modes 0, 1, 2 and 4 are handled; any other value leaves the start, end and both
            // layouts' visibility untouched.
            switch (where) {
                case 0:
                    holder.start.setVisibility(View.VISIBLE);
                    holder.end.setVisibility(View.GONE);
                    holder.both.setVisibility(View.GONE);
                    // Displayed number is nuMposition+position+1, so position 0 with an offset of
                    // 6 reads "7. ".
                    holder.numTxt.setText((nuMposition+position+1) + ". ");
                    try {
                        // A "@@" marker means the row has a blank: the edit field is shown and the
                        // marker is stripped before the text is rendered as HTML.
                        if (que.get(position).contains("@@")) {
                            holder.blank_st.setVisibility(View.VISIBLE);
                            holder.no_st.setText(Html.fromHtml(que.get(position).replace("@@", "")));
                        } else {
                            holder.blank_st.setVisibility(View.GONE);
                            holder.no_st.setText(Html.fromHtml(que.get(position)));
                        }
                        // Runs even when the blank is hidden; a missing index is only logged and
                        // the enabled-state step below still runs.
                        holder.blank_st.setText(answerArray.getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // In checking mode the stored answer is shown read-only.
                    if (from.equals("checking")) {
                        holder.blank_st.setEnabled(false);
                    } else {
                        holder.blank_st.setEnabled(true);
                    }
                    break;
                case 1:
                    holder.start.setVisibility(View.GONE);
                    holder.end.setVisibility(View.VISIBLE);
                    holder.both.setVisibility(View.GONE);
                    // upDown 1 uses the endlayUp layout with a single-line field; any other value
                    // uses endLayDown with a multi-line field.
                    if (upDown == 1) {
                        holder.endlayUp.setVisibility(View.VISIBLE);
                        holder.blankUp.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        try {
                            // Only the last row gets DONE, so the keyboard action steps through
                            // rows and finishes on the final one.
                            if (position == getItemCount() - 1) {
                                holder.blankUp.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            }
                        } catch (Exception e) {
                        }
                        holder.blankUp.setRawInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        setEndData(position, holder.blankUp, holder.noUp, holder.numUp);
                    } else {
                        holder.endLayDown.setVisibility(View.VISIBLE);
                        holder.blank_.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        try {
                            if (position == getItemCount() - 1) {
                                holder.blank_.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            }
                        } catch (Exception e) {
                        }
                        holder.blank_.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        setEndData(position, holder.blank_, holder.no, holder.num);
                    }
                    break;
                case 2:
                    holder.start.setVisibility(View.GONE);
                    holder.end.setVisibility(View.GONE);
                    holder.both.setVisibility(View.VISIBLE);
                    holder.numTxt1.setText((nuMposition+position+1) + ". ");
                    try {
                        // The row holds an object with "start" and "end" strings; a non-object
                        // entry leaves jobj null.
                        jobj = answerArray.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // upDown picks the arrangement: 0 vertical, 1 horizontal, 2 vertical with
                    // blank_st3 standing in for blank_st2, 3 horizontal for both the outer and the
                    // inner layout.
                    switch (upDown) {
                        case 0:
                            holder.start_lin.setOrientation(LinearLayout.VERTICAL);
                            setStartEndData(position, holder.blank_st1, holder.blank_st2, holder.no_st1, jobj);
                            break;
                        case 1:
                            holder.start_lin.setOrientation(LinearLayout.HORIZONTAL);
                            setStartEndData(position, holder.blank_st1, holder.blank_st2, holder.no_st1, jobj);
                            break;
                        case 2:
                            holder.start_lin.setOrientation(LinearLayout.VERTICAL);
                            holder.blank_st2.setVisibility(View.GONE);
                            holder.blank_st3.setVisibility(View.VISIBLE);
                            setStartEndData(position, holder.blank_st1, holder.blank_st3, holder.no_st1, jobj);
                            break;
                        case 3:
                            holder.both.setOrientation(LinearLayout.HORIZONTAL);
                            holder.start_lin.setOrientation(LinearLayout.HORIZONTAL);
                            setStartEndData(position, holder.blank_st1, holder.blank_st2, holder.no_st1, jobj);
                            break;
                    }
                    break;
                case 4:
                    holder.start.setVisibility(View.GONE);
                    holder.end.setVisibility(View.VISIBLE);
                    holder.both.setVisibility(View.GONE);
                    holder.chatLay.setVisibility(View.VISIBLE);
                    // ps is the number of non-empty chat lines before this position, so the left
                    // or right side follows the line's place in the list.
                    if (!que.get(position).equals("")) {
                        ps = countNonEmptyBefore(position);
                        // Even counts go left and odd counts right; with que ["a", "", "b"], row 2
                        // has one non-empty line before it and shows on the right.
                        if (ps % 2 == 0) {
                            holder.left_chat.setVisibility(View.VISIBLE);
                            holder.right_chat.setVisibility(View.GONE);
                            setEndData(position, holder.blank_chat_left, holder.no_chat_left, holder.num_chat_left);
                        } else {
                            holder.left_chat.setVisibility(View.GONE);
                            holder.right_chat.setVisibility(View.VISIBLE);
                            setEndData(position, holder.blank_chat_right, holder.no_chat_right, holder.num_chat_right);
                        }
                        ps = ps + 1;
                    } else {
                        // An empty chat line always uses the left bubble and is not counted in the
                        // alternation of later lines.
                        holder.left_chat.setVisibility(View.VISIBLE);
                        holder.right_chat.setVisibility(View.GONE);
                        setEndData(position, holder.blank_chat_left, holder.no_chat_left, holder.num_chat_left);
                    }
                    break;
            }
        }

        // Each watcher below writes the trimmed text at this row's index and then reports the
        // whole array through getJSONArray; they are added to every field regardless of which
        // layout is visible.
        holder.blank_.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_);
                try {
                    if (is_UnderLine) {
                        // With underlines the answers live in the index 0 sub-array; org.json's
                        // put(index, value) pads with nulls when the index is past the end.
                        answerArray.getJSONArray(0).put(position, s.toString().trim());
                    } else {
                        answerArray.put(position, s.toString().trim());
                    }
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same write-back as blank_, for the left chat bubble.
        holder.blank_chat_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_chat_left);
                try {
                    if (is_UnderLine) {
                        answerArray.getJSONArray(0).put(position, s.toString().trim());
                    } else {
                        answerArray.put(position, s.toString().trim());
                    }
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same write-back, for the right chat bubble.
        holder.blank_chat_right.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_chat_right);

                try {
                    if (is_UnderLine) {
                        answerArray.getJSONArray(0).put(position, s.toString().trim());
                    } else {
                        answerArray.put(position, s.toString().trim());
                    }
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same write-back, for the single-line field used when upDown is 1.
        holder.blankUp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blankUp);
                try {
                    if (is_UnderLine) {
                        answerArray.getJSONArray(0).put(position, s.toString().trim());
                    } else {
                        answerArray.put(position, s.toString().trim());
                    }
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.blank_st.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_st);
                try {
                    // Unlike the other single-field watchers, this one ignores is_UnderLine and
                    // always writes to the top-level array.
                    answerArray.put(position, s.toString().trim());
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Effectively-final copy so the anonymous watchers can capture the row object read during
        // binding.
        JSONObject finalJobj = jobj;
        holder.blank_st1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_st1);
                try {
                    // Mutates the row object in place, stores it back at position, then reports.
                    finalJobj.put("start", s.toString().trim());
                    answerArray.put(position, finalJobj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.blank_st2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.setFocus(context, holder.blank_st2);
                try {
                    // blank_st2 and blank_st3 both write the "end" key; mode 2 with upDown 2 shows
                    // blank_st3 in place of blank_st2.
                    finalJobj.put("end", s.toString().trim());

                    answerArray.put(position, finalJobj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // MyTextWatcher hands the lambda the changed text as a String rather than a CharSequence.
        holder.blank_st3.addTextChangedListener(new MyTextWatcher(context, text -> {
            Utils.setFocus(context, holder.blank_st3);
            try {
                finalJobj.put("end", text.trim());
                answerArray.put(position, finalJobj);
                getJSONArray.getJsonArray(answerArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));

    }

    /**
     * Counts rows before position whose text is non-empty; it scans from the start on each chat
     * bind, so the cost grows with position.
     */
    private int countNonEmptyBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (!que.get(i).equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts rows from 0 through position inclusive that contain "@@"; for ["x@@", "y", "z@@"] and
     * position 2 it returns 2.
     */
    private int countMarkedUpTo(int position) {
        int count = 0;
        for (int i = 0; i <= position; i++) {
            if (que.get(i).contains("@@")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills one end-style row, where txt is the question text and no its label. It shows edt only
     * when the question has "@@" and numbers marked rows when underlined. It then loads the stored
     * answer into edt and sets its enabled state from the mode.
     */
    private void setEndData(final int position, EditText edt, TextView txt, TextView no) {
        try {
            if (que.get(position).contains("@@")) {
                edt.setVisibility(View.VISIBLE);
                txt.setText(Html.fromHtml(que.get(position).replace("@@", "")));
                if (is_UnderLine) {

                    // qnm is the number of marked rows up to and including this position, so the
                    // label follows position, not bind order.
                    qnm = countMarkedUpTo(position);
                    // The label reads like "2 )".
                    no.setText(qnm + " )");
                    no.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the label's space, so the text stays aligned when numbers
                    // are hidden.
                    if(!showUnderlineNums){
                        no.setVisibility(View.INVISIBLE);
                    }
                    // A new WordFetcher per bind is given txt, the question without markers, and
                    // the stored string from index 1. Its callback serialises the returned value
                    // with Gson and writes it back at index 1 before reporting.
                    wordFetcher = new WordFetcher(context);
                    wordFetcher.setGuess(" ");
                    wordFetcher.setDefinition(que.get(position).replace("@@", "").trim());
                    wordFetcher.setTextView(txt);
                    wordFetcher.setTextCOLOR(context.getResources().getColor(R.color.black));
                    try {
                        wordFetcher.init(from, answerArray.getJSONArray(1).getString(position), o -> {
                            try {
                                answerArray.getJSONArray(1).put(position, new Gson().toJson(o));
                                getJSONArray.getJsonArray(answerArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, Color.BLUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without a marker the row is text only and the answer field is hidden.
                edt.setVisibility(View.GONE);
                txt.setText(Html.fromHtml(que.get(position)));
            }
            // Underlined answers are read from index 0; a missing entry throws JSONException to
            // the outer catch, skipping the enabled-state step.
            if (is_UnderLine)
                edt.setText(answerArray.getJSONArray(0).getString(position));
            else {
                // Plain mode tolerates a missing entry: the field is cleared when the array has
                // entries and left as it was when the array is empty.
                try {
                    edt.setText(answerArray.getString(position));
                } catch (Exception ex) {
                    if (answerArray.length() > 0) {
                        edt.setText("");
                    }
                }
            }
            if (from.equals("checking")) {
                edt.setEnabled(false);
            } else {
                edt.setEnabled(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a start-and-end row. The marker layout decides which of edt1 and edt2 are shown, and
     * txt gets the question without markers. Both fields are then loaded from obj's "start" and
     * "end" keys.
     */
    private void setStartEndData(int position, EditText edt1, EditText edt2, TextView txt, JSONObject obj) {
        try {

            if (que.get(position).contains("@@")) {
                // "@@ text" splits to ["", " text"], so only edt1 shows. "text @@" gives ["text "]
                // because trailing empty parts are dropped, so only edt2 shows. "a@@b@@c" gives
                // three parts and shows both.
                String s[] = que.get(position).split("@@");

                if (s.length > 2) {
                    edt1.setVisibility(View.VISIBLE);
                    edt2.setVisibility(View.VISIBLE);
                } else {
                    if (s[0].equals("")) {
                        edt1.setVisibility(View.VISIBLE);

                    } else {
                        edt2.setVisibility(View.VISIBLE);
                    }
                }
                txt.setText(Html.fromHtml(que.get(position).replaceAll("@@", "").trim()));
                Timber.d(""+que.get(position).replaceAll("@@", "").trim());
            } else {
                edt1.setVisibility(View.GONE);
                edt2.setVisibility(View.GONE);
                txt.setText(Html.fromHtml(que.get(position).trim()));
            }


            // Both keys must be present; a missing key throws to the catch and leaves the enabled
            // state unchanged.
            edt1.setText(obj.getString("start"));
            edt2.setText(obj.getString("end"));

            if (from.equals("checking")) {
                edt1.setEnabled(false);
                edt2.setEnabled(false);
            } else {
                edt1.setEnabled(true);
                edt2.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // In multi-image mode the row count is splitCount itself; otherwise there is one row per
        // question.
        if(multiImage == 1){
            return splitCount;
        }else {
            return que.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position and per-row layout changes stay with that row.
        return position;
    }

    /**
     * Looks up every view of the row layout once; each mode shows only a subset of them.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {
        EditText blank_, blank_chat_left, blank_chat_right, blankUp, blank_st,blank_st1,blank_st2,blank_st3;
        TextView no, num, no_chat_left, no_chat_right, num_chat_left, num_chat_right, noUp, numUp, no_st , no_st1,numTxt,numTxt1;
        LinearLayout chatLay, left_chat, right_chat,end, endlayUp, endLayDown, both, start_end_lay, start_lin,multiImageLay;
        RelativeLayout start;
        RecyclerView writingRecycler;

        ImageView writingImage;


        public Item_view_holder(View itemView) {
            super(itemView);
            blank_ = itemView.findViewById(R.id.blank_);
            no = itemView.findViewById(R.id.no);
            num = itemView.findViewById(R.id.num);

            blank_chat_left = itemView.findViewById(R.id.blank_chat_left);
            blank_chat_right = itemView.findViewById(R.id.blank_chat_right);
            no_chat_left = itemView.findViewById(R.id.no_chat_left);
            no_chat_right = itemView.findViewById(R.id.no_chat_right);
            num_chat_left = itemView.findViewById(R.id.num_chat_left);
            num_chat_right = itemView.findViewById(R.id.num_chat_right);
            chatLay = itemView.findViewById(R.id.chatLay);
            left_chat = itemView.findViewById(R.id.left_chat);
            right_chat = itemView.findViewById(R.id.right_chat);

            blankUp = itemView.findViewById(R.id.blankUp);
            noUp = itemView.findViewById(R.id.noUp);
            numUp = itemView.findViewById(R.id.numUp);

            blank_st = itemView.findViewById(R.id.blank_st);
            no_st = itemView.findViewById(R.id.no_st);

            end = itemView.findViewById(R.id.end_lay);
            endlayUp = itemView.findViewById(R.id.endlayUp);
            endLayDown = itemView.findViewById(R.id.endLayDown);
            start = itemView.findViewById(R.id.start_lay);
            both = itemView.findViewById(R.id.start_end_both_lay);
            start_end_lay = itemView.findViewById(R.id.start_end_lay);
            start_lin = itemView.findViewById(R.id.start_lin);

            multiImageLay = itemView.findViewById(R.id.multiImageLay);
            writingRecycler = itemView.findViewById(R.id.writingRecycler);
            writingImage = itemView.findViewById(R.id.writingImage);

            blank_st1 = itemView.findViewById(R.id.blank_st1);
            blank_st2 = itemView.findViewById(R.id.blank_st2);
            blank_st3 = itemView.findViewById(R.id.blank_st3);
            no_st1 = itemView.findViewById(R.id.no_st1);
            numTxt = itemView.findViewById(R.id.numTxt);
            numTxt1 = itemView.findViewById(R.id.numTxt1);
        }
    }
}
