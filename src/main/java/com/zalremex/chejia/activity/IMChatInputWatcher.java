package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for the chat input field.
 * Controls the visibility of the send button based on whether the input has text.
 */
class IMChatInputWatcher implements TextWatcher {
    final IMChatActivity activity;

    IMChatInputWatcher(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only the final text is checked. Deleting the last character hides the send button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.setSendButtonVisible(s.length() > 0);
    }
}
