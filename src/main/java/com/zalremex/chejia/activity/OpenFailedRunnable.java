package com.zalremex.chejia.activity;

/**
 * Posted on the UI thread when the red envelope could not be opened: shows why, stops the flip
 * and lets the user tap the button again.
 */
class OpenFailedRunnable implements Runnable {
    final RedEnvelopesActivity activity;
    final String message;

    OpenFailedRunnable(RedEnvelopesActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.outcomeIn = true;
        activity.openButton.clearAnimation();
        activity.openButton.setClickable(true);
        activity.showToast(message);
    }
}
