package com.zalremex.chejia.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener for the message list.
 * Starts the pull-down refresh when scrolling stops at the top and
 * enables the close-top refresh only when no more history is available.
 */
class IMChatScrollListener implements AbsListView.OnScrollListener {
    final IMChatActivity activity;

    IMChatScrollListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Refresh is only triggered once scrolling has stopped.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The child is looked up at index getFirstVisiblePosition(). No child at that index
            // means no refresh.
            View firstItem = activity.listView.getChildAt(activity.listView.getFirstVisiblePosition());
            if (firstItem != null && firstItem.getTop() == 0) {
                activity.pullDownView.startRefresh();
            }
        }
    }

    /**
     * Runs on every scroll event. Close-top refresh is allowed only once hasMore is false.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.pullDownView != null) {
            activity.pullDownView.setIsCloseTopAllowRefersh(!activity.hasMore);
        }
    }
}
