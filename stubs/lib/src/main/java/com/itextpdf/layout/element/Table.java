/*
 * Stand-in for iText 7's com.itextpdf.layout.element.Table (iText is AGPL: not used here): an OpenPDF
 * table with the given relative column widths; the header cells come first and repeat at the top of
 * each page, the other cells follow row by row.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

public class Table {
    private final float[] columnWidths;
    private final List<PdfPCell> headerCells = new ArrayList<>();
    private final List<PdfPCell> cells = new ArrayList<>();
    private UnitValue width;

    public Table(float[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public Table setWidth(UnitValue width) {
        this.width = width;
        return this;
    }

    public Table addHeaderCell(Cell cell) {
        headerCells.add(cell.toPdf());
        return this;
    }

    public Table addCell(Cell cell) {
        cells.add(cell.toPdf());
        return this;
    }

    /** The OpenPDF table that com.itextpdf.layout.Document writes. */
    public PdfPTable toPdf() {
        PdfPTable table = new PdfPTable(columnWidths);
        if (width != null) {
            table.setWidthPercentage(width.getValue());
        }
        headerCells.forEach(table::addCell);
        if (!cells.isEmpty()) {
            // (OpenPDF writes nothing for a table of header rows alone: with no other rows they stay plain rows.)
            table.setHeaderRows((headerCells.size() + columnWidths.length - 1) / columnWidths.length);
        }
        cells.forEach(table::addCell);
        table.completeRow();
        return table;
    }
}
