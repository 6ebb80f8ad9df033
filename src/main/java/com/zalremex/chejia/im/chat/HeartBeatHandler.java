package com.zalremex.chejia.im.chat;

import android.os.Handler;
import android.os.Message;

class HeartBeatHandler extends Handler {
    final HeartBeatManager owner;

    HeartBeatHandler(HeartBeatManager owner) {
        this.owner = owner;
    }

    /**
     * 1 sends one heartbeat. 10 ends a burst and reconnects when fewer than two data arrivals were
     * counted. A burst still running after stop is dropped, as the receiver drops alarms.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!owner.running) {
            return;
        }
        if (msg.what == 10) {
            if (owner.repliesReceived < 2) {
                owner.reconnectService();
            }
        } else if (msg.what == 1) {
            owner.sendHeartBeat();
        }
    }
}
