/*
 * Updates the unread badge on the main tab for any broadcast delivered to it, without reading the
 * intent, so the registration alone decides when it runs.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the unread badge.
 */
class MainTabUnreadReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    MainTabUnreadReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUnreadBadge();
    }
}
