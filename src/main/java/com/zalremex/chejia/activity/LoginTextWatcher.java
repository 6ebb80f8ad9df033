package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Phone number text watcher that shows/hides the "clear phone" button
 * based on whether the input has text.
 */
class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 0 is VISIBLE and 4 is INVISIBLE. When hidden, the button still keeps its layout space.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.clearPhoneButton.setVisibility(0);
        } else {
            activity.clearPhoneButton.setVisibility(4);
        }
    }
}
