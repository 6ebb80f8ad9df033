/*
 * Hooks the rate history list's scroll callbacks to its swipe list. Only the change into touch
 * scrolling acts, and fling, idle and onScroll calls do nothing.
 */
package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

class RateHistoryScrollListener implements AbsListView.OnScrollListener
{
	final TabRateHistoryFragment fragment;

	RateHistoryScrollListener(TabRateHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A touch scroll closes any swiped-open rows while the list moves.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			this.fragment.swipeListView.closeOpenedItems();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
