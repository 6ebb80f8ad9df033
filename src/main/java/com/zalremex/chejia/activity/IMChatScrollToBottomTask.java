package com.zalremex.chejia.activity;

/**
 * Runnable task that scrolls the message list to the bottom.
 */
class IMChatScrollToBottomTask implements Runnable {
    final IMChatActivity activity;

    IMChatScrollToBottomTask(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Jumps to the last row of the list's current count.
     */
    @Override
    public void run() {
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
