package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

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
     * When hidden, the button still keeps its layout space.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearPhoneButton.setVisibility(View.INVISIBLE);
        }
    }
}
