package com.zalremex.chejia.activity;

import android.widget.PopupWindow;

import com.zalremex.chejia.util.LocalDbUtils;

/**
 * Popup dismiss listener for the rate popup window.
 * The looked-up value is not used.
 */
class IMChatPopupDismissListener implements PopupWindow.OnDismissListener {
    final IMChatActivity activity;

    IMChatPopupDismissListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The lookup runs on every dismiss, but its result has no effect.
     */
    @Override
    public void onDismiss() {
        if (LocalDbUtils.getUnreadCount(activity.friendId) == 0) {
        }
    }
}
