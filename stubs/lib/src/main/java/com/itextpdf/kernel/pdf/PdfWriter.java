/*
 * Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfWriter (iText is AGPL: not used here): the file
 * that the PDF is written to.
 */
package com.itextpdf.kernel.pdf;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PdfWriter {
    private final OutputStream out;

    public PdfWriter(String filename) throws FileNotFoundException {
        out = new FileOutputStream(filename);
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
