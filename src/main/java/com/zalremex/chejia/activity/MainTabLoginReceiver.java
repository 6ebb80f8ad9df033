package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

/**
 * Broadcast receiver for login state changes.
 * Updates the login state when the intent reports a logout.
 */
class MainTabLoginReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    MainTabLoginReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Any other login intent is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ChatIntents.isLoginOut(intent)) {
            activity.updateLoginState();
        }
    }
}
