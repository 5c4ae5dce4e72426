/*
 * Stand-in for iText 7's com.itextpdf.io.font.PdfEncodings (iText is AGPL: not used here): the name
 * of the Unicode encoding that embeds a font by glyph ids.
 */
package com.itextpdf.io.font;

public final class PdfEncodings {
    public static final String IDENTITY_H = "Identity-H";

    private PdfEncodings() {
    }
}
