/*
 * Reacts to the heartbeat broadcast only while its manager runs. Every delivery checks for a
 * timeout, but beat runs only when at least 60,000 ms (the test is > 59,999) have passed since the
 * last beat, so extra deliveries cannot speed up heartbeats.
 */
package com.zalremex.chejia.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.socket.log.Logger;

class HeartBeatReceiver extends BroadcastReceiver {
    final HeartBeatManager owner;

    HeartBeatReceiver(HeartBeatManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zalremex.ACTION_HEART_BEAT".equals(intent.getAction()) && owner.running) {
            owner.checkTimeout();
            if(System.currentTimeMillis() - owner.lastHeartBeatTime > 60 * 1000 - 1){
                Logger.log("hear beat receiver!");
                owner.lastHeartBeatTime = System.currentTimeMillis();
                owner.beat();
            }
        }
    }
}
