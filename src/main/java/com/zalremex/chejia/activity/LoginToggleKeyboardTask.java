/*
 * Runs the shared keyboard toggle helper against the login screen's activity field, so the toggle
 * can be queued as a Runnable.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Runnable task that toggles the soft keyboard.
 */
class LoginToggleKeyboardTask implements Runnable {
    final LoginActivity activity;

    LoginToggleKeyboardTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonUtils.toggleKeyboard(activity.activity);
    }
}
