package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class CarMarketRefreshListener implements PullToRefreshBase.f<ListView>
{
	final CarMarketBuyFragment fragment;

	CarMarketRefreshListener(CarMarketBuyFragment buyFragment)
	{
		this.fragment = buyFragment;
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView)
	{
		this.fragment.refreshType = 1;
		// refreshType is set even when loading skips the request.
		if (!this.fragment.loading)
		{
			this.fragment.refreshTask = this.fragment.new AsyncLoadTask(this.fragment.getActivity(), "getCarSource", false);
			// The params are "0", the id ("0" here), carType and filter.
			this.fragment.refreshTask.execute("0", "0", this.fragment.carType + "", this.fragment.filter);
		}
	}

	@Override
	public void b(PullToRefreshBase<ListView> refreshView)
	{
		this.fragment.refreshType = 10;
		if (!this.fragment.loading)
		{
			this.fragment.loadMoreTask = this.fragment.new AsyncLoadTask(this.fragment.getActivity(), "getCarSource", false);
			// The request is the same as in a(), but from lastId with refreshType 10, and the task
			// is kept in loadMoreTask.
			this.fragment.loadMoreTask.execute(new String[] { "0", this.fragment.lastId, this.fragment.carType + "", this.fragment.filter });
		}
	}
}
