package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;

import java.util.List;

/**
 * Background thread for loading older chat history messages.
 * A full page of 20 messages means more history may be available.
 */
class IMChatHistoryLoadThread extends Thread {
    int count;
    List<ChatMessageBean> olderMessages;
    final IMChatActivity activity;

    IMChatHistoryLoadThread(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. The list, hasMore and the selection are updated in the task posted
     * back to the UI thread.
     */
    @Override
    public void run() {
        long firstSessionOrder = activity.getFirstSessionOrder();
        olderMessages = activity.loadMessagesBefore(firstSessionOrder);
        this.count = olderMessages.size();
        activity.runOnUiThread(new IMChatHistoryScrollTask(this));
    }
}
