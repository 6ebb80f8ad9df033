/*
 * Starts getCarSource requests for the car market buy list. Pulling down fetches from the start
 * and pulling up fetches the items after lastId. Each first sets refreshType, 1 for refresh and 10
 * for more. Neither sends a request while the fragment's loading flag is set, though refreshType
 * is still changed.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class CarMarketRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final CarMarketBuyFragment fragment;

	CarMarketRefreshListener(CarMarketBuyFragment buyFragment)
	{
		this.fragment = buyFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		this.fragment.refreshType = 1;
		if (!this.fragment.loading)
		{
			this.fragment.refreshTask = this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getCarSource", false);
			// The params are the source type (stype), the id ("0" here), the area and filter.
			this.fragment.refreshTask.execute(new String[] { this.fragment.carType + "", "0", this.fragment.area + "", this.fragment.filter });
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pulling up sends lastId where pulling down sends "0", and it keeps its task in
		// loadMoreTask rather than refreshTask.
		this.fragment.refreshType = 10;
		if (!this.fragment.loading)
		{
			this.fragment.loadMoreTask = this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getCarSource", false);
			this.fragment.loadMoreTask.execute(new String[] { this.fragment.carType + "", this.fragment.lastId, this.fragment.area + "", this.fragment.filter });
		}
	}
}
