package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone number text watcher of the register screen. A code that was sent went to the old number,
 * so a changed number ends a running countdown and the code can be requested again.
 */
class PhoneTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    PhoneTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.clockView.getVisibility() == View.VISIBLE) {
            activity.clockView.setVisibility(View.GONE);
            activity.codeButton.setEnabled(true);
        }
    }
}
