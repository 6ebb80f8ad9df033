package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the new-match broadcast (SubscribeIntentUtil.filter()) and reloads the subscription list,
 * whose new counts then decide the red dot.
 */
class SubscribeReceiver extends BroadcastReceiver {
    final SubscribeListActivity activity;

    SubscribeReceiver(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadSubscribes();
    }
}
