/*
 * Stand-in for iText 7's com.itextpdf.io.font.FontProgramFactory (iText is AGPL: not used here):
 * reads a font file from a file path or, as the app passes it ("assets/unicode_font.ttf"), from the
 * class path, where an APK (and so its assets/ folder) lies.
 */
package com.itextpdf.io.font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public final class FontProgramFactory {
    private FontProgramFactory() {
    }

    public static FontProgram createFont(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return new FontProgram(path, Files.readAllBytes(file.toPath()));
        }
        try (InputStream in = FontProgramFactory.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException(path + " is not found");
            }
            return new FontProgram(path, in.readAllBytes());
        }
    }
}
