/*
 * Refreshes the main tab's new-submission hint on every broadcast it gets; the intent's action and
 * extras are not checked, so the registered filter decides when it runs.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that updates the new submission hint.
 */
class MainTabNewSubReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    MainTabNewSubReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNewSubHint();
    }
}
