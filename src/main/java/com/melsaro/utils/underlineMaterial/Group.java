/*
 * Pairs two Positions with an index and a colour span, and looks up either one by its start and
 * end offsets.
 */
package com.melsaro.utils.underlineMaterial;

import android.text.style.ForegroundColorSpan;

import java.util.Objects;

public class Group {
    public int index;
    public ForegroundColorSpan foregroundColorSpan;
    /**
     * Package-private so Position.checkIfExist can read them; either may be null, which only makes
     * a lookup on it miss.
     */
    Position position1, position2;
    public Position selected;
    public String select_word;
    public Group (int index, Position position1, Position position2, int color) {
        this.selected = null;
        this.select_word = null;
        this.index = index;
        this.position1 = position1;
        this.position2 = position2;
        this.foregroundColorSpan = new ForegroundColorSpan(color);
    }

    /**
     * Matches by start and end only, then returns the stored Position rather than the probe, so
     * the caller gets its word and span; null when neither matches.
     */
    public Position checkIfExist(int foo, int bar) {
        Position position = new Position(foo, bar);
        if (position.equals(this.position1))
            return this.position1;
        if (position.equals(this.position2))
            return this.position2;
        return null;
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Group group = (Group) o;
        return Objects.equals(position1, group.position1)
                && Objects.equals(position2, group.position2);
    }
}
