/*
 * Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfDocument (iText is AGPL: not used here): a PDF
 * to be written by its PdfWriter; com.itextpdf.layout.Document lays it out with OpenPDF.
 */
package com.itextpdf.kernel.pdf;

public class PdfDocument {
    private final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
