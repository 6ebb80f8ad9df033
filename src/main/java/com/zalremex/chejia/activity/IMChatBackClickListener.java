package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Click listener that hides the attach panel when clicked.
 */
class IMChatBackClickListener implements View.OnClickListener {
    final IMChatActivity activity;

    IMChatBackClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Despite the class name, this only closes the attach panel and never navigates back.
     */
    @Override
    public void onClick(View v) {
        activity.hideAttachPanel();
    }
}
