package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message 1, sent 3 s after the splash shows, leaves the splash: the guide pages on the first run,
 * otherwise the main screen or the launch intent's target.
 */
class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.isFirstRun()) {
                activity.startActivity(new Intent(activity, GuidPagesActivity.class));
                activity.finish();
            } else {
                activity.startMain();
            }
        }
    }
}
