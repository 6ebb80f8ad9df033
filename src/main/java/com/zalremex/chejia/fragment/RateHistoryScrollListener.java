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
		// Scroll state 1, a touch scroll, closes any swiped-open rows while the list moves.
		if (scrollState == 1)
		{
			this.fragment.swipeListView.closeOpenedItems();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
