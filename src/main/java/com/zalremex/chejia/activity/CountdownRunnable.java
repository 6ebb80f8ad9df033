package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.R;

/**
 * Counts down the wait for a new SMS code from RegisterActivity.sendTime in clockView. At 0 the
 * clock hides and the get-code button is enabled again. A hidden clock (code verified, or the
 * phone number changed) ends the count.
 */
class CountdownRunnable implements Runnable {
    /** Seconds before another code may be requested. */
    static final int WAIT_SECONDS = 60;

    final RegisterActivity activity;

    CountdownRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.clockView.getVisibility() != View.VISIBLE) {
            return;
        }
        long left = WAIT_SECONDS - (System.currentTimeMillis() - activity.sendTime) / 1000;
        if (left > 0) {
            activity.clockView.setText(activity.getString(R.string.account_countdown, left));
            activity.handler.postDelayed(this, 500);
        } else {
            activity.clockView.setVisibility(View.GONE);
            activity.codeButton.setEnabled(true);
        }
    }
}
