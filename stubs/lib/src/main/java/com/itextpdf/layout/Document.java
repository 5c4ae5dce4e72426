/*
 * Stand-in for iText 7's com.itextpdf.layout.Document (iText is AGPL: not used here): lays the added
 * tables out on pages of the given size with OpenPDF and writes them to the PdfDocument's writer;
 * close() finishes the file.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Table;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

public class Document {
    private final com.lowagie.text.Document document;

    public Document(PdfDocument pdfDocument, PageSize pageSize) {
        document = new com.lowagie.text.Document(new Rectangle(pageSize.getWidth(), pageSize.getHeight()));
        PdfWriter.getInstance(document, pdfDocument.getWriter().getOutputStream());
    }

    public void setMargins(float topMargin, float rightMargin, float bottomMargin, float leftMargin) {
        document.setMargins(leftMargin, rightMargin, topMargin, bottomMargin);
    }

    public Document add(Table table) {
        // Opened at the first content, so that the margins set before it hold on the first page.
        if (!document.isOpen()) {
            document.open();
        }
        document.add(table.toPdf());
        return this;
    }

    public void close() {
        if (!document.isOpen()) {
            document.open();
        }
        document.close();
    }
}
