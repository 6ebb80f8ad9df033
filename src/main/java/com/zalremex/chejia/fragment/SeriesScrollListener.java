/*
 * Every scroll update stores the first visible row in seriesScrollPosition. Any state other than
 * idle, such as touch scrolling or a fling, hides the model panel.
 */
package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

/**
 * Scrolling the series list closes the model panel; the first visible row is remembered.
 */
class SeriesScrollListener implements AbsListView.OnScrollListener {
    final SelectCarFragment fragment;

    SeriesScrollListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.hideModelPanel();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        fragment.seriesScrollPosition = firstVisibleItem;
    }
}
