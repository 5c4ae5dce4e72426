/*
 * Binds a JSON array of question objects to RecyclerView rows in which the user marks a statement
 * true or false, may type a reason, may pick one of up to six option checkboxes and can play back
 * a recorded clip. onBindViewHolder reads the row's JSONObject and draws its state through setData
 * and checkCorrectAns. It then wires listeners that write answers back into that same object, put
 * it back into answerArray at its position and hand the whole array to the GetJSONArray callback.
 * The passed-in PlaySong is only consulted to block overlapping playback, while the adapter's own
 * player plays row clips and is stopped by a local "clear_data" broadcast. That broadcast's
 * receiver is registered on the first bind and released when the adapter is detached from its
 * RecyclerView.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.Interface_list.StartMediaListener;
import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.utils.PlaySong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class True_False_Adapter extends RecyclerView.Adapter<True_False_Adapter.Item_view_holder> {
    Context context;
    public JSONArray answerArray;
    GetJSONArray getJSONArray;
    /**
     * type drives the reason box: 0 hides it, 2 always shows it, and 1 shows it only while the
     * answer is false. lorr picks the row layout, textType 2 selects the symbol buttons instead of
     * text buttons, and optionsMode 1 shows the option checkboxes.
     */
    int type, lorr, textType, optionsMode;
    /**
     * The first two entries are the captions of the true and false text buttons, so the array must
     * hold at least two items or the bind throws ArrayIndexOutOfBoundsException.
     */
    String[] labels;
    /**
     * A value of "checking" locks every answer input. It must not be null, because the bind calls
     * equals on it.
     */
    String from;
    /**
     * sharedPlayer is only read for its isPlay flag, to refuse a new clip while it is busy; player
     * belongs to this adapter and does all row playback.
     */
    PlaySong sharedPlayer, player;
    /**
     * Holds the option texts for each row, looked up by the row's adapter position.
     */
    ArrayList<JSONArray> tempJSONArrayList;
    /**
     * Stays null until the first bind registers it, and is reset to null on detach.
     */
    BroadcastReceiver clearReceiver;

    public True_False_Adapter(Context context, JSONArray answerArray, int type, int lorr, int textType, String[] labels, int optionsMode, ArrayList<JSONArray> tempJSONArrayList, String from, PlaySong playSong, GetJSONArray getJSONArray) {
        this.context = context;
        this.answerArray = answerArray;
        this.getJSONArray = getJSONArray;
        this.type = type;
        this.lorr = lorr;
        this.textType = textType;
        this.labels = labels;
        this.from = from;
        this.optionsMode = optionsMode;
        this.tempJSONArrayList = tempJSONArrayList;
        this.sharedPlayer = playSong;
        // Each adapter gets its own player, so clearData and the row controls act only on clips
        // started from this list.
        player = new PlaySong(context);
    }


    /**
     * Builds a two-entry ColorStateList and tints the box with it; the first entry matches any
     * unchecked state and the second any checked state. For example, checkCorrectAns passes orange
     * for both, so the box stays orange whether checked or not.
     */
    public static void setCheckBoxColor(AppCompatCheckBox checkBox, int uncheckedColor, int checkedColor) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        uncheckedColor,
                        checkedColor
                }
        );
        checkBox.setSupportButtonTintList(colorStateList);
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // lorr 0 inflates the left-aligned item layout and any other value inflates the
        // right-aligned one; both layouts must contain every id the holder looks up.
        View v = null;
        if (lorr == 0)
            v = LayoutInflater.from(context).inflate(R.layout.true_false_item, viewGroup, false);
        else v = LayoutInflater.from(context).inflate(R.layout.true_false_item_right_lay, viewGroup, false);
        return new Item_view_holder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(Item_view_holder holder, int position) {
        try {
            // The listeners below capture this same object, so their edits mutate the instance
            // already stored in answerArray before it is put back.
            JSONObject obj = answerArray.getJSONObject(position);
            holder.trueTxt.setText(labels[0]);
            holder.falseTxt.setText(labels[1]);
            // For any type other than 0, a previously typed reason is restored; type 2 shows the
            // box at once, while type 1 leaves the decision to setData, which depends on the
            // current answer.
            if (type == 0)
                holder.edtRel.setVisibility(View.GONE);
            else {
                if (obj.has("text_ans"))
                    holder.edtBlank.setText(obj.getString("text_ans"));
                if (type == 2)
                    holder.edtRel.setVisibility(View.VISIBLE);
            }
            // textType 2 uses the tick and cross symbol buttons; every other value uses the text
            // buttons.
            if (textType == 2)
                setData(holder, obj, 1);
            else setData(holder, obj, 0);
            // In "checking" mode all answer controls are disabled, but the audio controls stay
            // usable.
            if (from.equals("checking")) {
                holder.trueRel.setEnabled(false);
                holder.falseRel.setEnabled(false);
                holder.trueImgRel.setEnabled(false);
                holder.falseImgRel.setEnabled(false);
                holder.edtBlank.setEnabled(false);
                holder.btn1.setEnabled(false);
                holder.btn2.setEnabled(false);
                holder.btn3.setEnabled(false);
                holder.btn4.setEnabled(false);
                holder.btn5.setEnabled(false);
                holder.btn6.setEnabled(false);
            } else {
                // Enabled state is set in both branches, so a reused holder always reflects the
                // current from value.
                holder.trueRel.setEnabled(true);
                holder.falseRel.setEnabled(true);
                holder.trueImgRel.setEnabled(true);
                holder.falseImgRel.setEnabled(true);
                holder.edtBlank.setEnabled(true);
                holder.btn1.setEnabled(true);
                holder.btn2.setEnabled(true);
                holder.btn3.setEnabled(true);
                holder.btn4.setEnabled(true);
                holder.btn5.setEnabled(true);
                holder.btn6.setEnabled(true);
            }
            //options
            if (optionsMode == 1) {
                holder.optionsLay.setVisibility(View.VISIBLE);
                // All six boxes are hidden first and then exactly as many are shown as this row's
                // option array has entries. For example, ["cat","dog","bird"] shows btn1 to btn3
                // with those texts, while a length of 0 or more than six, or no entry for this
                // position, leaves every box hidden.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setVisibility(View.GONE);
                holder.btn4.setVisibility(View.GONE);
                holder.btn5.setVisibility(View.GONE);
                holder.btn6.setVisibility(View.GONE);
                if (tempJSONArrayList.size() > position) {
                    switch (tempJSONArrayList.get(position).length()) {
                        case 1:
                            holder.btn1.setVisibility(View.VISIBLE);
                            try {
                                // A failing getString is only logged, so the bind continues; any
                                // remaining texts in the same case are skipped.
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            holder.btn1.setVisibility(View.VISIBLE);
                            holder.btn2.setVisibility(View.VISIBLE);
                            try {
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                                holder.btn2.setText(tempJSONArrayList.get(position).getString(1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            holder.btn1.setVisibility(View.VISIBLE);
                            holder.btn2.setVisibility(View.VISIBLE);
                            holder.btn3.setVisibility(View.VISIBLE);
                            try {
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                                holder.btn2.setText(tempJSONArrayList.get(position).getString(1));
                                holder.btn3.setText(tempJSONArrayList.get(position).getString(2));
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
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                                holder.btn2.setText(tempJSONArrayList.get(position).getString(1));
                                holder.btn3.setText(tempJSONArrayList.get(position).getString(2));
                                holder.btn4.setText(tempJSONArrayList.get(position).getString(3));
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
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                                holder.btn2.setText(tempJSONArrayList.get(position).getString(1));
                                holder.btn3.setText(tempJSONArrayList.get(position).getString(2));
                                holder.btn4.setText(tempJSONArrayList.get(position).getString(3));
                                holder.btn5.setText(tempJSONArrayList.get(position).getString(4));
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
                                holder.btn1.setText(tempJSONArrayList.get(position).getString(0));
                                holder.btn2.setText(tempJSONArrayList.get(position).getString(1));
                                holder.btn3.setText(tempJSONArrayList.get(position).getString(2));
                                holder.btn4.setText(tempJSONArrayList.get(position).getString(3));
                                holder.btn5.setText(tempJSONArrayList.get(position).getString(4));
                                holder.btn6.setText(tempJSONArrayList.get(position).getString(5));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                // Re-checks the stored ans_pos before this pass attaches its listeners. In options
                // mode ans_pos must exist, otherwise the JSONException jumps to the outer catch
                // and the audio state and all listeners below are left unset for this bind.
                checkCorrectAns(obj.getInt("ans_pos"), holder, context.getResources().getColor(R.color.orange));
            } else
                holder.optionsLay.setVisibility(View.GONE);
            //recorded audio
            if (obj.has("path")) {
                holder.speakingLay.setVisibility(View.VISIBLE);
                holder.recordA_Seekbar.setProgress(0);
                // There are three states: played gives a dimmed, disabled play button; not played
                // and not recorded gives an enabled mic; recorded but not played gives an enabled
                // play button.
                if (!obj.getBoolean("played")) {
                    if (!obj.getBoolean("recorded")) {
                        holder.recordA_btn.setVisibility(View.VISIBLE);
                        holder.recordA_btn.setAlpha(1f);
                        holder.recordA_btn.setImageResource(R.drawable.mic);
                        holder.recordA_btn.setEnabled(true);
                        holder.recordA_Gif.setVisibility(View.GONE);
                    } else {
                        holder.recordA_Gif.setVisibility(View.GONE);
                        holder.recordA_btn.setVisibility(View.VISIBLE);
                        holder.recordA_btn.setEnabled(true);
                        holder.recordA_btn.setImageResource(R.drawable.play);
                    }
                } else {
                    holder.recordA_btn.setImageResource(R.drawable.play);
                    holder.recordA_btn.setAlpha(0.4f);
                    holder.recordA_btn.setEnabled(false);
                    holder.recordA_Gif.setVisibility(View.GONE);
                    holder.recordA_btn.setVisibility(View.VISIBLE);
                }
            } else holder.speakingLay.setVisibility(View.GONE);
            //listeners
            holder.recordA_btn.setOnClickListener(view -> {
                try {
                    if (!obj.getString("path").trim().isEmpty()) {
                        if (!sharedPlayer.isPlay) {
                            // The player is paused on this very row, so playback resumes and the
                            // pause button replaces the play button.
                            if (player.isPlay && player.isPause && player.pos == position) {
                                holder.pause.setVisibility(View.VISIBLE);
                                holder.recordA_btn.setVisibility(View.GONE);
                                holder.recordA_btn.setEnabled(false);
                                player.resumeSong();
                            } else {
                                Utils.setFocus(context, holder.recordA_btn);
                                // If the own player is already busy, this tap only stops it and
                                // returns; a further tap is needed to start this row's clip.
                                if (player.isPlay) {
                                    player.clearMediaPlayer();
                                    return;
                                }
                                // The button shows the loading animation and stays disabled until
                                // the start listener reveals the gif and pause button.
                                holder.recordA_btn.setImageResource(R.drawable.loading_gif);
                                holder.recordA_btn.setEnabled(false);
                                holder.recordA_Gif.setImageResource(R.drawable.pause_button);
                                holder.recordA_Gif.setEnabled(true);
                                // The position is passed so the resume check above can recognise
                                // this row later. The completion lambda restores the play button
                                // and hides the gif and pause controls.
                                player.playSong(position, holder.timeTxt, holder.recordA_btn, obj.getString("path"), holder.recordA_Seekbar, false, false, mp -> {
                                    holder.recordA_btn.setImageResource(R.drawable.play);
                                    holder.recordA_Gif.setVisibility(View.GONE);
                                    holder.recordA_btn.setVisibility(View.VISIBLE);
                                    holder.recordA_btn.setEnabled(true);
                                    holder.recordA_Gif.setEnabled(false);
                                    holder.pause.setVisibility(View.GONE);
                                }, 100, new StartMediaListener() {
                                    @Override
                                    public void startListener() {
                                        holder.recordA_Gif.setVisibility(View.VISIBLE);
                                        holder.pause.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else
                            Toast.makeText(context, "Please stop the currently playing audio...", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // Tapping the playing animation stops playback outright.
            holder.recordA_Gif.setOnClickListener(v -> {
                if (player.isPlay)
                    player.clearMediaPlayer();
            });
            // While a clip plays unpaused, this pauses it and swaps in the play button, whose next
            // tap resumes through the check above; in any other state it clears the player.
            holder.pause.setOnClickListener(v -> {
                if (player.isPlay && !player.isPause) {
                    holder.pause.setVisibility(View.GONE);
                    holder.recordA_btn.setVisibility(View.VISIBLE);
                    holder.recordA_btn.setImageResource(R.drawable.play);
                    holder.recordA_btn.setEnabled(true);
                    player.pauseSong();
                } else {
                    player.clearMediaPlayer();
                }
            });
            // Stores 1 as the answer, writes the object back, and reports the array.
            // notifyItemChanged with a payload still reaches the single onBindViewHolder overload
            // here, so setData redraws the highlight.
            holder.trueRel.setOnClickListener(view -> {
                try {
                    // The context must be an Activity, or this cast throws ClassCastException.
                    Utils.hideKeyboard((Activity) context);
                    obj.put("true_false", 1);
                    answerArray.put(position, obj);
                    notifyItemChanged(position, obj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // Stores 0; with type 1 the resulting rebind also reveals the reason box.
            holder.falseRel.setOnClickListener(view -> {
                try {
                    Utils.hideKeyboard((Activity) context);
                    obj.put("true_false", 0);
                    answerArray.put(position, obj);
                    notifyItemChanged(position, obj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // The symbol buttons store the same 1 and 0 values as the text buttons, so either
            // variant fills the same "true_false" key.
            holder.trueImgRel.setOnClickListener(view -> {
                try {
                    Utils.hideKeyboard((Activity) context);
                    obj.put("true_false", 1);
                    answerArray.put(position, obj);
                    notifyItemChanged(position, obj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            holder.falseImgRel.setOnClickListener(view -> {
                try {
                    Utils.hideKeyboard((Activity) context);
                    obj.put("true_false", 0);
                    answerArray.put(position, obj);
                    notifyItemChanged(position, obj);
                    getJSONArray.getJsonArray(answerArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // On every keystroke the full text is copied into "text_ans" and the array is
            // reported, without a rebind, so the caret and keyboard stay in place. The restore
            // above runs before this watcher is added in the same pass.
            holder.edtBlank.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        obj.put("text_ans", s.toString());
                        answerArray.put(position, obj);
                        getJSONArray.getJsonArray(answerArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The index 0 to 5 tells onCheckChange which box fired and becomes the stored ans_pos.
            holder.btn1.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 0, holder, b, obj));
            holder.btn2.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 1, holder, b, obj));
            holder.btn3.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 2, holder, b, obj));
            holder.btn4.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 3, holder, b, obj));
            holder.btn5.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 4, holder, b, obj));
            holder.btn6.setOnCheckedChangeListener((compoundButton, b) -> onCheckChange(position, compoundButton, 5, holder, b, obj));
            //registers
            if (clearReceiver == null) {
                clearReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        clearData();
                    }
                };
                // The action string must match the one the sender broadcasts on the local manager.
                LocalBroadcastManager.getInstance(context).registerReceiver(clearReceiver, new IntentFilter("clear_data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks and tints the box at ans_pos, with lCol as the checked colour; values outside 0 to 5
     * check nothing.
     */
    private void checkCorrectAns(int ans_pos, Item_view_holder holder, int lCol) {
        switch (ans_pos) {
            case 0:
                setCheckBoxColor(holder.btn1, context.getResources().getColor(R.color.orange), lCol);
                holder.btn1.setChecked(true);
                break;
            case 1:
                setCheckBoxColor(holder.btn2, context.getResources().getColor(R.color.orange), lCol);
                holder.btn2.setChecked(true);
                break;
            case 2:
                setCheckBoxColor(holder.btn3, context.getResources().getColor(R.color.orange), lCol);
                holder.btn3.setChecked(true);
                break;
            case 3:
                setCheckBoxColor(holder.btn4, context.getResources().getColor(R.color.orange), lCol);
                holder.btn4.setChecked(true);
                break;
            case 4:
                setCheckBoxColor(holder.btn5, context.getResources().getColor(R.color.orange), lCol);
                holder.btn5.setChecked(true);
                break;
            case 5:
                setCheckBoxColor(holder.btn6, context.getResources().getColor(R.color.orange), lCol);
                holder.btn6.setChecked(true);
                break;
        }
    }

    /**
     * When a box becomes checked, the other five are unchecked, so the boxes act as a
     * single-choice group. Trace with btn2 checked and btn1 tapped: btn2.setChecked(false) fires a
     * nested call with i 1 that writes ans_pos 1; the outer call then writes ans_pos 0 last, so
     * btn1 is what is stored.
     */
    private void onCheckChange(int position, CompoundButton compoundButton, int i, Item_view_holder holder, boolean b, JSONObject obj) {
        try {
            if (b) {
                if (i != 0) holder.btn1.setChecked(false);
                if (i != 1) holder.btn2.setChecked(false);
                if (i != 2) holder.btn3.setChecked(false);
                if (i != 3) holder.btn4.setChecked(false);
                if (i != 4) holder.btn5.setChecked(false);
                if (i != 5) holder.btn6.setChecked(false);
                switch (i) {
                    case 0:
                        // The tapped box is already checked, so setting it again changes no state
                        // and fires no listener.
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
            // The index and the box caption are stored together; the chained put returns the same
            // object.
            obj.put("ans_pos", i).put("ans", compoundButton.getText().toString());
            answerArray.put(position, obj);
            getJSONArray.getJsonArray(answerArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * i 0 draws the text buttons and i 1 the symbol buttons. A question containing "@@" is a
     * true/false item: every "@@" is removed and the trimmed rest is rendered as HTML. Without the
     * marker only the text is set and "true_false" is never read.
     */
    private void setData(Item_view_holder holder, JSONObject obj, int i) {
        switch (i) {
            case 0: //without symbol
                try {
                    if (obj.getString("question").contains("@@")) {
                        holder.true_false.setVisibility(View.VISIBLE);
                        holder.txt.setText(Html.fromHtml(obj.getString("question").replace("@@", "").trim()));
                        // -1 highlights neither button, 0 fills the false button and 1 fills the
                        // true button; any other value leaves the backgrounds as they were.
                        if (obj.getInt("true_false") == -1) {
                            holder.trueRel.setBackgroundResource(R.drawable.blue_dash_border);
                            holder.falseRel.setBackgroundResource(R.drawable.blue_dash_border);
                            holder.trueTxt.setTextColor(context.getResources().getColor(R.color.blue));
                            holder.falseTxt.setTextColor(context.getResources().getColor(R.color.blue));
                            if (type != 2)
                                holder.edtRel.setVisibility(View.GONE);
                        } else if (obj.getInt("true_false") == 0) {
                            // With type 1 the reason box follows the answer. For example, tapping
                            // false shows it and tapping true hides it again, while type 2 is
                            // never hidden here.
                            if (type == 1)
                                holder.edtRel.setVisibility(View.VISIBLE);
                            holder.trueRel.setBackgroundResource(R.drawable.blue_dash_border);
                            holder.falseRel.setBackgroundResource(R.drawable.blue_back_dash_border);
                            holder.trueTxt.setTextColor(context.getResources().getColor(R.color.blue));
                            holder.falseTxt.setTextColor(context.getResources().getColor(R.color.white));
                        } else if (obj.getInt("true_false") == 1) {
                            holder.trueRel.setBackgroundResource(R.drawable.blue_back_dash_border);
                            holder.falseRel.setBackgroundResource(R.drawable.blue_dash_border);
                            holder.trueTxt.setTextColor(context.getResources().getColor(R.color.white));
                            holder.falseTxt.setTextColor(context.getResources().getColor(R.color.blue));
                            if (type != 2)
                                holder.edtRel.setVisibility(View.GONE);
                        }
                    } else
                        holder.txt.setText(Html.fromHtml(obj.getString("question").trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1: //with symbol
                try {
                    if (obj.getString("question").contains("@@")) {
                        holder.true_false_symbol.setVisibility(View.VISIBLE);
                        holder.txt.setText(Html.fromHtml(obj.getString("question").replace("@@", "").trim()));
                        if (obj.getInt("true_false") == -1) {
                            // The symbol variant marks the choice with a coloured background and a
                            // white icon, and clears both backgrounds when unanswered.
                            holder.trueImgRel.setBackground(null);
                            holder.falseImgRel.setBackground(null);
                            holder.trueImg.setImageResource(R.drawable.tick);
                            holder.falseImg.setImageResource(R.drawable.cancel);
                            if (type != 2)
                                holder.edtRel.setVisibility(View.GONE);
                        } else if (obj.getInt("true_false") == 0) {
                            if (type == 1)
                                holder.edtRel.setVisibility(View.VISIBLE);
                            holder.trueImgRel.setBackground(null);
                            holder.falseImgRel.setBackgroundResource(R.drawable.false_red_back);
                            holder.trueImg.setImageResource(R.drawable.tick);
                            holder.falseImg.setImageResource(R.drawable.cancel_white);
                        } else if (obj.getInt("true_false") == 1) {
                            holder.falseImgRel.setBackground(null);
                            holder.trueImgRel.setBackgroundResource(R.drawable.true_green_back);
                            holder.falseImg.setImageResource(R.drawable.cancel);
                            holder.trueImg.setImageResource(R.drawable.tick_white);
                            if (type != 2)
                                holder.edtRel.setVisibility(View.GONE);
                        }
                    } else
                        holder.txt.setText(Html.fromHtml(obj.getString("question").trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stops only the adapter's own player; sharedPlayer is never touched here.
     */
    public void clearData() {
        if (player.isPlay)
            player.clearMediaPlayer();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, and RecyclerView pools holders by type, so a holder is
        // only handed back for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // One row per object in answerArray.
        return answerArray.length();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering and nulling the receiver lets a later bind register a fresh one.
        if (clearReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clearReceiver);
            clearReceiver = null;
        }
    }

    /**
     * Caches each row's views once per holder. trueImgRel and falseImgRel come from the symbol
     * ids, and btn1 to btn6 come from radOne to radSix.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView txt;
        TextView trueTxt, falseTxt;
        ImageView trueImg, falseImg;
        RelativeLayout trueRel, falseRel, trueImgRel, falseImgRel;
        LinearLayout true_false, true_false_symbol;
        RelativeLayout edtRel;
        EditText edtBlank;
        LinearLayout optionsLay;
        AppCompatCheckBox btn1, btn2, btn3, btn4, btn5, btn6;
        LinearLayout speakingLay;
        SeekBar recordA_Seekbar;
        TextView timeTxt;
        /**
         * A GifImageView, so it can show the loading animation as well as the mic and play icons.
         */
        GifImageView recordA_btn;
        ImageView pause;
        GifImageView recordA_Gif;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            trueTxt = itemView.findViewById(R.id.trueTxt);
            falseTxt = itemView.findViewById(R.id.falseTxt);
            trueImg = itemView.findViewById(R.id.trueImg);
            falseImg = itemView.findViewById(R.id.falseImg);
            trueRel = itemView.findViewById(R.id.trueRel);
            falseRel = itemView.findViewById(R.id.falseRel);
            trueImgRel = itemView.findViewById(R.id.trueSymbRel);
            falseImgRel = itemView.findViewById(R.id.falseSymbRel);
            true_false = itemView.findViewById(R.id.true_false);
            true_false_symbol = itemView.findViewById(R.id.true_false_symbol);
            edtRel = itemView.findViewById(R.id.edtRel);
            edtBlank = itemView.findViewById(R.id.edtBlank);
            optionsLay = itemView.findViewById(R.id.optionsLay);
            btn1 = itemView.findViewById(R.id.radOne);
            btn2 = itemView.findViewById(R.id.radTwo);
            btn3 = itemView.findViewById(R.id.radThree);
            btn4 = itemView.findViewById(R.id.radFour);
            btn5 = itemView.findViewById(R.id.radFive);
            btn6 = itemView.findViewById(R.id.radSix);
            speakingLay = itemView.findViewById(R.id.speakingLay);
            recordA_Seekbar = itemView.findViewById(R.id.aSeekbar);
            timeTxt = itemView.findViewById(R.id.timeTxt);
            recordA_btn = itemView.findViewById(R.id.recordBtn);
            pause = itemView.findViewById(R.id.pauseBtn);
            recordA_Gif = itemView.findViewById(R.id.recordGif);
        }
    }
}
