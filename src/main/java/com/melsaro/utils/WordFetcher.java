/*
 * Makes every whitespace-separated word of an HTML definition tappable, so the user can mark any
 * number of words, with each tap toggling a word's colour on or off. setDefinition, setGuess and
 * setTextView come before init. init splits the plain text into words, builds one Position per
 * word with its offsets, attaches a Clickable unless the mode is checking and recolours words
 * saved in a JSON string. Choices live in the result map, which every tap reports through
 * getHashMap, and submit sends them sorted by Position.indexOrderShorting.
 */
package com.melsaro.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.Interface_list.getHashMap;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.underlineMaterial.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WordFetcher {
    private TextView textView;
    private String definition;
    private String guess;
    private ArrayList<Position> positions;
    private String allWords[];
    JSONArray answerArray;
    boolean flag = false;
    /**
     * Selected words keyed by word index, with or without an "n_" prefix; its size decides whether
     * submit sends anything.
     */
    private HashMap<String, Position> result = new HashMap<>();
    Context context;
    /**
     * Set only by setTextCOLOR; Clickable draws the words in this colour, which is separate from
     * the colour that init passes to each Position.
     */
    int color;

    public WordFetcher(Context context) {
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


        // Trimmed here, but init replaces it with the plain text of the parsed HTML.
        this.definition = definition.trim();
    }

    /**
     * When st equals "checking", no Clickable spans are added, so words can't be toggled;
     * saved_positions may be null or blank for a fresh start.
     */
    public void init(String st, String saved_positions, getHashMap getHashMap, int color) {


        SpannableString spannableString = new SpannableString(Html.fromHtml(definition));

        definition = spannableString.toString();
        ArrayList<Integer> indices = new ArrayList<>();
        indices.add(0);
        int index = definition.indexOf(guess);
        while (index >= 0) {
            indices.add(index);
            index = this.definition.indexOf(guess, index + 1);
        }

        indices.add(definition.length());
        positions = new ArrayList<>();
        if (!isValidDefinition(indices))
            return;


        // Newlines become spaces before the split on single whitespace characters, so two spaces
        // in a row give an empty word, and indexOf of an empty string returns the cursor, giving
        // that word a zero-length range.
        allWords = this.definition.replaceAll("\n", " ").split("\\s");
        if (allWords != null && allWords.length > 0) {
            int index_view = 0;
            for (int i = 0; i < allWords.length; i++) {

                // Searching from the end of the previous word keeps repeated words apart: in "the
                // cat the" the second "the" is found at 8, not 0.
                int startIndex = spannableString.toString().indexOf(allWords[i], index_view);
                index_view = startIndex + allWords[i].length();
                int endIndex = index_view;

                // i is the word's place in allWords, and both the tap keys and the saved "i" value
                // refer to it.
                Position position = new Position(i, startIndex, endIndex, definition, color);

                if (!st.equals("checking")) {

                    spannableString.setSpan(new Clickable(textView, position, getHashMap), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                positions.add(position);
            }

        }


        // Saved selections map a key to an object holding the word index, the word and its colour
        if (saved_positions != null && !saved_positions.trim().isEmpty()) {
            JSONObject jsonObject = null;
            try {
                // Each value is itself a JSON string that is parsed again, and each saved key is
                // kept as it is, so a restored entry may lack the "n_" prefix that taps use.
                jsonObject = new JSONObject(saved_positions);
                result = new HashMap<>();
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    JSONObject value = new JSONObject(jsonObject.getString(key));
                    Position position = positions.get(value.getInt("i"));
                    Position position1 = new Position(value.getInt("i"), position.start, position.end, "", value.getInt("fColor"));
                    position1.setWord(value.getString("word"));
                    result.put(key, position1);
                }
            } catch (JSONException e) {
                // When a parse error comes after the outer object was read, result keeps the
                // entries read up to that point.
                e.printStackTrace();
            }

        } else {
            result = new HashMap<>();
            // With no saved data, flag skips the restoring and redraw below.
            flag = true;
        }

        if (!flag)
            if (result != null)
                try {
                    Iterator i = this.result.keySet().iterator();
                    while (i.hasNext()) {
                        String key = (String) i.next();
                        Position position = this.result.get(key);

                        // Uses each restored position's own span, with offsets taken from the
                        // current word split rather than from the saved data.
                        spannableString.setSpan(position.foregroundColorSpan, position.start, position.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
        if (!flag) {
            textView.invalidate();
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    private boolean isValidDefinition(ArrayList<Integer> indices) {
        if (indices.size() < 1) {
            Timber.tag("SpannableOnClick").e(guess + " occurrence is less than 1");
            return false;
        }

        return true;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    public void setTextCOLOR(int textCOLOR) {
        color = textCOLOR;
    }

    /**
     * Sends the selections as a new list ordered by Position.indexOrderShorting; with nothing
     * selected it shows a toast and the receiver is not called.
     */
    public void submit(ResultReceiver<ArrayList<Position>> resultReceiver) {
        if (result.size() > 0) {
            ArrayList<Position> positions = new ArrayList<>(result.values());
            Collections.sort(positions, Position.indexOrderShorting);
            resultReceiver.response(positions);
        } else {
            Toast.makeText(textView.getContext(), "Please select values", Toast.LENGTH_LONG).show();
        }

    }


    private class Clickable extends ClickableSpan {
        SpannableString spannableString;
        Position position;
        TextView textView;
        getHashMap getMap;

        Clickable(TextView textView, Position position, getHashMap getHashMap) {
            this.textView = textView;
            this.position = position;
            this.getMap = getHashMap;
        }

        @Override
        public void onClick(View widget) {
            // Reads the live text so that spans changed by earlier taps are seen.
            this.spannableString = (SpannableString) textView.getText();

            Position clickedPosition = result.get("n_" + this.position.i);

            // A word is stored under "n_" plus its index when tapped, or under a saved key that
            // may be the bare index, so both forms are checked.
            if (result.containsKey("n_" + this.position.i))
                clickedPosition = result.get("n_" + this.position.i);
            else
                clickedPosition = result.get(String.valueOf(this.position.i));

            if (clickedPosition == null) {

                // A non-blank BaseActivity.underlinecolor replaces the word's span with one in
                // that colour; otherwise the word keeps the span it was built with.
                if (!BaseActivity.underlinecolor.trim().isEmpty())
                    this.position.foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(BaseActivity.underlinecolor));


                // fColor records the colour actually applied, so that it can be saved and restored
                // later.
                this.position.fColor = this.position.foregroundColorSpan.getForegroundColor();
                result.put("n_" + this.position.i, this.position);
                this.spannableString.setSpan(this.position.foregroundColorSpan, this.position.start, this.position.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // An already selected word loses its colour and its entry, under whichever key
                // form it was stored.
                this.spannableString.removeSpan(clickedPosition.foregroundColorSpan);
                if (result.containsKey("n_" + this.position.i))
                    result.remove("n_" + this.position.i);
                else
                    result.remove(String.valueOf(this.position.i));

            }

            // The listener gets the live map after every toggle.
            getMap.getHASH(result);
            textView.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Draws every tappable word in the color field instead of the link colour, and without
            // the link underline.
            ds.setColor(color);
        }
    }


}
