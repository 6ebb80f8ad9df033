package com.zalremex.chejia.fragment;

class CarMarketResumeRunnable implements Runnable
{
	final CarMarketBuyFragment fragment;

	CarMarketResumeRunnable(CarMarketBuyFragment buyFragment)
	{
		this.fragment = buyFragment;
	}

	@Override
	public void run()
	{
		// Clears the loading flag so the refresh listeners may start tasks again.
		this.fragment.loading = false;
		this.fragment.adapter.setData(null);
	}
}
