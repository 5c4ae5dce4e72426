/*
 * Marks a run of text by start and end offsets, with the word cut from it, a colour span and an
 * ordering index; equality looks only at the offsets.
 */
package com.melsaro.utils.underlineMaterial;

import android.text.style.ForegroundColorSpan;

import java.util.Comparator;

public class Position {
    public int fColor;
    public int start, end, i;
    public String word;
    public ForegroundColorSpan foregroundColorSpan;
    /**
     * Sorts ascending by i: entries with i of 3 and 1 come out as 1, 3.
     */
    public static Comparator<Position> indexOrderShorting = (position, position2) -> position.i - position2.i;
    /**
     * Leaves i, word, span and fColor at their defaults; it serves as a probe whose start and end
     * are matched through equals.
     */
    public Position(int start, int end) {
        this.start = start;
        this.end = end;
    }
    public Position(int index, int start, int end, String text, int fColor) {
        this.i = index;
        this.start = start;
        this.end = end;
        // A blank text gives an empty word; otherwise start and end must lie within text, so
        // "hello world" with 6 and 11 gives "world".
        if (text.trim().isEmpty()){
            this.word = "";
        } else {
            this.word = text.substring(start, end);
        }
        this.foregroundColorSpan = new ForegroundColorSpan(fColor);
        this.fColor = foregroundColorSpan.getForegroundColor();
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Position checkIfExist(int foo, int bar, Group group) {
        Position position = new Position(foo, bar);
        if (group.position1.equals(position))
            return group.position1;
        if (group.position2.equals(position))
            return group.position2;
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Position position = (Position) o;
        return start == position.start && end == position.end;
    }
}
