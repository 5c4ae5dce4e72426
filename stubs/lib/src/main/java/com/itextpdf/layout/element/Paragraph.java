/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Paragraph (iText is AGPL: not used here): a text
 * in a font, 12 points; with no font (or a null one) the standard Helvetica.
 */
package com.itextpdf.layout.element;

import com.itextpdf.kernel.font.PdfFont;
import com.lowagie.text.Font;

public class Paragraph {
    private final String text;
    private PdfFont font;

    public Paragraph(String text) {
        this.text = text;
    }

    public Paragraph setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    com.lowagie.text.Paragraph toPdf() {
        Font pdfFont = font == null ? new Font(Font.HELVETICA, 12) : new Font(font.getBaseFont(), 12);
        return new com.lowagie.text.Paragraph(text, pdfFont);
    }
}
