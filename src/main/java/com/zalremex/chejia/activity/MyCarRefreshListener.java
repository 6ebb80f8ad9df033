package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * Refresh listener for the car list.
 * The first callback is a no-op; the second cancels a running request
 * and starts a new request for car data.
 */
class MyCarRefreshListener implements PullToRefreshBase.OnRefreshListener2<SwipeListView> {
    final MyCarActivity activity;

    MyCarRefreshListener(MyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
    }

    /**
     * A request still running is cancelled before the new one starts, so only one is in flight.
     * lastId is passed as the request argument.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
        if (activity.requestTask != null && activity.requestTask.loading) {
            activity.requestTask.cancel(true);
        }
        activity.requestTask = activity.new HttpRequestTask(activity.self, "getMyCars");
        activity.requestTask.execute(activity.lastId);
    }
}
