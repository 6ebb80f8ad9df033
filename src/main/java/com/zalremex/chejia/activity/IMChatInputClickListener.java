package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Click listener that hides the attach panel when clicked.
 */
class IMChatInputClickListener implements View.OnClickListener {
    final IMChatActivity activity;

    IMChatInputClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideAttachPanel();
    }
}
