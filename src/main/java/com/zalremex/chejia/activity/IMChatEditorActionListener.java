package com.zalremex.chejia.activity;

import android.view.KeyEvent;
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
     * actionId 4 is the IME send action and key code 66 is Enter. A null event leaves only
     * actionId to decide.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 4 && (event == null || event.getKeyCode() != 66)) {
            return false;
        }
        // Returning true marks the action as consumed.
        activity.sendTextMessage();
        return true;
    }
}
