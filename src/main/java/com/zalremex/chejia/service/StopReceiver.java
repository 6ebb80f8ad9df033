/*
 * Receiver that SycResourceService registers for its sync-stop broadcast; on that action it calls
 * stopSelf on the owning service, which then runs its onDestroy cleanup.
 */
package com.zalremex.chejia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopReceiver extends BroadcastReceiver {
    final SycResourceService service;

    StopReceiver(SycResourceService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zalremex.chejia.SYC_SERVER_STOP_ACTION".equals(intent.getAction())) {
            service.stopSelf();
        }
    }
}
