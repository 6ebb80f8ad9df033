/*
 * Finishes the help-sell activity each time it runs, using the activity reference fixed at
 * construction.
 */
package com.zalremex.chejia.activity;

/**
 * Runnable task that finishes the HelpSellActivity.
 */
class HelpSellFinishTask implements Runnable {
    final HelpSellActivity activity;

    HelpSellFinishTask(HelpSellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
