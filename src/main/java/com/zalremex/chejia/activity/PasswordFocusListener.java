package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Password field focus change listener of the set password screen.
 * The icon is enabled exactly while the password field has focus.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    final SetPasswordActivity activity;

    PasswordFocusListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.icon.setEnabled(hasFocus);
    }
}
