package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Verify code field focus change listener of the register screen.
 * The code icon is enabled exactly while the code field has focus.
 */
class CodeFocusListener implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    CodeFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.codeIcon.setEnabled(hasFocus);
    }
}
