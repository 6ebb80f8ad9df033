package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.service.SycResourceService;

/**
 * Starts the background sync a moment after the splash screen opens.
 */
class SplashDelayRunnable implements Runnable {
    final SplashActivity activity;

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.startService(new Intent(activity, SycResourceService.class));
    }
}
