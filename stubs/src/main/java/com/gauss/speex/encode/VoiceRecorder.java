package com.gauss.speex.encode;

/**
 * Stand-in for the Speex voice recorder's result type.
 */
public class VoiceRecorder {

    /** Receives a finished recording: the .spx file's path and its length in whole seconds. */
    public interface VoiceResultCallback {
        void onVoiceRecorded(String path, int seconds);
    }
}
