/*
 * Binds one question per RecyclerView row, showing the question text, an optional image, an answer
 * box and a record/play control. Each row's answer lives in the JSONObject at the same index of
 * ansarray. The type string decides how setData lays out text and input, while upDown and
 * upDownWriting choose between the upper and lower widgets. Typing, recording and deleting all
 * write back into ansarray, and typing and recording also pass the whole array to the GetJSONArray
 * listener. One PlaySong created here and the shared RecordAudio serve every row, so starting one
 * first stops the other; a local "clear_data" broadcast, registered on the first bind, stops both.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.Interface_list.StartMediaListener;
import com.melsaro.R;
import com.melsaro.helper.Utils;
import com.melsaro.utils.PlaySong;
import com.melsaro.utils.RecordAudio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Speaking_multiple_adapter extends RecyclerView.Adapter<Speaking_multiple_adapter.Item_view_holder> {
    Context context;
    /**
     * Question strings by position; their count is the item count, so ansarray needs an object at
     * every index or getJSONObject throws and that row's bind stops in the catch.
     */
    ArrayList<String> questions;
    /**
     * Per-row answer state with the keys image, text_ans, path, recorded and played; a path that
     * is empty or "blank" means there is no audio to play.
     */
    JSONArray ansarray;
    String type;
    GetJSONArray getJSONArrayListener;
    /**
     * songPlayer plays this adapter's answers, while listeningPlayer comes from the caller and is
     * only checked so that an answer is not played over it.
     */
    PlaySong songPlayer, listeningPlayer;
    RecordAudio voiceRecorder;
    /**
     * When hdShow is 1, every bound row hides speakingLay; hideShowSpekingLay sets it.
     */
    int upDown, upDownWriting, hdShow=0;
    /**
     * Exactly "checking" (ignoring case) hides the delete button and disables editing; containing
     * "testing" lets the record button record instead of play.
     */
    String from;
    /**
     * Registered once on the first setData and released in onDetachedFromRecyclerView.
     */
    private BroadcastReceiver clearReceiver;

    public Speaking_multiple_adapter(Context context, ArrayList<String> qesArray, JSONArray ansArray, String type,
                                     int upDown, int upDownWriting, String from, PlaySong listeningPlayer, RecordAudio voiceRecorder, GetJSONArray getJSONArray) {
        this.context = context;
        this.questions = qesArray;
        this.ansarray = ansArray;
        this.type = type;
        this.getJSONArrayListener = getJSONArray;
        songPlayer = new PlaySong(context);
        this.voiceRecorder = voiceRecorder;
        this.upDown = upDown;
        this.upDownWriting = upDownWriting;
        this.from = from;
        this.listeningPlayer = listeningPlayer;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.writing_multiline_item, parent, false);
        return new Item_view_holder(view);
    }

    private String checkString(String data) {
        if (!data.isEmpty() && data.contains("@@")) {
            return data.replaceAll("@@", "");
        } else {
            return data;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull Speaking_multiple_adapter.Item_view_holder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Detach the watchers from the last bind first, because setData calls setText, and a
            // still-attached watcher would write that text back into ansarray and fire the
            // listener.
            holder.edtWriteUp.removeTextChangedListener(holder.upWatcher);
            holder.edtWriteDown.removeTextChangedListener(holder.downWatcher);
            JSONObject object = ansarray.getJSONObject(position);
            // The image is loaded only when the key exists and is not blank.
            if (object.has("image")) {
                String image = object.getString("image");
                if (!image.trim().isEmpty()) {
                    Picasso.get().load(image).into(holder.speaking_imageUp);
                }
            }
            // speakingLay is reset here, but setData can hide it again for a question that
            // contains "!#".
            if(hdShow == 1){
                holder.speakingLay.setVisibility(View.GONE);
            }else{
                holder.speakingLay.setVisibility(View.VISIBLE);
            }
            // Choose the question TextView: with upDownWriting 1, upDown 1 uses the lower text and
            // gives linDown a bottom margin of 30 through Utils.getDpfromPixel, and any other
            // upDown uses the upper text inside a horizontal, vertically centred linUp; otherwise
            // upDown 2 uses the lower text and any other value the upper one.
            TextView questionTxt = null;
            if (upDownWriting == 1) {
                if (upDown == 1) {
                    questionTxt = holder.questionTxtDown;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.linDown.getLayoutParams();
                    params.setMargins(0, 0, 0, Utils.getDpfromPixel(context, 30));
                    holder.linDown.setLayoutParams(params);
                    holder.linDown.requestLayout();
                } else {
                    questionTxt = holder.questionTxtUp;

                    holder.linUp.setOrientation(LinearLayout.HORIZONTAL);
                    holder.linUp.setGravity(Gravity.CENTER_VERTICAL);
                }
            } else {
                if (upDown == 2) {
                    questionTxt = holder.questionTxtDown;
                } else {
                    questionTxt = holder.questionTxtUp;
                }
            }
            // "reading" maps to setData key 0, "writing" to 1 and any other type to 2; upDown 0
            // uses the upper answer box, and any other value the lower one.
            if (type.equals("reading")) {
                if (upDown == 0) {
                    setData(0, questionTxt, holder.edtWriteUp, position, object,holder);
                } else {
                    setData(0, questionTxt, holder.edtWriteDown, position, object,holder);
                }
            } else if (type.equals("writing")) {
                if (upDown == 0) {
                    setData(1, questionTxt, holder.edtWriteUp, position, object,holder);
                } else {
                    setData(1, questionTxt, holder.edtWriteDown, position, object,holder);
                }
            } else {
                if (upDown == 0) {
                    setData(2, questionTxt, holder.edtWriteUp, position, object,holder);
                } else {
                    setData(2, questionTxt, holder.edtWriteDown, position, object,holder);
                }
            }
            // Numbering appears only when there are two or more questions, so position 0 shows
            // "1)".
            if (ansarray.length() > 1) {
                holder.numTxt.setText((position + 1) + ")");
            }
            holder.recordA_Seekbar.setProgress(0);
            // Restore the control from saved state: recorded but not played shows an enabled play
            // button; not recorded shows the mic; played shows a dimmed, disabled play button.
            // When played is false, recorded must exist, or the bind ends in the catch.
            if (object.has("played")) {
                if (!object.getBoolean("played")) {
                    if (object.getBoolean("recorded")) {
                        holder.recordA_Gif.setVisibility(View.GONE);
                        holder.recordA_btn.setVisibility(View.VISIBLE);
                        holder.recordA_btn.setEnabled(true);
                        holder.recordA_btn.setImageResource(R.drawable.play);
                        holder.pauseRecBtn.setEnabled(true);
                        holder.pauseRecBtn.setVisibility(View.GONE);
                        if (!from.equalsIgnoreCase("checking")) {
                            holder.deleteComment.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.recordA_btn.setVisibility(View.VISIBLE);
                        holder.recordA_btn.setAlpha(1.0f);
                        holder.recordA_btn.setImageResource(R.drawable.mic);
                        holder.recordA_btn.setEnabled(true);
                        holder.recordA_Gif.setVisibility(View.GONE);
                        holder.deleteComment.setVisibility(View.GONE);
                        holder.pauseRecBtn.setEnabled(true);
                        holder.pauseRecBtn.setVisibility(View.GONE);
                        holder.recordA_Seekbar.setEnabled(false);
                    }
                } else {
                    holder.recordA_btn.setImageResource(R.drawable.play);
                    holder.recordA_btn.setAlpha(0.4f);
                    holder.recordA_btn.setEnabled(false);
                    holder.recordA_Gif.setVisibility(View.GONE);
                    holder.recordA_btn.setVisibility(View.VISIBLE);
                    holder.pauseRecBtn.setEnabled(true);
                    holder.pauseRecBtn.setVisibility(View.GONE);
                    if (!from.equalsIgnoreCase("checking")) {
                        holder.deleteComment.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.recordA_btn.setOnClickListener(view -> {
                try {
                    // Recording happens only when nothing is recorded yet and from contains
                    // "testing"; every other tap is treated as playback of the saved path.
                    if (!object.getBoolean("recorded") && from.contains("testing")) {

                        // Any playing answer is stopped before the microphone starts.
                        if (songPlayer.isPlay) {
                            songPlayer.clearMediaPlayer();
                        }
                        if (voiceRecorder.isRecording) {
                            voiceRecorder.stopRecording();
                            // Poll until the recorder has stopped, then start a new recording
                            final Handler handler = new Handler();
                            // Checks every 100 ms whether isRecording has dropped before it starts
                            // the new recording.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!voiceRecorder.isRecording) {
                                        handler.removeCallbacks(this::run);
                                        startRec(holder, position, object);
                                    } else {
                                        handler.postDelayed(this::run, 100);
                                    }
                                }
                            }, 100);
                        } else {
                            startRec(holder, position, object);
                        }
                    } else {
                        // "blank" is the marker the delete action writes for a removed remote
                        // recording, so it is treated the same as no audio.
                        if (!object.getString("path").trim().isEmpty() && !object.getString("path").equalsIgnoreCase("blank")) {
                            if (!listeningPlayer.isPlay) {
                                // Resume only if this same row's playback is paused;
                                // songPlayer.pos holds the row that started it.
                                if (songPlayer.isPlay && songPlayer.isPause && songPlayer.pos == position) {
                                    holder.pause.setVisibility(View.VISIBLE);
                                    holder.recordA_btn.setVisibility(View.GONE);
                                    holder.recordA_btn.setEnabled(false);
                                    songPlayer.resumeSong();
                                } else {
                                    Utils.setFocus(context, holder.recordA_btn);
                                    // If another answer is playing, this tap only stops it, and a
                                    // second tap starts this row.
                                    if (songPlayer.isPlay) {
                                        songPlayer.clearMediaPlayer();
                                    } else {
                                        // The record button shows the loading image until the
                                        // start listener reveals the gif and pause controls.
                                        holder.recordA_btn.setImageResource(R.drawable.loading_gif);
                                        holder.recordA_btn.setEnabled(false);
                                        holder.recordA_Gif.setImageResource(R.drawable.pause_button);
                                        holder.recordA_Gif.setEnabled(true);
                                        if (voiceRecorder.isRecording) {
                                            voiceRecorder.stopRecording();
                                        }
                                        // When playback completes, the callback restores the play
                                        // button, sends the array to the listener again and
                                        // rebinds the row.
                                        songPlayer.playSong(position, holder.timeTxt, holder.recordA_btn, object.getString("path"),
                                                holder.recordA_Seekbar, false, false, done -> {
                                                    holder.recordA_btn.setImageResource(R.drawable.play);
                                                    if (!from.equalsIgnoreCase("checking")) {
                                                        holder.deleteComment.setVisibility(View.VISIBLE);
                                                    }
                                                    holder.recordA_Gif.setVisibility(View.GONE);
                                                    holder.recordA_btn.setVisibility(View.VISIBLE);
                                                    holder.recordA_btn.setEnabled(true);
                                                    holder.recordA_Gif.setEnabled(false);
                                                    holder.pause.setVisibility(View.GONE);
                                                    getJSONArrayListener.getJsonArray(ansarray);
                                                    notifyItemChanged(position);
                                                }, 100, new StartMediaListener() {
                                                    @Override
                                                    public void startListener() {
                                                        holder.recordA_Gif.setVisibility(View.VISIBLE);
                                                        holder.pause.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                    }
                                }
                            } else {
                                Toast.makeText(context, "Please stop the currently playing audio...", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // Tapping the animated image stops playback if it is active, otherwise recording, and
            // otherwise clears the player anyway.
            holder.recordA_Gif.setOnClickListener(view -> {
                if (songPlayer.isPlay) {
                    songPlayer.clearMediaPlayer();
                } else if (voiceRecorder.isRecording) {
                    voiceRecorder.stopRecording();
                } else {
                    songPlayer.clearMediaPlayer();
                }
            });

            // Pausing works only while playing and not already paused; in any other state the tap
            // clears the player.
            holder.pause.setOnClickListener(view -> {
                if (songPlayer.isPlay && !songPlayer.isPause) {
                    holder.pause.setVisibility(View.GONE);
                    holder.recordA_btn.setVisibility(View.VISIBLE);
                    holder.recordA_btn.setEnabled(true);
                    holder.recordA_btn.setImageResource(R.drawable.play);
                    songPlayer.pauseSong();
                } else {
                    songPlayer.clearMediaPlayer();
                }
            });

            // Both branches call pauseRecording; only the icon depends on isRecord(): true shows
            // play with no padding, false shows pause with 15 px padding.
            holder.pauseRecBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (voiceRecorder.isRecord()) {
                        voiceRecorder.pauseRecording();
                        holder.pauseRecBtn.setPadding(0, 0, 0, 0);
                        holder.pauseRecBtn.setImageResource(R.drawable.play);
                    } else {
                        voiceRecorder.pauseRecording();
                        holder.pauseRecBtn.setPadding(15, 15, 15, 15);
                        holder.pauseRecBtn.setImageResource(R.drawable.pause);
                    }
                }
            });

            // The watcher is stored in the holder so the next bind can remove it; every keystroke
            // stores the full text as text_ans in this row's object and pushes the whole array.
            holder.edtWriteUp.addTextChangedListener(holder.upWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        object.put("text_ans", s.toString());
                        ansarray.put(position, object);
                        getJSONArrayListener.getJsonArray(ansarray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // This watcher is the same as the upper one and writes the same text_ans key, so
            // whichever box setData uses for the row holds the answer.
            holder.edtWriteDown.addTextChangedListener(holder.downWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        object.put("text_ans", s.toString());
                        ansarray.put(position, object);
                        getJSONArrayListener.getJsonArray(ansarray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the row to the recording look: the recording gif is shown, the record button is
     * hidden and the pause-recording button appears. The callback receives the saved path,
     * restores the play button, sets path and recorded=true, pushes the array and rebinds the row
     * so onBindViewHolder shows the recorded state.
     */
    void startRec(Item_view_holder holder, int position, JSONObject object) {
        holder.recordA_Gif.setImageResource(R.drawable.voice_rec);
        holder.recordA_Gif.setVisibility(View.VISIBLE);
        holder.recordA_Gif.setEnabled(true);
        Utils.setFocus(context, holder.recordA_Gif);
        holder.recordA_btn.setEnabled(false);
        holder.recordA_btn.setVisibility(View.GONE);
        holder.pauseRecBtn.setVisibility(View.VISIBLE);
        holder.pauseRecBtn.setEnabled(true);
        voiceRecorder.recordAudio(holder.timeTxt, 300, path -> {
            holder.recordA_Gif.setVisibility(View.GONE);
            holder.recordA_Gif.setEnabled(false);
            holder.recordA_btn.setVisibility(View.VISIBLE);
            holder.recordA_btn.setEnabled(true);
            holder.recordA_btn.setImageResource(R.drawable.play);
            if (!from.equalsIgnoreCase("checking")) {
                holder.deleteComment.setVisibility(View.VISIBLE);
            }
            try {
                // Both keys go into the same object, which is put back at its index.
                object.put("path", path).put("recorded", true);
                ansarray.put(position, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getJSONArrayListener.getJsonArray(ansarray);
            notifyItemChanged(position);
        });
    }

    /**
     * Key 0 shows only the question text; key 1 shows the answer box and adds the question text
     * only if it is non-empty; key 2 shows both. Keys 1 and 2 fill the box from text_ans and lock
     * it when from is "checking".
     */
    private void setData(int key, TextView textView, EditText editText, int position, JSONObject object,Item_view_holder holder) {
        try {
            // Prepares the question as HTML: trimmed, "@@" removed, the literal two-character
            // sequence backslash-r deleted and literal backslash-n turned into <br>, so
            // "Hi\nthere" written with a real backslash renders as two lines.
            String data = checkString(questions.get(position).trim()).replace("\\r", "").replace("\\n", "<br>");
            switch (key) {
                case 0:
                    textView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    // A "!#" marker hides the recording area for this question, whatever hdShow
                    // is, and is removed before display.
                    if(data.contains("!#")) {
                        holder.speakingLay.setVisibility(View.GONE);
                        textView.setText(Html.fromHtml(data.replaceAll("!#", "")));
                    }else{
                        textView.setText(Html.fromHtml(data));
                    }
                    break;
                case 1:
                    textView.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    // If text_ans is missing, getString throws, the catch skips the rest of this
                    // case, and the question text stays hidden.
                    editText.setText(object.getString("text_ans"));
                    if (!data.isEmpty()) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(Html.fromHtml(data));
                    }
                    if (from.equals("checking")) {
                        editText.setEnabled(false);
                    } else {
                        editText.setEnabled(true);
                    }
                    break;
                case 2:
                    textView.setVisibility(View.VISIBLE);
                    if(data.contains("!#")) {
                        holder.speakingLay.setVisibility(View.GONE);
                        textView.setText(Html.fromHtml(data.replaceAll("!#", "")));
                    }else{
                        textView.setText(Html.fromHtml(data));
                    }
                    editText.setVisibility(View.VISIBLE);
                    editText.setText(object.getString("text_ans"));
                    if (from.equals("checking")) {
                        editText.setEnabled(false);
                    } else {
                        editText.setEnabled(true);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setData runs on every bind, so the null check keeps the adapter to one receiver, which
        // stops recording and playback when "clear_data" is broadcast locally.
        if (clearReceiver == null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(clearReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    clearData();
                }
            }, new IntentFilter("clear_data"));
        }
    }

    /**
     * Unregistering here and resetting the field to null lets a later bind register again after
     * the adapter is reattached.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (clearReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clearReceiver);
            clearReceiver = null;
        }
    }

    /**
     * Stops whatever recording or playback is in progress; both the broadcast and the delete
     * dialog use it.
     */
    public void clearData() {
        if (voiceRecorder.isRecording) {
            voiceRecorder.stopRecording();
        }
        if (songPlayer.isPlay) {
            songPlayer.clearMediaPlayer();
        }
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position; every type still inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Any value other than 1 shows the recording area again; every row is rebound so the change
     * applies everywhere.
     */
    public void hideShowSpekingLay(int val){
        hdShow = val;
        notifyDataSetChanged();
    }

    /**
     * Holds both the upper and lower question and answer views; the bind chooses which pair is
     * used, and upWatcher and downWatcher remember the watchers it attached.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {
        TextView questionTxtUp, questionTxtDown, numTxt, timeTxt;
        GifImageView recordA_btn, recordA_Gif;
        CardView deleteComment;
        ImageView pause, speaking_imageUp, pauseRecBtn;
        SeekBar recordA_Seekbar;
        EditText edtWriteUp, edtWriteDown;
        TextWatcher upWatcher, downWatcher;
        RelativeLayout relUp;
        LinearLayout linUp, linDown, speakingLay;

        public Item_view_holder(@NonNull View itemView) {
            super(itemView);
            this.questionTxtUp = itemView.findViewById(R.id.questionTxtUp);
            questionTxtDown = itemView.findViewById(R.id.questionTxtDown);
            this.numTxt = itemView.findViewById(R.id.numTxt);
            this.recordA_btn = itemView.findViewById(R.id.recordBtn);
            this.pause = itemView.findViewById(R.id.pauseBtn);
            this.speaking_imageUp = itemView.findViewById(R.id.speaking_imageUp);
            this.pauseRecBtn = itemView.findViewById(R.id.pauseRecBtn);
            this.recordA_Seekbar = itemView.findViewById(R.id.aSeekbar);
            this.timeTxt = itemView.findViewById(R.id.timeTxt);
            this.recordA_Gif = itemView.findViewById(R.id.recordGif);
            this.edtWriteUp = itemView.findViewById(R.id.edtWriteUp);
            this.edtWriteDown = itemView.findViewById(R.id.edtWriteDown);
            this.relUp = itemView.findViewById(R.id.relUp);
            this.linUp = itemView.findViewById(R.id.linUp);
            this.linDown = itemView.findViewById(R.id.linDown);
            this.speakingLay = itemView.findViewById(R.id.speakingLay);
            deleteComment = itemView.findViewById(R.id.deleteComment);

            recordA_Seekbar.setEnabled(false);

            // The delete action asks for confirmation, stops audio, then replaces the row object
            // with a fresh one. Its path is "blank" if the old path contained "http" and ""
            // otherwise, recorded and played are false, and text_ans is kept. For example, a
            // remote URL becomes "blank", and a local file path becomes "".
            deleteComment.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                new MaterialAlertDialogBuilder(context)
                        .setTitle("Delete Recording")
                        .setCancelable(false)
                        .setMessage("Are you sure you want to delete this recording?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            clearData();
                            if (voiceRecorder != null && voiceRecorder.isRecording) {
                                voiceRecorder.stopRecording();
                            }
                            if (songPlayer != null && songPlayer.isPlay) {
                                songPlayer.clearMediaPlayer();
                            }
                            JSONObject object = new JSONObject();
                            try {
                                if (ansarray != null && ansarray.getJSONObject(getAdapterPosition()).has("path")) {
                                    if (ansarray.getJSONObject(getAdapterPosition()).getString("path").contains("http") ||
                                            ansarray.getJSONObject(getAdapterPosition()).getString("path").contains("https")) {
                                        object.put("path", "blank");
                                    } else {
                                        object.put("path", "");
                                    }
                                } else {
                                    object.put("path", "");
                                }
                                object.put("recorded", false);
                                object.put("played", false);
                                if (ansarray.getJSONObject(getAdapterPosition()).has("text_ans")) {
                                    object.put("text_ans", ansarray.getJSONObject(getAdapterPosition()).getString("text_ans"));
                                }
                                ansarray.put(getAdapterPosition(), object);
                                // Rebinding shows the mic again because recorded is now false.
                                notifyItemChanged(getAdapterPosition());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                        .create()
                        .show();

            });
        }


    }
}
