/*
 * Each touch event first hides the chat attach panel and then the keyboard; returning false leaves
 * the event unconsumed, so the view still receives it.
 */
package com.zalremex.chejia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Touch listener that hides the attach panel and the keyboard.
 */
class IMChatListTouchListener implements View.OnTouchListener {
    final IMChatActivity activity;

    IMChatListTouchListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideAttachPanel();
        CommonUtils.hideKeyboard(activity.self);
        return false;
    }
}
