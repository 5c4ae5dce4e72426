/*
 * Shows a task card and walks the user through a short feedback flow: a four-emoji rating, a
 * one-to-ten level picker and a free-text comment, after which all answers go to the host through
 * sendReview. The int field count is the step number. A tap on done starts the out animation on
 * the visible panel, the out listener swaps panels according to count, and the in listener
 * advances count once the new panel has finished sliding in. Set_selected_emoji and the text
 * watcher read count to decide which answer field they write. The host context must implement
 * sendReview, because the two-argument constructor casts it.
 */
package com.melsaro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.melsaro.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the done card, the skip card, the four emoji cells
 * and the ten number cells, and onClick tells them apart by view id.
 */
public class Task_Dialogs extends Fragment implements View.OnClickListener {
    /**
     * Read only in onCreateView, for the string keys d_title, t_title, t_text and t_image.
     */
    JSONObject data;
    TextView d_titile, t_title, t_text;
    ImageView t_image,  emoji_one, emoji_two, emoji_three, emoji_four;
    RelativeLayout emoji_one_rel, emoji_two_rel, emoji_three_rel, emoji_four_rel;
    TextView emoji_text_three, emoji_text_one, emoji_text_two, emoji_text_four;
    RelativeLayout one_rel, two_rel, three_rel, four_rel, five_rel, six_rel, seven_rel, eight_rel, nine_rel, ten_rel;
    TextView text_one, text_two, text_three, text_four, text_five, text_six, text_seven, text_eight, text_nine, text_ten;
    EditText commnetEdt;
    LinearLayout commentLin, taskLin, levelLin;
    CardView CardSkip, done;
    /**
     * The student_ fields are filled only when count is 0 or 1. Until then they keep these
     * defaults, and send_review receives the defaults.
     */
    String student_task_comment = "";
    int student_task_emoji = 0;


    /**
     * These three task_ answers are written at every step other than 0 or 1. That includes the
     * starting step 2, so task_emoji and task_level already hold 1 before the user taps anything.
     */
    String task_comment;
    int task_level;
    int task_emoji;
    /**
     * The step counter starts at 2. The in listener raises it by one, and a done tap at step 4
     * sets it back to 2. onClick, both animation listeners, Set_selected_emoji and the text
     * watcher all branch on it.
     */
    int count = 2;
    /**
     * Both Animation instances are reused at every step, so their listeners run each time any
     * panel slides.
     */
    Animation in, out;
    Context context;

    /**
     * The host callback, taken from the constructor's context.
     */
    sendReview sendreview;

    /**
     * Arguments, in order: the action ("done" or "skip"), the student emoji, the student comment,
     * the task emoji, the task level and the task comment.
     */
    public interface sendReview{
        void send_review(String type, int emoji_s, String comment_s, int emoji_i, int level, String comment);
    }

    /**
     * The framework calls a public no-argument constructor when it recreates a fragment. With this
     * one, data, context and sendreview stay null.
     */
    public Task_Dialogs(){

    }

    public Task_Dialogs(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
        // This cast throws ClassCastException if the context does not implement sendReview, so the
        // fragment cannot be built for such a host.
        sendreview = (sendReview) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task__dialogs, container, false);

        levelLin = view.findViewById(R.id.levelLin);
        taskLin = view.findViewById(R.id.taskLin);
        commentLin = view.findViewById(R.id.commentLin);
        d_titile = view.findViewById(R.id.dialog_title);
        t_title = view.findViewById(R.id.task_title);
        t_text = view.findViewById(R.id.task_txt);
        t_image = view.findViewById(R.id.taskImg);
        CardSkip = view.findViewById(R.id.CardSkip);
        commnetEdt = view.findViewById(R.id.commentEdt);

        try {
            // getString throws JSONException when a key is absent. Control then jumps to the
            // catch, and any later keys in this block, t_image included, are not applied.
            d_titile.setText(data.getString("d_title") != null ? data.getString("d_title") : "");
            t_title.setText(data.getString("t_title"));
            t_text.setText(data.getString("t_text"));
            // An empty t_image skips the Picasso load, so taskImg keeps whatever the layout gives
            // it.
            if (!data.getString("t_image").equals("")) {
                Picasso.get().load(data.getString("t_image")).into(t_image);
            }

        } catch (JSONException e) {
            // The error is only printed. The view is still built and returned, with any unset
            // texts left as the layout gives them.
            e.printStackTrace();
        }

