/*
 * Loads more rate history on pull-up by running getRateHistory with the fragment's type and
 * lastId, while pull-down does nothing.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;

class RateHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<SwipeListView>
{
	final TabRateHistoryFragment fragment;

	RateHistoryRefreshListener(TabRateHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView)
	{
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView)
	{
		// The type is sent as text, so type 1 with lastId "42" sends ["1", "42"].
		String[] params = new String[2];
		params[0] = (this.fragment.type + "");
		params[1] = this.fragment.lastId;
		this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getRateHistory", false).execute(params);
	}
}
