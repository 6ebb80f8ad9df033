package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Password field focus change listener.
 * Toggles the password icon enabled state based on focus.
 */
class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The icon is enabled exactly while the password field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.pwdIcon.setEnabled(true);
        } else {
            activity.pwdIcon.setEnabled(false);
        }
    }
}
