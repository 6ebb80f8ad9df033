/*
 * Puts the buy list into refresh mode and, when its list view exists, starts that view's
 * refreshing state.
 */
package com.zalremex.chejia.fragment;

class CarMarketResetRunnable implements Runnable
{
	final CarMarketBuyFragment fragment;

	CarMarketResetRunnable(CarMarketBuyFragment buyFragment)
	{
		this.fragment = buyFragment;
	}

	@Override
	public void run()
	{
		this.fragment.refreshType = 1;
		if (this.fragment.listView != null)
		{
			this.fragment.listView.setRefreshing();
		}

	}
}
