/*
 * Stand-in for iText 7's com.itextpdf.layout.property.UnitValue (iText is AGPL: not used here): a
 * width given as a percentage of the page's room.
 */
package com.itextpdf.layout.property;

public class UnitValue {
    private final float percent;

    private UnitValue(float percent) {
        this.percent = percent;
    }

    public static UnitValue createPercentValue(float percent) {
        return new UnitValue(percent);
    }

    public float getValue() {
        return percent;
    }
}
