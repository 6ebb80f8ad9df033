/*
 * Reacts to a release-success broadcast by switching the market pager and reloading the matching
 * list. A _TYPE of 0, which is also the default when absent, shows page 1 and reloads the sell
 * list. Any other value shows page 0 and reloads the buy list.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReleaseSuccessReceiver extends BroadcastReceiver {
    final CarMarketFragment fragment;

    ReleaseSuccessReceiver(CarMarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zalremex.ACTION_RELEASE_SUCCESS".equals(intent.getAction())) {
            int type = intent.getIntExtra("_TYPE", 0);
            if (type == 0) {
                // Each step checks its own target for null, so a missing pager or fragment skips
                // only that step.
                if (this.fragment.pager != null) {
                    this.fragment.pager.setCurrentItem(1);
                }

                if (this.fragment.sellFragment != null) {
                    this.fragment.sellFragment.reload(true);
                }
            } else {
                if (this.fragment.pager != null) {
                    this.fragment.pager.setCurrentItem(0);
                }

                if (this.fragment.buyFragment != null) {
                    this.fragment.buyFragment.reload(true);
                }
            }
        }

    }
}
