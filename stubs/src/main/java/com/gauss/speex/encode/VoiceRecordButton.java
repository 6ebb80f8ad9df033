package com.gauss.speex.encode;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Speex library's press-to-talk button. Pressing the view starts a recording
 * with SpeexRecorder; releasing it writes the recording, as long as the press lasted (the touch
 * events' times), to a .spx file in the activity's cache dir and reports its path and whole
 * seconds to the callback. A cancelled touch, or a press under a second, reports nothing.
 */
public class VoiceRecordButton implements View.OnTouchListener {
    private final Activity activity;
    private VoiceRecorder.VoiceResultCallback callback;

    public VoiceRecordButton(TextView button, Activity activity) {
        this.activity = activity;
        button.setOnTouchListener(this);
    }

    public void setResultCallback(VoiceRecorder.VoiceResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SpeexRecorder recorder = SpeexRecorder.getInstance();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            recorder.start(event.getEventTime());
            break;
        case MotionEvent.ACTION_UP:
            File file = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".spx");
            try {
                int seconds = recorder.finish(event.getEventTime(), file);
                if (seconds > 0 && callback != null) {
                    callback.onVoiceRecorded(file.getAbsolutePath(), seconds);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            recorder.stop();
            break;
        }
        return true;
    }
}
