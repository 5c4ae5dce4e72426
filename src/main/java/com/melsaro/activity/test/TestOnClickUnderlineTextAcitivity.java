/*
 * Shows a fixed practice text in which each word wrapped in @@ markers becomes a clickable span,
 * and words are paired off two at a time (such as This / These) so that tapping one colours it
 * green. onCreate builds the screen and then calls setSpannableUnderlineOnClick. That method finds
 * the marker offsets, groups them into word pairs stored in groups, and attaches one Clickable to
 * each word. On a tap, a Clickable reads groups to find the pair holding its range and moves that
 * pair's single colour span onto itself, so at most one word of each pair is green at a time.
 */
package com.melsaro.activity.test;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsaro.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class TestOnClickUnderlineTextAcitivity extends AppCompatActivity {

    /**
     * Word pairs built by setSpannableUnderlineOnClick and read by every Clickable on tap. It
     * stays null when the marker check fails, but in that case no spans are attached that could
     * read it.
     */
    ArrayList<Group> groups;
    /**
     * Sets up the screen
     *
     * @param savedInstanceState bundle parameters
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_on_click_underline_text_acitivity);

        Configuration configuration = getResources().getConfiguration();
        // Sets the configuration's layout direction from an English locale, which is
        // left-to-right, and pushes the changed configuration into the resources.
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics());

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        setSpannableUnderlineOnClick();
    }

    /**
     * Method to set the spannable underline on a text
     */
    private void setSpannableUnderlineOnClick() {

        TextView textView = (TextView) findViewById(R.id.textView);

        // The displayed text keeps the @@ markers, so offsets found in clickableString below, an
        // identical literal, index straight into this SpannableString.
        SpannableString spannableString = new SpannableString("@@This@@ / @@These@@ pen is my favourite.\n2. @@That@@ / @@These@@ keys are for my house, and @@those@@ / @@this@@ one is for my car.\n3. I\u2019ve got two notebooks, @@this@@ / @@these@@ one is for English and @@that@@ / @@those@@ one is for Spanish.");

        ArrayList<Integer> positions = new ArrayList<>();

        int lastPosition = 0;
        String clickableString = "@@This@@ / @@These@@ pen is my favourite.\n2. @@That@@ / @@These@@ keys are for my house, and @@those@@ / @@this@@ one is for my car.\n3. I\u2019ve got two notebooks, @@this@@ / @@these@@ one is for English and @@that@@ / @@those@@ one is for Spanish.";
        // Records the index of each @@ marker, with each search starting one past the last hit.
        // Index 0 is added unconditionally, which matches here only because the text opens with a
        // marker. For "@@This@@ / @@These@@" the entries begin 0, 6, 11, 18.
        while (lastPosition >= 0) {
            positions.add(lastPosition);
            lastPosition = clickableString.indexOf("@@", lastPosition + 1);
        }

        // Check for validity of the definition
        if (!isValidDefinition(positions)) {
            return;
        }

        groups = new ArrayList<>();

        // Every four markers form one pair. The first word runs from marker i plus its two @ signs
        // up to marker i+1, and the second from marker i+2 plus two up to marker i+3. With 0, 6,
        // 11, 18 this gives Position(2, 6) for This and Position(13, 18) for These.
        for (int i = 0; i < positions.size(); i = i + 4) {

            Position position1 = new Position(positions.get(i) + 2, positions.get(i + 1));
            Position position2 = new Position(positions.get(i + 2) + 2, positions.get(i + 3));

            Group group = new Group(position1, position2);

            groups.add(group);
        }

        // Each marker pair bounds one word, so every word, not just each pair, gets its own span.
        // The span uses the same start and end stored in groups, which is what lets
        // Group.checkIfExist match it later.
        for (int i = 0; i < positions.size(); i = i + 2) {

            int start = positions.get(i) + 2;
            int end = positions.get(i + 1);

            Clickable clickableSpan = new Clickable(textView, start, end);

            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // no highlight color on click
        textView.setHighlightColor(Color.TRANSPARENT);

        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it onClick
        // never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // SPANNABLE keeps the displayed text mutable, so Clickable.onClick can add and remove
        // spans on it after display.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Method to check if the definition is valid or not
     *
     * @param clickableSpanList The list of positions of @@
     * @return Boolean
     */
    private boolean isValidDefinition(ArrayList<Integer> clickableSpanList) {

        if (clickableSpanList.size() < 1) {// check for less or equal to zero

            Timber.e("@@ occurrence is less than 1");

            return false;
        }

        // Markers must come in open/close pairs; with an odd count the last word would have no end
        // offset.
        if (clickableSpanList.size() % 2 != 0) {

            Timber.e("@@ occurrence is not even, There must be even occurrence of @@");

            return false;
        }

        return true;
    }

    /**
     * Clickable span for spannable string
     */
    private class Clickable extends ClickableSpan {

        TextView textView;
        SpannableString spannableString;
        /**
         * Offsets of the word this span covers, equal to the values held in the matching Position
         * of groups.
         */
        int start;
        int end;

        Clickable(TextView textView, int start, int end) {
            this.textView = textView;
            this.start = start;
            this.end = end;
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Keeps ClickableSpan's default drawing, which underlines the word in the link colour.
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View v) {

            // Reads back the displayed text so the colour span is set on the same object the
            // TextView draws.
            spannableString = (SpannableString) textView.getText();

            for (Group group : groups) {

                // Only a group whose Position has exactly this span's start and end matches.
                if (group.checkIfExist(start, end)) {

                    // Each Group owns a single ForegroundColorSpan. Removing it and setting it
                    // again here moves the green colour off the other word of the pair and onto
                    // the tapped one.
                    spannableString.removeSpan(group.foregroundColorSpan);

                    group.setSelected(true);

                    spannableString.setSpan(group.foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // redraw the text with the new span
            textView.invalidate();
        }
    }

    /**
     * One pair of alternative words sharing a single green colour span that is created per Group;
     * isSelected records that a word of the pair has been tapped.
     */
    public class Group {

        Position position1;
        Position position2;

        boolean isSelected = false;

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);

        public Group(Position position1, Position position2) {
            this.position1 = position1;
            this.position2 = position2;
        }

        public void setForegroundColorSpan(ForegroundColorSpan foregroundColorSpan) {
            this.foregroundColorSpan = foregroundColorSpan;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            Group group = (Group) o;

            return Objects.equals(position1, group.position1) && Objects.equals(position2, group.position2);
        }

        /**
         * True when (start, end) is the exact range of either word; partial overlaps do not count.
         */
        public boolean checkIfExist(int start, int end) {

            Position position = new Position(start, end);

            return position.equals(position1) || position.equals(position2);
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Start (inclusive) and end (exclusive) offsets of one word in the marked text, compared by
     * value.
     */
    public class Position {

        int start;
        int end;

        public Position(int start, int end) {
            this.start = start;
            this.end = end;
        }

        /**
         * Same match as Group.checkIfExist, done from a Position for a given group; this
         * instance's own offsets are not used.
         */
        public boolean checkIfExist(int start, int end, Group group) {

            Position position = new Position(start, end);

            return group.position1.equals(position) || group.position2.equals(position);
        }

        @Override
        public boolean equals(Object o) {

            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())
                return false;

            Position position = (Position) o;

            return start == position.start && end == position.end;
        }
    }
}
