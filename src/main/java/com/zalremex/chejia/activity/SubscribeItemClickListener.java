package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.view.SwipeItemClickListener;

/**
 * Row taps of the subscription list: the row's new matches count as seen, and its matches open.
 * The list has no header rows, so the position is the adapter's.
 */
class SubscribeItemClickListener extends SwipeItemClickListener {
    final SubscribeListActivity activity;

    SubscribeItemClickListener(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        SubscribleBean subscribe = (SubscribleBean) activity.adapter.getItem(position);
        activity.markSeen(subscribe);
        Intent intent = new Intent(activity, SubscribeDetailActivity.class);
        intent.putExtra("_EXTRA", subscribe);
        // The detail screen answers RESULT_OK after an edit, and the list then reloads.
        activity.startActivityForResult(intent, 10);
    }
}
