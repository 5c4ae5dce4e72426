/*
 * Stand-in for iText 7's com.itextpdf.kernel.geom.PageSize (iText is AGPL: not used here): a page's
 * width and height in points.
 */
package com.itextpdf.kernel.geom;

public class PageSize {
    public static final PageSize A4 = new PageSize(595, 842);

    private final float width;
    private final float height;

    private PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** The same page turned a quarter: landscape for a portrait size. */
    public PageSize rotate() {
        return new PageSize(height, width);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
