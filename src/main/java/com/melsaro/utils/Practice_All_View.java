/*
 * Builds the views for each kind of practice exercise and writes the learner's input into the
 * answer JSON array of the current Practice_Raw_Data. Callers set the practice, raw and task data
 * through the setters, then request a view; each builder inflates a layout, wires adapters or
 * listeners, and stores every edit back into a sub-array of getAnswerArray(), usually at the given
 * pos. Fields such as rootView, recycler_one, edtBlank, selblank, qoneList and splitArray are
 * shared by all builders, so only the most recently built view's listeners see consistent state.
 * One PlaySong and one RecordAudio serve all audio, and a "clear_data" broadcast stops both.
 */
package com.melsaro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.melsaro.Interface_list.OnChangeListener;
import com.melsaro.R;
import com.melsaro.adapter.CanDoStatementAdapter;
import com.melsaro.adapter.CreateQuizAdapter;
import com.melsaro.adapter.DragAndDropAdapter;
import com.melsaro.adapter.Drawing_image_recycler_adapter;
import com.melsaro.adapter.Hide_show_answer_adapter;
import com.melsaro.adapter.Image_grid_adapter;
import com.melsaro.adapter.Image_selection_adapter;
import com.melsaro.adapter.Match_ans_adapter;
import com.melsaro.adapter.Match_que_adapter;
import com.melsaro.adapter.Reading_total_blanks_adapter;
import com.melsaro.adapter.ReorderItemsAdapter;
import com.melsaro.adapter.Role_CardAdapter;
import com.melsaro.adapter.Speaking_multiple_adapter;
import com.melsaro.adapter.TapeScript_Adapter;
import com.melsaro.adapter.Tick_Adapter;
import com.melsaro.adapter.True_False_Adapter;
import com.melsaro.adapter.Two_column_table_adapter;
import com.melsaro.adapter.Underline_With_ImageAdapter;
import com.melsaro.adapter.Underline_With_Single_Adapter;
import com.melsaro.adapter.Writing_lines_adapter;
import com.melsaro.adapter.Writing_select_multiple_adapter;
import com.melsaro.adapter.Writing_start_end_adapter;
import com.melsaro.adapter.clockAdapter;
import com.melsaro.adapter.conversionAdapter;
import com.melsaro.adapter.conversionChatAdapter;
import com.melsaro.adapter.multiple_choice_question_adapter;
import com.melsaro.adapter.multiple_radio_adapter;
import com.melsaro.helper.BackgroundTask;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.CustomDragListener;
import com.melsaro.helper.DrawDialog;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.RecyclerViewDragItemHelper;
import com.melsaro.helper.Utils;
import com.melsaro.model.Ans_Data;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.ReorderModel;
import com.melsaro.model.Task_Data;
import com.melsaro.utils.underlineMaterial.Position;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * One instance serves one screen: it keeps the Context used for inflating, toasts and dialogs, and
 * it must be given the current data objects before any builder that reads them is called.
 */
public class Practice_All_View {
    private View rootView;
    /**
     * Index of the question whose audio is active in the multi listening-speaking view;
     * getMultiListeningSpeakingView resets it to 0 and movetoNextAudio advances it past the last
     * index to signal the end.
     */
    public  int selQ=0;
    private Context context;
    /**
     * Set through setCureentPracticeData; builders read its question type and marking method to
     * choose layouts and colours, so it must be set before they run.
     */
    private Practice_Data current_practice_data;
    /**
     * The raw exercise data whose getAnswerArray() is the single store for learner input; nearly
     * every listener writes into one of its sub-arrays.
     */
    private Practice_Raw_Data current_practise_raw_data;
    /**
     * Read only by getSpanCount, which checks its title to pick a column table, so it is needed
     * before a reading-blanks view with all options shown is built.
     */
    private Task_Data current_task_data;
    private MaterialButton visibility;
    private RecyclerView recycler_one,recycler_two;
    private TextView mainText, file_name;
    ImageView pauseBtn, pauseSecond;
    private ImageView stopBtn, pausebtn, pauseRecording;
    private GifImageView recordBtn;
    GifImageView recordA_btn;
    GifImageView playQ_btn, playQ_Gif,recordGif;
    private TextView timeTxtLs, timeTxtRec, textTimer, htxt1, htxt2, htxt3, htxt4, htxt5, htxt6,
            htxt7, htxt8, htxt9;
    private LinearLayout recordA;
    private GifImageView recordA_Gif;
    private SeekBar q_Seekbar;
    private SeekBar recordA_Seekbar;
    private ProgressBar barTimer;
    private RelativeLayout timerCard;
    private EditText edtBlank;
    private CardView prevWriting, nextWriting, file_card;
    private SeekBar aseekbar;
    /**
     * Holds two different arrays depending on the last builder: the per-item answer objects of the
     * listening-speaking view (answer index 0), or the presentation answer array given to
     * getAddPPTView and later filled by setPPTdata.
     */
    private JSONArray aArray = null;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * listeningQlist holds the question audio sources in order; listeningQlistNew is filled in the
     * same order with the local file path of each downloaded copy, or "" when a download failed,
     * so both arrays line up by index.
     */
    private JSONArray listeningQlist,listeningQlistNew;
    /**
     * The path chosen for the current question in the multi listening view; it is a field so that
     * the delayed playback runnable reads the value picked when the button was tapped.
     */
    String audioPath="";
    private CardView deleteComment;
    private CustomDialog customDialog;
    private Bitmap answerBitmap, sendB;
    private Speaking_multiple_adapter speaking_multiple_adapter;
    private multiple_choice_question_adapter multiple_choice_question_adapter;
    private ProgDialog progDialog;
    private ConstraintLayout marksLay = null;
    private TickerView marksGained = null;
    private Drawing_image_recycler_adapter drawing_image_recycler_adapter;
    /**
     * Stored by drawImageFlag when no drawing adapter exists; getDrawImageView only opens the
     * drawing dialog while it is 0.
     */
    private int drawImageFlag = 0;
    private ConnectionDetector connectionDetector;
    /**
     * splitArray is the question text cut at every "@@", so it has one more piece than there are
     * blanks; corAnswer is the correct answer string cut at ";", one entry per blank, used only
     * when marking in checking mode.
     */
    private String[]splitArray,corAnswer;
    /**
     * One Ans_Data per blank, in blank order; getAns() holds the text shown in the blank and
     * getPos() the chosen option position or the blank index.
     */
    private ArrayList<Ans_Data> qoneList;
    /**
     * While the last blank is masked by the show/hide button it holds the real answer, and it is
     * "" whenever nothing is masked.
     */
    private String tempMovieName="";
    private Match_que_adapter queAdapter;
    private Match_ans_adapter ansAdapter;
    /**
     * newQ accumulates the HTML rendered by setAnswer; questionText keeps the question last passed
     * to setQue.
     */
    private String newQ="",questionText="";
    /**
     * Index of the blank being edited or highlighted; it is -1 in checking mode so that setAnswer
     * highlights no blank as selected.
     */
    private int selblank=0;
    /**
     * Answer-array index where setPPTdata stores the presentation array; set by getAddPPTView.
     */
    private int ansPos=0;
    /**
     * Option position last chosen for the current blank in the reading-blanks view; the editor's
     * text watcher passes it along with typed text.
     */
    private int selPos = -1;
    /**
     * Set to true just before a prev/next button puts a stored answer into the editor, so the next
     * onTextChanged call only clears the flag instead of saving that text again as a new answer.
     */
    private boolean tap = false;
    /**
     * Once the self-marking check button is pressed this becomes true and stays true for
     * multiple-choice views built later by the same instance.
     */
    private boolean check = false;
    private NestedScrollView scrollView;
    private View recycleWithPRevNext;
    private ProgressBar progress;
    /**
     * Row picked in the left column of the match view, -1 when none; it is static, so all
     * instances share the same value.
     */
    public static int matchQpos=-1;
    /**
     * Shared player and recorder handed to several adapters as well, so stopping them in the
     * broadcast receiver stops audio started from any view of this instance.
     */
    private PlaySong songPlayer;
    RecordAudio audioRecorder;

    /**
     * Registers for the "clear_data" local broadcast, which clears adapter data and stops any
     * playback or recording, until the screen given as context is destroyed.
     */
    public Practice_All_View(Context context) {
        this.context = context;
        songPlayer=new PlaySong(context);
        audioRecorder=new RecordAudio(context);
        // The receiver is registered on the local broadcast manager, so only broadcasts sent
        // through LocalBroadcastManager in this process reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("clear_data"));
        ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Unregistering on ON_DESTROY keeps the manager from holding this receiver, and
                // through it this instance, after the screen is gone.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        });
    }
    /**
     * Each reference is checked because any of these views may never have been built on this
     * screen; the player and recorder are always present but checked the same way.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(speaking_multiple_adapter!=null){
                speaking_multiple_adapter.clearData();
            }
            if(true_false_adapter!=null){
                true_false_adapter.clearData();
            }
            if (songPlayer != null) {
                songPlayer.clearMediaPlayer();
            }
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
            }

        }
    };

    /**
     * Builds a two-column matching exercise: the left list reports which question row is picked,
     * the right list uses that pick to fill an answer, and both callbacks store the new answer
     * array and refresh both lists so the pairing shown on each side stays in step.
     */
    public View getMatchAnswerView(int pos, String[] colTitle, int noOfBlank,
            String from) {
        // Cleared first so a row picked in an earlier match view does not carry into this one,
        // since the field is static.
        matchQpos=-1;
        rootView = LayoutInflater.from(context).inflate(R.layout.match_the_answer_lay, null);
        recycler_one = (RecyclerView) rootView.findViewById(R.id.question_recycler);
        recycler_two = (RecyclerView) rootView.findViewById(R.id.question_one_recycler);
        TextView col_1_txt = (TextView) rootView.findViewById(R.id.col_one_txt);
        TextView col_2_txt = (TextView) rootView.findViewById(R.id.col_two_txt);
        // colTitle needs at least two entries, one per column heading; fewer throws
        // ArrayIndexOutOfBoundsException.
        col_1_txt.setText(colTitle[0]);
        col_2_txt.setText(colTitle[1]);
        queAdapter=new Match_que_adapter(pos, context,
                current_practise_raw_data.getPracticeSubData().getfList(),
                current_practise_raw_data.getAnswerArray(), noOfBlank,from,
                (qpos, question, aArray) -> {
                    // Remembers the picked question row so the answer list can pair the next
                    // tapped answer with it.
                    matchQpos=qpos;
                    current_practise_raw_data.setAnswerArray(aArray);
                    queAdapter.notifyDataSetChanged();
                    ansAdapter.notifyDataSetChanged();
                });

        recycler_one.setAdapter(queAdapter);
        recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // matchQpos is passed by value, so the answer adapter starts with the -1 set above and
        // later learns of picks only through its own state or the refresh calls.
        ansAdapter=new Match_ans_adapter(pos, context,
                current_practise_raw_data.getPracticeSubData().getsList(),
                current_practise_raw_data.getAnswerArray(), noOfBlank,matchQpos,from,
                (pos1, anser, aArray) -> {
                    // Only a reported -1 clears the pick; any other value leaves the picked row
                    // unchanged.
                    if(pos1==-1){
                        matchQpos=pos1;
                    }
                    current_practise_raw_data.setAnswerArray(aArray);
                    queAdapter.notifyDataSetChanged();
                    ansAdapter.notifyDataSetChanged();
                });
        recycler_two.setAdapter(ansAdapter);
        recycler_two.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        return rootView;
    }

    /**
     * Builds a single-audio player whose source is the from argument: play starts or resumes the
     * clip, pause pauses it, and the animated image stops it.
     */
    public View getListeningView(String from) {
        rootView = LayoutInflater.from(context).inflate(R.layout.listening_lay,null);
        playQ_btn= (GifImageView) rootView.findViewById(R.id.playBtnLs);
        pauseBtn= rootView.findViewById(R.id.pauseBtn);
        playQ_Gif= (GifImageView) rootView.findViewById(R.id.playGifLs);
        timeTxtLs= rootView.findViewById(R.id.timeTxtLs);
        q_Seekbar= rootView.findViewById(R.id.qSeekbar);
        q_Seekbar.setEnabled(false);
        playQ_btn.setEnabled(true);
        playQ_btn.setOnClickListener(view -> {
            // Any running recording is stopped first so the microphone and the player never run
            // together.
            if (audioRecorder.isRecording) {
                audioRecorder.stopRecording();
            }
            // An empty or blank path shows the no-audio toast instead of playing.
            if (!from.trim().isEmpty()) {
                // The condition is false only when the player is both playing and paused, so a
                // paused clip is resumed in the else branch and every other state starts the clip
                // from the beginning.
                if (!songPlayer.isPlay || !songPlayer.isPause) {
                    playQ_btn.setImageResource(R.drawable.loading_gif);
                    playQ_btn.setEnabled(false);
                    playQ_Gif.setImageResource(R.drawable.pause_button);
                    // The loading image is shown and the button disabled for 600 ms before the old
                    // player is cleared and playback starts, so repeated taps during that time are
                    // ignored.
                    new Handler().postDelayed(() -> {
                        songPlayer.clearMediaPlayer();
                        // The first callback puts the play button back and hides the pause
                        // controls; the second hides play and shows the pause button.
                        songPlayer.playSong(
                                0,
                                timeTxtLs,
                                playQ_btn,
                                from, q_Seekbar,
                                true,
                                false,
                                status -> {
                                    playQ_btn.setEnabled(true);
                                    playQ_btn.setVisibility(View.VISIBLE);
                                    playQ_btn.setImageResource(R.drawable.play);
                                    playQ_Gif.setVisibility(View.GONE);
                                    pauseBtn.setVisibility(View.GONE);
                                },
                                100,
                                () -> {
                                    playQ_Gif.setVisibility(View.GONE);
                                    pauseBtn.setVisibility(View.VISIBLE);
                                    playQ_btn.setImageResource(R.drawable.play);
                                    playQ_btn.setVisibility(View.GONE);
                                });
                    }, 600);
                } else {
                    playQ_btn.setVisibility(View.GONE);
                    playQ_btn.setEnabled(false);
                    pauseBtn.setVisibility(View.VISIBLE);
                    songPlayer.resumeSong();
                }
            } else
                Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
        });
        // Tapping the animated image stops and releases playback entirely rather than pausing it.
        playQ_Gif.setOnClickListener(view -> {
            songPlayer.clearMediaPlayer();
        });
        pauseBtn.setOnClickListener(view -> {
            // When nothing is playing or the clip is already paused, the player is cleared;
            // otherwise it pauses and the play button comes back, and a tap on it then resumes
            // through the else branch above.
            if (!songPlayer.isPlay || songPlayer.isPause) {
                songPlayer.clearMediaPlayer();
            } else {
                pauseBtn.setVisibility(View.GONE);
                playQ_btn.setVisibility(View.VISIBLE);
                playQ_btn.setImageResource(R.drawable.play);
                playQ_btn.setEnabled(true);
                songPlayer.pauseSong();
            }
        });
        return rootView;
    }

