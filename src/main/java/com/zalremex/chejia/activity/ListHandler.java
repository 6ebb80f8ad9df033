package com.zalremex.chejia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows (what 1) or dismisses (any other what) the subscription list's loading dialog on the UI
 * thread.
 */
class ListHandler extends Handler {
    final SubscribeListActivity activity;

    ListHandler(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.showLoading();
        } else {
            activity.hideLoading();
        }
    }
}
