package com.zalremex.chejia.im.chat;

import com.gauss.speex.encode.SpeexRecorder;
import com.zalremex.chejia.util.LocationHelper;

/**
 * What the chat screen starts and must let go when it closes: a location request still waiting
 * for its fix (its callback holds the screen) and a voice recording still running.
 */
public class ChatResources {

    public static void release() {
        LocationHelper.cancel();
        SpeexRecorder.getInstance().stop();
    }
}
