/*
 * Ends the wait for a login result by dismissing the progress view. On success it stores the
 * entered phone and password in preferences; on failure it shows the error text read from the
 * intent.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

/**
 * Broadcast receiver for login results.
 * Handles success (saves credentials) and failure (shows error toast) cases.
 */
class LoginResultReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginResultReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The progress view is dismissed before branching, so it closes on both outcomes.
        activity.dismissProgress();
        if (ChatIntents.isSuccess(intent)) {
            activity.prefs.savePhone(activity.phone);
            activity.prefs.savePassword(activity.password);
        } else {
            activity.showToast(ChatIntents.getErrorString(intent, "登录失败,请检查您的网络~"));
        }
    }
}
