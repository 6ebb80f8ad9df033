package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Phone field focus change listener of the register screen.
 * The phone icon is enabled exactly while the phone field has focus.
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    PhoneFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.phoneIcon.setEnabled(hasFocus);
    }
}
