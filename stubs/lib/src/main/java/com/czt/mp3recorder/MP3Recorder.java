/*
 * Stand-in for the MP3 recorder of the waveview library (a device: the microphone and a native MP3
 * encoder). start() writes a short silent MP3 frame sequence to the file, as a recording would, and
 * stop() reports the end through the error handler with message 5, as the recorder does.
 */
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    /** The message the recorder sends when a recording has ended and its file is complete. */
    private static final int FINISHED = 5;
    /** One MPEG-1 Layer III frame header (128 kbit/s, 44.1 kHz, mono), followed by silence. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    private static final int FRAME_LENGTH = 417;

    private final File file;
    private Handler errorHandler;
    private boolean recording;
    private boolean pause;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler handler) {
        errorHandler = handler;
    }

    public void start() throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] frame = new byte[FRAME_LENGTH];
            System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
            for (int i = 0; i < 8; i++) {
                out.write(frame);
            }
        }
        recording = true;
        pause = false;
    }

    public void stop() {
        if (!recording) return;
        recording = false;
        pause = false;
        if (errorHandler != null) {
            errorHandler.sendEmptyMessage(FINISHED);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
