package com.zalremex.chejia.activity;

/**
 * Runnable task that adds the loaded history messages to the list and restores the list
 * position, using the loaded messages count.
 */
class IMChatHistoryScrollTask implements Runnable {
    final IMChatHistoryLoadThread thread;

    IMChatHistoryScrollTask(IMChatHistoryLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // A page of exactly 20 keeps hasMore true. With 19 or 0, loading stops.
        this.thread.activity.hasMore = this.thread.count == 20;
        // count is written before this task is posted. For example, 20 loaded selects position 21,
        // placed the pull view's top height from the top.
        if (this.thread.count > 0) {
            // Older messages go at index 0 to keep the list ordered oldest first.
            this.thread.activity.messages.addAll(0, this.thread.olderMessages);
            this.thread.activity.adapter.notifyDataSetChanged();
            this.thread.activity.listView.setSelectionFromTop(this.thread.count + 1,
                    this.thread.activity.pullDownView.getTopViewHeight());
        } else {
            // With nothing loaded, position 1 is selected at the same offset.
            this.thread.activity.listView.setSelectionFromTop(1,
                    this.thread.activity.pullDownView.getTopViewHeight());
        }
    }
}
