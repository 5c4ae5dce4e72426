/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Cell (iText is AGPL: not used here): a table cell
 * holding paragraphs, drawn by OpenPDF with a thin border.
 */
package com.itextpdf.layout.element;

import com.lowagie.text.pdf.PdfPCell;

public class Cell {
    private final PdfPCell cell = new PdfPCell();

    public Cell add(Paragraph paragraph) {
        cell.addElement(paragraph.toPdf());
        return this;
    }

    PdfPCell toPdf() {
        return cell;
    }
}
