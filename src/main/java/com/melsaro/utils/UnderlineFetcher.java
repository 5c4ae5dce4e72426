/*
 * Turns an HTML definition, whose options sit between pairs of the guess marker, into a tappable
 * TextView in which each group of two options is a single-choice question. setDefinition, setGuess
 * and setTextView must be called before init. init parses the text, builds a Group for every four
 * markers, attaches Clickable spans and re-applies choices saved in the JSON answer array.
 * Clickable.onClick moves a group's colour span onto the tapped option, records it in that group's
 * slot of answerArray and hands the array back through GetJSONArray. submit checks that every
 * group has a choice and passes the index-to-word results to a ResultReceiver.
 */
package com.melsaro.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.R;
import com.melsaro.utils.underlineMaterial.Group;
import com.melsaro.utils.underlineMaterial.Position;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UnderlineFetcher {
    private TextView textView;
    private String definition;
    /**
     * Holds one JSONObject per group at the group's index; it is the array passed to init and is
     * changed in place, and an empty object means the group has no saved choice.
     */
    JSONArray answerArray;
    private ArrayList<Group> groups;
    private Context context;
    private String guess;
    /**
     * True when init received an empty answer array, so there is nothing to restore and the array
     * is padded with empty objects instead.
     */
    boolean flag = false;


    public UnderlineFetcher(Context context) {
        this.context = context;
    }

    public String getGuess() {
        return guess;
    }

    public void setGuess(String guess) {
        this.guess = guess;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {

        this.definition = definition;

    }

    /**
     * When st equals "checking", no Clickable spans are attached, so options can't be chosen, but
     * saved choices are still coloured.
     */
    public void init(JSONArray jsonArray, String st, GetJSONArray getJSONArray) {
        // definition becomes the plain text of the HTML with the markers kept. Each one-character
        // marker is then shown as one space, so offsets found in it match offsets in spannableString.
        Spanned html = Html.fromHtml(definition);
        definition = html.toString();
        SpannableStringBuilder shown = new SpannableStringBuilder(html);
        for (int at = definition.indexOf(guess); at >= 0; at = definition.indexOf(guess, at + 1))
            shown.replace(at, at + 1, " ");
        SpannableString spannableString = new SpannableString(shown);

        textView.setText(spannableString);

        // Marker offsets in the plain text, in order; each consecutive pair (0,1), (2,3) and so on
        // encloses one option.
        ArrayList<Integer> indices = new ArrayList<>();
        int index = this.definition.indexOf(this.guess);
        while (index >= 0) {
            indices.add(index);
            index = this.definition.indexOf(this.guess, index + 1);
        }

        // When no marker is found or a marker lacks its partner, the text is shown with no spans,
        // and groups and answerArray keep their previous values.
        if (!isValidDefinition(indices))
            return;

        answerArray = jsonArray;

        // With no saved answers, the loop below puts an empty object at each group index so that
        // Clickable.onClick can later fetch and fill it.
        if (answerArray.length() == 0)
            flag = true;
        else
            flag = false;


        groups = new ArrayList<>();
        int k = 0;
        // Every four marker positions describe one group made of two selectable spans
        for (int i = 0; i + 3 < indices.size(); i += 4) {
            // For the text "a @x@ or @y@ b" with guess "@", indices are [2,4,9,11], so the first
            // option covers 3 to 4 (x) and the second covers 10 to 11 (y); the +1 skips the
            // opening marker and the closing offset is exclusive. Markers left over after the last
            // full set of four form no group.
            Position start = new Position(indices.get(i) + 1, indices.get(i + 1));
            Position end = new Position(indices.get(i + 2) + 1, indices.get(i + 3));
            groups.add(new Group(
                    k,
                    start,
                    end,
                    context.getResources().getColor(R.color.orange)));

            if (flag) {
                try {
                    answerArray.put(k, new JSONObject());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            k += 1;

        }


        // Each marker pair gets its own Clickable over the enclosed text, including a pair outside
        // a complete group, with the same offsets as the group positions so that checkIfExist can
        // match them.
        if (!st.equals("checking"))
            for (int i2 = 0; i2 < indices.size(); i2 += 2) {


                int startIndex = indices.get(i2) + 1;
                int endIndex = indices.get(i2 + 1);
                try {
                    spannableString.setSpan(new Clickable(textView, startIndex, endIndex, getJSONArray), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        // The i-th saved answer is applied to the i-th group, so the array order must match the
        // group order; removing the span first keeps one coloured option per group.
        if (!flag)
            for (int i = 0; i < answerArray.length(); i++) {
                try {
                    JSONObject jsonObject = answerArray.getJSONObject(i);

                    if (jsonObject.length() != 0) {

                        spannableString.removeSpan(groups.get(i).foregroundColorSpan);
                        spannableString.setSpan(groups.get(i).foregroundColorSpan, jsonObject.getInt("start"), jsonObject.getInt("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // selected is whatever checkIfExist returns for the saved range, and
                        // validate treats a group whose selected is null as unanswered.
                        groups.get(i).selected = groups.get(i).checkIfExist(jsonObject.getInt("start"), jsonObject.getInt("end"));
                        groups.get(i).select_word = String.valueOf(spannableString.subSequence(jsonObject.getInt("start"), jsonObject.getInt("end")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        if (!flag) {
            textView.invalidate();
        }
        // The transparent highlight hides the colour LinkMovementMethod draws on a tap, and the
        // movement method is what routes taps to the ClickableSpans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text again shows the spans that were added after the earlier setText.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    private boolean isValidDefinition(ArrayList<Integer> indices) {
        if (indices.size() < 1) {
            Timber.tag("SpannableOnClick").e("@ occurrence is less than 1");
            return false;
        }
        if (indices.size() % 2 != 0) {
            Timber.tag("SpannableOnClick").e("@ occurrence is not even, There must be even occurrence of @");
            return false;
        }
        return true;
    }

    /**
     * Rebuilds results on each call, keyed by group index; it stops at the first group without a
     * choice and shows a toast, so results may then hold only the groups before it.
     */
    public boolean validate() {
        this.results = new SparseArray<>();
        for (Group group : this.groups) {
            if (group.selected != null) {
                this.results.put(group.index, group.select_word);
            } else {
                Toast.makeText(this.context, "Please select from provided option...", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    private SparseArray<String> results;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * The receiver is called only when validate passes.
     */
    public void submit(ResultReceiver<SparseArray<String>> resultReceiver) {
        if (this.validate()) {
            resultReceiver.response(this.results);
        }
    }

    /**
     * An inner class, because onClick reads and changes the fetcher's groups and answerArray.
     */
    public class Clickable extends ClickableSpan {
        SpannableString spannableString;
        int start;
        int end;
        TextView textView;
        GetJSONArray getJSONArray;

        Clickable(TextView textView, int start, int end, GetJSONArray getJSONArray) {
            this.textView = textView;
            this.start = start;
            this.end = end;
            this.getJSONArray = getJSONArray;
        }

        @Override
        public void onClick(View widget) {
            // The span's own range, not the touch point, decides which option is chosen.
            this.spannableString = (SpannableString) textView.getText();

            // Only the first group whose positions match this range is updated, and then the loop
            // breaks.
            for (Group group : groups) {
                Position position = group.checkIfExist(start, end);
                if (position != null) {
                    JSONObject answer = null;

                    try {
                        answer = answerArray.getJSONObject(group.index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    group.selected = position;
                    group.select_word = String.valueOf(this.spannableString.subSequence(start, end));
                    // Each group owns one ForegroundColorSpan, so setting it again moves the
                    // colour from the old option to the new one instead of adding a second.
                    this.spannableString.removeSpan(group.foregroundColorSpan);
                    this.spannableString.setSpan(group.foregroundColorSpan, this.start, this.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    try {
                        // The stored start and end are what init reads back to restore this
                        // choice.
                        answer.put("start", start);
                        answer.put("end", end);
                        answer.put("word", group.select_word);
                        answer.put("index", group.index);
                        answerArray.put(group.index, answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // The listener receives the whole array after every tap, even when no group matched.
            getJSONArray.getJsonArray(answerArray);
            textView.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the underline that ClickableSpan adds by default; the link colour set by the
            // base method still applies.
            ds.setUnderlineText(false);
        }
    }


}
