/*
 * Stand-in for iText 7's com.itextpdf.kernel.font.PdfFontFactory (iText is AGPL: not used here): makes
 * fonts with OpenPDF, either one of the standard PDF fonts by name (e.g. "Helvetica-Bold") or an
 * embedded TrueType font in the given encoding.
 */
package com.itextpdf.kernel.font;

import com.itextpdf.io.font.FontProgram;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public final class PdfFontFactory {
    private PdfFontFactory() {
    }

    public static PdfFont createFont(String fontName) throws IOException {
        try {
            return new PdfFont(BaseFont.createFont(fontName, BaseFont.CP1252, BaseFont.NOT_EMBEDDED));
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }

    public static PdfFont createFont(FontProgram fontProgram, String encoding) throws IOException {
        try {
            return new PdfFont(BaseFont.createFont(fontProgram.getName(), encoding, BaseFont.EMBEDDED, false,
                    fontProgram.getBytes(), null));
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }
}
