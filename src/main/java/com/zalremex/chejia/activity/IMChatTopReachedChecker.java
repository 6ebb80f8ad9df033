package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.view.TopListener;

/**
 * Checker that determines if the user has scrolled to the top of the chat list.
 */
class IMChatTopReachedChecker implements TopListener {
    final IMChatActivity activity;

    IMChatTopReachedChecker(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * True only when the child at index getFirstVisiblePosition() exists and its top is exactly 0.
     */
    @Override
    public boolean isAtTop() {
        View firstChild = activity.listView.getChildAt(activity.listView.getFirstVisiblePosition());
        return firstChild != null && firstChild.getTop() == 0;
    }
}
