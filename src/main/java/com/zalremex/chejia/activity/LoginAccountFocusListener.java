package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Phone field focus change listener.
 * Toggles the phone icon enabled state based on focus.
 */
class LoginAccountFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginAccountFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The icon is enabled exactly while the phone field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.phoneIcon.setEnabled(true);
        } else {
            activity.phoneIcon.setEnabled(false);
        }
    }
}
