package com.gauss.speex.encode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the Speex recorder, a device-bound codec: no microphone is read and no audio is
 * encoded. A recording lasts from start to finish (times in ms); finish writes a .spx file of the
 * recording's length. The file is not a playable Ogg Speex stream: it holds the 80-byte Speex
 * header (narrowband, 8000 Hz, mono, 160-sample frames) followed by one 20-byte frame of zeros
 * per 20 ms recorded. stop() ends a recording without keeping it.
 */
public class SpeexRecorder {
    private static final SpeexRecorder instance = new SpeexRecorder();
    private static final int FRAME_MS = 20;
    private static final int FRAME_BYTES = 20;

    private long startTime = -1;

    public static SpeexRecorder getInstance() {
        return instance;
    }

    synchronized void start(long time) {
        startTime = time;
    }

    public synchronized void stop() {
        startTime = -1;
    }

    /**
     * Ends the recording at time and writes it to file. Returns its whole seconds, or 0 and writes
     * nothing when none was running or it was shorter than a second.
     */
    synchronized int finish(long time, File file) throws IOException {
        long length = startTime < 0 ? 0 : time - startTime;
        startTime = -1;
        int seconds = (int) (length / 1000);
        if (seconds < 1) {
            return 0;
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(header());
            out.write(new byte[(int) (length / FRAME_MS) * FRAME_BYTES]);
        } finally {
            out.close();
        }
        return seconds;
    }

    private static byte[] header() {
        ByteBuffer header = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        header.put("Speex   ".getBytes());
        header.put("1.2".getBytes());
        header.position(28);
        header.putInt(1);       // header version
        header.putInt(80);      // header size
        header.putInt(8000);    // sample rate
        header.putInt(0);       // mode: narrowband
        header.putInt(4);       // mode bitstream version
        header.putInt(1);       // channels
        header.putInt(8000);    // bit rate
        header.putInt(160);     // samples per frame
        header.putInt(0);       // vbr
        header.putInt(1);       // frames per packet
        return header.array();
    }
}
