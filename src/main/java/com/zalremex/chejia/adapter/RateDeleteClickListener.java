/*
 * Handles a click on a rating row's delete button by passing its bind-time position to the
 * adapter's OnRateDeleteListener, if one is set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class RateDeleteClickListener implements View.OnClickListener {
    final int position;
    final RateHistoryAdapter adapter;

    RateDeleteClickListener(RateHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onRateDelete(position);
        }
    }
}
