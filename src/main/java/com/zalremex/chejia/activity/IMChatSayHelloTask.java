package com.zalremex.chejia.activity;

import com.zalremex.socket.ConnectionState;

/**
 * Runnable task that sends a "say hello" request to the server
 * when connected.
 */
class IMChatSayHelloTask implements Runnable {
    final IMChatActivity activity;

    IMChatSayHelloTask(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is sent while disconnected, and this task does not retry.
     */
    @Override
    public void run() {
        if (ConnectionState.isConnected()) {
            activity.new HttpRequestTask(activity.self, "getSayHello", false).execute(activity.appraiserName);
        }
    }
}
