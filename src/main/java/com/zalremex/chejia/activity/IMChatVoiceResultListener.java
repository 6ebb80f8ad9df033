package com.zalremex.chejia.activity;

import com.gauss.speex.encode.VoiceRecorder;

/**
 * Voice result callback that sends the recorded voice message.
 * The format is "path|duration".
 */
class IMChatVoiceResultListener implements VoiceRecorder.VoiceResultCallback {
    final IMChatActivity activity;

    IMChatVoiceResultListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * For example, duration 5 sends "<path>|5". The path is also passed on its own as the first
     * argument.
     */
    @Override
    public void onVoiceRecorded(String voicePath, int duration) {
        activity.sendVoiceMessage(voicePath, voicePath + "|" + duration);
    }
}
