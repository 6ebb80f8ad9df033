package com.zalremex.chejia.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor action listener that handles the send action or the Enter key press
 * to send the text message.
 */
class IMChatEditorActionListener implements TextView.OnEditorActionListener {
    final IMChatActivity activity;

    IMChatEditorActionListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * A null event leaves only actionId to decide.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        // Returning true marks the action as consumed.
        activity.sendTextMessage();
        return true;
    }
}
