/*
 * Reports whether the chat list is scrolled fully to its end, reading the list view and its
 * adapter from the chat activity fresh on each call.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.view.BottomListener;

/**
 * Checker that determines if the user has scrolled to the bottom of the chat list.
 */
class IMChatBottomReachedChecker implements BottomListener {
    final IMChatActivity activity;

    IMChatBottomReachedChecker(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isAtBottom() {
        int childCount = activity.listView.getChildCount();
        int totalCount = activity.listView.getAdapter().getCount();
        if (childCount > 0) {
            View lastChild = activity.listView.getChildAt(childCount - 1);
            // The list is not at the bottom if the last child reaches past the list's height or
            // the last visible position isn't the adapter's final index; for example, with 10
            // items the last visible position must be 9.
            if (lastChild.getBottom() > activity.listView.getHeight() || activity.listView.getLastVisiblePosition() != totalCount - 1) {
                return false;
            }
            return true;
        }
        // An empty list with no children counts as being at the bottom.
        return true;
    }
}