    /**
     * Wraps a Speaking_multiple_adapter over answer sub-array pos; the adapter reports a changed
     * array and the callback replaces the entry at pos, so the answer array always holds the
     * latest version.
     */
    public View getSpeakingReadingWriting(String from, int pos, int maxduration,
            int prveMarks, String show_correct_ans) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one = rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(true);
        // If sub-array pos is missing, the JSONException is only logged and the field keeps its
        // previous adapter, which is still attached below.
        try {
            speaking_multiple_adapter = new Speaking_multiple_adapter(context,
                    current_practise_raw_data.getPracticeSubData().getfList(),
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos),
                    from, maxduration, prveMarks, show_correct_ans, songPlayer, audioRecorder,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos, jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setAdapter(speaking_multiple_adapter);
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        recycler_one.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the start of a drag the code walks a fixed child path inside the first
                // visible row and, when the view found there is an EditText, clears its focus and
                // hides the keyboard; the casts assume every step is a ViewGroup, so changing the
                // item layout's nesting breaks this.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (((ViewGroup) ((ViewGroup)((ViewGroup) ((ViewGroup)(recyclerView.getChildAt(0))).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1) instanceof EditText) {
                        ((ViewGroup) ((ViewGroup)((ViewGroup) ((ViewGroup)(recyclerView.getChildAt(0))).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1).clearFocus();
                        Utils.hideKeyboard((Activity) context);
                    }
                    if (((ViewGroup) ((ViewGroup)((ViewGroup) ((ViewGroup)(recyclerView.getChildAt(0))).getChildAt(0)).getChildAt(0)).getChildAt(2)).getChildAt(1) instanceof EditText) {
                        ((ViewGroup) ((ViewGroup)((ViewGroup) ((ViewGroup)(recyclerView.getChildAt(0))).getChildAt(0)).getChildAt(0)).getChildAt(2)).getChildAt(1).clearFocus();
                        Utils.hideKeyboard((Activity) context);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    /**
     * Must be called before any builder that reads the question type or marking method.
     */
    public void setCureentPracticeData(Practice_Data current_practise_data) {
        this.current_practice_data = current_practise_data;
    }

    public void setCureentTaskData(Task_Data current_task_data) {
        this.current_task_data = current_task_data;
    }

    public Practice_Data getCurrent_practice_data(){
        return current_practice_data;
    }

    /**
     * Builds a gap-fill text whose blanks are the "@@" marks of the stored template: the text
     * scrolls above an editor with prev/next buttons that edits one blank at a time. qtype 1 adds
     * a true/false list that updateLay refreshes on every edit, qtype 2 adds a show/hide button
     * that masks the last blank. The returned layout gives the scroll area all spare height and
     * puts the editor below it, leaving the editor out in checking mode.
     */
    public View getWritingBlanksView(int pos, int qtype, String from_where) {
        View blanksView = null;
        LinearLayout mainLay=new LinearLayout(context);
        LinearLayout inMainLay=new LinearLayout(context);
        scrollView=new NestedScrollView(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        inMainLay.setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(context).inflate(R.layout.writing_blanks_lay, null);
        View views=new View(context);
        visibility = rootView.findViewById(R.id.visibility);
        // For the two image question types the first question entry is an image path, shown above
        // the text through a WebView.
        if(current_practice_data.getQuestiontype().equals("image_reading_no_blanks") ||
                current_practice_data.getQuestiontype().equals("image_reading_no_blanks_no_space")){
            try {
                if (!current_practise_raw_data.getQuestionArray().getString(0).trim().isEmpty()) {
                    String path = current_practise_raw_data.getQuestionArray().getString(0).trim();
                    views=getSingleImageview(path);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The editor row gets a generated id so it can sit beside other inflated views that share
        // the same layout ids.
        blanksView= LayoutInflater.from(context).inflate(R.layout.editext_with_prev_next,null);
        blanksView.setId(View.generateViewId());
        View add_more_view;
        switch (qtype) {
            case 1:
                add_more_view = LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
                recycler_one = add_more_view.findViewById(R.id.gen_recycler);
                recycler_one.setNestedScrollingEnabled(false);
                // The true/false list is built only when answer index 1 already holds a value; it
                // reads sub-array pos + 1 and its callback always writes back to index 1.
                if (!current_practise_raw_data.getAnswerArray().isNull(1)) {
                    try {
                        String[] answers = {"True", "False"};
                        true_false_adapter = new True_False_Adapter(context,
                                current_practise_raw_data.getAnswerArray()
                                        .getJSONArray(pos + 1),
                                0, 1, 0,
                                answers, 0,
                                new ArrayList<>(),
                                from_where,
                                songPlayer, jsonArray -> {
                            try {
                                current_practise_raw_data.getAnswerArray()
                                        .put(1, jsonArray);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        });
                        recycler_one.setAdapter(true_false_adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                }
                break;
            case 2:
                // Only qtype 2 shows the show/hide button used to mask the last blank.
                visibility.setVisibility(View.VISIBLE);
                add_more_view = new View(context);
                break;
            default:
                add_more_view = new View(context);
        }
        mainText=rootView.findViewById(R.id.writingTxt);
        edtBlank= blanksView.findViewById(R.id.edtBlank);
        prevWriting= blanksView.findViewById(R.id.prevCardWriting);
        nextWriting= blanksView.findViewById(R.id.nextCardWriting);

        // blocks the ";" separator used to join answers
        final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // A deletion has an empty source, which also matches and returns "", so it behaves the
            // same as with no filter.
            if (source != null && ";".contains("" + source.toString())) {
                return "";
            }
            return null;
        };

        edtBlank.setFilters(new InputFilter[]{filter});
        // Checking mode highlights no blank, hides the editor and loads the correct answers for
        // colouring; an empty or "null" correct answer leaves corAnswer as it was.
        if (from_where.equals("checking")) {
            selblank=-1;
            blanksView.setVisibility(View.GONE);
            if (current_practise_raw_data.getCorrect_answer() != null) {
                if (!current_practise_raw_data.getCorrect_answer().equals("") &&
                        !current_practise_raw_data.getCorrect_answer().equals("null")) {
                    corAnswer = current_practise_raw_data.getCorrect_answer()
                            .split(";");
                }
            }
        } else {
            blanksView.setVisibility(View.VISIBLE);
        }
        // Builds qoneList and splitArray and renders the text; this has to run before the editor
        // is prefilled, since the next lines read qoneList.
        setNoblanksData(current_practise_raw_data.getPracticeSubData().getTempString(), pos, mainText,
                from_where);
        if (!from_where.equals("checking")) {
            // Prefills the editor with the current blank's stored answer and puts the cursor at
            // its end.
            edtBlank.setText(qoneList.get(selblank).getAns());
            edtBlank.setSelection(qoneList.get(selblank).getAns().length());
            // Toggles masking of the last blank: if it is empty a toast asks for it; if a name is
            // masked and the blank still holds asterisks, the name is restored; otherwise the name
            // moves into tempMovieName and "******" is shown. For example "Rome" becomes "******"
            // on one tap and "Rome" again on the next.
            visibility.setOnClickListener(view -> {
                if (qoneList.get(qoneList.size() - 1).getAns().equals("")) {
                    visibility.setText(context.getResources().getString(R.string.hide));
                    Toast.makeText(context, "First enter the movie name",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (!tempMovieName.trim().equals("")) {
                        if (qoneList.get(qoneList.size() - 1).getAns().contains("*")) {
                            qoneList.get(qoneList.size() - 1).setAns(tempMovieName);
                        }
                        tempMovieName = "";
                        visibility.setText(context.getResources().getString(R.string.hide));
                    } else {
                        visibility.setText(context.getResources().getString(R.string.show));
                        tempMovieName = qoneList.get(qoneList.size() - 1).getAns();
                        qoneList.get(qoneList.size() - 1).setAns("******");
                    }
                    setAnswer(mainText, from_where);
                }
            });
        }
        edtBlank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A change caused by a prev/next button (tap true) is not saved; the flag is
                    // cleared so the next real keystroke is saved.
                    if (!tap)
                {
                    // Typing into the last blank of a qtype 2 view drops any masked name, so the
                    // text typed is what gets stored.
                    if (qtype == 2) {
                        if (selblank == qoneList.size() - 1) {
                            tempMovieName = "";
                            visibility.setText(context.getResources().getString(R.string.hide));
                        }
                    }
                    // The trimmed text goes both to qoneList, for rendering, and to answer
                    // sub-array pos at the blank index, for saving.
                    qoneList.get(selblank).setAns(s.toString().trim());
                            try {
                                current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(selblank, s.toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                for (int i = 0; i < qoneList.size() - 1; i++) {
                                }
                            }
                    setAnswer(mainText, from_where);
                }
                        else
                {
                    tap=false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For qtype 1 every edit also rebuilds the true/false statement for the current
                // blank.
                if(qtype==1){
                    updateLay(s.toString());
                }
            }
        });
        prevWriting.setOnClickListener(view -> {
            // Stops at the first blank; tapping prev there just reloads the first blank's answer.
            if (selblank != 0) {
                selblank = selblank - 1;
            }
            tap = true;
            edtBlank.setText(qoneList.get(selblank).getAns());
            edtBlank.setSelection(qoneList.get(selblank).getAns().length());

            setAnswer(mainText, from_where);
        });
        nextWriting.setOnClickListener(view -> {
            tap = true;
            // Moving on is refused while the current blank is empty; tap is reset because no text
            // will be set, and on the last blank next only reloads it.
            if (selblank < qoneList.size() - 1) {
                if (qoneList.get(selblank).getAns().equals("")) {
                    Toast.makeText(context, "Oops! You missed a gap!",  Toast.LENGTH_SHORT).show();
                    tap = false;
                    return;
                }
                selblank = selblank + 1;
                // Clearing first means the editor is empty for an unanswered blank even before the
                // stored answer is set below.
                if (qoneList.get(selblank).getAns().equals("")) {

                    edtBlank.getText().clear();
                }
            }
            edtBlank.setText(qoneList.get(selblank).getAns());
            edtBlank.setSelection(qoneList.get(selblank).getAns().length());

            setAnswer(mainText, from_where);
        });
        // Assembly order matters: optional image, the text, then the extra qtype view inside the
        // scroll area, and the editor outside it so it stays visible.
        scrollView.removeAllViews();
        if(current_practice_data.getQuestiontype().equals("image_reading_no_blanks")||
                current_practice_data.getQuestiontype().equals("image_reading_no_blanks_no_space")){
            inMainLay.addView(views);
        }
        inMainLay.addView(rootView);
        inMainLay.addView(add_more_view);
        scrollView.addView(inMainLay);
        mainLay.removeAllViews();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero height with weight 1 makes the scroll view take all height the editor row leaves
        // free.
        LinearLayout.LayoutParams lay2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        lay2.weight=1;
        mainLay.addView(scrollView, lay2);
        if(!from_where.equals("checking")) {
            mainLay.addView(blanksView, layout);
        }
        return mainLay;
    }

    /**
     * Rewrites the true/false statement for the current blank with the typed text in place. It
     * takes object selblank of answer index 2, whose "question" must contain "@@", and puts the
     * bold text before the mark: "She @@ late" with input "was" gives "She <b><font
     * ...>was</font></b>@@ late". The new object keeps the existing true/false choice when there
     * is one, else the seed value, and the list is rebuilt over index 1.
     */
    private void updateLay(String inputText){
        try {
            JSONObject obj = current_practise_raw_data.getAnswerArray().getJSONArray(2)
                    .getJSONObject(selblank);
            String ques = "";
            // An empty input shows a dotted placeholder in the statement instead of text.
            if(!inputText.trim().isEmpty()){
                ques=obj.getString("question").split("@@")[0]+"<b><font color='#264B82'>"+
                        inputText.trim()+"</font></b>@@"+obj.getString("question").split("@@")[1];
            }else{
                ques=obj.getString("question").split("@@")[0]+"<b><font color='#264B82'> ........ </font></b>@@"+obj.getString("question").split("@@")[1];
            }
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("question",ques);
            // When index 1 is still empty a new array is made; putting at selblank fills lower
            // missing indexes with null, as org.json does.
            if(current_practise_raw_data.getAnswerArray().isNull(1)){
                jsonObject.put("true_false",obj.getInt("true_false"));
                JSONArray jsonArray=new JSONArray();
                jsonArray.put(selblank,jsonObject);
                current_practise_raw_data.getAnswerArray().put(1,jsonArray);
            }else{
                // Reuses the learner's earlier true/false choice for this blank if one exists, so
                // editing the text does not reset it.
                if(current_practise_raw_data.getAnswerArray().getJSONArray(1).isNull(selblank)){
                    jsonObject.put("true_false",obj.getInt("true_false"));
                }else{
                    jsonObject.put("true_false",current_practise_raw_data.getAnswerArray().getJSONArray(1)
                            .getJSONObject(selblank).getInt("true_false"));
                }
                current_practise_raw_data.getAnswerArray().getJSONArray(1).put(selblank,jsonObject);
            }
            try {
                String[] answers={"True","False"};
                // The adapter is rebuilt on every edit with "testing" mode and its callback stores
                // changes back at index 1.
                true_false_adapter=new True_False_Adapter(context,
                        current_practise_raw_data.getAnswerArray()
                                .getJSONArray(1),
                        0,1,0,
                        answers,0,
                        new ArrayList<>(),
                        "testing",
                        songPlayer, jsonArray -> {
                    try {
                        current_practise_raw_data.getAnswerArray()
                                .put(1,jsonArray);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                });
                recycler_one.setAdapter(true_false_adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Splits the template at "@@" and builds one Ans_Data per blank, so "A @@ B @@ C" gives three
     * pieces and two blanks. Stored answers are loaded when sub-array pos is non-empty, with ""
     * for any unreadable index; otherwise "" is appended to the sub-array once per blank. The text
     * is then rendered.
     */
    private void setNoblanksData(String tempString,int pos,TextView txtview, String from_where) {
        if(splitArray!=null){
            splitArray=null;
        }
        qoneList=new ArrayList<>();
        splitArray=tempString.split("@@");
        try {
            // If the outer answer array is empty the else branch runs, its getJSONArray call
            // throws inside the loop and is logged, and qoneList still gets one empty entry per
            // blank.
            if(current_practise_raw_data.getAnswerArray().length()>0&&
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).length()!=0){
                for (int i = 0; i < splitArray.length-1; i++) {
                    try{
                        qoneList.add(new Ans_Data(current_practise_raw_data
                                .getAnswerArray().getJSONArray(pos).getString(i), String.valueOf(i)));
                    }catch (JSONException e){
                        e.printStackTrace();
                        qoneList.add(new Ans_Data("", String.valueOf(i)));
                    }
                }
            }else{
                for (int i = 0; i < splitArray.length - 1; i++) {
                    try {
                        current_practise_raw_data.getAnswerArray()
                                .getJSONArray(pos).put("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    qoneList.add(new Ans_Data("", String.valueOf(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAnswer(txtview,from_where);
    }

    /**
     * Rebuilds the HTML text from splitArray and qoneList: piece 0 restarts newQ, and each later
     * piece i is preceded by blank i - 1. Empty blanks show "_____"; the selected blank is bold in
     * one colour; in checking with automated marking each answer is bold in one colour when it
     * equals corAnswer after trimming and another when not; without automated marking a third
     * colour is used; other blanks in testing are coloured but not bold.
     */
    private void setAnswer(TextView txtview, String from_where){
        String qux="";
        for (int i=0;i<splitArray.length;i++){
            if(i!=0){
                // The two no-space types put no spaces around the blank text, so blanks can sit
                // inside a word; the other types pad with one space on each side.
                if (current_practice_data.getQuestiontype().toLowerCase().equals("reading_no_blanks_no_space")||
                        current_practice_data.getQuestiontype().toLowerCase().equals("image_reading_no_blanks_no_space")) {
                    if(qoneList.get(i - 1).getAns().trim().equals("")){
                        qux+=" @@ "+splitArray[i];
                        // selblank is -1 in checking, so no blank takes the selected style there.
                        if(i-1==selblank){
                            newQ+="<b><font color='#264B82'>" + "" + "_____" +
                                    "" + "</font></b>" + splitArray[i];
                        }
                        else{
                            if(from_where.equals("checking")){
                                newQ+="<b><font color='#E65100'>" + "" + "_____" +
                                        "" + "</font></b>" + splitArray[i];
                            }else {
                                newQ+= "<font color='#E65100'>" + "" + "_____" +
                                        "" + "</font>"+ splitArray[i];
                            }

                        }
                    }else{
                        qux+=qoneList.get(i - 1).getAns()+splitArray[i];
                        if (i - 1 == selblank) {
                            newQ += "<b><font color='#264B82'>" + "" + qoneList.get(i - 1).getAns() + "" +
                                    "</font></b>" + splitArray[i];
                        } else  if(from_where.equals("checking")){
                            // Marking needs a non-empty corAnswer with at least as many entries as
                            // blanks, since it is indexed by blank number.
                            if(corAnswer!=null&&current_practice_data.getMarkingmethod().equals("automated")&&corAnswer.length!=0) {

                                if (corAnswer[i - 1].trim().equals(qoneList.get(i- 1).getAns().trim())) {
                                    newQ += "<b><font color='#264B82'>" + "" + qoneList.get(i - 1).getAns() + "" +
                                            "</font></b>" + splitArray[i];
                                } else {
                                    newQ += "<b><font color='#E65100'>" + "" + qoneList.get(i - 1).getAns() + "" +
                                            "</font></b>" + splitArray[i];
                                }
                            }else{
                                newQ += "<b><font color='#339493'>" + "" + qoneList.get(i - 1).getAns() + "" +
                                        "</font></b>" + splitArray[i];
                            }
                        }else{
                            newQ += "<font color='#E65100'>" + "" +
                                    qoneList.get(i - 1).getAns() + "" + "</font>"+ splitArray[i];
                        }
                    }
                } else {
                    if (qoneList.get(i - 1).getAns().trim().equals("")) {
                        qux+=" @@ "+splitArray[i];
                        if (i - 1 == selblank) {
                            newQ += "<b><font color='#264B82'>" + " " + "_____" +
                                    " " + "</font></b>" + splitArray[i];
                        } else {
                            if(from_where.equals("checking")){
                                newQ += "<b><font color='#E65100'>" + " " + "_____" +
                                        " " + "</font></b>" + splitArray[i];
                            }else {
                                newQ += "<font color='#E65100'>" + " " + "_____" +
                                        " " + "</font>" + splitArray[i];
                            }

                        }
                    } else {
                        qux+=qoneList.get(i - 1).getAns()+splitArray[i];
                        if (i - 1 == selblank) {
                            newQ += "<b><font color='#264B82'>" + " " + qoneList.get(i - 1).getAns() + " " +
                                    "</font></b>" + splitArray[i];
                        } else if(from_where.equals("checking")){
                            if(corAnswer!=null&&current_practice_data.getMarkingmethod().equals("automated")&&corAnswer.length!=0) {
                                if (corAnswer[i - 1].trim().equals(qoneList.get(i - 1).getAns().trim())) {
                                    newQ += "<b><font color='#264B82'>" + " " + qoneList.get(i - 1).getAns() + " " +
                                            "</font></b>" + splitArray[i];
                                } else {
                                    newQ += "<b><font color='#E65100'>" + " " + qoneList.get(i - 1).getAns() + " " +
                                            "</font></b>" + splitArray[i];
                                }
                            }else{
                                newQ += "<b><font color='#339493'>" + " " + qoneList.get(i - 1).getAns() + " " +
                                        "</font></b>" + splitArray[i];
                            }
                        }else{
                            newQ += "<font color='#E65100'>" + " " +
                                    qoneList.get(i - 1).getAns() + " " + "</font>"+ splitArray[i];
                        }
                    }
                }
            }else{
                // Piece 0 resets newQ rather than appending, so each call builds the text from
                // scratch. For example pieces "I " and " happy" with answer "am" on selected blank
                // 0 give "I <b><font ...> am </font></b> happy".
                qux=splitArray[i];
                newQ=splitArray[i];
            }
        }
        // Newlines become line breaks, since Html.fromHtml ignores raw newlines.
        String qu = newQ.replaceAll("\n", "<br>");
        txtview.setText(Html.fromHtml(qu));
    }
    /**
     * Builds a free-text answer box under the question; the text is stored at answer[pos][0] on
     * each change. Editing is allowed only when isStartCentral is true and never in checking mode.
     */
    public View getWritingView(int pos, String question, boolean isStartCentral, String from_where) {
        rootView = LayoutInflater.from(context).inflate(R.layout.writing_lay, null);
        mainText = rootView.findViewById(R.id.writing_que);
        edtBlank = rootView.findViewById(R.id.writing_ans);
        edtBlank.setEnabled(isStartCentral);
        if(from_where.equals("checking")){
            edtBlank.setEnabled(false);
        }
        // "@@" marks are removed since this view has no blanks, and newlines become line breaks
        // for the HTML rendering.
        question=question.contains("@@")?question.replaceAll("@@",""):question;
        question=question.contains("\n")?question.replaceAll("\n","<br>"):question;
        if(question.trim().equals("")){
            mainText.setVisibility(View.GONE);
        }
        mainText.setText(Html.fromHtml(question));
        if (current_practise_raw_data.getAnswerArray().length() != 0) {
            try {
                // Stored answers may hold "<br>", a literal backslash-r pair, or a literal
                // backslash-n pair; these are turned back into real line breaks before display.
                edtBlank.setText(current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                        .getString(0).replaceAll("<br>","\n").replace("\\r","")
                        .replace("\\n", Objects.requireNonNull(System.getProperty("line.separator"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        edtBlank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each keystroke overwrites answer[pos][0] with the trimmed text, so the
                    // stored answer never has leading or trailing whitespace.
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0, s.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    /**
     * Keeps every link opened inside the WebView and shows the progress field while a page loads;
     * progress is assigned in showContentOfURL before this client is attached.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }
    }

    private void showContentOfURL(String urls) {
        String url = urls;
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(!urls.startsWith("http")){
            url="https://"+urls;
        }else if(urls.contains("http://")){
            url=urls.replace("http://","https://");
        }else if(!urls.contains("https://")){
            url="https://"+urls;
        }
        View view=LayoutInflater.from(context)
                .inflate(R.layout.ppt_viewer,null);
        WebView web=view.findViewById(R.id.web);
        progress=view.findViewById(R.id.progress);
        CardView closeDialog=view.findViewById(R.id.close_ppt_view);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        // JavaScript is turned on so script-driven pages can render in the viewer.
        web.getSettings().setJavaScriptEnabled(true);
        web.setHorizontalScrollBarEnabled(false);
        web.setWebViewClient(new Callback());
        web.loadUrl(url);
        closeDialog.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the send button with the caller's click handler, except in checking mode, where the
     * button is hidden.
     */
    public View getSendEmailView(View.OnClickListener onclick,String fromWhere) {
        rootView = LayoutInflater.from(context).inflate(R.layout.send_view_btn, null);
        CardView btn = rootView.findViewById(R.id.send_content_btn);
        if(!fromWhere.equals("checking")){
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(onclick);
        }else{
            btn.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Builds a run of listening-then-speaking items: each question audio may be played twice,
     * after which one recording is allowed. All question audio is first copied to local storage
     * behind a progress dialog, and playback uses the local copy when there is one. Answer index 0
     * holds one object per question with "recorded", "path" and "played"; postId "assessment" cuts
     * the recording limit to one minute.
     */
    public View getMultiListeningSpeakingView(String from, JSONArray qArray, String postId) {
        rootView=LayoutInflater.from(context).inflate(R.layout.multi_listening_speaking_view,null);
        connectionDetector=new ConnectionDetector(context);
        progDialog=new ProgDialog(context);
        playQ_btn=rootView.findViewById(R.id.playbtn);
        playQ_Gif=rootView.findViewById(R.id.playgif);
        q_Seekbar=rootView.findViewById(R.id.mediaplayerseekbar);
        q_Seekbar.setEnabled(false);
        timeTxtLs=rootView.findViewById(R.id.timeTxt);

        recordA_btn=rootView.findViewById(R.id.record);
        recordA_Gif=rootView.findViewById(R.id.recordgif);
        stopBtn=rootView.findViewById(R.id.pause_recording);
        pausebtn=rootView.findViewById(R.id.pausebtn);
        timeTxtRec=rootView.findViewById(R.id.timeTxt_Rec);
        recordA_Seekbar=rootView.findViewById(R.id.recordseekbar);
        recordA_Seekbar.setEnabled(false);
        recordA=rootView.findViewById(R.id.firstRec);
        qNum_Txt=rootView.findViewById(R.id.txt);

        textTimer=rootView.findViewById(R.id.txtMin);
        barTimer=rootView.findViewById(R.id.barTimer);
        timerCard=rootView.findViewById(R.id.timerRel);
        timerCard.setVisibility(View.GONE);

        // Order matters: selQ and the widgets are reset, the download list and counter start
        // empty, then the download chain begins at index 0.
        listeningQlist=qArray;
        selQ=0;
        initialize();
        listeningQlistNew=new JSONArray();
        progDialog.ProgressDialogStart();
        countDownload=0;
        startDownload();
        qNum_Txt.setText(String.valueOf(selQ+1));
        playQ_btn.setOnClickListener(view1 -> {
            // Playback is gated on network availability even when a local copy exists; with no
            // network the detector's error dialog is shown.
            if(connectionDetector.isNetworkAvailable()){
                // Taps after two plays of the current question do nothing; movetoNextAudio resets
                // the count.
                if(playCount<2){
                    if(listeningQlist.length()==0){
                        Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                    }else {
                        try{
                            if(audioRecorder.isRecording){
                                audioRecorder.stopRecording();
                            }
                            audioPath="";
                            // A non-empty downloaded path wins; a failed or not yet finished
                            // download falls back to the original source.
                            if(listeningQlistNew.length()>selQ){
                                if(listeningQlistNew.getString(selQ).isEmpty()){
                                    audioPath=listeningQlist.getString(selQ);
                                }else{
                                    audioPath=listeningQlistNew.getString(selQ);
                                }
                            }else{
                                audioPath=listeningQlist.getString(selQ);
                            }
                            if(!audioPath.trim().isEmpty()){
                                // The count rises before playback starts and the new value is
                                // passed to the player.
                                playCount++;
                                playQ_btn.setImageResource(R.drawable.loading_gif);
                                playQ_btn.setEnabled(false);
                                recordA_btn.setEnabled(false);
                                new Handler().postDelayed(() -> {
                                    songPlayer.clearMediaPlayer();
                                    songPlayer.playSong(
                                            0,
                                            timeTxtLs,
                                            playQ_btn,
                                            audioPath, q_Seekbar,
                                            false,
                                            true,
                                            status -> {
                                                // In checking mode finishing a play resets the
                                                // widgets and turns the record button into a play
                                                // button for the stored recording; otherwise
                                                // setenabledisablebtn decides whether more plays or
                                                // recording are allowed.
                                                if(from.trim().equals("checking")){
                                                    initialize();
                                                    recordA_btn.setAlpha(1f);
                                                    recordA_btn.setEnabled(true);
                                                    recordA_btn.setImageResource(R.drawable.play);
                                                }else {
                                                    playQ_btn.setEnabled(true);
                                                    playQ_btn.setVisibility(View.VISIBLE);
                                                    playQ_btn.setImageResource(R.drawable.play);
                                                    playQ_Gif.setVisibility(View.GONE);
                                                    setenabledisablebtn();
                                                }
                                            },
                                            playCount,
                                            () -> {
                                                playQ_Gif.setVisibility(View.VISIBLE);
                                            });
                                }, 600);
                            }else{
                                Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                connectionDetector.error_Dialog();
            }

        });
        recordA_btn.setOnClickListener(view1 -> {
            try {
                // The object for the current question decides the action: record when nothing is
                // recorded yet, play back when recorded but not played, otherwise show the button
                // dimmed and disabled.
                JSONObject jsonObject=current_practise_raw_data.getAnswerArray().getJSONArray(0).getJSONObject(selQ);
                if(!jsonObject.getBoolean("recorded")){
                    if(songPlayer.isPlay){
                        songPlayer.clearMediaPlayer();
                    }
                    recordA_btn.setEnabled(false);
                    recordA_btn.setVisibility(View.GONE);
                    recordA_Gif.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.VISIBLE);
                    // Recording limit in seconds: 300, or 60 for an assessment.
                    int duration=5*60;
                    if(postId.equals("assessment")){
                        duration=1*60;
                    }
                    startTimer(duration);
                    audioRecorder.recordAudio(timeTxtRec,duration, path -> {
                        recordA_Gif.setVisibility(View.GONE);
                        recordA_btn.setVisibility(View.VISIBLE);
                        recordA_btn.setEnabled(true);
                        recordA_btn.setImageResource(R.drawable.play);
                        stopBtn.setVisibility(View.GONE);
                        // cancel() does not call onFinish(), so it is called by hand to hide the
                        // timer bar and clear the field.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                        try {
                            // The same object read above is updated and put back at selQ, marking
                            // the question as recorded with its file path.
                            jsonObject.put("path",path).put("recorded",true);
                            current_practise_raw_data.getAnswerArray().getJSONArray(0).put(selQ,jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }else{
                    if(!jsonObject.getBoolean("played")){
                        if(!jsonObject.getString("path").trim().isEmpty()){
                            // As in the other players, a fresh start happens unless the clip is
                            // playing and paused, in which case it is resumed.
                            if(!songPlayer.isPlay||!songPlayer.isPause){
                                try {
                                    pausebtn.setImageResource(R.drawable.pause);
                                    songPlayer.clearMediaPlayer();
                                    songPlayer.playSong(
                                            0,
                                            timeTxtRec,
                                            recordA_btn,
                                            jsonObject.getString("path"), recordA_Seekbar,
                                            false,
                                            false,
                                            status -> {
                                                pausebtn.setVisibility(View.GONE);
                                                recordA_btn.setVisibility(View.VISIBLE);
                                                recordA_btn.setEnabled(true);
                                                recordA_btn.setImageResource(R.drawable.play);
                                            },
                                            100,
                                            () -> {
                                                pausebtn.setVisibility(View.VISIBLE);
                                                pausebtn.setEnabled(true);
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                pausebtn.setVisibility(View.VISIBLE);
                                recordA_btn.setVisibility(View.GONE);
                                pausebtn.setImageResource(R.drawable.pause);
                                pausebtn.setEnabled(true);
                                songPlayer.resumeSong();
                            }
                        }else{
                            Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        recordA_btn.setImageResource(R.drawable.play);
                        recordA_Gif.setVisibility(View.GONE);
                        recordA_btn.setVisibility(View.VISIBLE);
                        recordA_btn.setEnabled(false);
                        recordA_btn.setAlpha(0.4f);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Stops whichever is active: the timer always, then the player if playing, else the
        // recorder if recording, else the player is cleared anyway.
        stopBtn.setOnClickListener(view1 -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            timeTxtRec.setText("00:00");
            if (songPlayer.isPlay) {
                songPlayer.clearMediaPlayer();
            } else if (audioRecorder.isRecording) {
                audioRecorder.stopRecording();
            }else{
                    songPlayer.clearMediaPlayer();
            }
        });
        recordA_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Math.ceil(progress / 1000.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking acts on the mediaPlayer field, and only while it is non-null and
                // playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        pausebtn.setOnClickListener(view1 -> {
            // Pauses the recording's playback when it is playing and not paused; otherwise the
            // player is cleared.
            if (!songPlayer.isPlay || songPlayer.isPause) {
                songPlayer.clearMediaPlayer();
            } else {
                pausebtn.setVisibility(View.GONE);
                recordA_btn.setVisibility(View.VISIBLE);
                recordA_btn.setEnabled(true);
                recordA_btn.setImageResource(R.drawable.play);
                songPlayer.pauseSong();
            }
        });
        return rootView;
    }
    /**
     * Plays of the current question; setenabledisablebtn allows two before recording.
     */
    int playCount=0;
    /**
     * setenabledisablebtn enables recording only while this is below 1.
     */
    private int recordCount=0;
    private TextView qNum_Txt;

    /**
     * countDownload is the index in listeningQlist of the next audio to fetch.
     */
    private int countDownload=0,unusedIndex=0;
    /**
     * Written by the background download with its target path and read in onPostExecute; the
     * downloads run one after another, so only one task uses it at a time.
     */
    private String tempPath="";
    /**
     * Downloads one audio URL into a hidden audio folder on external storage, named by the URL's
     * last path segment, then appends the saved path, or "" on failure, and starts the next
     * download until every source has an entry.
     */
    class DownloadFileAsync extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... aurl) {
            boolean success = false;
            try {
                File rootR =new File(Environment.getExternalStorageDirectory(),".IEUK/Audio");
                if(!rootR.exists()){
                    rootR.mkdirs();
                }
                URL url = new URL(aurl[0]);
                // Two sources ending in the same file name map to the same local file.
                String[]fileName=aurl[0].split("/");
                File newFile=new File(rootR,fileName[fileName.length-1]);
                tempPath=newFile.getPath();
                // Streams are closed by try-with-resources; data is copied in 1024-byte chunks
                // until read returns -1.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(newFile)) {
                    byte data[] = new byte[1024];
                    int count;

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // Entries are appended, so list order stays aligned with listeningQlist only
                // because each download starts after the previous one finished.
                listeningQlistNew.put(tempPath);
            }else{
                listeningQlistNew.put("");
            }
            countDownload=countDownload+1;
            Timber.d("hello : "+tempPath);
            // The progress dialog closes only when every source has an entry, successful or not.
            if(listeningQlistNew.length()!=listeningQlist.length()){
                startDownload();
            }else{
                progDialog.ProgressDialogStop();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }

    /**
     * Fetches the source at countDownload, or reuses an existing local file with the same name
     * without downloading. For three sources where the second is already stored: the first
     * downloads, its completion calls back here, the second is appended at once, the third
     * downloads, and after it the lengths match and the dialog closes. An empty list throws at
     * index 0, which stops the dialog.
     */
    private void startDownload(){
        String path="";
        try {
            path=listeningQlist.getString(countDownload);
            String[]name=path.split("/");
            String fname=name[name.length-1];
            File root =new File(Environment.getExternalStorageDirectory(),".IEUK/Audio");
            if(!root.exists()){
                root.mkdirs();
            }
            File newFiles=new File(root,fname);
            // A stored copy is reused and the method recurses at once, so a run of stored files is
            // handled in one synchronous pass.
            if(newFiles.exists()){
                listeningQlistNew.put(newFiles.getPath());
                countDownload=countDownload+1;
                if(listeningQlistNew.length()!=listeningQlist.length()){
                    startDownload();
                }else{
                    progDialog.ProgressDialogStop();
                }
            }else{
                new DownloadFileAsync().execute(listeningQlist.getString(countDownload));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progDialog.ProgressDialogStop();
        }

    }

    /**
     * Moves to the next question and resets its play count; returns true once it has moved past
     * the last question, after dimming and disabling both buttons. With three questions, selQ 2
     * becomes 3 and true is returned; a further call finds selQ not below 3 and returns false
     * without changes.
     */
    public boolean movetoNextAudio() {
        if (selQ < listeningQlist.length()) {
            playCount = 0;
            selQ++;
            // Widgets are reset before the end check, so the last-question branch dims freshly
            // reset buttons.
            initialize();
            if(selQ>listeningQlist.length()-1){
                playQ_btn.setAlpha(0.5f);
                playQ_btn.setEnabled(false);
                recordA_btn.setAlpha(0.5f);
                recordA_btn.setEnabled(false);
                recordA_btn.setImageResource(R.drawable.play);
                return true;
            }
            qNum_Txt.setText(String.valueOf(selQ+1));
        }
        return false;
    }
    /**
     * Builds a URL answer box bound to answer[pos][0]; in checking it is read-only and a link
     * opens the stored URL in the in-app viewer.
     */
    public View getUploadURLview(int pos,String fromWhere) {
        rootView = LayoutInflater.from(context).inflate(R.layout.upload_url_lay,null);
        edtBlank=rootView.findViewById(R.id.urlEdt);
        tvViewContentURL=rootView.findViewById(R.id.tvViewContentURL);
        tvViewContentURL.setVisibility(View.GONE);
        if(fromWhere.equals("checking")){
            edtBlank.setEnabled(false);
            tvViewContentURL.setVisibility(View.VISIBLE);
            tvViewContentURL.setOnClickListener(view -> {
                String ans="";
                try {
                    // The stored value is read at tap time, so the viewer always shows the latest
                    // saved URL.
                    ans=current_practise_raw_data.getAnswerArray().getJSONArray(pos).getString(0).replaceAll("<br>","\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showContentOfURL(ans);
            });
        }
        if (current_practise_raw_data.getAnswerArray().length() != 0) {
            try {
                edtBlank.setText(current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                        .getString(0).replaceAll("<br>","\n"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        edtBlank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0, s.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }
    /**
     * Play stays enabled for plays 0 and 1 and is dimmed from 2; recording is enabled only after
     * two plays and while recordCount is below 1.
     */
    private void setenabledisablebtn() {
        if (playCount < 2) {
            playQ_btn.setAlpha(1f);
            playQ_btn.setEnabled(true);
        } else {
            playQ_btn.setAlpha(0.4f);
            playQ_btn.setEnabled(false);
        }
        if (playCount >= 2) {
            if (recordCount < 1) {
                recordA_btn.setAlpha(1f);
                recordA_btn.setEnabled(true);
            } else {
                recordA_btn.setAlpha(0.4f);
                recordA_btn.setEnabled(false);
            }
        } else {
            recordA_btn.setAlpha(0.4f);
            recordA_btn.setEnabled(false);
        }
    }

    /**
     * Runs an i-second countdown ticking every 500 ms. Each tick sets the bar to elapsed whole
     * seconds and the text to mm:ss of what remains: with i = 60 and 45.7 s left, seconds is 45,
     * progress 15 and the text "00:45". onFinish resets the bar, hides the card and clears the
     * field.
     */
    private void startTimer(int i) {
        barTimer.setMax(i);
        timerCard.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(i * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                int progress = Integer.parseInt(String.valueOf(i - seconds));
                barTimer.setProgress(progress);
                textTimer.setText(String.format("%02d", seconds / 60)
                        + ":" + String.format("%02d", seconds % 60));
            }

            @Override
            public void onFinish() {
                barTimer.setProgress(0);
                textTimer.setText("00:00");
                timerCard.setVisibility(View.GONE);
                countDownTimer = null;

            }
        }.start();
    }
    /**
     * Puts the multi listening-speaking widgets into the start state of a question: playback
     * stopped, play enabled, record dimmed and disabled until plays allow it, seek bars and times
     * at zero.
     */
    private void initialize() {
        songPlayer.clearMediaPlayer();
        recordA.setVisibility(View.VISIBLE);
        playQ_btn.setImageResource(R.drawable.play);
        playQ_Gif.setVisibility(View.GONE);
        recordA_Gif.setVisibility(View.GONE);
        recordA_Gif.setEnabled(false);
        q_Seekbar.setProgress(0);
        recordA_Seekbar.setProgress(0);
        pausebtn.setVisibility(View.GONE);
        stopBtn.setVisibility(View.GONE);
        timeTxtRec.setText("00:00");
        timeTxtLs.setText("00:00");
        playQ_btn.setEnabled(true);
        playQ_btn.setVisibility(View.VISIBLE);
        recordA_btn.setImageResource(R.drawable.mic);
        recordA_btn.setVisibility(View.VISIBLE);
        recordA_btn.setEnabled(false);
        recordA_btn.setAlpha(0.5f);
        playQ_btn.setAlpha(1f);
        recordA_Gif.setImageResource(R.drawable.voice_rec);

    }

    /**
     * Builds a table from sub-array maxQues of the given array; its [0][0] object holds column
     * headings under "col_1", "col_2" and so on. Headings are shown only when isTime is true and
     * either isStartCentral is true or pos is not -1; the adapter's changes replace answer index
     * maxQues.
     */
    public View getTableView(JSONArray optJSONArray, boolean isStartCentral, int pos, int maxRow,
                             int maxQues, boolean isTime,String fromWhere){
        try {
            rootView=LayoutInflater.from(context).inflate(R.layout.two_column_table_lay,null);
            recycler_one=rootView.findViewById(R.id.balnksRecycler);
            htxt1=rootView.findViewById(R.id.htxt1);  htxt2=rootView.findViewById(R.id.htxt2);
            htxt3=rootView.findViewById(R.id.htxt3);  htxt4=rootView.findViewById(R.id.htxt4);
            htxt5=rootView.findViewById(R.id.htxt5);  htxt6=rootView.findViewById(R.id.htxt6);
            htxt7=rootView.findViewById(R.id.htxt7);  htxt8=rootView.findViewById(R.id.htxt8);
            htxt9=rootView.findViewById(R.id.htxt9);

            if(isStartCentral||pos!=-1){
                if(isTime){
                    // The number of keys in the heading object sets how many heading cells are
                    // shown.
                    setHeader(optJSONArray.getJSONArray(maxQues).getJSONArray(0).getJSONObject(0).
                            length(),optJSONArray,maxQues);
                }
            }
            recycler_one.setAdapter(new Two_column_table_adapter(
                    context,
                    optJSONArray.getJSONArray(maxQues),
                    isStartCentral, pos, maxRow, isTime,fromWhere,
                    array -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(maxQues,array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
            recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recycler_one.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Shows headings 1 to length by recursion: length 3 calls setHeader(2), which calls
     * setHeader(1) for "col_1", then adds "col_2", then "col_3". Lengths outside 1 to 9 show
     * nothing.
     */
    private void setHeader(int length, JSONArray optJSONArray, int maxQues) {
        switch (length){
            case 1:setheaderOfTable(htxt1,optJSONArray,maxQues,"col_1");break;
            case 2:setHeader(1,optJSONArray,maxQues);setheaderOfTable(htxt2,optJSONArray,maxQues,"col_2");break;
            case 3:setHeader(2,optJSONArray,maxQues);setheaderOfTable(htxt3,optJSONArray,maxQues,"col_3");break;
            case 4:setHeader(3,optJSONArray,maxQues);setheaderOfTable(htxt4,optJSONArray,maxQues,"col_4");break;
            case 5:setHeader(4,optJSONArray,maxQues);setheaderOfTable(htxt5,optJSONArray,maxQues,"col_5");break;
            case 6:setHeader(5,optJSONArray,maxQues);setheaderOfTable(htxt6,optJSONArray,maxQues,"col_6");break;
            case 7:setHeader(6,optJSONArray,maxQues);setheaderOfTable(htxt7,optJSONArray,maxQues,"col_7");break;
            case 8:setHeader(7,optJSONArray,maxQues);setheaderOfTable(htxt8,optJSONArray,maxQues,"col_8");break;
            case 9:setHeader(8,optJSONArray,maxQues);setheaderOfTable(htxt9,optJSONArray,maxQues,"col_9");break;
        }
    }

    private void setheaderOfTable(TextView htxt,JSONArray optJSONArray,int maxQues,String colNum) {
        // The cell becomes visible before the text is read, so a missing key leaves a visible cell
        // with its layout text.
        htxt.setVisibility(View.VISIBLE);
        try {
            htxt.setText(Html.fromHtml(optJSONArray
                    .getJSONArray(maxQues).getJSONArray(0).getJSONObject(0).getString(colNum)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the list builders that follow, the adapter gets sub-array pos and reports a changed
     * array, which the callback stores back at pos, replacing the previous entry.
     */
    public View getWritingLinesView(ArrayList<String> spList, JSONArray optJSONArray, int pos,String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {

            recycler_one.setAdapter(new Writing_lines_adapter(context, spList, fromWhere,
                    optJSONArray.getJSONArray(pos), jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    /**
     * selectionMethod and arr are passed to the adapter unchanged; storage works as in the other
     * list builders.
     */
    public View getMultiselectWritingView(JSONArray optJSONArray, int pos, String[] arr, String fromWhere,String selectionMethod) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Writing_select_multiple_adapter(context, fromWhere,arr,
                    optJSONArray.getJSONArray(pos),selectionMethod, jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    /**
     * Builds the hide/show answer list over sub-array pos, with changes stored back at pos.
     */
    public View getHideShowAnsView(JSONArray optJSONArray, int pos) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Hide_show_answer_adapter(
                    context,
                    optJSONArray.getJSONArray(pos),
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    /**
     * Builds a gap-fill text with an options list. withPrevNext 0 shows a horizontal row with only
     * the current blank's options and prev/next buttons that rebuild it; other values show all
     * options in a grid. isEditable 1 adds, in testing, an editor for the current blank and
     * returns the scrolling text with the editor below; otherwise the text, with an image for the
     * image type, is returned in a plain column.
     */
    public View getReadingBlanksView(String question, int withPrevNext, int pos,
                                     int isEditable, String pageFrom) {
        LinearLayout mainLay=new LinearLayout(context);
        LinearLayout inMainLay=new LinearLayout(context);
        scrollView=new NestedScrollView(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        inMainLay.setOrientation(LinearLayout.VERTICAL);
        View views=new View(context);
        // Reset to the first blank; setQue later sets -1 in checking mode.
        selblank=0;
        View blanksView = null;
        try {
            rootView = LayoutInflater.from(context).inflate(R.layout.reading_total_blanks_lay, null);
            recycleWithPRevNext = LayoutInflater.from(context).inflate(R
                    .layout.recycle_with_prev_next, null);
            mainText = rootView.findViewById(R.id.readingTxt);
            prevWriting = recycleWithPRevNext.findViewById(R.id.prevCard);
            nextWriting = recycleWithPRevNext.findViewById(R.id.nextCard);
            recycler_one = recycleWithPRevNext.findViewById(R.id.optionRecycler);
            recycler_one.setNestedScrollingEnabled(false);
            if (pageFrom.equals("checking")) {
                if (current_practise_raw_data.getCorrect_answer() != null) {
                    if (!current_practise_raw_data.getCorrect_answer().equals("") &&
                            !current_practise_raw_data.getCorrect_answer().equals("null")) {
                        corAnswer = current_practise_raw_data.getCorrect_answer()
                                .split(";");
                    }
                }
            }
            // An empty question argument falls back to the raw data's own question.
            if(question.isEmpty()){
                question=current_practise_raw_data.getQuestion();
            }
            if(current_practice_data.getQuestiontype().equals("image_reading_total_blanks")){
                try {
                    // For this type the image path is stored in the answer array at pos + 1, not
                    // in the question array.
                    if (!current_practise_raw_data.getAnswerArray().getString(pos + 1).trim().isEmpty()) {
                        String path = current_practise_raw_data.getAnswerArray().getString(pos + 1).trim();
                        views=getSingleImageview(path);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // split drops trailing empty pieces, so "He @@" would give one piece and no blank;
            // adding a newline gives "He " and "\n", so the final blank is counted. The question
            // must be at least two characters long, or substring throws.
            if(question.substring(question.length()-2).equals("@@")){
                question+="\n";
            }
            if(question.contains("\n")){
                question = question.replaceAll("\n", "<br/>");
            }
            switch (withPrevNext) {
                case 0://with buttons
                    // The row shows the option list for blank selblank, with the position already
                    // chosen for it, from "ans_pos", marked.
                    recycler_one.setAdapter(new Reading_total_blanks_adapter(
                            getListFromJArray(current_practise_raw_data.getPracticeSubData().getTempJSONArrayList(),selblank),
                            context,
                            current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                                    .getJSONObject(selblank).getInt("ans_pos"),
                            withPrevNext,
                            (selA, selection, fromtab) -> onchangeReadingBlanksData(selA,selection,fromtab,pos,isEditable,0)));
                    recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    break;
                default: //all options
                    // The column count from getSpanCount is capped at the number of options, so a
                    // short list is not spread over empty columns.
                    int maxColumn = getSpanCount();
                    if (maxColumn > current_practise_raw_data.getPracticeSubData().getfList().size()) {
                        maxColumn = current_practise_raw_data.getPracticeSubData().getfList().size();
                    }
                    recycler_one.setAdapter(new Reading_total_blanks_adapter(
                            current_practise_raw_data.getPracticeSubData().getfList(),
                            context,
                            maxColumn,
                            withPrevNext, (selA, selection, fromtab) -> onchangeReadingBlanksData(selA,selection,fromtab,pos,isEditable,0)));
                    recycler_one.setLayoutManager(new GridLayoutManager(context, maxColumn));
                    break;

            }
            // The editor appears only when the page name contains "testing" and isEditable is 1;
            // its filter blocks ";" as in the writing view.
            if(pageFrom.contains("testing")){
                if(isEditable==1){
                    blanksView= LayoutInflater.from(context).inflate(R.layout.editext_with_prev_next,null);
                    blanksView.setId(View.generateViewId());
                    edtBlank=blanksView.findViewById(R.id.edtBlank);
                    CardView prevCardWriting= blanksView.findViewById(R.id.prevCardWriting);
                    CardView nextCardWriting= blanksView.findViewById(R.id.nextCardWriting);
                    // blocks the ";" separator used to join answers
                    final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                        if (source != null && ";".contains("" + source.toString())) {
                            return "";
                        }
                        return null;
                    };

                    edtBlank.setFilters(new InputFilter[]{filter});
                    edtBlank.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if (!tap) {
                                // Typed text is stored with fromtype 1, which keeps
                                // onchangeReadingBlanksData from writing the text back into this
                                // editor and firing this watcher again.
                                onchangeReadingBlanksData(selPos,s.toString().trim(),withPrevNext,pos,isEditable,1);

                            }else{
                                tap=false;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    prevCardWriting.setOnClickListener(view -> {
                        if (selblank != 0) {
                            selblank = selblank - 1;
                        }
                        tap = true;
                        // The option position stored for the blank being shown becomes the one
                        // sent with typed text.
                        selPos=Integer.parseInt(qoneList.get(selblank).getPos());
                        edtBlank.setText(qoneList.get(selblank).getAns());
                        edtBlank.setSelection(qoneList.get(selblank).getAns().length());
                        if (withPrevNext == 0) {
                            try {
                                recycler_one.setAdapter(new Reading_total_blanks_adapter(
                                        getListFromJArray(current_practise_raw_data.getPracticeSubData().getTempJSONArrayList(), selblank),
                                        context,
                                        current_practise_raw_data.getAnswerArray().getJSONArray(pos).
                                                getJSONObject(selblank).getInt("ans_pos"),
                                        withPrevNext, (selA, ansTxt, fromtap) -> {
                                    onchangeReadingBlanksData(selA,ansTxt,fromtap,pos,isEditable,0);
                                }));
                                recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                                        false));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setAnswer(mainText, pageFrom);
                    });
                    nextCardWriting.setOnClickListener(view -> {
                        tap = true;
                        // selPos is taken from the blank being left, before selblank moves, so the
                        // next keystroke on the new blank carries the earlier blank's position
                        // until an option is chosen.
                        selPos=Integer.parseInt(qoneList.get(selblank).getPos());
                        if (selblank < qoneList.size() - 1) {
                            if (qoneList.get(selblank).getAns().equals("")) {
                                Toast.makeText(context, "Oops! You missed a gap!",  Toast.LENGTH_SHORT).show();
                                tap = false;
                                return;
                            }
                            selblank = selblank + 1;
                            if (qoneList.get(selblank).getAns().equals("")) {

                                edtBlank.getText().clear();
                            }
                        }
                        if (withPrevNext == 0) {
                            try {
                                recycler_one.setAdapter(new Reading_total_blanks_adapter(getListFromJArray(current_practise_raw_data
                                        .getPracticeSubData().getTempJSONArrayList(), selblank),
                                        context, current_practise_raw_data.getAnswerArray()
                                        .getJSONArray(pos).getJSONObject(selblank).getInt("ans_pos"),
                                        withPrevNext, (selA, selTxt, fromtap) -> {
                                    onchangeReadingBlanksData(selA,selTxt,fromtap,pos,isEditable,0);
                                }));
                                recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        edtBlank.setText(qoneList.get(selblank).getAns());
                        edtBlank.setSelection(qoneList.get(selblank).getAns().length());
                        setAnswer(mainText, pageFrom);
                    });
                }
            }
            // These buttons belong to the option row; they move the blank like the editor's
            // buttons and, for withPrevNext 0, rebuild the row for the new blank.
            prevWriting.setOnClickListener(view -> {
                if (selblank != 0) {
                    selblank = selblank - 1;
                }
                if(isEditable==1){
                    tap = true;
                    selPos=Integer.parseInt(qoneList.get(selblank).getPos());
                    edtBlank.setText(qoneList.get(selblank).getAns());
                    edtBlank.setSelection(qoneList.get(selblank).getAns().length());
                }
                if (withPrevNext == 0) {
                    try {
                        recycler_one.setAdapter(new Reading_total_blanks_adapter(
                                getListFromJArray(current_practise_raw_data.getPracticeSubData().getTempJSONArrayList(), selblank),
                                context,
                                current_practise_raw_data.getAnswerArray().getJSONArray(pos).
                                        getJSONObject(selblank).getInt("ans_pos"),
                                withPrevNext, (selA, ansTxt, fromtap) -> {
                            onchangeReadingBlanksData(selA,ansTxt,fromtap,pos,isEditable,0);
                        }));
                        recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                                false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setAnswer(mainText, pageFrom);
            });
            nextWriting.setOnClickListener(view -> {
                // An empty current blank blocks moving forward, with a toast.
                if (selblank < qoneList.size() - 1) {
                    if (qoneList.get(selblank).getAns().equals("")) {
                        Toast.makeText(context, "Oops! You missed a gap!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selblank = selblank + 1;
                    if (isEditable == 1) {
                        tap = true;
                        selPos=Integer.parseInt(qoneList.get(selblank).getPos());
                        if (qoneList.get(selblank).getAns().equals("")) {

                            edtBlank.getText().clear();
                        }
                        edtBlank.setText(qoneList.get(selblank).getAns());
                        edtBlank.setSelection(qoneList.get(selblank).getAns().length());
                    }
                }
                if (withPrevNext == 0) {
                    try {
                        recycler_one.setAdapter(new Reading_total_blanks_adapter(getListFromJArray(current_practise_raw_data
                                .getPracticeSubData().getTempJSONArrayList(), selblank),
                                context, current_practise_raw_data.getAnswerArray()
                                .getJSONArray(pos).getJSONObject(selblank).getInt("ans_pos"),
                                withPrevNext, (pos1, ansTxt, fromtap) -> {
                            onchangeReadingBlanksData(pos1,ansTxt,fromtap,pos,isEditable,0);
                        }));
                        recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setAnswer(mainText, pageFrom);
            });
            // Run last so qoneList and splitArray exist before any button or option can be tapped;
            // it also renders the first text.
            setQue(question, mainText, current_practice_data.getQuestiontype().toLowerCase(), pos, pageFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With an editor the text scrolls with weight 1 above the editor row; the image view is
        // added only in the other branch.
        if(isEditable==1){
            scrollView.removeAllViews();
            inMainLay.addView(rootView);
            scrollView.addView(inMainLay);
            mainLay.removeAllViews();
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lay2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
            lay2.weight=1;
            mainLay.addView(scrollView, lay2);
            if(pageFrom.contains("testing")){
                mainLay.addView(blanksView, layout);
            }
            return mainLay;
        }else
        {
            if(current_practice_data.getQuestiontype().equals("image_reading_total_blanks")){
                inMainLay.addView(views);
            }
            inMainLay.addView(rootView);
            return inMainLay;
        }
    }

    /**
     * Chooses grid columns from the sub data's word length: longer values give fewer columns. With
     * the "grammar practice" title (any case), length 7 gives 8 and 17 or more gives 5; otherwise
     * 12 gives 4, above 16 gives 3, and 0 or less gives 0.
     */
    private int getSpanCount() {
        int maxColumn;
        if (current_task_data.getTtitle().toLowerCase().equals("grammar practice")) {
            switch (current_practise_raw_data.getPracticeSubData().getWordLength()) {
                case 1:
                case 2:
                    maxColumn = 10;
                    break;
                case 3:
                case 4:
                    maxColumn = 9;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    maxColumn = 8;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    maxColumn = 7;
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                    maxColumn = 6;
                    break;
                default: //17+
                    maxColumn = 5;
                    break;
            }
        } else {
            if (current_practise_raw_data.getPracticeSubData().getWordLength() > 16) {
                maxColumn = 3;
            }else if(current_practise_raw_data.getPracticeSubData().getWordLength()>=10){
                maxColumn = 4;
            } else {
                switch (current_practise_raw_data.getPracticeSubData().getWordLength()) {
                    case 1:
                        maxColumn = 10;
                        break;
                    case 2:
                        maxColumn = 9;
                        break;
                    case 3:
                        maxColumn = 8;
                        break;
                    case 4:
                        maxColumn = 7;
                        break;
                    case 5:
                        maxColumn = 6;
                        break;
                    case 6:
                        maxColumn = 6;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        maxColumn = 5;
                        break;
                    default:
                        maxColumn = 0;
                        break;
                }
            }
        }
        return maxColumn;
    }
    /**
     * Records a choice for the current blank: position and text go into qoneList, into the editor
     * when the choice came from an option tap on an editable view, and into answer sub-array pos,
     * as a plain string when withPrevNext is 1 and otherwise as the blank's object with "ans_pos"
     * and "ans". The text is then rendered in testing style. From option rows withPrevNext is the
     * third value the adapter reports.
     */
    final void onchangeReadingBlanksData(int selAns,String ansTxt,int withPrevNext, int pos, int isEditable,int fromtype) {
        selPos = selAns;
        qoneList.get(selblank).setPos(String.valueOf(selAns));
        qoneList.get(selblank).setAns(ansTxt);
        if(isEditable==1&&fromtype==0){
            edtBlank.setText(qoneList.get(selblank).getAns());
            edtBlank.setSelection(qoneList.get(selblank).getAns().length());
        }
        try {
            if(withPrevNext==1){
                current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(selblank,ansTxt.trim());
            }
            else{
                // The existing object is updated in place so any other keys in it are kept.
                JSONObject obj=current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                        .getJSONObject(selblank);
                obj.put("ans_pos",selAns);
                obj.put("ans",ansTxt);
                current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(selblank, obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAnswer(mainText, "testing");
    }

    /**
     * Resets the rendering state and builds qoneList from sub-array pos: the three reading-blanks
     * types read objects with "ans" and "ans_pos"; other types read strings and use the blank
     * index as position. An empty sub-array is seeded with one entry per blank, objects with
     * "ans_pos" -1 for the first group and "" for the rest. It ends by rendering the text.
     */
    private void setQue(String ques, TextView way, String quesType,int pos,String pageFrom) {

        questionText = "";
        newQ = "";
        if (pageFrom.equals("checking")) {
            selblank = -1;
        } else {
            selblank = 0;
        }
        questionText=ques;
        if(splitArray!=null){
            splitArray=null;
        }
        qoneList=new ArrayList<>();
        splitArray=questionText.split("@@");
        try {
            boolean isNew=false;
            if(quesType.equals("reading_blanks")||
                    quesType.equals("reading_blanks_edit")||quesType.equals("reading_blank_listening")){
                isNew=true;
            }else{
                isNew=false;
            }
            // A missing sub-array throws here; the outer catch logs it and qoneList stays empty.
            if(current_practise_raw_data.getAnswerArray().getJSONArray(pos).length()!=0){
                for (int i = 0; i < splitArray.length-1; i++) {
                    try{
                        if(isNew){
                            qoneList.add(new Ans_Data(
                                    current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                                            .getJSONObject(i).getString("ans"),
                                    String.valueOf(current_practise_raw_data
                                            .getAnswerArray().getJSONArray(pos)
                                            .getJSONObject(i).getInt("ans_pos"))));
                        }else{
                            try{
                                qoneList.add(new Ans_Data(
                                        current_practise_raw_data
                                                .getAnswerArray().getJSONArray(pos).getString(i), String.valueOf(i)));
                            }catch (Exception e){
                                // A missing string entry is appended as "", which lands at index i
                                // only when the sub-array has exactly i entries.
                                try {
                                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).put("");
                                    qoneList.add(new Ans_Data("", String.valueOf(i)));
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                            }

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }else{
                for (int i = 0; i < splitArray.length - 1; i++) {
                    if(isNew){
                        try {
                            JSONObject obj=new JSONObject();
                            obj.put("ans_pos",-1);
                            obj.put("ans","");
                            current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(obj);
                            qoneList.add(new Ans_Data("", String.valueOf(-1)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            current_practise_raw_data.getAnswerArray()
                                    .getJSONArray(pos).put("");
                            qoneList.add(new Ans_Data("", String.valueOf(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAnswer(way,pageFrom);
    }
    /**
     * Returns the options for blank sel as strings, or an empty list when no option lists exist;
     * sel must be a valid index into jArlst.
     */
    private ArrayList<String> getListFromJArray(ArrayList<JSONArray> jArlst, int sel) {
        ArrayList<String> forOptions;
        forOptions = new ArrayList<>();
        if(jArlst.size()!=0){
            JSONArray array=jArlst.get(sel);
            if(array.length()!=0){
                for (int i = 0; i < array.length(); i++) {
                    try {
                        forOptions.add(array.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return forOptions;
    }

    /**
     * Builds a multiple-choice list over sub-array pos. For the self-marking type a check button
     * and a mark counter follow the list: pressing check tells the adapter to mark, and the
     * adapter reports marks through the same callback. Callback type 0 means answers changed and
     * stores them at pos; any other type reveals the marks area.
     */
    public View getMultiChoiceQuestionView(int pos, JSONArray qOption_array,
            ArrayList<JSONArray> check_ans_array, String quesType, String[] quesArray,
            String from_where,int noOfSlect,int marks) {
        LinearLayout mainLay=new LinearLayout(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);

        View lastLay=null;
        if(quesType.equals("multi_choice_question_self_marking")){
            lastLay=LayoutInflater.from(context).inflate(R.layout.multi_choice_self_marking,null);
            MaterialButton btnCheck = lastLay.findViewById(R.id.btnCheck);
            marksGained=lastLay.findViewById(R.id.marksGained);
            marksGained.setAnimationInterpolator( new OvershootInterpolator());
            marksGained.setCharacterLists(TickerUtils.provideNumberList());
            marksGained.setText("0");
            ((TextView) lastLay.findViewById(R.id.totalMarks)).setText(String.valueOf(quesArray.length));
            marksLay = lastLay.findViewById(R.id.marksLay);
            marksLay.setVisibility(View.GONE);
            btnCheck.setOnClickListener(view -> {
                check=true;
                multiple_choice_question_adapter.setCheck(check);
                multiple_choice_question_adapter.notifyDataSetChanged();
            });
        }
        try{
            multiple_choice_question_adapter=new multiple_choice_question_adapter(
                    context, quesArray,
                    qOption_array.getJSONArray(pos), check_ans_array,
                    quesType ,check,from_where,noOfSlect,marks,
                    (check_array, intType, gotMarks) -> {
                        if(intType==0){
                            try {
                                current_practise_raw_data.getAnswerArray().put(pos, check_array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // A mark of 0 leaves the counter at the "0" set when the view was
                            // built.
                            if(gotMarks!=0){
                                marksGained.setText(String.valueOf(gotMarks));
                            }
                            marksLay.setVisibility(View.VISIBLE);
                        }
                    });
        }catch (JSONException e){
            e.printStackTrace();
        }
        recycler_one.setAdapter(multiple_choice_question_adapter);
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        if(quesType.equals("multi_choice_question_self_marking")){
            mainLay.addView(rootView);
            mainLay.addView(lastLay);
            return mainLay;
        }
        return rootView;
    }

    public View getOnlyTextView(String txt) {
        rootView=LayoutInflater.from(context).inflate(R.layout.only_text_lay,null);
        TextView  textView= rootView.findViewById(R.id.onlyTxt);
        textView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        // Newlines become line breaks before trimming, so a trailing newline survives as "<br>":
        // "Hi\n" becomes "Hi<br>".
        txt=txt.replaceAll( "\n","<br>");
        txt=txt.trim();
        textView.setText(Html.fromHtml(txt));
        return rootView;
    }

    /**
     * Steps through listening-speaking items in answer index 0, each an object with "qpath",
     * "qplayed", "recorded", "path" and "played". The counter shows "n / total"; a question can be
     * played when "qplayed" is false, then a reply of up to 300 s can be recorded and later played
     * back while "played" is false. Navigation is disabled while audio plays or records.
     */
    public View getListeingSpeakingView(String fromWhere) {
        selblank=0;
        rootView=LayoutInflater.from(context).inflate(R.layout.listening_speaking_lay,null);
        mainText=rootView.findViewById(R.id.queTxt);
        playQ_btn=rootView.findViewById(R.id.playBtnLs);
        pauseBtn=rootView.findViewById(R.id.pauseBtnLs);
        pauseSecond=rootView.findViewById(R.id.pauseBtnRec);
        recordBtn=rootView.findViewById(R.id.recordBtn);
        recordGif=rootView.findViewById(R.id.recordGif);
        playQ_Gif=rootView.findViewById(R.id.playGif);
        q_Seekbar=rootView.findViewById(R.id.qSeekbar);
        q_Seekbar.setEnabled(false);
        aseekbar=rootView.findViewById(R.id.aSeekbar);
        aseekbar.setEnabled(false);
        timeTxtLs=rootView.findViewById(R.id.timeTxtLs);
        timeTxtRec=rootView.findViewById(R.id.timeTxtRec);
        prevWriting=rootView.findViewById(R.id.previousCard);
        nextWriting=rootView.findViewById(R.id.nextCard);
        if(fromWhere.equals("checking")){
            recordBtn.setImageResource(R.drawable.play);
        }
        try {
            // aArray keeps a reference to index 0, and the record callback later puts it back at
            // index 0 after changing it.
            aArray=current_practise_raw_data.getAnswerArray().getJSONArray(0);
            mainText.setText((selblank+1)+" / "+aArray.length());
            JSONObject getAObj=aArray.getJSONObject(selblank);
            enableDisableListeningSpeakingBtns(getAObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playQ_btn.setEnabled(true);
        playQ_btn.setOnClickListener(view -> {
            try {
                JSONObject gobj=aArray.getJSONObject(selblank);
                if(!gobj.getString("qpath").trim().isEmpty()){
                    // Only a clip that is both playing and paused is resumed here; otherwise a new
                    // play starts only when "qplayed" is false.
                    if(songPlayer.isPlay&&songPlayer.isPause){
                        playQ_btn.setVisibility(View.GONE);
                        playQ_btn.setEnabled(false);
                        pauseBtn.setVisibility(View.VISIBLE);
                        songPlayer.resumeSong();
                    }else{
                        if(!gobj.getBoolean("qplayed")){
                            playQ_btn.setImageResource(R.drawable.loading_gif);
                            playQ_btn.setEnabled(false);
                            prevWriting.setEnabled(false);
                            nextWriting.setEnabled(false);
                            recordBtn.setEnabled(false);
                            playQ_Gif.setImageResource(R.drawable.pause_button);
                            // The 600 ms delay lets the loading image show before the old player
                            // is cleared and the question audio starts.
                            new Handler().postDelayed(()->{
                                songPlayer.clearMediaPlayer();
                                try {
                                    songPlayer.playSong(
                                            0,
                                            timeTxtLs,
                                            playQ_btn,
                                            gobj.getString("qpath"),
                                            q_Seekbar,
                                            false,
                                            false,
                                            status -> {
                                                recordBtn.setEnabled(true);
                                                playQ_Gif.setVisibility(View.GONE);
                                                pauseBtn.setVisibility(View.GONE);
                                                playQ_btn.setVisibility(View.VISIBLE);
                                                playQ_btn.setImageResource(R.drawable.play);
                                                playQ_btn.setEnabled(true);
                                                prevWriting.setEnabled(true);
                                                nextWriting.setEnabled(true);
                                            },
                                            100, () -> {
                                                playQ_Gif.setVisibility(View.VISIBLE);
                                                pauseBtn.setVisibility(View.VISIBLE);
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            },600);
                        }
                    }
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        recordBtn.setOnClickListener(view -> {
            try {
                JSONObject robj=aArray.getJSONObject(selblank);
                if(!robj.getBoolean("recorded")){
                    recordBtn.setEnabled(false);
                    playQ_btn.setEnabled(false);
                    recordBtn.setVisibility(View.GONE);
                    recordGif.setVisibility(View.VISIBLE);
                    recordGif.setEnabled(true);
                    prevWriting.setEnabled(false);
                    nextWriting.setEnabled(false);
                    // Recording is capped at 300 seconds; when it ends the path is saved and
                    // navigation comes back.
                    audioRecorder.recordAudio(timeTxtRec,300,path -> {
                        recordGif.setVisibility(View.GONE);
                        recordGif.setEnabled(false);
                        recordBtn.setVisibility(View.VISIBLE);
                        recordBtn.setEnabled(true);
                        playQ_btn.setEnabled(true);
                        recordBtn.setImageResource(R.drawable.play);
                        try {
                            // The item gets its file path and recorded flag, and the whole item
                            // array is stored again at index 0.
                            robj.put("path",path).put("recorded",true);
                            aArray.put(selblank, robj);
                            current_practise_raw_data.getAnswerArray().put(0,aArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        prevWriting.setEnabled(true);
                        nextWriting.setEnabled(true);
                    });
                }else{
                    if(!robj.getString("path").trim().isEmpty()){

                        if(songPlayer.isPlay&&songPlayer.isPause){
                            recordBtn.setVisibility(View.GONE);
                            recordBtn.setEnabled(false);
                            pauseSecond.setVisibility(View.VISIBLE);
                            songPlayer.resumeSong();
                        }else{
                            if(!robj.getBoolean("played")){
                                playQ_btn.setEnabled(false);
                                recordBtn.setImageResource(R.drawable.loading_gif);
                                recordBtn.setEnabled(false);
                                prevWriting.setEnabled(false);
                                nextWriting.setEnabled(false);
                                recordGif.setImageResource(R.drawable.pause_button);
                                recordGif.setEnabled(true);
                                songPlayer.clearMediaPlayer();
                                try {
                                    songPlayer.playSong(
                                            0,
                                            timeTxtRec,
                                            recordBtn,
                                            robj.getString("path"),
                                            aseekbar,
                                            false,
                                            false,
                                            status -> {
                                                playQ_btn.setEnabled(true);
                                                recordGif.setVisibility(View.GONE);
                                                pauseSecond.setVisibility(View.GONE);
                                                recordBtn.setVisibility(View.VISIBLE);
                                                recordBtn.setEnabled(true);
                                                recordBtn.setImageResource(R.drawable.play);
                                                prevWriting.setEnabled(true);
                                                nextWriting.setEnabled(true);
                                            },
                                            100, () -> {
                                                recordGif.setVisibility(View.VISIBLE);
                                                pauseSecond.setVisibility(View.VISIBLE);
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Both animated images act as stop buttons: the player is stopped if playing, else the
        // recorder if recording.
        playQ_Gif.setOnClickListener(view -> {
            if (songPlayer.isPlay) {
                songPlayer.clearMediaPlayer();
            } else if (audioRecorder.isRecording) {
                audioRecorder.stopRecording();
            }else{
                songPlayer.clearMediaPlayer();
                }
        });
        recordGif.setOnClickListener(view -> {
            if (songPlayer.isPlay) {
                songPlayer.clearMediaPlayer();
            } else if (audioRecorder.isRecording) {
                audioRecorder.stopRecording();
            }else{
                songPlayer.clearMediaPlayer();
            }
        });
        pauseBtn.setOnClickListener(view -> {
            if (!songPlayer.isPlay || songPlayer.isPause) {
                songPlayer.clearMediaPlayer();
            } else {
                pauseBtn.setVisibility(View.GONE);
                playQ_btn.setVisibility(View.VISIBLE);
                playQ_btn.setEnabled(true);
                playQ_btn.setImageResource(R.drawable.play);
                songPlayer.pauseSong();
            }
        });
        pauseSecond.setOnClickListener(view -> {
            if (!songPlayer.isPlay || songPlayer.isPause) {
                songPlayer.clearMediaPlayer();
            } else {
                pauseSecond.setVisibility(View.GONE);
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setImageResource(R.drawable.play);
                recordBtn.setEnabled(true);
                songPlayer.pauseSong();
            }
        });
        prevWriting.setOnClickListener(view -> {
            // Navigation does not wrap: prev stops at the first item and next at the last, and
            // each move refreshes the counter and buttons from the item's flags.
            if(selblank != 0) {
                selblank = selblank - 1;
                mainText.setText((selblank+1)+" / "+aArray.length());
                try {
                    JSONObject GETobj=aArray.getJSONObject(selblank);
                    enableDisableListeningSpeakingBtns(GETobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nextWriting.setOnClickListener(view -> {
            if(selblank<aArray.length()-1) {
                selblank = selblank + 1;
                mainText.setText((selblank+1)+" / "+aArray.length());
                try {
                    JSONObject getObj=aArray.getJSONObject(selblank);
                    enableDisableListeningSpeakingBtns(getObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Sets the question and reply buttons from an item's flags: a played question dims and
     * disables play, an unrecorded item shows the microphone, a recorded one shows play, dimmed
     * once "played" is true.
     */
    private void enableDisableListeningSpeakingBtns(JSONObject rObj) {
        try {
            if(!rObj.getBoolean("qplayed")){
                playQ_Gif.setVisibility(View.GONE);
                playQ_btn.setVisibility(View.VISIBLE);
                playQ_btn.setEnabled(true);
            }else{
                playQ_Gif.setVisibility(View.GONE);
                playQ_btn.setVisibility(View.VISIBLE);
                playQ_btn.setEnabled(false);
                playQ_btn.setAlpha(0.4f);
            }
            if(!rObj.getBoolean("recorded")){
                recordGif.setVisibility(View.GONE);
                recordBtn.setEnabled(true);
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setImageResource(R.drawable.mic);
            }else{
                if(!rObj.getBoolean("played")){
                    recordGif.setVisibility(View.GONE);
                    recordBtn.setVisibility(View.VISIBLE);
                    recordBtn.setEnabled(true);
                    recordBtn.setImageResource(R.drawable.play);
                }else{
                    recordGif.setVisibility(View.GONE);
                    recordBtn.setVisibility(View.VISIBLE);
                    recordBtn.setImageResource(R.drawable.play);
                    recordBtn.setAlpha(0.4f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the start/end writing list over sub-array pos; length is the sub data's word length
     * only for the two multi-image start/end types and 0 otherwise, and changes are stored back at
     * pos.
     */
    public View getWritingAtStartAndEndView(int pos, int wordcount, JSONArray qArry,
            ArrayList<String> tempString, boolean isCentralStart, int
            highlightwordcount, int underlinewordcount, boolean showCorrectAns,String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        int length=0;
        if(current_practice_data.getQuestiontype().equals("multi_image_writing_at_start_end")
                ||current_practice_data.getQuestiontype().equals
                ("multi_image_writing_at_start_up_end")){
            length=current_practise_raw_data.getPracticeSubData().getWordLength();
        }
        try {
            recycler_one.setAdapter(new Writing_start_end_adapter(context,
                    tempString, qArry.getJSONArray(pos), wordcount, isCentralStart,
                    highlightwordcount, length, underlinewordcount, 1,showCorrectAns, fromWhere,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning false from requestChildRectangleOnScreen stops the list from scrolling by
        // itself when a field inside a row takes focus.
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false) {
            @Override
            public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
                return false;
            }
        });
        return rootView;
    }
    /**
     * Builds an image grid of maxcol columns over sub-array i, with changes stored back at i.
     */
    public View getImageView(int imagetype,int i, JSONArray qOption_array, int maxcol, String from_where) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        try {
            recycler_one=rootView.findViewById(R.id.gen_recycler);
            recycler_one.setNestedScrollingEnabled(false);
            recycler_one.setAdapter(new Image_grid_adapter(context,
                    qOption_array.getJSONArray(i),imagetype,from_where,jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(i,jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
            recycler_one.setLayoutManager(new GridLayoutManager(context, maxcol));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * Builds a single-recording answer whose object is answer[pos][0] with "path", "recorded" and
     * "played". The start state comes from qOption_array[0]: played shows a dimmed play icon,
     * recorded shows play, and both offer delete outside checking. Clicks then record for up to
     * 300 s, play back a recording not yet played, or keep the button dimmed.
     */
    public View getRecordingView(int pos, JSONArray qOption_array, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.speaking_no_audio_lay,null);
        recordBtn=rootView.findViewById(R.id.recordBtn);
        recordGif=rootView.findViewById(R.id.recordGif);
        pauseSecond=rootView.findViewById(R.id.pauseBtnRec);
        pauseRecording=rootView.findViewById(R.id.pauseRecording);
        timeTxtRec=rootView.findViewById(R.id.timeTxtRec);
        aseekbar=rootView.findViewById(R.id.aSeekbar);
        aseekbar.setEnabled(false);

        deleteComment=rootView.findViewById(R.id.deleteComment);
        try {
            JSONObject rObj=qOption_array.getJSONObject(0);
            if(rObj.getBoolean("played")){
                recordBtn.setImageResource(R.drawable.play);
                recordGif.setVisibility(View.GONE);
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setEnabled(false);
                recordBtn.setAlpha(0.4f);
                if (!fromWhere.equalsIgnoreCase("checking")) {
                    deleteComment.setVisibility(View.VISIBLE);
                }
            }else if(rObj.getBoolean("recorded")){
                recordGif.setVisibility(View.GONE);
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setEnabled(true);
                recordBtn.setImageResource(R.drawable.play);
                if (!fromWhere.equalsIgnoreCase("checking")) {
                    deleteComment.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the state setup, so the button is clickable in every state and the click
        // handler checks the flags again.
        recordBtn.setEnabled(true);
        recordBtn.setOnClickListener(view -> {
            try {
                JSONObject robj=current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                        .getJSONObject(0);
                if(!robj.getBoolean("recorded")){
                    if(songPlayer.isPlay){
                        songPlayer.clearMediaPlayer();
                    }
                    recordBtn.setEnabled(false);
                    recordBtn.setVisibility(View.GONE);
                    recordGif.setVisibility(View.VISIBLE);
                    recordGif.setEnabled(true);
                    pauseRecording.setVisibility(View.VISIBLE);
                    audioRecorder.recordAudio(timeTxtRec,300, path -> {
                        recordGif.setVisibility(View.GONE);
                        recordGif.setEnabled(false);
                        recordBtn.setVisibility(View.VISIBLE);
                        recordBtn.setEnabled(true);
                        recordBtn.setImageResource(R.drawable.play);
                        pauseRecording.setEnabled(false);
                        pauseRecording.setVisibility(View.GONE);
                        if (!fromWhere.equalsIgnoreCase("checking")) {
                            deleteComment.setVisibility(View.VISIBLE);
                        }
                        try {
                            robj.put("path",path).put("recorded",true);
                            current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0, robj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }else{
                    if(!robj.getBoolean("played")){
                        if(!robj.getString("path").trim().isEmpty()){
                            // A fresh play starts unless the recording is playing and paused, in
                            // which case it resumes.
                            if(!songPlayer.isPlay||!songPlayer.isPause ){
                                recordBtn.setImageResource(R.drawable.loading_gif);
                                recordBtn.setEnabled(false);
                                recordGif.setImageResource(R.drawable.pause_button);
                                recordGif.setEnabled(true);
                                pauseRecording.setEnabled(false);
                                pauseRecording.setVisibility(View.GONE);
                                try {
                                    songPlayer.clearMediaPlayer();
                                    songPlayer.playSong(
                                            0,
                                            timeTxtRec,
                                            recordBtn,
                                            robj.getString("path"), aseekbar,
                                            false,
                                            false,
                                            status -> {
                                                recordGif.setVisibility(View.GONE);
                                                pauseSecond.setVisibility(View.GONE);
                                                recordBtn.setVisibility(View.VISIBLE);
                                                recordBtn.setEnabled(true);
                                                recordBtn.setImageResource(R.drawable.play);
                                                pauseRecording.setVisibility(View.GONE);
                                            },
                                            100, () -> {
                                                recordGif.setVisibility(View.VISIBLE);
                                                pauseSecond.setVisibility(View.VISIBLE);
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                pauseSecond.setVisibility(View.VISIBLE);
                                recordBtn.setVisibility(View.GONE);
                                recordBtn.setEnabled(false);
                                pauseRecording.setEnabled(false);
                                pauseRecording.setVisibility(View.GONE);
                                songPlayer.resumeSong();
                            }
                        }else{
                            Toast.makeText(context, context.getResources().getString(R.string.noAudio), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        recordBtn.setImageResource(R.drawable.play);
                        recordGif.setVisibility(View.GONE);
                        recordBtn.setVisibility(View.VISIBLE);
                        recordBtn.setEnabled(false);
                        recordBtn.setAlpha(0.4f);
                        pauseRecording.setEnabled(true);
                        pauseRecording.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Stops playback or recording; stopping a recording here also hides the pause control and
        // offers delete.
        recordGif.setOnClickListener(view -> {
            if (songPlayer.isPlay) {
                songPlayer.clearMediaPlayer();
            } else if (audioRecorder.isRecording) {
                audioRecorder.stopRecording();
                pauseRecording.setEnabled(false);
                pauseRecording.setVisibility(View.GONE);
                if (!fromWhere.equalsIgnoreCase("checking")) {
                    deleteComment.setVisibility(View.VISIBLE);
                }
            }else{
                songPlayer.clearMediaPlayer();
                }
        });
        pauseSecond.setOnClickListener(view -> {
            if (!songPlayer.isPlay || songPlayer.isPause) {
                songPlayer.clearMediaPlayer();
            } else {
                pauseSecond.setVisibility(View.GONE);
                recordBtn.setVisibility(View.VISIBLE);
                recordBtn.setImageResource(R.drawable.play);
                recordBtn.setEnabled(true);
                songPlayer.pauseSong();
            }
        });
        pauseRecording.setOnClickListener(view -> {
            // pauseRecording() is called in both branches; isRecord() only decides which icon and
            // padding to show.
            if (audioRecorder.isRecord()) {
                audioRecorder.pauseRecording();
                pauseRecording.setPadding(0, 0, 0, 0);
                pauseRecording.setImageResource(R.drawable.play);
            } else {
                audioRecorder.pauseRecording();
                pauseRecording.setPadding(15, 15, 15, 15);
                pauseRecording.setImageResource(R.drawable.pause);
            }
        });
        // After confirmation any recording or playback is stopped and answer[pos][0] becomes an
        // empty object with both flags false, so the next tap records again.
        deleteComment.setOnClickListener(view -> new MaterialAlertDialogBuilder(context)
                .setTitle("Delete Recording")
                .setCancelable(false)
                .setMessage("Are you sure you want to delete this recording?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    if (audioRecorder != null && audioRecorder.isRecording) {
                        audioRecorder.stopRecording();
                    }
                    if (songPlayer != null && songPlayer.isPlay) {
                        songPlayer.clearMediaPlayer();
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("path", "");
                        obj.put("recorded", false);
                        obj.put("played", false);

                        current_practise_raw_data.getAnswerArray()
                                .getJSONArray(pos).put(0, obj);

                        deleteComment.setVisibility(View.GONE);
                        recordBtn.setVisibility(View.VISIBLE);
                        recordBtn.setEnabled(true);
                        recordBtn.setImageResource(R.drawable.mic);
                        aseekbar.setEnabled(false);
                        timeTxtRec.setText("00:00");
                        pauseRecording.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).create().show());
        return rootView;
    }
    /**
     * Builds a tick grid of maxCol columns over sub-array pos, with changes stored back at pos.
     */
    public View getTickView(int tickType,int maxCol,int pos,JSONArray qOption_array,String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Tick_Adapter(context, tickType,
                    qOption_array.getJSONArray(pos), fromWhere, updatedArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(pos, updatedArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new GridLayoutManager(context, maxCol));
        return rootView;
    }
    /**
     * Shared by getTrueFalseView, getWritingBlanksView and updateLay, and cleared by the broadcast
     * receiver; it refers to the adapter built last.
     */
    private True_False_Adapter true_false_adapter;
    public View getTrueFalseView(int pos, JSONArray qOption_array,
            int noclick, int fourtyOption, int isToggle, String[] multi_choice_question_array,
            int useSimpleClick, ArrayList<JSONArray> check_ans_array, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            true_false_adapter=new True_False_Adapter(context,
                    qOption_array.getJSONArray(pos),
                    noclick, fourtyOption, isToggle,
                    multi_choice_question_array, useSimpleClick,
                    check_ans_array, fromWhere,
                    songPlayer, jsonArray ->
            {
                try {
                    current_practise_raw_data.getAnswerArray().put(pos, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            recycler_one.setAdapter(true_false_adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    /**
     * Builds a list of radio-button rows over sub-array pos, with changes stored back at pos.
     */
    public View getMultipleRadioView(int pos, JSONArray qOption_array,String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new multiple_radio_adapter(context, qOption_array.getJSONArray(pos), fromWhere, jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }
    /**
     * Builds the can-do statement table over sub-array pos, with changes stored back at pos.
     */
    public View getCanDoStatementView(int pos,String from_where) {
        rootView=LayoutInflater.from(context).inflate(R.layout.can_do_statement_table_lay,null);
        recycler_one=rootView.findViewById(R.id.recyclerCanDoStatement);
        recycler_one.setNestedScrollingEnabled(true);
        try {
            recycler_one.setAdapter(new CanDoStatementAdapter(
                    from_where,
                    context,
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos),
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }
    /**
     * Hands the question text, the "@" guess marker and the text view to UnderlineFetcher, which
     * works on answer index 0 and reports changes that are stored back at index 0.
     */
    public View getUnderLinePairView(String question, String from_where) {
        rootView=LayoutInflater.from(context).inflate(R.layout.only_text_lay,null);
        mainText=rootView.findViewById(R.id.onlyTxt);
        UnderlineFetcher fetcher = new UnderlineFetcher(context);
        fetcher.setDefinition(question);
        fetcher.setGuess("@");
        fetcher.setTextView(mainText);
        try {
            fetcher.init(current_practise_raw_data.getAnswerArray().getJSONArray(0),
                    from_where,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(0, jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * Builds the conversation list over sub-array pos, passing -1 to the adapter; changes are
     * stored back at pos.
     */
    public View getConversationView(int pos, JSONArray qOption_array,String from_where) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new conversionAdapter(
                    context,
                    qOption_array.getJSONArray(pos),
                    -1,
                    from_where,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos,jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    public View getConversationChatView(int i, JSONArray qOption_array,String from_where) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) Objects.requireNonNull(recycler_one.getItemAnimator()))
                .setSupportsChangeAnimations(false);
        try {
            recycler_one.setAdapter(new conversionChatAdapter(context,
                    qOption_array.getJSONArray(i),
                    -1,
                    from_where, jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(i, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }
    /**
     * Fills six labels from the question cut at "@@", so it needs at least six pieces, and
     * thirteen fields from answer entries 0 to 12, read as plain strings with "null" shown empty.
     * Edits are written into qOption_array at the same index, which changes the raw answer array
     * only when the caller passed that same array.
     */
    public View getFamilyTreeView(int i, JSONArray qOption_array,String from_where) {
        rootView=LayoutInflater.from(context).inflate(R.layout.family_tree_lay, null);
        String[]txtArray=current_practise_raw_data.getQuestion().split("@@");
        TextView[] texts = {
                rootView.findViewById(R.id.txtOne), rootView.findViewById(R.id.txtTwo),
                rootView.findViewById(R.id.txtThree), rootView.findViewById(R.id.txtFour),
                rootView.findViewById(R.id.txtFive), rootView.findViewById(R.id.txtSix)};
        EditText[] edittext={rootView.findViewById(R.id.edtOne),rootView.findViewById(R.id.edtTwo),
                rootView.findViewById(R.id.edtThree),rootView.findViewById(R.id.edtFour),
                rootView.findViewById(R.id.edtFive),rootView.findViewById(R.id.edtSix),
                rootView.findViewById(R.id.edtSeven),rootView.findViewById(R.id.edtEight),
                rootView.findViewById(R.id.edtNine),rootView.findViewById(R.id.edtTen),
                rootView.findViewById(R.id.edtEleven),rootView.findViewById(R.id.edtTwelve),
                rootView.findViewById(R.id.edtTherteen)};
        for (int j = 0; j < 6; j++){
            texts[j].setText(txtArray[j].trim());
        }
        for (int j = 0; j < 13; j++) {
            try {
                if(from_where.equals("checking")){
                    edittext[j].setEnabled(false);
                }else{
                    edittext[j].setEnabled(true);
                }
                edittext[j].setText(validateString(
                        current_practise_raw_data.getAnswerArray().getString(j)));
                int finalJ = j;
                edittext[j].addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            qOption_array.put(finalJ, s.toString().trim());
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
        return rootView;
    }

    /**
     * Maps both "" and the text "null" to "", so a null stored as text never shows in a field.
     */
    private String validateString(String data){
        if(data.equals("")){
            return "";
        }else if(data.equals("null")){
            return "";
        }else{
            return data;
        }
    }
    /**
     * Returns the option row inflated by the last getReadingBlanksView call, or null before one.
     */
    public View getRecycleWithPRevNext() {
        return recycleWithPRevNext;
    }
    /**
     * Shows an image to draw on. A stored drawing in qOption_array[0], other than "" or "blank",
     * takes precedence over imageUrl. In checking a URL drawing is downloaded and saved back as
     * base64 at answer index i, while other values are decoded directly. In testing, with
     * drawImageFlag 0, a tap opens the drawing dialog and the result is saved as base64; otherwise
     * a tap only enlarges the image.
     */
    public View getDrawImageView(int i, JSONArray qOption_array,String imageUrl,int selectMethod,String fromwhere) {
        answerBitmap = null;
        sendB=null;
        customDialog = new CustomDialog(context);
        boolean isAnswer = false;
        rootView= LayoutInflater.from(context).inflate(R.layout.draw_image,null);
        GifImageView drawImg=rootView.findViewById(R.id.drawImg);
        TextView drawToTextView=rootView.findViewById(R.id.tapTodrawTxt);
        try {
            if (qOption_array.length() != 0) {
                if (!qOption_array.getString(0).trim().isEmpty()&&!qOption_array.getString(0).equalsIgnoreCase("blank")) {
                    isAnswer = true;
                    drawToTextView.setVisibility(View.GONE);
                    if(fromwhere.contains("checking")){
                        drawImg.setBackground(null);
                        // A URL answer is fetched in the background and then stored as base64, so
                        // later reads of answer index i get image data, not a link.
                        if(Utils.IsValidUrl(qOption_array.getString(0).trim())){
                            BackgroundTask backgroundTask = new BackgroundTask
                                    (context, qOption_array.getString(0).trim(), bitmap -> {
                                if (bitmap != null) {
                                    sendB = bitmap;
                                    drawImg.setImageBitmap(null);
                                    drawImg.setBackground(new BitmapDrawable(context.getResources(),sendB));
                                    drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                                    try {
                                        current_practise_raw_data.getAnswerArray().put(i,
                                                new JSONArray().put(Utils
                                                        .convertBitmapToBase64(sendB)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            backgroundTask.execute();
                        }else{
                            if (qOption_array.getString(0) != null&&!qOption_array.getString(0).trim().isEmpty()) {
                                sendB = Utils.getBitmapFromString(qOption_array.getString(0).trim());
                                drawImg.setImageBitmap(sendB);
                                drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }else {
                        answerBitmap = Utils.getBitmapFromString(qOption_array.getString(0).trim());
                        drawImg.setImageBitmap(answerBitmap);
                        drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The background image is loaded only when there is no drawing to show.
        if(!imageUrl.trim().isEmpty()&&!imageUrl.equalsIgnoreCase("blank")&&!isAnswer){
            drawToTextView.setVisibility(View.GONE);
            drawImg.setImageResource(R.drawable.loading_gif);
            if(selectMethod==1){
                // With selectMethod 1 imageUrl may hold image data instead of a link; any other
                // method always treats it as a link to download.
                if(!URLUtil.isValidUrl(imageUrl)){
                    sendB=Utils.getBitmapFromString(imageUrl);
                    drawImg.setImageBitmap(sendB);
                    drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                }else{
                    drawImg.setScaleType(ImageView.ScaleType.CENTER);
                    drawToTextView.setVisibility(View.GONE);
                    BackgroundTask backgroundTask = new BackgroundTask(context, imageUrl,
                            bitmap ->
                            {
                                if (bitmap != null) {
                                    sendB = bitmap;
                                    drawImg.setImageBitmap(null);
                                    drawImg.setBackground(new BitmapDrawable(context.getResources(),sendB));
                                    drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                            });
                    backgroundTask.execute();
                }
            }else{
                drawImg.setScaleType(ImageView.ScaleType.CENTER);
                drawToTextView.setVisibility(View.GONE);
                BackgroundTask backgroundTask = new BackgroundTask(context, imageUrl,
                        bitmap ->
                        {
                            if (bitmap != null) {
                                sendB = bitmap;
                                drawImg.setImageBitmap(null);
                                drawImg.setBackground(new BitmapDrawable(context.getResources(),sendB));
                                drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        });
                backgroundTask.execute();
            }
        }
        drawImg.setOnClickListener(view -> {
            if (drawImageFlag==0&&fromwhere.contains("testing")) {
                DrawDialog dialog = new DrawDialog(context);
                dialog.OpenDialog(sendB, answerBitmap, (i1, bitmap) -> {
                    answerBitmap=bitmap;
                    drawToTextView.setVisibility(View.GONE);
                    drawImg.setBackground(null);

                    drawImg.setImageBitmap(answerBitmap);
                    drawImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    try {
                        // The drawing replaces entry 0 of the given array, which is then stored at
                        // answer index i.
                        qOption_array.put(0, Utils.convertBitmapToBase64(answerBitmap));
                        current_practise_raw_data.getAnswerArray().put(i, qOption_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },0);
            } else {
                if(fromwhere.equals("checking")){
                    try {
                        if(!qOption_array.getString(0).trim().isEmpty()){
                            customDialog.showImage(qOption_array.getString(0).trim(), null,0,1); //for checking
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    if (answerBitmap != null) {
                        customDialog.showImage("",answerBitmap,1,1);
                    } else {
                        if (sendB != null) {
                            customDialog.showImage("",sendB,1,1);
                        }
                    }
                }
            }
        });
        return rootView;
    }
    /**
     * Builds a horizontal list of underline items with images over sub-array pos, with changes
     * stored back at pos.
     */
    public View getUnderlineViewWithImage(int pos, String fromWhere) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one = rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Underline_With_ImageAdapter(context,
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos), fromWhere,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos, jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        return rootView;
    }

    /**
     * Passes answer[pos][0] as the saved state; each change serialises the reported map with Gson
     * and overwrites that entry.
     */
    public View getUnderlineView(String question,int pos, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay,null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Underline_With_Single_Adapter(
                    fromWhere,
                    context,
                    question,
                    current_practise_raw_data.getAnswerArray()
                            .getJSONArray(pos).getString(0),hashMap -> {
                try {
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0,new Gson().toJson(hashMap));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }
    /**
     * Serialises underline positions into one JSON object keyed by the map's keys, each value
     * holding "i", "start", "end", "word" and the span colour; accumulate on fresh objects gives
     * the same result as put.
     */
    private String getJSONStringfromMap(HashMap<String, Position> jsonMap) {
        ArrayList<String>jsonList=new ArrayList<>(jsonMap.keySet());
        JSONObject jsonObject=new JSONObject();
        try {
            for (String key:jsonList) {
                Position position=jsonMap.get(key);
                JSONObject obj=new JSONObject();
                obj.accumulate("i",position.i);
                obj.accumulate("start",position.start);
                obj.accumulate("end",position.end);
                obj.accumulate("word",position.word);
                obj.accumulate("foregroundColorSpan", new JSONObject()
                        .accumulate("mColor",position.foregroundColorSpan.getForegroundColor()));
                jsonObject.accumulate(key,obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds a vertical list of underline items over sub-array pos, with changes stored back at
     * pos.
     */
    public View getUnderlineViewMultiple(int pos,  String fromWhere) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one = rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Underline_With_ImageAdapter(
                    context,
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos),
                    fromWhere,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(pos, jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        return rootView;
    }
    /**
     * Builds a sequencing exercise: six slots on top and one chip per "\r\n"-separated sentence.
     * Tapping a slot selects it; tapping a chip in testing fills the selected slot and saves the
     * text at answer[pos][selblank], clearing the same text from any other slot. With slots "",
     * "B" and slot 0 selected, tapping "B" gives "B", "".
     */
    public View getSequenceView(String question, int pos, String from_where) {
        selblank=0;
        rootView= LayoutInflater.from(context).inflate(R.layout.sequence_lay,null);
        htxt1=rootView.findViewById(R.id.txtOne);
        htxt2=rootView.findViewById(R.id.txtTwo);
        htxt3=rootView.findViewById(R.id.txtThree);
        htxt4=rootView.findViewById(R.id.txtFour);
        htxt5=rootView.findViewById(R.id.txtFive);
        htxt6=rootView.findViewById(R.id.txtSix);
        LinearLayout textLay=rootView.findViewById(R.id.textLay);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if(from_where.equals("checking")){
            param.setMargins(10, 30, 10, 30);
            htxt1.setEnabled(false);
            htxt2.setEnabled(false);
            htxt3.setEnabled(false);
            htxt4.setEnabled(false);
            htxt5.setEnabled(false);
            htxt6.setEnabled(false);
        }else{
            param.setMargins(20, 30, 10, 30);
            selblank=0;
            setBackgroundToTextView(selblank,"",0);
        }
        // Draws the first slot as selected in every mode; in checking, taps can still change the
        // highlight because the slot listeners are always attached.
        setBackgroundToTextView(selblank,"",0);
        htxt1.setOnClickListener(v -> {
            selblank=0;
            setBackgroundToTextView(selblank,"",0);
        });
        htxt2.setOnClickListener(v -> {
            selblank=1;
            setBackgroundToTextView(selblank,"",0);
        });
        htxt3.setOnClickListener(v -> {
            selblank=2;
            setBackgroundToTextView(selblank,"",0);
        });
        htxt4.setOnClickListener(v -> {
            selblank=3;
            setBackgroundToTextView(selblank,"",0);
        });
        htxt5.setOnClickListener(v -> {
            selblank=4;
            setBackgroundToTextView(selblank,"",0);
        });
        htxt6.setOnClickListener(v -> {
            selblank=5;
            setBackgroundToTextView(selblank,"",0);
        });
        // A non-empty stored array means earlier answers exist and are shown; otherwise one "" per
        // chip is appended.
        boolean willContain=false;
        try {
            if(current_practise_raw_data.getAnswerArray().getJSONArray(pos).length()!=0){
                willContain=true;
            }else{
                willContain=false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            willContain=false;
        }
        if(question.contains("\r\n")){
            String[]newArray=question.split("\r\n");
            for (int e=0;e<newArray.length;e++){
                String txt=newArray[e];
                TextView textView=(TextView) LayoutInflater.from(context).inflate(R.layout.only_textview,null);
                textView.setText(txt);
                textView.setPadding(20,10,20,10);
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                if(from_where.contains("testing")){
                    textView.setOnClickListener(view -> {
                        setBackgroundToTextView(selblank,textView.getText().toString(),1);
                        try {
                            current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                                    .put(selblank,textView.getText().toString());
                            // Removes the same text from every other slot, keeping each sentence
                            // in at most one slot.
                            for (int p=0;p<current_practise_raw_data.getAnswerArray()
                                    .getJSONArray(pos).length();p++){
                                if(current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                                        .get(p).equals(textView.getText().toString())&&selblank!=p){
                                    current_practise_raw_data.getAnswerArray().getJSONArray(pos)
                                            .put(p,"");
                                    setBackgroundToTextView(p,"",1);
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    });
                }
                textLay.addView(textView,param);
                try {
                    if(!willContain){
                        current_practise_raw_data.getAnswerArray().getJSONArray(pos).put("");
                    }else{
                        setBackgroundToTextView(e,current_practise_raw_data.getAnswerArray()
                                .getJSONArray(pos).getString(e),1);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rootView;
    }

    /**
     * With a == 0 every slot gets the default background and slot selblank the selected one;
     * otherwise only slot selblank is given text and the default background. Indexes outside 0 to
     * 5 change nothing.
     */
    private void setBackgroundToTextView(int selblank,String txt, int a) {
        if(a==0){
            htxt1.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            htxt2.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            htxt3.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            htxt4.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            htxt5.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            htxt6.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
            switch (selblank){
                case 0:htxt1.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
                case 1:htxt2.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
                case 2:htxt3.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
                case 3:htxt4.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
                case 4:htxt5.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
                case 5:htxt6.setBackground(context.getResources().getDrawable(R.drawable.bg_full_gray_border_rounded_corner));
                    break;
            }
        }else{
            switch (selblank){
                case 0:htxt1.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt1.setText(txt);
                    break;
                case 1:htxt2.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt2.setText(txt);
                    break;
                case 2:htxt3.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt3.setText(txt);
                    break;
                case 3:htxt4.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt4.setText(txt);
                    break;
                case 4:htxt5.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt5.setText(txt);
                    break;
                case 5:htxt6.setBackground(context.getResources().getDrawable(R.drawable.bg_new_blue_border_rounded_corner));
                    htxt6.setText(txt);
                    break;
            }
        }
    }

    /**
     * Shows two three-column clock grids: the first shows sub-array pos + 1 in mode 0 without a
     * callback, the second edits sub-array pos and stores the whole array as the answer array on
     * each change.
     */
    public View getClockView(int pos, JSONArray qOption_array, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.clock_lay, null);
        recycler_one=rootView.findViewById(R.id.firstRecycle);
        recycler_two=rootView.findViewById(R.id.secondRecycle);
        recycler_one.setNestedScrollingEnabled(false);
        recycler_two.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new clockAdapter(context, qOption_array.getJSONArray(pos+1), 0,fromWhere));
            recycler_one.setLayoutManager(new GridLayoutManager(context, 3));
            recycler_two.setAdapter(new clockAdapter(
                    context,
                    qOption_array.getJSONArray(pos),
                    1, fromWhere, jsonArray -> {
                try {
                    qOption_array.put(pos, jsonArray);
                    current_practise_raw_data.setAnswerArray(qOption_array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
            recycler_two.setLayoutManager(new GridLayoutManager(context, 3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return rootView;
    }
    /**
     * Shows one image centred in a zoomable WebView, using an HTML snippet built around the path;
     * an empty path leaves the WebView blank.
     */
    public View getSingleImageview(String path) {
        RelativeLayout singleImageLay=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.single_image_lay, null);
        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if(!path.isEmpty()){
            webView.loadData("<body><center><img src=\"" + path + "\" /></center></body></html>",
                    "text/html", null);
        }
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        singleImageLay.addView(webView,layoutParams);
        return singleImageLay;
    }

    /**
     * Builds a role-card grid of maxCol columns; changes go through the caller's dataChange
     * listener, not the answer array.
     */
    public View getRoleCardView(ArrayList<String> optionList, OnChangeListener dataChange,
            ArrayList<Practice_Raw_Data> databaseList, String fromWhere, String[] allQ,
            int maxCol, int maxCardShow) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(true);
        recycler_one.setAdapter(new Role_CardAdapter(context, optionList, dataChange, databaseList, fromWhere, allQ, maxCardShow));
        recycler_one.setLayoutManager(new GridLayoutManager(context, maxCol));
        return rootView;
    }
    
    /**
     * Must be set before any builder runs, since almost all of them read or write its answer
     * array.
     */
    public void setCureentPracticeRawData(Practice_Raw_Data current_practise_raw_data){
        this.current_practise_raw_data=current_practise_raw_data;
    }
    public Practice_Raw_Data getPractiseRawData(){
        return current_practise_raw_data;
    }
    /**
     * Keeps the adapter in a field so drawImageFlag can forward the open-on-tap setting to it
     * later.
     */
    public View getDrawImageRecyclerview(int i, int maxcol, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            drawing_image_recycler_adapter=new Drawing_image_recycler_adapter(
                    context,
                    current_practise_raw_data.getPracticeSubData().getfList(),
                    current_practise_raw_data.getAnswerArray().getJSONArray(i),
                    fromWhere,
                    jsonArray -> {
                        try {
                            current_practise_raw_data.getAnswerArray().put(i,jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
            recycler_one.setAdapter(drawing_image_recycler_adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new GridLayoutManager(context, maxcol));
        return rootView;
    }

    /**
     * Builds a list reordered by dragging: the adapter gets the touch helper so it can start
     * drags, and each new order is saved as the sub data's model list, not in the answer array.
     */
    public View getSwipeListItemsRecyclerview(ArrayList<ReorderModel> items, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        ReorderItemsAdapter adapter =
                new ReorderItemsAdapter(items, context, true, fromWhere, arrayList ->
                        current_practise_raw_data.getPracticeSubData().setModelList(arrayList));
        RecyclerViewDragItemHelper helper=new RecyclerViewDragItemHelper(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helper);
        adapter.setTouchHelper(itemTouchHelper);
        recycler_one.setAdapter(adapter);
        recycler_one.setLayoutManager(new LinearLayoutManager(context));
        recycler_one.setHasFixedSize(true);
        itemTouchHelper.attachToRecyclerView(recycler_one);
        return rootView;
    }

    /**
     * Builds the quiz-creation list over sub-array i, with changes stored back at i.
     */
    public View getCreateQuizView(int i, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(true);
        try {
            recycler_one.setAdapter(new CreateQuizAdapter(fromWhere, context,
                    current_practise_raw_data.getAnswerArray().getJSONArray(i), jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(i,jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        return rootView;
    }

    public View getTapScriptView(String qString) {
        rootView=LayoutInflater.from(context).inflate(R.layout.tap_recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        int spanCount;
        ArrayList<String>items=new ArrayList<>();
        if(qString.trim().contains("@@")){
            String[]array=qString.split("@@");
            items=new ArrayList<>(Arrays.asList(array));
            spanCount=Integer.parseInt(items.get(0).trim());
            items.remove(0);
        }else{
            items.add(qString);
            spanCount=1;
        }
        recycler_one.setAdapter(new TapeScript_Adapter(context, items));
        recycler_one.setLayoutManager(new GridLayoutManager(context, spanCount));
        return rootView;
    }

    /**
     * The button that opens the colour picker is made visible only when the page name contains
     * "testing".
     */
    public View getColorChooseView(String[] colorCodeArray, String[] qList,String pageName) {
        rootView=LayoutInflater.from(context).inflate(R.layout.choose_color_view,null);
        customDialog=new CustomDialog(context);
        CardView showColorDialog=rootView.findViewById(R.id.show_color_choose_btn);
        if(pageName.contains("testing")){
            showColorDialog.setVisibility(View.VISIBLE);
        }
        showColorDialog.setOnClickListener(view -> {
            customDialog.show_ColorChooseDialog(colorCodeArray,qList);
        });
        return rootView;
    }

    /**
     * Builds a free-text box whose label shows the live word count in place of a question; the
     * trimmed text is stored at answer[pos][0].
     */
    public View getWritingWordCountView(int pos,String question, boolean isCentralStart, String from_where) {
        rootView = LayoutInflater.from(context).inflate(R.layout.writing_lay, null);

        TextView questionTxt = rootView.findViewById(R.id.writing_que);
        edtBlank = rootView.findViewById(R.id.writing_ans);
        if (current_practise_raw_data.getAnswerArray().length() != 0) {
            try {
                setWordCount(current_practise_raw_data.getAnswerArray().getJSONArray(pos).getString(0), questionTxt, edtBlank);
                edtBlank.setText(current_practise_raw_data.getAnswerArray().getJSONArray(pos).getString(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(from_where.equals("checking")){
            edtBlank.setEnabled(false);
        }
        edtBlank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    setWordCount(s, questionTxt, edtBlank);
                    current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0, s.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    /**
     * Counts words by splitting on whitespace: "one two " gives 2, and leading whitespace adds one
     * empty piece. When the text ends in a space or newline and the count is exactly 100, a length
     * filter fixes the current length so no more can be typed, and the label is not refreshed; in
     * every other case all filters are removed and the label shows the count.
     */
    private void setWordCount(CharSequence s, TextView questionTxt, EditText questionAns) {
        if (!s.toString().equals("")) {
            final char lastGiven = s.charAt(s.length() - 1);
            if (lastGiven == ' ' || lastGiven == '\n') {
                String ans1 = s.toString();
                String[] tempAn = ans1.split("\\s+|\n");
                if (tempAn.length == 100) {
                    setEditTextMaxLength(questionAns, s.length());
                } else {
                    questionAns.setFilters(new InputFilter[0]);
                    questionTxt.setText("Word count : " + tempAn.length);
                }
            } else {
                String ans = s.toString();
                String[] temp = ans.split("\\s+|\n");
                questionAns.setFilters(new InputFilter[0]);
                questionTxt.setText("Word count : " + temp.length);
            }
        } else {
            questionTxt.setText("Word count : " + String.valueOf(0));
        }
    }

    /**
     * Replaces every filter on the field with one length limit.
     */
    public void setEditTextMaxLength(EditText editText, int length) {
        InputFilter filter = new InputFilter.LengthFilter(length);
        editText.setFilters(new InputFilter[]{filter});
    }

    public View getAssessmentInstructionView(String get_practise_subtitle) {
        // Uses a local rootView, so the shared field keeps the previous builder's view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dependent_practise_cant_load_view, null);
        TextView text = rootView.findViewById(R.id.please_complete_txt);
        text.setText(Html.fromHtml(get_practise_subtitle));
        return rootView;
    }

    /**
     * Builds an image-selection grid of maxcol columns with the correct answers and select limit
     * passed to the adapter; changes are stored at answer index i.
     */
    public View getMultiImageSelectionView(int i, int maxcol, JSONArray correctAns, int selectlimit, String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.recycler_lay, null);
        recycler_one=rootView.findViewById(R.id.gen_recycler);
        recycler_one.setNestedScrollingEnabled(false);
        try {
            recycler_one.setAdapter(new Image_selection_adapter(context, selectlimit,
                    correctAns, current_practise_raw_data.getAnswerArray().getJSONArray(i),
                    fromWhere, jsonArray -> {
                try {
                    current_practise_raw_data.getAnswerArray().put(i, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recycler_one.setLayoutManager(new GridLayoutManager(context, maxcol));
        return rootView;
    }

    /**
     * Builds a drag-and-drop exercise. In testing the items from qArray appear in a horizontal
     * strip over a coloured card, the image loads into the drop area, and save stores a snapshot
     * of the drop area as base64 at answer[pos][0]. In checking the strip and save button are
     * hidden and the image is loaded from answer[pos][0].
     */
    public View getDragAndDropOnImageView(int pos,JSONArray ansJarray,String imageUrl, String[] qArray,
            String dragLabel, String dropLabel, String color, String datajoin, String items,String fromWhere) {
        rootView=LayoutInflater.from(context).inflate(R.layout.drag_and_drop_lay, null);
        final LinkedList<String> myDataset = new LinkedList<>(Arrays.asList(qArray));

        recycler_one = rootView.findViewById(R.id.dragitemsrecycler);
        CardView cardView = rootView.findViewById(R.id.dragItemsRecyclercard);
        RelativeLayout dropLay = rootView.findViewById(R.id.dropLay);
        GifImageView dropImage = rootView.findViewById(R.id.dropImg);
        MaterialButton saveTxt = rootView.findViewById(R.id.saveTxt);
        if (!fromWhere.equals("checking")) {
            // color must be a format Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            cardView.setCardBackgroundColor(Color.parseColor(color));
            DragAndDropAdapter adapter = new DragAndDropAdapter(
                    context,
                    myDataset,
                    dragLabel,
                    dropLabel,  datajoin, items,
                    dropLay);

            recycler_one.setAdapter(adapter);
            recycler_one.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            Picasso.get().load(imageUrl).placeholder(R.drawable.loading_gif).into(dropImage);
            dropLay.setOnDragListener(new CustomDragListener(context, dropLay));
            saveTxt.setOnClickListener(view -> {
                // The drawing cache captures the drop area with every dropped item as one bitmap.
                dropLay.setDrawingCacheEnabled(true);
                dropLay.buildDrawingCache();
                Bitmap bitmap = dropLay.getDrawingCache();
                if (bitmap != null) {
                    try {
                        current_practise_raw_data.getAnswerArray().getJSONArray(pos).put(0,Utils.convertBitmapToBase64(bitmap));
                        Toast.makeText(context, "Image Saved...", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            cardView.setVisibility(View.GONE);
            saveTxt.setVisibility(View.GONE);
            try {
                Picasso.get().load(current_practise_raw_data.getAnswerArray()
                        .getJSONArray(pos).getString(0)).placeholder(R.drawable.loading_gif).into(dropImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Shows the optional HTML rules and rolls a die on tap: the animation shows for 300 ms, then
     * one of six faces, chosen by nextInt(6) + 1 in the range 1 to 6.
     */
    public View getDiceView(String string) {
        View view=LayoutInflater.from(context).inflate(R.layout.dice_lay,null);
        GifImageView diceGif=view.findViewById(R.id.dice_gif);
        ImageView diceImage=view.findViewById(R.id.dice_image);
        TextView rulesTxt=view.findViewById(R.id.rulesTxt);
        if(!string.trim().isEmpty()){
            rulesTxt.setText(Html.fromHtml(string));
            rulesTxt.setVisibility(View.VISIBLE);
        }
        diceImage.setOnClickListener(view1->{
            diceGif.setVisibility(View.VISIBLE);
            diceImage.setVisibility(View.GONE);
            new Handler().postDelayed(()->{
                diceGif.setVisibility(View.GONE);
                int randomNum=new Random().nextInt(6)+1;
                System.out.println(randomNum);
                switch (randomNum){
                    case 1:diceImage.setImageResource(R.drawable.d1);
                        break;
                    case 2:diceImage.setImageResource(R.drawable.d2);
                        break;
                    case 3:diceImage.setImageResource(R.drawable.d3);
                        break;
                    case 4:diceImage.setImageResource(R.drawable.d4);
                        break;
                    case 5:diceImage.setImageResource(R.drawable.d5);
                        break;
                    case 6:diceImage.setImageResource(R.drawable.d6);
                        break;
                }
                diceImage.setVisibility(View.VISIBLE);
            },300);
        });
        return view;
    }

    /**
     * Needs getSpeakingReadingWriting to have built the adapter first.
     */
    public void hideShowSpeakingLay(int pos) {
        speaking_multiple_adapter.hideShowSpekingLay(pos);
    }

    /**
     * Sends the flag to the drawing list adapter when one exists; otherwise it is kept for
     * getDrawImageView, where 0 enables drawing on tap.
     */
    public void drawImageFlag(int flag) {
        if(drawing_image_recycler_adapter!=null){
            drawing_image_recycler_adapter.openImageOnClick(flag);
        }else{
            drawImageFlag=flag;
        }
    }

    private TextView tvViewContentURL;

    /**
     * These four checks compare the URI authority with fixed provider names; a null authority
     * gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());}

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());}

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());}

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());}

    /**
     * Resolves a picked document URI to a file path. An external-storage document id such as
     * "primary:Docs/a.ppt" becomes the storage root plus "/Docs/a.ppt", ignoring the volume before
     * ":". Download and media documents are mapped to content URIs plus a selection, content URIs
     * are queried for the data column, file URIs return their path, and null is returned when
     * nothing matches.
     */
    public String getFilePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Media documents are looked up by the row id after ":" in the chosen media table.
                selection = "_id=?";
                selectionArgs = new String[]{ split[1] };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned instead of querying.
            if (isGooglePhotosUri(uri))
            { return uri.getLastPathSegment();}
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // A null cursor throws here, is caught below, and the method returns null.
                int column_index = cursor.getColumnIndexOrThrow
                        (MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e)
            { e.printStackTrace();}
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            { return uri.getPath();}
        }
        return null;
    }
    /**
     * Returns the size column of the URI's first row as text, or null when there is no cursor, no
     * row or no value.
     */
    public String getSize(Context context, Uri uri) {
        String size = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (!cursor.isNull(sizeIndex)) {
                        // cursor.getString() converts the stored number
                        size = cursor.getString(sizeIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Stores ansPos and the answer array for setPPTdata, so it must be called before a picked file
     * is handled; in checking the button text changes to viewing.
     */
    public View getAddPPTView(View.OnClickListener onClick,int ansPos,JSONArray aJarray,String pageName) {
        View pptView=LayoutInflater.from(context).inflate(R.layout.add_ppt_view, null);
        CardView uploadPPT=pptView.findViewById(R.id.upload_ppt);
        TextView uploadPPtTxt=pptView.findViewById(R.id.upload_ppt_txt);
        file_name = pptView.findViewById(R.id.file_name);
        file_card = pptView.findViewById(R.id.file_card);
        file_card.setVisibility(View.GONE);
        uploadPPT.setOnClickListener(onClick);
        this.ansPos=ansPos;
        this.aArray=aJarray;
        if(pageName.equals("checking")){
            uploadPPtTxt.setText("View Presentation File");
        }
        return pptView;
    }
    /**
     * Handles a picked presentation: a path containing ".ppt", which also covers ".pptx", is read
     * as base64 into entry 0 of the stored array, saved at answer index ansPos, and its name
     * shown; any other file shows a toast and hides the file card.
     */
    public void setPPTdata(Intent data) {
        Uri uri=data.getData();
        String uriString = uri.toString();
        File myFile = new File(getFilePath(context,uri));
        String content=myFile.getPath();
        if(content.contains(".ppt")||content.contains(".pptx")){
            String pptData= Utils.convertToBase64(content);
            String displayName = "";
            // The name shown comes from the display-name column for content URIs and from the file
            // name for file URIs; other schemes leave it empty.
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver()
                            .query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();
            }
            file_card.setVisibility(View.VISIBLE);
            try {
                aArray.put(0,pptData);
                current_practise_raw_data.getAnswerArray().put(ansPos,aArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            file_name.setText("File : "+displayName);
        }else{
            file_card.setVisibility(View.GONE);
            Toast.makeText(context, "Please select valid presentation file", Toast.LENGTH_SHORT).show();
        }

    }
}
