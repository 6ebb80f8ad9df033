/*
 * Closes the attach panel and then the soft keyboard on any touch of its view, and returns false
 * so the touch still reaches the view's own handling.
 */
package com.zalremex.chejia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Touch listener that hides the attach panel and the keyboard.
 */
class IMChatKeyboardHideTouchListener implements View.OnTouchListener {
    final IMChatActivity activity;

    IMChatKeyboardHideTouchListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideAttachPanel();
        CommonUtils.hideKeyboard(activity.self);
        return false;
    }
}
