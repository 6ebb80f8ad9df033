/*
 * Empties the buy fragment's list by clearing its loading flag and giving the adapter null data.
 */
package com.zalremex.chejia.fragment;

class CarMarketClearRunnable implements Runnable
{
	final CarMarketBuyFragment fragment;

	CarMarketClearRunnable(CarMarketBuyFragment buyFragment)
	{
		this.fragment = buyFragment;
	}

	@Override
	public void run()
	{
		this.fragment.loading = false;
		this.fragment.adapter.setData(null);
	}
}
