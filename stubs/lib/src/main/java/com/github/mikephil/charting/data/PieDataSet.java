/*
 * Stand-in for MPAndroidChart's PieDataSet (not served on Maven Central): the slices with their
 * colours (taken in turn) and the gap between slices in dp; the stand-in chart shows no legend, so
 * the label is not kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {Color.rgb(64, 89, 128)};
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float shift) {
        // The stand-in chart has no touch selection, so no slice is ever moved out.
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
