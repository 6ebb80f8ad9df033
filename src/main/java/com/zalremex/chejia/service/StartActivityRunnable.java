/*
 * Holds a service and an intent and starts that activity from the service when run, so the launch
 * can be passed wherever a Runnable is accepted.
 */
package com.zalremex.chejia.service;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final SycResourceService service;
    final Intent intent;

    StartActivityRunnable(SycResourceService sycResourceService, Intent intent) {
        this.service = sycResourceService;
        this.intent = intent;
    }

    public void run() {
        this.service.startActivity(this.intent);
    }
}
