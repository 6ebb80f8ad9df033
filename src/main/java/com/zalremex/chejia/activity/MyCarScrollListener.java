/*
 * Stops swiped-open rows of the car list from staying open while the list moves, by closing them
 * as soon as the user starts dragging.
 */
package com.zalremex.chejia.activity;

import android.widget.AbsListView;

/**
 * Scroll listener that closes opened swipe items when the user starts scrolling.
 */
class MyCarScrollListener implements AbsListView.OnScrollListener {
    final MyCarActivity activity;

    MyCarScrollListener(MyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger-driven scroll closes rows; fling and idle states leave them
        // as they are.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            activity.swipeListView.closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
