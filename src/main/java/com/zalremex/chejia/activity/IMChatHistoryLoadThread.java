package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;

import java.util.List;

/**
 * Background thread for loading older chat history messages.
 * A full page of 20 messages means more history may be available.
 */
class IMChatHistoryLoadThread extends Thread {
    int count;
    final IMChatActivity activity;

    IMChatHistoryLoadThread(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. Only the list selection update is posted back to the UI thread.
     */
    @Override
    public void run() {
        long firstSessionOrder = activity.getFirstSessionOrder();
        List<ChatMessageBean> olderMessages = activity.loadMessagesBefore(firstSessionOrder);
        this.count = olderMessages.size();
        // A page of exactly 20 keeps hasMore true. With 19 or 0, loading stops.
        activity.hasMore = this.count == 20;
        if (this.count > 0) {
            // Older messages go at index 0 to keep the list ordered oldest first.
            activity.messages.addAll(0, olderMessages);
        }
        activity.runOnUiThread(new IMChatHistoryScrollTask(this));
    }
}