        emoji_one_rel = view.findViewById(R.id.emoji_one_rel);
        emoji_two_rel = view.findViewById(R.id.emoji_two_rel);
        emoji_three_rel = view.findViewById(R.id.emoji_three_rel);
        emoji_four_rel = view.findViewById(R.id.emoji_four_rel);

        emoji_one = view.findViewById(R.id.emoji_one);
        emoji_two = view.findViewById(R.id.emoji_two);
        emoji_three = view.findViewById(R.id.emoji_three);
        emoji_four = view.findViewById(R.id.emoji_four);

        emoji_text_three = view.findViewById(R.id.emoji_text_three);
        emoji_text_one = view.findViewById(R.id.emoji_text_one);
        emoji_text_two = view.findViewById(R.id.emoji_text_two);
        emoji_text_four = view.findViewById(R.id.emoji_text_four);

        one_rel = view.findViewById(R.id.one_rel);
        two_rel = view.findViewById(R.id.two_rel);
        three_rel = view.findViewById(R.id.three_rel);
        four_rel = view.findViewById(R.id.four_rel);
        five_rel = view.findViewById(R.id.five_rel);
        six_rel = view.findViewById(R.id.six_rel);
        seven_rel = view.findViewById(R.id.seven_rel);
        eight_rel = view.findViewById(R.id.eight_rel);
        nine_rel = view.findViewById(R.id.nine_rel);
        ten_rel = view.findViewById(R.id.ten_rel);

        text_one = view.findViewById(R.id.text_one);
        text_two = view.findViewById(R.id.text_two);
        text_three = view.findViewById(R.id.text_three);
        text_four = view.findViewById(R.id.text_four);
        text_five = view.findViewById(R.id.text_five);
        text_six = view.findViewById(R.id.text_six);
        text_seven = view.findViewById(R.id.text_seven);
        text_eight = view.findViewById(R.id.text_eight);
        text_nine = view.findViewById(R.id.text_nine);
        text_ten = view.findViewById(R.id.text_ten);

        done = view.findViewById(R.id.done);

