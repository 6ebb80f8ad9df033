/*
 * Receives broadcasts for the main tab screen without acting on them; the held activity reference
 * is kept but never read here.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that ignores what it receives.
 */
class MainTabEmptyReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    MainTabEmptyReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
