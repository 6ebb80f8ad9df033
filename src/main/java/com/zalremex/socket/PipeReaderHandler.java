package com.zalremex.socket;

import android.os.Handler;
import android.os.Message;

import com.zalremex.socket.util.MessageFactory;

/**
 * Delivers reader events on this handler's Looper thread. DISCONNECTED arrives when the server
 * closes the connection or a read or decode throws, but not after stopReading.
 */
class PipeReaderHandler extends Handler {

    final PipeReader reader;

    PipeReaderHandler(PipeReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case ConnectionState.MESSAGE_RECEIVED:
                // 返回结果
                reader.listener.onMessage(MessageFactory.getPacket(msg));
                break;

            case ConnectionState.DISCONNECTED:
                //断开服务
                reader.listener.onDisconnected();
                break;

        }
    }

}
