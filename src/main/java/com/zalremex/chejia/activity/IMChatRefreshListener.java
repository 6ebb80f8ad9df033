package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.RefreshCallback;

/**
 * Refresh listener for the pull-down refresh view.
 * Loads more chat history when more is available.
 */
class IMChatRefreshListener implements RefreshCallback {
    final IMChatActivity activity;

    IMChatRefreshListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * With no more history this does nothing.
     */
    @Override
    public void onRefresh() {
        if (activity.hasMore) {
            activity.loadOlderMessages();
        }
    }
}
