/*
 * Shows a question-and-answer conversation as alternating chat bubbles whose "@@" blanks the user
 * fills in. Each row's "que" is split at "@@", and "ans" keeps one string per blank. setAnswer
 * merges the pieces into HTML and, outside "checking" mode, addClickablePart makes each blank or
 * answer tappable. A tap records the row and blank in current_pos and current_blank_pos, loads
 * that answer into the row's edit field and rebinds every row. Typing then stores the answer in
 * that slot, redraws the bubble and passes the whole array to the GetJSONArray listener.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.helper.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class conversionChatAdapter extends RecyclerView.Adapter<conversionChatAdapter.Myviewholder> {
    Context context;
    JSONArray jsonArray;
    GetJSONArray getJSONArray;
    int pos;
    String from;
    /**
     * The selected row and the index of the selected blank within its ans array. Both are -1 until
     * a blank is tapped.
     */
    Integer current_pos = -1, current_blank_pos = -1;
    /**
     * Set by a blank tap and cleared by the delayed step in onBindViewHolder, so that step runs
     * once per tap.
     */
    private boolean isScroll = false;

    public conversionChatAdapter(Context context, JSONArray jsonArray, int pos, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.getJSONArray = getJSONArray;
        this.pos = pos;
        this.from = from;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Myviewholder(LayoutInflater.from(context).inflate(R.layout.conversation_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, int position) {
        // current_pos is unboxed for the comparison, so the null check comes first. The edit field
        // appears only in testing mode on the selected row.
        if (current_pos != null && current_pos == position && from.contains("testing")) {
            myviewholder.edtBlank.setVisibility(View.VISIBLE);
            myviewholder.edtBlank.requestFocus();
            // After 100 ms, if a tap is pending, the selected row is rebound once more and the
            // field refocused. Clearing isScroll keeps the next bind from repeating this.
            new Handler().postDelayed(() -> {
                if (isScroll) {
                    try {
                        notifyItemChanged(current_pos);
                        myviewholder.edtBlank.requestFocus();
                        isScroll = false;
                    } catch (Exception e) {
                        isScroll = false;
                    }
                }
            }, 100);
        } else {
            myviewholder.edtBlank.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) myviewholder.leftCard.getLayoutParams();
        // Even positions are left-aligned sender bubbles with a gap on the end side. Odd positions
        // are right-aligned receiver bubbles with a gap on the start side.
        if (position % 2 == 0) {
            myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(R.color.sender));
            myviewholder.txtOne.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            lp.gravity = GravityCompat.START;
            lp.setMarginEnd(Utils.getDpfromPixel(context, 150));
        } else {
            myviewholder.leftCard.setCardBackgroundColor(context.getResources().getColor(R.color.receiver));
            myviewholder.txtOne.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            lp.gravity = GravityCompat.END;
            lp.setMarginStart(Utils.getDpfromPixel(context, 150));
        }
        // The layout params were changed in place, so requestLayout is needed to apply the new
        // gravity and margin.
        myviewholder.leftCard.requestLayout();
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            // LinkMovementMethod lets the TextView pass taps on to the ClickableSpans that
            // addClickablePart adds.
            myviewholder.txtOne.setMovementMethod(LinkMovementMethod.getInstance());

            // In testing mode, blanks become tappable; otherwise they show as plain underscores.
            // setAnswer below replaces this text when ans already has entries.
            if (jsonObject.getString("que").contains("@@")) {
                if (from.contains("testing"))
                    addClickablePart(jsonObject.getString("que").replaceAll("@@", " _______ "), myviewholder.txtOne, position, myviewholder.edtBlank);
                else
                    myviewholder.txtOne.setText(Html.fromHtml(jsonObject.getString("que").replaceAll("@@", "_______")));
            } else {
                myviewholder.txtOne.setText(Html.fromHtml(jsonObject.getString("que")));
            }

            // The watcher is kept in the field's tag so a rebind removes the old one before adding
            // a new one. Otherwise every bind would add another watcher.
            if (myviewholder.edtBlank.getTag() instanceof TextWatcher)
                myviewholder.edtBlank.removeTextChangedListener((TextWatcher) myviewholder.edtBlank.getTag());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // The answer is stored wrapped as " _text_ " so addClickablePart can find
                        // it inside the question, and blank input stores "". For example, typing "
                        // go " stores " _go_ ".
                        jsonArray.getJSONObject(position).getJSONArray("ans").put(current_blank_pos,
                                charSequence.toString().trim().isEmpty() ? "" : " _" + charSequence.toString().trim() + "_ ");
                        // The bubble is rebuilt on each keystroke so the typed answer appears in
                        // place of its blank.
                        setAnswer(myviewholder.txtOne, jsonObject.getString("que"),
                                jsonArray.getJSONObject(position).getJSONArray("ans"),
                                myviewholder.edtBlank, position, from);
                        getJSONArray.getJsonArray(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            myviewholder.edtBlank.addTextChangedListener(watcher);
            myviewholder.edtBlank.setTag(watcher);

            // With no answers yet, ans is seeded with one empty string per blank. For example, "I
            // @@ to @@ school" splits into three pieces, so ans becomes ["", ""].
            if (jsonObject.getJSONArray("ans").length() != 0) {
                setAnswer(myviewholder.txtOne, jsonObject.getString("que"), jsonObject.getJSONArray("ans"), myviewholder.edtBlank,
                        position, from);
            } else {
                if (jsonObject.getString("que").contains("@@")) {
                    String[] s1 = jsonObject.getString("que").split("@@");
                    for (int i = 0; i < s1.length - 1; i++) {
                        try {
                            jsonArray.getJSONObject(position).getJSONArray("ans").put(i, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes each blank or wrapped answer in str tappable. ssb is the displayed text, in which the
     * " _" and "_ " markers become non-breaking spaces. q is a plain-text copy that keeps the
     * markers. Each " _" to "_ " range found in q gets a ClickableSpan at the same offsets in ssb.
     * stringArrayList records the ranges in order as "start,end,position", so a range's list index
     * is its blank index.
     */
    private void addClickablePart(String str, TextView textView, final int position, EditText edtBlank) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(str.replaceAll("_ ", "&nbsp;&nbsp;").replaceAll(" _", "&nbsp;&nbsp;")));
        String q = Html.fromHtml(str.replaceAll("_______", "&nbsp; _____ &nbsp;")).toString();

        ArrayList<String> stringArrayList = new ArrayList<>();
        int ind = q.indexOf(" _");
        while (ind != -1) {
            // endInd points just past the closing underscore, and the next search starts there.
            int endInd = q.indexOf("_ ", ind) + 1;
            final int finalInd = ind;
            final int finalEndInd = endInd;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The tapped span is found by its "start,end" text. Its list index becomes
                    // current_blank_pos, and the row stored with it becomes current_pos.
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        if (stringArrayList.get(i).contains(finalInd + "," + finalEndInd)) {
                            String[] s1 = stringArrayList.get(i).split(",");
                            current_pos = Integer.parseInt(s1[s1.length - 1]);
                            current_blank_pos = i;
                            try {
                                // The stored answer is shown without its underscore markers.
                                // Setting the text runs the row's watcher, which stores it back in
                                // wrapped form.
                                if (!jsonArray.getJSONObject(position).getJSONArray("ans").getString(current_blank_pos).isEmpty()) {
                                    edtBlank.setText(jsonArray.getJSONObject(position).getJSONArray("ans").getString(current_blank_pos).replaceAll("_", "").trim());
                                } else {
                                    edtBlank.setText("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rebinding every row moves the edit field and highlight to the new
                            // selection. isScroll then lets the delayed step in onBindViewHolder
                            // refocus it.
                            notifyDataSetChanged();
                            isScroll = true;
                            return;
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super is not called, so the span adds neither the default link colour nor an
                    // underline, and the text keeps its HTML colours.
                    ds.setUnderlineText(false);
                }

            }, ind, endInd, 0);
            stringArrayList.add(ind + "," + endInd + "," + position);
            ind = q.indexOf(" _", endInd);
        }

        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Rebuilds a question with its answers. Each piece after the first follows blank i-1 and gets
     * ans[i-1], or underscores when that answer is empty. The selected blank of the selected row
     * is bold blue. In checking mode the others are bold orange with the markers removed;
     * otherwise they are plain orange with the markers kept for addClickablePart. For example, the
     * answer "go" is shown as " _go_ " inside an orange font tag.
     */
    private void setAnswer(TextView textView, String s, JSONArray ans, EditText edtBlank, int position, String from) {
        String[] s1 = s.split("@@");
        String str = "";
        String strNormal = "";
        for (int i = 0; i < s1.length; i++) {
            if (i == 0) {
                strNormal = s1[i];
                str = s1[i];
            } else {
                try {
                    int index = i - 1;
                    if (ans.getString(index).trim().equals("")) {
                        strNormal = strNormal + " _______ " + s1[i];
                        if (index == current_blank_pos && current_pos == position)
                            str = str + "<b><font color='#264B82'> _______ </font></b>" + s1[i];
                        else if (from.equals("checking"))
                            str = str + "<b><font color='#E65100'> _______ </font></b>" + s1[i];
                        else
                            str = str + "<font color='#E65100'> _______ </font>" + s1[i];
                    } else {
                        strNormal = strNormal + " " + ans.getString(index) + " " + s1[i];
                        String s3 = ans.getString(index);
                        if (!from.equals("checking")) {
                            // Answers typed through the watcher already carry the " _" marker. Any
                            // others are wrapped here.
                            if (!s3.contains(" _")) {
                                s3 = " _" + s3.trim() + "_ ";
                            }
                        } else {
                            if (s3.contains("_")) {
                                s3 = s3.replaceAll("_", "").trim();
                            }
                        }
                        if (index == current_blank_pos && current_pos == position) {
                            str = str + "<b><font color='#264B82'> " + s3 + " </font></b>" + s1[i];
                        } else if (from.equals("checking"))
                            str = str + "<b><font color='#E65100'>" + s3 + "</font></b>" + s1[i];
                        else
                            str = str + "<font color='#E65100'> " + s3 + " </font>" + s1[i];
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Checking mode renders plain HTML with no tappable blanks.
        if (!from.equals("checking")) {
            addClickablePart(str, textView, position, edtBlank);
        } else {
            textView.setText(Html.fromHtml(str));
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each holder, with its margins and stored
        // watcher, bound to a single row.
        return position;
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView txtOne;
        CardView leftCard;
        EditText edtBlank;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            txtOne = itemView.findViewById(R.id.txtOne);
            leftCard = itemView.findViewById(R.id.leftCard);
            edtBlank = itemView.findViewById(R.id.edtBlank);
        }
    }
}
