package com.zalremex.chejia.activity;

/**
 * Posted on the UI thread when the red envelope was opened: the flip ends with its current stage
 * while the opener shows the amount.
 */
class StopFlipRunnable implements Runnable {
    final RedEnvelopesActivity activity;

    StopFlipRunnable(RedEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.outcomeIn = true;
    }
}
