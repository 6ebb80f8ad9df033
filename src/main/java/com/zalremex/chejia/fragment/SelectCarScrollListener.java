/*
 * Hides the model and series panels as soon as the watched list leaves the idle state, by touch
 * scroll or fling. A return to idle and the per-frame scroll callbacks do nothing.
 */
package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

class SelectCarScrollListener implements AbsListView.OnScrollListener {
    final SelectCarFragment fragment;

    SelectCarScrollListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.hideModelPanel();
            fragment.hideSeriesPanel();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}
