/*
 * Handler that shows the network error dialog on message 0, so showIfNetworkDown can be called
 * from any thread; other message codes are ignored.
 */
package com.zalremex.chejia.net;

import android.os.Handler;
import android.os.Message;

class NetExceptionHandler extends Handler{
	final NetExceptionDialog owner;
    NetExceptionHandler(NetExceptionDialog owner){
        this.owner=owner;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.show();
        }
    };
}