        in = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_right);
        // The in animation plays on the panel being shown and the out animation on the panel being
        // hidden. The listeners attached below carry out the step changes.
        out = AnimationUtils.loadAnimation(getContext(), R.anim.out_from_left);

        // Every selectable cell shares this fragment's onClick, so adding a cell means registering
        // it here and adding its id to the switch.
        done.setOnClickListener(this);
        emoji_one_rel.setOnClickListener(this);
        emoji_two_rel.setOnClickListener(this);
        emoji_three_rel.setOnClickListener(this);
        emoji_four_rel.setOnClickListener(this);
        one_rel.setOnClickListener(this);
        two_rel.setOnClickListener(this);
        three_rel.setOnClickListener(this);
        four_rel.setOnClickListener(this);
        five_rel.setOnClickListener(this);
        six_rel.setOnClickListener(this);
        seven_rel.setOnClickListener(this);
        eight_rel.setOnClickListener(this);
        nine_rel.setOnClickListener(this);
        ten_rel.setOnClickListener(this);

        // At this point count is 2, so this call sets task_emoji to 1 and highlights the first
        // emoji as the default.
        Set_selected_emoji("one");
        levelLin.setVisibility(View.VISIBLE);

        // When the outgoing panel finishes, this listener decides which panel comes next by
        // reading count. It never changes count; only the in listener advances it.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (count) {
                    // At step 0 the level panel makes way for the comment panel.
                    case 0:
                        levelLin.setVisibility(View.GONE);
                        commentLin.startAnimation(in);
                        commentLin.setVisibility(View.VISIBLE);
                        break;
                    // At step 1 the comment panel makes way for the level panel, and the emoji
                    // choice is reset to the first one.
                    case 1:
                        commentLin.setVisibility(View.GONE);
                        levelLin.startAnimation(in);
                        levelLin.setVisibility(View.VISIBLE);
                        Set_selected_emoji("one");
                        break;
                    // Step 2 is the first done tap. The level panel gives way to the task panel,
                    // the level is preset to 1 through Set_selected_number, and t_text is replaced
                    // by the enjoyment question.
                    case 2:
                        levelLin.setVisibility(View.GONE);
                        taskLin.startAnimation(in);
                        taskLin.setVisibility(View.VISIBLE);
                        Set_selected_number("one");
                        t_text.setText("How much did you enjoy this task?");
                        break;
                    // Step 3 swaps the task panel for the comment panel and changes the prompt in
                    // t_text.
                    case 3:
                        taskLin.setVisibility(View.GONE);
                        commentLin.startAnimation(in);
                        commentLin.setVisibility(View.VISIBLE);
                        t_text.setText("Tell us how we can make this task better for you.");
                        break;
                    // No panel change is defined for step 4; onClick handles that step without
                    // starting an animation.
                    case 4:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Advancing count only after the incoming animation ends means a done tap made before then
        // still acts on the previous step.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For example, count goes from 2 to 3 after the task panel slides in, and from 3
                // to 4 after the comment panel slides in.
                count++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The watcher fires on every edit, so the stored comment always matches the field's
        // current trimmed text rather than a value captured when done is tapped.
        commnetEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Inside this method, count is the parameter (number of characters just inserted),
            // which shadows the field, so the branch reads the feedback step as
            // Task_Dialogs.this.count.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At step 1 the trimmed text is the student's comment. At any other step, the
                // clear at step 3 included, it is task_comment.
                if (Task_Dialogs.this.count==1) {
                    student_task_comment = s.toString().trim();
                }else {
                    task_comment = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Skip is registered separately but goes through the same onClick.
        CardSkip.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Taps on emoji and number cells only update the selection and the answer fields; moving
        // between steps happens only through done.
        switch (v.getId()){
            case R.id.emoji_one_rel:
                Set_selected_emoji("one");
                break;
            case R.id.emoji_two_rel:
                Set_selected_emoji("two");
                break;
            case R.id.emoji_three_rel:
                Set_selected_emoji("three");
                break;
            case R.id.emoji_four_rel:
                Set_selected_emoji("four");
                break;
            // For steps 0 to 3, done only starts the out animation on the panel being left. The
            // panel switch and the count change follow in the animation listeners.
            case R.id.done:
                switch (count) {
                    case 0:
                        levelLin.startAnimation(out);
                        break;
                    case 1:
                        commentLin.startAnimation(out);
                        break;
                    case 2:
                        levelLin.startAnimation(out);
                        break;
                    case 3:
                        // The field is cleared before the comment panel appears, so that panel
                        // opens with an empty box.
                        commnetEdt.getText().clear();
                        taskLin.startAnimation(out);
                        break;
                    case 4:
                        // Example of a full run from count 2: done shows the task panel with level
                        // 1, the user taps seven, done shows the comment panel, the user types "
                        // great ", and done here sends ("done", 0, "", 1, 7, "great").
                        count = 2;
                        // count is back to 2 before the call, so the host receives the answers
                        // while the fragment is already at its starting step.
                        sendreview.send_review("done",student_task_emoji,student_task_comment,task_emoji,task_level,task_comment);
                        break;
                }
                break;
            case R.id.one_rel:
                Set_selected_number("one");
                break;
            case R.id.two_rel:
                Set_selected_number("two");
                break;
            case R.id.three_rel:
                Set_selected_number("three");
                break;
            case R.id.four_rel:
                Set_selected_number("four");
                break;
            case R.id.five_rel:
                Set_selected_number("five");
                break;
            case R.id.six_rel:
                Set_selected_number("six");
                break;
            case R.id.seven_rel:
                Set_selected_number("seven");
                break;
            case R.id.eight_rel:
                Set_selected_number("eight");
                break;
            case R.id.nine_rel:
                Set_selected_number("nine");
                break;
            case R.id.ten_rel:
                Set_selected_number("ten");
                break;
            case R.id.CardSkip:
                // Skip works at any step. It sends whatever has been collected so far, with "skip"
                // as the type, and leaves count unchanged.
                sendreview.send_review("skip",student_task_emoji,student_task_comment,task_emoji,task_level,task_comment);
                break;
        }

    }

    /**
     * Highlights one emoji and stores its position, 1 to 4, as the rating. For example, "three" at
     * step 2 sets task_emoji to 3.
     */
    private void Set_selected_emoji(String type) {

        // Every emoji is reset first, so at most one appears selected after the call.
        disselectallEmojies();

        int counter = 0;

        switch (type) {
            case "one":
                emoji_one.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_sel_one));
                emoji_text_one.setTextColor(getResources().getColor(R.color.task_blue));
                counter = 1;
                break;
            case "two":
                emoji_two.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_sel_two));
                emoji_text_two.setTextColor(getResources().getColor(R.color.task_blue));
                counter = 2;
                break;
            case "three":
                emoji_three.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_sel_three));
                emoji_text_three.setTextColor(getResources().getColor(R.color.task_blue));
                counter = 3;
                break;
            case "four":
                emoji_four.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_sel_four));
                emoji_text_four.setTextColor(getResources().getColor(R.color.task_blue));
                counter = 4;
                break;
            // An unknown string stores 1, but no emoji is highlighted because the reset above has
            // already run.
            default:
                counter = 1;
                break;
        }

        // Only step 0 writes the student's rating. Every other step, including the initial call
        // made at step 2, writes task_emoji.
        if (count==0){
            student_task_emoji = counter;
        }else {
            task_emoji = counter;
        }

    }

    /**
     * Restores all four emoji images to their unselected drawables and turns all four labels gray.
     */
    private void disselectallEmojies() {

        emoji_one.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_dis_one));
        emoji_two.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_dis_two));
        emoji_three.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_dis_three));
        emoji_four.setImageDrawable(getResources().getDrawable(R.drawable.feedback_emoji_dis_four));

        emoji_text_one.setTextColor(getResources().getColor(R.color.task_gray_search));
        emoji_text_two.setTextColor(getResources().getColor(R.color.task_gray_search));
        emoji_text_three.setTextColor(getResources().getColor(R.color.task_gray_search));
        emoji_text_four.setTextColor(getResources().getColor(R.color.task_gray_search));

    }

    /**
     * Highlights one of the ten number cells and sets task_level to its value, 1 to 10. An
     * unmatched string leaves every cell unselected and task_level unchanged.
     */
    private void Set_selected_number(String s) {

        disselectallNumber();

        switch (s) {
            case "one":
                // A selected number gets the pink background, white text and 28sp, against the
                // 22sp used for unselected numbers, so the chosen one stands out larger.
                one_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_one.setTextColor(getResources().getColor(R.color.white));
                text_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 1;
                break;
            case "two":
                two_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_two.setTextColor(getResources().getColor(R.color.white));
                text_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 2;
                break;
            case "three":
                three_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_three.setTextColor(getResources().getColor(R.color.white));
                text_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 3;
                break;
            case "four":
                four_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_four.setTextColor(getResources().getColor(R.color.white));
                text_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 4;
                break;
            case "five":
                five_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_five.setTextColor(getResources().getColor(R.color.white));
                text_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 5;
                break;
            case "six":
                six_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_six.setTextColor(getResources().getColor(R.color.white));
                text_six.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 6;
                break;
            case "seven":
                seven_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_seven.setTextColor(getResources().getColor(R.color.white));
                text_seven.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 7;
                break;
            case "eight":
                eight_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_eight.setTextColor(getResources().getColor(R.color.white));
                text_eight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 8;
                break;
            case "nine":
                nine_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_nine.setTextColor(getResources().getColor(R.color.white));
                text_nine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 9;
                break;
            case "ten":
                ten_rel.setBackgroundResource(R.drawable.bg_new_pink_rounded_corner);
                text_ten.setTextColor(getResources().getColor(R.color.white));
                text_ten.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                task_level = 10;
                break;
        }

    }

    /**
     * Resets all ten number cells to the none background, dark text and 22sp, so a single
     * highlight can then be applied.
     */
    private void disselectallNumber() {

        one_rel.setBackgroundResource(R.drawable.none);
        text_one.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        two_rel.setBackgroundResource(R.drawable.none);
        text_two.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        three_rel.setBackgroundResource(R.drawable.none);
        text_three.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_three.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        four_rel.setBackgroundResource(R.drawable.none);
        text_four.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_four.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        five_rel.setBackgroundResource(R.drawable.none);
        text_five.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_five.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        six_rel.setBackgroundResource(R.drawable.none);
        text_six.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_six.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        seven_rel.setBackgroundResource(R.drawable.none);
        text_seven.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_seven.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        eight_rel.setBackgroundResource(R.drawable.none);
        text_eight.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_eight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        nine_rel.setBackgroundResource(R.drawable.none);
        text_nine.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_nine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        ten_rel.setBackgroundResource(R.drawable.none);
        text_ten.setTextColor(getResources().getColor(R.color.new_text_color_dark));
        text_ten.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

    }

    /**
     * Only calls super. The callback used by this fragment comes from the constructor's context,
     * not from the context passed here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
