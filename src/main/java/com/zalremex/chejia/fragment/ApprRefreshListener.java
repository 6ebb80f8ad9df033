/*
 * Handles pull gestures on the fragment's car-source list. Pulling down does nothing. Pulling up
 * builds a new getMyCarSource task, stores it on the fragment and runs it with the fragment's
 * apprId and sourceKey.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class ApprRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ApprDetailCarSourceFragment fragment;

    ApprRefreshListener(ApprDetailCarSourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull-up replaces the fragment's carSourceTask with a new task. The earlier task is
        // not cancelled here.
        fragment.carSourceTask = fragment.new FragmentHttpTask(fragment.getActivity(), "getMyCarSource", false);
        fragment.carSourceTask.execute(new String[]{fragment.apprId, "0", fragment.sourceKey});
    }
}
