package com.zalremex.chejia.fragment;

/**
 * Calls setRefreshing() on the fragment's list view, which must happen on the UI thread.
 */
class SubSourceRefreshRunnable implements Runnable
{
	final SubSourceListFragment fragment;

	SubSourceRefreshRunnable(SubSourceListFragment listFragment)
	{
		this.fragment = listFragment;
	}

	@Override
	public void run()
	{
		this.fragment.listView.setRefreshing();
	}
}
