/*
 * Stand-in for iText 7's com.itextpdf.kernel.font.PdfFont (iText is AGPL: not used here): an OpenPDF
 * font made by PdfFontFactory.
 */
package com.itextpdf.kernel.font;

import com.lowagie.text.pdf.BaseFont;

public class PdfFont {
    private final BaseFont baseFont;

    PdfFont(BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    public BaseFont getBaseFont() {
        return baseFont;
    }
}
