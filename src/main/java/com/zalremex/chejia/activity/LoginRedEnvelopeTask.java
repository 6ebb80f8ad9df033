/*
 * Opens the red envelopes screen from the login activity each time it runs, starting it as a new
 * activity with no result expected.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

/**
 * Runnable task that navigates to the RedEnvelopesActivity.
 */
class LoginRedEnvelopeTask implements Runnable {
    final LoginActivity activity;

    LoginRedEnvelopeTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, RedEnvelopesActivity.class));
    }
}
