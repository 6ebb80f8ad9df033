package com.zalremex.chejia.activity;

/**
 * Runnable task that restores the list position after loading history messages,
 * using the loaded messages count.
 */
class IMChatHistoryScrollTask implements Runnable {
    final IMChatHistoryLoadThread thread;

    IMChatHistoryScrollTask(IMChatHistoryLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // count is written before this task is posted. For example, 20 loaded selects position 21,
        // placed the pull view's top height from the top.
        if (this.thread.count > 0) {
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
