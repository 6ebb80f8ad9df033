/*
 * Shuts the app down when this dialog listener fires: it marks the app as not running, sends one
 * local broadcast and one global stop action, then closes every activity on the stack. The button
 * in which is not checked, so any button this listener is set on triggers it.
 */
package com.zalremex.chejia.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;

/**
 * Dialog confirm listener that clears the running flag, sends the stop broadcasts
 * and finishes all activities.
 */
class MainTabLogoutListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    MainTabLogoutListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.currentInstance().setRunning(false);
        activity.localBroadcastManager.sendBroadcast(ChatIntents.managerIntent());
        activity.sendBroadcast(new Intent("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
        // Finishing all activities comes last, so both broadcasts are sent while this activity is
        // still alive.
        ActivityStack.getInstance().finishAll();
    }
}
